package com.quanotro.sif.message.hm;

import com.quanotro.sif.message.Record;
import com.quanotro.sif.message.RecordKey;
import java.util.Date;

/**
 * A record of a hierarchy entity or relationship, with its key, the aggregate effective period
 * of its versions and, for a relationship, the interaction that locks it.
 */
public class HMRecord extends Record {

    /**
     * Changing this value makes records serialized with the current value fail to deserialize with
     * InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    /** Key of the record. */
    private RecordKey recordKey;

    /** Start of the aggregate effective period. */
    private Date aggregatePeriodStartDate;

    /** End of the aggregate effective period. */
    private Date aggregatePeriodEndDate;

    /** Id of the interaction that locks the record. */
    private String lockedByInteractionId;

    /** Flag telling that the record is not in effect at the requested date. */
    private boolean notInEffect;

    /**
     * Creates an empty hierarchy record.
     */
    public HMRecord() {
    }

    /**
     * Returns the key of the record.
     *
     * @return the key of the record
     */
    public RecordKey getRecordKey() {
        // Null on a new record until set; no default key is made.
        return recordKey;
    }

    /**
     * Sets the key of the record.
     *
     * @param recordKey the key of the record
     */
    public void setRecordKey(RecordKey recordKey) {
        this.recordKey = recordKey;
    }

    /**
     * Returns the start of the aggregate effective period.
     *
     * @return the start of the aggregate effective period
     */
    public Date getAggregatePeriodStartDate() {
        // Returns the stored Date itself, not a copy, so changing it changes this record.
        return aggregatePeriodStartDate;
    }

    /**
     * Sets the start of the aggregate effective period.
     *
     * @param aggregatePeriodStartDate the start of the aggregate effective period
     */
    public void setAggregatePeriodStartDate(Date aggregatePeriodStartDate) {
        // Keeps the caller's Date by reference, so later changes to it show through here. Nothing
        // checks that the start lies before the end.
        this.aggregatePeriodStartDate = aggregatePeriodStartDate;
    }

    /**
     * Returns the end of the aggregate effective period.
     *
     * @return the end of the aggregate effective period
     */
    public Date getAggregatePeriodEndDate() {
        return aggregatePeriodEndDate;
    }

    /**
     * Sets the end of the aggregate effective period.
     *
     * @param aggregatePeriodEndDate the end of the aggregate effective period
     */
    public void setAggregatePeriodEndDate(Date aggregatePeriodEndDate) {
        // Stored by reference like the start date; either end may be null.
        this.aggregatePeriodEndDate = aggregatePeriodEndDate;
    }

    /**
     * Returns the id of the interaction that locks the record.
     *
     * @return the id of the interaction that locks the record
     */
    public String getLockedByInteractionId() {
        return lockedByInteractionId;
    }

    /**
     * Sets the id of the interaction that locks the record.
     *
     * @param lockedByInteractionId the id of the interaction that locks the record
     */
    public void setLockedByInteractionId(String lockedByInteractionId) {
        this.lockedByInteractionId = lockedByInteractionId;
    }

    /**
     * Returns the flag telling that the record is not in effect at the requested date.
     *
     * @return the flag telling that the record is not in effect at the requested date
     */
    public boolean isNotInEffect() {
        // False on a new record, so a record counts as in effect until this is set.
        return notInEffect;
    }

    /**
     * Sets the flag telling that the record is not in effect at the requested date.
     *
     * @param notInEffect the flag telling that the record is not in effect at the requested date
     */
    public void setNotInEffect(boolean notInEffect) {
        this.notInEffect = notInEffect;
    }
}
