/*
 * Shared by the add, modify and delete rule changes: table name, rule name and columns.
 */
package com.quanotro.mrm.repository.change.bo.valid;

public interface ValidationRuleChange {

    public String getTableName();
    
    public String getName();
    
    public ValidationRuleColumn[] getRuleColumns();
    
    public void setRuleColumns( ValidationRuleColumn[] columns);
}
