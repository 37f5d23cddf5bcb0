package com.quanotro.sif.message.mrm;

import com.quanotro.sif.message.QuanotroResponse;
import com.quanotro.sif.message.Record;
import com.quanotro.sif.message.RecordKey;
import com.quanotro.sif.message.RecordKeyProvider;
import com.quanotro.sif.message.RecordsProvider;
import com.quanotro.sif.message.XrefKey;

import java.util.ArrayList;
import java.util.Date;

/**
 * Response to a {@link GetRequest}: the records read, the key of the record and its aggregate
 * period.
 */
public class GetResponse extends QuanotroResponse implements RecordsProvider, RecordKeyProvider {

    /**
     * Fixed at 1 to keep serialized responses compatible across compatible changes such as added
     * fields.
     */
    private static final long serialVersionUID = 1L;

    /** The records read. */
    private ArrayList<Record> records = new ArrayList<Record>();

    /** The key of the record. */
    private RecordKey recordKey;

    /** The start date of the aggregate period of the record. */
    private Date aggregatePeriodStartDate;

    /** The end date of the aggregate period of the record. */
    private Date aggregatePeriodEndDate;

    /** The time the record was last updated. */
    private Date lastUpdateDate;

    /** The key of the cross reference that last updated the record. */
    private XrefKey lastUpdatingXref;

    /** Whether the record is locked by an interaction. */
    private boolean lockedByInteractionId;

    /**
     * Creates an empty instance.
     */
    public GetResponse() {
    }

    /**
     * Returns the records read.
     *
     * @return the records read
     */
    public ArrayList<Record> getRecords() {
        // Returns the list the response holds, not a copy, so changes to it change the response.
        return records;
    }

    /**
     * Sets the records read.
     *
     * @param records
     *            the records read
     */
    public void setRecords(ArrayList<Record> records) {
        // Stores the list as given. After setting null, addRecord throws NullPointerException.
        this.records = records;
    }

    /**
     * Adds a record.
     *
     * @param record
     *            the record
     */
    public void addRecord(Record record) {
        // Appends in call order; duplicates are kept.
        records.add(record);
    }

    /**
     * Returns the key of the record.
     *
     * @return the key of the record
     */
    public RecordKey getRecordKey() {
        // Null until set.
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
     * Returns the start date of the aggregate period of the record.
     *
     * @return the start date of the aggregate period of the record
     */
    public Date getAggregatePeriodStartDate() {
        // Returns the held Date, not a copy. Date is mutable, so calling setTime on the result
        // changes the response.
        return aggregatePeriodStartDate;
    }

    /**
     * Sets the start date of the aggregate period of the record.
     *
     * @param aggregatePeriodStartDate
     *            the start date of the aggregate period of the record
     */
    public void setAggregatePeriodStartDate(Date aggregatePeriodStartDate) {
        // Stores the given Date itself. Nothing here checks that the start lies before the end
        // date.
        this.aggregatePeriodStartDate = aggregatePeriodStartDate;
    }

    /**
     * Returns the end date of the aggregate period of the record.
     *
     * @return the end date of the aggregate period of the record
     */
    public Date getAggregatePeriodEndDate() {
        // Returns the held Date, not a copy, and is null until set.
        return aggregatePeriodEndDate;
    }

    /**
     * Sets the end date of the aggregate period of the record.
     *
     * @param aggregatePeriodEndDate
     *            the end date of the aggregate period of the record
     */
    public void setAggregatePeriodEndDate(Date aggregatePeriodEndDate) {
        this.aggregatePeriodEndDate = aggregatePeriodEndDate;
    }

    /**
     * Returns the time the record was last updated.
     *
     * @return the time the record was last updated
     */
    public Date getLastUpdateDate() {
        // Returns the held Date, not a copy, and is null until set.
        return lastUpdateDate;
    }

    /**
     * Sets the time the record was last updated.
     *
     * @param lastUpdateDate
     *            the time the record was last updated
     */
    public void setLastUpdateDate(Date lastUpdateDate) {
        this.lastUpdateDate = lastUpdateDate;
    }

    /**
     * Returns the key of the cross reference that last updated the record.
     *
     * @return the key of the cross reference that last updated the record
     */
    public XrefKey getLastUpdatingXref() {
        // Null until set.
        return lastUpdatingXref;
    }

    /**
     * Sets the key of the cross reference that last updated the record.
     *
     * @param lastUpdatingXref
     *            the key of the cross reference that last updated the record
     */
    public void setLastUpdatingXref(XrefKey lastUpdatingXref) {
        this.lastUpdatingXref = lastUpdatingXref;
    }

    /**
     * Returns whether the record is locked by an interaction.
     *
     * @return whether the record is locked by an interaction
     */
    public boolean isLockedByInteractionId() {
        // False when never set.
        return lockedByInteractionId;
    }

    /**
     * Sets whether the record is locked by an interaction.
     *
     * @param lockedByInteractionId
     *            whether the record is locked by an interaction
     */
    public void setLockedByInteractionId(boolean lockedByInteractionId) {
        this.lockedByInteractionId = lockedByInteractionId;
    }
}
