/*
 * Applies a DeleteTaskEvent change. It finds the trigger event by the change's id and removes it
 * from the owner returned by getParent, using removeEvent.
 */
package com.quanotro.mrm.repository.change.task;

import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.TaskTriggerEvent;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

/**
 * Executor class for {@link DeleteTaskEvent}.
 * 
 */
public class DeleteTaskEventExecution
    extends TaskChangeExecution<DeleteTaskEvent> {

    /**
     * Removes task event from its parent collection.
     * @return always <i>true</i>.
     * @see TaskTriggerEvent#getParent()
     */
    @Override
    public boolean applyToRepository(ExecutionContext context, DeleteTaskEvent change) {
        MrmRepository repository = context.getRepository();
        String objectUid = change.getId();
        // The object found under the id must be a TaskTriggerEvent; another type fails the cast
        // with ClassCastException.
        TaskTriggerEvent triggerEvent = (TaskTriggerEvent) 
                repository.findObjectByQuanotroObjectUid(objectUid);
        triggerEvent.getParent().removeEvent(triggerEvent);
        // The result is true on every path reaching here; the return value reports no failure.
        return true;
    }

}
