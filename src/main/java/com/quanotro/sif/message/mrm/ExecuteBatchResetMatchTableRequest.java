package com.quanotro.sif.message.mrm;

/**
 * Request to run the batch job that resets the match table of a base object.
 */
public class ExecuteBatchResetMatchTableRequest extends ExecuteBatchRequest {

    /**
     * Adds no parameters; only the inherited table name is sent.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Creates an empty instance.
     */
    public ExecuteBatchResetMatchTableRequest() {
    }
}
