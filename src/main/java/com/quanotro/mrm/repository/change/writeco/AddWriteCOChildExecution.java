/*
 * Applies an add-child change: builds a new child object from the change's type name and
 * properties through the introspector, looks up the parent by its object uid, and attaches the
 * child to it. Introspection failures are handed to registerUnexpectedException and reported as
 * false; success returns true.
 */
package com.quanotro.mrm.repository.change.writeco;

import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.WriteCOAbstract;
import com.quanotro.mrm.repository.introspection.MrmIntrospectionException;
import com.quanotro.mrm.repository.introspection.MrmIntrospector;
import com.quanotro.mrm.repository.introspection.WriteCOChildProxy;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

public class AddWriteCOChildExecution extends WriteCOChangeExecution<AddWriteCOChild> {

    @Override
    public boolean applyToRepository(ExecutionContext context, AddWriteCOChild change) {
        try {
            MrmRepository repository = context.getRepository();

            String parentUid = change.getParentId();

            // The proxy is created before the parent is looked up, so a failing property set stops
            // here before the parent is touched.
            WriteCOChildProxy proxy = (WriteCOChildProxy) MrmIntrospector.createObject(change.getObjectType(),
                    change.getProperties(), repository);
            @SuppressWarnings("unchecked")
            WriteCOAbstract<?, ?> parent = (WriteCOAbstract<?, ?>) repository.findObjectByQuanotroObjectUid(parentUid);
            ((WriteCOAbstract) parent).addWriteChild(proxy.getWriteCOChild());
            return true;
        } catch (MrmIntrospectionException e) {
            registerUnexpectedException(context, change, e);
            return false;
        }
    }

}
