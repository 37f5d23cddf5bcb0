/*
 * Supplies RootWithChildrenAnalyzer with the children of the repository's task configuration.
 */
package com.quanotro.mrm.repository.analyzer;

import com.quanotro.mrm.repository.beans.schema.TaskConfig;

import java.util.Collection;

/**
 * The task configuration dependence analyzer
 */
public class TaskConfigDependenceAnalyzer extends RootWithChildrenAnalyzer<TaskConfig> {

    /**
     * {@inheritDoc}
     */
    @Override
    protected Collection<Object> getChildObjects(AnalyzerContext context, TaskConfig value) {
        // The value argument is ignored; children always come from the repository's own task
        // config.
        return context.getRepository().getTaskConfig().getChildObjects();
    }

}
