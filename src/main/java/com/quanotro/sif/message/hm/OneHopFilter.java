package com.quanotro.sif.message.hm;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Limits the relationships followed from the requested entities: hierarchies, relationship
 * types, directions, and whether only active relationships count.
 */
public class OneHopFilter implements Serializable {

    /**
     * Changing this value breaks deserialization of filters written with the current one.
     */
    private static final long serialVersionUID = 1L;

    /** Uids of the hierarchies to follow. */
    private List<String> hierarchies = new ArrayList<String>();

    /** Uids of the relationship types to follow. */
    private List<String> relTypes = new ArrayList<String>();

    /** Rowids of the relationship directions to follow. */
    private List<String> relDirections = new ArrayList<String>();

    /** Flag restricting the result to active relationships. */
    private boolean activeRelsOnly = true;

    /**
     * Creates an empty filter.
     */
    public OneHopFilter() {
    }

    /**
     * Returns the uids of the hierarchies to follow.
     *
     * @return the uids of the hierarchies to follow
     */
    public List<String> getHierarchies() {
        // Returns the live list, not a copy, as the other list getters do: adding to it changes
        // the filter. It starts empty, but a setter call may leave it null.
        return hierarchies;
    }

    /**
     * Sets the uids of the hierarchies to follow.
     *
     * @param hierarchies the uids of the hierarchies to follow
     */
    public void setHierarchies(List<String> hierarchies) {
        // Stores the given list itself, so later changes by the caller show through; null is
        // accepted.
        this.hierarchies = hierarchies;
    }

    /**
     * Returns the uids of the relationship types to follow.
     *
     * @return the uids of the relationship types to follow
     */
    public List<String> getRelTypes() {
        return relTypes;
    }

    /**
     * Sets the uids of the relationship types to follow.
     *
     * @param relTypes the uids of the relationship types to follow
     */
    public void setRelTypes(List<String> relTypes) {
        this.relTypes = relTypes;
    }

    /**
     * Returns the rowids of the relationship directions to follow.
     *
     * @return the rowids of the relationship directions to follow
     */
    public List<String> getRelDirections() {
        return relDirections;
    }

    /**
     * Sets the rowids of the relationship directions to follow.
     *
     * @param relDirections the rowids of the relationship directions to follow
     */
    public void setRelDirections(List<String> relDirections) {
        this.relDirections = relDirections;
    }

    /**
     * Returns the flag restricting the result to active relationships.
     *
     * @return the flag restricting the result to active relationships
     */
    public boolean isActiveRelsOnly() {
        // True on a new filter, so the result is restricted to active relationships unless this is
        // turned off.
        return activeRelsOnly;
    }

    /**
     * Sets the flag restricting the result to active relationships.
     *
     * @param activeRelsOnly the flag restricting the result to active relationships
     */
    public void setActiveRelsOnly(boolean activeRelsOnly) {
        this.activeRelsOnly = activeRelsOnly;
    }
}
