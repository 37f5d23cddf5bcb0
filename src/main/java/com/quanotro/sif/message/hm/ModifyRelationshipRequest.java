package com.quanotro.sif.message.hm;

import com.quanotro.sif.message.DataProvider;
import com.quanotro.sif.message.Record;
import com.quanotro.sif.message.RecordKey;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Base of the requests that write a hierarchy relationship (add and update): the hierarchy, the
 * keys of the two related entities, the field values and the effective period.
 */
public abstract class ModifyRelationshipRequest extends RelationshipRequestBase implements DataProvider {

    /**
     * Changing this value breaks deserialization of requests written with the current one.
     */
    private static final long serialVersionUID = 1L;

    /** Uid of the hierarchy. */
    private String hierarchyUid;

    /** Key of the first entity of the relationship. */
    private RecordKey bo1RecordKey;

    /** Key of the second entity of the relationship. */
    private RecordKey bo2RecordKey;

    /** Record holding the field values of the relationship. */
    private Record record;

    /** Start of the effective period. */
    private Date startDate;

    /** End of the effective period. */
    private Date endDate;

    /**
     * Creates an empty relationship write request.
     */
    public ModifyRelationshipRequest() {
    }

    /**
     * Returns the uid of the hierarchy.
     *
     * @return the uid of the hierarchy
     */
    public String getHierarchyUid() {
        // Held apart from the inherited hmConfigurationUid; nothing here ties the two together.
        return hierarchyUid;
    }

    /**
     * Sets the uid of the hierarchy.
     *
     * @param hierarchyUid the uid of the hierarchy
     */
    public void setHierarchyUid(String hierarchyUid) {
        this.hierarchyUid = hierarchyUid;
    }

    /**
     * Returns the key of the first entity of the relationship.
     *
     * @return the key of the first entity of the relationship
     */
    public RecordKey getBo1RecordKey() {
        // The two keys keep the order they were set in; nothing here swaps or compares them.
        return bo1RecordKey;
    }

    /**
     * Sets the key of the first entity of the relationship.
     *
     * @param bo1RecordKey the key of the first entity of the relationship
     */
    public void setBo1RecordKey(RecordKey bo1RecordKey) {
        this.bo1RecordKey = bo1RecordKey;
    }

    /**
     * Returns the key of the second entity of the relationship.
     *
     * @return the key of the second entity of the relationship
     */
    public RecordKey getBo2RecordKey() {
        return bo2RecordKey;
    }

    /**
     * Sets the key of the second entity of the relationship.
     *
     * @param bo2RecordKey the key of the second entity of the relationship
     */
    public void setBo2RecordKey(RecordKey bo2RecordKey) {
        this.bo2RecordKey = bo2RecordKey;
    }

    /**
     * Returns the record holding the field values of the relationship.
     *
     * @return the record holding the field values of the relationship
     */
    public Record getRecord() {
        return record;
    }

    /**
     * Sets the record holding the field values of the relationship.
     *
     * @param record the record holding the field values of the relationship
     */
    public void setRecord(Record record) {
        // The request keeps this very object, and getData hands it out unchanged.
        this.record = record;
    }

    /**
     * Returns the start of the effective period.
     *
     * @return the start of the effective period
     */
    public Date getStartDate() {
        return startDate;
    }

    /**
     * Sets the start of the effective period.
     *
     * @param startDate the start of the effective period
     */
    public void setStartDate(Date startDate) {
        // Dates are kept by reference and never compared, so an end before the start is not caught
        // here.
        this.startDate = startDate;
    }

    /**
     * Returns the end of the effective period.
     *
     * @return the end of the effective period
     */
    public Date getEndDate() {
        return endDate;
    }

    /**
     * Sets the end of the effective period.
     *
     * @param endDate the end of the effective period
     */
    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    /**
     * Returns the data written by the request: the relationship record, or an empty list when
     * there is none.
     *
     * @return a list holding the record of the request
     */
    public List<Record> getData() {
        // A new list on each call, so callers may add to it or clear it without touching the
        // request; the record inside is the same object, not a copy.
        List<Record> data = new ArrayList<Record>();
        // A null record yields an empty list rather than one holding null, so the list never has
        // more than one entry and callers need no null check.
        if (record != null) {
            data.add(record);
        }
        return data;
    }
}
