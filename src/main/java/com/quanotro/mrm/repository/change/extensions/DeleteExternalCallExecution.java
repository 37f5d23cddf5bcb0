package com.quanotro.mrm.repository.change.extensions;

import com.quanotro.mrm.repository.beans.schema.ExternalCall;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.QuanotroObjectProvider;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

/**
 * Removes an external call from the parent that holds it.
 */
public class DeleteExternalCallExecution extends ExtensionsChangeExecution<DeleteExternalCall> {

    @Override
    public boolean applyToRepository(ExecutionContext context, DeleteExternalCall change) {

        MrmRepository repos = context.getRepository();
        String objectUid = change.getId();
        QuanotroObjectProvider object = repos.findObjectByQuanotroObjectUid(objectUid);
        // The uid must name an external call that exists; there is no check, so anything else
        // throws.
        ExternalCall externalCall = (ExternalCall) object;
        externalCall.getParent().removeExternalCall(externalCall);
        return true;
    }

}
