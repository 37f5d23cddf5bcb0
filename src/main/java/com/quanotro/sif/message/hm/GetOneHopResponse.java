package com.quanotro.sif.message.hm;

import com.quanotro.sif.message.QuanotroResponse;
import com.quanotro.sif.message.Record;
import com.quanotro.sif.message.RecordsProvider;
import java.util.ArrayList;

/**
 * Response to a {@link GetOneHopRequest}: the relationship and entity records found.
 */
public class GetOneHopResponse extends QuanotroResponse implements RecordsProvider {

    private static final long serialVersionUID = 1L;

    /** Records found, relationships first. */
    private ArrayList<Record> records = new ArrayList<Record>();

    /** Total number of records found. */
    private int recordCount;

    /** Token to fetch the later pages with. */
    private String searchToken;

    /**
     * Creates an empty one hop response.
     */
    public GetOneHopResponse() {
    }

    /**
     * Returns the records found, relationships first.
     *
     * @return the records found, relationships first
     */
    public ArrayList<Record> getRecords() {
        // Returns the live list. addRecord appends to it in call order.
        return records;
    }

    /**
     * Sets the records found, relationships first.
     *
     * @param records the records found, relationships first
     */
    public void setRecords(ArrayList<Record> records) {
        this.records = records;
    }

    /**
     * Returns the total number of records found.
     *
     * @return the total number of records found
     */
    public int getRecordCount() {
        // Set separately from records, and nothing here keeps it equal to records.size().
        return recordCount;
    }

    /**
     * Sets the total number of records found.
     *
     * @param recordCount the total number of records found
     */
    public void setRecordCount(int recordCount) {
        this.recordCount = recordCount;
    }

    /**
     * Returns the token to fetch the later pages with.
     *
     * @return the token to fetch the later pages with
     */
    public String getSearchToken() {
        // Null until set.
        return searchToken;
    }

    /**
     * Sets the token to fetch the later pages with.
     *
     * @param searchToken the token to fetch the later pages with
     */
    public void setSearchToken(String searchToken) {
        this.searchToken = searchToken;
    }

    /**
     * Adds a record to the response.
     *
     * @param record the record to add
     */
    public void addRecord(Record record) {
        // Throws NullPointerException if setRecords was given null.
        records.add(record);
    }
}
