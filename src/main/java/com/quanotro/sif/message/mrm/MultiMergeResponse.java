package com.quanotro.sif.message.mrm;

import com.quanotro.sif.message.QuanotroResponse;

/**
 * Response to a {@link MultiMergeRequest}.
 */
public class MultiMergeResponse extends QuanotroResponse {

    /**
     * Changing this value makes Java serialization reject instances written under the old one.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Creates an empty instance.
     */
    public MultiMergeResponse() {
    }
}
