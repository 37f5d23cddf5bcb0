package com.quanotro.sif.message.mrm;

import com.quanotro.sif.message.QuanotroResponse;
import com.quanotro.sif.message.Record;
import com.quanotro.sif.message.RecordsProvider;

import java.util.ArrayList;
import java.util.Date;

/**
 * Response to a {@link GetXrefForEffectiveDateRequest}: the cross reference records and the
 * aggregate period of the record.
 */
public class GetXrefForEffectiveDateResponse extends QuanotroResponse implements RecordsProvider {

    /**
     * Changing this value makes instances serialized before the change fail to deserialize.
     */
    private static final long serialVersionUID = 1L;

    /** The cross reference records. */
    private ArrayList<Record> records = new ArrayList<Record>();

    /** The start date of the aggregate period of the record. */
    private Date aggregatePeriodStartDate;

    /** The end date of the aggregate period of the record. */
    private Date aggregatePeriodEndDate;

    /**
     * Creates an empty instance.
     */
    public GetXrefForEffectiveDateResponse() {
    }

    /**
     * Returns the cross reference records.
     *
     * @return the cross reference records
     */
    public ArrayList<Record> getRecords() {
        // Returns the live list, so records added by the caller are part of the response. It also
        // serves RecordsProvider.
        return records;
    }

    /**
     * Sets the cross reference records.
     *
     * @param records
     *            the cross reference records
     */
    public void setRecords(ArrayList<Record> records) {
        // Keeps the reference. After null, addRecord throws NullPointerException.
        this.records = records;
    }

    /**
     * Adds a record.
     *
     * @param record
     *            the record
     */
    public void addRecord(Record record) {
        // Appends in call order, and duplicates are kept.
        records.add(record);
    }

    /**
     * Returns the start date of the aggregate period of the record.
     *
     * @return the start date of the aggregate period of the record
     */
    public Date getAggregatePeriodStartDate() {
        return aggregatePeriodStartDate;
    }

    /**
     * Sets the start date of the aggregate period of the record.
     *
     * @param aggregatePeriodStartDate
     *            the start date of the aggregate period of the record
     */
    public void setAggregatePeriodStartDate(Date aggregatePeriodStartDate) {
        // Start and end are set separately. Nothing here keeps the start before the end.
        this.aggregatePeriodStartDate = aggregatePeriodStartDate;
    }

    /**
     * Returns the end date of the aggregate period of the record.
     *
     * @return the end date of the aggregate period of the record
     */
    public Date getAggregatePeriodEndDate() {
        return aggregatePeriodEndDate;
    }

    /**
     * Sets the end date of the aggregate period of the record.
     *
     * @param aggregatePeriodEndDate
     *            the end date of the aggregate period of the record
     */
    public void setAggregatePeriodEndDate(Date aggregatePeriodEndDate) {
        // Stored by reference, so a later change to the Date object changes this response. Null
        // until set.
        this.aggregatePeriodEndDate = aggregatePeriodEndDate;
    }
}
