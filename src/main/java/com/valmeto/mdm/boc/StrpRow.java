package com.valmeto.mdm.boc;

import com.valmeto.mdm.dba.deala.Row;

/**
 * Row accessors for the columns named below. The setters store plain ints and Strings.
 */
public class StrpRow extends Row {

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

	/**
	 * Gets the invalid indicator.
	 * 
	 * @return the invalid indicator
	 */
	public Integer getInvalidIndicator( ) {
		return getInteger( "INVALID_IND" );
	}

	/**
	 * Sets the invalid indicator
	 */
	public void setInvalidIndicator( final int value ) {
		set( "INVALID_IND", value );
	}

	public void setKey( String key ) {
		set( "SSA_KEY", key );
	}

	public void setDataCount( int dataCount ) {
		set( "DATA_COUNT", dataCount );
	}

	public void setSsaData( String ssaData ) {
		set( "SSA_DATA", ssaData );
	}

	public void setDataRow( int dataRow ) {
		set( "DATA_ROW", dataRow );
	}

	/**
	 * Stores the int as given, with no check that it is a 0 or 1 flag.
	 */
	public void setPerferedKey( int isPerferred ) {
		set( "PREFERRED_KEY_IND", isPerferred );
	}

}
