/*
 * Applies a DeleteBE2XML change by looking up the BE2XML object by the change's own uid and asking
 * its parent to remove it. There is no catch block, so any exception from the lookup, the cast or
 * the removal leaves the method. Otherwise it returns true.
 */
package com.quanotro.mrm.repository.change.coview.transform;

import com.quanotro.mrm.repository.beans.schema.BE2XML;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

/**
 * {@link TransformChangeExecution} for {@link DeleteBE2XML}
 */
public class DeleteBE2XMLExecution extends TransformChangeExecution<DeleteBE2XML> {

    /** {@inheritDoc} **/
    @Override
    public boolean applyToRepository(ExecutionContext context, DeleteBE2XML change) {
        MrmRepository repository = context.getRepository();
        // A delete change carries the target's uid in getId, whereas an add change names its owner
        // through getParentId.
        String objectUid = change.getId();

        BE2XML object = (BE2XML) repository.findObjectByQuanotroObjectUid(objectUid);
        // Removal goes through the object's own parent, so the change does not need to name the
        // owner.
        object.getParent().removeBE2XML(object);
        return true;
    }
}
