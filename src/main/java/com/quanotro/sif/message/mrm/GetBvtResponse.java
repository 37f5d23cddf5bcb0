package com.quanotro.sif.message.mrm;

import com.quanotro.sif.message.QuanotroResponse;
import com.quanotro.sif.message.Record;
import com.quanotro.sif.message.RecordKey;
import com.quanotro.sif.message.RecordKeyProvider;

/**
 * Response to a {@link GetBvtRequest}: the best version of the truth of the record.
 */
public class GetBvtResponse extends QuanotroResponse implements RecordKeyProvider {

    /**
     * Fixed at 1. Instances serialized under another value fail to deserialize with this class.
     */
    private static final long serialVersionUID = 1L;

    /** The key of the record. */
    private RecordKey recordKey;

    /** The best version of the truth of the record. */
    private Record record;

    /**
     * Creates an empty instance.
     */
    public GetBvtResponse() {
    }

    /**
     * Returns the key of the record.
     *
     * @return the key of the record
     */
    public RecordKey getRecordKey() {
        // The key and the record are set separately. Nothing here keeps the key in step with the
        // record.
        return recordKey;
    }

    /**
     * Sets the key of the record.
     *
     * @param recordKey
     *            the key of the record
     */
    public void setRecordKey(RecordKey recordKey) {
        this.recordKey = recordKey;
    }

    /**
     * Returns the best version of the truth of the record.
     *
     * @return the best version of the truth of the record
     */
    public Record getRecord() {
        return record;
    }

    /**
     * Sets the best version of the truth of the record.
     *
     * @param record
     *            the best version of the truth of the record
     */
    public void setRecord(Record record) {
        // Stored as given. A null record is accepted.
        this.record = record;
    }
}
