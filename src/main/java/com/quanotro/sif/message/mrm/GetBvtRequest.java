package com.quanotro.sif.message.mrm;

import com.quanotro.sif.message.QuanotroObjectRequest;
import com.quanotro.sif.message.RecordKey;
import com.quanotro.sif.message.RecordKeyProvider;

import java.util.Date;

/**
 * Request for the best version of the truth of a base object record.
 */
public class GetBvtRequest extends QuanotroObjectRequest implements RecordKeyProvider {

    /**
     * Fixed at 1. Instances serialized under another value fail to deserialize with this class.
     */
    private static final long serialVersionUID = 1L;

    /** The key of the record. */
    private RecordKey recordKey;

    /** Whether pending cross references are taken into account. */
    private boolean includePending;

    /** The date the record is read for. */
    private Date effectiveDate;

    /** The date in the past the record is read as of. */
    private Date historyDate;

    /**
     * Creates an empty instance.
     */
    public GetBvtRequest() {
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

    /**
     * Returns whether pending cross references are taken into account.
     *
     * @return whether pending cross references are taken into account
     */
    public boolean isIncludePending() {
        // False by default, so pending cross references are left out unless this is set.
        return includePending;
    }

    /**
     * Sets whether pending cross references are taken into account.
     *
     * @param includePending
     *            whether pending cross references are taken into account
     */
    public void setIncludePending(boolean includePending) {
        this.includePending = includePending;
    }

    /**
     * Returns the date the record is read for.
     *
     * @return the date the record is read for
     */
    public Date getEffectiveDate() {
        // Date is mutable and is returned as stored, so changes by the caller change this request.
        return effectiveDate;
    }

    /**
     * Sets the date the record is read for.
     *
     * @param effectiveDate
     *            the date the record is read for
     */
    public void setEffectiveDate(Date effectiveDate) {
        // Stores the caller's Date object itself, not a copy.
        this.effectiveDate = effectiveDate;
    }

    /**
     * Returns the date in the past the record is read as of.
     *
     * @return the date in the past the record is read as of
     */
    public Date getHistoryDate() {
        return historyDate;
    }

    /**
     * Sets the date in the past the record is read as of.
     *
     * @param historyDate
     *            the date in the past the record is read as of
     */
    public void setHistoryDate(Date historyDate) {
        // Stores the caller's Date object itself, not a copy. Null is accepted.
        this.historyDate = historyDate;
    }
}
