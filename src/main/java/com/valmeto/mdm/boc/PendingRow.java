package com.valmeto.mdm.boc;

import com.valmeto.mdm.dba.deala.OptimisticLock;

import org.apache.commons.lang.StringUtils;

/**
 * Represents a single pending table row
 */
@OptimisticLock( "LAST_UPDATE_DATE" )
public class PendingRow extends RowWithSystemColumns {

	private static final long serialVersionUID = 8438218269068151729L;

	/**
	 * A rowid containing this marker denotes a base object that does not exist yet; see isNewBo.
	 */
	public static final String	DUMMY_PREFIX	= "DumbMe:";
	
	/**
	 * Gets the rowid used to control operations.
	 * 
	 * @return the rowid used to control operations
	 */
	public String getRowidChangeControl( ) {
		return getString( "ROWID_CHANGE_CONTROL" );
	}

	/** 
	 * Sets the rowid used to control operations 
	 */
	public void setRowidChangeControl( final String rowidChangeControl ) {
		set( "ROWID_CHANGE_CONTROL", StringUtils.rightPad( rowidChangeControl, 14 ) );
	}

	/**
	 * Gets the rowid of the base object record.
	 * 
	 * @return the rowid of the base object record
	 */
	public String getRowidObject( ) {
		return getString( "ROWID_OBJECT" );
	}

	/** 
	 * Sets the rowid of the base object record, padded to 14 characters
	 */
	public void setRowidObject( final String rowidObject ) {
		set( "ROWID_OBJECT", StringUtils.rightPad( rowidObject, 14 ) );
	}	

	/**
	 * Gets the rowid of the source system.
	 * 
	 * @return the rowid of the source system
	 */
	public String getRowidSystem( ) {
		return getString( "ROWID_SYSTEM" );
	}

	/** 
	 * Sets the rowid of the source system, padded to 14 characters
	 */
	public void setRowidSystem( final String rowidSystem ) {
		set( "ROWID_SYSTEM", StringUtils.rightPad( rowidSystem, 14 ) );
	}	

	/**
	 * Get the hub state indicator
	 *
	 * @return the hub state indicator, or null
	 */
	public Integer getHubStateInd() {
		return getInteger( "HUB_STATE_IND" );
	}

	/**
	 * Set the hub state indicator
	 *
	 * @param hubStateInd the hub state indicator
	 */
	public void setHubStateInd( final Integer hubStateInd ) {
		set( "HUB_STATE_IND", hubStateInd );
	}
	
	/**
	 * True when there is no rowid yet or the rowid holds the dummy marker. contains is used rather
	 * than startsWith, so the marker may appear anywhere in the value.
	 */
	public boolean isNewBo() {
		final String rowidObject = getRowidObject();
		
		if ( rowidObject == null ) {
			return true;
		}

		return rowidObject.contains( DUMMY_PREFIX );
	}

}
