package com.quanotro.sif.message.mrm;

import com.quanotro.sif.message.QuanotroResponse;

/**
 * Response to a {@link GetQuanotroObjectCompatibilityRequest}: the checksum of the object.
 */
public class GetQuanotroObjectCompatibilityResponse extends QuanotroResponse {

    /**
     * Fixed at 1. Instances serialized under another value fail to deserialize with this class.
     */
    private static final long serialVersionUID = 1L;

    /** The checksum of the shape of the object. */
    private String checksum;

    /**
     * Creates an empty instance.
     */
    public GetQuanotroObjectCompatibilityResponse() {
    }

    /**
     * Returns the checksum of the shape of the object.
     *
     * @return the checksum of the shape of the object
     */
    public String getChecksum() {
        // Null until set. The value is held as an opaque string and only compared, not parsed
        // here.
        return checksum;
    }

    /**
     * Sets the checksum of the shape of the object.
     *
     * @param checksum
     *            the checksum of the shape of the object
     */
    public void setChecksum(String checksum) {
        this.checksum = checksum;
    }
}
