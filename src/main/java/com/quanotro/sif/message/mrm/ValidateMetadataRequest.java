package com.quanotro.sif.message.mrm;

import com.quanotro.sif.message.QuanotroRequest;
import com.quanotro.sif.message.ValidationCheck;

/**
 * Request to validate the metadata of the ORS.
 */
public class ValidateMetadataRequest extends QuanotroRequest {

    /**
     * Serialization version; changing it makes instances serialized under the old value
     * unreadable.
     */
    private static final long serialVersionUID = 1L;

    /** The checks to run. */
    private ValidationCheck[] checks;

    /**
     * Creates an empty instance.
     */
    public ValidateMetadataRequest() {
    }

    /**
     * Returns the checks to run.
     *
     * @return the checks to run
     */
    public ValidationCheck[] getChecks() {
        // Null until set; the array is returned as stored, not copied.
        return checks;
    }

    /**
     * Sets the checks to run.
     *
     * @param checks
     *            the checks to run
     */
    public void setChecks(ValidationCheck[] checks) {
        this.checks = checks;
    }
}
