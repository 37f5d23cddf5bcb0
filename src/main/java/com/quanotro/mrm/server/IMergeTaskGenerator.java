package com.quanotro.mrm.server;

import com.torsanor.util.AppProperties;
import com.quanotro.mrm.workflow.WorkflowEngine;
import com.quanotro.sif.message.TaskData;

/**
 *
 * Interface for classes which can generate tasks from potential duplicates.
 *
 *
 */
public interface IMergeTaskGenerator {

    /**
     *  Initialize with app properties, the workflow engine and an optional initialization parameters string.
     * @param appProperties  application properties
     * @param workflowEngine workflow engine
     * @param initParamString
     * @throws WorkflowConfigurationException
     */
    void initialize(AppProperties appProperties, WorkflowEngine workflowEngine, String initParamString)
            throws WorkflowConfigurationException;

    /**
     * Publish this method to allow callers to generate a task id for a given row.
     * @param task
     * @throws WorkflowConfigurationException
     */
    String generateMergeTask(TaskData task) throws WorkflowConfigurationException;
}
