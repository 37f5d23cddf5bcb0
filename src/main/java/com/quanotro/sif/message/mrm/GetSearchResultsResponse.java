package com.quanotro.sif.message.mrm;

import com.quanotro.sif.message.QuanotroResponse;
import com.quanotro.sif.message.Record;
import com.quanotro.sif.message.RecordsProvider;

import java.util.ArrayList;

/**
 * Response to a {@link GetSearchResultsRequest}: the records of the page.
 */
public class GetSearchResultsResponse extends QuanotroResponse implements RecordsProvider {

    /**
     * Fixed at 1 to keep serialized responses compatible across compatible changes such as added
     * fields.
     */
    private static final long serialVersionUID = 1L;

    /** The records of the page. */
    private ArrayList<Record> records = new ArrayList<Record>();

    /**
     * Creates an empty instance.
     */
    public GetSearchResultsResponse() {
    }

    /**
     * Returns the records of the page.
     *
     * @return the records of the page
     */
    public ArrayList<Record> getRecords() {
        // Returns the list the response holds, not a copy.
        return records;
    }

    /**
     * Sets the records of the page.
     *
     * @param records
     *            the records of the page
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
        // Appends in call order, so the page keeps the order in which records are added.
        records.add(record);
    }
}
