package com.torsanor.cmx.server.datalayer.repository.match;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.ConnectionDataDetails;
import com.torsanor.cmx.server.datalayer.ConvertableDataObject;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.DataObjectType;
import com.torsanor.cmx.server.datalayer.access.ReposMatchRuleComponentDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposMatchRuleDataObject;
import com.torsanor.cmx.server.datalayer.access.queries.match.QueryCriteriaMatchForTable;
import com.torsanor.cmx.server.datalayer.access.queries.match.QueryCriteriaMatchRuleComponentsForMatchRules;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.ReposObject;
import com.torsanor.cmx.server.datalayer.repository.ReposObjectControlAdapter;
import com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject;
import com.torsanor.cmx.server.datalayer.repository.table.ReposMatchingTable;
import com.quanotro.mrm.repository.beans.schema.HubObject;
import com.quanotro.mrm.repository.beans.schema.MrmMatchRule;
import com.quanotro.mrm.repository.beans.schema.MrmMatchRuleSet;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.runtime.changes.ChangeUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * This class represents match rules for MRM match tables.
 */
public class ReposMatchRule extends ReposObjectControlAdapter implements ReposObject, Serializable, ConvertableDataObject
{

    private ReposMatchRuleDataObject matchRuleDataObject;
    private ReposMatchingTable owningTable = null;
    private ReposMatchRuleSet matchRuleSet;
    private List<ReposMatchRuleComponent> matchRuleComponents = Collections.synchronizedList(new ArrayList<ReposMatchRuleComponent>());
    private List<ReposMatchRuleComponent> deletedMatchRuleComponents = Collections.synchronizedList(new ArrayList<ReposMatchRuleComponent>());

    /*
     * Set when the rule number has been changed by moving this rule (or the rule
     * it was swapped with) in the number sequence.
     */
    public boolean isRuleNumberChanged = false;
    
    private static final Logger LOGGER = Logger.getLogger(ReposMatchRule.class);

    /**
     * Constructor.
     */
    public ReposMatchRule()
    {
    }

    /**
     * Constructor.
     * @param matchRuleDataObject the MatchRuleDataObject representing this rule.
     * @param owningTable the owning table.
     */
    ReposMatchRule(ReposMatchRuleDataObject matchRuleDataObject, ReposMatchingTable owningTable)
    {
        this.matchRuleDataObject = matchRuleDataObject;
        this.owningTable = owningTable;
    }

    /**
     * Creates a match rule data object for the specified matching table.
     * @param matchingTable the matching table.
     * @param ruleSet the rule set the match rule belongs to.
     * @return the match rule data object.
     */
    private static ReposMatchRuleDataObject createMatchRuleDataObject(ReposMatchingTable matchingTable, ReposMatchRuleSet ruleSet) throws DataAccessException
    {
        ReposBaseObject baseObject = (ReposBaseObject) matchingTable.getParentTable();

        // Fresh data object with initial values. The match-for id is the parent table's key, not
        // the matching table's.
        ReposMatchRuleDataObject matchRuleDataObject = new DataAccessManager().createDataObject(DataObjectType.MATCH_RULE);
        matchRuleDataObject.setToInitialValues();
        matchRuleDataObject.setMatchForTableRowId(matchingTable.getParentTable().getPrimaryKey());
        matchRuleDataObject.setMatchRuleSetRowId(ruleSet.getPrimaryKey());
        // The exact-rule indicator is copied from the base object.
        matchRuleDataObject.setExactRuleIndicator(baseObject.isExactMatch());
        return matchRuleDataObject;
    }

