package com.torsanor.cmx.server.datalayer.access;

import java.sql.Timestamp;

/**
* Interface for a data object that contains
* details of preferences.
*/
public interface ReposPreferenceDetailsDataObject extends DataObject {

	/**
	 * Seeds the underlying data object with a primary key.
	 * @param newPrimaryKey The primary key string.
	 */
	public void setPrimaryKey(String newPrimaryKey);

	/**
	 * Gets the value of the Row Id field.
	 * @return The value of the Row Id field.
	 */
	public String getRowId();
	
	/**
	 * Gets the value of the Create Date field.
	 * @return The value of the Create Date field.
	 */
	public Timestamp getCreateDate();

	/**
	 * Sets the value of the Create Date field.
	 * @param newCreateDate The new value of the Create Date field.
	 */
	public void setCreateDate(Timestamp newCreateDate);

	/**
	 * Gets the value of the Creator field.
	 * @return The value of the Creator field.
	 */
	public String getCreator();

	/**
	 * Sets the value of the Creator field.
	 * @param newCreator The new value of the Creator field.
	 */
	public void setCreator(String newCreator);
	
	/**
	 * Gets the value of the Last Update Date field.
	 * @return The value of the Last Update Date field.
	 */
	public Timestamp getLastUpdateDate();

	/**
	 * Sets the value of the Last Update Date field.
	 * @param newLastUpdateDate The new value of the Last Update Date field.
	 */
	public void setLastUpdateDate(Timestamp newLastUpdateDate);

	/**
	 * Gets the value of the Updated By field.
	 * @return The value of the Updated By field.
	 */
	public String getUpdatedBy();
	
	/**
	 * Sets the value of the Updated By field.
	 * @param newUpdatedBy The new value of the Updated By field.
	 */
	public void setUpdatedBy(String newUpdatedBy);

	/**
	 * Gets the value of the Rowid DsPref field.
	 * @return The value of the Rowid DsPref field.
	 */
	public String getRowidDsPref();

	/**
	 * Sets the value of the Rowid DsPref field.
	 * @param newRowidDsPref The new value of the Rowid DsPref field.
	 */
	public void setRowidDsPref(String newRowidDsPref);
	
	/**
	 * Gets the value of the Name field.
	 * @return The value of the Name field.
	 */
	public String getName();

	/**
	 * Sets the value of the Name field.
	 * @param newName The new value of the Name field.
	 */
	public void setName(String newName);

	/**
	 * Gets the value of the Value field.
	 * @return The value of the Value field.
	 */
	public String getValue();

	/**
	 * Sets the value of the Value field.
	 * @param newValue The new value of the Value field.
	 */
	public void setValue(String newValue);

}
