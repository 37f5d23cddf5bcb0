package com.quanotro.sif.message.mrm;

import com.quanotro.sif.message.QuanotroResponse;
import com.quanotro.sif.message.ValidationMessage;

/**
 * Response to a {@link ValidateMetadataRequest}: the messages of the validation.
 */
public class ValidateMetadataResponse extends QuanotroResponse {

    /**
     * Serialization version; changing it makes instances serialized under the old value
     * unreadable.
     */
    private static final long serialVersionUID = 1L;

    /** The messages of the validation. */
    private ValidationMessage[] errors;

    /**
     * Creates an empty instance.
     */
    public ValidateMetadataResponse() {
    }

    /**
     * Returns the messages of the validation.
     *
     * @return the messages of the validation
     */
    public ValidationMessage[] getErrors() {
        // Null until set, so callers must handle null as well as an empty array; the array is not
        // copied.
        return errors;
    }

    /**
     * Sets the messages of the validation.
     *
     * @param errors
     *            the messages of the validation
     */
    public void setErrors(ValidationMessage[] errors) {
        // The caller's array is kept as is.
        this.errors = errors;
    }
}
