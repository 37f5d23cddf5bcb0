package com.quanotro.sif.message.mrm;

import com.quanotro.sif.message.QuanotroResponse;
import com.quanotro.sif.message.Record;

/**
 * Response to a {@link GetLookupValueRequest}: a record with one field a lookup column.
 */
public class GetLookupValueResponse extends QuanotroResponse {

    /**
     * Fixed at 1. Instances serialized under another value fail to deserialize with this class.
     */
    private static final long serialVersionUID = 1L;

    /** The record with the lookup values. */
    private Record record;

    /**
     * Creates an empty instance.
     */
    public GetLookupValueResponse() {
    }

    /**
     * Returns the record with the lookup values.
     *
     * @return the record with the lookup values
     */
    public Record getRecord() {
        // Null until set. There is no default record.
        return record;
    }

    /**
     * Sets the record with the lookup values.
     *
     * @param record
     *            the record with the lookup values
     */
    public void setRecord(Record record) {
        this.record = record;
    }
}
