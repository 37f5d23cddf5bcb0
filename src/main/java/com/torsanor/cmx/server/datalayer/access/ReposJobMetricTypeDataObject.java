package com.torsanor.cmx.server.datalayer.access;

import java.sql.Timestamp;

/**
 * Data object for the C_REPOS_JOB_METRIC_TYPE table. ReposJobMetricType 
 * data object interface used to retrieve information from the 
 * C_REPOS_JOB_METRIC_TYPE table.
 */
public interface ReposJobMetricTypeDataObject extends DataObject {
	/**
	 * Sets primary key values.
	 * @param primaryKey the primary key values
	 */
	public void setPrimaryKey(String primaryKey);

	/**
	 * Gets the rowId column value.
	 * @return the rowId column value.
	 */
	public String getRowId();

	/**
	 * Gets the createDate column value.
	 * @return the createDate column value.
	 */
	public Timestamp getCreateDate();

	/**
	 * Gets the creator column value.
	 * @return the creator column value.
	 */
	public String getCreator();

    /**
     * Sets the creator column value.
     * @param value to set creator column to
     */
	public void setCreator(String value);
	/**
	 * Gets the lastUpdateDate column value.
	 * @return the lastUpdateDate column value.
	 */
	public Timestamp getLastUpdateDate();

	/**
	 * Gets the updatedBy column value.
	 * @return the updatedBy column value.
	 */
	public String getUpdatedBy();

	/**
	 * Gets the description column value.
	 * @return the description column value.
	 */
	public String getDescription();

    /**
     * Sets the description column value.
     * @param value to set description column to
     */
	public void setDescription(String value);
}
