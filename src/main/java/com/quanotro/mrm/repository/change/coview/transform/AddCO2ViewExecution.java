/*
 * Applies an AddCO2View change by building a CO2View object from the change's type name and
 * properties through MrmIntrospector, then adding it to the repository's transformation config. No
 * parent id is read, so placement depends only on getTransformationConfig. The result is true on
 * success and false when introspection fails.
 */
package com.quanotro.mrm.repository.change.coview.transform;

import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.introspection.CO2ViewProxy;
import com.quanotro.mrm.repository.introspection.MrmIntrospectionException;
import com.quanotro.mrm.repository.introspection.MrmIntrospector;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

/**
 * {@link TransformChangeExecution} for {@link AddCO2View}
 */
public class AddCO2ViewExecution extends TransformChangeExecution<AddCO2View> {

    /** {@inheritDoc} **/
    @Override
    public boolean applyToRepository(ExecutionContext context, AddCO2View change) {
        try {
            MrmRepository repository = context.getRepository();

            // The cast to CO2ViewProxy matches the "CO2View" type name from AddCO2View; a failed
            // cast is not caught here.
            CO2ViewProxy proxy = (CO2ViewProxy) MrmIntrospector.createObject(change.getObjectType(),
                    change.getProperties(), repository);
            repository.getTransformationConfig().addCo2View(proxy.getCO2View());
        } catch (MrmIntrospectionException e) {
            // The introspection failure is registered on the context before returning false.
            registerUnexpectedException(context, change, e);
            return false;
        }

        return true;
    }
}
