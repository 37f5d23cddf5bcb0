package com.quanotro.sif.message.mrm;

import com.quanotro.sif.message.QuanotroObjectRequest;

/**
 * Request for the number of unmerged records of a base object, assigned or unassigned.
 */
public class GetUnmergedRecordCountRequest extends QuanotroObjectRequest {

    private static final long serialVersionUID = 1L;

    /** Whether the assigned records are counted instead of the unassigned ones. */
    private boolean assignedRecords;

    /**
     * Creates an empty instance.
     */
    public GetUnmergedRecordCountRequest() {
    }

    /**
     * Returns whether the assigned records are counted instead of the unassigned ones.
     *
     * @return whether the assigned records are counted instead of the unassigned ones
     */
    public boolean isAssignedRecords() {
        // Named with "is" as a boolean bean property, so bean tools find it as assignedRecords.
        return assignedRecords;
    }

    /**
     * Sets whether the assigned records are counted instead of the unassigned ones.
     *
     * @param assignedRecords
     *            whether the assigned records are counted instead of the unassigned ones
     */
    public void setAssignedRecords(boolean assignedRecords) {
        // Defaults to false, so a request built without this call counts the unassigned records.
        this.assignedRecords = assignedRecords;
    }
}
