/*
 * Removes a named column from a dependent object. The column leaves the in-memory model, and its
 * deletion is committed only when the context applies to the database. The dependent object's
 * unique key, staging tables and SAM columns are then refreshed before the sync runs.
 */
package com.quanotro.mrm.repository.change.dependentobject;

import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.beans.schema.MrmColumn;
import com.quanotro.mrm.repository.beans.schema.MrmDependentObject;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.change.column.DeleteColumnExecution;
import com.quanotro.mrm.repository.change.sam.SamUtil;
import com.quanotro.mrm.repository.change.util.DatabaseSync;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

public class DeleteDependentObjectColumnExecution extends DeleteColumnExecution {
    public boolean apply(ExecutionContext context, Change change) throws Exception {
        MrmRepository repository = context.getRepository();
        DeleteDependentObjectColumn c = (DeleteDependentObjectColumn) change;

        MrmDependentObject depObj = (MrmDependentObject) repository.findTableByName(c.getTableName());

        DatabaseSync dbsync = new DatabaseSync(context);
        // The object is registered with the sync before any change, and sync() runs only after
        // every update below.
        dbsync.toBeModified(depObj);

        // now delete it in the database
        MrmColumn column = depObj.findColumnByName(c.getColumnName());
        depObj.getColumns().remove(column);

        if (context.isApplyToDatabase()) {
            column.getColumn().markAsDeleted();
            context.getDam().commit(column.getColumn());
        }

        // Staging columns whose parent was this column no longer find it and are removed here.
        DependentObjectUtil.updateAllDependentObject(context, depObj);
        SamUtil.updateDependentObjectColumns(context, depObj);

        dbsync.sync();

        return true;
    }
}
