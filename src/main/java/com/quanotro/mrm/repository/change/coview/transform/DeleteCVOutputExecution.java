/*
 * Applies a delete change for a composite transformation output. It looks the object up in the
 * context's repository by the change id, asks that output's parent to remove it, and then reports
 * success.
 */
package com.quanotro.mrm.repository.change.coview.transform;

import com.quanotro.mrm.repository.beans.schema.CVOutput;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

/**
 * Execution of @see DeleteCVOutput
 *
 */
public class DeleteCVOutputExecution extends TransformChangeExecution<DeleteCVOutput> {

    @Override
    public boolean applyToRepository(final ExecutionContext context, final DeleteCVOutput change) {

        final MrmRepository repository = context.getRepository();

        final String objectUid = change.getId();

        // The cast assumes the change id names a CVOutput. Any other object type fails here with a
        // ClassCastException.
        final CVOutput object = (CVOutput) repository.findObjectByQuanotroObjectUid(objectUid);

        object.getParent().removeOutput(object);

        return true;
    }
}
