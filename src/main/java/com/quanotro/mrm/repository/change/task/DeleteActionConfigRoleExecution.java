/*
 * Applies a DeleteActionConfigRole change. It finds the role by the change's id and removes it
 * from the owner returned by getParent, using removeRole.
 */
package com.quanotro.mrm.repository.change.task;

import com.quanotro.mrm.repository.beans.schema.ActionConfigRole;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

/**
 * Executor class for {@link DeleteActionConfigRole}.
 * 
 */
public class DeleteActionConfigRoleExecution
    extends TaskChangeExecution<DeleteActionConfigRole> {
    
    /**
     * Removes task role from its parent collection.
     * @return always <i>true</i>.
     * @see ActionConfigRole#getParent() 
     */
    @Override
    public boolean applyToRepository(ExecutionContext context, DeleteActionConfigRole change) {
        MrmRepository repository = context.getRepository();
        String objectUid = change.getId();
        // The object found under the id must be an ActionConfigRole; another type fails the cast
        // with ClassCastException.
        ActionConfigRole actionConfigRole = (ActionConfigRole) 
            repository.findObjectByQuanotroObjectUid(objectUid);
        actionConfigRole.getParent().removeRole(actionConfigRole);
        // The result is true on every path reaching here; the return value reports no failure.
        return true;
    }

}
