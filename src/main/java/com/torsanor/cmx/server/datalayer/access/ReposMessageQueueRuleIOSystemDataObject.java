/*
 * Declares the primary key setter and get/set pairs for a system row id and an Integer usage-type
 * indicator.
 */
package com.torsanor.cmx.server.datalayer.access;

/**
 * Data object for the ReposMessageQueueRuleIOSystem logical entity.
 */

public interface ReposMessageQueueRuleIOSystemDataObject extends DataObject {
    public void setPrimaryKey(String key);
    
    public String getSystemRowId();
    
    public void setSystemRowId(String value);
    
    /**
     * A boxed Integer, so null is allowed.
     */
    public Integer getSystemUsageTypeIndicator();
    
    public void setSystemUsageTypeIndicator(Integer value);
}
