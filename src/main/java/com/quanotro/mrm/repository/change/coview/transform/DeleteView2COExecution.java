/*
 * Applies a delete change for a view-to-composite-object mapping. It finds the mapping by the
 * change id, casts it to View2CO, asks its parent to remove it, and then reports success.
 */
package com.quanotro.mrm.repository.change.coview.transform;

import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.View2CO;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

/**
 * Execution of @see DeleteView2CO
 *
 */
public class DeleteView2COExecution extends TransformChangeExecution<DeleteView2CO> {

    @Override
    public boolean applyToRepository(final ExecutionContext context, final DeleteView2CO change) {

        final MrmRepository repository = context.getRepository();

        final String objectUid = change.getId();

        final View2CO object = (View2CO) repository.findObjectByQuanotroObjectUid(objectUid);

        object.getParent().removeView2Co(object);

        return true;
    }
}
