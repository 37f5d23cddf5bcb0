package com.quanotro.sif.message.mrm;

/**
 * Response to a {@link GetMatchedRecordsRequest}: the first page of the matched records.
 */
public class GetMatchedRecordsResponse extends SearchResponseBase {

    /**
     * Fixed at 1. Instances serialized under another value fail to deserialize with this class.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Creates an empty instance.
     */
    public GetMatchedRecordsResponse() {
    }
}
