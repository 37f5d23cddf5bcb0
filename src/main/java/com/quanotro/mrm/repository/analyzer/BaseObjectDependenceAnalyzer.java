/*
 * Computes, for one base object, two sets of global UID strings: the repository objects that
 * depend on it and the objects it relies on. Each private helper scans one kind of repository
 * object, or one collection held by the base object, turns every match into a UID string through
 * GlobalUidUtil and returns it in a new HashSet. The two public methods merge these sets, so
 * duplicates collapse. Package and job group lookups call other analyzers (the context's
 * dependence analyzer and a new JobGroupDependenceAnalyzer), so their results depend on those
 * analyzers. Eight helpers are shared by both directions, so columns, match rules, staging tables
 * and similar children appear in both sets.
 */
package com.quanotro.mrm.repository.analyzer;

import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.util.BooleanUtil;
import com.valmeto.mdm.cs.steps.localization.DbBundleConfigHelper;
import com.quanotro.mrm.repository.beans.schema.COSimple;
import com.quanotro.mrm.repository.beans.schema.DbBundle;
import com.quanotro.mrm.repository.beans.schema.HmEntityObject;
import com.quanotro.mrm.repository.beans.schema.HmRelationshipObject;
import com.quanotro.mrm.repository.beans.schema.MrmBaseObject;
import com.quanotro.mrm.repository.beans.schema.MrmColumn;
import com.quanotro.mrm.repository.beans.schema.MrmDistinctSystem;
import com.quanotro.mrm.repository.beans.schema.MrmForeignKey;
import com.quanotro.mrm.repository.beans.schema.MrmGoldenSourceSystem;
import com.quanotro.mrm.repository.beans.schema.MrmIndex;
import com.quanotro.mrm.repository.beans.schema.MrmJobGroup;
import com.quanotro.mrm.repository.beans.schema.MrmMapping;
import com.quanotro.mrm.repository.beans.schema.MrmMatchColumn;
import com.quanotro.mrm.repository.beans.schema.MrmMatchPathComponent;
import com.quanotro.mrm.repository.beans.schema.MrmMatchPopulation;
import com.quanotro.mrm.repository.beans.schema.MrmMatchRuleSet;
import com.quanotro.mrm.repository.beans.schema.MrmMqRule;
import com.quanotro.mrm.repository.beans.schema.MrmPackage;
import com.quanotro.mrm.repository.beans.schema.MrmPrimaryKeyMatchRule;
import com.quanotro.mrm.repository.beans.schema.MrmQuery;
import com.quanotro.mrm.repository.beans.schema.MrmQueryGroup;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmSystem;
import com.quanotro.mrm.repository.beans.schema.MrmSystemColumnTrust;
import com.quanotro.mrm.repository.beans.schema.MrmTable;
import com.quanotro.mrm.repository.beans.schema.MrmValidationRule;
import com.quanotro.mrm.repository.change.hm.HmUtil;
import com.quanotro.mrm.repository.util.COUtil;
import com.quanotro.mrm.repository.util.GlobalUidUtil;
import com.quanotro.mrm.repository.util.UberUtil;
import com.quanotro.sql.beans.SelectStatement;
import com.quanotro.sql.parser.ParseException;
import com.quanotro.sql.parser.SqlParser;
import com.quanotro.sql.util.QueryUtil;

import java.io.StringReader;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import org.apache.commons.lang.StringUtils;

public class BaseObjectDependenceAnalyzer implements Analyzer<MrmBaseObject> {

