package com.quanotro.mrm.repository.change.co;

import com.quanotro.mrm.repository.beans.schema.CORoot;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.QuanotroObjectProvider;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

/**
 * deletes Root
 */
public class DeleteCORootExecution extends COChangeExecution<DeleteCORoot> {

    /**
     * Assumes the uid resolves to a CORoot with a parent; a null result throws.
     */
    @Override
    public boolean applyToRepository(ExecutionContext context, DeleteCORoot change) {
        MrmRepository repository = context.getRepository();
        String rootUid = change.getId();

        QuanotroObjectProvider rootObject = repository.findObjectByQuanotroObjectUid(rootUid);
        CORoot coRoot = (CORoot) rootObject;
        coRoot.getParent().removeCoRoot(coRoot);

        return true;
    }

}
