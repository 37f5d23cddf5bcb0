/*
 * Applies a delete-root change: looks up the root by the change's object uid and removes it from
 * the repository's write configuration, the same container that AddWriteCORootExecution adds roots
 * to, then returns true.
 */
package com.quanotro.mrm.repository.change.writeco;

import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.WriteCORoot;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

public class DeleteWriteCORootExecution extends WriteCOChangeExecution<DeleteWriteCORoot> {

    @Override
    public boolean applyToRepository(ExecutionContext context, DeleteWriteCORoot change) {
        MrmRepository repository = context.getRepository();

        String objectUid = change.getId();
        WriteCORoot object = (WriteCORoot) repository.findObjectByQuanotroObjectUid(objectUid);
        repository.getWriteCOConfig().removeWriteRoot(object);
        return true;
    }

}
