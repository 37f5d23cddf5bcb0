/*
 * Shared base for modify changes: finds the target object by the change's uid, takes its data
 * object as property access, and lets the introspector write the change's properties onto it by
 * type name. Subclasses that add nothing, such as the child and root modify executions, inherit
 * this path unchanged.
 */
package com.quanotro.mrm.repository.change.writeco;

import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.QuanotroObjectProvider;
import com.quanotro.mrm.repository.change.ChangeToModify;
import com.quanotro.mrm.repository.introspection.MrmIntrospectionException;
import com.quanotro.mrm.repository.introspection.MrmIntrospector;
import com.quanotro.mrm.repository.introspection.MrmPropertyAccess;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

abstract class ExecutionToModifyWriteCOObject<T extends ChangeToModify> extends WriteCOChangeExecution<T>{


    @Override
    public boolean applyToRepository(ExecutionContext context, T change) {
        try {
            MrmRepository repository = context.getRepository();

            String objectUid = change.getId();
            QuanotroObjectProvider object = repository.findObjectByQuanotroObjectUid(objectUid);
            // The cast requires the object's data object to implement MrmPropertyAccess, the
            // interface through which setProperties writes.
            MrmPropertyAccess mrmPropertyAccess = (MrmPropertyAccess) MrmRepository.getDataObject(object);
            MrmIntrospector.setProperties(change.getObjectType(), mrmPropertyAccess, change.getProperties(),
                    repository);
            return true;
        } catch (MrmIntrospectionException e) {
            registerUnexpectedException(context, change, e);
            return false;
        }
    }
}
