/*
 * Declares accessors for one message queue definition, on top of DataObject.
 * ReposMessageQueueDataAccessObjectDirector reads it through a left outer join of C_REPOS_MQ_QUEUE
 * to C_REPOS_MQ_QUEUE_RULE_REL on ROWID_MQ_QUEUE, so a queue with no rule rows still yields a
 * result row.
 */
package com.torsanor.cmx.server.datalayer.access;

import java.sql.Timestamp;

/**
 * Interface defining the schema for the MessageQueue dataobject.
 */

public interface ReposMessageQueueDataObject extends DataObject {
	public void setPrimaryKey(String primaryKey);
	public String getRowId();
	public void setRowId(String rowId);
	public String getMessageQueueServerRowId();
	public void setMessageQueueServerRowId(String messageQueueServerRowId);
	public String getQueueName();
	public void setQueueName(String queueName);
	public String getDisplayName();
	public void setDisplayName(String displayName);
	public String getDescription();
	public void setDescription(String description);
	public String getWebSphereMqQueueManager();
	public void setWebSphereMqQueueManager(String webSphereMqQueueManager);
	/**
	 * These indicators are boxed Integers, so callers must check for null before unboxing.
	 */
	public Integer getMessageQueueRuleIndicator();
	public void setMessageQueueRuleIndicator(Integer messageQueueRuleIndicator);
	public Timestamp getCreateDate();
	public String getCreator();
	public void setCreator(String creator);
	public Timestamp getLastUpdateDate();
	public String getUpdatedBy();
   public Integer getUseLegacyXmlIndicator();
   public void setUseLegacyXmlIndicator(Integer useLegacyXmlIndicator);
}
