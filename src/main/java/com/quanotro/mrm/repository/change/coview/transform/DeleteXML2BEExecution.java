/*
 * Applies a delete change for an XML-to-business-entity mapping. It finds the mapping in the
 * repository by the change id, casts it to XML2BE, and removes it through its parent.
 */
package com.quanotro.mrm.repository.change.coview.transform;

import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.XML2BE;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

/**
 * Execution of @see DeleteXML2BE
 *
 */
public class DeleteXML2BEExecution extends TransformChangeExecution<DeleteXML2BE> {

    @Override
    public boolean applyToRepository(final ExecutionContext context, final DeleteXML2BE change) {

        final MrmRepository repository = context.getRepository();

        final String objectUid = change.getId();

        final XML2BE object = (XML2BE) repository.findObjectByQuanotroObjectUid(objectUid);

        object.getParent().removeXML2BE(object);

        return true;
    }
}
