/*
 * Applies a DeleteCVInput change by looking up the CVInput by the change's own uid and asking its
 * parent to remove it. There is no catch block, so any exception from the lookup, the cast or the
 * removal leaves the method. Otherwise it returns true.
 */
package com.quanotro.mrm.repository.change.coview.transform;

import com.quanotro.mrm.repository.beans.schema.CVInput;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

/**
 * {@link TransformChangeExecution} for {@link DeleteCVInput}
 */
public class DeleteCVInputExecution extends TransformChangeExecution<DeleteCVInput> {

    /** {@inheritDoc} **/
    @Override
    public boolean applyToRepository(ExecutionContext context, DeleteCVInput change) {
        MrmRepository repository = context.getRepository();
        // A delete change carries the target's uid in getId, whereas AddCVInput names the owning
        // transformation through getParentId.
        String objectUid = change.getId();

        CVInput object = (CVInput) repository.findObjectByQuanotroObjectUid(objectUid);
        // Removal goes through the input's own parent, so the change does not need to name the
        // transformation.
        object.getParent().removeInput(object);
        return true;
    }
}
