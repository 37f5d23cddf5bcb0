/*
 * Adds a column to an existing dependent object. The object is looked up by the table name carried
 * in the change, ColumnUtil builds the column from the change's properties, and the new column is
 * flagged for validation.
 */
package com.quanotro.mrm.repository.change.dependentobject;

import com.torsanor.util.BooleanUtil;
import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.beans.schema.MrmColumn;
import com.quanotro.mrm.repository.beans.schema.MrmDependentObject;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.change.column.AddColumnExecution;
import com.quanotro.mrm.repository.change.util.ColumnUtil;
import com.quanotro.mrm.repository.change.util.DatabaseSync;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

public class AddDependentObjectColumnExecution extends AddColumnExecution {

    /**
     * The applyToDatabase argument is ignored, so both entry points behave the same.
     */
    public boolean apply(ExecutionContext context, Change change, boolean applyToDatabase) throws Exception {
        return apply(context, change);
    }

    public boolean apply(ExecutionContext context, Change change) throws Exception {
        AddDependentObjectColumn c = (AddDependentObjectColumn) change;

        MrmRepository repos = context.getRepository();
        // The cast fails with ClassCastException if the named table is not a dependent object.
        MrmDependentObject depObj = (MrmDependentObject) repos.findTableByName(c.getTableName());

        new DatabaseSync(context);
        MrmColumn column = ColumnUtil.createColumn(context, depObj, c.getProperties());

        // mark the new column as needing validation
        column.getColumn().setDirtyValidationIndicator(BooleanUtil.I_TRUE);
        return true;
    }
}
