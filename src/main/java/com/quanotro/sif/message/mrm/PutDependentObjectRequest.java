package com.quanotro.sif.message.mrm;

import com.quanotro.sif.message.QuanotroRequest;

/**
 * Request to write a record of a dependent object.
 */
public class PutDependentObjectRequest extends QuanotroRequest {

    /**
     * Changing this value makes Java serialization reject instances written under the old one.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Creates an empty instance.
     */
    public PutDependentObjectRequest() {
    }
}
