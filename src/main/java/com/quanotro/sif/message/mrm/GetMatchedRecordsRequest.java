package com.quanotro.sif.message.mrm;

import com.quanotro.sif.message.HubStateIndicator;
import com.quanotro.sif.message.QuanotroObjectRequest;
import com.quanotro.sif.message.RecordKey;
import com.quanotro.sif.message.RecordKeyProvider;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * Request for the records that matched a base object record.
 */
public class GetMatchedRecordsRequest extends QuanotroObjectRequest implements RecordKeyProvider {

    /**
     * Fixed at 1. Instances serialized under another value fail to deserialize with this class.
     */
    private static final long serialVersionUID = 1L;

    /** The key of the record. */
    private RecordKey recordKey;

    /** The hub states of the matched records to return. */
    private ArrayList<HubStateIndicator> recordStates = new ArrayList<HubStateIndicator>();

    /** The match rules whose matches are returned, each as "rule set name|rule number" or PUT; empty means all. */
    private Set<String> matchRuleFilter = new HashSet<String>();

    /** The columns that sort the records. */
    private String sortCriteria;

    /** The number of records to return in the first page. */
    private int recordsToReturn;

    /** Whether the total number of matched records is returned. */
    private boolean returnTotal;

    /** Whether no search token is kept for reading further pages. */
    private boolean disablePaging;

    /**
     * Creates an empty instance.
     */
    public GetMatchedRecordsRequest() {
    }

    /**
     * Returns the key of the record.
     *
     * @return the key of the record
     */
    public RecordKey getRecordKey() {
        // Stored as given. Null is not rejected here.
        return recordKey;
    }

    /**
     * Sets the key of the record.
     *
     * @param recordKey
     *            the key of the record
     */
    public void setRecordKey(RecordKey recordKey) {
        this.recordKey = recordKey;
    }

    /**
     * Returns the hub states of the matched records to return.
     *
     * @return the hub states of the matched records to return
     */
    public ArrayList<HubStateIndicator> getRecordStates() {
        // Returns the stored list itself, which starts empty. Changes by the caller change this
        // request.
        return recordStates;
    }

    /**
     * Sets the hub states of the matched records to return.
     *
     * @param recordStates
     *            the hub states of the matched records to return
     */
    public void setRecordStates(ArrayList<HubStateIndicator> recordStates) {
        // Replaces the list outright. Passing null discards the empty default.
        this.recordStates = recordStates;
    }

    /**
     * Returns the match rules whose matches are returned, each as "rule set name|rule number" or PUT; empty means all.
     *
     * @return the match rules whose matches are returned, each as "rule set name|rule number" or PUT; empty means all
     */
    public Set<String> getMatchRuleFilter() {
        // Returns the stored HashSet itself. Adding the same rule string twice keeps one entry,
        // and iteration order is not defined.
        return matchRuleFilter;
    }

    /**
     * Sets the match rules whose matches are returned, each as "rule set name|rule number" or PUT; empty means all.
     *
     * @param matchRuleFilter
     *            the match rules whose matches are returned, each as "rule set name|rule number" or PUT; empty means all
     */
    public void setMatchRuleFilter(Set<String> matchRuleFilter) {
        // Replaces the set outright. A null set is not the empty set that the field comment reads
        // as all rules, and the getter then returns null.
        this.matchRuleFilter = matchRuleFilter;
    }

    /**
     * Returns the columns that sort the records.
     *
     * @return the columns that sort the records
     */
    public String getSortCriteria() {
        // Null until set. There is no default sort.
        return sortCriteria;
    }

    /**
     * Sets the columns that sort the records.
     *
     * @param sortCriteria
     *            the columns that sort the records
     */
    public void setSortCriteria(String sortCriteria) {
        this.sortCriteria = sortCriteria;
    }

    /**
     * Returns the number of records to return in the first page.
     *
     * @return the number of records to return in the first page
     */
    public int getRecordsToReturn() {
        // Zero until set, since int fields default to 0.
        return recordsToReturn;
    }

    /**
     * Sets the number of records to return in the first page.
     *
     * @param recordsToReturn
     *            the number of records to return in the first page
     */
    public void setRecordsToReturn(int recordsToReturn) {
        this.recordsToReturn = recordsToReturn;
    }

    /**
     * Returns whether the total number of matched records is returned.
     *
     * @return whether the total number of matched records is returned
     */
    public boolean isReturnTotal() {
        // False by default, so the total is left out unless this is set.
        return returnTotal;
    }

    /**
     * Sets whether the total number of matched records is returned.
     *
     * @param returnTotal
     *            whether the total number of matched records is returned
     */
    public void setReturnTotal(boolean returnTotal) {
        this.returnTotal = returnTotal;
    }

    /**
     * Returns whether no search token is kept for reading further pages.
     *
     * @return whether no search token is kept for reading further pages
     */
    public boolean isDisablePaging() {
        // False by default, so paging stays on unless this is set.
        return disablePaging;
    }

    /**
     * Sets whether no search token is kept for reading further pages.
     *
     * @param disablePaging
     *            whether no search token is kept for reading further pages
     */
    public void setDisablePaging(boolean disablePaging) {
        this.disablePaging = disablePaging;
    }
}
