/*
 * Loads, edits and saves a validation rule together with its per-column settings and the tables
 * that own those columns. Edits use copy-on-write: each setter first calls createWorkObject, which
 * duplicates the stored rule object and its column entries into working copies. Every read goes
 * through getMetaObject or getColumnList, which prefer those copies. rollback discards the copies,
 * and either commit swaps them into the stored fields. The static getValidationRules loads flat
 * rows, groups them by trimmed primary key, and resolves all owning tables with one query.
 * commit(ConnectionData) writes rows in a single transaction, while commit(ConnectionData,
 * MrmRepository) rebuilds hub objects and merges them into the repository model.
 */
package com.torsanor.cmx.server.datalayer.repository.validation;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.ConnectionDataDetails;
import com.torsanor.cmx.server.datalayer.ConvertableDataObject;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.DataObjectType;
import com.torsanor.cmx.server.datalayer.access.DataStatus;
import com.torsanor.cmx.server.datalayer.access.QueryCriteria;
import com.torsanor.cmx.server.datalayer.access.ReposValidationRule2DataAccessObject;
import com.torsanor.cmx.server.datalayer.access.ReposValidationRule2DataObject;
import com.torsanor.cmx.server.datalayer.access.ReposValidationRuleColumnBulkDelete;
import com.torsanor.cmx.server.datalayer.access.ReposValidationRuleColumnDataAccessObject;
import com.torsanor.cmx.server.datalayer.access.ReposValidationRuleColumnDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposValidationRuleColumnInfoDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposValidationRuleDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposValidationRuleSqlColumnBulkDelete;
import com.torsanor.cmx.server.datalayer.access.ReposValidationRuleSqlColumnDataAccessObject;
import com.torsanor.cmx.server.datalayer.access.ReposValidationRuleSqlColumnDataObject;
import com.torsanor.cmx.server.datalayer.access.queries.QueryCriteriaAllRows;
import com.torsanor.cmx.server.datalayer.access.queries.table.QueryCriteriaTableByColumnRowId;
import com.torsanor.cmx.server.datalayer.access.queries.validation.QueryCriteriaValidationRule;
import com.torsanor.cmx.server.datalayer.access.queries.validation.QueryCriteriaValidationRuleByName;
import com.torsanor.cmx.server.datalayer.access.queries.validation.QueryCriteriaValidationRuleForTable;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.ReposObject;
import com.torsanor.cmx.server.datalayer.repository.ReposObjectControlAdapter;
import com.torsanor.cmx.server.datalayer.repository.ReposUtil;
import com.torsanor.cmx.server.datalayer.repository.table.ReposColumn;
import com.torsanor.cmx.server.datalayer.repository.table.ReposTable;
import com.torsanor.util.BooleanUtil;
import com.torsanor.util.StringUtil;
import com.torsanor.util.collection.OrderedHashMap;
import com.torsanor.util.database.DatabaseType;
import com.torsanor.util.database.sql.SelectStatementConstruct;
import com.torsanor.util.database.sql.Table;
import com.quanotro.mrm.repository.beans.schema.HubObject;
import com.quanotro.mrm.repository.beans.schema.MrmBaseObject;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmValidationRule;
import com.quanotro.mrm.repository.beans.schema.MrmValidationRuleColumn;
import com.quanotro.mrm.repository.beans.schema.MrmValidationSqlColumn;
import com.quanotro.mrm.repository.runtime.changes.ChangeUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Category;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ReposValidationRule extends ReposObjectControlAdapter
    implements ReposObject, Serializable, ConvertableDataObject
{
    /**
     * Stored state of the rule as loaded or last committed. commit and rollback compare against
     * it, and delete(ConnectionData) marks it deleted.
     */
    private ReposValidationRuleDataObject
        validationRuleDataObject            = null;
    /**
     * Working copy of the rule object. It is null while there are no pending edits;
     * createWorkObject sets it, and rollback or a commit clears it.
     */
    private ReposValidationRuleDataObject
        newValidationRuleDataObject         = null;
    /**
     * Column entries of the stored state. The constructor puts the rule object itself in as the
     * first entry, and getValidationRules appends further rows that share the same key.
     */
    private List                            validationRuleColumnInfoList        =
        Collections.synchronizedList(new ArrayList());
    /**
     * Working copy of the column entries, created alongside newValidationRuleDataObject in
     * createWorkObject. Commit writes the column rows only when this list is non-null.
     */
    private List                            newValidationRuleColumnInfoList     = null;
    /**
     * Tables owning the rule's columns. getValidationRules, setRuleColumn and setSqlTable fill it,
     * and rollback leaves it unchanged. Element 0 is the table used when building and rewriting
     * the rule SQL.
     */
    private List                            ruleTables                          =
        Collections.synchronizedList(new ArrayList());
    /**
     * Name held before the first rename since the last repository commit. When it is non-null,
     * commit(ConnectionData, MrmRepository) deletes the rule under this name and re-creates it.
     */
    private String                          originalName                        = null;

    private static Category                 log                                 =
        Category.getInstance(ReposValidationRule.class);

    public ReposValidationRule()
    {
    }

    /**
     * The loaded rule object is added as the first column entry, because each loaded row carries
     * both the rule fields and one column reference, and the list entries are later read as
     * column-info objects.
     */
    public ReposValidationRule(ReposValidationRuleDataObject
        validationRuleDataObject)
    {
        this.validationRuleDataObject = validationRuleDataObject;

        this.validationRuleColumnInfoList.add(validationRuleDataObject);
    }

    /**
     * Does nothing when a working copy already exists, so repeated setter calls keep building on
     * the same pending edits. It needs validationRuleDataObject to be set; the no-argument
     * constructor leaves it null.
     */
    private void createWorkObject()
    {
        if (newValidationRuleDataObject != null)
        {
            return;
        }

        newValidationRuleDataObject = (ReposValidationRuleDataObject)
            validationRuleDataObject.duplicate();
        // Each entry is duplicated rather than shared, so changing or removing an entry in the
        // working list leaves the stored entries untouched until commit, and rollback can simply
        // drop the list.
        newValidationRuleColumnInfoList =
            Collections.synchronizedList(new ArrayList());

        Iterator iterator = validationRuleColumnInfoList.iterator();

        while (iterator.hasNext())
        {
            ReposValidationRuleColumnInfoDataObject
                validationRuleColumnInfoObject =
                    (ReposValidationRuleColumnInfoDataObject) iterator.next();
            newValidationRuleColumnInfoList.add(validationRuleColumnInfoObject
                .duplicate());
        }
    }

    /**
     * Only the two working copies are dropped. ruleTables and originalName keep any changes made
     * by setRuleColumn, setSqlTable or setName.
     */
    public void rollback()
    {
        newValidationRuleDataObject = null;
        newValidationRuleColumnInfoList = null;
    }

    /**
     * Pending edits take priority, so getters see unsaved changes immediately after a setter call.
     */
    private ReposValidationRuleDataObject getMetaObject()
    {
        if (newValidationRuleDataObject != null)
        {
            return newValidationRuleDataObject;
        }

        return validationRuleDataObject;
    }

    private List getColumnList()
    {
        if (newValidationRuleColumnInfoList != null)
        {
            return newValidationRuleColumnInfoList;
        }

        return validationRuleColumnInfoList;
    }

    /**
     * Returns the column from the first table in ruleTables order that recognises the row id, or
     * null when no rule table holds it.
     */
    private ReposColumn getColumnByColumnRowId(String columnRowId)
    {
        Iterator tablesIterator = ruleTables.iterator();

        while (tablesIterator.hasNext())
        {
            ReposTable   table  = (ReposTable) tablesIterator.next();
            ReposColumn  column = table.getColumnByRowId(columnRowId);

            if (column != null)
            {
                return column;
            }
        }

        return null;
    }

    /**
     * Returns the first entry in the current list whose column row id is null, or whose trimmed
     * row id equals the column's primary key. The key itself is not trimmed. For example, with
     * entries [rowId null, rowId "C1 "] and a column with key "C1", the first entry is returned
     * because a null row id matches any column.
     */
    private ReposValidationRuleColumnInfoDataObject
        getColumnInfoObjectForColumn(ReposColumn column)
    {
        ReposValidationRuleColumnInfoDataObject
            validationRuleColumnInfoObject = null;
        Iterator                                iterator                       =
                                                   getColumnList().iterator();

        while (iterator.hasNext())
        {
            ReposValidationRuleColumnInfoDataObject
                loopColumnInfoObject =
                (ReposValidationRuleColumnInfoDataObject) iterator.next();

            if ((loopColumnInfoObject.getColumnRowId() == null) ||
                    loopColumnInfoObject.getColumnRowId().trim()
               .equals(column.getPrimaryKey()))
            {
                validationRuleColumnInfoObject = loopColumnInfoObject;

                break;
            }
        }

        return validationRuleColumnInfoObject;
    }

    /**
     * Works in three passes: group the loaded rows into rules by trimmed key, collect every
     * distinct column row id into one table query, then give each rule the loaded tables that
     * contain any of its column ids. Data access errors are rethrown as ReposException.
     */
    public static List getValidationRules(ConnectionData connectionData,
        QueryCriteria queryCriteria) throws ReposException
    {
        log.debug("Getting validation rules");

        try
        {
            DataAccessManager dataAccessManager =
                new DataAccessManager(connectionData);
            List              validationRuleDataObjects =
                dataAccessManager.loadDataObjects(DataObjectType.VALIDATION_RULE,
                    queryCriteria);
            Map               map = new OrderedHashMap();
            Iterator          iterator = validationRuleDataObjects.iterator();

            while (iterator.hasNext())
            {
                ReposValidationRuleDataObject
                    validationRuleDataObjectLoop =
                    (ReposValidationRuleDataObject) iterator.next();
                // Keys are trimmed, so rows whose keys differ only in padding, such as "R1  " and
                // "R1", fold into one rule.
                String                        validationRuleRowId =
                    validationRuleDataObjectLoop.getPrimaryKey().trim();
                ReposValidationRule           validationRuleLoop =
                    (ReposValidationRule) map.get(validationRuleRowId);

                if (validationRuleLoop == null)
                {
                    map.put(validationRuleDataObjectLoop.getPrimaryKey()
                        .trim(),
                        new ReposValidationRule(
                            validationRuleDataObjectLoop));
                }
                else
                {
                    // A second or later row for the same key only adds a column entry; its rule
                    // fields are not read, because the first row already supplied them.
                    validationRuleLoop.validationRuleColumnInfoList.add(
                        validationRuleDataObjectLoop);
                }
            }

            // With no rules loaded, the table lookup is skipped and an empty list is returned.
            if (map.size() > 0)
            {
                Set  columnRowIdSet = new HashSet();
                Iterator validationRulesIterator = map.values().iterator();

                while (validationRulesIterator.hasNext())
                {
                    ReposValidationRule validationRule = (ReposValidationRule)
                        validationRulesIterator.next();
                    Iterator
                        columnInfoIterator =
                        validationRule.validationRuleColumnInfoList.iterator();

                    while (columnInfoIterator.hasNext())
                    {
                        ReposValidationRuleColumnInfoDataObject
                            validationRuleColumnInfoObject =
                            (ReposValidationRuleColumnInfoDataObject)
                            columnInfoIterator.next();

                        // The set removes duplicate ids, so a column shared by several rules is
                        // requested only once. Every row needs a non-null column row id here,
                        // because trim is called on it.
                        columnRowIdSet.add(validationRuleColumnInfoObject
                            .getColumnRowId().trim());
                    }
                }

                // One query fetches every table that owns any of the collected column row ids.
                // These tables are then matched back to their rules in memory.
                List tables         =
                    ReposTable.getTables(connectionData,
                        new QueryCriteriaTableByColumnRowId(
                            (String[]) columnRowIdSet.toArray(new String[0])));

                validationRulesIterator = map.values().iterator();

                while (validationRulesIterator.hasNext())
                {
                    ReposValidationRule   validationRule = (ReposValidationRule)
                        validationRulesIterator.next();
                    Iterator  validationRuleColumnInfoIterator =
                        validationRule.validationRuleColumnInfoList.iterator();

                    while (validationRuleColumnInfoIterator.hasNext())
                    {
                        ReposValidationRuleColumnInfoDataObject
                            validationRuleColumnInfoDataObject =
                            (ReposValidationRuleColumnInfoDataObject)
                            validationRuleColumnInfoIterator.next();
                        Iterator  tablesIterator = tables.iterator();

                        while (tablesIterator.hasNext())
                        {
                            ReposTable table = (ReposTable) tablesIterator.next();

                            // A table joins the rule's ruleTables whenever it owns one of that
                            // rule's column ids, checked against each column entry in turn.
                            if (table.getColumnByRowId(
                                        validationRuleColumnInfoDataObject
                                        .getColumnRowId().trim()) != null)
                            {
                                validationRule.ruleTables.add(table);
                            }
                        }
                    }
                }
            }

            // Returns the grouped rules in a new LinkedList, so callers can change the list
            // without affecting the map.
            return new LinkedList(map.values());
        }
        catch (DataAccessException dataAccessException)
        {
            throw new ReposException(dataAccessException,
                "Couldn't load the validation rule information due to data access error.",
                log);
        }
    }

    @Override
    public String getPrimaryKey()
    {
        // Trimmed, so padded database keys compare equal in equals and match the trimmed keys used
        // in getValidationRules.
        return getMetaObject().getPrimaryKey().trim();
    }

    /**
     * The copy is built from the current meta object, pending one included, so it starts with no
     * working copy of its own. Its column list and ruleTables are new lists that hold the same
     * entry and table objects as this rule.
     */
    @Override
    public ReposObject duplicate()
    {
        ReposValidationRule duplicateObject = new ReposValidationRule(
                (ReposValidationRuleDataObject) getMetaObject().duplicate());

        duplicateControlAdapterState(this, duplicateObject);

        duplicateObject.ruleTables = new LinkedList(ruleTables);
        duplicateObject.validationRuleColumnInfoList =
            new LinkedList(getColumnList());

        return duplicateObject;
    }

    /**
     * Runs steps 1 to 5 inside one transaction. The finally block ends the transaction whether the
     * steps succeed or throw, and a DataAccessException is rethrown as ReposException.
     */
    @Override
    public void commit(ConnectionData connectionData) throws ReposException
    {
        log.debug("Commiting validation rule: " + getName());

        oldCommitWarning(connectionData);

        try
        {
            ((ConnectionDataDetails) connectionData).startSingleTransaction();

            try
            {
                DataAccessManager dataAccessManager    =
                    new DataAccessManager(connectionData);
                // Step 1: Commit the new validation rule data object, if necessary...
                ReposValidationRuleColumnBulkDelete
                    validationRuleColumnBulkDelete = null;

                // The rule row is committed and swapped in first, so the getPrimaryKey calls in
                // the later steps read the committed object.
                if (newValidationRuleDataObject != null)
                {
                    dataAccessManager.commit(newValidationRuleDataObject);

                    validationRuleDataObject = newValidationRuleDataObject;
                    newValidationRuleDataObject = null;
                }

                // Step 2: Delete the validation rule columns...
                validationRuleColumnBulkDelete =
                    (ReposValidationRuleColumnBulkDelete) dataAccessManager
                    .createDataObjectBulkDelete(DataObjectType.VALIDATION_RULE_COLUMN);
                // The bulk delete is scoped to this rule's key, so rows of other rules are never
                // touched.
                validationRuleColumnBulkDelete.setQueryCriteria(
                    new QueryCriteriaValidationRule(getPrimaryKey()));
                // The delete runs only when a working list exists, because step 3 recreates the
                // rows only in that case.
                if (newValidationRuleColumnInfoList != null)
                {
                    dataAccessManager.commitBulkProcess(validationRuleColumnBulkDelete);
                }

                // Step 3: Create the new validation rule columns...
                if (newValidationRuleColumnInfoList != null)
                {
                    Iterator iterator                            =
                        newValidationRuleColumnInfoList.iterator();

                    while (iterator.hasNext())
                    {
                        ReposValidationRuleColumnInfoDataObject
                            newValidationRuleColumnInfoObject =
                            (ReposValidationRuleColumnInfoDataObject) iterator
                            .next();
                        // Each row is created under this rule's key. Only the column row id,
                        // downgrade percentage and reserve-minimum-trust flag are copied from the
                        // working entry.
                        ReposValidationRuleColumnDataObject
                            validationRuleColumnDataObject =
                            dataAccessManager
                            .createDataObject(DataObjectType.VALIDATION_RULE_COLUMN,
                                getPrimaryKey());
                        validationRuleColumnDataObject.setColumnRowId(
                            newValidationRuleColumnInfoObject.getColumnRowId());
                        validationRuleColumnDataObject.setDowngradePercentage(
                            newValidationRuleColumnInfoObject
                            .getDowngradePercentage());
                        validationRuleColumnDataObject.setReserveMinimumTrust(
                            newValidationRuleColumnInfoObject
                            .getReserveMinimumTrust());
                        dataAccessManager.commit(validationRuleColumnDataObject);
                    }

                    // The working list becomes the stored list only after all its rows are
                    // committed.
                    validationRuleColumnInfoList       =
                        newValidationRuleColumnInfoList;
                    newValidationRuleColumnInfoList     = null;
                }

                // Step 4: Delete the old validation rule SQL columns...
                ReposValidationRuleSqlColumnBulkDelete
                    validationRuleSqlColumnBulkDelete = null;
                // Unlike the column rows, the SQL column rows are always deleted and then
                // re-derived from the current where clause, even when nothing is pending.
                validationRuleSqlColumnBulkDelete                =
                    (ReposValidationRuleSqlColumnBulkDelete) dataAccessManager
                    .createDataObjectBulkDelete(DataObjectType.VALIDATION_RULE_SQL_COLUMN);
                validationRuleSqlColumnBulkDelete.setQueryCriteria(
                    new QueryCriteriaValidationRule(getPrimaryKey()));
                dataAccessManager.commitBulkProcess(validationRuleSqlColumnBulkDelete);

                // Step 5: Commit the new SQL validation rule columns...
                if (getValidationRuleType() != ValidationRuleType.CUSTOM)
                {
                    Iterator
                        sqlColumnsIterator = getSqlColumns().iterator();

                    while (sqlColumnsIterator.hasNext())
                    {
                        ReposColumn reposColumn = (ReposColumn) sqlColumnsIterator.next();
                        ReposValidationRuleSqlColumnDataObject
                            newValidationRuleSqlColumnObject =
                            dataAccessManager
                            .createDataObject(DataObjectType.VALIDATION_RULE_SQL_COLUMN,
                                getPrimaryKey());
                        newValidationRuleSqlColumnObject.setColumnRowId(
                            reposColumn.getPrimaryKey());
                        dataAccessManager.commit(newValidationRuleSqlColumnObject);
                    }
                }
            }
            finally
            {
                ((ConnectionDataDetails) connectionData)
                    .endSingleTransaction();
            }
        }
        catch (DataAccessException dataAccessException)
        {
            throw new ReposException(dataAccessException,
                "Couldn't commit the validation rule due to a data access erro.r",
                log);
        }
    }

    /**
     * Builds a new hub object from the current state, pending edits included, each time it is
     * called. Every column and SQL column object gets a freshly generated row id on each call
     * rather than reusing a stored one.
     */
    @Override
    public HubObject getHubObject(MrmRepository mrmRepository)
    {
        ReposValidationRuleDataObject ruleDataObject                      =
            (newValidationRuleDataObject != null)
            ? newValidationRuleDataObject : validationRuleDataObject;
        ReposValidationRule2DataObject rule2ObjectCurrent                    =
            new ReposValidationRule2DataAccessObject();

        // The object is reset to initial values first, so only the five fields copied below carry
        // rule data and every other field keeps its default.
        rule2ObjectCurrent.setToInitialValues();
        rule2ObjectCurrent.setValidRuleTypeRowId(
            ruleDataObject.getValidRuleTypeRowId());
        rule2ObjectCurrent.setBaseObjectId(ruleDataObject.getBaseObjectId());
        rule2ObjectCurrent.setSqlWhereClause(
            ruleDataObject.getSqlWhereClause());
        rule2ObjectCurrent.setExecutionSequence(
            ruleDataObject.getExecutionSequence());
        rule2ObjectCurrent.setName(ruleDataObject.getName());

        MrmValidationRule validationRule = (MrmValidationRule) createMrmObject(
                    rule2ObjectCurrent);

        // A rule still in NEW status gets a generated key and is added to the validation rules of
        // its base object. The base object is looked up by the rule's base object id.
        if (ruleDataObject.getDataStatus().equals(DataStatus.NEW))
        {
            // Set unique ID
            rule2ObjectCurrent.setPrimaryKey(ChangeUtil.generateNewRowId());

            // Attach the new rule to its base object
            MrmBaseObject baseObject = (MrmBaseObject) mrmRepository
                    .findTableById(rule2ObjectCurrent.getBaseObjectId());
    
            baseObject.getValidationRules().add(validationRule);
        }

        // Columns
        List  columnInfoList =
            (newValidationRuleColumnInfoList != null)
            ? newValidationRuleColumnInfoList : validationRuleColumnInfoList;
        // Each column entry becomes a new column object, copying the row id, percentage and trust
        // flag from the entry.
        Iterator  iterator                          = columnInfoList.iterator();

        while (iterator.hasNext())
        {
            ReposValidationRuleColumnInfoDataObject reposColumnInfo =
                (ReposValidationRuleColumnInfoDataObject) iterator.next();
            ReposValidationRuleColumnDataObject ruleColumn             =
                new ReposValidationRuleColumnDataAccessObject();

            ruleColumn.setPrimaryKey(ChangeUtil.generateNewRowId());
            ruleColumn.setColumnRowId(reposColumnInfo.getColumnRowId());
            ruleColumn.setDowngradePercentage(
                reposColumnInfo.getDowngradePercentage());
            ruleColumn.setReserveMinimumTrust(
                reposColumnInfo.getReserveMinimumTrust());

            MrmValidationRuleColumn validationRuleColumn =
                new MrmValidationRuleColumn();
            validationRuleColumn.setRuleColumn(ruleColumn);

            validationRule.getColumns().add(validationRuleColumn);
        }

        // The SQL columns are derived the same way as in the database commit. CUSTOM rules get
        // none.
        if (getValidationRuleType() != ValidationRuleType.CUSTOM)
        {
            Iterator
                sqlColumnsIterator = getSqlColumns().iterator();

            while (sqlColumnsIterator.hasNext())
            {
                ReposColumn reposColumn = (ReposColumn) sqlColumnsIterator.next();
                ReposValidationRuleSqlColumnDataObject
                    newValidationRuleSqlColumnObject =
                    new ReposValidationRuleSqlColumnDataAccessObject();
                newValidationRuleSqlColumnObject.setPrimaryKey(ChangeUtil
                    .generateNewRowId());
                newValidationRuleSqlColumnObject.setColumnRowId(reposColumn
                    .getPrimaryKey());

                MrmValidationSqlColumn sqlColumn = new MrmValidationSqlColumn();
                sqlColumn.setSqlColumn(newValidationRuleSqlColumnObject);
                validationRule.getSqlColumns().add(sqlColumn);
            }
        }

        return validationRule;
    }

    @Override
    public void commit(ConnectionData connectionData,
                       MrmRepository  mrmRepository)
        throws ReposException
    {
        ReposValidationRuleDataObject ruleDataObject                      =
            (newValidationRuleDataObject != null)
            ? newValidationRuleDataObject : validationRuleDataObject;

        // A rename is handled as delete-then-create. The old name is put back temporarily so the
        // hub object that delete builds matches the repository entry, then the new name is
        // restored.
        if (originalName != null)
        {
            String name = ruleDataObject.getName();

            ruleDataObject.setName(originalName);

            // TODO: Probably need a rollback in case of failure...
            delete(connectionData, mrmRepository);

            ruleDataObject.setName(name);
            // ruleDataObject now refers to the duplicateAsNew copy, and the status check further
            // down reads that copy. The working and stored fields are replaced the same way just
            // after.
            ruleDataObject = (ReposValidationRuleDataObject)
                ruleDataObject.duplicateAsNew();

            if (newValidationRuleDataObject != null)
            {
                newValidationRuleDataObject =
                    (ReposValidationRuleDataObject)
                    newValidationRuleDataObject.duplicateAsNew();
            }

            validationRuleDataObject          =
                (ReposValidationRuleDataObject) validationRuleDataObject
                .duplicateAsNew();
            setProperty("is_new_repos_object", "true");
            // Cleared so a later commit without another rename does not delete the rule again.
            originalName = null;
        }

        // Built after the rename handling, so it reflects the restored new name and the re-created
        // data objects.
        MrmValidationRule hubObject    =
            (MrmValidationRule) getHubObject(mrmRepository);

        // If this is a modification, find the original validation rule in the
        // repository and merge the changes into it.
        if (!ruleDataObject.getDataStatus().equals(DataStatus.NEW))
        {
            // look up the corresponding hub object.
            MrmValidationRule oldHubObject =
                (MrmValidationRule)mrmRepository.findObjectByGlobalUid(
                        hubObject.getGlobalUid(mrmRepository));

            if (oldHubObject != null)
            {
                oldHubObject.setDataObject(hubObject.getDataObject());
                // The column lists are cleared and refilled rather than replaced, which keeps the
                // list objects that the old hub object already holds.
                oldHubObject.getColumns().clear();
                oldHubObject.getColumns().addAll(hubObject.getColumns());
                oldHubObject.getSqlColumns().clear();
                oldHubObject.getSqlColumns().addAll(hubObject.getSqlColumns());
            }
        }

        // swap me
        if (newValidationRuleDataObject != null)
        {
            validationRuleDataObject = newValidationRuleDataObject;
            newValidationRuleDataObject = null;
        }

        if (newValidationRuleColumnInfoList != null)
        {
            validationRuleColumnInfoList = newValidationRuleColumnInfoList;
            newValidationRuleColumnInfoList = null;
        }
    }

    /**
     * The connectionData parameter is not used here. The hub object is rebuilt from the current
     * state and removed from the repository through deleteReposObject.
     */
    @Override
    public void delete(ConnectionData connectionData,
                       MrmRepository   mrmRepository)
        throws ReposException
    {
        HubObject hubObject =getHubObject(mrmRepository);

        deleteReposObject(mrmRepository, hubObject);
    }

    /**
     * Marks the stored rule object, not any pending working copy, as deleted and commits it. Data
     * access errors become ReposException.
     */
    @Override
    public void delete(ConnectionData connectionData)
        throws ReposException
    {
        oldCommitWarning(connectionData);

        try
        {
            DataAccessManager dataAccessManager =
                new DataAccessManager(connectionData);
            validationRuleDataObject.markAsDeleted();
            dataAccessManager.commit(validationRuleDataObject);
        }
        catch (DataAccessException dataAccessException)
        {
            throw new ReposException(dataAccessException,
                "Couldn't commit the validation rule due to a data access error.",
                log);
        }
    }

    @Override
    public Element toXml(Document document)
    {
        return null;
    }

    @Override
    public void fromXml(Element element)
    {
    }

    /**
     * Equality depends only on the trimmed primary key of each side's current meta object. A null
     * key on either side makes getPrimaryKey throw.
     */
    @Override
    public boolean equals(Object object)
    {
        if (object instanceof ReposValidationRule)
        {
            ReposValidationRule validationRule = (ReposValidationRule) object;

            return validationRule.getPrimaryKey().equals(getPrimaryKey());
        }

        return false;
    }

    public String getName()
    {
        return getMetaObject().getName();
    }

    /**
     * originalName is recorded only on the first rename, and only when both the new and current
     * names are non-empty. For "A" to "B" to "C" it stays "A". A null or empty name is still
     * applied but is not counted as a rename.
     */
    public void setName(String systemName)
    {
        if ((systemName != null) && (systemName.length() > 0))
        {
            // If this is a rename ...
            if ((originalName == null) && (getName() != null) && (getName().length() > 0))
            {
                originalName = getName();
            }
        }

        createWorkObject();
        newValidationRuleDataObject.setName(systemName);
    }

    /*
     *    getValidationRuleType:
     *      return:
     *          The associated Validation rule type object
     */
    public ValidationRuleType getValidationRuleType()
    {
        // Maps the type row id stored on the current meta object to its ValidationRuleType.
        return ValidationRuleType.mapIdToValidationRuleType(getMetaObject()
            .getValidRuleTypeRowId());
    }

    /*
     *    setValidationRuleType:
     *      params:
     *          validationRuleType      -   The validation rule type to set
     */
    public void setValidationRuleType(ValidationRuleType validationRuleType)
    {
        createWorkObject();
        // Only the type's id is stored on the working copy, and getValidationRuleType maps it
        // back.
        newValidationRuleDataObject.setValidRuleTypeRowId(validationRuleType
            .getId());
    }

    public int getExecutionSequence()
    {
        return getMetaObject().getExecutionSequence();
    }

    public void setExecutionSequence(int executionSequence)
    {
        createWorkObject();
        newValidationRuleDataObject.setExecutionSequence(executionSequence);
    }

    public String getBaseObjectId()
    {
        return getMetaObject().getBaseObjectId();
    }

    public void setBaseObjectId(String baseObjectId)
    {
        createWorkObject();
        newValidationRuleDataObject.setBaseObjectId(baseObjectId);
    }

    /**
     * Builds the full SQL for the given database type but keeps only the where clause text. The
     * from list and select list are dropped and rebuilt later from ruleTables.
     */
    public void setSelectStatementConstruct(DatabaseType databaseType,
                                            SelectStatementConstruct
                                                selectStatementConstruct)
    {
        createWorkObject();
        newValidationRuleDataObject.setSqlWhereClause(
            selectStatementConstruct.constructSelectStatementBuilder(
                databaseType).getWhereClause().getWhereClause());
    }

    public SelectStatementConstruct getSelectStatementConstruct()
    {
// Use the first table
        SelectStatementConstruct
            selectStatementConstruct = new SelectStatementConstruct();

        // Throws IndexOutOfBoundsException when ruleTables is empty, and the get(0) on the column
        // list below does the same for an empty column list.
        selectStatementConstruct.addToFromList(new Table(
                ((ReposTable) ruleTables.get(0)).getPhysicalName()));

// Parse the where clause against the owning table of the first rule column
        ReposValidationRuleColumnInfoDataObject
            validationRuleColumnInfoObject = null;

        validationRuleColumnInfoObject =
            (ReposValidationRuleColumnInfoDataObject) getColumnList()
            .get(0);

        ReposColumn reposColumn = getColumnByColumnRowId(
                validationRuleColumnInfoObject.getColumnRowId().trim());

        // If the first column entry's id belongs to no rule table, reposColumn is null here.
        // Otherwise, for owning table T and where text w, the parsed statement is "SELECT * FROM T
        // w".
        String sqlStatement = "SELECT * FROM "
            + reposColumn.getOwningTable().getPhysicalName() + " "
            + getMetaObject().getSqlWhereClause();

        log.debug("Parsing validation SQL statement: " + sqlStatement);
        selectStatementConstruct.constructFromSqlStatement(sqlStatement);

        return selectStatementConstruct;
    }

    public String getWhereSql()
    {
        return getMetaObject().getSqlWhereClause();
    }

    /**
     * createWorkObject runs first, so getMetaObject returns the working copy and the stored object
     * stays unchanged until commit.
     */
    public void setWhereSql(String sql)
    {
        createWorkObject();
        getMetaObject().setSqlWhereClause(sql);
    }

    /**
     * Adds the column's owning table to ruleTables if absent, then updates or creates the matching
     * entry in the working list. The boolean is stored in integer form through BooleanUtil, and
     * data access errors become ReposException.
     */
    public void setRuleColumn(ReposColumn reposColumn, int downgradePercentage,
        boolean reserveMinimumTrust) throws ReposException
    {
        try
        {
            createWorkObject();

// Add the table for the column...
            if (!ruleTables.contains(reposColumn.getOwningTable()))
            {
                ruleTables.add(reposColumn.getOwningTable());
            }

            ReposValidationRuleColumnInfoDataObject
                validationRuleColumnInfoObject =
                getColumnInfoObjectForColumn(reposColumn);

            // The lookup ran after createWorkObject, so it searched the working list. A new entry
            // is appended there and never to the stored list.
            if (validationRuleColumnInfoObject == null)
            {
                validationRuleColumnInfoObject =
                    (ReposValidationRuleColumnInfoDataObject) (new DataAccessManager())
                    .createDataObject(DataObjectType.VALIDATION_RULE);

                newValidationRuleColumnInfoList.add(validationRuleColumnInfoObject);
            }

            validationRuleColumnInfoObject.setColumnRowId(reposColumn.getPrimaryKey());
            validationRuleColumnInfoObject.setDowngradePercentage(
                downgradePercentage);
            validationRuleColumnInfoObject.setReserveMinimumTrust(BooleanUtil
                .asInteger(reserveMinimumTrust));
        }
        catch (DataAccessException dataAccessException)
        {
            throw new ReposException(dataAccessException,
                "Couldn't add rule column due to data access error.", log);
        }
    }

    /**
     * Removes only the first entry whose trimmed row id equals the column's key. The column's
     * table stays in ruleTables.
     */
    public void removeRuleColumn(ReposColumn reposColumn)
    {
        createWorkObject();

        Iterator
            iterator = newValidationRuleColumnInfoList.iterator();

        while (iterator.hasNext())
        {
            ReposValidationRuleColumnInfoDataObject
                loopValidationRuleColumnInfoObject =
                (ReposValidationRuleColumnInfoDataObject) iterator.next();

            if (loopValidationRuleColumnInfoObject.getColumnRowId()
                    .trim().equals(reposColumn.getPrimaryKey()))
            {
                iterator.remove();

                break;
            }
        }
    }

    public List getRuleTables()
    {
        // Returns a copy, so callers cannot change ruleTables through it.
        return new LinkedList(ruleTables);
    }

    public List<ReposColumn> getRuleColumns()
    {
        List<ReposColumn>                validationRuleColumns                =
                                                new LinkedList<ReposColumn>();
        Iterator iterator                         = getColumnList().iterator();

        while (iterator.hasNext())
        {
            ReposValidationRuleColumnInfoDataObject
                reposValidationRuleColumnInfoObject =
                (ReposValidationRuleColumnInfoDataObject) iterator.next();

            // Entries without a column row id are skipped. An id that no rule table knows still
            // adds a null element to the result.
            if (reposValidationRuleColumnInfoObject.getColumnRowId() == null)
            {
                continue;
            }

            ReposColumn reposColumn                      =
                getColumnByColumnRowId(reposValidationRuleColumnInfoObject
                    .getColumnRowId().trim());
            validationRuleColumns.add(reposColumn);
        }

        return validationRuleColumns;
    }

    public int getRuleColumnDowngradePercentage(ReposColumn reposColumn)
    {
        ReposValidationRuleColumnInfoDataObject
            validationRuleColumnInfoObject =
            getColumnInfoObjectForColumn(reposColumn);

        if (validationRuleColumnInfoObject == null)
        {
            // With no matching entry the default is 0.
            return 0;
        }

        return validationRuleColumnInfoObject.getDowngradePercentage();
    }

    public boolean getRuleColumnReserveMinimumTrust(ReposColumn reposColumn)
    {
        ReposValidationRuleColumnInfoDataObject
            validationRuleColumnInfoObject =
            getColumnInfoObjectForColumn(reposColumn);

        if (validationRuleColumnInfoObject == null)
        {
            // With no matching entry the default is true; otherwise the stored integer flag is
            // converted back through BooleanUtil.
            return true;
        }

        return BooleanUtil
            .isTrue(validationRuleColumnInfoObject.getReserveMinimumTrust());
    }

    /**
     * Renders the parsed select, rewrites the "S." prefix to the first rule table's physical name
     * followed by a dot, reparses the text, and maps the resulting SQL columns onto repository
     * columns of ruleTables. For example, with table CUST, "S.AMOUNT" becomes "CUST.AMOUNT".
     */
    public List getSqlColumns()
    {
        String                         selectStatement                =
                                              getSelectStatementConstruct()
                                                  .toString();
        ReposTable reposTable =
            (ReposTable) ruleTables.get(0);
        selectStatement = StringUtil.replace(selectStatement, "S.",
                reposTable.getPhysicalName() + ".");

        SelectStatementConstruct
            selectStatementConstruct = new SelectStatementConstruct();

        selectStatementConstruct.constructFromSqlStatement(selectStatement);

        return ReposUtil.identifyReposColumnsBasedOnSqlColumns(ruleTables,
            selectStatementConstruct.getColumns());
    }

    public void setSqlTable(ReposTable sqlTable)
    {
        // Skips a table already present, so repeated calls keep a single entry.
        if (!ruleTables.contains(sqlTable))
        {
            ruleTables.add(sqlTable);
        }
    }

    /*
    * Static methods...
    */
    public static List getValidationRules(
        ConnectionData connectionData)
                                  throws ReposException
    {
        log.debug("Getting all validation rules");

        // Uses all-rows criteria, so every stored rule is loaded together with its columns and
        // tables.
        return getValidationRules(connectionData, new QueryCriteriaAllRows());
    }

    public static List getValidationRules(
        ConnectionData connectionData, ReposTable reposTable)
                                  throws ReposException
    {
        log.debug("Getting validation rules for table "
            + reposTable.getPhysicalName());

        // Filters by the table's primary key and groups and resolves the rows the same way as the
        // general overload.
        return getValidationRules(connectionData,
            new QueryCriteriaValidationRuleForTable(reposTable.getPrimaryKey()));
    }

    public static ReposValidationRule createRule(String                name,
                                                 ValidationRuleType
                                                     validationRuleType)
                               throws ReposException
    {
        try
        {
            // Built by a DataAccessManager created without connection data. The new rule gets only
            // a name and a type id before it is wrapped.
            ReposValidationRuleDataObject validationRuleDataObject =
                (ReposValidationRuleDataObject) (new DataAccessManager())
                .createDataObject(DataObjectType.VALIDATION_RULE);
            validationRuleDataObject.setName(name);
            validationRuleDataObject.setValidRuleTypeRowId(validationRuleType
                .getId());

            ReposValidationRule validationRule = new ReposValidationRule(
                    validationRuleDataObject);
            // Starting with working copies means the first commit treats the rule object and
            // column list as pending and writes them.
            validationRule.createWorkObject();

            return validationRule;
        }
        catch (DataAccessException dataAccessException)
        {
            throw new ReposException(dataAccessException,
                "Couldn't create new validation rule due to data access error.",
                log);
        }
    }

    public static boolean doesValidationRuleWithNameExist(
        ConnectionData connectionData, String name)
                                         throws ReposException
    {
        log.debug("Checking if the validation rule \"" + name + "\" exists.");

        try
        {
            // Counts matching rows by name instead of loading them, and returns true when at least
            // one exists.
            return (new DataAccessManager(connectionData)).getRowCount(
                       DataObjectType.VALIDATION_RULE,
                       new QueryCriteriaValidationRuleByName(name)) > 0;
        }
        catch (DataAccessException dataAccessException)
        {
            throw new ReposException(dataAccessException,
                "Unable to determine if the validation rule \"" + name
                + "\" exists.", log);
        }
    }
}
