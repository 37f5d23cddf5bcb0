package com.quanotro.sif.message.hm;

import com.quanotro.sif.message.QuanotroResponse;
import com.quanotro.sif.message.RecordKey;
import com.quanotro.sif.message.RecordKeyProvider;

/**
 * Response to an {@link UpdateRelationshipRequest}: the key of the updated relationship.
 */
public class UpdateRelationshipResponse extends QuanotroResponse implements RecordKeyProvider {

    /**
     * Changing this value breaks deserialization of responses written with the current one.
     */
    private static final long serialVersionUID = 1L;

    /** Key of the relationship. */
    private RecordKey recordKey;

    /**
     * Creates an empty update relationship response.
     */
    public UpdateRelationshipResponse() {
    }

    /**
     * Returns the key of the relationship.
     *
     * @return the key of the relationship
     */
    public RecordKey getRecordKey() {
        return recordKey;
    }

    /**
     * Sets the key of the relationship.
     *
     * @param recordKey the key of the relationship
     */
    public void setRecordKey(RecordKey recordKey) {
        // Nothing here copies this from the request; whoever builds the response sets it.
        this.recordKey = recordKey;
    }
}
