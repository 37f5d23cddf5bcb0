/*
 * Wraps one validation-rule record from the repository data layer and exposes its fields as
 * trimmed strings. It also holds two child lists, rule columns and SQL columns, which callers fill
 * through the returned lists. Both the global uid and the object name are derived from the owning
 * table: the owner row id is resolved through MrmRepository, so that table must be found there
 * before either is asked for. The getters read the wrapped record directly, so setRule or
 * setDataObject has to run first.
 */
package com.quanotro.mrm.repository.beans.schema;

import com.torsanor.cmx.server.datalayer.access.DataObject;
import com.torsanor.cmx.server.datalayer.access.ReposValidationRule2DataObject;
import com.quanotro.sif.message.QuanotroObjectType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class MrmValidationRule extends HubObject implements DataObjectProvider
{
    /**
     * Backing record for every getter; it is null until setRule or setDataObject is called, and
     * the getters dereference it without a null check.
     */
    ReposValidationRule2DataObject rule;
    /**
     * Returned as is by both getColumns and getChildObjects, so callers add to this live list;
     * sqlColumns is not included in getChildObjects.
     */
    List<MrmValidationRuleColumn> columns = new ArrayList<MrmValidationRuleColumn>();
    List<MrmValidationSqlColumn> sqlColumns = new ArrayList<MrmValidationSqlColumn>();
    
    public static final int EXISTENCE_CHECK = 1;
    public static final int REFERENTIAL_INTEGRITY = 2;
    public static final int DOMAIN_VALIDATION = 3;
    public static final int PATTERN_VALIDATION = 4;
    public static final int RANGE_CHECK = 5;
    public static final int CUSTOM = 6;
    
    public MrmValidationRule()
    {
    }
    
    public DataObject getDataObject()
    {
        return rule;
    }
    
    public void setDataObject(DataObject rule)
    {
        // The cast throws ClassCastException if any other DataObject subtype is passed in.
        this.rule = (ReposValidationRule2DataObject) rule;
    }
    
    public ReposValidationRule2DataObject getRule()
    {
        return rule;
    }
    
    public void setRule(ReposValidationRule2DataObject rule)
    {
        this.rule = rule;
    }
    
    public String getRowid()
    {
        // Trimmed so the value matches the trimmed id keys that RepositoryList stores and looks
        // up.
        return rule.getRowId().trim();
    }
    
    public List<MrmValidationRuleColumn> getColumns()
    {
        return columns;
    }
    
    public String getOwnerRowid()
    {
        return rule.getBaseObjectId().trim();
    }
    
    public String getName()
    {
        String name = rule.getName();
        // A missing name becomes "", so the uid path and the object name never receive null from
        // here.
        name = (name != null) ? name.trim() : "";
        return name;
    }
    
    public Collection getChildObjects()
    {
        return columns;
    }
    
    public String[] getGlobalUid(MrmRepository repository)
    {
        // The parent path is the owning table's uid, found by owner row id; appendGlobalUid then
        // adds the category "Validation Rules" and this rule's name under it.
        String parentPath[] = getGlobalUid(repository, repository.findTableById(getOwnerRowid()));
        // Without a resolvable table path there is no uid, so null is passed to the caller instead
        // of a partial path.
        if (parentPath == null)
        {
            return null;
        }
        return appendGlobalUid(parentPath, "Validation Rules", getName());
    }
    
    public QuanotroObjectType getQuanotroObjectType(MrmRepository repository)
    {
        return QuanotroObjectType.VALIDATION_RULE;
    }
    
    public String getQuanotroObjectName(MrmRepository repository)
    {
        // If the table lookup yields null, parent.getName() throws NullPointerException, so the
        // owning table must be present in the repository.
        MrmTable parent = findTableById(repository, getOwnerRowid());
        return QuanotroObjectType.makeQuanotroObjectName(parent.getName(), getName());
    }
    
    public String getWhereClause()
    {
        String ret;
        ret = rule.getSqlWhereClause();
        // Trims when present but keeps null, unlike getName, so a missing clause stays
        // distinguishable from an empty one.
        ret = (ret != null) ? ret.trim() : ret;
        return ret;
    }
    
    public int getRuleType()
    {
        Integer ret;
        ret = rule.getValidRuleTypeRowId();
        return ret;
    }
    
    public List<MrmValidationSqlColumn> getSqlColumns()
    {
        return sqlColumns;
    }
    
    protected void attach(MrmRepository repos)
    {
    }
    
    protected void detach()
    {
    }
    
}
