package com.quanotro.sif.message.mrm;

import com.quanotro.sif.message.QuanotroRequest;

/**
 * Request for the metadata of the ORS as change list XML.
 */
public class GetOrsMetadataRequest extends QuanotroRequest {

    /**
     * Fixed at 1. Instances serialized under another value fail to deserialize with this class.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Creates an empty instance.
     */
    public GetOrsMetadataRequest() {
    }
}
