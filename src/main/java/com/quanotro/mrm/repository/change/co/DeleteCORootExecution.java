/*
 * Removes the Co root named by the change id from its parent in the repository.
 */
package com.quanotro.mrm.repository.change.co;

import com.quanotro.mrm.repository.beans.schema.CORoot;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

/**
 * deletes Root
 */
public class DeleteCORootExecution extends COChangeExecution<DeleteCORoot> {

    @Override
    public boolean applyToRepository(ExecutionContext context, DeleteCORoot change) {
        MrmRepository repository = context.getRepository();
        String rootUid = change.getId();

        // The lookup result is cast and dereferenced unchecked, so the root must exist when this
        // runs.
        CORoot coRoot = (CORoot) repository.findObjectByQuanotroObjectUid(rootUid);
        coRoot.getParent().removeCoRoot(coRoot);

        return true;
    }

}
