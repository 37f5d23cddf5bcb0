package com.torsanor.cmx.server.datalayer.access;

import java.io.Serializable;

/**
 * Persistent record with a life cycle state; duplicate should return an independent copy.
 */
public interface DataObject extends Cloneable, Serializable
{
	public DataObjectType getDataObjectType();
	
	/**
	 * Marks this data object as having been deleted
	 */
	public void markAsDeleted();

	/**
	 * Unmarks a DAO as deleted.
	 *
	 */
	public void unmarkAsDeleted();	
	
	/**
	 * This data object (instance) has not previously been saved in the database
	 * 
	 * @return True if this instance is new
	 */
	public boolean isNew();
	
	/**
	 * Returns true if the instance is / was new, as the states of the DAOs can change from new to existing.
	 */
	public boolean wasNew();

	/**
	 * This data object (instance) is null when the query result contain blank valued join.
	 *
	 */
	public boolean isNull();
	
	/**
	 * This data object (instance) was previously saved in the database and has since been modified
	 * 
	 * @return True if this instance has been changed
	 */
	public boolean hasChanged();
	
	/**
	 * By default, DAO marks itself as new for insertion, or changed for update; this method forces it to be saved as an update no
	 * matter how it was initially retrieved.
	 */
	public void forceUpdate();
	
	/**
	 * Makes the object be saved as an insert.
	 */
	public void forceInsert();

	/**
	 * Allowed only from the new state.
	 */
	public void forceExisting();
	
	/**
	 * The current state of this data access object
	 * 
	 * @return The current state of this object
	 */
	public DataStatus getDataStatus();
	
	public String getPrimaryKey();
	
	public String getFullPrimaryKey();
	
	public Object duplicate();
	
	/**
	 * This will special-case the duplication of this object to record and insert, essentially making it a new copy of the
	 * DAO without an assigned primary key.
	 * @return New copy of the DAO, except as a new record without a certifiable PK
	 */
	public Object duplicateAsNew();
	
	public Object duplicateAsExisting();
	
	/**
	 * Sets the object values to the default for that object type
	 */
	public void setToInitialValues();
	
}
