package com.quanotro.sif.message.hm;

import java.io.Serializable;

/**
 * What a graph traversal found out about one entity of an entity graph.
 */
public class EntityInfo implements Serializable {

    /**
     * Fixed serialization version; keep it unless the serialized form changes in an incompatible
     * way.
     */
    private static final long serialVersionUID = 1L;

    /** Key of the entity. */
    private QuanotroObjectRecordKey quanotroObjectRecordKey;

    /** Number of relationships of the entity. */
    private int relationshipCount;

    /** Flag telling that the entity has too many relationships to be expanded. */
    private boolean listNode;

    /** Flag telling that the traversal reached the entity. */
    private boolean traversed;

    /** Depth of the entity in the graph. */
    private int level;

    /**
     * Creates an empty entity information.
     */
    public EntityInfo() {
    }

    /**
     * Returns the key of the entity.
     *
     * @return the key of the entity
     */
    public QuanotroObjectRecordKey getQuanotroObjectRecordKey() {
        // Null until set; an EntityInfo built with the no-argument constructor names no entity.
        return quanotroObjectRecordKey;
    }

    /**
     * Sets the key of the entity.
     *
     * @param quanotroObjectRecordKey the key of the entity
     */
    public void setQuanotroObjectRecordKey(QuanotroObjectRecordKey quanotroObjectRecordKey) {
        this.quanotroObjectRecordKey = quanotroObjectRecordKey;
    }

    /**
     * Returns the number of relationships of the entity.
     *
     * @return the number of relationships of the entity
     */
    public int getRelationshipCount() {
        // Defaults to 0, which cannot be told apart from an entity that truly has no
        // relationships.
        return relationshipCount;
    }

    /**
     * Sets the number of relationships of the entity.
     *
     * @param relationshipCount the number of relationships of the entity
     */
    public void setRelationshipCount(int relationshipCount) {
        this.relationshipCount = relationshipCount;
    }

    /**
     * Returns the flag telling that the entity has too many relationships to be expanded.
     *
     * @return the flag telling that the entity has too many relationships to be expanded
     */
    public boolean isListNode() {
        // Both listNode and traversed default to false until a traversal sets them.
        return listNode;
    }

    /**
     * Sets the flag telling that the entity has too many relationships to be expanded.
     *
     * @param listNode the flag telling that the entity has too many relationships to be expanded
     */
    public void setListNode(boolean listNode) {
        this.listNode = listNode;
    }

    /**
     * Returns the flag telling that the traversal reached the entity.
     *
     * @return the flag telling that the traversal reached the entity
     */
    public boolean isTraversed() {
        return traversed;
    }

    /**
     * Sets the flag telling that the traversal reached the entity.
     *
     * @param traversed the flag telling that the traversal reached the entity
     */
    public void setTraversed(boolean traversed) {
        this.traversed = traversed;
    }

    /**
     * Returns the depth of the entity in the graph.
     *
     * @return the depth of the entity in the graph
     */
    public int getLevel() {
        // Defaults to 0 until set. Nothing here checks that the level is non-negative or within
        // the graph filter's maximum depth.
        return level;
    }

    /**
     * Sets the depth of the entity in the graph.
     *
     * @param level the depth of the entity in the graph
     */
    public void setLevel(int level) {
        this.level = level;
    }
}
