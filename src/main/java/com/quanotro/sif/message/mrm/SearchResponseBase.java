package com.quanotro.sif.message.mrm;

import com.quanotro.sif.message.QuanotroResponse;
import com.quanotro.sif.message.Record;
import com.quanotro.sif.message.RecordsProvider;

import java.util.ArrayList;

/**
 * The base of the responses to a search: the first page of records, the total number of
 * records when it was asked for, and the token that reads further pages.
 */
public class SearchResponseBase extends QuanotroResponse implements RecordsProvider {

    /**
     * Fixed value; changing it makes instances serialized before the change fail to deserialize.
     */
    private static final long serialVersionUID = 1L;

    /** The records of the page. */
    private ArrayList<Record> records = new ArrayList<Record>();

    /** The total number of matching records, or null when it was not asked for. */
    private Integer recordCount;

    /** The token that reads further pages, or null when paging is disabled. */
    private String searchToken;

    /**
     * Creates an empty instance.
     */
    public SearchResponseBase() {
    }

    /**
     * Returns the records of the page.
     *
     * @return the records of the page
     */
    public ArrayList<Record> getRecords() {
        // Returns the live list, not a copy, so callers that add or remove records change this
        // response.
        return records;
    }

    /**
     * Sets the records of the page.
     *
     * @param records
     *            the records of the page
     */
    public void setRecords(ArrayList<Record> records) {
        // Stores the given list itself; after passing null, getRecords returns null and addRecord
        // throws NullPointerException.
        this.records = records;
    }

    /**
     * Adds a record to the page.
     *
     * @param record
     *            the record
     */
    public void addRecord(Record record) {
        records.add(record);
    }

    /**
     * Returns the total number of matching records, or null when it was not asked for.
     *
     * @return the total number of matching records, or null when it was not asked for
     */
    public Integer getRecordCount() {
        // Callers must check for null before unboxing, or assigning the result to an int throws
        // NullPointerException.
        return recordCount;
    }

    /**
     * Sets the total number of matching records, or null when it was not asked for.
     *
     * @param recordCount
     *            the total number of matching records, or null when it was not asked for
     */
    public void setRecordCount(Integer recordCount) {
        this.recordCount = recordCount;
    }

    /**
     * Returns the token that reads further pages, or null when paging is disabled.
     *
     * @return the token that reads further pages, or null when paging is disabled
     */
    public String getSearchToken() {
        return searchToken;
    }

    /**
     * Sets the token that reads further pages, or null when paging is disabled.
     *
     * @param searchToken
     *            the token that reads further pages, or null when paging is disabled
     */
    public void setSearchToken(String searchToken) {
        this.searchToken = searchToken;
    }
}
