package com.quanotro.sif.message;

import java.util.ArrayList;
import java.util.List;

/**
 * The full data of a task: its {@link TaskMetaData}, a comment and the records it is about.
 */
public class TaskData extends TaskMetaData {

    private static final long serialVersionUID = 1L;

    /** The comment. */
    private String comment;

    /** The records the task is about. */
    private List<TaskRecord> taskRecords = new ArrayList<TaskRecord>();

    /**
     * Creates an empty instance.
     */
    public TaskData() {
    }

    /**
     * Returns the comment.
     *
     * @return the comment
     */
    public String getComment() {
        return comment;
    }

    /**
     * Sets the comment.
     *
     * @param comment
     *            the comment
     */
    public void setComment(String comment) {
        this.comment = comment;
    }

    /**
     * Returns the records the task is about.
     *
     * @return the records the task is about
     */
    public List<TaskRecord> getTaskRecords() {
        // Returns the stored list itself, so adding to or clearing it changes this task.
        return taskRecords;
    }

    /**
     * Sets the records the task is about.
     *
     * @param taskRecords
     *            the records the task is about
     */
    public void setTaskRecords(List<TaskRecord> taskRecords) {
        // Keeps the given list, not a copy; with null, getTaskRecords returns null and
        // addTaskRecord throws NullPointerException.
        this.taskRecords = taskRecords;
    }

    /**
     * Adds a record the task is about.
     *
     * @param taskRecord
     *            the record
     */
    public void addTaskRecord(TaskRecord taskRecord) {
        // No check for duplicates or null, so the same record can be added twice.
        taskRecords.add(taskRecord);
    }
}