    /**
     * Moves the rule one position up (-1) or down (1) in the number sequence.
     * @throws ReposException
     */
    private void moveInNumberSequence(int movementDelta) throws ReposException
    {
        if (movementDelta != -1 && movementDelta != 1)
        {
            throw new IllegalArgumentException("The movement delta for changing the sequence is invalid.");
        }

        // Rule numbers are taken to run from 1 up to the size of the rule set. Moving the first
        // rule up, or the last rule down, is a no-op. For example, with 5 rules, moving rule 5
        // down changes nothing.
        if ((movementDelta == -1 && getRuleNumber() == 1) ||
                (movementDelta == 1 && getRuleNumber() == (this.matchRuleSet.getMatchRules().size())))
        {
            return; // rule already first or last in number sequence - nothing to do
        }

        ReposMatchRule ruleToSwapWith = null;
        for (Iterator iterator = this.matchRuleSet.getMatchRules().iterator(); iterator.hasNext();)
        {
            ReposMatchRule matchRule = (ReposMatchRule) iterator.next();
            if (matchRule.getRuleNumber() == getRuleNumber() + movementDelta)
            {
                ruleToSwapWith = matchRule;
                break;
            }
        }

        // If no rule holds the neighbouring number, for instance because of a gap in the sequence,
        // this rule still takes the new number. The result can be two rules with the same number.
        if (ruleToSwapWith != null)
        {
            // The neighbour takes this rule's old number before this rule's number changes. Doing
            // it the other way round would make both rules read the new number.
            ruleToSwapWith.setRuleNumber(getRuleNumber());
            ruleToSwapWith.isRuleNumberChanged = true;        
        }

        setRuleNumber(getRuleNumber() + movementDelta);

        // Re-sort after the swap so the rule set's list order follows the new numbers.
        this.matchRuleSet.sortMatchRulesByDisplaySequence();
        isRuleNumberChanged = true;        
    }

    /**
     * Returns the MatchRule data object.
     * @return the MatchRule data object.
     */
    private ReposMatchRuleDataObject getMetaData()
    {
        return this.matchRuleDataObject;
    }

    /**
     * Sets the match rule data object as a new object.
     */
    public void setMetadataAsNew()
    {
        // The data object is replaced by a copy marked as new, so the next commit inserts a row
        // rather than updating one.
        this.matchRuleDataObject = (ReposMatchRuleDataObject) matchRuleDataObject.duplicateAsNew();
    }

    /**
     * Returns the primary key for this object.
     * @return the primary key.
     */
    @Override
    public String getPrimaryKey()
    {
        return getMetaData().getPrimaryKey();
    }

    /**
     * Duplicates this repository object.
     *
     * @return The repository object.
     */
    @Override
    public ReposObject duplicate()
    {
        ReposMatchRule matchRuleCopy = new ReposMatchRule();
        matchRuleCopy.owningTable = this.owningTable;
        // The copy shares the owning table but leaves the rule set unset. Its components are
        // duplicated and pointed at the copy.
        matchRuleCopy.matchRuleDataObject = (ReposMatchRuleDataObject) this.matchRuleDataObject.duplicate();

        for (Iterator iterator = this.matchRuleComponents.iterator(); iterator.hasNext();)
        {
            ReposMatchRuleComponent matchRuleComponent = (ReposMatchRuleComponent) iterator.next();
            ReposMatchRuleComponent matchRuleComponentCopy = (ReposMatchRuleComponent) matchRuleComponent.duplicate();
            matchRuleComponentCopy.setMatchRule(matchRuleCopy);
            matchRuleCopy.matchRuleComponents.add(matchRuleComponentCopy);
        }

        return matchRuleCopy;
    }

