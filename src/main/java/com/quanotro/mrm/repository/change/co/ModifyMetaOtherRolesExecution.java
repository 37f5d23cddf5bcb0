/*
 * Applies a ModifyMetaOtherRoles change by finding the target object through the change's UID,
 * casting its data object to MetaOtherRolesProxy and writing the change's properties onto it
 * through MrmIntrospector. No validation method is overridden, so validation is whatever
 * COChangeExecution provides.
 */
package com.quanotro.mrm.repository.change.co;

import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.QuanotroObjectProvider;
import com.quanotro.mrm.repository.change.meta.ModifyMetaOtherRoles;
import com.quanotro.mrm.repository.introspection.MetaOtherRolesProxy;
import com.quanotro.mrm.repository.introspection.MrmIntrospectionException;
import com.quanotro.mrm.repository.introspection.MrmIntrospector;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

/**
 * Change execution for {@link ModifyMetaOtherRoles} changes.
 */
public class ModifyMetaOtherRolesExecution extends COChangeExecution<ModifyMetaOtherRoles> {

    @Override
    public boolean applyToRepository(ExecutionContext context, ModifyMetaOtherRoles change) {
        try {
            MrmRepository repository = context.getRepository();
            QuanotroObjectProvider dataFilterObject = repository.findObjectByQuanotroObjectUid(change.getId());
            // Only MrmIntrospectionException is caught, so a data object of another type fails
            // this cast with a ClassCastException that reaches the caller.
            MetaOtherRolesProxy roleProxy = (MetaOtherRolesProxy) MrmRepository.getDataObject(dataFilterObject);

            MrmIntrospector.setProperties(change.getObjectType(), roleProxy, change.getProperties(), repository);
            return true;
        } catch (MrmIntrospectionException e) {
            // The introspection failure is registered on the context and the change reports false.
            registerUnexpectedException(context, change, e);
            return false;
        }
    }
}
