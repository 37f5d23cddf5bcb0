/*
 * Traces the dependency links of a dependent object, which is handled as a table. Its dependents
 * are gathered by scanning the repository for packages whose parent it is (together with
 * everything those packages lead to), queries whose SQL names it, mappings whose target table is
 * its child, its own columns and staging tables, job groups with items it owns, and its non-system
 * non-unique indexes. Its supporters are its columns, its staging tables and its parent table.
 * Each helper returns a set of global uid strings, which the two public methods merge.
 */
package com.quanotro.mrm.repository.analyzer;

import com.torsanor.cmx.server.datalayer.access.ReposJobGroupItemDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposTableObjectDataObject;
import com.torsanor.util.BooleanUtil;
import com.torsanor.util.database.ConstraintType;
import com.quanotro.mrm.repository.beans.schema.MrmColumn;
import com.quanotro.mrm.repository.beans.schema.MrmDependentObject;
import com.quanotro.mrm.repository.beans.schema.MrmIndex;
import com.quanotro.mrm.repository.beans.schema.MrmJobGroup;
import com.quanotro.mrm.repository.beans.schema.MrmMapping;
import com.quanotro.mrm.repository.beans.schema.MrmPackage;
import com.quanotro.mrm.repository.beans.schema.MrmQuery;
import com.quanotro.mrm.repository.beans.schema.MrmQueryGroup;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmTable;
import com.quanotro.mrm.repository.util.GlobalUidUtil;
import com.quanotro.sql.beans.SelectStatement;
import com.quanotro.sql.parser.ParseException;
import com.quanotro.sql.parser.SqlParser;
import com.quanotro.sql.util.QueryUtil;

import java.io.StringReader;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Analyzer for Dependent objects.
 */
public class DependentObjectDependenceAnalayzer implements Analyzer {

    @Override
    public Set getDependents(AnalyzerContext context, Object value) {
        MrmRepository repository = context.getRepository();
        Set set = new HashSet();
        // The raw Analyzer type makes this cast the only type check; any other object fails here
        // with ClassCastException.
        MrmDependentObject depObject = (MrmDependentObject) value;

        set.addAll(getPackagesForDependentObject(context, depObject));
        set.addAll(getQueryForDependentObject(repository, depObject));
        set.addAll(getMappingForDependentObject(repository, depObject));
        // Columns and staging tables are counted on both sides: they appear here and again among
        // the supporters.
        set.addAll(getChildrens(repository, depObject));
        set.addAll(getStagingTableForDependentObject(repository, depObject));
        set.addAll(getJobGroupsForDependentObject(repository, depObject));
        set.addAll(getIndexesForTable(repository, depObject));

        return set;
    }

    @Override
    public Set getSupporters(AnalyzerContext context, Object value) {
        MrmRepository repository = context.getRepository();
        Set set = new HashSet();
        MrmDependentObject depObject = (MrmDependentObject) value;

        // These are the same column and staging table uids that getDependents reports.
        set.addAll(getChildrens(repository, depObject));
        set.addAll(getStagingTableForDependentObject(repository, depObject));

        // The parent is the table whose id this object stores as its parent id.
        MrmTable parent = repository.findTableById(depObject.getParentId());
        set.add(GlobalUidUtil.toString(GlobalUidUtil.getUid(repository, parent)));

        return set;
    }

    private Set getPackagesForDependentObject(AnalyzerContext context, MrmDependentObject depObject) {
        MrmRepository repository = context.getRepository();
        Set set = new HashSet();

        Collection packages = repository.getPackages();
        Iterator iterator = packages.iterator();

        while(iterator.hasNext()) {
            MrmPackage mPackage = (MrmPackage) iterator.next();
            // Packages whose table carries a true system indicator are skipped before the parent
            // check.
            if (BooleanUtil.isTrue(mPackage.getTable().getSystemIndicator())) {
                continue;
            }
            String parentId = mPackage.getParentId();
            // Packages with no parent id are skipped. Only the package's parent id is trimmed, so
            // a match needs this object's rowid to carry no padding of its own.
            if (parentId != null && depObject.getRowid().equals(parentId.trim())) {
                set.add(GlobalUidUtil.toString(GlobalUidUtil.getUid(repository, mPackage)));
                // This recurses through the shared dependence analyzer, so everything that depends
                // on a matching package is also reported as depending on this object.
                Set packageAndQueries = context.getDependenceAnalyzer().getDependences(mPackage);
                set.addAll(packageAndQueries);
            }
        }

        return set;
    }

