package com.torsanor.cmx.server.datalayer.access;

/**
 * Data object for the ReposMessageQueueRuleListeningColumn logical entity. Maps to the following tables:
 * C_REPOS_MQ_RULE_COLUMN_REL
 */

public interface ReposMessageQueueRuleListeningColumnDataObject extends DataObject {
    /**
     * Sets the key of the listening-column record.
     */
    public void setPrimaryKey(String key);
    
    public String getListeningColumnRowId();
    
    /**
     * The row id of the column the rule listens to.
     */
    public void setListeningColumnRowId(String value);
}