    /**
     * Adds the UID of each package that is not a system object and is built on a custom query,
     * when any of its columns has a parent column in a table whose id equals bo's id. Unlike the
     * other helpers it writes straight into the caller's collection instead of returning a new
     * one.
     */
    private static void addPackageDependents(AnalyzerContext context, Collection<String> set, MrmBaseObject bo) {
        MrmRepository repos = context.getRepository();
        for (MrmPackage pkg : repos.getPackages()) {
            if (pkg.isSystemObject()) {
                continue;
            }
            MrmQuery query = repos.findQueryById(pkg.getQueryId());
            // Packages on non-custom queries are passed over here; getPackagesForBaseObject
            // matches packages by parent id instead.
            if (!query.isCustom()) {
                continue;
            }
            for (MrmColumn pkgColumn : pkg.getColumns()) {
                String parentColumnId = pkgColumn.getColumn().getParentColumnRowId();
                // A package column with no parent column row id cannot be traced to a table, so it
                // cannot tie the package to bo.
                if (parentColumnId == null) {
                    continue;
                }
                MrmColumn parentColumn = repos.findColumnById(parentColumnId);
                // A package with several columns drawn from bo is added once per column, but the
                // set keeps a single entry.
                if (UberUtil.safeEqual(bo.getId(), parentColumn.getTableId())) {
                    set.add(GlobalUidUtil.getUidString(repos, pkg));
                }
            }
        }
    }

    /**
     * Returns the UIDs of the base object's non-system columns. For a system object the
     * ROWID_OBJECT column is first appended to the collection returned by getNonSystemColumns. The
     * loop below sees it only if getNonSystemColumns returns that same collection again.
     */
    private static Collection<String> getChildrens(MrmRepository repository, MrmBaseObject baseObject) {
        Collection<String> set = new HashSet<>();
        if (baseObject.isSystemObject()) {
            baseObject.getNonSystemColumns().add(baseObject.findColumnByName("ROWID_OBJECT"));
        }
        for (MrmColumn column : baseObject.getNonSystemColumns()) {
            set.add(GlobalUidUtil.toString(GlobalUidUtil.getUid(repository, column)));
        }
        return set;
    }

    /**
     * Gets the packages for base object.
     * @param baseObject the base object
     * @return the packages for base object
     */
    private static Collection<String> getPackagesForBaseObject(AnalyzerContext context, MrmBaseObject baseObject) {
        // Besides each matching package's own UID, everything the context's dependence analyzer
        // reports for that package is merged in. Objects that rely on a package therefore also
        // count as dependents of the base object.
        MrmRepository repository = context.getRepository();
        Collection<String> set = new HashSet<>();

        for (MrmPackage mPackage : repository.getPackages()) {

            // Exclude System Packages
            if (BooleanUtil.isTrue(mPackage.getTable().getSystemIndicator())) {
                continue;
            }

            String parentId = mPackage.getParentId();
            // Packages with no parent are skipped. Only the package's parent id is trimmed before
            // it is compared with the base object rowid.
            if (parentId != null && baseObject.getRowid().equals(parentId.trim())) {
                set.add(GlobalUidUtil.toString(GlobalUidUtil.getUid(repository, mPackage)));
                set.addAll(context.getDependenceAnalyzer().getDependences(mPackage));
            }
        }

        return set;
    }

    /**
     * Gets the query for base object.
     * @param baseObject the base object
     * @return the query for base object
     */
    private static Collection<String> getQueryForBaseObject(MrmRepository repository, MrmBaseObject baseObject) {
        // Only queries that are neither system nor custom, in query groups that are not system,
        // are examined. Each query's SQL is parsed and tested against the base object name and its
        // suffixed table names.
        Collection<String> set = new HashSet<>();
        try {
            for (MrmQueryGroup queryGroup : repository.getQueryGroups()) {

                // Exclude System Query Groups
                if (queryGroup.isSystem()) {
                    continue;
                }

                for (MrmQuery query : queryGroup.getQueries()) {

                    // Exclude System and Custom Queries
                    if (BooleanUtil.isTrue(query.getQuery().getSystemIndicator())
                            || BooleanUtil.isTrue(query.getQuery().getCustomIndicator())) {
                        continue;
                    }

                    // A new parser is built per query, because each parser reads from its own
                    // StringReader over that query's SQL.
                    SqlParser parser = new SqlParser(new StringReader(query.getSqlString()));
                    SelectStatement selectStatement = parser.parseSelectStatement();

                    if (isTableOrDependentTablesInQuery(selectStatement, baseObject.getName())) {
                        set.add(GlobalUidUtil.toString(GlobalUidUtil.getUid(repository, query)));
                    }
                }
            }
        } catch (ParseException exc) {
            // One unparsable query aborts the whole scan: the ParseException is wrapped in an
            // unchecked exception and the partly filled set is discarded.
            throw new RuntimeException("Query has invalid SQL", exc);
        }
        return set;
    }

