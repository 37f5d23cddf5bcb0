/*
 * Row for xref history records; besides the system columns it only adds HIST_CREATE_DATE
 * accessors, and its constructor sets nothing.
 */
package com.valmeto.mdm.boc;

import java.sql.Timestamp;

public class XrefHistoryRow extends RowWithSystemColumns {

	public XrefHistoryRow( ) {
	
	}
	
	public Timestamp getHistoryCreateDate( ) {
		return (Timestamp) get( "HIST_CREATE_DATE" );
	}
	
	public void setHistoryCreateDate( final Timestamp time ) {
		set( "HIST_CREATE_DATE", time );
	}
	
}
