/*
 * Applies a DeleteActionConfigHierarchy change. It looks up the hierarchy by the change's id and
 * removes it from the owner that getParent returns, using removeHierarchy.
 */
package com.quanotro.mrm.repository.change.task;

import com.quanotro.mrm.repository.beans.schema.ActionConfigHierarchy;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

/**
 * Executor class for {@link DeleteActionConfigHierarchy}.
 * 
 */
public class DeleteActionConfigHierarchyExecution
    extends TaskChangeExecution<DeleteActionConfigHierarchy> {

    /**
     * Removes task hierarchy from its parent collection.  
     * @return always <i>true</i>.
     * @see ActionConfigHierarchy#getParent()
     */
    @Override
    public boolean applyToRepository(ExecutionContext context, DeleteActionConfigHierarchy change) {
        MrmRepository repository = context.getRepository();
        String objectUid = change.getId();
        // The object found under the change's id must be an ActionConfigHierarchy; any other type
        // throws ClassCastException here.
        ActionConfigHierarchy actionConfigHierarchy = (ActionConfigHierarchy) 
                repository.findObjectByQuanotroObjectUid(objectUid);
        actionConfigHierarchy.getParent().removeHierarchy(actionConfigHierarchy);
        // The result is true on every path that reaches this line; no failure is reported through
        // the return value.
        return true;
    }

}
