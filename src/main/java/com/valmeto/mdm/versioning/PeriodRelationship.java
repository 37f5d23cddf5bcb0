package com.valmeto.mdm.versioning;

/**
 * How an existing period relates to an incoming period (see {@link Period#compareTo(VersionPeriod)}),
 * and so what has to happen to the existing period when the incoming one is written.
 */
public enum PeriodRelationship {

    /** The periods do not overlap and there is at least one unit of time between them. */
    HAS_GAP,

    /** The periods do not overlap and one starts right after the other ends. */
    CONTIGUOUS,

    /** Both periods have the same start and end dates. */
    SAME_EFFECTIVE_DATES,

    /** The existing period lies within the incoming one: it is covered completely. */
    ENCLOSED,

    /** The existing period starts before the incoming one and ends within it: its end moves. */
    ADJUST_END_DATE,

    /** The existing period starts within the incoming one and ends after it: its start moves. */
    ADJUST_START_DATE,

    /** The existing period extends past the incoming one on both sides: it is split in two. */
    SPLIT,

    /** The periods belong to different versions (source system and source key). */
    DIFFFENT_VERSION_KEY;

    /**
     * Tells whether the periods overlap.
     *
     * @return true for the relationships in which the periods share at least one date
     */
    public boolean isOverlapType() {
        // CONTIGUOUS, HAS_GAP and DIFFFENT_VERSION_KEY are the values that share no date.
        return this == SAME_EFFECTIVE_DATES || this == ENCLOSED || this == ADJUST_END_DATE
                || this == ADJUST_START_DATE || this == SPLIT;
    }

    /**
     * Tells whether there is a gap between the periods.
     *
     * @return true for {@link #HAS_GAP}
     */
    public boolean isGap() {
        return this == HAS_GAP;
    }

    /**
     * Tells whether one period starts right after the other ends.
     *
     * @return true for {@link #CONTIGUOUS}
     */
    public boolean isContiguous() {
        return this == CONTIGUOUS;
    }

    /**
     * Tells whether the periods belong to the same version.
     *
     * @return false for {@link #DIFFFENT_VERSION_KEY}
     */
    public boolean hasSameVersionKey() {
        // Every other value counts as the same key, including the gap and contiguous cases.
        return this != DIFFFENT_VERSION_KEY;
    }
}