    /**
     * Commits this MatchRule to the database.
     *
     * @param connectionData the connection details to the appropriate database.
     *
     * @throws ReposException if there is a problem committing the match rule.
     */
    @Override
    public void commit(ConnectionData connectionData) throws ReposException
    {
        LOGGER.debug("Committing match rule");
        oldCommitWarning(connectionData);

        try
        {
            ((ConnectionDataDetails) connectionData).startSingleTransaction();

            DataAccessManager dataAccessManager = new DataAccessManager(connectionData);

            try
            {
                if (isNewObject())
                {
                    // The rule row is written first. A new rule's primary key, read on the next
                    // line, is then passed to each component as its parent id.
                    dataAccessManager.commit(this.matchRuleDataObject);

                    String ruleRowId = this.matchRuleDataObject.getPrimaryKey();
                    for (Iterator iterator = this.matchRuleComponents.iterator(); iterator.hasNext();)
                    {
                        ReposMatchRuleComponent matchRuleComponent = (ReposMatchRuleComponent) iterator.next();
                        matchRuleComponent.setMatchRuleRowId(ruleRowId);
                        matchRuleComponent.commit(connectionData);
                    }

                    // The new flag is cleared only after every component commits. If a component
                    // fails, the rule still counts as new on the next attempt.
                    clearNewObjectFlag();
                }
                else
                {
                    dataAccessManager.commit(this.matchRuleDataObject);

                    for (Iterator iterator = this.matchRuleComponents.iterator(); iterator.hasNext();)
                    {
                        ReposMatchRuleComponent matchRuleComponent = (ReposMatchRuleComponent) iterator.next();
                        matchRuleComponent.commit(connectionData);
                    }

                    // Deleted components are removed only on the update path. A new rule cannot
                    // have persisted components.
                    for (Iterator iterator = this.deletedMatchRuleComponents.iterator(); iterator.hasNext();)
                    {
                        ReposMatchRuleComponent matchRuleComponent = (ReposMatchRuleComponent) iterator.next();
                        matchRuleComponent.delete(connectionData);
                    }
                }
            }
            finally
            {
                ((ConnectionDataDetails) connectionData).endSingleTransaction();
            }

            // The deleted list is cleared only after the transaction ends without a
            // DataAccessException, so a failed commit retries the deletions.
            this.deletedMatchRuleComponents.clear();
        }
        catch (DataAccessException e)
        {
            throw new ReposException(e, "Unable to commit match rule due to data access exception.", LOGGER);
        }
    }

    @Override
    public HubObject getHubObject(MrmRepository repository)
    {
        MrmMatchRule mrmMatchRule = (MrmMatchRule) createMrmObject(this.matchRuleDataObject);
        // New rules get their row id here, not from the database. The id must be set before the
        // components below copy it as their parent id.
        if (this.matchRuleDataObject.isNew())
        {
            this.matchRuleDataObject.setPrimaryKey(ChangeUtil.generateNewRowId());
            // A new rule is added to its rule set in the repository. A rule set id that cannot be
            // found gives null and fails on the add.
            MrmMatchRuleSet mrmRuleSet = repository.findMatchRuleSetById(this.matchRuleDataObject.getMatchRuleSetRowId());
            mrmRuleSet.getRules().add(mrmMatchRule);

            for (ReposMatchRuleComponent ruleComponent : this.matchRuleComponents)
            {
                ruleComponent.setMatchRuleRowId(this.matchRuleDataObject.getPrimaryKey());
            }
        }
        else
        {
            // An existing rule's components are cleared in the repository. The component commits
            // in the repository-based commit then add them back.
            mrmMatchRule.getComponents().clear();
        }

        return mrmMatchRule;
    }

    @Override
    public void commit(ConnectionData connectionData, MrmRepository repository) throws ReposException
    {
        LOGGER.debug("Committing match rule");

        HubObject hubObject = getHubObject(repository);

        // New rules were already added to the repository in getHubObject, so only the flag is
        // cleared here. Existing rules are updated, and their removed components deleted, before
        // the current components are committed.
        if (isNewObject())
        {
            clearNewObjectFlag();
        }
        else
        {
            updateReposObject(repository, hubObject);

            for (ReposMatchRuleComponent matchRuleComponent : this.deletedMatchRuleComponents)
            {
                matchRuleComponent.delete(connectionData, repository);
            }
        }

        for (ReposMatchRuleComponent matchRuleComponent : this.matchRuleComponents)
        {
            matchRuleComponent.commit(connectionData, repository);
        }
    }

