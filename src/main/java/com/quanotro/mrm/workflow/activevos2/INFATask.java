package com.quanotro.mrm.workflow.activevos2;

import java.io.Serializable;

/**
 * A task sent to the BPM engine when a task process is started.
 */
public class INFATask implements Serializable {

    private static final long serialVersionUID = 1L;

    /** ORS the task belongs to. */
    private String orsId;
    /** Hub user who starts the task. */
    private String hubUsername;
    /** Version of the workflow the task is made for. */
    private int workflowVersion;
    /** Type of the task. */
    private TaskType taskType;
    /** Data of the task. */
    private TaskData taskData;

    /**
     * Creates an empty INFATask.
     */
    public INFATask() {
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
        // The same ORS id qualifies ownerUID and groups in TaskData; nothing here keeps them in
        // step.
        this.orsId = orsId;
    }

    /**
     * @return the hub user who starts the task
     */
    public String getHubUsername() {
        return hubUsername;
    }

    /**
     * @param hubUsername the hub user who starts the task
     */
    public void setHubUsername(String hubUsername) {
        this.hubUsername = hubUsername;
    }

    /**
     * @return the version of the workflow the task is made for
     */
    public int getWorkflowVersion() {
        // Returns 0 when no version was set, since the field is a primitive int, so an unset
        // version cannot be told apart from an explicit 0.
        return workflowVersion;
    }

    /**
     * @param workflowVersion the version of the workflow the task is made for
     */
    public void setWorkflowVersion(int workflowVersion) {
        this.workflowVersion = workflowVersion;
    }

    /**
     * @return the type of the task
     */
    public TaskType getTaskType() {
        // Null until set; the no-argument constructor fills no field.
        return taskType;
    }

    /**
     * @param taskType the type of the task
     */
    public void setTaskType(TaskType taskType) {
        this.taskType = taskType;
    }

    /**
     * @return the data of the task
     */
    public TaskData getTaskData() {
        // Returns the stored TaskData itself, not a copy, so changes made through it change this
        // task.
        return taskData;
    }

    /**
     * @param taskData the data of the task
     */
    public void setTaskData(TaskData taskData) {
        this.taskData = taskData;
    }
}
