/*
 * Applies a DeleteCO2View change by looking up the CO2View object by the change's own uid and
 * asking its parent to remove it. There is no catch block, so any exception from the lookup, the
 * cast or the removal leaves the method. Otherwise it returns true.
 */
package com.quanotro.mrm.repository.change.coview.transform;

import com.quanotro.mrm.repository.beans.schema.CO2View;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

/**
 * {@link TransformChangeExecution} for {@link DeleteCO2View}
 */
public class DeleteCO2ViewExecution extends TransformChangeExecution<DeleteCO2View> {

    /** {@inheritDoc} **/
    @Override
    public boolean applyToRepository(ExecutionContext context, DeleteCO2View change) {
        MrmRepository repository = context.getRepository();
        // A delete change carries the target's uid in getId, whereas an add change names its owner
        // through getParentId.
        String objectUid = change.getId();

        CO2View object = (CO2View) repository.findObjectByQuanotroObjectUid(objectUid);
        // Removal goes through the object's own parent, so the change does not need to name the
        // owner.
        object.getParent().removeCo2View(object);
        return true;
    }
}
