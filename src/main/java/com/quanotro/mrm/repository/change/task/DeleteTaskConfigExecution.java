package com.quanotro.mrm.repository.change.task;

import com.quanotro.mrm.repository.beans.schema.TaskConfig;
import com.quanotro.mrm.repository.change.XMLDeleteExecution;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

/**
 * Executor class for {@link DeleteTaskConfig}.
 * 
 */
public class DeleteTaskConfigExecution
    extends XMLDeleteExecution<DeleteTaskConfig, TaskConfig> {

    /**
     * Returns task configuration from repository.
     * @return TaskConfig task configuration from repository.
     */
    @Override
    protected TaskConfig getConfig(ExecutionContext context, DeleteTaskConfig change) {
        // The task configuration is taken straight from the repository rather than looked up by
        // the change id, since the repository holds it.
        return context.getRepository().getTaskConfig();
    }

}
