package com.valmeto.mdm.boc;

/**
 * Represents a single VCT table row
 */
public class VctRow extends RowWithSystemColumns {

	/**
	 * Gets the rowid of the base object record.
	 * 
	 * @return the rowid of the base object record
	 */
	public Object getRowidObject( ) {
		return get( "ROWID_OBJECT" );
	}
	
	/** 
	 * Sets the rowid of the base object record
	 */
	public void setRowidObject( final Object rowid ) {
		set( "ROWID_OBJECT", rowid );
	}
	
}
