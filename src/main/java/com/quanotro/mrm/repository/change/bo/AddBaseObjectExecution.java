/*
 * Creates a base object from an AddBaseObject change in two DatabaseSync rounds. The first round
 * adds the bare object and then updates its root MTIP. The second marks it modified, adds the
 * initial columns from the change and syncs again. validateObject first runs the
 * BaseObjectExecution checks, then checks each initial column's properties and whether its name is
 * reserved, stopping at the first failure.
 */
package com.quanotro.mrm.repository.change.bo;

import com.torsanor.cmx.server.datalayer.repository.table.ReposColumn;
import com.torsanor.util.database.DatabaseType;
import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.beans.schema.MrmBaseObject;
import com.quanotro.mrm.repository.change.BasicChange;
import com.quanotro.mrm.repository.change.bo.match.MtipActionUtil;
import com.quanotro.mrm.repository.change.util.ColumnUtil;
import com.quanotro.mrm.repository.change.util.DatabaseSync;
import com.quanotro.mrm.repository.runtime.changes.CreateFromTemplateUtil;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;
import com.quanotro.sif.message.QuanotroObjectType;

/**
 * Execution to add a base object
 *
 */
public class AddBaseObjectExecution extends BaseObjectExecution {

    public AddBaseObjectExecution() {
    }

    @Override
    public boolean apply(final ExecutionContext context, final Change change, final boolean applyToDatabase)
        throws Exception {
        final AddBaseObject c = (AddBaseObject) change;

        final DatabaseSync sync = new DatabaseSync(context);

        // 1. main object
        final MrmBaseObject bo = CreateFromTemplateUtil.applyBaseObjectMain(context, c);

        // The first sync covers only the new object, so it already exists when the root MTIP is
        // updated and before any columns are added.
        sync.toBeAdded(bo);
        sync.sync();
        // Uses the applyToDatabase argument, not the context flag, to decide whether the MTIP
        // update is written to the database.
        MtipActionUtil.updateRootMtip(context, bo, applyToDatabase);

        // 2. all columns
        sync.toBeModified(bo);

        // Initial columns are applied only after the object was synced and the sync was switched
        // to tracking modifications.
        CreateFromTemplateUtil.applyBaseObjectInitialColumns(context, c, bo);

        sync.sync();

        // Always true when it returns. Failures surface as exceptions.
        return true;
    }

    @Override
    public boolean validateObject(
        final ExecutionContext context,
        final BasicChange change,
        final Object proxy) throws Exception {

        boolean valid = super.validateObject(context, change, proxy);

        if (!valid) {
            return valid;
        }

        final AddBaseObject c = (AddBaseObject) change;
        final AddBaseObjectColumn[] columns = ((AddBaseObject) change).getColumns();

        // Derived from the id in the same way AddBaseObject.getProperties derives tableName,
        // because the columns are checked against the table being created.
        final String tableName = QuanotroObjectType.getQuanotroObjectName(c.getId());
        for (int i = 0; i < columns.length; i++) {
            // Short-circuit: once a check fails, later checks are skipped, so at most one error is
            // recorded. For example, with three columns where the second fails
            // checkColumnProperties, isBoColumnLegal for the second and every check for the third
            // never run.
            valid =
                    valid
                            && ColumnUtil.checkColumnProperties(
                                context,
                                columns[i],
                                columns[i].getColumnName(),
                                tableName,
                                true);
            valid = valid && isBoColumnLegal(context, columns[i]);
        }

        return valid;
    }

    private boolean isBoColumnLegal(final ExecutionContext context, final AddBaseObjectColumn addBaseObjectColumn) {
        final DatabaseType dbType = context.getDatabaseType();
        final String columnName = addBaseObjectColumn.getColumnName();

        // Same reserved-name check and error code that AddBaseObjectColumnExecution.validate
        // applies to a single added column.
        if (!ReposColumn.isValidBoColumnName(dbType, columnName)) {
            context.createError("generalColumn.nameReserved");
            return false;
        }
        return true;
    }

}
