/*
 * Applies a delete change for a composite transformation. It finds the transformation in the
 * repository by the change id and removes it from its parent, which it treats as a composite
 * transformation group.
 */
package com.quanotro.mrm.repository.change.coview.transform;

import com.quanotro.mrm.repository.beans.schema.AbstractCVGroup;
import com.quanotro.mrm.repository.beans.schema.CVTransformation;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

/**
 * Execution of @see DeleteCVTransformation
 *
 */
public class DeleteCVTransformationExecution extends TransformChangeExecution<DeleteCVTransformation> {

    @Override
    public boolean applyToRepository(final ExecutionContext context, final DeleteCVTransformation change) {

        final MrmRepository repository = context.getRepository();

        final String objectUid = change.getId();

        // The id must name a CVTransformation, and that transformation's parent must be an
        // AbstractCVGroup. Otherwise one of the two casts throws.
        final CVTransformation object = (CVTransformation) repository.findObjectByQuanotroObjectUid(objectUid);

        ((AbstractCVGroup<?, ?>) object.getParent()).removeTransformation(object);

        return true;
    }
}
