package com.quanotro.mrm.repository.change.extensions;

import com.quanotro.mrm.repository.beans.schema.DaaSProvider;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.QuanotroObjectProvider;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

/**
 * Removes a DaaS provider from the parent that holds it.
 */
public class DeleteDaaSProviderExecution extends ExtensionsChangeExecution<DeleteDaaSProvider> {

    @Override
    public boolean applyToRepository(ExecutionContext context, DeleteDaaSProvider change) {

        MrmRepository repos = context.getRepository();
        String objectUid = change.getId();
        QuanotroObjectProvider object = repos.findObjectByQuanotroObjectUid(objectUid);
        // The uid must name a DaaS provider that exists; there is no check, so anything else
        // throws.
        DaaSProvider daaSProvider = (DaaSProvider) object;
        daaSProvider.getParent().removeDaaSProvider(daaSProvider);
        return true;
    }

}
