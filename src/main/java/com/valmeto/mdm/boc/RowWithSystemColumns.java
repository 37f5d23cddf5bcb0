package com.valmeto.mdm.boc;

import com.valmeto.mdm.dba.deala.Row;

import java.sql.Timestamp;

/**
 * If a row stored in a database table uses system columns you can extend this class in order get easy access to the system columns.
 */
public abstract class RowWithSystemColumns extends Row {

	public static final String	CREATOR				= "CREATOR";

	public static final String	CREATE_DATE			= "CREATE_DATE";

	public static final String	UPDATED_BY			= "UPDATED_BY";

	public static final String	LAST_UPDATE_DATE	= "LAST_UPDATE_DATE";

	public static final String	ROWID_OBJECT		= "ROWID_OBJECT";

	public static final String	INTERACTION_ID		= "INTERACTION_ID";

	public static final String	HUB_STATE_IND		= "HUB_STATE_IND";

	public static final String	CONSOLIDATION_IND	= "CONSOLIDATION_IND";

	public static final String	LAST_ROWID_SYSTEM	= "LAST_ROWID_SYSTEM";
	
	/**
	 * Sets the user who created the row
	 */
	public void setCreator( final String creator ) {
		set( CREATOR, creator );
	}

	/**
	 * Get the user who created the row
	 */
	public String getCreator( ) {
		// These getters use direct casts, so a stored value of another type throws
		// ClassCastException rather than being converted.
		return (String) get( CREATOR );
	}

	/**
	 * Get the creation date / time of the row
	 */
	public Timestamp getCreateDate( ) {
		return (Timestamp) get( CREATE_DATE );
	}

	/**
	 * Set the creation date / time of the row
	 */
	public void setCreateDate( final Timestamp time ) {
		set( CREATE_DATE, time );
	}
	
	/**
	 * Sets the user who last updated the row
	 */
	public void setUpdatedBy( final String updatedBy ) {
		set( UPDATED_BY, updatedBy );
	}

	/** 
	 * Gets the user who last updated the row
	 */
	public String getUpdatedBy( ) {
		return (String) get( UPDATED_BY );
	}

	/** 
	 * Gets the last update date of the row
	 */
	public Timestamp getLastUpdateDate( ) {
		return (Timestamp) get( LAST_UPDATE_DATE );
	}

	/**
	 * Sets the last update date of the row
	 */
	public void setLastUpdateDate( final Timestamp lud ) {
		set( LAST_UPDATE_DATE, lud );
	}

}
