package com.quanotro.sif.message.mrm;

import com.quanotro.sif.message.QuanotroResponse;
import com.quanotro.sif.message.Record;
import com.quanotro.sif.message.RecordsProvider;

import java.util.ArrayList;

/**
 * Response to a {@link GetLookupValuesRequest}: one record a column, holding its lookup values.
 */
public class GetLookupValuesResponse extends QuanotroResponse implements RecordsProvider {

    /**
     * Fixed at 1. Instances serialized under another value fail to deserialize with this class.
     */
    private static final long serialVersionUID = 1L;

    /** The records, one a column. */
    private ArrayList<Record> records = new ArrayList<Record>();

    /**
     * Creates an empty instance.
     */
    public GetLookupValuesResponse() {
    }

    /**
     * Returns the records, one a column.
     *
     * @return the records, one a column
     */
    public ArrayList<Record> getRecords() {
        // Returns the stored list itself, which starts empty rather than null.
        return records;
    }

    /**
     * Sets the records, one a column.
     *
     * @param records
     *            the records, one a column
     */
    public void setRecords(ArrayList<Record> records) {
        // Replaces the list outright. After a null is passed here, addRecord throws
        // NullPointerException.
        this.records = records;
    }

    /**
     * Adds a record.
     *
     * @param record
     *            the record
     */
    public void addRecord(Record record) {
        // Appends to whichever list is current. Null records and duplicates are kept.
        records.add(record);
    }
}
