package com.quanotro.sif.message.mrm;

/**
 * Response to a {@link RegisterCustomIndexRequest}: the message and return code of the job.
 */
public class RegisterCustomIndexResponse extends ExecuteBatchResponse {

    /**
     * Declares no fields; everything it carries is inherited from ExecuteBatchResponse.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Creates an empty instance.
     */
    public RegisterCustomIndexResponse() {
    }
}
