package com.quanotro.sif.message.hm;

import com.quanotro.sif.message.HubStateIndicator;
import com.quanotro.sif.message.QuanotroObjectUidProvider;
import com.quanotro.sif.message.QuanotroRequest;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Request searching the entities or relationships of one type of a hierarchy configuration,
 * optionally through the relationships of a relationship type.
 */
public class SearchHmQueryRequest extends QuanotroRequest implements QuanotroObjectUidProvider {

    /**
     * Changing this value breaks deserialization of requests written with the current one.
     */
    private static final long serialVersionUID = 1L;

    /** Uid of the hierarchy configuration. */
    private String hmConfigurationUid;

    /** Uid of the entity type or relationship type searched. */
    private String quanotroObjectUid;

    /** Uid of the relationship type the entities are reached through. */
    private String relTypeUid;

    /** Filter criteria. */
    private String filterCriteria;

    /** Criteria on aggregates of the related records. */
    private String aggregateCriteria;

    /** Sort criteria. */
    private String sortCriteria;

    /** Number of records to return. */
    private int recordsToReturn;

    /** Flag asking for the total number of records found. */
    private boolean returnTotal;

    /** Flag asking for no search token to be kept for later pages. */
    private boolean disablePaging;

    /** Date the data is effective at. */
    private Date effectiveDate;

    /** Date of the history to search. */
    private Date historyDate;

    /** Hub states the records must be in. */
    private List<HubStateIndicator> recordStates = new ArrayList<HubStateIndicator>();

    /**
     * Creates an empty search request.
     */
    public SearchHmQueryRequest() {
    }

    /**
     * Returns the uid of the hierarchy configuration.
     *
     * @return the uid of the hierarchy configuration
     */
    public String getHmConfigurationUid() {
        return hmConfigurationUid;
    }

    /**
     * Sets the uid of the hierarchy configuration.
     *
     * @param hmConfigurationUid the uid of the hierarchy configuration
     */
    public void setHmConfigurationUid(String hmConfigurationUid) {
        this.hmConfigurationUid = hmConfigurationUid;
    }

    /**
     * Returns the uid of the entity type or relationship type searched.
     *
     * @return the uid of the entity type or relationship type searched
     */
    public String getQuanotroObjectUid() {
        return quanotroObjectUid;
    }

    /**
     * Sets the uid of the entity type or relationship type searched.
     *
     * @param quanotroObjectUid the uid of the entity type or relationship type searched
     */
    public void setQuanotroObjectUid(String quanotroObjectUid) {
        // May name an entity type or a relationship type; the value alone does not say which.
        this.quanotroObjectUid = quanotroObjectUid;
    }

    /**
     * Returns the uid of the relationship type the entities are reached through.
     *
     * @return the uid of the relationship type the entities are reached through
     */
    public String getRelTypeUid() {
        return relTypeUid;
    }

    /**
     * Sets the uid of the relationship type the entities are reached through.
     *
     * @param relTypeUid the uid of the relationship type the entities are reached through
     */
    public void setRelTypeUid(String relTypeUid) {
        // Independent of quanotroObjectUid; nothing here checks that the two fit together.
        this.relTypeUid = relTypeUid;
    }

    /**
     * Returns the filter criteria.
     *
     * @return the filter criteria
     */
    public String getFilterCriteria() {
        return filterCriteria;
    }

    /**
     * Sets the filter criteria.
     *
     * @param filterCriteria the filter criteria
     */
    public void setFilterCriteria(String filterCriteria) {
        // Kept as a raw string, as are the aggregate and sort criteria; nothing here parses or
        // checks them, so a malformed value is only found where it is used.
        this.filterCriteria = filterCriteria;
    }

    /**
     * Returns the criteria on aggregates of the related records.
     *
     * @return the criteria on aggregates of the related records
     */
    public String getAggregateCriteria() {
        return aggregateCriteria;
    }

