/*
 * Applies ModifyExternalCall changes. The external call is found by the uid in the change, and its
 * data object is taken as an ExternalCallProxy. The introspector then writes the change's
 * properties onto it for the ExternalCall type. Validation is inherited unchanged.
 */
package com.quanotro.mrm.repository.change.extensions;

import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.QuanotroObjectProvider;
import com.quanotro.mrm.repository.introspection.ExternalCallProxy;
import com.quanotro.mrm.repository.introspection.MrmIntrospectionException;
import com.quanotro.mrm.repository.introspection.MrmIntrospector;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

public class ModifyExternalCallExecution
        extends ExecutionToModifyExtensionsObject<ModifyExternalCall> {


    @Override
    public boolean applyToRepository(ExecutionContext context, ModifyExternalCall metModify) {
        try {
            MrmRepository repository = context.getRepository();
            String objectUid = metModify.getId();
            QuanotroObjectProvider metObject = repository.findObjectByQuanotroObjectUid(objectUid);
            // If the uid names an object whose data object is not an ExternalCallProxy, this cast
            // throws ClassCastException.
            ExternalCallProxy externalCallProxy = (ExternalCallProxy)MrmRepository.getDataObject(metObject);
            MrmIntrospector.setProperties(metModify.getObjectType(), externalCallProxy, metModify.getProperties(), repository);
            return true;
        } catch(MrmIntrospectionException ex) {
            registerUnexpectedException(context, metModify, ex);
            return false;
        }
    }
}
