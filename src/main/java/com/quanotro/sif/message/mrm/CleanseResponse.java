package com.quanotro.sif.message.mrm;

import com.quanotro.sif.message.QuanotroResponse;
import com.quanotro.sif.message.Record;
import com.quanotro.sif.message.RecordsProvider;

import java.util.ArrayList;

/**
 * Response to a {@link CleanseRequest}: one record of function outputs per result.
 */
public class CleanseResponse extends QuanotroResponse implements RecordsProvider {

    private static final long serialVersionUID = 1L;

    /** Records of function outputs. */
    private ArrayList<Record> records = new ArrayList<Record>();

    /**
     * Creates an empty instance.
     */
    public CleanseResponse() {
    }

    /**
     * Returns the records of function outputs.
     *
     * @return the records of function outputs
     */
    public ArrayList<Record> getRecords() {
        // Returns the live list, and setRecords keeps the caller's list, so addRecord and
        // getRecord act on whichever list was set last.
        return records;
    }

    /**
     * Sets the records of function outputs.
     *
     * @param records the records of function outputs
     */
    public void setRecords(ArrayList<Record> records) {
        this.records = records;
    }

    /**
     * Adds a record of function outputs.
     *
     * @param record the record
     */
    public void addRecord(Record record) {
        records.add(record);
    }

    /**
     * Returns the first record of function outputs.
     *
     * @return the first record, or null when there is none
     */
    public Record getRecord() {
        // Gives only the first result; any further records are reachable only through getRecords.
        return records.isEmpty() ? null : records.get(0);
    }
}
