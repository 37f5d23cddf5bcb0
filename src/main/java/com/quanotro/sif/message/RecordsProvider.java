package com.quanotro.sif.message;

import java.util.ArrayList;

/**
 * Implemented by the responses that return records.
 */
public interface RecordsProvider {

    /**
     * Returns the records. The list is the response's own, so changes to it change the
     * response.
     *
     * @return the records
     */
    ArrayList<Record> getRecords();

    /**
     * Replaces the records.
     *
     * @param records
     *            the records
     */
    void setRecords(ArrayList<Record> records);

    /**
     * Adds a record.
     *
     * @param record
     *            the record
     */
    void addRecord(Record record);
}
