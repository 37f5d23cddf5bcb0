package com.torsanor.cmx.server.datalayer.access;

import java.sql.Timestamp;

/**
 * Data object for one received queue message row, keyed by row id.
 */
public interface ReposReceivedQueueMessageDataObject
	extends DataObject
{

	/* Interface Methods */

	/**
	 * Sets the primary key of the DataObject and determines primary key
	 * match to other DataObjects.  The primary key may consist of multiple
	 * database columns.
	 * @param primaryKey Primary key value represented as a string.
	 */
	public abstract void setPrimaryKey(String primaryKey);

	/**
	 * Returns the row id (primary key) of the received message.
	 * @return String Row id of the received message.
	 */
	public abstract String getRowId();
	/**
	 * Sets the row id (primary key) of the received message.
	 * @param rowId String New row id of the received message.
	 */
	public abstract void setRowId(String rowId);

	/**
	 * Create and update audit values only have getters, so callers cannot set them through this
	 * interface.
	 */
	public abstract Timestamp getCreateDate();

	public abstract String getCreator();
	public abstract void setCreator(String creatorLogonName);

	public abstract Timestamp getLastUpdateDate();

	public abstract String getUpdatedBy();

	/**
	 * Row id of the queue the message arrived on, with its display name stored alongside.
	 */
	public abstract String getMessageQueueRowId();
	public abstract void setMessageQueueRowId(String msgQueueRowId);

	public abstract String getMessageQueueDisplayName();
	public abstract void setMessageQueueDisplayName(String displayName);

	public abstract String getMessageText();
	public abstract void setMessageText(String msgText);

	public abstract String getStatusMessage();
	public abstract void setStatusMessage(String statusMessage);

	public abstract String getMessageResponse();
	public abstract void setMessageResponse(String msgResponse);

}
