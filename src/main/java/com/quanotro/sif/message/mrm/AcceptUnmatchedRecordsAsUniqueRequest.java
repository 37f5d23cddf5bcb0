package com.quanotro.sif.message.mrm;

import com.quanotro.sif.message.QuanotroObjectRequest;

/**
 * Request to accept the unmatched records of a base object as unique.
 */
public class AcceptUnmatchedRecordsAsUniqueRequest extends QuanotroObjectRequest {

    private static final long serialVersionUID = 1L;

    /** Flag to accept only the records assigned to the user. */
    private boolean assignedOnly;

    /**
     * Creates an empty instance.
     */
    public AcceptUnmatchedRecordsAsUniqueRequest() {
    }

    /**
     * Returns the flag to accept only the records assigned to the user.
     *
     * @return the flag to accept only the records assigned to the user
     */
    public boolean isAssignedOnly() {
        // False on a new instance, so unless this flag is set the request is not limited to the
        // user's assigned records.
        return assignedOnly;
    }

    /**
     * Sets the flag to accept only the records assigned to the user.
     *
     * @param assignedOnly the flag to accept only the records assigned to the user
     */
    public void setAssignedOnly(boolean assignedOnly) {
        this.assignedOnly = assignedOnly;
    }
}
