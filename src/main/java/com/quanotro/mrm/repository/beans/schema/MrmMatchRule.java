/*
 * Represents one match rule inside a rule set and owns a list of its rule components. The rule's
 * name is its rule number, and its global uid is built by finding its rule set in the repository,
 * then that set's table, and appending labelled segments for the set and the rule. The components
 * list is created empty and returned directly by both getComponents and getChildObjects, so
 * callers fill and read the same list.
 */
package com.quanotro.mrm.repository.beans.schema;

import com.torsanor.cmx.server.datalayer.access.DataObject;
import com.torsanor.cmx.server.datalayer.access.ReposMatchRuleDataObject;
import com.quanotro.mrm.repository.util.GlobalUidUtil;
import com.quanotro.sif.message.QuanotroObjectType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Business object class for match rules.
 */
public class MrmMatchRule extends HubObject implements DataObjectProvider
{
    ReposMatchRuleDataObject matchRule;
    /**
     * The same list instance is handed out by getComponents and getChildObjects; it starts empty
     * and is filled by callers.
     */
    List<MrmMatchRuleComponent> components = new ArrayList<MrmMatchRuleComponent>();

    public DataObject getDataObject ()
    {
        return matchRule;
    }

    public void setDataObject (DataObject dataObject)
    {
        matchRule = (ReposMatchRuleDataObject) dataObject;
    }

    public ReposMatchRuleDataObject getMatchRule ()
    {
        return matchRule;
    }

    public void setMatchRule(ReposMatchRuleDataObject matchRule)
    {
        this.matchRule = matchRule;
    }

    public List<MrmMatchRuleComponent> getComponents()
    {
        return components;
    }

    public String getRowid()
    {
        return matchRule.getMatchRuleRowId();
    }

    public boolean isFuzzy ()
    {
        // A missing exact indicator counts as fuzzy: null gives true, TRUE gives false and FALSE
        // gives true.
        Boolean b = matchRule.getExactRuleIndicator();
        if ( b == null ) {
            return true;
        } else {
            return !b.booleanValue();
        }
    }

    public String getName ()
    {
        // The name is the rule number as a string, for example rule number 3 gives "3"; a null
        // rule number falls back to "1".
        if ( getMatchRule().getRuleNumber() != null ) {
            return getMatchRule().getRuleNumber().toString();
        } else {
            return "1";
        }
    }

    public String[] getGlobalUid (MrmRepository repository)
    {
        // The set row id is trimmed before the lookup; if no rule set is found the rule has no
        // global uid.
        MrmMatchRuleSet ruleSet = repository.findMatchRuleSetById(getMatchRule().getMatchRuleSetRowId().trim());
        if ( ruleSet == null ) {
            return null;
        }

        String[] parentPath = getGlobalUid(repository, repository.findTableById(ruleSet.getMatchRuleSet().getTableRowId()));
        // Built from the table's path by adding "Match/Merge Setup", then the pair "Match Rule
        // Sets" and the set name, then the pair "Match Rules" and this rule's name.
        String[] path = GlobalUidUtil.makeUid(parentPath, "Match/Merge Setup");
        path = appendGlobalUid(path, "Match Rule Sets", ruleSet.getName());
        path = appendGlobalUid(path, "Match Rules", getName());
        return path;
    }

    public QuanotroObjectType getQuanotroObjectType (MrmRepository repository)
    {
        return QuanotroObjectType.MATCH_RULE;
    }

    public String getQuanotroObjectName (MrmRepository repository)
    {
        // Combines the rule set's object name with the rule number's string form, read directly
        // from the data object rather than through getName.
        MrmMatchRuleSet ruleSet = repository.findMatchRuleSetById(getMatchRule().getMatchRuleSetRowId().trim());
        return QuanotroObjectType.makeQuanotroObjectName(ruleSet.getQuanotroObjectName(repository),
                                                         getMatchRule().getRuleNumber().toString());
    }

    public Collection getChildObjects()
    {
        return components;
    }
    
    protected void attach (MrmRepository repos)
    {
    }

    protected void detach ()
    {
    }

}
