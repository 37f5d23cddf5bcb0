/*
 * Wraps one SQL-column record of a validation rule and returns its rule and column row ids
 * trimmed. setSqlColumn must be called first, because both getters dereference the record
 * directly.
 */
package com.quanotro.mrm.repository.beans.schema;

import com.torsanor.cmx.server.datalayer.access.ReposValidationRuleSqlColumnDataObject;

public class MrmValidationSqlColumn implements HubChildObject
{
    ReposValidationRuleSqlColumnDataObject sqlColumn;
    
    public MrmValidationSqlColumn()
    {
    }
    
    public ReposValidationRuleSqlColumnDataObject getSqlColumn()
    {
        return sqlColumn;
    }
    
    public void setSqlColumn(ReposValidationRuleSqlColumnDataObject sqlColumn)
    {
        this.sqlColumn = sqlColumn;
    }
    
    public String getRuleId()
    {
        return sqlColumn.getValidationRuleRowId().trim();
    }
    
    public String getColumnId()
    {
        return sqlColumn.getColumnRowId().trim();
    }
    
}
