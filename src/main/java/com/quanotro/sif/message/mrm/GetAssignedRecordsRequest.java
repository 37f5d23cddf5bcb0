package com.quanotro.sif.message.mrm;

import com.quanotro.sif.message.QuanotroObjectRequest;
import com.quanotro.sif.message.RecordState;

/**
 * Request for the unmerged or on-hold records of an object that are assigned to the user.
 */
public class GetAssignedRecordsRequest extends QuanotroObjectRequest {

    private static final long serialVersionUID = 1L;

    /** The state of the records to return: unmerged or on hold. */
    private RecordState recordState;

    /** The number of records to return in the first page. */
    private int recordsToReturn;

    /** Whether the total number of records is returned. */
    private boolean returnTotal;

    /** Whether no search token is kept for reading further pages. */
    private boolean disablePaging;

    /**
     * Creates an empty instance.
     */
    public GetAssignedRecordsRequest() {
    }

    /**
     * Returns the state of the records to return: unmerged or on hold.
     *
     * @return the state of the records to return: unmerged or on hold
     */
    public RecordState getRecordState() {
        // Null until set. Any RecordState is accepted, not only the two named states.
        return recordState;
    }

    /**
     * Sets the state of the records to return: unmerged or on hold.
     *
     * @param recordState
     *            the state of the records to return: unmerged or on hold
     */
    public void setRecordState(RecordState recordState) {
        this.recordState = recordState;
    }

    /**
     * Returns the number of records to return in the first page.
     *
     * @return the number of records to return in the first page
     */
    public int getRecordsToReturn() {
        return recordsToReturn;
    }

    /**
     * Sets the number of records to return in the first page.
     *
     * @param recordsToReturn
     *            the number of records to return in the first page
     */
    public void setRecordsToReturn(int recordsToReturn) {
        // No range check: 0, the default, and negative values are stored as given.
        this.recordsToReturn = recordsToReturn;
    }

    /**
     * Returns whether the total number of records is returned.
     *
     * @return whether the total number of records is returned
     */
    public boolean isReturnTotal() {
        return returnTotal;
    }

    /**
     * Sets whether the total number of records is returned.
     *
     * @param returnTotal
     *            whether the total number of records is returned
     */
    public void setReturnTotal(boolean returnTotal) {
        // Defaults to false, so the total is not requested unless this is set.
        this.returnTotal = returnTotal;
    }

    /**
     * Returns whether no search token is kept for reading further pages.
     *
     * @return whether no search token is kept for reading further pages
     */
    public boolean isDisablePaging() {
        return disablePaging;
    }

    /**
     * Sets whether no search token is kept for reading further pages.
     *
     * @param disablePaging
     *            whether no search token is kept for reading further pages
     */
    public void setDisablePaging(boolean disablePaging) {
        // Defaults to false, so unless set a search token is kept for further pages.
        this.disablePaging = disablePaging;
    }
}
