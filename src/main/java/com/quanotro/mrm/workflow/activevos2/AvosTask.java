package com.quanotro.mrm.workflow.activevos2;

import java.io.Serializable;

/**
 * A task as exchanged with the BPM engine in a task's input and output.
 */
public class AvosTask implements Serializable {

    /**
     * Changing this breaks reading back tasks serialized under the old value.
     */
    private static final long serialVersionUID = 1L;

    /** ORS the task belongs to. */
    private String orsId;
    /** Hub user who last wrote the task. */
    private String hubUsername;
    /** Version of the workflow that made the task. */
    private int workflowVersion;
    /** Type of the task. */
    private AvosTaskType taskType;
    /** Data of the task. */
    private AvosTaskData taskData;
    /** Actions a user can take on the task. */
    private AvosActions actions;

    /**
     * Creates an empty AvosTask.
     */
    public AvosTask() {
    }

    /**
     * @return the ORS the task belongs to
     */
    public String getOrsId() {
        return orsId;
    }

    /**
     * @param orsId the ORS the task belongs to
     */
    public void setOrsId(String orsId) {
        this.orsId = orsId;
    }

    /**
     * @return the hub user who last wrote the task
     */
    public String getHubUsername() {
        return hubUsername;
    }

    /**
     * @param hubUsername the hub user who last wrote the task
     */
    public void setHubUsername(String hubUsername) {
        this.hubUsername = hubUsername;
    }

    /**
     * @return the version of the workflow that made the task
     */
    public int getWorkflowVersion() {
        // Until set this is 0, while the object fields start as null.
        return workflowVersion;
    }

    /**
     * @param workflowVersion the version of the workflow that made the task
     */
    public void setWorkflowVersion(int workflowVersion) {
        this.workflowVersion = workflowVersion;
    }

    /**
     * @return the type of the task
     */
    public AvosTaskType getTaskType() {
        return taskType;
    }

    /**
     * @param taskType the type of the task
     */
    public void setTaskType(AvosTaskType taskType) {
        this.taskType = taskType;
    }

    /**
     * @return the data of the task
     */
    public AvosTaskData getTaskData() {
        return taskData;
    }

    /**
     * @param taskData the data of the task
     */
    public void setTaskData(AvosTaskData taskData) {
        // Kept by reference, so later changes to the task data by the caller show here.
        this.taskData = taskData;
    }

    /**
     * @return the actions a user can take on the task
     */
    public AvosActions getActions() {
        return actions;
    }

    /**
     * @param actions the actions a user can take on the task
     */
    public void setActions(AvosActions actions) {
        // Kept by reference; null means no actions are set.
        this.actions = actions;
    }
}
