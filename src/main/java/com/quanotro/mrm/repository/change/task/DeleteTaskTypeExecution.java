package com.quanotro.mrm.repository.change.task;

import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.TaskType;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

/**
 * Executor class for {@link DeleteTaskType}.
 * 
 */
public class DeleteTaskTypeExecution
    extends TaskChangeExecution<DeleteTaskType> {

    /**
     * Removes task type from its parent collection.
     * @return always <i>true</i>.
     * @see TaskType#getParent()
     */
    @Override
    public boolean applyToRepository(ExecutionContext context, DeleteTaskType change) {
        // Locates the task type by uid and detaches it through its parent, so a parent must be
        // set.
        MrmRepository repository = context.getRepository();
        String objectUid = change.getId();
        // An id naming another type throws ClassCastException; an unknown id gives a null and a
        // NullPointerException.
        TaskType taskType = (TaskType) repository.findObjectByQuanotroObjectUid(objectUid);
        taskType.getParent().removeTaskType(taskType);
        return true;
    }

}
