package com.quanotro.sif.message.mrm;

import com.quanotro.sif.message.QuanotroResponse;
import com.quanotro.sif.message.ValidationResultType;
import com.quanotro.sif.message.ValidationStatusType;

/**
 * Response to a {@link GetValidationStatusRequest}: the validation status and the result of the
 * latest validation.
 */
public class GetValidationStatusResponse extends QuanotroResponse {

    private static final long serialVersionUID = 1L;

    /** The validation status of the metadata. */
    private ValidationStatusType validationStatus;

    /** The result of the latest validation. */
    private ValidationResultType lastValidationResult;

    /**
     * Creates an empty instance.
     */
    public GetValidationStatusResponse() {
    }

    /**
     * Returns the validation status of the metadata.
     *
     * @return the validation status of the metadata
     */
    public ValidationStatusType getValidationStatus() {
        // Null until set, so a response that was never filled in carries no status.
        return validationStatus;
    }

    /**
     * Sets the validation status of the metadata.
     *
     * @param validationStatus
     *            the validation status of the metadata
     */
    public void setValidationStatus(ValidationStatusType validationStatus) {
        this.validationStatus = validationStatus;
    }

    /**
     * Returns the result of the latest validation.
     *
     * @return the result of the latest validation
     */
    public ValidationResultType getLastValidationResult() {
        // Set independently of the status. A status may come with no latest result, which then
        // stays null.
        return lastValidationResult;
    }

    /**
     * Sets the result of the latest validation.
     *
     * @param lastValidationResult
     *            the result of the latest validation
     */
    public void setLastValidationResult(ValidationResultType lastValidationResult) {
        // Stores the value as given. Null is kept and clears an earlier result.
        this.lastValidationResult = lastValidationResult;
    }
}
