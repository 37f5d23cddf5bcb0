/*
 * Applies a ModifyMetaNodeFilter change: the node filter object is found by the change's UID, its
 * data object is cast to MetaNodeFilterProxy, and the change's properties are set on it through
 * MrmIntrospector. Validation goes to the inherited validateNodeFilter, which receives the change
 * rather than the proxy.
 */
package com.quanotro.mrm.repository.change.co;

import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.QuanotroObjectProvider;
import com.quanotro.mrm.repository.change.BasicChange;
import com.quanotro.mrm.repository.change.meta.ModifyMetaNodeFilter;
import com.quanotro.mrm.repository.introspection.MetaNodeFilterProxy;
import com.quanotro.mrm.repository.introspection.MrmIntrospectionException;
import com.quanotro.mrm.repository.introspection.MrmIntrospector;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

/**
 * Change execution for {@link ModifyMetaNodeFilter} changes.
 */
public class ModifyMetaNodeFilterExecution extends COChangeExecution<ModifyMetaNodeFilter> {

    @Override
    public boolean applyToRepository(ExecutionContext context, ModifyMetaNodeFilter change) {
        try {
            MrmRepository repository = context.getRepository();
            QuanotroObjectProvider dataFilterObject = repository.findObjectByQuanotroObjectUid(change.getId());
            MetaNodeFilterProxy dataFilterProxy = (MetaNodeFilterProxy) MrmRepository.getDataObject(dataFilterObject);

            // Properties are applied against the change's object type; an
            // MrmIntrospectionException here is registered on the context and yields false.
            MrmIntrospector.setProperties(change.getObjectType(), dataFilterProxy, change.getProperties(), repository);
            return true;
        } catch (MrmIntrospectionException e) {
            registerUnexpectedException(context, change, e);
            return false;
        }
    }

    @Override
    public boolean validateObject(ExecutionContext context, BasicChange change, Object proxy) throws Exception {
        // The proxy argument is not used; validation works from the change alone.
        return validateNodeFilter(context, change);
    }
}
