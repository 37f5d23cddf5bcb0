package com.quanotro.mrm.repository.change.task;

import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.TaskEntity;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

/**
 * Executor class for {@link DeleteTaskEntity} change.
 * 
 */
public class DeleteTaskEntityExecution
    extends TaskChangeExecution<DeleteTaskEntity> {

    /**
     * Removes task business entity from its parent collection.
     * @return always <i>true</i>.
     * @see TaskEntity#getParent()
     */
    @Override
    public boolean applyToRepository(ExecutionContext context, DeleteTaskEntity change) {
        // Locates the entity by uid and detaches it through its parent, so a parent must be set.
        MrmRepository repository = context.getRepository();
        String objectUid = change.getId();
        // An id naming another type throws ClassCastException; an unknown id gives a null and a
        // NullPointerException.
        TaskEntity taskEntity = (TaskEntity) 
                repository.findObjectByQuanotroObjectUid(objectUid);
        taskEntity.getParent().removeBusinessEntity(taskEntity);
        return true;
    }

}