    private Set getQueryForDependentObject(MrmRepository repository, MrmDependentObject depObject) {
        Set set = new HashSet();

        try {

            // Every query of every non-system group is visited on each call, and the group and
            // query lists are fetched again on each iteration.
            for (int i = 0; i < repository.getQueryGroups().size(); i++) {
                MrmQueryGroup queryGroup = repository.getQueryGroups().get(i);

                if (!queryGroup.isSystem()) {

                    for (int j = 0; j < queryGroup.getQueries().size(); j++) {
                        MrmQuery query = queryGroup.getQueries().get(j);

                        if (!BooleanUtil.isTrue(query.getQuery().getSystemIndicator())) {
                            // The SQL is parsed into a select statement, so the table check works
                            // on the parsed form rather than on the raw text.
                            SqlParser parser = new SqlParser(new StringReader(query.getSqlString()));
                            SelectStatement selectStatement = parser.parseSelectStatement();

                            // Matching uses the dependent object's name, not its rowid.
                            if (QueryUtil.isTableInQuery(selectStatement, depObject.getName())) {
                                set.add(GlobalUidUtil.toString(GlobalUidUtil.getUid(repository, query)));
                            }
                        }
                    }
                }
            }
        } catch (ParseException exc) {
            // A single query with unparseable SQL aborts the whole analysis with an unchecked
            // exception instead of being skipped.
            throw new RuntimeException("Query has invalid SQL", exc);
        }

        return set;
    }

    private Set getMappingForDependentObject(MrmRepository repository, MrmDependentObject depObject) {
        Set set = new HashSet();
        List mappings = repository.getMappings();
        Iterator iterator = mappings.iterator();

        while(iterator.hasNext())
        {
            MrmMapping mapping = (MrmMapping) iterator.next();
            String tableId = mapping.getTargetTableId();
            MrmTable table = repository.findTableById(tableId);

            // A mapping counts when the parent of its target table is this object; a target table
            // with no parent id is ignored.
            if (table.getParentId() != null) {
                MrmTable bo = repository.findTableById(table.getParentId());

                // The rowids are compared untrimmed here, unlike in the job group scan.
                if (bo.getRowid().equals(depObject.getRowid())) {
                    set.add(GlobalUidUtil.toString(GlobalUidUtil.getUid(repository, mapping)));
                }
            }
        }

        return set;
    }

    private Set getChildrens(MrmRepository repository, MrmDependentObject depObject) {
        Set set = new HashSet();
        List columns = depObject.getNonSystemColumns();

        // For system objects, the ROWID_OBJECT column, looked up by name, is appended to the
        // column list before uids are taken.
        if (depObject.isSystemObject()) {
            columns.add(depObject.findColumnByName("ROWID_OBJECT"));
        }

        Iterator iterator = columns.iterator();

        while(iterator.hasNext())
        {
            MrmColumn column = (MrmColumn) iterator.next();

            set.add(GlobalUidUtil.toString(GlobalUidUtil.getUid(repository, column)));
        }

        return set;
    }

    private Set getStagingTableForDependentObject(MrmRepository repository, MrmDependentObject depObject) {
        Set set = new HashSet();
        List stagingTables = depObject.getStagingTables();
        Iterator iterator = stagingTables.iterator();

        // Each staging table of the object contributes one uid.
        while(iterator.hasNext()) {
            MrmTable stagingTable = (MrmTable) iterator.next();
            set.add(GlobalUidUtil.toString(GlobalUidUtil.getUid(repository, stagingTable)));
        }

        return set;
    }

    private Set getJobGroupsForDependentObject(MrmRepository repository, MrmDependentObject depObject) {
        Set set = new HashSet();
        Iterator iterator = repository.getJobGroups().iterator();

        while (iterator.hasNext())
        {
            MrmJobGroup jobGroup = (MrmJobGroup) iterator.next();
            Iterator itemsIt = jobGroup.getJobGroup().getJobGroupItems().iterator();

            while (itemsIt.hasNext()) {
                ReposJobGroupItemDataObject itemDo = (ReposJobGroupItemDataObject) itemsIt.next();
                // Items whose table object cannot be found are skipped.
                ReposTableObjectDataObject tableObjectDo = repository.findTableObject(itemDo.getRowidTableObject());

                if (tableObjectDo != null) {
                    // Both rowids are trimmed before comparison, so padded ids still match.
                    String owningTableId = tableObjectDo.getOwningTableRowId().trim();

                    if (depObject.getRowid().trim().equals(owningTableId)) {
                        // A group with several matching items is added only once, because the
                        // result is a set.
                        set.add(GlobalUidUtil.toString(GlobalUidUtil.getUid(repository, jobGroup)));
                    }
                }
            }
        }

        return set;
    }

    private Set getIndexesForTable(MrmRepository repository, MrmTable table) {
        Set<String> set = new HashSet<String>();
        for (MrmIndex index : table.getIndexes()) {
            // Only non-unique indexes that are not system indexes count; unique constraints and
            // system indexes are left out.
            if (index.getConstraintType().equals(ConstraintType.NON_UNIQUE_INDEX) && !index.isSystem()) {
                set.add(GlobalUidUtil.toString(GlobalUidUtil.getUid(repository, index)));
            }
        }
        return set;
    }
}
