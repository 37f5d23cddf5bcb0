/*
 * Wraps one rule-column record that links a validation rule to a table column by their row ids. It
 * builds a global uid by resolving both ids through MrmRepository. The path runs from the owning
 * table down: first the table's uid, then the rule under "Validation Rules", then the column's
 * name under "Validation Rule Columns". The record must be set through setRuleColumn or
 * setDataObject before any getter is used, since each getter dereferences it.
 */
package com.quanotro.mrm.repository.beans.schema;

import com.torsanor.cmx.server.datalayer.access.DataObject;
import com.torsanor.cmx.server.datalayer.access.ReposValidationRuleColumnDataObject;
import com.torsanor.util.BooleanUtil;

public class MrmValidationRuleColumn implements HubChildObject, GlobalUidProvider, DataObjectProvider
{
    ReposValidationRuleColumnDataObject ruleColumn;
    
    public MrmValidationRuleColumn()
    {
    }
    
    @Override
    public DataObject getDataObject()
    {
        return ruleColumn;
    }
    
    public ReposValidationRuleColumnDataObject getRuleColumn()
    {
        return ruleColumn;
    }
    
    public void setRuleColumn(ReposValidationRuleColumnDataObject ruleColumn)
    {
        this.ruleColumn = ruleColumn;
    }
    
    @Override
    public void setDataObject(DataObject ruleColumn)
    {
        this.ruleColumn = (ReposValidationRuleColumnDataObject) ruleColumn;
    }
    
    public String getRuleRowid()
    {
        // Ids are trimmed so repository lookups match the trimmed keys used for stored objects.
        return ruleColumn.getValidationRuleRowId().trim();
    }
    
    public String getColumnId()
    {
        return ruleColumn.getColumnRowId().trim();
    }
    
    public int getDowngradePercentage()
    {
        return getRuleColumn().getDowngradePercentage();
    }
    public boolean doesReserveMinTrust()
    {
        return BooleanUtil.isTrue(getRuleColumn().getReserveMinimumTrust());
    }
    public String getName()
    {
        // Always returns ""; the readable name needs a repository lookup, which
        // getName(MrmRepository) performs.
        return "";
    }
    
    public String getName(MrmRepository repository)
    {
        // Resolves the column by its row id; if the lookup yields null, this throws
        // NullPointerException.
        return repository.findColumnById(getColumnId()).getName();
    }
    
    public String[] getGlobalUid(MrmRepository repository)
    {
        MrmValidationRule validationRule = repository.findMrmValidatinRuleById(getRuleRowid());
        if (validationRule == null)
        {
            // An unknown rule id gives null rather than a path missing its rule level.
            return null;
        }
        else
        {
            // The table is reached through the rule's owner row id, because this record stores
            // only the rule and column ids.
            String parentPath[] = HubObject.getGlobalUid(repository, repository.findTableById(validationRule.getOwnerRowid()));
            String path[] = HubObject.appendGlobalUid(parentPath, "Validation Rules", validationRule.getName());
            return HubObject.appendGlobalUid(path, "Validation Rule Columns", getName(repository));
        }
    }
    
}
