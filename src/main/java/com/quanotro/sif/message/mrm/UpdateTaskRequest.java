package com.quanotro.sif.message.mrm;

import com.quanotro.sif.message.QuanotroRequest;
import com.quanotro.sif.message.TaskData;

/**
 * Request to update a task.
 */
public class UpdateTaskRequest extends QuanotroRequest {

    /**
     * Serialization version; changing it makes instances serialized under the old value
     * unreadable.
     */
    private static final long serialVersionUID = 1L;

    /** The task. */
    private TaskData taskData;

    /**
     * Creates an empty instance.
     */
    public UpdateTaskRequest() {
    }

    /**
     * Returns the task.
     *
     * @return the task
     */
    public TaskData getTaskData() {
        // Null until set; the stored reference is returned as is, not a copy.
        return taskData;
    }

    /**
     * Sets the task.
     *
     * @param taskData
     *            the task
     */
    public void setTaskData(TaskData taskData) {
        // Null is accepted and stored.
        this.taskData = taskData;
    }
}
