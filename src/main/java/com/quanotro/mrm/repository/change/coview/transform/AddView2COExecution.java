/*
 * Applies an AddView2CO change by building a View2CO object from the change's type name and
 * properties through MrmIntrospector, then adding it to the repository's transformation config. No
 * parent id is read. The result is true on success and false when introspection fails.
 */
package com.quanotro.mrm.repository.change.coview.transform;

import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.introspection.MrmIntrospectionException;
import com.quanotro.mrm.repository.introspection.MrmIntrospector;
import com.quanotro.mrm.repository.introspection.View2COProxy;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

/**
 * {@link TransformChangeExecution} for {@link AddView2CO}
 */
public class AddView2COExecution extends TransformChangeExecution<AddView2CO> {

    /** {@inheritDoc} **/
    @Override
    public boolean applyToRepository(ExecutionContext context, AddView2CO change) {
        try {
            MrmRepository repository = context.getRepository();

            // The cast to View2COProxy matches the "View2CO" type name that AddView2CO reports; a
            // failed cast is not caught here.
            View2COProxy proxy = (View2COProxy) MrmIntrospector.createObject(change.getObjectType(),
                    change.getProperties(), repository);
            repository.getTransformationConfig().addView2Co(proxy.getView2CO());
        } catch (MrmIntrospectionException e) {
            // The introspection failure is registered on the context before returning false.
            registerUnexpectedException(context, change, e);
            return false;
        }

        return true;
    }
}
