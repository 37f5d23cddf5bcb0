/*
 * Shared apply step for modify changes on extension objects. The target is found by the uid in the
 * change and unwrapped to its property-access data object. The introspector then writes the
 * change's properties onto it, keyed by the change's object type. Subclasses choose the change
 * type through the type parameter.
 */
package com.quanotro.mrm.repository.change.extensions;

import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.QuanotroObjectProvider;
import com.quanotro.mrm.repository.change.ChangeToModify;
import com.quanotro.mrm.repository.introspection.MrmIntrospectionException;
import com.quanotro.mrm.repository.introspection.MrmIntrospector;
import com.quanotro.mrm.repository.introspection.MrmPropertyAccess;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

abstract class ExecutionToModifyExtensionsObject<T extends ChangeToModify>
        extends ExtensionsChangeExecution<T> {

    @Override
    public boolean applyToRepository(ExecutionContext context, T metModify) {
        try {
            MrmRepository repository = context.getRepository();
            String objectUid = metModify.getId();

            QuanotroObjectProvider metObject = repository.findObjectByQuanotroObjectUid(objectUid);
            MrmPropertyAccess mpa = (MrmPropertyAccess)MrmRepository.getDataObject(metObject);
            MrmIntrospector.setProperties(metModify.getObjectType(), mpa, metModify.getProperties(), repository);

            return true;
        }
        catch(MrmIntrospectionException ex) {
            registerUnexpectedException(context, metModify, ex);
            return false;
        }
    }
}
