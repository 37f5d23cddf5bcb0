/*
 * Declares accessors for one message queue rule, on top of DataObject.
 * ReposMessageQueueRule2DataAccessObjectDirector selects every column of C_REPOS_MQ_RULE and fills
 * a ReposMessageQueueRule2DataAccessObject from each row. A rule refers by String row id to an
 * owning table, a message package and a message queue, and it carries one Integer indicator for
 * each trigger event. Of the audit fields, only the creator can be set; the creation date, the
 * last-update date and the updater are read-only through this interface.
 */
package com.torsanor.cmx.server.datalayer.access;

import java.sql.Timestamp;

/**
 * Interface defining the schema for the MessageQueueRule dataobject.
 */

public interface ReposMessageQueueRule2DataObject extends DataObject {
	/**
	 * The interface offers both setPrimaryKey and setRowId and does not link them, so a caller
	 * should set whichever one its own code later reads.
	 */
	public void setPrimaryKey(String primaryKey);
	public String getRowId();
	public void setRowId(String rowId);
	public Timestamp getCreateDate();
	public String getCreator();
	public void setCreator(String creator);
	public Timestamp getLastUpdateDate();
	public String getUpdatedBy();
	public String getOwningTableRowId();
	public void setOwningTableRowId(String owningTableRowId);
	public String getRuleName();
	public void setRuleName(String ruleName);
	public String getDescription();
	public void setDescription(String description);
	public String getMessagePackageRowId();
	public void setMessagePackageRowId(String messagePackageRowId);
	/**
	 * Every trigger indicator from here down to the restore indicator is a boxed Integer with its
	 * own getter and setter, and none is derived from another. Adding an event therefore means
	 * adding a pair here and in every implementing class.
	 */
	public Integer getTriggerOnInsertIndicator();
	public void setTriggerOnInsertIndicator(Integer triggerOnInsertIndicator);
	public Integer getTriggerOnUpdateIndicator();
	public void setTriggerOnUpdateIndicator(Integer triggerOnUpdateIndicator);
	public Integer getTriggerOnDeleteIndicator();
	public void setTriggerOnDeleteIndicator(Integer triggerOnDeleteIndicator);
	public Integer getTriggerOnMergeIndicator();
	public void setTriggerOnMergeIndicator(Integer triggerOnMergeIndicator);
	public Integer getTriggerOnUniqueIndicator();
	public void setTriggerOnUniqueIndicator(Integer triggerOnUniqueIndicator);
	public Integer getTriggerOnUpdateXrefIndicator();
	public void setTriggerOnUpdateXrefIndicator(Integer triggerOnUpdateXrefIndicator);
	public Integer getTriggerOnMergeUpdateIndicator();
	public void setTriggerOnMergeUpdateIndicator(Integer triggerOnMergeUpdateIndicator);
	public Integer getTriggerOnUnMergeIndicator();
	public void setTriggerOnUnMergeIndicator(Integer triggerOnUnMergeIndicator);
	public Integer getTriggerOnNoActionIndicator();
	public void setTriggerOnNoActionIndicator(Integer triggerOnNoActionIndicator);
	public Integer getTriggerOnBODeleteIndicator();
	public void setTriggerOnBODeleteIndicator(Integer triggerOnBODeleteIndicator);
	public Integer getTriggerOnXrefDeleteIndicator();
	public void setTriggerOnXrefDeleteIndicator(Integer triggerOnXrefDeleteIndicator);
	public Integer getTriggerOnPendingInsertIndicator();
	public void setTriggerOnPendingInsertIndicator(Integer triggerOnPendingInsertIndicator);
	public Integer getTriggerOnPendingUpdateIndicator();
	public void setTriggerOnPendingUpdateIndicator(Integer triggerOnPendingUpdateIndicator);
	public Integer getTriggerOnPendingUpdateXrefIndicator();
	public void setTriggerOnPendingUpdateXrefIndicator(Integer triggerOnPendingUpdateXrefIndicator);
	public Integer getTriggerOnBOStateDeleteIndicator();
	public void setTriggerOnBOStateDeleteIndicator(Integer triggerOnBOStateDeleteIndicator);
	public Integer getTriggerOnXrefStateDeleteIndicator();
	public void setTriggerOnXrefStateDeleteIndicator(Integer triggerOnXrefStateDeleteIndicator);
	public Integer getTriggerOnRestoreIndicator();
	public void setTriggerOnRestoreIndicator(Integer triggerOnRestoreIndicator);
	/**
	 * The any-column indicator is also a boxed Integer, so callers must handle null before
	 * unboxing it.
	 */
	public Integer getAnyColumnIndicator();
	public void setAnyColumnIndicator(Integer anyColumnIndicator);
	/**
	 * Holds a message queue row id as a String, the same type that
	 * ReposMessageQueueDataObject.getRowId returns.
	 */
	public String getMessageQueueRowId();
	public void setMessageQueueRowId(String messageQueueRowId);
}
