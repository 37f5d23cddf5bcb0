package com.quanotro.mrm.repository.change.task;

import com.quanotro.mrm.repository.beans.schema.TaskConfig;
import com.quanotro.mrm.repository.change.BasicChange;
import com.quanotro.mrm.repository.change.XMLUpsertExecution;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

/**
 * Base for task configuration changes: task types, templates, triggers and their children. All of
 * them act on the repository's single task configuration, which is saved after the change.
 *
 * @param <T> change type
 */
public abstract class TaskChangeExecution<T extends BasicChange> extends XMLUpsertExecution<T, TaskConfig> {

    /**
     * Returns the task configuration of the repository.
     * @return the repository's task configuration.
     */
    @Override
    protected TaskConfig getConfig(ExecutionContext context, T change) {
        // Every task change lands in the one task configuration, whatever the change id names.
        return context.getRepository().getTaskConfig();
    }

}