    /**
     * Deletes this MatchRule from the database.
     *
     * @param connectionData the connection details to the appropriate database.
     *
     * @throws ReposException if there is a problem committing the data object.
     */
    @Override
    public void delete(ConnectionData connectionData) throws ReposException
    {
        LOGGER.debug("Deleting match rule");
        oldCommitWarning(connectionData);

        try
        {
            DataAccessManager dataAccessManager = new DataAccessManager(connectionData);

            // Only the rule row is marked deleted. Components are not deleted here.
            this.matchRuleDataObject.markAsDeleted();
            dataAccessManager.commit(this.matchRuleDataObject);
        }
        catch (DataAccessException e)
        {
            // The cause exception is not passed on, unlike in commit.
            throw new ReposException("Unable to delete match rule due to data access exception.", LOGGER);
        }
    }

    @Override
    public void delete(ConnectionData connectionData, MrmRepository repository) throws ReposException
    {
        HubObject changedHubObject = getHubObject(repository);
        deleteReposObject(repository, changedHubObject);
    }

    /**
     * This method is a stub and always returns null.
     * @param targetDocument the W3C Document that elements are created within.
     *
     * @return null.
     */
    @Override
    public Element toXml(Document targetDocument)
    {
        return null;
    }

    /**
     * This method is a stub and does nothing.
     * @param xmlElement The element describing the MatchRule
     *
     */
    @Override
    public void fromXml(Element xmlElement)
    {
        //nothing currently to be done
    }

    /**
     * Checks to see if this object is equal to the specified object. An object is equal if they both have the same
     * primary key values.
     * @param obj the object to be compared to this object.
     * @return true if the specified object is equal to this object, false otherwise.
     */
    @Override
    public boolean equals(Object obj)
    {
        if (!(obj instanceof ReposMatchRule))
        {
            return false;
        }

        ReposMatchRule matchRule = (ReposMatchRule) obj;
        // Two rules with primary keys are equal when the keys are equal. If either key is null,
        // only the same instance is equal. This stays consistent with hashCode, which returns 0
        // for a null key.
        if (matchRule.getPrimaryKey() != null && this.getPrimaryKey() != null)
        {
            return matchRule.getPrimaryKey().equals(this.getPrimaryKey());
        }
        else
        {
            return matchRule == this;
        }

    }

    @Override
    public int hashCode()
    {
        return getPrimaryKey() == null ? 0 : getPrimaryKey().hashCode();
    }

    /**
     * Returns the owning table for this match rule.
     * @return The owning table.
     */
    public ReposMatchingTable getOwningTable()
    {
        return this.owningTable;
    }

    public ReposMatchRuleSet getReposMatchRuleSet()
    {
        return this.matchRuleSet;
    }

    public void setReposMatchRuleSet(ReposMatchRuleSet matchRuleSet)
    {
        this.matchRuleSet = matchRuleSet;
    }

    public void setRuleNumber(int ruleNumber)
    {
        getMetaData().setRuleNumber(ruleNumber);
    }

    /**
     * Returns the RULE_NUMBER database field
     * @return the rule number
     */
    public int getRuleNumber()
    {
        return getMetaData().getRuleNumber();
    }
    
    /**
     * Returns the MATCH_RULESET_RID database field
     * @return the MATCH_RULESET_RID
     */
    public String getMatchRuleSetRowId()
    {
        return getMetaData().getMatchRuleSetRowId();
    }
    
    /**
     * Sets the MATCH_RULESET_RID database field
     * @param rowId the MATCH_RULESET_RID
     */
    public void setMatchRuleSetRowId(String rowId)
    {
        getMetaData().setMatchRuleSetRowId(rowId);
    }    

    public String getMatchPurpose()
    {
    	return getMetaData().getMatchPurpose();
    }
    
    public void setMatchPurpose(String purpose)
    {
    	getMetaData().setMatchPurpose(purpose);
    }
    
