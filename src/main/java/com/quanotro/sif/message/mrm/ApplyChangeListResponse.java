package com.quanotro.sif.message.mrm;

import com.quanotro.sif.message.ChangeListMessage;
import com.quanotro.sif.message.QuanotroResponse;

/**
 * Response to an {@link ApplyChangeListRequest}: whether the change list was applied and the
 * errors of the changes that failed.
 */
public class ApplyChangeListResponse extends QuanotroResponse {

    private static final long serialVersionUID = 1L;

    /** Flag telling whether every change was applied. */
    private boolean success;

    /** Errors of the changes that failed. */
    private ChangeListMessage[] errors;

    /**
     * Creates an empty instance.
     */
    public ApplyChangeListResponse() {
    }

    /**
     * Returns the flag telling whether every change was applied.
     *
     * @return the flag telling whether every change was applied
     */
    public boolean isSuccess() {
        // False on a new instance; it becomes true only through setSuccess.
        return success;
    }

    /**
     * Sets the flag telling whether every change was applied.
     *
     * @param success the flag telling whether every change was applied
     */
    public void setSuccess(boolean success) {
        this.success = success;
    }

    /**
     * Returns the errors of the changes that failed.
     *
     * @return the errors of the changes that failed
     */
    public ChangeListMessage[] getErrors() {
        // Null until set. The array itself is returned, not a copy, so check for null before
        // iterating.
        return errors;
    }

    /**
     * Sets the errors of the changes that failed.
     *
     * @param errors the errors of the changes that failed
     */
    public void setErrors(ChangeListMessage[] errors) {
        this.errors = errors;
    }
}
