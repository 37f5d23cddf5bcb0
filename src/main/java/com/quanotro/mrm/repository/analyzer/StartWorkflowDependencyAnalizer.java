/*
 * A start-workflow element has no dependents. Its supporters are its parent, the task type named
 * as its first task type and the task template it names, both looked up by name in the
 * repository's task config.
 */
package com.quanotro.mrm.repository.analyzer;

import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.StartWorkflow;
import com.quanotro.mrm.repository.beans.schema.TaskConfig;
import com.quanotro.mrm.repository.beans.schema.TaskTemplate;
import com.quanotro.mrm.repository.beans.schema.TaskType;
import com.quanotro.mrm.repository.util.GlobalUidUtil;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * The start-workflow dependence analyzer
 */
public class StartWorkflowDependencyAnalizer implements Analyzer<StartWorkflow> {

    /**
     * {@inheritDoc}
     */
    @Override
    public Set<String> getDependents(AnalyzerContext context, StartWorkflow value) {
        // Start workflow has no any dependent object.
        return Collections.emptySet();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Set<String> getSupporters(AnalyzerContext context, StartWorkflow value) {
        Set<String> supporters = new HashSet<String>();
        MrmRepository repository = context.getRepository();

        // The parent is added unconditionally; the two task config references below are optional.
        supporters.add(GlobalUidUtil.getUidString(repository, value.getParent()));

        TaskConfig taskConfig = repository.getTaskConfig();
        String firstTaskType = value.getFirstTaskType();

        // A null first-task-type name, or a name the task config does not know, adds nothing.
        if (firstTaskType != null) {
            TaskType taskType = taskConfig.findTaskType(firstTaskType);

            if (taskType != null) {
                supporters.add(GlobalUidUtil.getUidString(repository, taskType));
            }
        }

        String template = value.getTaskTemplate();
        // The template reference follows the same rule: a null name or an unknown template is
        // skipped.
        if (template != null) {
            TaskTemplate taskTemplate = taskConfig.findTaskTemplate(template);

            if (taskTemplate != null) {
                supporters.add(GlobalUidUtil.getUidString(repository, taskTemplate));
            }
        }
        return supporters;
    }
}
