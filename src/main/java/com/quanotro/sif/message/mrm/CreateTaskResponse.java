package com.quanotro.sif.message.mrm;

import com.quanotro.sif.message.QuanotroResponse;

/**
 * Response to a {@link CreateTaskRequest}: the id of the new task.
 */
public class CreateTaskResponse extends QuanotroResponse {

    private static final long serialVersionUID = 1L;

    /** Id of the new task. */
    private String taskId;

    /**
     * Creates an empty instance.
     */
    public CreateTaskResponse() {
    }

    /**
     * Returns the id of the new task.
     *
     * @return the id of the new task
     */
    public String getTaskId() {
        return taskId;
    }

    /**
     * Sets the id of the new task.
     *
     * @param taskId the id of the new task
     */
    public void setTaskId(String taskId) {
        // Null until the id of the created task is set; the id is a plain string.
        this.taskId = taskId;
    }
}
