package com.quanotro.sif.message.mrm;

import com.quanotro.sif.message.QuanotroObjectRequest;
import com.quanotro.sif.message.RecordKey;
import com.quanotro.sif.message.RecordKeyProvider;

/**
 * Request for the merge history of a base object record.
 */
public class GetMergeHistoryRequest extends QuanotroObjectRequest implements RecordKeyProvider {

    /**
     * Fixed at 1. Instances serialized under another value fail to deserialize with this class.
     */
    private static final long serialVersionUID = 1L;

    /** The key of the record. */
    private RecordKey recordKey;

    /**
     * Creates an empty instance.
     */
    public GetMergeHistoryRequest() {
    }

    /**
     * Returns the key of the record.
     *
     * @return the key of the record
     */
    public RecordKey getRecordKey() {
        return recordKey;
    }

    /**
     * Sets the key of the record.
     *
     * @param recordKey
     *            the key of the record
     */
    public void setRecordKey(RecordKey recordKey) {
        // Stored as given. Null is not rejected here.
        this.recordKey = recordKey;
    }
}
