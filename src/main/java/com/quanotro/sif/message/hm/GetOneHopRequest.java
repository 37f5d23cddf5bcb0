package com.quanotro.sif.message.hm;

import com.quanotro.sif.message.HubStateIndicator;
import com.quanotro.sif.message.QuanotroRequest;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Request for the relationships of a set of entities and the entities at their other end.
 */
public class GetOneHopRequest extends QuanotroRequest {

    private static final long serialVersionUID = 1L;

    /** Uid of the hierarchy configuration. */
    private String hmConfigurationUid;

    /** Keys of the entities to start from. */
    private List<QuanotroObjectRecordKey> entityKeys = new ArrayList<QuanotroObjectRecordKey>();

    /** Filter on the relationships followed. */
    private OneHopFilter oneHopFilter;

    /** Number of records to return. */
    private int recordsToReturn;

    /** Flag asking for no search token to be kept for later pages. */
    private boolean disablePaging;

    /** Filter criteria on the entities. */
    private String filterCriteria;

    /** Filters on the entities, by entity type. */
    private ArrayList<EntityFilterCriteria> entityFilterCriteria = new ArrayList<EntityFilterCriteria>();

    /** Filter on the labels of the entities. */
    private String entityLabelFilter;

    /** Sort criteria. */
    private String sortCriteria;

    /** Date the data is effective at. */
    private Date effectiveDate;

    /** Hub states the records must be in. */
    private List<HubStateIndicator> recordStates = new ArrayList<HubStateIndicator>();

    /**
     * Creates an empty one hop request.
     */
    public GetOneHopRequest() {
    }

    /**
     * Returns the uid of the hierarchy configuration.
     *
     * @return the uid of the hierarchy configuration
     */
    public String getHmConfigurationUid() {
        // Null until set.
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
     * Returns the keys of the entities to start from.
     *
     * @return the keys of the entities to start from
     */
    public List<QuanotroObjectRecordKey> getEntityKeys() {
        // Returns the live list, empty and not null after construction; callers add starting keys
        // to it directly.
        return entityKeys;
    }

    /**
     * Sets the keys of the entities to start from.
     *
     * @param entityKeys the keys of the entities to start from
     */
    public void setEntityKeys(List<QuanotroObjectRecordKey> entityKeys) {
        // Kept as given and not copied. Passing null makes getEntityKeys return null.
        this.entityKeys = entityKeys;
    }

    /**
     * Returns the filter on the relationships followed.
     *
     * @return the filter on the relationships followed
     */
    public OneHopFilter getOneHopFilter() {
        // Null until set; the constructor supplies no filter.
        return oneHopFilter;
    }

    /**
     * Sets the filter on the relationships followed.
     *
     * @param oneHopFilter the filter on the relationships followed
     */
    public void setOneHopFilter(OneHopFilter oneHopFilter) {
        this.oneHopFilter = oneHopFilter;
    }

    /**
     * Returns the number of records to return.
     *
     * @return the number of records to return
     */
    public int getRecordsToReturn() {
        // Defaults to 0. Nothing here checks for a zero or negative count.
        return recordsToReturn;
    }

    /**
     * Sets the number of records to return.
     *
     * @param recordsToReturn the number of records to return
     */
    public void setRecordsToReturn(int recordsToReturn) {
        this.recordsToReturn = recordsToReturn;
    }

    /**
     * Returns the flag asking for no search token to be kept for later pages.
     *
     * @return the flag asking for no search token to be kept for later pages
     */
    public boolean isDisablePaging() {
        // Defaults to false, so paging stays on unless a caller disables it.
        return disablePaging;
    }

    /**
     * Sets the flag asking for no search token to be kept for later pages.
     *
     * @param disablePaging the flag asking for no search token to be kept for later pages
     */
    public void setDisablePaging(boolean disablePaging) {
        this.disablePaging = disablePaging;
    }

    /**
     * Returns the filter criteria on the entities.
     *
     * @return the filter criteria on the entities
     */
    public String getFilterCriteria() {
        // This text and the per-type entityFilterCriteria list can both be set at once. This class
        // does not pick one over the other.
        return filterCriteria;
    }

    /**
     * Sets the filter criteria on the entities.
     *
     * @param filterCriteria the filter criteria on the entities
     */
    public void setFilterCriteria(String filterCriteria) {
        this.filterCriteria = filterCriteria;
    }

    /**
     * Returns the filters on the entities, by entity type.
     *
     * @return the filters on the entities, by entity type
     */
    public ArrayList<EntityFilterCriteria> getEntityFilterCriteria() {
        // Declared as ArrayList rather than List, so the setter accepts only an ArrayList. It is
        // empty after construction.
        return entityFilterCriteria;
    }

    /**
     * Sets the filters on the entities, by entity type.
     *
     * @param entityFilterCriteria the filters on the entities, by entity type
     */
    public void setEntityFilterCriteria(ArrayList<EntityFilterCriteria> entityFilterCriteria) {
        // Kept as given and not copied. Passing null makes the getter return null.
        this.entityFilterCriteria = entityFilterCriteria;
    }

    /**
     * Returns the filter on the labels of the entities.
     *
     * @return the filter on the labels of the entities
     */
    public String getEntityLabelFilter() {
        // Null until set, like the sort criteria.
        return entityLabelFilter;
    }

    /**
     * Sets the filter on the labels of the entities.
     *
     * @param entityLabelFilter the filter on the labels of the entities
     */
    public void setEntityLabelFilter(String entityLabelFilter) {
        this.entityLabelFilter = entityLabelFilter;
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
     * Returns the date the data is effective at.
     *
     * @return the date the data is effective at
     */
    public Date getEffectiveDate() {
        // Null until set.
        return effectiveDate;
    }

    /**
     * Sets the date the data is effective at.
     *
     * @param effectiveDate the date the data is effective at
     */
    public void setEffectiveDate(Date effectiveDate) {
        // The Date is stored as given and not copied, so changing that Date object afterwards
        // changes this request.
        this.effectiveDate = effectiveDate;
    }

    /**
     * Returns the hub states the records must be in.
     *
     * @return the hub states the records must be in
     */
    public List<HubStateIndicator> getRecordStates() {
        // Live list, empty after construction; getRecordState reads from it by position.
        return recordStates;
    }

    /**
     * Sets the hub states the records must be in.
     *
     * @param recordStates the hub states the records must be in
     */
    public void setRecordStates(List<HubStateIndicator> recordStates) {
        this.recordStates = recordStates;
    }

    /**
     * Returns one of the requested record states.
     *
     * @param index position of the state in the list
     * @return the hub state at that position
     */
    public HubStateIndicator getRecordState(int index) {
        // Throws IndexOutOfBoundsException for an index outside 0 to size minus 1. It throws
        // NullPointerException if the list was set to null.
        return recordStates.get(index);
    }
}
