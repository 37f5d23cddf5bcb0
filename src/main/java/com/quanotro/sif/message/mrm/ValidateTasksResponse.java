package com.quanotro.sif.message.mrm;

import com.quanotro.sif.message.QuanotroResponse;
import com.quanotro.sif.message.TaskValidationResult;

import java.util.ArrayList;

/**
 * Response to a {@link ValidateTasksRequest}: the result for each task.
 */
public class ValidateTasksResponse extends QuanotroResponse {

    /**
     * Serialization version; changing it makes instances serialized under the old value
     * unreadable.
     */
    private static final long serialVersionUID = 1L;

    /** The results of the validation. */
    private ArrayList<TaskValidationResult> taskValidationResults = new ArrayList<TaskValidationResult>();

    /**
     * Creates an empty instance.
     */
    public ValidateTasksResponse() {
    }

    /**
     * Returns the results of the validation.
     *
     * @return the results of the validation
     */
    public ArrayList<TaskValidationResult> getTaskValidationResults() {
        // Starts as an empty list; the live list is returned, so adding to it adds to the
        // response.
        return taskValidationResults;
    }

    /**
     * Sets the results of the validation.
     *
     * @param taskValidationResults
     *            the results of the validation
     */
    public void setTaskValidationResults(ArrayList<TaskValidationResult> taskValidationResults) {
        // Replaces the list; after setTaskValidationResults(null), addTaskValidationResult throws
        // NullPointerException.
        this.taskValidationResults = taskValidationResults;
    }

    /**
     * Adds a result of the validation.
     *
     * @param taskValidationResult
     *            the result
     */
    public void addTaskValidationResult(TaskValidationResult taskValidationResult) {
        // Appends in call order to whichever list is current, including one passed to the setter.
        taskValidationResults.add(taskValidationResult);
    }
}
