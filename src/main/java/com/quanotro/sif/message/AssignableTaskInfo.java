package com.quanotro.sif.message;

import java.io.Serializable;

/**
 * A kind of task, given by its type and subject area, for which assignable users are asked.
 */
public class AssignableTaskInfo implements Serializable {

    /**
     * Kept at 1 so serialized instances stay readable across compatible changes; change it only
     * when the serialized form changes incompatibly.
     */
    private static final long serialVersionUID = 1L;

    /** The task type. */
    private String taskType;

    /** The UID of the subject area. */
    private String subjectAreaUid;

    /**
     * Creates an empty instance.
     */
    public AssignableTaskInfo() {
    }

    /**
     * Returns the task type.
     *
     * @return the task type
     */
    public String getTaskType() {
        // Null until set, as the no-argument constructor leaves both fields unset.
        return taskType;
    }

    /**
     * Sets the task type.
     *
     * @param taskType
     *            the task type
     */
    public void setTaskType(String taskType) {
        this.taskType = taskType;
    }

    /**
     * Returns the UID of the subject area.
     *
     * @return the UID of the subject area
     */
    public String getSubjectAreaUid() {
        return subjectAreaUid;
    }

    /**
     * Sets the UID of the subject area.
     *
     * @param subjectAreaUid
     *            the UID of the subject area
     */
    public void setSubjectAreaUid(String subjectAreaUid) {
        this.subjectAreaUid = subjectAreaUid;
    }
}
