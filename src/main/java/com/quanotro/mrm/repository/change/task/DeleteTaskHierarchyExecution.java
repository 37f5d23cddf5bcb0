/*
 * Applies a DeleteTaskHierarchy change. It looks up the hierarchy by the change's id and has the
 * owner from getParent drop it with removeHierarchy.
 */
package com.quanotro.mrm.repository.change.task;

import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.TaskHierarchy;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

/**
 * Executor class for {@link DeleteTaskHierarchy}.
 * 
 */
public class DeleteTaskHierarchyExecution
    extends TaskChangeExecution<DeleteTaskHierarchy> {

    /**
     * Removes task hierarchy from its parent collection.
     * @return always <i>true</i>.
     * @see TaskHierarchy#getParent()
     */
    @Override
    public boolean applyToRepository(ExecutionContext context, DeleteTaskHierarchy change) {
        MrmRepository repository = context.getRepository();
        String objectUid = change.getId();
        // The object found under the id must be a TaskHierarchy; any other type throws
        // ClassCastException at this cast.
        TaskHierarchy taskHierarchy = (TaskHierarchy) 
                repository.findObjectByQuanotroObjectUid(objectUid);
        taskHierarchy.getParent().removeHierarchy(taskHierarchy);
        // The result is true on every path reaching here; the return value reports no failure.
        return true;
    }

}
