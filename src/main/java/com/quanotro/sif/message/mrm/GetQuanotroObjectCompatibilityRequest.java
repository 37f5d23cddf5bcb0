package com.quanotro.sif.message.mrm;

import com.quanotro.sif.message.QuanotroObjectRequest;

/**
 * Request for the checksum of the shape of a metadata object, to tell whether a view of it is
 * still current.
 */
public class GetQuanotroObjectCompatibilityRequest extends QuanotroObjectRequest {

    /**
     * Fixed at 1. Instances serialized under another value fail to deserialize with this class.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Creates an empty instance.
     */
    public GetQuanotroObjectCompatibilityRequest() {
    }
}