    /**
     * Sets the criteria on aggregates of the related records.
     *
     * @param aggregateCriteria the criteria on aggregates of the related records
     */
    public void setAggregateCriteria(String aggregateCriteria) {
        this.aggregateCriteria = aggregateCriteria;
    }

    /**
     * Returns the sort criteria.
     *
     * @return the sort criteria
     */
    public String getSortCriteria() {
        return sortCriteria;
    }

    /**
     * Sets the sort criteria.
     *
     * @param sortCriteria the sort criteria
     */
    public void setSortCriteria(String sortCriteria) {
        this.sortCriteria = sortCriteria;
    }

    /**
     * Returns the number of records to return.
     *
     * @return the number of records to return
     */
    public int getRecordsToReturn() {
        return recordsToReturn;
    }

    /**
     * Sets the number of records to return.
     *
     * @param recordsToReturn the number of records to return
     */
    public void setRecordsToReturn(int recordsToReturn) {
        // Zero on a new request; no range check is made, so zero or a negative count is passed on
        // as given.
        this.recordsToReturn = recordsToReturn;
    }

    /**
     * Returns the flag asking for the total number of records found.
     *
     * @return the flag asking for the total number of records found
     */
    public boolean getReturnTotal() {
        // Uses get rather than is; JavaBeans introspection accepts both for a primitive boolean,
        // so the property name stays returnTotal, but renaming the method breaks direct callers.
        return returnTotal;
    }

    /**
     * Sets the flag asking for the total number of records found.
     *
     * @param returnTotal the flag asking for the total number of records found
     */
    public void setReturnTotal(boolean returnTotal) {
        this.returnTotal = returnTotal;
    }

    /**
     * Returns the flag asking for no search token to be kept for later pages.
     *
     * @return the flag asking for no search token to be kept for later pages
     */
    public boolean isDisablePaging() {
        return disablePaging;
    }

    /**
     * Sets the flag asking for no search token to be kept for later pages.
     *
     * @param disablePaging the flag asking for no search token to be kept for later pages
     */
    public void setDisablePaging(boolean disablePaging) {
        // False on a new request, so a search token is kept unless the caller sets this.
        this.disablePaging = disablePaging;
    }

    /**
     * Returns the date the data is effective at.
     *
     * @return the date the data is effective at
     */
    public Date getEffectiveDate() {
        return effectiveDate;
    }

    /**
     * Sets the date the data is effective at.
     *
     * @param effectiveDate the date the data is effective at
     */
    public void setEffectiveDate(Date effectiveDate) {
        // Both dates are kept by reference and may be null; nothing here checks how they relate.
        this.effectiveDate = effectiveDate;
    }

    /**
     * Returns the date of the history to search.
     *
     * @return the date of the history to search
     */
    public Date getHistoryDate() {
        return historyDate;
    }

    /**
     * Sets the date of the history to search.
     *
     * @param historyDate the date of the history to search
     */
    public void setHistoryDate(Date historyDate) {
        this.historyDate = historyDate;
    }

    /**
     * Returns the hub states the records must be in.
     *
     * @return the hub states the records must be in
     */
    public List<HubStateIndicator> getRecordStates() {
        // Returns the live list, so changes made through it change the request. It starts empty,
        // not null.
        return recordStates;
    }

    /**
     * Sets the hub states the records must be in.
     *
     * @param recordStates the hub states the records must be in
     */
    public void setRecordStates(List<HubStateIndicator> recordStates) {
        // Stores the given list itself; passing null makes getRecordState throw
        // NullPointerException.
        this.recordStates = recordStates;
    }

    /**
     * Returns one of the requested record states.
     *
     * @param index position of the state in the list
     * @return the hub state at that position
     */
    public HubStateIndicator getRecordState(int index) {
        // Throws IndexOutOfBoundsException when index is negative or not below the list size.
        return recordStates.get(index);
    }
}
