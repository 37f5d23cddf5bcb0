package com.quanotro.sif.message.mrm;

/**
 * Request to run the automerge batch job on a base object.
 */
public class ExecuteBatchAutomergeRequest extends ExecuteBatchRequest {

    /**
     * Adds no fields; everything it carries comes from ExecuteBatchRequest.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Creates an empty instance.
     */
    public ExecuteBatchAutomergeRequest() {
    }
}
