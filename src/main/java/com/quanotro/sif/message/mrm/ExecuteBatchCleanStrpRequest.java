package com.quanotro.sif.message.mrm;

/**
 * Request to run the batch job that cleans the match tokens of a base object.
 */
public class ExecuteBatchCleanStrpRequest extends ExecuteBatchRequest {

    /**
     * Adds no fields; everything it carries comes from ExecuteBatchRequest.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Creates an empty instance.
     */
    public ExecuteBatchCleanStrpRequest() {
    }
}
