/*
 * Represents one component of a match rule, identified by the match column it uses. It is a child
 * object rather than a HubObject, so it reaches the path helpers through HubObject's static
 * methods. To build its global uid it walks up through the repository from its match rule to the
 * rule set and then the table, and ends the path with the rule's name and its match column's name.
 */
package com.quanotro.mrm.repository.beans.schema;

import com.torsanor.cmx.server.datalayer.access.DataObject;
import com.torsanor.cmx.server.datalayer.access.ReposMatchRuleComponentDataObject;
import com.quanotro.mrm.repository.util.GlobalUidUtil;

/**
 * Business object class for match rule components.
 */
public class MrmMatchRuleComponent implements HubChildObject,
                                              GlobalUidProvider,
                                              DataObjectProvider
{
    ReposMatchRuleComponentDataObject ruleComponent;

    public DataObject getDataObject ()
    {
        return ruleComponent;
    }

    public void setDataObject (DataObject dataObject)
    {
        ruleComponent = (ReposMatchRuleComponentDataObject) dataObject;
    }

    public ReposMatchRuleComponentDataObject getRuleComponent ()
    {
        return ruleComponent;
    }

    public void setRuleComponent(ReposMatchRuleComponentDataObject ruleComponent)
    {
        this.ruleComponent = ruleComponent;
    }

    public String getMatchColumnId ()
    {
        String matchColumnId = ruleComponent.getMatchColumnRowId();
        // Trims the match column row id but passes null through unchanged.
        return matchColumnId != null ? matchColumnId.trim() : null;
    }

    public String getName ()
    {
        // Returns the raw, untrimmed match column row id; the overload taking a repository returns
        // the column's display name instead.
        return getRuleComponent().getMatchColumnRowId();
    }

    public String getName (MrmRepository repository)
    {
        // Looks the match column up by the trimmed id and returns its name.
        return repository.findMatchColumnById(getMatchColumnId()).getName();
    }

    public String[] getGlobalUid (MrmRepository repository)
    {
        MrmMatchRule matchRule = repository.findMatchRuleById(getRuleComponent().getMatchRuleRowId().trim());
        // If the owning match rule cannot be found the component has no global uid.
        if ( matchRule == null ) {
            return null;
        }

        MrmMatchRuleSet ruleSet = repository.findMatchRuleSetById(matchRule.getMatchRule().getMatchRuleSetRowId().trim());
        String[] parentPath = HubObject.getGlobalUid(repository, repository.findTableById(ruleSet.getMatchRuleSet().getTableRowId()));
        // Mirrors MrmMatchRule.getGlobalUid up to the rule set, then the last append puts the
        // rule's name and this component's column name under "Match Rules".
        String[] path = GlobalUidUtil.makeUid(parentPath, "Match/Merge Setup");
        path = HubObject.appendGlobalUid(path, "Match Rule Sets", ruleSet.getName());
        path = HubObject.appendGlobalUid(path, "Match Rules", matchRule.getName(), getName(repository));
        return path;
    }

}
