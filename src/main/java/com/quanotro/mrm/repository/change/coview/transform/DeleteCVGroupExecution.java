/*
 * Applies a DeleteCVGroup change by looking up the CVGroup by the change's uid and removing it
 * from its parent group. There is no catch block, so any exception from the lookup, the casts or
 * the removal leaves the method. Otherwise it returns true.
 */
package com.quanotro.mrm.repository.change.coview.transform;

import com.quanotro.mrm.repository.beans.schema.AbstractCVGroup;
import com.quanotro.mrm.repository.beans.schema.CVGroup;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

/**
 * {@link TransformChangeExecution} for {@link DeleteCVGroup}
 */
public class DeleteCVGroupExecution extends TransformChangeExecution<DeleteCVGroup> {

    /** {@inheritDoc} **/
    @Override
    public boolean applyToRepository(ExecutionContext context, DeleteCVGroup change) {
        MrmRepository repository = context.getRepository();
        // This is the uid of the group being deleted, not of its parent.
        String objectUid = change.getId();

        CVGroup object = (CVGroup) repository.findObjectByQuanotroObjectUid(objectUid);
        // getParent is cast to AbstractCVGroup so that removeGroup can be called; this mirrors
        // AddCVGroupExecution, which adds groups under any AbstractCVGroup.
        AbstractCVGroup<?, ?> parent = (AbstractCVGroup<?, ?>) object.getParent();
        parent.removeGroup(object);
        return true;
    }
}
