/*
 * Applies a DeleteActionConfigAction change. It looks up the action by the change's id and has the
 * owner returned by getParent remove it through removeAction.
 */
package com.quanotro.mrm.repository.change.task;

import com.quanotro.mrm.repository.beans.schema.ActionConfigAction;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

/**
 * Executor class for {@link DeleteActionConfigAction}.
 * 
 */
public class DeleteActionConfigActionExecution
    extends TaskChangeExecution<DeleteActionConfigAction> {

    /**
     * Removes task action from its parent collection.  
     * @return always <i>true</i>.
     * @see ActionConfigAction#getParent()
     */
    @Override
    public boolean applyToRepository(ExecutionContext context, DeleteActionConfigAction change) {
        MrmRepository repository = context.getRepository();
        String objectUid = change.getId();
        // The object stored under the id must be an ActionConfigAction; any other type fails this
        // cast with ClassCastException.
        ActionConfigAction taskAction = (ActionConfigAction) 
                repository.findObjectByQuanotroObjectUid(objectUid);
        taskAction.getParent().removeAction(taskAction);
        // The result is true on every path that reaches here; no failure is reported through the
        // return value.
        return true;
    }

}
