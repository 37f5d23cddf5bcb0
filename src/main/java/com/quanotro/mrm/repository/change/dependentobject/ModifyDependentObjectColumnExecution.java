/*
 * Applies a column modification to a dependent object by finding the object and the column by
 * name, then copying the change's properties onto the column's data object through
 * MrmIntrospector.
 */
package com.quanotro.mrm.repository.change.dependentobject;

import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.beans.schema.MrmColumn;
import com.quanotro.mrm.repository.beans.schema.MrmDependentObject;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.change.column.ModifyColumn;
import com.quanotro.mrm.repository.change.column.ModifyColumnExecution;
import com.quanotro.mrm.repository.introspection.MrmIntrospector;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

public class ModifyDependentObjectColumnExecution extends ModifyColumnExecution {
    public boolean apply(ExecutionContext context, Change change, boolean applyToDatabase) throws Exception {
        // The cast is to the ModifyColumn base type, so any ModifyColumn subclass is accepted
        // here.
        ModifyColumn c = (ModifyColumn) change;
        MrmRepository repository = context.getRepository();
        MrmDependentObject depObj = (MrmDependentObject) repository.findTableByName(c.getTableName());
        MrmColumn column = depObj.findColumnByName(c.getColumnName());

        // No DatabaseSync or commit happens here, and the applyToDatabase argument is not read.
        MrmIntrospector.setProperties(c.getObjectType(), column.getColumn(), c.getProperties(), repository);
        return true;
    }
}