    // checks the base object table and its suffixed tables (e.g. XREF) against the query
    private static boolean isTableOrDependentTablesInQuery(SelectStatement selectStatement, String boName) {
        // The bare base object name is checked first. The loop then tries name plus each suffix in
        // array order and stops at the first hit, because the condition tests !retVal. For
        // example, if only the second suffixed name appears in the query, two suffixed checks run
        // and the result is true.
        boolean retVal = QueryUtil.isTableInQuery(selectStatement, boName);

        TableType[] tablesWithSuffixes = TableType.getTableTypesWithSuffixes();
        for (int i = 0; !retVal && i < tablesWithSuffixes.length; i++) {
            TableType tableType = tablesWithSuffixes[i];
            retVal = QueryUtil.isTableInQuery(selectStatement, boName + tableType.getTableSuffix());
        }

        return retVal;
    }

    /**
     * Gets the mapping for base object.
     * @param baseObject the base object
     * @return the mapping for base object
     */
    private static Collection<String> getMappingForBaseObject(MrmRepository repository, MrmBaseObject baseObject) {
        // A mapping counts when the parent of its target table has the base object's rowid.
        // Targets with no parent are skipped, and the target table's own rowid is never compared.
        Collection<String> set = new HashSet<>();

        for (MrmMapping mapping : repository.getMappings()) {
            String tableId = mapping.getTargetTableId();
            MrmTable table = repository.findTableById(tableId);

            if (table.getParentId() != null) {
                MrmTable bo = repository.findTableById(table.getParentId());
                if (bo.getRowid().equals(baseObject.getRowid())) {
                    set.add(GlobalUidUtil.toString(GlobalUidUtil.getUid(repository, mapping)));
                }
            }
        }

        return set;
    }

    /**
     * Gets the staging table for base object.
     * @param baseObject the base object
     * @return the staging table for base object
     */
    private static Collection<String> getStagingTableForBaseObject(MrmRepository repository, MrmBaseObject baseObject) {
        // This helper and the five below it each map one collection held by the base object to UID
        // strings; an empty collection yields an empty set.
        Collection<String> set = new HashSet<>();

        for (MrmTable stagingTable : baseObject.getStagingTables()) {
            set.add(GlobalUidUtil.toString(GlobalUidUtil.getUid(repository, stagingTable)));
        }
        return set;
    }

    /**
     * Gets the dependent objects for base object.
     * @param baseObject the base object
     * @return the dependent objects for base object
     */
    private static Collection<String> getDependentObjectsForBaseObject(MrmRepository repository, MrmBaseObject baseObject) {
        Collection<String> set = new HashSet<>();

        for (MrmTable dependentObject : baseObject.getDependentObjects()) {
            set.add(GlobalUidUtil.toString(GlobalUidUtil.getUid(repository, dependentObject)));
        }
        return set;
    }

    /**
     * Gets the match columns for base object.
     * @param baseObject the base object
     * @return the match columns for base object
     */
    private static Collection<String> getMatchColumnsForBaseObject(MrmRepository repository, MrmBaseObject baseObject) {
        Collection<String> set = new HashSet<>();

        for (MrmMatchColumn matchColumn : baseObject.getMatchColumns()) {
            set.add(GlobalUidUtil.toString(GlobalUidUtil.getUid(repository, matchColumn)));
        }
        return set;
    }

