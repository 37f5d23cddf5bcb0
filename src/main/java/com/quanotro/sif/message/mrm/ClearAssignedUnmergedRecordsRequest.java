package com.quanotro.sif.message.mrm;

import com.quanotro.sif.message.QuanotroObjectRequest;

/**
 * Request to clear the unmerged records of a base object assigned to the user.
 */
public class ClearAssignedUnmergedRecordsRequest extends QuanotroObjectRequest {

    /**
     * No fields of its own; the base object comes from the inherited request fields.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Creates an empty instance.
     */
    public ClearAssignedUnmergedRecordsRequest() {
    }
}
