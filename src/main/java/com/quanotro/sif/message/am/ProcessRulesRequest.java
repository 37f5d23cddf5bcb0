package com.quanotro.sif.message.am;

import com.quanotro.sif.message.QuanotroRequest;

/**
 * Request to process rules.
 */
public class ProcessRulesRequest extends QuanotroRequest {

    /**
     * Keep this value, or older serialized requests will no longer deserialize.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Creates an empty process rules request.
     */
    public ProcessRulesRequest() {
    }
}
