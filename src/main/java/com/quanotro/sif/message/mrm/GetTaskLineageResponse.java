package com.quanotro.sif.message.mrm;

import com.quanotro.sif.message.QuanotroResponse;
import com.quanotro.sif.message.TaskMetaData;

import java.util.ArrayList;

/**
 * Response to a {@link GetTaskLineageRequest}: the tasks of the page.
 */
public class GetTaskLineageResponse extends QuanotroResponse {

    /**
     * Fixed at 1 to keep serialized responses compatible across compatible changes such as added
     * fields.
     */
    private static final long serialVersionUID = 1L;

    /** The tasks. */
    private ArrayList<TaskMetaData> tasks = new ArrayList<TaskMetaData>();

    /** The total number of tasks, when it was asked for. */
    private int recordCount;

    /** The token that reads further pages. */
    private String searchToken;

    /**
     * Creates an empty instance.
     */
    public GetTaskLineageResponse() {
    }

    /**
     * Returns the tasks.
     *
     * @return the tasks
     */
    public ArrayList<TaskMetaData> getTasks() {
        // Returns the list the response holds, not a copy.
        return tasks;
    }

    /**
     * Sets the tasks.
     *
     * @param tasks
     *            the tasks
     */
    public void setTasks(ArrayList<TaskMetaData> tasks) {
        // Stores the list as given. After setting null, addTask throws NullPointerException.
        this.tasks = tasks;
    }

    /**
     * Adds a task.
     *
     * @param task
     *            the task
     */
    public void addTask(TaskMetaData task) {
        // Appends in call order.
        tasks.add(task);
    }

    /**
     * Returns the total number of tasks, when it was asked for.
     *
     * @return the total number of tasks, when it was asked for
     */
    public int getRecordCount() {
        // Is 0 when never set, which cannot be told apart from a real total of zero.
        return recordCount;
    }

    /**
     * Sets the total number of tasks, when it was asked for.
     *
     * @param recordCount
     *            the total number of tasks, when it was asked for
     */
    public void setRecordCount(int recordCount) {
        this.recordCount = recordCount;
    }

    /**
     * Returns the token that reads further pages.
     *
     * @return the token that reads further pages
     */
    public String getSearchToken() {
        // Null when never set.
        return searchToken;
    }

    /**
     * Sets the token that reads further pages.
     *
     * @param searchToken
     *            the token that reads further pages
     */
    public void setSearchToken(String searchToken) {
        this.searchToken = searchToken;
    }
}
