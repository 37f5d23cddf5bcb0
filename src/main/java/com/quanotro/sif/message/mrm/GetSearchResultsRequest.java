package com.quanotro.sif.message.mrm;

import com.quanotro.sif.message.QuanotroRequest;

/**
 * Request for a further page of the records of a search, given by the token of the search.
 */
public class GetSearchResultsRequest extends QuanotroRequest {

    /**
     * Fixed at 1 to keep serialized requests compatible across compatible changes such as added
     * fields.
     */
    private static final long serialVersionUID = 1L;

    /** The token of the search. */
    private String searchToken;

    /** The number of the first record of the page, from 1. */
    private int firstRecord = 1;

    /** The number of records of the page. */
    private int recordsToReturn;

    /**
     * Creates an empty instance.
     */
    public GetSearchResultsRequest() {
    }

    /**
     * Returns the token of the search.
     *
     * @return the token of the search
     */
    public String getSearchToken() {
        return searchToken;
    }

    /**
     * Sets the token of the search.
     *
     * @param searchToken
     *            the token of the search
     */
    public void setSearchToken(String searchToken) {
        this.searchToken = searchToken;
    }

    /**
     * Returns the number of the first record of the page, from 1.
     *
     * @return the number of the first record of the page, from 1
     */
    public int getFirstRecord() {
        // Counts from 1, not 0. With 10 records a page, the third page starts at record 21.
        return firstRecord;
    }

    /**
     * Sets the number of the first record of the page, from 1.
     *
     * @param firstRecord
     *            the number of the first record of the page, from 1
     */
    public void setFirstRecord(int firstRecord) {
        // Any int is stored; 0 or negative values are not refused here.
        this.firstRecord = firstRecord;
    }

    /**
     * Returns the number of records of the page.
     *
     * @return the number of records of the page
     */
    public int getRecordsToReturn() {
        // Is 0 when never set.
        return recordsToReturn;
    }

    /**
     * Sets the number of records of the page.
     *
     * @param recordsToReturn
     *            the number of records of the page
     */
    public void setRecordsToReturn(int recordsToReturn) {
        this.recordsToReturn = recordsToReturn;
    }
}
