/*
 * Applies a DeleteTaskActionConfig change. It looks up the action config by the change's id and
 * has the owner from getParent remove it with removeActionConfig.
 */
package com.quanotro.mrm.repository.change.task;

import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.TaskActionConfig;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

/**
 * Executor class for {@link DeleteTaskActionConfig}.
 * 
 */
public class DeleteTaskActionConfigExecution
    extends TaskChangeExecution<DeleteTaskActionConfig> {

    /**
     * Removes task action config from its parent collection.
     * @return always <i>true</i>.
     * @see TaskActionConfig#getParent()
     */
    @Override
    public boolean applyToRepository(ExecutionContext context, DeleteTaskActionConfig change) {
        MrmRepository repository = context.getRepository();
        String objectUid = change.getId();
        // The object found under the change's id must be a TaskActionConfig; any other type throws
        // ClassCastException at this cast.
        TaskActionConfig actionConfig = (TaskActionConfig) 
                repository.findObjectByQuanotroObjectUid(objectUid);
        actionConfig.getParent().removeActionConfig(actionConfig);
        // The result is true on every path reaching here; the return value reports no failure.
        return true;
    }

}
