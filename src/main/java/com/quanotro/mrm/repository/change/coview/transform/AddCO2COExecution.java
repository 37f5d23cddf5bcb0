/*
 * Applies an AddCO2CO change by building a CO2CO object from the change's type name and properties
 * through MrmIntrospector, then adding it to the repository's transformation config. No parent id
 * is consulted. The result is true on success and false when introspection fails.
 */
package com.quanotro.mrm.repository.change.coview.transform;

import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.introspection.CO2COProxy;
import com.quanotro.mrm.repository.introspection.MrmIntrospectionException;
import com.quanotro.mrm.repository.introspection.MrmIntrospector;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

/**
 * {@link TransformChangeExecution} for {@link AddCO2CO}
 */
public class AddCO2COExecution extends TransformChangeExecution<AddCO2CO> {

    /** {@inheritDoc} **/
    @Override
    public boolean applyToRepository(ExecutionContext context, AddCO2CO change) {
        try {
            MrmRepository repository = context.getRepository();
            // The cast to CO2COProxy relies on the "CO2CO" type name that AddCO2CO reports; a
            // ClassCastException is not caught here.
            CO2COProxy proxy = (CO2COProxy) MrmIntrospector.createObject(change.getObjectType(), change.getProperties(),
                    repository);
            // The proxy hands out the built object through getCo, which is passed to addCo2Co.
            repository.getTransformationConfig().addCo2Co(proxy.getCo());
        } catch (MrmIntrospectionException e) {
            // Only MrmIntrospectionException is reported here, and the change then counts as not
            // applied.
            registerUnexpectedException(context, change, e);
            return false;
        }

        return true;
    }
}
