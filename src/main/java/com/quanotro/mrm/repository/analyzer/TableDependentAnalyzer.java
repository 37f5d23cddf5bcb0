/*
 * Computes table dependencies. Dependents are the table's non-system columns, mappings whose
 * source or target is the table (only for table types 10 and 17), and job groups whose items
 * reference the table. Supporters are the same columns, the parent table for types 10 and 4, and
 * the source system for type 10. Columns therefore appear on both sides. All uids are built with
 * GlobalUidUtil.getUid and toString.
 */
package com.quanotro.mrm.repository.analyzer;

import com.torsanor.cmx.server.datalayer.access.ReposJobGroupItemDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposTableObjectDataObject;
import com.quanotro.mrm.repository.beans.schema.MrmColumn;
import com.quanotro.mrm.repository.beans.schema.MrmJobGroup;
import com.quanotro.mrm.repository.beans.schema.MrmMapping;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmSystem;
import com.quanotro.mrm.repository.beans.schema.MrmTable;
import com.quanotro.mrm.repository.util.GlobalUidUtil;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * The table dependence analyzer
 */
public class TableDependentAnalyzer implements Analyzer {

    /**
     * {@inheritDoc}
     */
    @Override
    public Set getDependents(AnalyzerContext context, Object value) {
        MrmRepository repository = context.getRepository();
        Set set = new HashSet();
        MrmTable table = (MrmTable) value;

        set.addAll(getChildrens(repository, table));

        // Mappings are searched only for these two table types; for other types only columns and
        // job groups are reported.
        if (table.getTableType() == 10
            || table.getTableType() == 17) {
            Iterator iterator = repository.getMappings().iterator();

            while (iterator.hasNext()) {
                MrmMapping mapping = (MrmMapping) iterator.next();

                // A mapping qualifies when the table is either its source or its target.
                if (!table.getId().equals(mapping.getSourceTableId()) && !table.getId().equals(mapping.getTargetTableId())) {
                    continue;
                }

                set.add(GlobalUidUtil.toString(GlobalUidUtil.getUid(repository, mapping)));
            }
        }
        // Job groups are checked for every table type.
        set.addAll(getJobGroupsForTable(repository, table));
        return set;
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public Set getSupporters(AnalyzerContext context, Object value) {
        MrmRepository repository = context.getRepository();
        Set set = new HashSet();
        MrmTable table = (MrmTable) value;
        set.addAll(getChildrens(repository, table));

        // Types 10 and 4 have a parent table, looked up by parent id.
        if (table.getTableType() == 10
                || table.getTableType() == 4) {
            MrmTable parent = repository.findTableById(table.getParentId());
            set.add(GlobalUidUtil.toString(GlobalUidUtil.getUid(repository, parent)));
        }

        if (table.getTableType() == 10) {
            // The source system row id is trimmed before lookup, because stored row ids may carry
            // padding.
            MrmSystem system = repository.findSystemById(table.getTable().getSourceSystemRowId().trim());

            set.add(GlobalUidUtil.toString(GlobalUidUtil.getUid(repository, system)));
        }

        return set;
    }


    /**
     * Returns uids of the non-system columns only; system columns are never reported in either
     * direction.
     */
    private Set getChildrens(MrmRepository repository, MrmTable table) {
        Set set = new HashSet();
        List columns = table.getNonSystemColumns();
        Iterator iterator = columns.iterator();

        while (iterator.hasNext()) {
            MrmColumn column = (MrmColumn) iterator.next();

            set.add(GlobalUidUtil.toString(GlobalUidUtil.getUid(repository, column)));
        }

        return set;
    }

    /**
     * Getting job groups that use this table
     */
    private Set getJobGroupsForTable(MrmRepository repository, MrmTable table) {
        // Walks every item of every job group and resolves its table object. A group qualifies
        // when the object's owning table is this table, or when the object is a lookup whose
        // second table id is this table. A group is recorded once even when several items match,
        // because the result is a set.
        Set set = new HashSet();
        Iterator iterator = repository.getJobGroups().iterator();

        while (iterator.hasNext()) {
            MrmJobGroup jobGroup = (MrmJobGroup) iterator.next();
            Iterator itemsIt = jobGroup.getJobGroup().getJobGroupItems().iterator();

            while (itemsIt.hasNext()) {
                ReposJobGroupItemDataObject itemDo = (ReposJobGroupItemDataObject) itemsIt.next();
                ReposTableObjectDataObject tableObjectDo = repository.findTableObject(itemDo.getRowidTableObject());

                if (tableObjectDo != null) {
                    String owningTableId = tableObjectDo.getOwningTableRowId().trim();

                    // Both ids are trimmed before comparison, since stored row ids may be padded.
                    if (table.getRowid().trim().equals(owningTableId)) {
                        set.add(GlobalUidUtil.toString(GlobalUidUtil.getUid(repository, jobGroup)));
                    }

                    // lookup table
                    if (tableObjectDo.getObjectFunctionTypeCode().equals("L")) {
                        // The second table id is whatever follows the owning id's trimmed length
                        // in the object's row id; for example, row id "T1  T2" with owning id "T1"
                        // gives "  T2", which trims to "T2".
                        String secondTableId = tableObjectDo.getRowId().substring(owningTableId.length()).trim();

                        if (table.getRowid().trim().equals(secondTableId)) {
                            set.add(GlobalUidUtil.toString(GlobalUidUtil.getUid(repository, jobGroup)));
                        }
                    }
                }
            }
        }

        return set;
    }
}
