package com.torsanor.cmx.server.datalayer.access;

import java.sql.Timestamp;
import java.util.Set;

/**
 * The ReposJobGroup (JobGroup) data object, which holds a set of job group items.
 *
 */
public interface ReposJobGroupDataObject extends DataObject
{

	/**
	 * @param primaryKey
	 */
	public abstract void setPrimaryKey( String primaryKey );

	/**
	 * @return Returns the rowid.
	 */
	public abstract String getRowid();

	/**
	 * @param value The rowid to set.
	 */
	public abstract void setRowid( String value );

	/**
	 * @return Returns the name.
	 */
	public abstract String getName();

	/**
	 * @param value The name to set.
	 */
	public abstract void setName( String value );

	/**
	 * @return Returns the description.
	 */
	public abstract String getDescription();

	/**
	 * @param value The description to set.
	 */
	public abstract void setDescription( String value );

	/**
	 * @return Returns the type.
	 */
	public abstract Integer getType();

	/**
	 * @param value The type to set.
	 */
	public abstract void setType( Integer value );

	/**
	 * @return Returns the createDate.
	 */
	public abstract Timestamp getCreateDate();

	/**
	 * @return Returns the creator.
	 */
	public abstract String getCreator();

	/**
	 * @param value The creator to set.
	 */
	public abstract void setCreator( String value );

	/**
	 * @return Returns the lastUpdateDate.
	 */
	public abstract Timestamp getLastUpdateDate();

	/**
	 * @return Returns the updatedBy.
	 */
	public abstract String getUpdatedBy();

	/**
	 * @return Returns the jobGroupItems.
	 */
	public abstract Set getJobGroupItems();

	/**
	 * @param childJobGroupItems The jobGroupItems to set.
	 */
	public abstract void setJobGroupItems( Set childJobGroupItems );

    /**
     * Add item to this job group
     * @param aJobGroupItem item to add
     */
    public void addJobGroupItem( ReposJobGroupItemDataObject aJobGroupItem );

	/**
	 * Sets the parent key of every job group item to this group's primary key.
	 */
	public abstract void updateJobGroupItemParentPrimaryKeys();

}
