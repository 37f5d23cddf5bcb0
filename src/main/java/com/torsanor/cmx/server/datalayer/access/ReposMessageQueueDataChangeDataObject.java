/*
 * Declares the read and write accessors for one message queue data change record, on top of
 * DataObject. ReposMessageQueueDataChangeDataAccessObjectDirector selects every column of
 * C_REPOS_MQ_DATA_CHANGE and fills a ReposMessageQueueDataChangeDataAccessObject from each result
 * row. The creation date, the last-update date and the updater have getters only, so callers of
 * this interface cannot set them.
 */
package com.torsanor.cmx.server.datalayer.access;

import java.sql.Timestamp;

/**
 * Interface defining the schema for the MessageQueueDataChange dataobject.
 */

public interface ReposMessageQueueDataChangeDataObject extends DataObject {
	/**
	 * The interface offers both setPrimaryKey and setRowId and does not link them, so a caller
	 * that sets one should not count on the other changing.
	 */
	public void setPrimaryKey(String primaryKey);
	public String getRowId();
	public void setRowId(String rowId);
	public String getMessageQueueRuleRowId();
	public void setMessageQueueRuleRowId(String messageQueueRuleRowId);
	public String getTableRowId();
	public void setTableRowId(String tableRowId);
	public String getObjectRowId();
	public void setObjectRowId(String objectRowId);
	public String getTargetSystemRowId();
	public void setTargetSystemRowId(String targetSystemRowId);
	public String getSourceObjectPrimaryKey();
	public void setSourceObjectPrimaryKey(String sourceObjectPrimaryKey);
	public String getRelatedSourceObjectPrimaryKey();
	public void setRelatedSourceObjectPrimaryKey(String relatedSourceObjectPrimaryKey);
	public String getOriginatingSystemRowId();
	public void setOriginatingSystemRowId(String originatingSystemRowId);
	public String getOriginatingSourceObjectPrimaryKey();
	public void setOriginatingSourceObjectPrimaryKey(String originatingSourceObjectPrimaryKey);
	public String getOriginatingRelatedSourceObjectPrimaryKey();
	public void setOriginatingRelatedSourceObjectPrimaryKey(String originatingRelatedSourceObjectPrimaryKey);
	/**
	 * Sent state and change type are boxed Integers, so callers must handle null before unboxing
	 * them into an int.
	 */
	public Integer getSentStateId();
	public void setSentStateId(Integer sentStateId);
	public Integer getChangeType();
	public void setChangeType(Integer changeType);
	public String getStatusMessage();
	public void setStatusMessage(String statusMessage);
	public String getMergeSourceRowIdObject();
	public void setMergeSourceRowIdObject(String mergeSourceRowIdObject);
	public String getJobRowId();
	public void setJobRowId(String jobRowId);
	public Timestamp getCreateDate();
	public String getCreator();
	public void setCreator(String creator);
	public Timestamp getLastUpdateDate();
	public String getUpdatedBy();
   /**
    * Unlike the other ids here, which are Strings, the interaction id is a Long.
    */
   public Long getInteractionId();
   public void setInteractionId(Long interaction);
}
