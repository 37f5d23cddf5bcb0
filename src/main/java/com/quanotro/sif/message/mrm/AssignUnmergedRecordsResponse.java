package com.quanotro.sif.message.mrm;

import com.quanotro.sif.message.QuanotroResponse;

/**
 * Response to an {@link AssignUnmergedRecordsRequest}: the number of records assigned.
 */
public class AssignUnmergedRecordsResponse extends QuanotroResponse {

    private static final long serialVersionUID = 1L;

    /** Number of records assigned. */
    private int assignementCount;

    /**
     * Creates an empty instance.
     */
    public AssignUnmergedRecordsResponse() {
    }

    /**
     * Returns the number of records assigned.
     *
     * @return the number of records assigned
     */
    public int getAssignementCount() {
        // 0 on a new instance, so an unset count cannot be told apart from zero records assigned.
        return assignementCount;
    }

    /**
     * Sets the number of records assigned.
     *
     * @param assignementCount the number of records assigned
     */
    public void setAssignementCount(int assignementCount) {
        this.assignementCount = assignementCount;
    }
}
