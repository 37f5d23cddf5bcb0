/*
 * Declares the accessors for a message queue rule record: a row id, row-id references held as
 * Strings, a name and description, a long series of Integer trigger indicators, and audit fields.
 * Most fields come as a getter and setter pair. The create date, last update date and updated-by
 * value have getters only. Callers working through this interface can read those three but not set
 * them.
 */
package com.torsanor.cmx.server.datalayer.access;

import java.sql.Timestamp;

/**
 * Data object for the ReposMessageQueueRule logical entity. Maps to the following tables:
 * C_REPOS_MQ_RULE C_REPOS_MQ_RULE_SYSTEM_REL C_REPOS_MQ_RULE_COLUMN_REL
 */

public interface ReposMessageQueueRuleDataObject extends DataObject {
    public void setPrimaryKey(String key);
    
    public String getRowId();
    
    public void setRowId(String value);
    
    /**
     * The creation timestamp has no setter here, and neither do the last update date or updated-by
     * value below, so code holding only this interface cannot change them.
     */
    public Timestamp getCreateDate();
    
    public String getCreator();
    
    /**
     * Creator is the one audit field that can be set.
     */
    public void setCreator(String value);
    
    public Timestamp getLastUpdateDate();
    
    public String getUpdatedBy();
    
    /**
     * This owning-table reference, the message package row id and the message queue row id are
     * typed as plain Strings.
     */
    public String getOwningTableRowId();
    
    public void setOwningTableRowId(String value);
    
    public String getRuleName();
    
    public void setRuleName(String value);
    
    public String getDescription();
    
    public void setDescription(String value);
    
    public String getMessagePackageRowId();
    
    public void setMessagePackageRowId(String value);
    
    /**
     * Each trigger indicator is a boxed Integer, so a setter accepts null and a getter may return
     * it as well as a number.
     */
    public Integer getTriggerOnInsertIndicator();
    
    public void setTriggerOnInsertIndicator(Integer value);
    
    public Integer getTriggerOnUpdateIndicator();
    
    public void setTriggerOnUpdateIndicator(Integer value);
    
    public Integer getTriggerOnDeleteIndicator();
    
    public void setTriggerOnDeleteIndicator(Integer value);
    
    public Integer getTriggerOnMergeIndicator();
    
    public void setTriggerOnMergeIndicator(Integer value);
    
    public Integer getTriggerOnUniqueIndicator();
    
    public void setTriggerOnUniqueIndicator(Integer value);
    
    public Integer getTriggerOnUpdateXrefIndicator();
    
    public void setTriggerOnUpdateXrefIndicator(Integer value);
    
    public Integer getTriggerOnMergeUpdateIndicator();
    
    public void setTriggerOnMergeUpdateIndicator(Integer value);
    
    public Integer getTriggerOnUnMergeIndicator();
    
    public void setTriggerOnUnMergeIndicator(Integer value);
    
    public Integer getTriggerOnNoActionIndicator();
    
    public void setTriggerOnNoActionIndicator(Integer value);
    
    public Integer getTriggerOnBODeleteIndicator();
    
    public void setTriggerOnBODeleteIndicator(Integer value);
    
    public Integer getTriggerOnXrefDeleteIndicator();
    
    public void setTriggerOnXrefDeleteIndicator(Integer value);
    
    public Integer getTriggerOnPendingInsertIndicator();
    
    public void setTriggerOnPendingInsertIndicator(Integer value);
    
    public Integer getTriggerOnPendingUpdateIndicator();
    
    public void setTriggerOnPendingUpdateIndicator(Integer value);
    
    public Integer getTriggerOnPendingUpdateXrefIndicator();
    
    public void setTriggerOnPendingUpdateXrefIndicator(Integer value);
    
    public Integer getTriggerOnBOStateDeleteIndicator();
    
    public void setTriggerOnBOStateDeleteIndicator(Integer value);
    
    public Integer getTriggerOnXrefStateDeleteIndicator();
    
    public void setTriggerOnXrefStateDeleteIndicator(Integer value);
    
    public Integer getTriggerOnRestoreIndicator();
    
    public void setTriggerOnRestoreIndicator(Integer value);
    
    /**
     * Uses the same Integer typing as the trigger indicators, so null is a possible value.
     */
    public Integer getAnyColumnIndicator();
    
    public void setAnyColumnIndicator(Integer value);
    
    public String getMessageQueueRowId();
    
    public void setMessageQueueRowId(String value);
}
