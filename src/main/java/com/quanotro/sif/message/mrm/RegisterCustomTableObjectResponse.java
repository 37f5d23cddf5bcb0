package com.quanotro.sif.message.mrm;

/**
 * Response to a {@link RegisterCustomTableObjectRequest}: the message and return code of the job.
 */
public class RegisterCustomTableObjectResponse extends ExecuteBatchResponse {

    /**
     * Declares no fields; everything it carries is inherited from ExecuteBatchResponse.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Creates an empty instance.
     */
    public RegisterCustomTableObjectResponse() {
    }
}
