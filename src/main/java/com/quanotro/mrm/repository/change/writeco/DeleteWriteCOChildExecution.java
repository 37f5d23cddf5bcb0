/*
 * Applies a delete-child change: finds the child by the change's object uid and removes it from
 * the parent it reports through getParent. Nothing is caught here, so the method either returns
 * true or lets an exception propagate.
 */
package com.quanotro.mrm.repository.change.writeco;

import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.WriteCOAbstract;
import com.quanotro.mrm.repository.beans.schema.WriteCOChild;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

public class DeleteWriteCOChildExecution extends WriteCOChangeExecution<DeleteWriteCOChild> {
    @SuppressWarnings("unchecked")
    @Override
    public boolean applyToRepository(ExecutionContext context, DeleteWriteCOChild change) {
        MrmRepository repository = context.getRepository();

        String objectUid = change.getId();
        WriteCOChild object = (WriteCOChild) repository.findObjectByQuanotroObjectUid(objectUid);
        ((WriteCOAbstract) object.getParent()).removeWriteChild(object);
        return true;
    }

}
