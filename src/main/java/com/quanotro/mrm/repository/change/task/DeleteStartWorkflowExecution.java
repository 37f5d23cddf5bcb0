package com.quanotro.mrm.repository.change.task;

import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.StartWorkflow;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

/**
 * Executor class for {@link DeleteStartWorkflow}.
 * 
 */
public class DeleteStartWorkflowExecution
    extends TaskChangeExecution<DeleteStartWorkflow> {

    /**
     * Deletes start workflow from its parent by setting it to null.
     * @return always <i>true</i>.
     * @see StartWorkflow#getParent()
     */
    @Override
    public boolean applyToRepository(ExecutionContext context, DeleteStartWorkflow change) {
        // A start workflow is a single slot on its parent, not a collection entry, so it is
        // removed by clearing that slot.
        MrmRepository repository = context.getRepository();
        String objectUid = change.getId();
        // An id naming another type throws ClassCastException; an unknown id gives a null and a
        // NullPointerException.
        StartWorkflow startWorkflow = (StartWorkflow) 
                repository.findObjectByQuanotroObjectUid(objectUid);
        startWorkflow.getParent().setStartWorkflow(null);
        return true;
    }

}
