/*
 * Deletes a column from a staging table. It removes every index that uses the column from the
 * in-memory table, removes the column and refreshes column mappings. When applyToDatabase is set,
 * it then marks and commits the deletion of those indexes' key constraints and the column, and
 * clears the table's synchronised flag. Base-object parents get their support tables and trust
 * columns refreshed. The parent's DatabaseSync registration and sync are skipped when the table
 * itself is also being deleted.
 */
package com.quanotro.mrm.repository.change.staging;

import com.torsanor.cmx.server.datalayer.access.DataStatus;
import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.beans.schema.MrmBaseObject;
import com.quanotro.mrm.repository.beans.schema.MrmColumn;
import com.quanotro.mrm.repository.beans.schema.MrmIndex;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmTable;
import com.quanotro.mrm.repository.change.bo.BaseObjectUtil;
import com.quanotro.mrm.repository.change.column.DeleteColumnExecution;
import com.quanotro.mrm.repository.change.mapping.MappingExecution;
import com.quanotro.mrm.repository.change.util.DatabaseSync;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DeleteStagingTableColumnExecution extends DeleteColumnExecution {

    @Override
    public boolean apply(ExecutionContext context, Change change, boolean applyToDatabase) throws Exception {
        DeleteStagingTableColumn c = (DeleteStagingTableColumn) change;
        MrmRepository repos = context.getRepository();
        MrmTable table = repos.findTableByName(c.getTableName());
        MrmTable parentTable = repos.findTableById(table.getParentId());
        MrmColumn column = table.findColumnByName(c.getColumnName());
        DatabaseSync sync = new DatabaseSync(context);
        // When the whole table will be deleted, the parent is neither registered nor synced here.
        if (!c.isTableWillBeDeleted()) {
            sync.toBeModified(parentTable);
        }
        List<MrmIndex> indexes = new ArrayList<MrmIndex>();
        // iterator.remove drops the index from the table's own list. The break adds each index to
        // the list only once, even if it lists the column twice.
        for (Iterator iterator = table.getIndexes().iterator(); iterator.hasNext();) {
            MrmIndex index = (MrmIndex) iterator.next();
            List columns = index.getColumns(table, true);
            for (Iterator it = columns.iterator(); it.hasNext();) {
                MrmColumn mColumn = (MrmColumn) it.next();
                // Columns are compared by rowid, not by object identity.
                if (mColumn.getRowid().equals(column.getRowid())) {
                    iterator.remove();
                    indexes.add(index);
                    break;
                }
            }
        }
        // Removed only after the index scan, so the scan runs with the column still in the table.
        table.getColumns().remove(column);
        MappingExecution.udpateColumnMapping(context, table);
        if (applyToDatabase) {
            // Key constraints of dropped indexes are committed before the column deletion.
            for (MrmIndex index : indexes) {
                index.getKeyConstraint().markAsDeleted();
                context.getDam().commit(index.getKeyConstraint());
            }
            column.getColumn().markAsDeleted();
            context.getDam().commit(column.getColumn());
            // As when adding a column, the table is flagged unsynchronised and forced into an
            // update unless already CHANGED.
            if (table.getTable().getMrsSynchronized()) {
                table.getTable().setMrsSynchronized(false);
                if (!table.getTable().getDataStatus().equals(DataStatus.CHANGED)) {
                    table.getTable().forceUpdate();
                }
                context.getDam().commit(table.getTable());
            }
        }
        // This runs whether or not the database was written.
        if (parentTable instanceof MrmBaseObject) {
            BaseObjectUtil.updateSupportTables(context, (MrmBaseObject) parentTable);
            BaseObjectUtil.updateTrustColumns(context, (MrmBaseObject) parentTable);
        }
        if (!c.isTableWillBeDeleted()) {
            sync.sync();
        }
        return true;
    }

}
