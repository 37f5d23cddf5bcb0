package com.torsanor.cmx.server.datalayer.access;

import java.sql.Timestamp;

/**
 * The data object interface for the VirtualSchemaChange data object type.
 *
 * <p>ROWID - The Rowid (the identifier for this VirtualSchemaChange object)
 * <p>ROWID_MET_EXEC_ITEM - The Rowid met exec item
 * <p>TABLE_NAME - The Table name
 * <p>COLUMN_NAME - The Column name
 * <p>OBJECT_TYPE - The Object type
 * <p>POSTPONED_DDL - The Postponed ddl
 * <p>CLEANUP_IND - The Cleanup indicator
 * <p>CREATE_DATE - The Create date
 * <p>CREATOR - The Creator
 * <p>LAST_UPDATE_DATE - The Last update date
 * <p>UPDATED_BY - The Updated by
 */
public interface ReposVirtualSchemaChangeDataObject extends DataObject {

	/**
	 *
	 * Sets the Rowid (the identifier for this VirtualSchemaChange object), as well as the full primary key
	 */
	public void setPrimaryKey(String rowid); 

	/**
	 *
	 * Gets the Rowid (the identifier for this VirtualSchemaChange object)
	 */
	public String getRowId();

	/**
	 *
	 * Sets the Rowid (the identifier for this VirtualSchemaChange object)
	 */
	public void setRowId(String t);
	/**
	 *
	 * Gets the Rowid met exec item column
	 */
	public String getRowidMetExecItem();

	/**
	 *
	 * Sets the Rowid met exec item column
	 */
	public void setRowidMetExecItem(String t);
	/**
	 *
	 * Gets the Table name column
	 */
	public String getTableName();

	/**
	 *
	 * Sets the Table name column
	 */
	public void setTableName(String t);
	/**
	 *
	 * Gets the Column name column
	 */
	public String getColumnName();

	/**
	 *
	 * Sets the Column name column
	 */
	public void setColumnName(String t);
	/**
	 *
	 * Gets the Object type column
	 */
	public String getObjectType();

	/**
	 *
	 * Sets the Object type column
	 */
	public void setObjectType(String t);
	/**
	 *
	 * Gets the Postponed ddl column
	 */
	public String getPostponedDdl();

	/**
	 *
	 * Sets the Postponed ddl column
	 */
	public void setPostponedDdl(String t);
	/**
	 *
	 * Gets the Cleanup indicator column
	 */
	public Integer getCleanupInd();

	/**
	 *
	 * Sets the Cleanup indicator column
	 */
	public void setCleanupInd(Integer t);
	/**
	 *
	 * Gets the Create date column
	 */
	public Timestamp getCreateDate();

	/**
	 *
	 * Gets the Creator column
	 */
	public String getCreator();

	/**
	 *
	 * Sets the Creator column
	 */
	public void setCreator(String t);
	/**
	 *
	 * Gets the Last update date column
	 */
	public Timestamp getLastUpdateDate();

	/**
	 *
	 * Gets the Updated by column
	 */
	public String getUpdatedBy();

}
