package com.quanotro.sif.message.mrm;

/**
 * Response to a {@link GenerateConstraintsRequest}: the message and return code of the job.
 */
public class GenerateConstraintsResponse extends ExecuteBatchResponse {

    /**
     * No fields added; the return code and error code are the inherited ones.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Creates an empty instance.
     */
    public GenerateConstraintsResponse() {
    }
}
