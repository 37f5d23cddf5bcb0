/*
 * Holds one match rule set of a matching table: a backing data object, the ordered list of its
 * match rules, and the rules removed since the last commit. Changes are saved in one of two ways.
 * The single-argument commit and delete write straight to storage through DataAccessManager. The
 * repository overloads instead edit an in-memory MrmRepository model through HubObject conversion
 * and then recommit every rule. Static helpers load all sets of a table together with their rules
 * and components in batches, build a new set for a matching table, and commit or delete lists of
 * sets. setName records the name in force before the first rename, which the repository commit
 * then handles as a delete followed by a re-create.
 */
package com.torsanor.cmx.server.datalayer.repository.match;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.ConnectionDataDetails;
import com.torsanor.cmx.server.datalayer.ConvertableDataObject;
import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.DataObjectType;
import com.torsanor.cmx.server.datalayer.access.QueryCriteria;
import com.torsanor.cmx.server.datalayer.access.ReposMatchRuleDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposMatchRuleSetDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposTableDataObject;
import com.torsanor.cmx.server.datalayer.access.queries.match.QueryCriteriaMatchRuleSetByName;
import com.torsanor.cmx.server.datalayer.access.queries.match.QueryCriteriaMatchRuleSetForTable;
import com.torsanor.cmx.server.datalayer.access.queries.match.QueryCriteriaMatchRulesForMatchRuleSets;
import com.torsanor.cmx.server.datalayer.access.queries.newcleanse.QueryCriteriaByRowId;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.ReposObject;
import com.torsanor.cmx.server.datalayer.repository.ReposObjectControlAdapter;
import com.torsanor.cmx.server.datalayer.repository.ReposUtil;
import com.torsanor.cmx.server.datalayer.repository.security.ReposSamResource;
import com.torsanor.cmx.server.datalayer.repository.table.ReposMatchingTable;
import com.torsanor.cmx.server.datalayer.repository.table.ReposTable;
import com.torsanor.cmx.server.datalayer.repository.table.ReposTopObject;
import com.torsanor.util.BooleanUtil;
import com.quanotro.mrm.repository.analyzer.DependenceAnalyzer;
import com.quanotro.mrm.repository.beans.schema.HubObject;
import com.quanotro.mrm.repository.beans.schema.MrmBaseObject;
import com.quanotro.mrm.repository.beans.schema.MrmMatchRuleSet;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmSamResource;
import com.quanotro.mrm.repository.beans.schema.MrmTable;
import com.quanotro.mrm.repository.change.sam.SamUtil;
import com.quanotro.mrm.repository.runtime.changes.ChangeUtil;
import com.quanotro.mrm.repository.util.GlobalId;
import com.quanotro.mrm.repository.util.GlobalUidUtil;
import com.quanotro.sif.message.QuanotroObjectType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ReposMatchRuleSet extends ReposObjectControlAdapter implements ReposObject, Serializable,
        ConvertableDataObject {
    /**
     * Backing row that every getter and setter reads and writes through getMetaData; the no-arg
     * constructor leaves it null, so a set is usable only after a factory, loader or duplicate
     * assigns it.
     */
    private ReposMatchRuleSetDataObject matchRuleSetDataObject;
    /**
     * Matching table whose columns the rules refer to; assigned by the factory, the loader,
     * duplicate or setOwningTable.
     */
    private ReposMatchingTable owningTable = null;
    /**
     * Kept in rule-number order: addMatchRule numbers a new rule size+1 and deleteMatchRule
     * renumbers the remaining rules 1..n.
     */
    private List<ReposMatchRule> matchRules = new ArrayList<ReposMatchRule>();
    /**
     * Rules taken out by deleteMatchRule whose removal from storage or the model is still pending;
     * both commit paths empty it.
     */
    private List<ReposMatchRule> deletedMatchRules = new ArrayList<ReposMatchRule>();
    /**
     * Name held before the first setName since the last repository commit; a non-null value marks
     * a pending rename, which commit(connectionData, repository) carries out and then resets to
     * null.
     */
    private String originalName = null;
    private static final Logger LOGGER = Logger.getLogger(ReposMatchRuleSet.class);
    private static final AtomicLong temporaryRowIdSequence = new AtomicLong(System.currentTimeMillis());

    /**
     * Orders rules by ascending rule number, so every rule must have a non-null number or
     * compareTo throws NullPointerException.
     */
    private static final Comparator<ReposMatchRule> MATCH_RULE_COMPARATOR = new Comparator<ReposMatchRule>() {
        @Override
        public int compare(ReposMatchRule matchRule1, ReposMatchRule matchRule2) {
            Integer seq1 = matchRule1.getRuleNumber();
            Integer seq2 = matchRule2.getRuleNumber();
            return seq1.compareTo(seq2);
        }
    };

    /**
     * The row is linked to the primary key of the matching table's parent table, not to the
     * matching table itself, which is the key setOwningTable later checks against.
     */
    private static ReposMatchRuleSetDataObject createMatchRuleSetDataObject(ReposMatchingTable matchingTable)
            throws DataAccessException {
        ReposMatchRuleSetDataObject matchRuleSetDataObject = new DataAccessManager()
                .createDataObject(DataObjectType.MATCH_RULE_SET);
        matchRuleSetDataObject.setToInitialValues();
        matchRuleSetDataObject.setTableRowId(matchingTable.getParentTable().getPrimaryKey());
        // Temporary key so getPrimaryKey(), equals() and hashCode() work before the first commit;
        // it is replaced on commit. Each set takes the next value of a shared sequence, so sets
        // created in the same millisecond still get distinct keys.
        matchRuleSetDataObject.setMatchRuleSetRowId(String.valueOf(temporaryRowIdSequence.incrementAndGet()));
        return matchRuleSetDataObject;
    }

    private ReposMatchRuleSetDataObject getMetaData() {
        return matchRuleSetDataObject;
    }

    public ReposMatchRuleSet() {
    }

    /**
     * An uncommitted data object has no primary key yet, so the temporary row id assigned at
     * creation stands in; once committed, the stored key is returned.
     */
    public String getPrimaryKey() {
        if (matchRuleSetDataObject.getPrimaryKey() == null) {
            return matchRuleSetDataObject.getMatchRuleSetRowId();
        }
        return getMetaData().getPrimaryKey();
    }

    /**
     * The copy shares the owning table reference, while the data object and each rule are
     * duplicated and each rule copy is pointed at the new set; pending deletions and originalName
     * are not carried over, so the copy starts with neither.
     */
    public ReposObject duplicate() {
        ReposMatchRuleSet matchRuleSetCopy = new ReposMatchRuleSet();
        matchRuleSetCopy.owningTable = owningTable;
        matchRuleSetCopy.matchRuleSetDataObject = (ReposMatchRuleSetDataObject) matchRuleSetDataObject.duplicate();
        for (ReposMatchRule matchRule : matchRules) {
            ReposMatchRule matchRuleCopy = (ReposMatchRule) matchRule.duplicate();
            matchRuleCopy.setReposMatchRuleSet(matchRuleSetCopy);
            matchRuleSetCopy.matchRules.add(matchRuleCopy);
        }
        return matchRuleSetCopy;
    }

    /**
     * Writes the set and its rules straight to storage inside a single transaction that is always
     * ended in the finally block; a DataAccessException is rethrown as ReposException.
     */
    public void commit(ConnectionData connectionData) throws ReposException {
        LOGGER.debug("Committing match rule");
        oldCommitWarning(connectionData);
        try {
            ((ConnectionDataDetails) connectionData).startSingleTransaction();
            DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
            try {
                // Filter SQL is cleared whenever the filter indicator is off, so no SQL is stored
                // for an unfiltered set.
                if (!getFilterIndicator() && getFilterSql() != null) {
                    setFilterSql(null);
                }

                // The temporary row id is cleared so the insert assigns the real key, and each
                // rule receives that key before the rules are committed, since a rule row needs
                // its set's id.
                if (isNewObject()) {
                    this.matchRuleSetDataObject.setMatchRuleSetRowId(null);
                    dataAccessManager.commit(matchRuleSetDataObject);
                    String ruleSetRowId = this.matchRuleSetDataObject.getPrimaryKey();
                    for (ReposMatchRule matchRule : this.matchRules) {
                        matchRule.setMatchRuleSetRowId(ruleSetRowId);
                    }
                    ReposMatchRule.commitMatchRules(connectionData, this.matchRules);
                    // On the insert path, pending deletions are discarded rather than deleted from
                    // storage.
                    this.deletedMatchRules.clear();
                    clearNewObjectFlag();
                } else {
                    // The stored row is read before it is overwritten so the old name is still
                    // available for the security resource rename that follows.
                    ReposMatchRuleSetDataObject oldMatchRuleSet = dataAccessManager
                            .loadDataObject(DataObjectType.MATCH_RULE_SET,
                                    new QueryCriteriaByRowId("ROWID_MATCH_SET",
                                            this.matchRuleSetDataObject.getMatchRuleSetRowId()));
                    dataAccessManager.commit(matchRuleSetDataObject);
                    ReposMatchRule.commitMatchRules(connectionData, this.matchRules);
                    if (this.deletedMatchRules.size() > 0) {
                        ReposMatchRule.deleteMatchRules(connectionData, this.deletedMatchRules);
                        this.deletedMatchRules.clear();
                    }

                    // Security resource names are built from the parent table's physical name and
                    // the set name. The rename is requested on every update, even when the name
                    // did not change.
                    String parentName = getOwningTable().getParentTable().getPhysicalName();
                    String oldQuanotroName = QuanotroObjectType.makeQuanotroObjectName(parentName,
                            oldMatchRuleSet.getName());
                    String newQuanotroName = QuanotroObjectType.makeQuanotroObjectName(parentName,
                            this.matchRuleSetDataObject.getName());
                    ReposSamResource.renameSamResource(connectionData, QuanotroObjectType.MATCH_RULE_SET,
                            oldQuanotroName, newQuanotroName);
                }
            } finally {
                ((ConnectionDataDetails) connectionData).endSingleTransaction();
            }

        } catch (DataAccessException e) {
            throw new ReposException(e, "Unable to commit match rule due to data access exception.", LOGGER);
        }
    }

    /**
     * Converts the data object into a model object. For an object still new, it assigns a fresh
     * row id, gives that id to every rule, and adds the model object to its table's match rule
     * sets in the repository. Otherwise it empties the rule list of the converted object, and the
     * caller's recommit of every rule fills it again.
     */
    public HubObject getHubObject(MrmRepository repository) {
        MrmMatchRuleSet mrmRuleSet = (MrmMatchRuleSet) createMrmObject(matchRuleSetDataObject);
        if (this.matchRuleSetDataObject.isNew()) {
            matchRuleSetDataObject.setPrimaryKey(ChangeUtil.generateNewRowId());

            for (ReposMatchRule rule : matchRules) {
                rule.setMatchRuleSetRowId(matchRuleSetDataObject.getPrimaryKey());
            }
            MrmBaseObject mrmBaseObject = (MrmBaseObject) repository.findTableById(this.matchRuleSetDataObject
                    .getTableRowId());
            mrmBaseObject.getMatchRuleSets().add(mrmRuleSet);
        } else {
            mrmRuleSet.getRules().clear();
        }
        return mrmRuleSet;
    }

    /**
     * Applies the set to the repository model. A pending rename is carried out as
     * delete-then-recreate. Example: after setName("B") on set "A", originalName is "A". The
     * security resource for the table and "A" is looked up, "A" is deleted under its old name, and
     * the data object is duplicated as new under "B". If "A" had a security resource, one is
     * created for "B" at the end.
     */
    public void commit(ConnectionData connectionData, MrmRepository repository) throws ReposException {
        LOGGER.debug("Committing match rule set");

        boolean isSecureResource = false;

        if (originalName != null) {
            MrmTable baseObject = repository.findTableById(matchRuleSetDataObject.getTableRowId());
            MrmSamResource oldMrmSamResource = repository.findSamResourceByUid(QuanotroObjectType.MATCH_RULE_SET
                    .makeUid(baseObject.getName(),
                            originalName));
            // Only whether the old resource existed is kept, because the delete below removes it
            // from the model.
            isSecureResource = (oldMrmSamResource != null ? true : false);

            String newName = matchRuleSetDataObject.getName();
            // The old name is put back for the delete so the global uid and dependents it computes
            // match the object stored in the model.
            matchRuleSetDataObject.setName(originalName);
            delete(connectionData, repository);
            matchRuleSetDataObject.setName(newName);
            // duplicateAsNew makes getHubObject treat the set as new, which gives it a fresh row
            // id and adds it back to its table; the rules and components are flagged new to match.
            matchRuleSetDataObject = (ReposMatchRuleSetDataObject) matchRuleSetDataObject.duplicateAsNew();
            setProperty("is_new_repos_object", "true");
            for (ReposMatchRule rule : matchRules) {
                rule.setProperty("is_new_repos_object", "true");
                rule.setMetadataAsNew();
                for (ReposMatchRuleComponent component : rule.getMatchRuleComponents()) {
                    component.setProperty("is_new_repos_object", "true");
                    component.setMetadataAsNew();
                }
            }
            originalName = null;
        }

        if (!getFilterIndicator() && getFilterSql() != null) {
            setFilterSql(null);
        }

        // Called before the new-object check because for a new set it also assigns the key and
        // inserts the set into the model.
        HubObject hubObject = getHubObject(repository);
        if (isNewObject()) {
            deletedMatchRules.clear();
            clearNewObjectFlag();
        } else {
            // An existing set is updated in place, and then each rule removed since the last
            // commit is deleted from the model.
            updateReposObject(repository, hubObject);
            for (ReposMatchRule rule : deletedMatchRules) {
                rule.delete(connectionData, repository);
            }
            deletedMatchRules.clear();
        }

        // Every rule is rebuilt in the model. The model's rule list is emptied, and each rule is
        // flagged new and committed again in matchRules order, so its order and numbers follow the
        // in-memory list. isRuleNumberChanged is reset because the rule is recreated anyway.
        String ruleSetPk = matchRuleSetDataObject.getPrimaryKey();
        MrmMatchRuleSet matchRuleSet = repository.findMatchRuleSetById(ruleSetPk);
        if (matchRuleSet != null) {
            matchRuleSet.getRules().clear();
        }

        for (ReposMatchRule rule : matchRules) {
            rule.setProperty("is_new_repos_object", "true");
            rule.setMetadataAsNew();
            for (ReposMatchRuleComponent component : rule.getMatchRuleComponents()) {
                component.setProperty("is_new_repos_object", "true");
                component.setMetadataAsNew();
            }
            rule.isRuleNumberChanged = false;
        }

        for (ReposMatchRule rule : matchRules) {
            rule.commit(connectionData, repository);
        }

        if (isSecureResource) {
            try {
                // The new resource gets two freshly generated row ids and is added to the
                // repository's resource list.
                MrmSamResource newMrmSamResource = SamUtil.createResource(repository,
                        ChangeUtil.generateNewRowId(), ChangeUtil.generateNewRowId(), hubObject);
                repository.getSamResources().add(newMrmSamResource);
            } catch (DataAccessException e) {
            }
        }
    }

    /**
     * Marks only the set row as deleted and commits it; rules are not touched, and no transaction
     * is started here. deleteMatchRuleSets wraps calls in one.
     */
    public void delete(ConnectionData connectionData) throws ReposException {
        LOGGER.debug("Deleting match rule");
        oldCommitWarning(connectionData);
        try {
            DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
            matchRuleSetDataObject.markAsDeleted();
            dataAccessManager.commit(matchRuleSetDataObject);
        } catch (DataAccessException e) {
            throw new ReposException("Unable to delete match rule due to data access exception.", LOGGER);
        }
    }

    /**
     * Removes the set from the model: finds all dependents of the set's global uid with
     * DependenceAnalyzer and removes each, then deletes the set itself. With a rename pending, the
     * name is set back to originalName so the uid matches the stored object, and it stays that way
     * after the call.
     */
    public void delete(ConnectionData connectionData, MrmRepository repository) throws ReposException {
        if (this.originalName != null) {
            getMetaData().setName(this.originalName);
        }

        HubObject changedHubObject = getHubObject(repository);
        String[] guidUid = changedHubObject.getGlobalUid(repository);
        Set<GlobalId> set = new HashSet<GlobalId>();
        set.add(new GlobalId(guidUid));
        DependenceAnalyzer analyzer = new DependenceAnalyzer(repository);
        List<GlobalId> list = analyzer.findDependents(set);
        for (GlobalId globalId : list) {
            String[] guid = globalId.toArray();
            Object ho = repository.findObjectByGlobalUid(globalId.toArray());
            GlobalUidUtil.removeObject(ho, guid, repository);
        }

        deleteReposObject(repository, changedHubObject);
    }

    public Element toXml(Document targetDocument) {
        return null;
    }

    public void fromXml(Element xmlElement) {
    }

    /**
     * Sets are equal when their primary keys match, with identity as the fallback when either key
     * is null. Because the temporary key is replaced on commit, the result of equals and hashCode
     * can change across a commit.
     */
    public boolean equals(Object obj) {
        if (obj instanceof ReposMatchRuleSet) {
            ReposMatchRuleSet matchRuleSet = (ReposMatchRuleSet) obj;
            if ((matchRuleSet.getPrimaryKey() != null) && (getPrimaryKey() != null)) {
                return matchRuleSet.getPrimaryKey().equals(getPrimaryKey());
            }
            return (matchRuleSet == this);
        }
        return false;
    }

    /**
     * Consistent with equals, so a set placed in a hash-based collection before commit is not
     * found by its new hash afterwards.
     */
    public int hashCode() {
        return (getPrimaryKey() != null) ? getPrimaryKey().hashCode() : 0;
    }

    public ReposMatchingTable getOwningTable() {
        return owningTable;
    }

    public String getName() {
        return getMetaData().getName();
    }

    /**
     * Only the first name before a commit is remembered, so renaming A to B to C still deletes A
     * and creates C.
     */
    public void setName(String name) {
        if (originalName == null) {
            originalName = getMetaData().getName();
        }
        getMetaData().setName(name);
    }

    public String getDescription() {
        return getMetaData().getDescription();
    }

    public void setDescription(String description) {
        getMetaData().setDescription(description);
    }

    public boolean isDefault() {
        // The default flag is stored as an integer and converted through BooleanUtil in both
        // directions.
        return BooleanUtil.isTrue(getMetaData().getDefaultIndicator());
    }

    public void setDefault(boolean isDefault) {
        getMetaData().setDefaultIndicator(BooleanUtil.asInteger(isDefault));
    }

    public String getSearchLevel() {
        return getMetaData().getSearchLevel();
    }

    public void setSearchLevel(String level) {
        getMetaData().setSearchLevel(level);
    }

    public boolean getSearchByRulesIndicator() {
        return getMetaData().getSearchMatchSetIndicator();
    }

    public void setSearchByRulesIndicator(boolean searchByRules) {
        getMetaData().setSearchMatchSetIndicator(searchByRules);
    }

    public boolean getFilterIndicator() {
        return getMetaData().getFilterIndicator();
    }

    public void setFilterIndicator(boolean filterIndicator) {
        getMetaData().setFilterIndicator(filterIndicator);
    }

    public String getFilterSql() {
        return getMetaData().getFilterSql();
    }

    public void setFilterSql(String filterSql) {
        getMetaData().setFilterSql(filterSql);
    }

    public String getNm3KeywordsRangeGen() {
        return getMetaData().getNm3KeywordsRangeGen();
    }

    public void setNm3KeywordsRangeGen(String nm3KeyWordsRangeGen) {
        getMetaData().setNm3KeywordsRangeGen(nm3KeyWordsRangeGen);
    }

    /**
     * Returns the live list; adding or removing through it skips the renumbering and
     * pending-deletion tracking of addMatchRule and deleteMatchRule.
     */
    public List<ReposMatchRule> getMatchRules() {
        return matchRules;
    }

    /**
     * Brings the rules into line with the table's current match columns. A rule is kept and
     * updated if at least one of its components still refers to an existing match column;
     * otherwise it is removed. If the table has no match columns at all, every rule is removed.
     */
    public void updateMatchRuleSet(ReposMatchingTable matchingTable) throws ReposException {
        if (!owningTable.equals(matchingTable)) {
            throw new ReposException("The match table " + matchingTable.getPhysicalName()
                    + " doesn't correspond to this match rule set.", LOGGER);
        }

        boolean noMatchColumns = matchingTable.getMatchColumns().size() == 0;

        List<ReposMatchRule> matchRulesToDelete = new ArrayList<ReposMatchRule>();
        for (ReposMatchRule matchRule : matchRules) {
            if (noMatchColumns) {
                matchRulesToDelete.add(matchRule);
            } else {
                boolean deleteMatchRule = true;
                for (ReposMatchRuleComponent component : matchRule.getMatchRuleComponents()) {
                    ReposMatchColumn matchColumn = matchingTable.getMatchColumnByRowId(component
                            .getMatchColumnRowId());
                    if (matchColumn != null) {
                        deleteMatchRule = false;
                    }
                }

                if (deleteMatchRule) {
                    matchRulesToDelete.add(matchRule);
                } else {
                    matchRule.updateMatchRule(matchingTable);
                }
            }
        }

        // Removals are applied after the loop, because deleteMatchRule changes matchRules and
        // would break the for-each iteration over it.
        for (ReposMatchRule matchRule : matchRulesToDelete) {
            deleteMatchRule(matchRule);
        }
    }

    /**
     * Sorts in place by rule number, using MATCH_RULE_COMPARATOR.
     */
    public void sortMatchRulesByDisplaySequence() {
        if (matchRules != null) {
            Collections.sort(matchRules, MATCH_RULE_COMPARATOR);
        }
    }

    /**
     * Accepts only the table whose parent's primary key equals the stored table row id after
     * trimming, and passes the table on to every rule.
     */
    public void setOwningTable(ReposMatchingTable owningTable) throws ReposException {
        if (!owningTable.getParentTable().getPrimaryKey().equals(getMetaData().getTableRowId().trim())) {
            throw new ReposException("Cannot reset owning table to " + owningTable.getPhysicalName()
                    + " as it is not this rule set's owning table.");
        }

        this.owningTable = owningTable;
        for (ReposMatchRule matchRule : matchRules) {
            matchRule.setOwningTable(owningTable);
        }
    }

    public ReposMatchRule addMatchRule() throws ReposException {
        // A null list also resets the deleted list, so both start empty together.
        if (matchRules == null) {
            matchRules = new ArrayList<ReposMatchRule>();
            deletedMatchRules = new ArrayList<ReposMatchRule>();
        }

        ReposMatchRule matchRule = ReposMatchRule.createMatchRuleForMatchingTable(owningTable, this);
        // The new rule goes last; with three rules it gets number 4.
        matchRule.setRuleNumber(matchRules.size() + 1);
        matchRules.add(matchRule);
        return matchRule;
    }

    /**
     * Removes the first rule equal to the argument, adds it to the pending deletions, and
     * renumbers the rest from 1. Example: deleting rule 2 of rules 1, 2 and 3 leaves 1 and 2,
     * where the former 3 is now 2. Throws if the rule is not found or the list is null.
     */
    public void deleteMatchRule(ReposMatchRule matchRuleToDelete) throws ReposException {
        if (matchRules != null) {
            Iterator matchRulesIterator = matchRules.iterator();
            while (matchRulesIterator.hasNext()) {
                ReposMatchRule matchRule = (ReposMatchRule) matchRulesIterator.next();
                if (matchRule.equals(matchRuleToDelete)) {
                    matchRulesIterator.remove();
                    deletedMatchRules.add(matchRule);

                    int ruleNumber = 1;
                    // A fresh iterator is taken because the renumbering walks the whole list from
                    // the start, and the method returns right after it.
                    matchRulesIterator = matchRules.iterator();
                    while (matchRulesIterator.hasNext()) {
                        matchRule = (ReposMatchRule) matchRulesIterator.next();
                        matchRule.setRuleNumber(ruleNumber);
                        ruleNumber++;
                    }
                    return;
                }
            }
        }

        throw new ReposException("Cannot remove match rule as it doesn't exist in the match rule set " + getName(),
                LOGGER);
    }

    /**
     * Loads every set stored for the top object's primary key, gives each the top object's
     * matching table as owner, and loads all their rules in one batch only when at least one set
     * was found.
     */
    public static List<ReposMatchRuleSet> getMatchRuleSets(ConnectionData connectionData, ReposTopObject topObject)
            throws ReposException {
        try {
            DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
            QueryCriteriaMatchRuleSetForTable queryCriteria = new QueryCriteriaMatchRuleSetForTable(
                    topObject.getPrimaryKey());
            List<ReposMatchRuleSetDataObject> matchRuleSetDataObjects = dataAccessManager.loadDataObjects(
                    DataObjectType.MATCH_RULE_SET, queryCriteria);

            List<ReposMatchRuleSet> list = new ArrayList<ReposMatchRuleSet>();
            for (ReposMatchRuleSetDataObject matchRuleSetDataObject : matchRuleSetDataObjects) {
                ReposMatchRuleSet matchRuleSet = new ReposMatchRuleSet();
                matchRuleSet.matchRuleSetDataObject = matchRuleSetDataObject;
                matchRuleSet.owningTable = topObject.getMatchingTable();
                list.add(matchRuleSet);
            }

            if (list.size() > 0) {
                loadMatchRulesAndRuleComponents(connectionData, list);
            }

            return list;
        } catch (DataAccessException e) {
            throw new ReposException(e, "Unable to get match rule sets to due data access error.", LOGGER);
        }
    }

    /**
     * Returns the sets named by the given uids, keyed by uid; null or empty input yields an empty
     * map.
     */
    public static Map<String, ReposMatchRuleSetDataObject> getMatchRuleSetDataObjects(ConnectionData connData,
            Collection<String> uids) throws DataAccessException, ReposException {
        Map<String, ReposMatchRuleSetDataObject> result = new HashMap<String, ReposMatchRuleSetDataObject>();
        if (uids == null || uids.isEmpty()) {
            return result;
        }
        List<String> names = QuanotroObjectType.getQuanotroObjectNames(uids,
                QuanotroObjectType.MATCH_RULE_SET);

        Set<String> boUids = new HashSet<String>();
        for (String uid : uids) {
            // Segment 0 of each uid is taken as the table name, from which the base-object uids
            // are built so the table rows can be fetched in one call.
            String tabName = QuanotroObjectType.getQuanotroObjectNameSegment(uid, 0);
            boUids.add(QuanotroObjectType.BASE_OBJECT.makeUid(tabName));
        }
        Collection<ReposTableDataObject> boDataObjs = ReposTable.getTableDataObjects(connData, boUids,
                QuanotroObjectType.BASE_OBJECT, TableType.BASE_OBJECT).values();
        Map<String, ReposTableDataObject> bosByRowid = ReposUtil.convertDataObjectCollectionToMap(boDataObjs);

        QueryCriteria qc = new QueryCriteriaMatchRuleSetByName(names);
        List<ReposMatchRuleSetDataObject> matchRuleSets = new DataAccessManager(connData).loadDataObjects(
                DataObjectType.MATCH_RULE_SET, qc);
        for (ReposMatchRuleSetDataObject curObj : matchRuleSets) {
            // Each result key is rebuilt from the base-object name, found through the set's
            // trimmed table row id, together with the set name.
            String boName = bosByRowid.get(curObj.getTableRowId().trim()).getTableName();
            String uid = QuanotroObjectType.MATCH_RULE_SET.makeUid(boName, curObj.getName());
            result.put(uid, curObj);
        }

        return result;
    }

    /**
     * Fills the rules of every set in the list, which must hold ReposMatchRuleSet objects with
     * primary keys. It empties each set's rules, runs one query for all rules ordered by rule
     * number, and attaches each rule to its set by trimmed row id, so each set ends up in
     * rule-number order. Components and mtips are then loaded for all rules at once.
     */
    public static void loadMatchRulesAndRuleComponents(ConnectionData connectionData, List list)
            throws ReposException {
        try {
            DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
            Map<String, ReposMatchRuleSet> setMap = new HashMap<String, ReposMatchRuleSet>();
            String[] rowIds = new String[list.size()];
            for (int i = 0; i < list.size(); i++) {
                ReposMatchRuleSet ruleSet = (ReposMatchRuleSet) list.get(i);
                rowIds[i] = ruleSet.getPrimaryKey();
                // Keys are trimmed here and the rule's set id is trimmed below, so both sides
                // match even if one is stored with padding.
                setMap.put(ruleSet.getPrimaryKey().trim(), ruleSet);
                ruleSet.matchRules.clear();
            }
            QueryCriteriaMatchRulesForMatchRuleSets queryCriteria = new QueryCriteriaMatchRulesForMatchRuleSets(
                    rowIds);
            queryCriteria.orderByRuleNumber();
            List matchRuleDataObjects = dataAccessManager.loadDataObjects(DataObjectType.MATCH_RULE, queryCriteria);

            List<ReposMatchRule> matchRules = new ArrayList<ReposMatchRule>();
            for (Object matchRuleDataObject : matchRuleDataObjects) {
                ReposMatchRuleDataObject ruleDataObject = (ReposMatchRuleDataObject) matchRuleDataObject;
                String ruleSetId = ruleDataObject.getMatchRuleSetRowId().trim();
                ReposMatchRuleSet ruleSet = setMap.get(ruleSetId);
                ReposMatchRule matchRule = new ReposMatchRule(ruleDataObject, ruleSet.getOwningTable());
                matchRule.setReposMatchRuleSet(ruleSet);
                ruleSet.matchRules.add(matchRule);
                matchRules.add(matchRule);
            }

            if (matchRules.size() > 0) {
                ReposMatchRule.loadMatchRuleComponents(connectionData, matchRules);
                ReposMatchRule.loadMatchRuleMtips(matchRules);
            }
        } catch (DataAccessException e) {
            throw new ReposException(e, "Unable to get match rules to due data access error.", LOGGER);
        }
    }

    /**
     * Refuses to create a set when the matching table has no match columns usable in owning table
     * rules. The new set is flagged as new so commit takes the insert path.
     */
    public static ReposMatchRuleSet createMatchRuleSetForMatchingTable(ReposMatchingTable matchingTable)
            throws ReposException {
        if (matchingTable.getMatchColumnsToBeUsedInOwningTableRules().isEmpty()) {
            throw new ReposException("Unable to create match rule as matching (strip) table "
                    + matchingTable.getPhysicalName() + " has no match columns.", LOGGER);
        }

        try {
            ReposMatchRuleSet matchRuleSet = new ReposMatchRuleSet();
            matchRuleSet.owningTable = matchingTable;
            matchRuleSet.flagAsNewObject();
            matchRuleSet.matchRuleSetDataObject = createMatchRuleSetDataObject(matchingTable);

            return matchRuleSet;
        } catch (DataAccessException e) {
            LOGGER.error(e);
            throw new ReposException("Unable to create match rule due to problem creating data objects.", LOGGER);
        }
    }

    /**
     * Deletes the set rows of all the given sets inside one single transaction; null or empty
     * input does nothing.
     */
    public static void deleteMatchRuleSets(ConnectionData connectionData, List<ReposMatchRuleSet> matchRuleSets)
            throws ReposException {
        if ((matchRuleSets == null) || (matchRuleSets.isEmpty())) {
            return;
        }

        try {
            ((ConnectionDataDetails) connectionData).startSingleTransaction();
            try {
                for (ReposMatchRuleSet matchRuleSet : matchRuleSets) {
                    matchRuleSet.delete(connectionData);
                }
            } finally {
                ((ConnectionDataDetails) connectionData).endSingleTransaction();
            }
        } catch (DataAccessException e) {
            throw new ReposException("Unable to commit match rules due to data access error.", LOGGER);
        }
    }

    /**
     * Removes each set from the repository model in turn; null or empty input does nothing.
     */
    public static void deleteMatchRuleSets(ConnectionData connectionData, List<ReposMatchRuleSet> matchRuleSets,
            MrmRepository repository) throws ReposException {
        if ((matchRuleSets == null) || (matchRuleSets.isEmpty())) {
            return;
        }

        for (ReposMatchRuleSet matchRuleSet : matchRuleSets) {
            matchRuleSet.delete(connectionData, repository);
        }
    }

    /**
     * Commits each set to storage inside one outer single transaction, and each set's own commit
     * starts and ends its own single transaction within it.
     */
    public static void commitMatchRuleSets(ConnectionData connectionData, List<ReposMatchRuleSet> matchRuleSets)
            throws ReposException {
        if ((matchRuleSets == null) || (matchRuleSets.isEmpty())) {
            return;
        }

        try {
            ((ConnectionDataDetails) connectionData).startSingleTransaction();
            try {
                for (ReposMatchRuleSet matchRuleSet : matchRuleSets) {
                    matchRuleSet.commit(connectionData);
                }
            } finally {
                ((ConnectionDataDetails) connectionData).endSingleTransaction();
            }
        } catch (DataAccessException e) {
            throw new ReposException("Unable to commit match rules due to data access error.", LOGGER);
        }
    }

    /**
     * Applies each set to the repository model in list order; null or empty input does nothing.
     */
    public static void commitMatchRuleSets(ConnectionData connectionData, List<ReposMatchRuleSet> matchRuleSets,
            MrmRepository repository) throws ReposException {
        if ((matchRuleSets == null) || (matchRuleSets.isEmpty())) {
            return;
        }

        for (ReposMatchRuleSet matchRuleSet : matchRuleSets) {
            matchRuleSet.commit(connectionData, repository);
        }
    }

    public String toString() {
        return "ReposMatchRuleSet{" + getMetaData().getName() + '}';
    }
}
