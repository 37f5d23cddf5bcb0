package com.quanotro.sif.message.mrm;

import com.quanotro.sif.message.QuanotroResponse;

/**
 * Response to an {@link Unlink2Request}.
 */
public class Unlink2Response extends QuanotroResponse {

    /**
     * Fixed at 1 so older serialized responses still deserialize.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Creates an empty instance.
     */
    public Unlink2Response() {
    }
}