    /**
     * Gets the match column rule set for base object.
     * @param baseObject the base object
     * @return the match column rule set for base object
     */
    private static Collection<String> getMatchRuleSetsForBaseObject(MrmRepository repository, MrmBaseObject baseObject) {
        Collection<String> set = new HashSet<>();

        for (MrmMatchRuleSet matchRuleSet : baseObject.getMatchRuleSets()) {
            set.add(GlobalUidUtil.toString(GlobalUidUtil.getUid(repository, matchRuleSet)));
        }
        return set;
    }

    /**
     * Gets the key rule for base object.
     * @param baseObject the base object
     * @return the key rule for base object
     */
    private static Collection<String> getKeyRuleForBaseObject(MrmRepository repository, MrmBaseObject baseObject) {
        Collection<String> set = new HashSet<>();

        for (MrmPrimaryKeyMatchRule pkmr : baseObject.getPrimaryKeyMatchRules()) {
            set.add(GlobalUidUtil.toString(GlobalUidUtil.getUid(repository, pkmr)));
        }
        return set;
    }

    /**
     * Gets the validation rule for base object.
     * @param baseObject the base object
     * @return the validation rule for base object
     */
    private static Collection<String> getValidationRuleForBaseObject(MrmRepository repository, MrmBaseObject baseObject) {
        Collection<String> set = new HashSet<>();

        for (MrmValidationRule validationRule : baseObject.getValidationRules()) {
            set.add(GlobalUidUtil.toString(GlobalUidUtil.getUid(repository, validationRule)));
        }
        return set;
    }

    /**
     * Gets the match path component for base object.
     * @param baseObject the base object
     * @return the match path component for base object
     */
    private static Collection<String> getMatchPathComponentForBaseObject(MrmRepository repository, MrmBaseObject baseObject) {
        Collection<String> set = new HashSet<>();

        for (MrmMatchPathComponent matchPathComponent : baseObject.getMatchPathComponents()) {
            set.add(GlobalUidUtil.toString(GlobalUidUtil.getUid(repository, matchPathComponent)));
        }
        return set;
    }

    /**
     * Works in the reverse direction: a job group depends on the base object when
     * JobGroupDependenceAnalyzer lists the base object's UID among that group's supporters. The
     * supporter analysis runs once for every job group in the repository.
     */
    private static Collection<String> getJobGroupsForBaseObject(AnalyzerContext context, MrmRepository repository,
            MrmBaseObject baseObject) {
        String uidBo = GlobalUidUtil.getUidString(repository, baseObject);
        Analyzer<MrmJobGroup> analyzer = new JobGroupDependenceAnalyzer();
        Collection<String> set = new HashSet<>();
        for (MrmJobGroup jobGroup : repository.getJobGroups()) {
            Set<String> jobSupporters = analyzer.getSupporters(context, jobGroup);
            // Matching is done on UID strings, so uidBo must be built by the same GlobalUidUtil
            // call the job group analyzer uses for its supporters.
            if (jobSupporters.contains(uidBo)) {
                set.add(GlobalUidUtil.toString(GlobalUidUtil.getUid(repository, jobGroup)));
            }
        }

        return set;
    }

    /**
     * Column trust settings are looked up in the repository by the base object's rowid, not taken
     * from a collection on the base object.
     */
    private static Collection<String> getTrustColumnForBaseObject(MrmRepository repository, MrmBaseObject baseObject) {
        Collection<String> set = new HashSet<>();
        for (MrmSystemColumnTrust sctDO : repository.findSystemColumnTrustsForBaseObject(baseObject.getRowid())) {
            set.add(GlobalUidUtil.getUidString(repository, sctDO));
        }
        return set;
    }

    private static Collection<String> getMessageTriggersForBaseObject(MrmRepository repository, MrmBaseObject baseObject) {
        Collection<String> set = new HashSet<>();
        for (MrmMqRule mqRule : baseObject.getMessageQueueRules()) {
            set.add(GlobalUidUtil.getUidString(repository, mqRule));
        }
        return set;
    }

