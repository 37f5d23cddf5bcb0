package com.quanotro.sif.message.hm;

import com.quanotro.sif.message.HubStateIndicator;
import com.quanotro.sif.message.QuanotroRequest;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Request for the graph of entities and relationships around a set of entities.
 */
public class GetEntityGraphRequest extends QuanotroRequest {

    private static final long serialVersionUID = 1L;

    /** Uid of the hierarchy configuration. */
    private String hmConfigurationUid;

    /** Keys of the entities the graph starts from. */
    private List<QuanotroObjectRecordKey> entityKeys = new ArrayList<QuanotroObjectRecordKey>();

    /** Filter limiting the graph. */
    private EntityGraphFilter entityGraphFilter;

    /** Filters on the entities of the graph. */
    private ArrayList<EntityFilterCriteria> entityFilterCriteria = new ArrayList<EntityFilterCriteria>();

    /** Date the graph is effective at. */
    private Date effectiveDate;

    /** Hub states the records must be in. */
    private List<HubStateIndicator> recordStates = new ArrayList<HubStateIndicator>();

    /**
     * Creates an empty entity graph request.
     */
    public GetEntityGraphRequest() {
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
     * Returns the keys of the entities the graph starts from.
     *
     * @return the keys of the entities the graph starts from
     */
    public List<QuanotroObjectRecordKey> getEntityKeys() {
        // Returns the live list, so callers add starting keys to it directly. It is empty, not
        // null, after construction.
        return entityKeys;
    }

    /**
     * Sets the keys of the entities the graph starts from.
     *
     * @param entityKeys the keys of the entities the graph starts from
     */
    public void setEntityKeys(List<QuanotroObjectRecordKey> entityKeys) {
        // Kept as given and not copied. Passing null makes getEntityKeys return null.
        this.entityKeys = entityKeys;
    }

    /**
     * Returns the filter limiting the graph.
     *
     * @return the filter limiting the graph
     */
    public EntityGraphFilter getEntityGraphFilter() {
        // Null until set; the constructor supplies no filter.
        return entityGraphFilter;
    }

    /**
     * Sets the filter limiting the graph.
     *
     * @param entityGraphFilter the filter limiting the graph
     */
    public void setEntityGraphFilter(EntityGraphFilter entityGraphFilter) {
        this.entityGraphFilter = entityGraphFilter;
    }

    /**
     * Returns the filters on the entities of the graph.
     *
     * @return the filters on the entities of the graph
     */
    public ArrayList<EntityFilterCriteria> getEntityFilterCriteria() {
        // Declared as ArrayList rather than List, so the setter accepts only an ArrayList.
        return entityFilterCriteria;
    }

    /**
     * Sets the filters on the entities of the graph.
     *
     * @param entityFilterCriteria the filters on the entities of the graph
     */
    public void setEntityFilterCriteria(ArrayList<EntityFilterCriteria> entityFilterCriteria) {
        this.entityFilterCriteria = entityFilterCriteria;
    }

    /**
     * Returns the date the graph is effective at.
     *
     * @return the date the graph is effective at
     */
    public Date getEffectiveDate() {
        // Null until set.
        return effectiveDate;
    }

    /**
     * Sets the date the graph is effective at.
     *
     * @param effectiveDate the date the graph is effective at
     */
    public void setEffectiveDate(Date effectiveDate) {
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
        // Throws IndexOutOfBoundsException for an index outside 0 to size minus 1. For example,
        // with two states, index 2 fails. It throws NullPointerException if the list was set to
        // null.
        return recordStates.get(index);
    }
}
