/*
 * Row for validation xref records. createVxrHistoryRow derives the history table name from this
 * row's table name and then copies the fields into a new history row.
 */
package com.valmeto.mdm.boc;

import com.torsanor.cmx.server.datalayer.TableType;

public class VxrRow extends RowWithSystemColumns {

	/**
	 * Gets the cross-reference rowid.
	 * 
	 * @return the cross-reference rowid
	 */
	public Object getRowidXref( ) {
		return get( "ROWID_XREF" );
	}

	/**
	 * Sets the cross-reference rowid
	 */
	public void setRowidXref( final Object rowid ) {
		set( "ROWID_XREF", rowid );
	}

	public VxrHistoryRow createVxrHistoryRow( ) {
		final VxrHistoryRow rowHistory = new VxrHistoryRow();
		
		// Needs the table name to be set first, or getChildTableName fails.
		rowHistory.setTableName( getChildTableName( TableType.VALIDATION_XREF_HISTORY ) );
		
		copyFields( rowHistory );
		
		return rowHistory;
	}
	
	private String getChildTableName( final TableType type ) {
		final String tableName = getTableName();
		// Drops the last 4 characters and appends the history suffix, e.g. "C_PARTY_VXR" becomes
		// "C_PARTY" plus that suffix; a name shorter than 4 characters throws.
		return tableName.substring( 0, tableName.length() - 4 ) + type.getTableSuffix();
	}
	
}
