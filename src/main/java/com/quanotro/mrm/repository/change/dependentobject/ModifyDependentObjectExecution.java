/*
 * Modifies a dependent object by finding it by uid and writing the change's properties onto it
 * through MrmIntrospector.
 */
package com.quanotro.mrm.repository.change.dependentobject;

import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.beans.schema.MrmDependentObject;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.introspection.MrmIntrospector;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

public class ModifyDependentObjectExecution extends DependentObjectExecution {

    public boolean apply(ExecutionContext context, Change change, boolean applyToDatabase) throws Exception {
        ModifyDependentObject c = (ModifyDependentObject) change;

        MrmRepository repos = context.getRepository();
        MrmDependentObject depObj = (MrmDependentObject) repos.findObjectByQuanotroObjectUid(c.getId());
        // The type string matches ModifyDependentObject.getObjectType, and the properties go onto
        // the object itself rather than onto a column data object.
        MrmIntrospector.setProperties("DependentObject", depObj, c.getProperties(), repos);

        return true;
    }
}
