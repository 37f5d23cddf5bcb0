/*
 * Applies an AddColumn change: the target table is found by name and registered with DatabaseSync,
 * then ColumnUtil.createColumn builds the column from the change's properties. The new column's
 * data object is committed only when the context applies to the database, and sync runs last. It
 * returns true whenever no exception is thrown.
 */
package com.quanotro.mrm.repository.change.column;

import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.beans.schema.MrmColumn;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmTable;
import com.quanotro.mrm.repository.change.util.ColumnUtil;
import com.quanotro.mrm.repository.change.util.DatabaseSync;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

/**
 * Executes the column addition, delegates most work to ColumnUtil.
 */
public class AddColumnExecution extends ColumnExecution {
    @Override
    public boolean apply(ExecutionContext context, Change change, boolean applyToDatabase) throws Exception {
        AddColumn c = (AddColumn) change;
        MrmRepository repos = context.getRepository();
        MrmTable table = repos.findTableByName(c.getTableName());
        // The table is registered for modification before the column is created, and sync runs
        // only after the commit, so both see the finished state.
        DatabaseSync dbsync = new DatabaseSync(context);

        // sync database when necessary
        dbsync.toBeModified(table);

        // add a new column.
        MrmColumn column = ColumnUtil.createColumn(context, table, c.getProperties());
        if (context.isApplyToDatabase()) {
            context.getDam().commit(column.getDataObject());
        }

        // sync database
        dbsync.sync();
        return true;
    }

}
