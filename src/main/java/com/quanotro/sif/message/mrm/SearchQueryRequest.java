package com.quanotro.sif.message.mrm;

import com.quanotro.sif.message.HubStateIndicator;

import java.util.ArrayList;
import java.util.Date;

/**
 * Request to search the records of an object by a filter.
 */
public class SearchQueryRequest extends SearchRequestBase {

    /**
     * Adds record states, joins, dates and read flags to the filter, sort and paging inherited
     * from SearchRequestBase.
     */
    private static final long serialVersionUID = 1L;

    /** The hub states of the records to return. */
    private ArrayList<HubStateIndicator> recordStates = new ArrayList<HubStateIndicator>();

    /** The UIDs of the match path components joined to the object. */
    private ArrayList<String> joinUids = new ArrayList<String>();

    /** The date the records are read for. */
    private Date effectiveDate;

    /** The date in the past the records are read as of. */
    private Date historyDate;

    /** Whether the search runs in advanced mode. */
    private boolean advancedMode;

    /** Whether duplicate records are removed. */
    private boolean removeDuplicates;

    /** Whether the search reads uncommitted data. */
    private boolean uncommitedRead;

    /**
     * Creates an empty instance.
     */
    public SearchQueryRequest() {
    }

    /**
     * Returns the hub states of the records to return.
     *
     * @return the hub states of the records to return
     */
    public ArrayList<HubStateIndicator> getRecordStates() {
        // Returns the live list, not a copy.
        return recordStates;
    }

    /**
     * Sets the hub states of the records to return.
     *
     * @param recordStates
     *            the hub states of the records to return
     */
    public void setRecordStates(ArrayList<HubStateIndicator> recordStates) {
        // Stored by reference. After null is set, addRecordState and getRecordState throw
        // NullPointerException.
        this.recordStates = recordStates;
    }

    /**
     * Adds a hub state of the records to return.
     *
     * @param recordState
     *            the hub state
     */
    public void addRecordState(HubStateIndicator recordState) {
        // Appends to the current list, so the same state can be added twice.
        recordStates.add(recordState);
    }

    /**
     * Returns the UIDs of the match path components joined to the object.
     *
     * @return the UIDs of the match path components joined to the object
     */
    public ArrayList<String> getJoinUids() {
        return joinUids;
    }

    /**
     * Sets the UIDs of the match path components joined to the object.
     *
     * @param joinUids
     *            the UIDs of the match path components joined to the object
     */
    public void setJoinUids(ArrayList<String> joinUids) {
        this.joinUids = joinUids;
    }

    /**
     * Returns the date the records are read for.
     *
     * @return the date the records are read for
     */
    public Date getEffectiveDate() {
        return effectiveDate;
    }

    /**
     * Sets the date the records are read for.
     *
     * @param effectiveDate
     *            the date the records are read for
     */
    public void setEffectiveDate(Date effectiveDate) {
        // Stores the Date itself, not a copy, so changing that Date later changes this request.
        this.effectiveDate = effectiveDate;
    }

    /**
     * Returns the date in the past the records are read as of.
     *
     * @return the date in the past the records are read as of
     */
    public Date getHistoryDate() {
        // Returns the stored Date itself, so changes to it change this request too.
        return historyDate;
    }

    /**
     * Sets the date in the past the records are read as of.
     *
     * @param historyDate
     *            the date in the past the records are read as of
     */
    public void setHistoryDate(Date historyDate) {
        // Null on a fresh instance. Nothing here checks it against effectiveDate or checks that it
        // lies in the past.
        this.historyDate = historyDate;
    }

    /**
     * Returns whether the search runs in advanced mode.
     *
     * @return whether the search runs in advanced mode
     */
    public boolean isAdvancedMode() {
        return advancedMode;
    }

    /**
     * Sets whether the search runs in advanced mode.
     *
     * @param advancedMode
     *            whether the search runs in advanced mode
     */
    public void setAdvancedMode(boolean advancedMode) {
        this.advancedMode = advancedMode;
    }

    /**
     * Returns whether duplicate records are removed.
     *
     * @return whether duplicate records are removed
     */
    public boolean isRemoveDuplicates() {
        return removeDuplicates;
    }

    /**
     * Sets whether duplicate records are removed.
     *
     * @param removeDuplicates
     *            whether duplicate records are removed
     */
    public void setRemoveDuplicates(boolean removeDuplicates) {
        // False on a fresh instance, so duplicates are kept unless this is set.
        this.removeDuplicates = removeDuplicates;
    }

    /**
     * Returns whether the search reads uncommitted data.
     *
     * @return whether the search reads uncommitted data
     */
    public boolean isUncommitedRead() {
        return uncommitedRead;
    }

    /**
     * Sets whether the search reads uncommitted data.
     *
     * @param uncommitedRead
     *            whether the search reads uncommitted data
     */
    public void setUncommitedRead(boolean uncommitedRead) {
        // False on a fresh instance; set it to true to ask for uncommitted reads.
        this.uncommitedRead = uncommitedRead;
    }

    /**
     * Returns one of the hub states of the records to return.
     *
     * @param index
     *            the position of the hub state
     * @return the hub state
     */
    public HubStateIndicator getRecordState(int index) {
        // The index counts from 0, and ArrayList.get throws IndexOutOfBoundsException outside 0 to
        // size minus 1. For example, with two states, 0 and 1 are valid and 2 throws.
        return recordStates.get(index);
    }
}
