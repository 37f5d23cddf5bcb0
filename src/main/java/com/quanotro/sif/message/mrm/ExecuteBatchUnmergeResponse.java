package com.quanotro.sif.message.mrm;

/**
 * Response to an {@link ExecuteBatchUnmergeRequest}: the return code and run status of the job.
 */
public class ExecuteBatchUnmergeResponse extends ExecuteBatchResponse {

    /**
     * Holds nothing beyond what ExecuteBatchResponse holds.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Creates an empty instance.
     */
    public ExecuteBatchUnmergeResponse() {
    }
}
