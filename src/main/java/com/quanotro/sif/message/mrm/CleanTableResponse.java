package com.quanotro.sif.message.mrm;

import com.quanotro.sif.message.QuanotroResponse;

/**
 * Response to a {@link CleanTableRequest}; its message names the tables cleaned.
 */
public class CleanTableResponse extends QuanotroResponse {

    /**
     * No fields of its own; the cleaned tables are named in the inherited message.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Creates an empty instance.
     */
    public CleanTableResponse() {
    }
}
