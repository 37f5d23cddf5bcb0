package com.quanotro.sif.message.mrm;

/**
 * Response to an {@link ExecuteBatchBackfillAllRequest}: the return code and run status of the job.
 */
public class ExecuteBatchBackfillAllResponse extends ExecuteBatchResponse {

    /**
     * Adds no fields; everything it carries comes from ExecuteBatchResponse.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Creates an empty instance.
     */
    public ExecuteBatchBackfillAllResponse() {
    }
}