    public String getMatchLevel()
    {
    	return getMetaData().getMatchLevel();
    }
    
    public void setMatchLevel(String level)
    {
    	getMetaData().setMatchLevel(level);
    }

    public Integer getGeocodeRadius()
    {
    	return getMetaData().getGeocodeRadius();
    }
    
    public void setGeocodeRadius(Integer radius)
    {
    	getMetaData().setGeocodeRadius(radius);
    }

    public String getMatchOptions()
    {
    	return getMetaData().getMatchOptions();
    }
    
    public void setMatchOptions(String options)
    {
    	getMetaData().setMatchOptions(options);
    }
    
    public String getMatchthresholdAdjust()
    {
    	int adjustment = getMetaData().getRuleAcceptLimitAdjustment();
    	// Zero maps to null. Positive values get an explicit sign, for example 5 becomes "+5" and
    	// -3 stays "-3".
    	if (adjustment == 0) {
    		return null;
    	} else if (adjustment > 0) {
    		return "+" + adjustment;
    	} else
    	{
    		return String.valueOf(adjustment);
    	}
    }
    
    public void setMatchthresholdAdjust(Integer level)
    {
    	getMetaData().setRuleAcceptLimitAdjustment(level);
    }
    
    public boolean isExactMatchRule()
    {
    	return getMetaData().getExactRuleIndicator();
    }
    
    public void setExactMatchRule(boolean flag)
    {
    	getMetaData().setExactRuleIndicator(flag);
        // Changing the exact-match flag always clears the purpose and level, even when the flag is
        // unchanged.
        getMetaData().setMatchPurpose(null);
        getMetaData().setMatchLevel(null);
    }

    public String getExactMatchPackageId()
    {
    	return getMetaData().getExactRuleRowIdMatchPackage();
    }
    
    public void setExactMatchPackageId(String id)
    {
    	getMetaData().setExactRuleRowIdMatchPackage(id);
    }
    
    
    public void enableAutoMerge(boolean enable) {
        // Stored as 1 or 0. Only the value 1 reads back as enabled.
        getMetaData().setAutoMergeIndicator(enable ? 1 : 0);
    }
    
    public boolean isAutoMergeEnabled() {
        return getMetaData().getAutoMergeIndicator() == 1;
    }
    
    public int getAcceptLimitAdjustment() {
        return getMetaData().getRuleAcceptLimitAdjustment();
    }
    
    public void setAcceptLimitAdjustment(int limit) {
        getMetaData().setRuleAcceptLimitAdjustment(limit);
    }

    
    /**
     * Returns a list of the MtchRuleComponent associated with this match rule.
     * @return the list of rule components.
     */
    public List<ReposMatchRuleComponent> getMatchRuleComponents()
    {
        return this.matchRuleComponents;
    }

    /**
     * Adds a MatchRuleComponent to this rule based on the specified match column.
     * @param matchColumn the match column to create the component from.
     * @return the created ReposMatchRuleComponent.
     * @throws ReposException if there is a problem creating the component.
     */
    public ReposMatchRuleComponent addMatchRuleComponent(ReposMatchColumn matchColumn) throws ReposException
    {
        try
        {
            ReposMatchRuleComponent component = ReposMatchRuleComponent.createMatchRuleComponent(this, matchColumn.getPrimaryKey());
            this.matchRuleComponents.add(component);
            return component;
        }
        catch (DataAccessException e)
        {
            throw new ReposException(e, "Unable to add a match rule component due data access error.", LOGGER);
        }
    }

    /**
     * Deletes the specified component from the match rule.
     * @param component the component to be deleted.
     */
    public void deleteMatchRuleComponent(ReposMatchRuleComponent component)
    {
        for (Iterator iterator = this.matchRuleComponents.iterator(); iterator.hasNext();)
        {
            ReposMatchRuleComponent component2 = (ReposMatchRuleComponent) iterator.next();
            // Components are matched by trimmed match column id, not by identity. Every component
            // on the same column is removed and queued for deletion. A null column id throws.
            if (component2.getMatchColumnRowId().trim().equals(component.getMatchColumnRowId().trim()))
            {
                iterator.remove();
                this.deletedMatchRuleComponents.add(component2);
            }
        }
    }

