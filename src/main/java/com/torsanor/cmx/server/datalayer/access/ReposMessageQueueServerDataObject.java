/*
 * Defines the accessors of a message queue server data object, extending the DataObject contract
 * with a getter for each column and, for most columns, a setter.
 */
package com.torsanor.cmx.server.datalayer.access;

import java.sql.Timestamp;

/**
 * Represents a single row in the MessageQueueServer table, and provides access to its
 * attributes.
 */
public interface ReposMessageQueueServerDataObject extends DataObject {

	
	void setPrimaryKey(String primaryKey);

	
	public String getRowId();
  	public void setRowId(String value);

	public String getMessageQueueType();
  	public void setMessageQueueType(String value);

	public String getDisplayName();
  	public void setDisplayName(String value);

	public String getDescription();
  	public void setDescription(String value);

	public String getServerName();
  	public void setServerName(String value);

	public String getPort();
  	public void setPort(String value);

	public String getWebSphereMqChannel();
  	public void setWebSphereMqChannel(String value);

	/**
	 * Only a getter is declared, so through this interface the create date can be read but not
	 * set.
	 */
	public Timestamp getCreateDate();

	public String getCreator();
  	public void setCreator(String value);

	/**
	 * The last update date and the updating user likewise have getters but no setters here.
	 */
	public Timestamp getLastUpdateDate();

	public String getUpdatedBy();
}
