package com.quanotro.sif.message.mrm;

import com.quanotro.sif.message.QuanotroRequest;
import com.quanotro.sif.message.TaskData;

/**
 * Request to create a task.
 */
public class CreateTaskRequest extends QuanotroRequest {

    private static final long serialVersionUID = 1L;

    /** Data of the task. */
    private TaskData taskData;

    /**
     * Creates an empty instance.
     */
    public CreateTaskRequest() {
    }

    /**
     * Returns the data of the task.
     *
     * @return the data of the task
     */
    public TaskData getTaskData() {
        return taskData;
    }

    /**
     * Sets the data of the task.
     *
     * @param taskData the data of the task
     */
    public void setTaskData(TaskData taskData) {
        // The task data is kept by reference, not copied, and is null on an empty instance.
        this.taskData = taskData;
    }
}
