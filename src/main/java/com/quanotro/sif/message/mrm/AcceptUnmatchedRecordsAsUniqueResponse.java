package com.quanotro.sif.message.mrm;

import com.quanotro.sif.message.QuanotroResponse;

/**
 * Response to an {@link AcceptUnmatchedRecordsAsUniqueRequest}: the number of records accepted.
 */
public class AcceptUnmatchedRecordsAsUniqueResponse extends QuanotroResponse {

    private static final long serialVersionUID = 1L;

    /** Number of records accepted as unique. */
    private int acceptCount;

    /**
     * Creates an empty instance.
     */
    public AcceptUnmatchedRecordsAsUniqueResponse() {
    }

    /**
     * Returns the number of records accepted as unique.
     *
     * @return the number of records accepted as unique
     */
    public int getAcceptCount() {
        // 0 on a new instance, so an unset count cannot be told apart from zero records accepted.
        return acceptCount;
    }

    /**
     * Sets the number of records accepted as unique.
     *
     * @param acceptCount the number of records accepted as unique
     */
    public void setAcceptCount(int acceptCount) {
        this.acceptCount = acceptCount;
    }
}
