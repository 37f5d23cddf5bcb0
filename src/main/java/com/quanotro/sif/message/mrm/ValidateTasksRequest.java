package com.quanotro.sif.message.mrm;

import com.quanotro.sif.message.QuanotroRequest;
import com.quanotro.sif.message.TaskMetaData;

import java.util.ArrayList;

/**
 * Request to validate tasks before they are created.
 */
public class ValidateTasksRequest extends QuanotroRequest {

    /**
     * Serialization version; changing it makes instances serialized under the old value
     * unreadable.
     */
    private static final long serialVersionUID = 1L;

    /** The tasks to validate. */
    private ArrayList<TaskMetaData> tasks = new ArrayList<TaskMetaData>();

    /**
     * Creates an empty instance.
     */
    public ValidateTasksRequest() {
    }

    /**
     * Returns the tasks to validate.
     *
     * @return the tasks to validate
     */
    public ArrayList<TaskMetaData> getTasks() {
        // Starts as an empty list, so it is null only after setTasks(null); the live list is
        // returned, and changes to it change the request.
        return tasks;
    }

    /**
     * Sets the tasks to validate.
     *
     * @param tasks
     *            the tasks to validate
     */
    public void setTasks(ArrayList<TaskMetaData> tasks) {
        this.tasks = tasks;
    }
}
