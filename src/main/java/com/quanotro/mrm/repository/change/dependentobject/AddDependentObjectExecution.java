/*
 * Creates a dependent object from its template: first the main object, then its initial columns on
 * that object. The context's apply-to-database flag is held false for the whole build and put back
 * afterwards. Validation adds a parent-table-name check and a per-column property check to the
 * base table check.
 */
package com.quanotro.mrm.repository.change.dependentobject;

import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.beans.schema.MrmDependentObject;
import com.quanotro.mrm.repository.change.BasicChange;
import com.quanotro.mrm.repository.change.util.ColumnUtil;
import com.quanotro.mrm.repository.change.util.DatabaseSync;
import com.quanotro.mrm.repository.runtime.changes.ChangeUtil;
import com.quanotro.mrm.repository.runtime.changes.CreateFromTemplateUtil;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

public class AddDependentObjectExecution extends DependentObjectExecution {

    /**
     * The applyToDatabase argument is not read; the context flag is what gets switched.
     */
    public boolean apply(ExecutionContext context, Change change, boolean applyToDatabase) throws Exception {
        AddDependentObject c = (AddDependentObject) change;

        new DatabaseSync(context);

        // build the object from its template without touching the database, then restore the flag
        boolean originalApplyToDb = context.isApplyToDatabase();
        context.setApplyToDatabase(false);
        MrmDependentObject depObj = CreateFromTemplateUtil.applyDependentObjectMain(context, c);
        // This must follow the main call, because the columns are attached to the object it
        // returns.
        CreateFromTemplateUtil.applyDependentObjectInitialColumns(context, c, depObj);
        context.setApplyToDatabase(originalApplyToDb);
        return true;
    }

    public boolean validateObject(ExecutionContext context, BasicChange change, Object proxy) throws Exception {
        boolean valid = super.validateObject(context, change, proxy);
        // Because of &&, once valid is false the later checks, including every column check, are
        // not called at all.
        valid = valid && ChangeUtil.checkStringParameter(context, change.getChangeId(), "parentTableName", ((AddDependentObject) change).getParentTableName());

        AddDependentObjectColumn[] columns = ((AddDependentObject) change).getColumns();
        if (columns != null) {
            for (int i = 0; i < columns.length; i++) {
                valid = valid && ColumnUtil.checkColumnProperties(context, columns[i], columns[i].getColumnName(), columns[i].getTableName(), true);
            }
        }
        return valid;
    }

}
