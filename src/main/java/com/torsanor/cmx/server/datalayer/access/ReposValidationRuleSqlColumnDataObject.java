package com.torsanor.cmx.server.datalayer.access;

import java.sql.Timestamp;

/**
 * The data object interface for the ValidationRuleSqlColumn data object type.
 *
 * <p>ROWID_VALID_RULE - The Validation Rule row id (the identifier for this ValidationRuleSqlColumn object)
 * <p>ROWID_COLUMN - The Column row id
 * <p>CREATE_DATE - The Create date
 * <p>CREATOR - The Creator
 * <p>LAST_UPDATE_DATE - The Last update date
 * <p>UPDATED_BY - The Updated by
 */
public interface ReposValidationRuleSqlColumnDataObject extends DataObject {

	/**
	 *
	 * Sets the Validation Rule row id (the identifier for this ValidationRuleSqlColumn object), as well as the full primary key
	 */
	public void setPrimaryKey(String rowIdValidationRule); 

	/**
	 *
	 * Gets the Validation Rule row id column
	 */
	public String getValidationRuleRowId();

	/**
	 *
	 * Sets the Validation Rule row id column
	 */
	public void setValidationRuleRowId(String t);
	/**
	 *
	 * Gets the Column row id column
	 */
	public String getColumnRowId();

	/**
	 *
	 * Sets the Column row id column
	 */
	public void setColumnRowId(String t);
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
