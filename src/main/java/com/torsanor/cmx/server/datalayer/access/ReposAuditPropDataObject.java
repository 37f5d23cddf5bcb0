package com.torsanor.cmx.server.datalayer.access;

import java.sql.Timestamp;

/**
 * This is the data object interface for the C_REPOS_AUDIT_RT_MSG_CONFIG
 * database table.
 */
public interface ReposAuditPropDataObject extends DataObject {
	/**
	 * void setPrimaryKey(String). This interface defines the minimum methods
	 * that are required for a bean to be used by the DataLayer Proxy classes
	 * for persistance, searching, and retrieving objects from the database. This
	 * method sets the unique database id for an object within a database schema.
	 * 
	 * @param primaryKey
	 *            - The unique key to be set.
	 */
	void setPrimaryKey(String primaryKey);

	/**
	 * String getRowidAudit(). This is a column in the database. This is the
	 * identifier for an Application Configuration Entry in the
	 * C_REPOS_AUDIT_RT_MSG_CONFIG table.
	 * 
	 * @return String - The key specifying the primary key of database table.
	 */
	String getRowidAudit();

	/**
	 * void setRowidAudit(String). This is a column in the database. This method
	 * sets the identifier for an Application Configuration Entry in the
	 * C_REPOS_AUDIT_RT_MSG_CONFIG table.
	 * 
	 * @param rowId
	 *            The key specifying the primary key of database object
	 */
	void setRowidAudit(String rowId);

	/**
	 * Timestamp getCreateDate(). This is a column in the database. This
	 * retrieves the date in which the application configuration entry is
	 * created.
	 * 
	 * @return date of the application configuration entry creation
	 */
	Timestamp getCreateDate();

	/**
	 * getCreator(). This is a column in the database. This retrieves the
	 * creator for this application configuration entry.
	 * 
	 * @return String - The creator of this application configuration entry.
	 */
	String getCreator();

	/**
	 * void setCreator(String). This is a column in the database. This sets the
	 * creator for this application configuration entry.
	 * 
	 * @param creator
	 *            The creator of this application configuration entry.
	 */
	void setCreator(String creator);

	/**
	 * Timestamp getLastUpdateDate(). This is a column in the database. This
	 * retrieves the date in which the application configuration entry is itself
	 * last updated.
	 * 
	 * @return date of the application configuration entry updation
	 */
	Timestamp getLastUpdateDate();

	/**
	 * String getUpdatedBy(). This is a column in the database. This retrieves
	 * the username of the user that last updated entry itself.
	 * 
	 * @return username of the user that last updated entry itself.
	 */
	String getUpdatedBy();

	/**
	 * getComponent(). This is a column in the database. This retrieves the
	 * component for this application configuration entry.
	 * 
	 * @return String - The component of this application configuration entry.
	 */
	String getComponent();

	/**
	 * void setComponent(String). This is a column in the database. This sets
	 * the component for this application configuration entry.
	 * 
	 * @param component
	 *            The component of this application configuration entry.
	 */
	void setComponent(String component);

	/**
	 * getAction(). This is a column in the database. This retrieves the action
	 * for this application configuration entry.
	 * 
	 * @return String - The action of this application configuration entry.
	 */
	String getAction();

	/**
	 * void setAction(String). This is a column in the database. This sets the
	 * action for this application configuration entry.
	 * 
	 * @param action
	 *            The action of this application configuration entry.
	 */
	void setAction(String action);

	/**
	 * getStatus(). This is a column in the database. This retrieves the status
	 * for this application configuration entry.
	 * 
	 * @return String - The status of this application configuration entry.
	 */
	String getStatus();

	/**
	 * void setStatus(String). This is a column in the database. This sets the
	 * status for this application configuration entry.
	 * 
	 * @param status
	 *            The status of this application configuration entry.
	 */
	void setStatus(String status);

	/**
	 * getXmlIndicator(). This is a column in the database. This retrieves the
	 * xmlIndicator for this application configuration entry.
	 * 
	 * @return Boolean - The xmlIndicator of this application configuration entry.
	 */
	Boolean getXmlIndicator();

	/**
	 * void setXmlIndicator(Boolean). This is a column in the database. This sets
	 * the xmlIndicator for this application configuration entry.
	 * 
	 * @param xmlIndicator
	 *            The xmlIndicator of this application configuration entry.
	 */
	void setXmlIndicator(Boolean xmlIndicator);

}
