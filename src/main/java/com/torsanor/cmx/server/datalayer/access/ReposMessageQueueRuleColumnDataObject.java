package com.torsanor.cmx.server.datalayer.access;

/**
 * Data object for the ReposMessageQueueRule and ReposMessageQueueRuleColumn logical entities. Maps to the following tables:
 * C_REPOS_MQ_RULE_COLUMN_REL
 */

public interface ReposMessageQueueRuleColumnDataObject extends DataObject {
    /**
     * Setting the primary key also sets the rule row id.
     */
    public void setPrimaryKey(String key);
    
    public String getRowId();
    
    /**
     * Changing the rule row id marks the object as changed.
     */
    public void setRowId(String value);
    
    public String getListeningColumnRowId();
    
    /**
     * Together with the rule row id, this identifies the link row.
     */
    public void setListeningColumnRowId(String value);
}