    /**
     * Removes the components whose match column no longer exists in the specified table.
     * @param matchingTable the owning table.
     */
    public void updateMatchRule(ReposMatchingTable matchingTable)
    {
        for (Iterator iterator = this.matchRuleComponents.iterator(); iterator.hasNext();)
        {
            ReposMatchRuleComponent component = (ReposMatchRuleComponent) iterator.next();

            ReposMatchColumn matchColumn = matchingTable.getMatchColumnByRowId(component.getMatchColumnRowId());
            if (matchColumn == null)
            {
                // Components whose match column is no longer in the table are queued for deletion
                // at the next commit.
                this.deletedMatchRuleComponents.add(component);
                iterator.remove();
            }
        }
    }

    /**
     * Sets the owning table for this rule.
     * @param owningTable the owning table.
     * @throws ReposException if there is a problem setting the owning table.
     */
    public void setOwningTable(ReposMatchingTable owningTable) throws ReposException
    {
        // Only the table this rule was created for, matched by its parent's key against the
        // trimmed stored key, may be set again. This re-attaches the reference and never moves the
        // rule to another table.
        if (!owningTable.getParentTable().getPrimaryKey().equals(this.getMetaData().getMatchForTableRowId().trim()))
        {
            throw new ReposException("Cannot reset owning table to " + owningTable.getPhysicalName() + " as it is not this rule's owning table.");
        }
        this.owningTable = owningTable;
    }

    /**
     * Moves the rule up one position in the number sequence.
     * @throws ReposException
     */
    public void moveUpInSequence() throws ReposException
    {
        moveInNumberSequence(-1);
    }

    /**
     * Moves the rule down one position in the number sequence.
     * @throws ReposException
     */
    public void moveDownInSequence() throws ReposException
    {
        moveInNumberSequence(1);
    }

    /**
     * Does this rule contain a match column that match type is fuzzy.
     * @return true if there is at least one column will fuzzy match type.
     */
    public boolean containsFuzzyColumn()
    {
        for (Iterator<ReposMatchRuleComponent> iterator = this.matchRuleComponents.iterator(); iterator.hasNext();)
        {
            ReposMatchRuleComponent component = iterator.next();
            // Components whose column cannot be found in the owning table are skipped, not counted
            // as fuzzy. The owning table must be set, or this throws.
            ReposMatchColumn matchColumn = this.owningTable.getMatchColumnByRowId(component.getMatchColumnRowId());
            if (matchColumn != null && matchColumn.isFuzzyColumn())
            {
                return true;
            }

        }

        return false;
    }

    /**
     * Loads the match rules for the specified table.
     * @param connectionData the connection details to the appropriate database.
     * @param baseObject the base object to get the match rules for. The owning table will be the match table associated with the base object.
     * @return the list of match rules.
     * @throws ReposException if there is a problem loading the match rules.
     */
    public static List getMatchRules(ConnectionData connectionData, ReposBaseObject baseObject) throws ReposException
    {
        List<ReposMatchRule> matchRules = new ArrayList<ReposMatchRule>();
        try
        {
            DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
            QueryCriteriaMatchForTable queryCriteria = new QueryCriteriaMatchForTable(baseObject.getPrimaryKey());
            List<ReposMatchRuleDataObject> matchRuleDataObjects = dataAccessManager.loadDataObjects(DataObjectType.MATCH_RULE, queryCriteria);

            for (Iterator<ReposMatchRuleDataObject> iterator = matchRuleDataObjects.iterator(); iterator.hasNext();)
            {
                ReposMatchRuleDataObject matchRuleDataObject = iterator.next();

                // Each loaded rule is marked as not new and collected for the caller.
                ReposMatchRule matchRule = new ReposMatchRule();
                matchRule.clearNewObjectFlag();
                matchRule.matchRuleDataObject = matchRuleDataObject;
                matchRule.owningTable = baseObject.getMatchingTable();
                matchRules.add(matchRule);
            }

        }
        catch (DataAccessException e)
        {
            throw new ReposException(e, "Unable to get match rules to due data access error.", LOGGER);
        }
        return matchRules;
    }

