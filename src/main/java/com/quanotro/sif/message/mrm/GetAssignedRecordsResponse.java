package com.quanotro.sif.message.mrm;

/**
 * Response to a {@link GetAssignedRecordsRequest}: the first page of the assigned records.
 */
public class GetAssignedRecordsResponse extends SearchResponseBase {

    /**
     * Fixed at 1. Changing it makes instances serialized with the old value fail to deserialize.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Creates an empty instance.
     */
    public GetAssignedRecordsResponse() {
    }
}
