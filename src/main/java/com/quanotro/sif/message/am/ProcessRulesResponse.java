package com.quanotro.sif.message.am;

import com.quanotro.sif.message.QuanotroResponse;

/**
 * Response to a {@link ProcessRulesRequest}.
 */
public class ProcessRulesResponse extends QuanotroResponse {

    /**
     * Keep this value, or older serialized responses will no longer deserialize.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Creates an empty process rules response.
     */
    public ProcessRulesResponse() {
    }
}
