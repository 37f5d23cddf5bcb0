/*
 * Applies a DeleteTaskTrigger change. It finds the trigger by the change's id and has the owner
 * from getParent remove it with removeTaskTrigger.
 */
package com.quanotro.mrm.repository.change.task;

import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.TaskTrigger;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

/**
 * Executor class for {@link DeleteTaskTrigger}.
 * 
 */
public class DeleteTaskTriggerExecution
    extends TaskChangeExecution<DeleteTaskTrigger> {

    /**
     * Removes task trigger from its parent collection.
     * @return always <i>true</i>.
     * @see TaskTrigger#getParent()
     */
    @Override
    public boolean applyToRepository(ExecutionContext context, DeleteTaskTrigger change) {
        MrmRepository repository = context.getRepository();
        String objectUid = change.getId();
        // The object found under the id must be a TaskTrigger; another type fails the cast with
        // ClassCastException.
        TaskTrigger taskTrigger = (TaskTrigger) repository.findObjectByQuanotroObjectUid(objectUid);
        taskTrigger.getParent().removeTaskTrigger(taskTrigger);
        // The result is true on every path reaching here; the return value reports no failure.
        return true;
    }

}
