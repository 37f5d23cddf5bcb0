package com.torsanor.cmx.server.datalayer.access;

import java.sql.Timestamp;

/**
* This is the interface to a data object that represents the C_REPOS_AUDIT table.
* <P>
* It includes access methods to retrieve/store the row_id primary key and audit system access and history data.
* <P>
*/

public interface ReposAuditDataObject extends DataObject {

	/**
	 * Declared again although DataObject is the parent type, so code holding only a
	 * ReposAuditDataObject can set the key directly. On C_REPOS_AUDIT the primary key is the
	 * ROWID_AUDIT value, so setPrimaryKey and setRowidAudit address the same column. Any
	 * implementation should keep the two in step: reading getRowidAudit after setPrimaryKey is
	 * expected to return the key just set, and the reverse. Note the read-only pairs in this
	 * interface: create date, last update date and updated-by have getters but no setters, so
	 * callers cannot supply them through this type. Creator has both a getter and a setter.
	 * Interaction id is carried as a Long, so an absent value is represented by null, not zero. No
	 * other method here says how an empty string or a null key is handled; that is left to the
	 * implementing class.
	 */
	public void setPrimaryKey(String primaryKey);
	/**
	* Method that returns the primary key of the C_REPOS_AUDIT table, audit unique row id.
	* @return the primary key of the C_REPOS_AUDIT table.
	*/
	public String getRowidAudit();
	
		/**
	* Method to set the primary key of the C_REPOS_AUDIT table, audit unique row id.
	* @param value A primary key for the C_REPOS_AUDIT table.
	*/
	public void setRowidAudit(String value);

		/**
	* Method that returns the rowid_audit, create_date, audit row create date.
	* @return the rowid_audit, create_date, audit row create date.
	*/
	public Timestamp getCreateDate();
	

		/**
	* Method that returns the rowid_audit, creator, who created the audit row.
	* @return the field creator, who created the audit row.
	*/
	public String getCreator();
	

		/**
	* Method that sets the rowid_audit, creator, who created the audit row.
	* @param value the field creator, who created the audit row.
	*/
	public void setCreator(String value);

		/**
	* Method that returns the rowid_audit, last_update_date, Last update date and time.
	* @return the rowid_audit, last_update_date, Last update date and time.
	*/
	public Timestamp getLastUpdateDate();
		

		/**
	* Method that returns the rowid_audit, updated_by, Audit row last updated by.
	* @return the field updated_by, Audit row last updated by.
	*/
	public String getUpdatedBy();
	

		/**
	* Method that returns the rowid_audit, component, The component of the system that generated the event.
	* @return the field rowid_audit, component value.
	*/
	public String getComponent();
	

	
		/**
	* Method that sets the rowid_audit, component, The component of the system that generated the event.
	* @param value the field rowid_audit, component value.
	*/
	public void setComponent(String value);

		/**
	* Method that returns the rowid_audit, action, The functional action that generated the event.
	* @return the field rowid_audit, action value.
	*/
	public String getAction();
	

	
		/**
	* Method that sets the rowid_audit, action, The functional action that generated the event.
	* @param value the field rowid_audit, action value.
	*/
	public void setAction(String value);

		/**
	* Method that returns the rowid_audit, rowid_audit_previous, An ROWID_AUDIT of a previous row in the sequence of a logical transaction.
	* @return the field rowid_audit, rowid_audit_previous value.
	*/
	public String getRowidAuditPrevious();
	

	
		/**
	* Method that sets the rowid_audit, rowid_audit_previous, An ROWID_AUDIT of a previous row in the sequence of a logical transaction.
	* @param value the field rowid_audit, rowid_audit_previous value.
	*/
	public void setRowidAuditPrevious(String value);

		/**
	* Method that returns the rowid_audit, status, The status of the logical transaction being audited. 
	* @return the rowid_audit, status, The status of the logical transaction being audited.
	*/
	public String getStatus();
	

	
		/**
	* Method that sets the rowid_audit, status, The status of the logical transaction being audited. 
	* @param value the field rowid_audit, status, The status of the logical transaction being audited.
	*/
	public void setStatus(String value);

		/**
	* Method that returns the rowid_audit, username, The userid of the user the audit row relates to.
	* @return the field rowid_audit, username value.
	*/
	public String getUsername();
	

		/**
	* Method that sets the rowid_audit, username, The userid of the user the audit row relates to.
	* @param value the field rowid_audit, username value.
	*/
	public void setUsername(String value);
	
		/**
	* Method that returns the rowid_audit, fromsystem,  Original system using the record 
	* @return the field fromsystem, Original system using the record value.
	*/
	public String getFromSystem();
		

		/**
	* Method that sets the rowid_audit, fromsystem, Original system using the record 
	* @param value the field rowid_audit, fromsystem value.
	*/
	public void setFromSystem(String value);
	
		/**
	* Method that returns the rowid_audit, tosystem, The system to which the record was assigned 
	* @return the field rowid_audit, tosystem value.
	*/
	public String getToSystem();
		

	
		/**
	* Method that sets the rowid_audit, tosystem, The system to which the record was assigned 
	* @param value the field tosystem value.
	*/
	public void setToSystem(String value);

		/**
	* Method that returns the rowid_audit, interaction_id, Interaction Id 
	* @return the field rowid_audit, interaction_id value.
	*/
	public Long getInteractionId();

	
		/**
	* Method that returns the rowid_audit, table_name, Unique Object identifier, database table name 
	* @return the field rowid_audit, table_name value.
	*/
	public String getTableName();
	

	
		/**
	* Method that sets the rowid_audit, table_name, Unique Object identifier, database table name 
	* @param value the field rowid_audit, table_name value.
	*/
	public void setTableName(String value);

	    /**
	 * Method that sets the rowid_audit, interaction id, Interaction ID 
	 * @param value the field rowid_audit, interaction_id value.
	 */
	public void setInteractionId(Long value);

	
	/**
	* Method that returns the rowid_audit, rowid_object, Unique Object identifier, database object unique ROWID 
	* @return the field rowid_object value.
	*/
	public String getRowidObject();
	

	
		/**
	* Method that sets the rowid_audit, rowid_object, Unique Object identifier, database object unique ROWID 
	* @param value the field rowid_object value.
	*/
	public void setRowidObject(String value);
	/**
	* Method that returns the rowid_audit, context, logical audit context.
	* @return the field context value.
	*/
	public String getContext();
	

	
		/**
	* Method that sets the rowid_audit, context, logical audit context 
	* @param value the field context value.
	*/
	public void setContext(String value);
	/**
	* Method that returns the rowid_audit, data_xml, content of the audit data.
	* @return the field data xml.
	*/
	public String getDataXml();
	

	
		/**
	* Method that sets the rowid_audit, dataXml, Xml for the audit data 
	* @param value the field dataXml value.
	*/
	public void setDataXml(String value);
	
	/**
	* Method that returns the rowid_audit, context_xml, context information.
	* @return the field context xml data.
	*/
	public String getContextXml();
	

	
		/**
	* Method that sets the rowid_audit, context_xml, context information 
	* @param value the field context_xml value.
	*/
	public void setContextXml(String value);


	
} // end of interface ReposAuditDataObject
