package com.torsanor.cmx.server.datalayer.access;

import java.sql.Timestamp;

/**
 * A repository data security filter data object.
 */
public interface ReposDataSecurityFilterDataObject
extends DataObject {


	//
	// Public Functions
	//


	/**
	 * Set the primary key.
	 *
	 * @param primaryKey A primary key.
	 */
	public void setPrimaryKey(String primaryKey);


	/**
	 * Get the create date.
	 *
	 * @return The create date.
	 */
	public Timestamp getCreateDate();


	/**
	 * Get the creator.
	 *
	 * @return The creator.
	 */
	public String getCreator();


	/**
	 * Set the creator.
	 *
	 * @param creator The creator of the database object.
	 */
	public void setCreator(String creator);


	/**
	 * Get the last update date.
	 *
	 * @return The last update date.
	 */
	public Timestamp getLastUpdateDate();


	/**
	 * Get the updated by field.
	 * @return The update by field.
	 */
	public String getUpdatedBy();


	/**
	 * Get the security filter row identifier.
	 *
	 * @return The security filter row identifier.
	 */
	public String getRowidSecurityFilter();


	/**
	 * Set the security filter row identifier.
	 *
	 * @param rowidSecurityFilter A new security filter row identifier.
	 */
	public void setRowidSecurityFilter(String rowidSecurityFilter);


	/**
	 * Get the subject area row identifier.
	 *
	 * @return The subject area row identifier.
	 */
	public String getRowidSubjectArea();


	/**
	 * Set the subject area row identifier.
	 *
	 * @param rowidSubjectArea A new subject area row identifier.
	 */
	public void setRowidSubjectArea(String rowidSubjectArea);


	/**
	 * Get the match path component row identifier.
	 *
	 * @return The match path component row identifier.
	 */
	public String getRowidMatchPathComponent();


	/**
	 * Set the match path component row identifier.
	 *
	 * @param rowidMatchPathComponent A new match path component row identifier.
	 */
	public void setRowidMatchPathComponent(String rowidMatchPathComponent);


	/**
	 * Get the column row identifier.
	 *
	 * @return The column row identifier.
	 */
	public String getRowidColumn();


	/**
	 * Set the column row identifier.
	 *
	 * @param rowidColumn The new column row identifier.
	 */
	public void setRowidColumn(String rowidColumn);


	/**
	 * Get the filter value.
	 *
	 * @return The filter value.
	 */
	public String getFilterValue();


	/**
	 * Set the filter value.
	 *
	 * @param filterValue A new filter value.
	 */
	public void setFilterValue(String filterValue);


	/**
	 * Get the SAM role row identifier.
	 *
	 * @return The SAM role row identifier.
	 */
	public String getRowidSamRole();


	/**
	 * Set the SAM role row identifier.
	 *
	 * @param rowidSamRole The new SAM role row identifier.
	 */
	public void setRowidSamRole(String rowidSamRole);
}
