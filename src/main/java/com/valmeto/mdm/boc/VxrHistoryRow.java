/*
 * Row for validation xref history records, adding typed HIST_CREATE_DATE accessors to the system
 * columns.
 */
package com.valmeto.mdm.boc;

import java.sql.Timestamp;

public class VxrHistoryRow extends RowWithSystemColumns {

	public Timestamp getHistoryCreateDate( ) {
		return (Timestamp) get( "HIST_CREATE_DATE" );
	}
	
	public void setHistoryCreateDate( final Timestamp time ) {
		set( "HIST_CREATE_DATE", time );
	}
	
}
