/*
 * Holds the shared execution for the transformation modify changes. It finds the target object by
 * the change id, gets its property-access data object, and lets the introspector write the
 * change's properties, keyed by the change's object type string. An introspection failure is
 * registered as an unexpected error and yields false; otherwise the result is true. Subclasses
 * only fix the change type.
 */
package com.quanotro.mrm.repository.change.coview.transform;

import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.QuanotroObjectProvider;
import com.quanotro.mrm.repository.change.ChangeToModify;
import com.quanotro.mrm.repository.introspection.MrmIntrospectionException;
import com.quanotro.mrm.repository.introspection.MrmIntrospector;
import com.quanotro.mrm.repository.introspection.MrmPropertyAccess;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

/**
 * Utility class to modify data transformation objects
 * Holds common logic for all transformation modifications
 *
 * @param <T> Type of Change which need to apply to repository
 */
abstract class ExecutionToModifyTransformObject<T extends ChangeToModify> extends TransformChangeExecution<T> {

    @Override
    public boolean applyToRepository(final ExecutionContext context, final T change) {
        try {
            final MrmRepository repository = context.getRepository();

            final String objectUid = change.getId();

            final QuanotroObjectProvider object = repository.findObjectByQuanotroObjectUid(objectUid);

            // The data object behind the found object must implement MrmPropertyAccess for the
            // introspector to write to it.
            final MrmPropertyAccess mrmPropertyAccess = (MrmPropertyAccess) MrmRepository.getDataObject(object);

            MrmIntrospector.setProperties(change.getObjectType(), mrmPropertyAccess, change.getProperties(), repository);
        } catch (MrmIntrospectionException e) {
            // The failure is recorded in the context before returning false, so the caller sees
            // why the change did not apply.
            registerUnexpectedException(context, change, e);
            return false;
        }
        return true;
    }
}
