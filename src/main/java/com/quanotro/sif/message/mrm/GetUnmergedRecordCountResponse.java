package com.quanotro.sif.message.mrm;

import com.quanotro.sif.message.QuanotroResponse;

/**
 * Response to a {@link GetUnmergedRecordCountRequest}: the number of records.
 */
public class GetUnmergedRecordCountResponse extends QuanotroResponse {

    private static final long serialVersionUID = 1L;

    /** The number of records. */
    private int recordCount;

    /**
     * Creates an empty instance.
     */
    public GetUnmergedRecordCountResponse() {
    }

    /**
     * Returns the number of records.
     *
     * @return the number of records
     */
    public int getRecordCount() {
        return recordCount;
    }

    /**
     * Sets the number of records.
     *
     * @param recordCount
     *            the number of records
     */
    public void setRecordCount(int recordCount) {
        // Stays 0 until set. As an int, it cannot hold counts above 2147483647.
        this.recordCount = recordCount;
    }
}
