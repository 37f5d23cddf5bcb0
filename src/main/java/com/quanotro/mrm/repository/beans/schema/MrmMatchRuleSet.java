/*
 * Represents a match rule set belonging to a table and holds the rules in that set. Its global uid
 * and object name are derived from the owning table found through the table row id. The rules list
 * is created empty, shared by getRules and getChildObjects, and searched linearly by rule number
 * or row id.
 */
package com.quanotro.mrm.repository.beans.schema;

import com.torsanor.cmx.server.datalayer.access.DataObject;
import com.torsanor.cmx.server.datalayer.access.ReposMatchRuleSetDataObject;
import com.torsanor.util.BooleanUtil;
import com.quanotro.sif.message.QuanotroObjectType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * Business object class for match rule sets.
 */
public class MrmMatchRuleSet extends HubObject implements DataObjectProvider
{
    ReposMatchRuleSetDataObject matchRuleSet;
    /**
     * The same list is returned by getRules and getChildObjects; it starts empty and is filled by
     * callers.
     */
    List<MrmMatchRule> rules = new ArrayList<MrmMatchRule>();

    public DataObject getDataObject ()
    {
        return matchRuleSet;
    }

    public void setDataObject (DataObject dataObject)
    {
        matchRuleSet = (ReposMatchRuleSetDataObject) dataObject;
    }

    public ReposMatchRuleSetDataObject getMatchRuleSet ()
    {
        return matchRuleSet;
    }

    public void setMatchRuleSet(ReposMatchRuleSetDataObject matchRuleSet)
    {
        this.matchRuleSet = matchRuleSet;
    }

    public String getName ()
    {
        return getMatchRuleSet().getName();
    }

    public String[] getGlobalUid (MrmRepository repository)
    {
        String[] parentPath = getGlobalUid(repository, repository.findTableById(getMatchRuleSet().getTableRowId()));
        // No table path means no path for the set.
        if ( parentPath == null ) {
            return null;
        }
        // Adds the labels "Match/Merge Setup" and "Match Rule Sets" and the set's name after the
        // table's path in a single append call.
        return appendGlobalUid(parentPath, "Match/Merge Setup", "Match Rule Sets", getName());
    }
    
    public QuanotroObjectType getQuanotroObjectType (MrmRepository repository)
    {
        return QuanotroObjectType.MATCH_RULE_SET;
    }

    public String getQuanotroObjectName (MrmRepository repository)
    {
        // Uses the inherited instance lookup rather than repository.findTableById directly; the
        // set's object name combines the table name with the set name.
        MrmTable parent = this.findTableById(repository, getMatchRuleSet().getTableRowId());
        return QuanotroObjectType.makeQuanotroObjectName(parent.getName(), getName());
    }

    public Collection getChildObjects()
    {
        return rules;
    }
    
    public String getRowid()
    {
        return getMatchRuleSet().getMatchRuleSetRowId();
    }

    public boolean isDefault ()
    {
        // True only when BooleanUtil.isTrue accepts the default indicator.
        return BooleanUtil.isTrue(getMatchRuleSet().getDefaultIndicator());
    }

    public List<MrmMatchRule> getRules()
    {
        return rules;
    }

    /**
     * Finds a match rule by its rule number.
     * @param number The number of the match rule to find.
     * @return The MrmMatchRule object or null if the match rule is not found.
     */
    public MrmMatchRule findMrmMatchRuleByNo ( String number )
    {
        // Scans in list order and returns the first rule whose number's string form equals the
        // argument, so number 2 matches "2"; duplicate numbers resolve to the earliest rule.
        Iterator i = rules.iterator();
        while ( i.hasNext() ) {
            MrmMatchRule rule = (MrmMatchRule) i.next();
            if ( rule.getMatchRule().getRuleNumber().toString().equals(number) ) {
                return rule;
            }
        }
        return null;
    }

    /**
     * Finds a match rule by its ID.
     *
     * @param id ID.
     * @return MrmMatchRule object or null if the match rule is not found.
     */
    public MrmMatchRule findMrmMatchRuleById(String id)
    {
        Iterator i = rules.iterator();
        while ( i.hasNext() ) {
            MrmMatchRule rule = (MrmMatchRule)i.next();
            // Only the stored row id is trimmed, so the caller must pass an already trimmed id for
            // a match.
            if ( rule.getMatchRule().getMatchRuleRowId().trim().equals(id) ) {
                return rule;
            }
        }
        return null;
    }

    protected void attach (MrmRepository repos)
    {
    }

    protected void detach ()
    {
    }

}
