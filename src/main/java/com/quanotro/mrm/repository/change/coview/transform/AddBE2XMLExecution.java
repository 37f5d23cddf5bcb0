/*
 * Applies an AddBE2XML change by building a BE2XML object from the change's type name and
 * properties through MrmIntrospector, then attaching it to the repository's transformation config.
 * No parent id is read, so the new object goes into whatever config getTransformationConfig
 * returns. Success yields true; an introspection failure yields false.
 */
package com.quanotro.mrm.repository.change.coview.transform;

import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.introspection.BE2XMLProxy;
import com.quanotro.mrm.repository.introspection.MrmIntrospectionException;
import com.quanotro.mrm.repository.introspection.MrmIntrospector;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

/**
 * {@link TransformChangeExecution} for {@link AddBE2XML}
 */
public class AddBE2XMLExecution extends TransformChangeExecution<AddBE2XML> {

    /** {@inheritDoc} **/
    @Override
    public boolean applyToRepository(ExecutionContext context, AddBE2XML change) {
        try {
            MrmRepository repository = context.getRepository();

            // The proxy is cast to BE2XMLProxy because AddBE2XML reports "BE2XML" as its object
            // type; a different proxy type would throw ClassCastException, which is not caught
            // here.
            BE2XMLProxy proxy = (BE2XMLProxy) MrmIntrospector.createObject(change.getObjectType(),
                    change.getProperties(), repository);
            repository.getTransformationConfig().addBE2XML(proxy.getBE2XML());
        } catch (MrmIntrospectionException e) {
            // The failure is reported through the inherited handler before returning false, so the
            // caller sees the change as not applied.
            registerUnexpectedException(context, change, e);
            return false;
        }

        return true;
    }
}
