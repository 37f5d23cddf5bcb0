package com.quanotro.mrm.repository.change.bo.fk;

import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.ReposKeyConstraintColumnDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposLogicalConstraintDataObject;
import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.beans.schema.MrmBaseObject;
import com.quanotro.mrm.repository.beans.schema.MrmColumn;
import com.quanotro.mrm.repository.beans.schema.MrmForeignKey;
import com.quanotro.mrm.repository.beans.schema.MrmIndex;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmTable;
import com.quanotro.mrm.repository.change.bo.BaseObjectUtil;
import com.quanotro.mrm.repository.change.util.DatabaseSync;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;
import com.quanotro.mrm.repository.util.UberUtil;

/**
 * Deletes an existing a ForeignKey from the repository.
 */
public class DeleteForeignKeyExecution
    extends ForeignKeyExecution {

    /**
     * Apply this change to the repository.
     *
     * @param context - ExecutionContext of change
     * @param change - the DeleteForeignKey action.
     * @param applyToDatabase - true if the schema/data change is to be applied to the database. If true, the method
     *        will perform the actual database update. Otherwise, no database update will take place.
     * @return true
     * @throws Exception - the exception
     */
    @Override
    public boolean apply(
        ExecutionContext context,
        Change change,
        boolean applyToDatabase)
        throws Exception {
        DeleteForeignKey c = (DeleteForeignKey) change;
        String fkTableName = c.getFromTableName();
        String fkColumn = c.getFromColumnName();
        String pkTable = c.getToTableName();
        String pkColumn = c.getToColumnName();

        MrmRepository repos = context.getRepository();

        AbstractConnectionData connd = context.getConnectionData();
        DataAccessManager dam = new DataAccessManager(connd);
        MrmTable fkTable = repos.findTableByName(c.getFromTableName());
        DatabaseSync sync = new DatabaseSync(context);

        sync.toBeModified(fkTable);
        MrmForeignKey fk = repos.findForeignKey(fkTableName, fkColumn, pkTable, pkColumn);
        // The key is removed from the repository first; fk is still used later to delete its
        // constraints.
        repos.deleteForeignKeyById(fk.getRowid());
        // delete the system index over the foreign key column
        MrmIndex index = null;
        MrmColumn column = fkTable.findColumnByName(fkColumn);
        for (MrmIndex i : fkTable.getIndexes()) {
            // Consider non unique indexes only over columns, which are not mentioned in UC
            if (i.isSystem() && i.getKeyConstraintColumns().size() == 1 && !i.isUnique() && !column.isUnique()) {
                ReposKeyConstraintColumnDataObject keyColumn =
                    i.getKeyConstraintColumns().get(0);
                // constraintColumnRowId may be right padded, so it is trimmed before comparing
                if (UberUtil.safeEqual(keyColumn.getConstraintColumnRowId().trim(), column.getRowid())) {
                    index = i;
                    break;
                }
            }
        }
        if (index != null) {
            fkTable.getIndexes().remove(index);
        }
        // find and delete the matching index of the _HXRF child table
        MrmIndex xrefIndex = null;
        // Types 1 and 2 are checked as they stand; only the first child of type 2 is searched, and
        // then the loop stops.
        if (fkTable.getTableType() == 1) {
            for (MrmTable child : fkTable.getChildTables()) {
                if (child.getTableType() == 2) {
                    MrmColumn childColumn = child.findColumnByName(fkColumn);
                    for (MrmIndex i : child.getIndexes()) {
                        // Consider non unique indexes only
                        if (i.isSystem() && i.getKeyConstraintColumns().size() == 1 && !i.isUnique()) {
                            ReposKeyConstraintColumnDataObject keyColumn =
                                i.getKeyConstraintColumns().get(0);
                            // constraintColumnRowId may be right padded, so it is trimmed before comparing
                            if (UberUtil.safeEqual(keyColumn.getConstraintColumnRowId().trim(), childColumn.getRowid())) {
                                xrefIndex = i;
                                break;
                            }
                        }
                    }
                    if (xrefIndex != null) {
                        child.getIndexes().remove(xrefIndex);
                    }
                    break;
                }
            }
        }
        column.getColumn().setLookupColumnRowId(null);

        // Reset lookup info on the denormalized child tables
        for (MrmTable i : fkTable.getChildTables()) {
            // Child tables of type 10 have the column's lookup cleared, and their staging table is
            // rebuilt once if any column changed.
            if (i.getTableType() == 10) {
                boolean touched = false;
                for (MrmColumn j : i.getColumns()) {
                    if (j.getName().equals(fkColumn) && j.getColumn().getLookupColumnRowId() != null) {
                        j.getColumn().setLookupColumnRowId(null);
                        j.getColumn().setLookupSystemRowId(null);
                        touched = true;
                        if (applyToDatabase) {
                            dam.commit(j.getColumn());
                        }
                    }
                }
                if (touched) {
                    BaseObjectUtil.updateStagingTable(context, (MrmBaseObject) fkTable, i);
                }
            }
        }

        // This cast fails if the from table is not an MrmBaseObject.
        BaseObjectUtil.updateSupportTables(context, (MrmBaseObject) fkTable);

        if (applyToDatabase) {
            // Commit logicalConstraints
            for (ReposLogicalConstraintDataObject logicalConstraint : fk.getLogicalConstraints()) {
                // Logical constraints are deleted before the key constraint, matching the add
                // order.
                logicalConstraint.markAsDeleted();
                dam.commit(logicalConstraint);
            }
            // Commit keys
            fk.getKeyConstraint().markAsDeleted();
            dam.commit(fk.getKeyConstraint());
            dam.commit(column.getColumn());
            if (index != null) {
                index.getKeyConstraint().markAsDeleted();
                dam.commit(index.getKeyConstraint());
            }
            if (xrefIndex != null) {
                xrefIndex.getKeyConstraint().markAsDeleted();
                dam.commit(xrefIndex.getKeyConstraint());
            }
            // The sync runs after every deletion is committed.
            sync.sync();
        }

        return true;
    }
}
