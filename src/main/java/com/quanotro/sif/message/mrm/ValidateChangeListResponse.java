package com.quanotro.sif.message.mrm;

import com.quanotro.sif.message.ChangeListMessage;
import com.quanotro.sif.message.QuanotroResponse;

/**
 * Response to a {@link ValidateChangeListRequest}: whether the change list is valid, and the
 * messages of the validation.
 */
public class ValidateChangeListResponse extends QuanotroResponse {

    /**
     * Serialization version; changing it makes instances serialized under the old value
     * unreadable.
     */
    private static final long serialVersionUID = 1L;

    /** Whether the change list is valid. */
    private boolean success;

    /** The messages of the validation. */
    private ChangeListMessage[] errors;

    /**
     * Creates an empty instance.
     */
    public ValidateChangeListResponse() {
    }

    /**
     * Returns whether the change list is valid.
     *
     * @return whether the change list is valid
     */
    public boolean isSuccess() {
        // False until set, so a response nobody filled in reports the change list as invalid.
        return success;
    }

    /**
     * Sets whether the change list is valid.
     *
     * @param success
     *            whether the change list is valid
     */
    public void setSuccess(boolean success) {
        this.success = success;
    }

    /**
     * Returns the messages of the validation.
     *
     * @return the messages of the validation
     */
    public ChangeListMessage[] getErrors() {
        // Null until set, so callers must handle null as well as an empty array; the array is
        // returned, not a copy.
        return errors;
    }

    /**
     * Sets the messages of the validation.
     *
     * @param errors
     *            the messages of the validation
     */
    public void setErrors(ChangeListMessage[] errors) {
        // The caller's array is kept, so later changes to it show in the response.
        this.errors = errors;
    }
}
