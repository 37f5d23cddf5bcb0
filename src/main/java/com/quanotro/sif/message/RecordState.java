package com.quanotro.sif.message;

import java.io.Serializable;

/**
 * The consolidation state of a base object record, with the value stored in its
 * CONSOLIDATION_IND column.
 * <p>
 * The equality of two instances rests on the name only, so serialized copies are equal to the
 * constants.
 */
public class RecordState implements Serializable {

    private static final long serialVersionUID = 1L;

    /** Consolidated (1). */
    public static final RecordState CONSOLIDATED = new RecordState("CONSOLIDATED", 1);

    /** Unmerged (2). */
    public static final RecordState UNMERGED = new RecordState("UNMERGED", 2);

    /** Queued for match (3). */
    public static final RecordState QUEUED_FOR_MATCH = new RecordState("QUEUED_FOR_MATCH", 3);

    /** Newly loaded (4). */
    public static final RecordState NEWLY_LOADED = new RecordState("NEWLY_LOADED", 4);

    /** On hold (9). */
    public static final RecordState ON_HOLD = new RecordState("ON_HOLD", 9);

    /**
     * Must come after the constants, since static fields initialize in order and an earlier array
     * would hold nulls. It must list every constant, or that id reads back with no name and equals
     * nothing.
     */
    private static final RecordState[] ALL = {CONSOLIDATED, UNMERGED, QUEUED_FOR_MATCH, NEWLY_LOADED, ON_HOLD};

    /** The name of the constant. */
    private String name;

    /** The consolidation indicator value. */
    private int recordStateId;

    /** No-argument constructor that is needed for serialization. */
    public RecordState() {
    }

    /**
     * Used only for the constants above. Instances made by the public constructor get their name
     * through setRecordStateId.
     */
    private RecordState(String name, int recordStateId) {
        this.name = name;
        this.recordStateId = recordStateId;
    }

    /**
     * Returns the value stored in CONSOLIDATION_IND.
     *
     * @return the state id
     */
    public int getRecordStateId() {
        return recordStateId;
    }

    /**
     * Sets the value stored in CONSOLIDATION_IND, and the name of the constant of that value (none
     * for an unknown value), so that a state read back from XML equals its constant.
     *
     * @param recordStateId
     *            the state id
     */
    public void setRecordStateId(int recordStateId) {
        this.recordStateId = recordStateId;
        // Cleared first, so an id of no constant, e.g. 5, leaves the name null instead of keeping
        // the previous one.
        this.name = null;
        for (RecordState state : ALL) {
            if (state.recordStateId == recordStateId) {
                this.name = state.name;
            }
        }
    }

    /**
     * Two instances are equal when their names are.
     *
     * @param obj
     *            the object to compare with
     * @return true when equal
     */
    @Override
    public boolean equals(Object obj) {
        // The id is not compared. An instance with no name, as after the public constructor or an
        // unknown id, is equal to no instance.
        return obj instanceof RecordState && name != null && name.equals(((RecordState) obj).name);
    }

    /**
     * Returns a hash code consistent with {@link #equals(Object)}.
     *
     * @return the hash code
     */
    @Override
    public int hashCode() {
        // Nameless instances all hash to 0, consistent with their never being equal.
        return name != null ? name.hashCode() : 0;
    }

    /**
     * Returns the name of the constant.
     *
     * @return the name, e.g. "CONSOLIDATED"
     */
    @Override
    public String toString() {
        // Null for an instance with no name.
        return name;
    }
}