    /**
     * Merges the helper results, then adds foreign keys, distinct systems, HM entity and
     * relationship objects, custom indexes and packages on custom queries. It also adds CO simples
     * whose hub object is this base object, and DB bundles that refer to it by name.
     */
    @Override
    public Set<String> getDependents(AnalyzerContext context, MrmBaseObject value) {
        MrmRepository repository = context.getRepository();
        Set<String> set = new HashSet<>();

        set.addAll(getPackagesForBaseObject(context, value));
        set.addAll(getQueryForBaseObject(repository, value));
        set.addAll(getMappingForBaseObject(repository, value));
        set.addAll(getChildrens(repository, value));
        set.addAll(getDependentObjectsForBaseObject(repository, value));
        set.addAll(getMatchPathComponentForBaseObject(repository, value));
        set.addAll(getMatchColumnsForBaseObject(repository, value));
        set.addAll(getMatchRuleSetsForBaseObject(repository, value));
        set.addAll(getKeyRuleForBaseObject(repository, value));
        set.addAll(getValidationRuleForBaseObject(repository, value));
        set.addAll(getStagingTableForBaseObject(repository, value));
        set.addAll(getJobGroupsForBaseObject(context, repository, value));
        set.addAll(getIndexesForTable(repository, value));
        set.addAll(getTrustColumnForBaseObject(repository, value));
        set.addAll(getMessageTriggersForBaseObject(repository, value));

        // foreign keys whose parent is this base object or its XREF table
        MrmTable xrefTable = repository.findTableByName(value.getName() + TableType.XREF.getTableSuffix());
        // The XREF table is found by appending the XREF suffix to the base object name, and its
        // rowid serves as a second accepted parent id.
        for (MrmForeignKey foreignKey : repository.getForeignKeys()) {
            // System foreign keys are skipped unless HmUtil treats them as HM foreign keys, so HM
            // keys count even when marked as system.
            if (BooleanUtil.isTrue(foreignKey.getKeyConstraint().getSystemIndicator())
                    && !HmUtil.isHmForeignKey(repository, foreignKey)) {
                continue;
            }

            String parentTableId = foreignKey.getParentTableRowId();
            // For example, a custom key whose parent is the XREF table passes both tests and is
            // added. A key whose parent is any other table is skipped.
            if (!parentTableId.equals(value.getRowid()) && !parentTableId.equals(xrefTable.getRowid())) {
                continue;
            }

            set.add(GlobalUidUtil.toString(GlobalUidUtil.getUid(repository, foreignKey)));
        }

        // add all distinct systems
        for (MrmDistinctSystem obj : value.getDistinctSystems()) {
            set.add(GlobalUidUtil.toString(GlobalUidUtil.getUid(repository, obj)));
        }

        // hm entity object
        HmEntityObject entityObject = repository.findHmEntityObjectByTableName(value.getName());
        // HM entity and relationship objects are found by the base object's table name; when none
        // exists, nothing is added.
        if (entityObject != null) {
            set.add(GlobalUidUtil.toString(GlobalUidUtil.getUid(repository, entityObject)));
        }
        // hm relationship object
        HmRelationshipObject relationshipObject = repository.findHmRelationshipObjectByTableName(value.getName());
        if (relationshipObject != null) {
            set.add(GlobalUidUtil.toString(GlobalUidUtil.getUid(repository, relationshipObject)));
        }
        // custom indexes
        for (MrmIndex mrmIndex : value.getIndexes()) {
            // getIndexesForTable already added indexes selected by their key constraint's system
            // indicator. This loop filters on the index's own isSystem flag, so an index passing
            // either test is included.
            if (!mrmIndex.isSystem()) {
                set.add(GlobalUidUtil.toString(GlobalUidUtil.getUid(repository, mrmIndex)));
            }
        }

        // Packages tied to this base object through parent columns of custom-query packages are
        // written directly into set.
        addPackageDependents(context, set, value);

        // HM Dependents
        Iterable<COSimple> coSimples = COUtil.getNodes(repository.getCOConfig(), COSimple.class);
        // Every CO simple in the repository's CO config is checked. One whose hub object cannot be
        // found gives null and is skipped.
        for (COSimple coSimple : coSimples) {
            MrmBaseObject mrmBaseObject = coSimple.findHubObject(repository);
            if ((mrmBaseObject != null) && value.getRowid().equals(mrmBaseObject.getRowid())) {
                set.add(GlobalUidUtil.getUidString(repository, coSimple));
            }
        }

        // DB Bundle Dependents, looked up by base object name with the safe lookup
        for (DbBundle dbBundle : DbBundleConfigHelper.findDbBundleByRefBoSafe(repository, value.getName())) {
            set.add(GlobalUidUtil.getUidString(repository, dbBundle));
        }

        return set;
    }


