package com.quanotro.sif.message.hm;

import com.quanotro.sif.message.QuanotroResponse;
import com.quanotro.sif.message.Record;
import java.util.ArrayList;
import java.util.List;

/**
 * Response to a {@link GetEntityGraphRequest}: the relationship and entity records of the graph
 * and what the traversal found out about each entity.
 */
public class GetEntityGraphResponse extends QuanotroResponse {

    private static final long serialVersionUID = 1L;

    /** Records of the graph, relationships first. */
    private ArrayList<Record> records = new ArrayList<Record>();

    /** Information on the entities of the graph. */
    private List<EntityInfo> entityInfos = new ArrayList<EntityInfo>();

    /** Flag telling that no limit cut the graph short. */
    private boolean totalGraphReturned;

    /**
     * Creates an empty entity graph response.
     */
    public GetEntityGraphResponse() {
    }

    /**
     * Returns the records of the graph, relationships first.
     *
     * @return the records of the graph, relationships first
     */
    public ArrayList<Record> getRecords() {
        // Returns the live list. addRecord appends to it, so the order of addition is the order
        // returned.
        return records;
    }

    /**
     * Sets the records of the graph, relationships first.
     *
     * @param records the records of the graph, relationships first
     */
    public void setRecords(ArrayList<Record> records) {
        // Kept as given and not copied. After passing null, addRecord throws NullPointerException.
        this.records = records;
    }

    /**
     * Returns the information on the entities of the graph.
     *
     * @return the information on the entities of the graph
     */
    public List<EntityInfo> getEntityInfos() {
        return entityInfos;
    }

    /**
     * Sets the information on the entities of the graph.
     *
     * @param entityInfos the information on the entities of the graph
     */
    public void setEntityInfos(List<EntityInfo> entityInfos) {
        this.entityInfos = entityInfos;
    }

    /**
     * Adds an entity information to the information on the entities of the graph.
     *
     * @param value the entity information to add
     */
    public void addEntityInfo(EntityInfo value) {
        // Appends to whichever list is held. After setEntityInfos(null) this throws
        // NullPointerException, and a list that cannot be modified rejects the add.
        entityInfos.add(value);
    }

    /**
     * Returns the flag telling that no limit cut the graph short.
     *
     * @return the flag telling that no limit cut the graph short
     */
    public boolean isTotalGraphReturned() {
        // Defaults to false until set.
        return totalGraphReturned;
    }

    /**
     * Sets the flag telling that no limit cut the graph short.
     *
     * @param totalGraphReturned the flag telling that no limit cut the graph short
     */
    public void setTotalGraphReturned(boolean totalGraphReturned) {
        this.totalGraphReturned = totalGraphReturned;
    }

    /**
     * Adds a record to the response.
     *
     * @param record the record to add
     */
    public void addRecord(Record record) {
        records.add(record);
    }
}
