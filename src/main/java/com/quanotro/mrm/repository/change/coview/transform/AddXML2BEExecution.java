/*
 * Applies an AddXML2BE change by building an XML2BE object from the change's type name and
 * properties through MrmIntrospector, then adding it to the repository's transformation config. No
 * parent id is read. The result is true on success and false when introspection fails.
 */
package com.quanotro.mrm.repository.change.coview.transform;

import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.introspection.MrmIntrospectionException;
import com.quanotro.mrm.repository.introspection.MrmIntrospector;
import com.quanotro.mrm.repository.introspection.XML2BEProxy;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

/**
 * {@link TransformChangeExecution} for {@link AddXML2BE}
 */
public class AddXML2BEExecution extends TransformChangeExecution<AddXML2BE> {

    /** {@inheritDoc} **/
    @Override
    public boolean applyToRepository(ExecutionContext context, AddXML2BE change) {
        try {
            MrmRepository repository = context.getRepository();
            // The cast to XML2BEProxy matches the "XML2BE" type name that AddXML2BE reports; a
            // failed cast is not caught here.
            XML2BEProxy proxy = (XML2BEProxy) MrmIntrospector.createObject(change.getObjectType(),
                    change.getProperties(), repository);
            repository.getTransformationConfig().addXML2BE(proxy.getXML2BE());
        } catch (MrmIntrospectionException e) {
            // The introspection failure is registered on the context before returning false.
            registerUnexpectedException(context, change, e);
            return false;
        }

        return true;
    }
}
