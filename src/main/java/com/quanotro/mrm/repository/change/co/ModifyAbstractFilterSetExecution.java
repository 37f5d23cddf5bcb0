/*
 * Applies property changes to an existing filter set. The change id is resolved to a repository
 * object, and its data object is cast to AbstractFilterSetProxy. MrmIntrospector then writes the
 * change's properties onto it under the change's object type. Introspection failures are
 * registered on the context and reported as false instead of propagating.
 */
package com.quanotro.mrm.repository.change.co;

import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.QuanotroObjectProvider;
import com.quanotro.mrm.repository.change.ChangeWithProperties;
import com.quanotro.mrm.repository.introspection.AbstractFilterSetProxy;
import com.quanotro.mrm.repository.introspection.MrmIntrospectionException;
import com.quanotro.mrm.repository.introspection.MrmIntrospector;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

/**
 * Executes modifications on AbstractFilterSet entities.
 */
public class ModifyAbstractFilterSetExecution<T extends ChangeWithProperties> extends COChangeExecution<T> {

    @SuppressWarnings("unchecked")
    @Override
    public boolean applyToRepository(ExecutionContext context, T change) {
        try {
            MrmRepository repository = context.getRepository();
            QuanotroObjectProvider dataFilterObject = repository.findObjectByQuanotroObjectUid(change.getId());
            AbstractFilterSetProxy proxy = (AbstractFilterSetProxy) MrmRepository.getDataObject(dataFilterObject);
            MrmIntrospector.setProperties(change.getObjectType(), proxy, change.getProperties(), repository);
            return true;
        } catch (MrmIntrospectionException e) {
            // Registering the exception keeps the failure on the context after false is returned.
            // Other exceptions, such as a ClassCastException from the proxy cast, are not caught
            // by this clause.
            registerUnexpectedException(context, change, e);
            return false;
        }
    }
}
