package com.quanotro.sif.message.hm;

import com.quanotro.sif.message.QuanotroResponse;

/**
 * Response to a {@link DeleteRelationshipRequest}.
 */
public class DeleteRelationshipResponse extends QuanotroResponse {

    /**
     * Fixed serialization version. The class adds no state to its parent.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Creates an empty delete relationship response.
     */
    public DeleteRelationshipResponse() {
    }
}
