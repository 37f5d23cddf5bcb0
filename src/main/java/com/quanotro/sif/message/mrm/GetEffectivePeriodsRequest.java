package com.quanotro.sif.message.mrm;

import com.quanotro.sif.message.QuanotroObjectRequest;
import com.quanotro.sif.message.RecordKey;
import com.quanotro.sif.message.RecordKeyProvider;

import java.util.Date;

/**
 * Request for the effective periods of a base object record.
 */
public class GetEffectivePeriodsRequest extends QuanotroObjectRequest implements RecordKeyProvider {

    /**
     * Fixed at 1. Instances serialized under another value fail to deserialize with this class.
     */
    private static final long serialVersionUID = 1L;

    /** The key of the record. */
    private RecordKey recordKey;

    /** The date in the past the periods are read as of. */
    private Date historyDate;

    /**
     * Creates an empty instance.
     */
    public GetEffectivePeriodsRequest() {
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
        this.recordKey = recordKey;
    }

    /**
     * Returns the date in the past the periods are read as of.
     *
     * @return the date in the past the periods are read as of
     */
    public Date getHistoryDate() {
        // Date is mutable and is returned as stored, so changes by the caller change this request.
        return historyDate;
    }

    /**
     * Sets the date in the past the periods are read as of.
     *
     * @param historyDate
     *            the date in the past the periods are read as of
     */
    public void setHistoryDate(Date historyDate) {
        // Stores the caller's Date object itself, not a copy. Null is accepted.
        this.historyDate = historyDate;
    }
}
