/*
 * Adds a column to an existing base object. For a name that isSystemColumn recognises, it instead
 * flags the existing system column as putable and creates nothing. apply marks the BO as modified
 * in a DatabaseSync before touching columns and syncs only after the BO post-processing. It
 * commits the column when the context applies to the database, and refreshes match metadata when
 * the column is EXCLUDE_FROM_MATCH. It ends by removing the BO extract table. validate lets system
 * columns through before the reserved-name check, then defers to AddColumnExecution.
 */
package com.quanotro.mrm.repository.change.bo;

import com.torsanor.cmx.server.datalayer.repository.table.ReposColumn;
import com.torsanor.util.database.DatabaseType;
import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.beans.schema.MrmBaseObject;
import com.quanotro.mrm.repository.beans.schema.MrmColumn;
import com.quanotro.mrm.repository.beans.schema.MrmMatchPathComponent;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmTable;
import com.quanotro.mrm.repository.change.bo.match.MtipActionUtil;
import com.quanotro.mrm.repository.change.column.AddColumnExecution;
import com.quanotro.mrm.repository.change.sam.SamUtil;
import com.quanotro.mrm.repository.change.util.ColumnUtil;
import com.quanotro.mrm.repository.change.util.DatabaseSync;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

import java.util.Set;

/**
 * Execution to add a base object column
 *
 */
public class AddBaseObjectColumnExecution extends AddColumnExecution {

    public AddBaseObjectColumnExecution() {
    }

    @Override
    public boolean apply(
        final ExecutionContext context,
        final Change change,
        final boolean applyToDatabase) throws Exception {
        // The applyToDatabase argument is ignored. The two-argument apply reads
        // context.isApplyToDatabase() instead.
        return this.apply(context, change);
    }

    /**
     * Apply the change
     * @param context ExecutionContext
     * @param change the change to be applied
     * @return boolean true if no error, false otherwise
     */
    @Override
    public boolean apply(final ExecutionContext context, final Change change) throws Exception {
        final AddBaseObjectColumn c = (AddBaseObjectColumn) change;
        final MrmRepository repos = context.getRepository();
        final MrmBaseObject bo = (MrmBaseObject) repos.findTableByName(c.getTableName());

        // Views that depend on this BO are collected before the column is added or changed.
        this.collectViewsNeedUpdate(context, bo);

        final DatabaseSync dbsync = new DatabaseSync(context);
        // Marked as modified before any column change. The matching sync() runs only after all BO
        // post-processing below.
        dbsync.toBeModified(bo);

        MrmColumn column = null;
        // modify existing system column for any potential system table
        // otherwise create new column
        if (isSystemColumn(bo, c.getColumnName())) {
            column = bo.findColumnByName(c.getColumnName());
            // No new column is created on this path. The existing system column's data object only
            // gets its put-system-column indicator set.
            column.getColumn().setPutSystemColumnIndicator(true);
        } else {
            column = ColumnUtil.createColumn(context, bo, c.getProperties());
            // The dirty indicator is updated only for newly created columns, not for flagged
            // system columns.
            this.updateColumnDirtyIndicator(context, column, c.getProperties());
        }

        if (context.isApplyToDatabase()) {
            // Both branches commit the same way: the data object of either the flagged or the new
            // column.
            context.getDam().commit(column.getDataObject());
        }

        // post processing
        BaseObjectUtil.updateAllBoMatter(context, bo);
        BaseObjectUtil.updateInheritedProperties(context, column);
        BaseObjectUtil.updateDirtyControlForBaseObject(context, bo);
        SamUtil.updateBaseObjectColumns(context, bo);

        // Runs after the BO, inherited properties, dirty control and SAM columns have been
        // updated, so the sync sees all of those changes.
        dbsync.sync();

        // The comparison is case-insensitive, so "exclude_from_match" also triggers it. It updates
        // the root MTIP, then the BO's own MTIPs with no path component, then those of each parent
        // BO whose match path component has this BO as its child table.
        if (column.getName().toUpperCase().equals("EXCLUDE_FROM_MATCH")) {
            MtipActionUtil.updateRootMtip(context, bo, context.isApplyToDatabase());
            MtipActionUtil.updateMtipsForMPC(null, bo, context, context.isApplyToDatabase());

            final Set<MrmMatchPathComponent> pathComponentList = repos.findMatchPathComponentsByChildTableId(bo.getId());
            for (final MrmMatchPathComponent matchPathComponent : pathComponentList) {
                final MrmBaseObject parentBO = (MrmBaseObject) repos.findTableById(matchPathComponent.getOwnerTableId());
                MtipActionUtil.updateMtipsForMPC(matchPathComponent, parentBO, context, context.isApplyToDatabase());
            }
        }
        // Should always be last in any update operation / post processing on a BO or BO Column object
        BaseObjectUtil.removeBOExtractTableForBaseObject(context, bo);

        // Always true when it returns. Failures in the steps above surface only as exceptions.
        return true;
    }

    @Override
    public boolean validate(final ExecutionContext context, final Change change) throws Exception {
        final AddBaseObjectColumn c = (AddBaseObjectColumn) change;
        final MrmRepository repos = context.getRepository();
        final MrmTable bo = repos.findTableByName(c.getTableName());

        final String columnName = c.getColumnName();
        // system columns are always allowed
        if (bo != null && isSystemColumn(bo, columnName)) {
            // Returns before the reserved-name check and before AddColumnExecution's validation,
            // so a system column skips both.
            return true;
        }

        final DatabaseType dbType = context.getDatabaseType();
        // Reserved names depend on the context's database type, so the same column name may pass
        // for one database type and fail for another.
        if (!ReposColumn.isValidBoColumnName(dbType, columnName)) {
            context.createError("generalColumn.nameReserved");
            return false;
        }
        return super.validate(context, change);
    }
}
