package com.quanotro.sif.message.mrm;

import com.quanotro.sif.message.QuanotroResponse;
import com.quanotro.sif.message.Record;
import com.quanotro.sif.message.RecordKey;
import com.quanotro.sif.message.RecordKeyProvider;

import java.util.Date;

/**
 * Response to a {@link PreviewBvtRequest}: the previewed record and its aggregate period.
 */
public class PreviewBvtResponse extends QuanotroResponse implements RecordKeyProvider {

    /**
     * Changing this value makes Java serialization reject instances written under the old one.
     */
    private static final long serialVersionUID = 1L;

    /** The key of the target record. */
    private RecordKey recordKey;

    /** The previewed best version of the truth. */
    private Record record;

    /** The start date of the aggregate period. */
    private Date aggregatePeriodStartDate;

    /** The end date of the aggregate period. */
    private Date aggregatePeriodEndDate;

    /**
     * Creates an empty instance.
     */
    public PreviewBvtResponse() {
    }

    /**
     * Returns the key of the target record.
     *
     * @return the key of the target record
     */
    public RecordKey getRecordKey() {
        return recordKey;
    }

    /**
     * Sets the key of the target record.
     *
     * @param recordKey
     *            the key of the target record
     */
    public void setRecordKey(RecordKey recordKey) {
        // Stored by reference with no check; nothing here ties it to the key inside the record.
        this.recordKey = recordKey;
    }

    /**
     * Returns the previewed best version of the truth.
     *
     * @return the previewed best version of the truth
     */
    public Record getRecord() {
        return record;
    }

    /**
     * Sets the previewed best version of the truth.
     *
     * @param record
     *            the previewed best version of the truth
     */
    public void setRecord(Record record) {
        // Stored by reference, not copied.
        this.record = record;
    }

    /**
     * Returns the start date of the aggregate period.
     *
     * @return the start date of the aggregate period
     */
    public Date getAggregatePeriodStartDate() {
        return aggregatePeriodStartDate;
    }

    /**
     * Sets the start date of the aggregate period.
     *
     * @param aggregatePeriodStartDate
     *            the start date of the aggregate period
     */
    public void setAggregatePeriodStartDate(Date aggregatePeriodStartDate) {
        // Stores the Date itself, not a copy; no check here that the start is not after the end.
        this.aggregatePeriodStartDate = aggregatePeriodStartDate;
    }

    /**
     * Returns the end date of the aggregate period.
     *
     * @return the end date of the aggregate period
     */
    public Date getAggregatePeriodEndDate() {
        return aggregatePeriodEndDate;
    }

    /**
     * Sets the end date of the aggregate period.
     *
     * @param aggregatePeriodEndDate
     *            the end date of the aggregate period
     */
    public void setAggregatePeriodEndDate(Date aggregatePeriodEndDate) {
        // Stores the Date itself, not a copy; no check here that the end is not before the start.
        this.aggregatePeriodEndDate = aggregatePeriodEndDate;
    }
}