    /**
     * Reuses eight helpers from getDependents. It then adds the golden source system and its
     * non-system MrmSystem, custom indexes, message queue rules, distinct systems and the match
     * population named on the table.
     */
    @Override
    public Set<String> getSupporters(AnalyzerContext context, MrmBaseObject value) {
        MrmRepository repository = context.getRepository();
        Set<String> set = new HashSet<>();

        set.addAll(getChildrens(repository, value));
        set.addAll(getDependentObjectsForBaseObject(repository, value));
        set.addAll(getMatchPathComponentForBaseObject(repository, value));
        set.addAll(getMatchColumnsForBaseObject(repository, value));
        set.addAll(getMatchRuleSetsForBaseObject(repository, value));
        set.addAll(getKeyRuleForBaseObject(repository, value));
        set.addAll(getValidationRuleForBaseObject(repository, value));
        set.addAll(getStagingTableForBaseObject(repository, value));

        // add golden source system
        set.add(GlobalUidUtil.toString(GlobalUidUtil.getUid(repository, value.getGoldenSourceSystem())));

        // custom indexes
        set.addAll(getIndexesForTable(repository, value));

        set.addAll(getMessageTriggersForBaseObject(repository, value));

        // add distinct systems
        for (MrmDistinctSystem distinctSystem : value.getDistinctSystems()) {
            set.add(GlobalUidUtil.toString(GlobalUidUtil.getUid(repository, distinctSystem)));
        }
        // The golden source system is read again to get its system id. The matching MrmSystem is
        // added only when it exists and is not a system object.
        MrmGoldenSourceSystem immuteSys = value.getGoldenSourceSystem();
        MrmSystem system = repository.findSystemById(immuteSys.getSystemId());
        if (system != null && !system.isSystem()) {
            set.add(GlobalUidUtil.getUidString(repository, system));
        }

        // match population
        String matchPopulation = value.getTable().getMatchPopulation();
        // Blank or whitespace-only match population names are skipped, and a name with no match
        // population in the repository adds nothing.
        if (StringUtils.isNotBlank(matchPopulation)) {
            MrmMatchPopulation mrmMatchPopulation = repository.findMatchPopulationByName(matchPopulation);
            if (mrmMatchPopulation != null) {
                set.add(GlobalUidUtil.getUidString(repository, mrmMatchPopulation));
            }
        }

        return set;
    }

    /**
     * Takes any MrmTable, and both public methods pass the base object here. Keeps only indexes
     * whose key constraint's system indicator BooleanUtil.isFalse accepts.
     */
    private static Collection<String> getIndexesForTable(MrmRepository repository, MrmTable table) {
        Collection<String> set = new HashSet<>();

        for (MrmIndex index : table.getIndexes()) {
            if (BooleanUtil.isFalse(index.getKeyConstraint().getSystemIndicator())) {
                set.add(GlobalUidUtil.toString(GlobalUidUtil.getUid(repository, index)));
            }
        }

        return set;
    }
}
