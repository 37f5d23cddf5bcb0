package com.torsanor.cmx.server.datalayer.access;

import java.sql.Timestamp;

/**
 * Data access object interface that accesses the C_REPOS_HM_NODE_OBJECT table.
 *
 */
public interface ReposHmNodeObjectDataObject extends DataObject {

	/**
	 * Sets the primary key of the object.  This is used when we obtain the value from a select query.
	 * @param primaryKey String representation of the primary key, this is obtained from the database.
	 * 
	 */
	public void setPrimaryKey(java.lang.String primaryKey);

	/**
	 * Getter method for the object's rowid
	 * @return rowid
	 * 
	 */
	public String getRowid();
		
	/**
	 * Setter method for the object's rowid
	 * @param value
	 * 
	 */
	public void setRowid(String value);
	
	/**
	 * Getter method for the object's rowidTable
	 * @return rowidTable
	 * 
	 */
	public String getRowidTable();
		
	/**
	 * Setter method for the object's rowidTable
	 * @param value
	 * 
	 */
	public void setRowidTable(String value);
	
	/**
	 * Getter method for the object's rowidKeyConstraint
	 * @return rowidKeyConstraint
	 * 
	 */
	public String getRowidKeyConstraint();
		
	/**
	 * Setter method for the object's rowidKeyConstraint
	 * @param value
	 * 
	 */
	public void setRowidKeyConstraint(String value);
	
	/**
	 * Getter method for the object's createDate
	 * @return createDate
	 * 
	 */
	public Timestamp getCreateDate();
		
	
	/**
	 * Getter method for the object's creator
	 * @return creator
	 * 
	 */
	public String getCreator();
		
	/**
	 * Setter method for the object's creator
	 * @param value
	 * 
	 */
	public void setCreator(String value);
	
	/**
	 * Getter method for the object's lastUpdateDate
	 * @return lastUpdateDate
	 * 
	 */
	public Timestamp getLastUpdateDate();
		
	/**
	 * Getter method for the object's updatedBy
	 * @return updatedBy
	 * 
	 */
	public String getUpdatedBy();
	
	
}