    /**
     * Loads the components for the specified match rules.
     * @param connectionData the connection details to the appropriate database.
     * @param rules the list of MtchRule objects.
     * @throws ReposException if there is problem loading the rule components.
     */
    @SuppressWarnings("rawtypes")
	public static void loadMatchRuleComponents(ConnectionData connectionData, List<ReposMatchRule> rules) throws ReposException
    {
        // An empty list returns at once, without querying with no ids.
        if (rules.size() == 0)
        {
            return;
        }

        try
        {
            DataAccessManager dataAccessManager = new DataAccessManager(connectionData);

            Map<String, ReposMatchRule> ruleMap = new HashMap<String, ReposMatchRule>();
            String[] rowIds = new String[rules.size()];

            for (int i = 0; i < rules.size(); i++)
            {
                ReposMatchRule rule = rules.get(i);
                rowIds[i] = rule.getPrimaryKey();
                // Keys are trimmed here and also at the lookup below, so padded row ids still
                // match. The rowIds array keeps the untrimmed keys for the query.
                ruleMap.put(rule.getPrimaryKey().trim(), rule);
                // This replaces the synchronized list with a plain ArrayList. Any components
                // already held, and the list's thread safety, are dropped on load.
                rule.matchRuleComponents = new ArrayList<ReposMatchRuleComponent>();
            }

            QueryCriteriaMatchRuleComponentsForMatchRules queryCriteria = new QueryCriteriaMatchRuleComponentsForMatchRules(rowIds);
            List matchRuleComponentDataObjects = dataAccessManager.loadDataObjects(DataObjectType.MATCH_RULE_COMPONENT, queryCriteria);

            for (Iterator j = matchRuleComponentDataObjects.iterator(); j.hasNext();)
            {
                ReposMatchRuleComponentDataObject ruleComponentDataObject = (ReposMatchRuleComponentDataObject) j.next();
                String ruleId = ruleComponentDataObject.getMatchRuleRowId().trim();
                // If a component names a rule that is not in the list, the lookup gives null and
                // the add below throws NullPointerException.
                ReposMatchRule rule = ruleMap.get(ruleId);

                ReposMatchRuleComponent ruleComponent = new ReposMatchRuleComponent(ruleComponentDataObject);
                ruleComponent.setMatchRule(rule);

                rule.matchRuleComponents.add(ruleComponent);
            }

        }
        catch (DataAccessException e)
        {
            throw new ReposException(e, "Unable to get match rules to due data access error.", LOGGER);
        }
    }

    /**
     * No longer loads anything; only logs the number of specified rules.
     * @param rules the list of rules.
     * @throws ReposException never thrown.
     */
    @Deprecated
    public static void loadMatchRuleMtips(List<ReposMatchRule> rules) throws ReposException
    {
        LOGGER.debug(rules.size());
    }

