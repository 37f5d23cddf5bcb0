/*
 * Applies a DeleteActionConfigEntity change. It finds the entity by the change's id and asks the
 * owner returned by getParent to drop it with removeEntity.
 */
package com.quanotro.mrm.repository.change.task;

import com.quanotro.mrm.repository.beans.schema.ActionConfigEntity;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

/**
 * Executor class for {@link DeleteActionConfigEntity}.
 * 
 */
public class DeleteActionConfigEntityExecution
    extends TaskChangeExecution<DeleteActionConfigEntity> {

    /**
     * Removes task entity from its parent collection.  
     * @return always <i>true</i>.
     * @see ActionConfigEntity#getParent()
     */
    @Override
    public boolean applyToRepository(ExecutionContext context, DeleteActionConfigEntity change) {
        MrmRepository repository = context.getRepository();
        String objectUid = change.getId();
        // The object found under the id must be an ActionConfigEntity; another type fails the cast
        // with ClassCastException.
        ActionConfigEntity taskAction = (ActionConfigEntity) 
                repository.findObjectByQuanotroObjectUid(objectUid);
        taskAction.getParent().removeEntity(taskAction);
        // The result is true on every path that reaches here; no failure is reported through the
        // return value.
        return true;
    }

}
