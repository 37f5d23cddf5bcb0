package com.torsanor.cmx.server.datalayer.access;

import java.sql.Timestamp;

/**
 * Repository period type data object, exposing methods for accessing attributes.
 */
public interface ReposPeriodTypeDataObject extends DataObject
{
	
	/**
	 * Sets the primary key of the period type data object.
	 * 
	 * @param value
	 *            The primary key of the period type.
	 */
	public void setPrimaryKey(String value);	
	
	/**
	 * Gets the unique identifier of the repository period type.
	 * 
	 * @return The unique identifier of the repository period type.
	 */
	public String getRowidPeriodType();

	/**
	 * Sets the unique identifier of the repository period type.
	 * 
	 * @param value
	 *            The unique identifier of the repository period type.
	 */
	public void setRowidPeriodType(String value);

	/**
	 * Gets the name of the period type.
	 * 
	 * @return The name of the period type.
	 */
	public String getPeriodTypeName();

	/**
	 * Sets the name of the period type.
	 * 
	 * @param value
	 *            The name of the period type.
	 */
	public void setPeriodTypeName(String value);

	/**
	 * Gets the period type description associated to the created period type.
	 * 
	 * @return The period type description of the repository period type object.
	 */
	public String getPeriodTypeDesc();

	/**
	 * Sets the period type description for the repository period type object.
	 * 
	 * @param value
	 *            The period type description for the repository period type object.
	 */
	public void setPeriodTypeDesc(String value);

	/**
	 * Gets the interval code of the period.
	 * 
	 * @return The interval code of the period.
	 */
	public String getPeriodIntervalCode();


	/**
	 * Sets the interval code of the period.
	 * 
	 * @param value
	 *            The interval code of the period.
	 */
	public void setPeriodIntervalCode(String value);

	/**
	 * Gets the start date for the period.
	 * 
	 * @return The start date for the period.
	 */
	public Timestamp getStartDate();

	/**
	 * Sets the start date for the period.
	 * 
	 * @param value
	 *            The start date for the period.
	 */
	public void setStartDate(Timestamp value);

	/**
	 * Gets the number of future periods to be created.
	 * 
	 * @return The number of future periods to be created.
	 */
	public Integer getNoOfFuturePeriods();

	/**
	 * Sets the number of future periods to be created.
	 * 
	 * @param value
	 *            The number of future periods to be created.
	 */
	public void setNoOfFuturePeriods(Integer value);

	/**
	 * Gets the create date of the period type.
	 * 
	 * @return The create date of the period type.
	 */
	public Timestamp getCreateDate();

	/**
	 * Gets the name of the person who created the period type.
	 * 
	 * @return The name of the person who created the period type.
	 */
	public String getCreator();

	/**
	 * Sets the name of the person who created the period type.
	 * 
	 * @param value
	 *            The name of the person who created the period type.
	 */
	public void setCreator(String value);

	/**
	 * Gets the last update date of the period type.
	 * 
	 * @return The last update date of the period type.
	 */
	public Timestamp getLastUpdateDate();

	/**
	 * Gets the name of the person who updated the period type.
	 * 
	 * @return The name of the person who updated the period type.
	 */
	public String getUpdatedBy();

}