    /**
     * Creates and returns a new ReposMatchRule instance and its associated data objects. Note that the match rule
     * generated is only an in memory request and is not committed to the database.
     * @param matchingTable the match table (strip table) that the match rule is to be created for.
     * @param ruleSet the rule set the match rule belongs to.
     * @return the created match rule object.
     * @throws ReposException if the matching table has no match columns or the data object cannot be created.
     */
    public static ReposMatchRule createMatchRuleForMatchingTable(ReposMatchingTable matchingTable, ReposMatchRuleSet ruleSet) throws ReposException
    {
        List columnsToBeAddedToRule = matchingTable.getMatchColumnsToBeUsedInOwningTableRules();
        // A rule can only be created when the table has match columns to use in rules. Even then,
        // no components are added here.
        if (columnsToBeAddedToRule.isEmpty())
        {
            throw new ReposException("Unable to create match rule as matching (strip) table " + matchingTable.getPhysicalName() + " has no match columns.", LOGGER);
        }

        try
        {
            ReposMatchRule matchRule = new ReposMatchRule();
            matchRule.owningTable = matchingTable;
            matchRule.matchRuleSet = ruleSet;
            // The rule is marked new so that commit inserts it and its components.
            matchRule.flagAsNewObject();
            matchRule.matchRuleDataObject = createMatchRuleDataObject(matchingTable, ruleSet);

            return matchRule;
        }
        catch (DataAccessException e)
        {
            throw new ReposException("Unable to create match rule due to problem creating data objects.", LOGGER);
        }
    }

    /**
     * Deletes the specified list of match rules from the database.
     * @param connectionData the connection details to the appropriate database.
     * @param matchRules the list of match rules to be deleted.
     * @throws ReposException if there is a problem deleting the match rules.
     */
    public static void deleteMatchRules(ConnectionData connectionData, List<ReposMatchRule> matchRules) throws ReposException
    {
        // A null or empty list is a no-op. Otherwise all deletions run inside a single
        // transaction.
        if (matchRules == null || matchRules.isEmpty())
        {
            return;
        }

        try
        {
            ((ConnectionDataDetails) connectionData).startSingleTransaction();
            try
            {
                for (Iterator<ReposMatchRule> iterator = matchRules.iterator(); iterator.hasNext();)
                {
                    ReposMatchRule matchRule = iterator.next();
                    matchRule.delete(connectionData);
                }
            }
            finally
            {
                ((ConnectionDataDetails) connectionData).endSingleTransaction();
            }
        }
        catch (DataAccessException e)
        {
            throw new ReposException("Unable to commit match rules due to data access error.", LOGGER);
        }
    }

    /**
     * Commits the specified list of match rules to the database.
     * @param connectionData the connection details to the appropriate database.
     * @param matchRules the list of match rules to be committed.
     * @throws ReposException if there is a problem committing the match rules.
     */
    public static void commitMatchRules(ConnectionData connectionData, List matchRules) throws ReposException
    {
        if (matchRules == null || matchRules.isEmpty())
        {
            return;
        }

        try
        {
            ((ConnectionDataDetails) connectionData).startSingleTransaction();
            try
            {
                // first shift all rule numbers out of the normal range, then shift them back, so that
                // rules which swapped numbers never clash with each other while being committed
                for (Iterator iterator = matchRules.iterator(); iterator.hasNext();)
                {
                    ReposMatchRule matchRule = (ReposMatchRule) iterator.next();
                    // Shift every rule number up by 1000 before committing. Two rules that swapped
                    // places, say 3 and 4, become 1003 and 1004 on this pass. They go back to 3
                    // and 4 on the next pass, so no two rows share a number at any point
                    // mid-commit. This only works while every rule number stays below 1000.
                    matchRule.setRuleNumber(matchRule.getRuleNumber() + 1000);
                    matchRule.commit(connectionData);
                }

                for (Iterator iterator = matchRules.iterator(); iterator.hasNext();)
                {
                    ReposMatchRule matchRule = (ReposMatchRule) iterator.next();
                    // Second pass: undo the 1000 offset and commit again. Each rule is written
                    // twice per call. If the first pass throws, the in-memory numbers are left
                    // offset by 1000.
                    matchRule.setRuleNumber(matchRule.getRuleNumber() - 1000);
                    matchRule.commit(connectionData);
                }
            }
            finally
            {
                ((ConnectionDataDetails) connectionData).endSingleTransaction();
            }
        }
        catch (DataAccessException e)
        {
            throw new ReposException("Unable to commit match rules due to data access error.", LOGGER);
        }
    }

}
