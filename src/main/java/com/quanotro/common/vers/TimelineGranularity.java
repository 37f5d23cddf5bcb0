package com.quanotro.common.vers;

/**
 * The smallest unit of time that effective periods of version-enabled tables are kept in, as set
 * for an Operational Reference Store. Each granularity has the numeric id stored in the
 * repository.
 */
public enum TimelineGranularity {

    /** Periods are whole years. */
    YEAR(1),
    /** Periods are whole months. */
    MONTH(2),
    /** Periods are whole days. */
    DAY(3),
    /** Periods are whole hours. */
    HOUR(4),
    /** Periods are whole minutes. */
    MINUTE(5),
    /** Periods are whole seconds. */
    SECOND(6),
    /** Periods are kept to the millisecond. */
    MILLISECOND(7),
    /** The stored id is missing or unknown, or there is no repository setting to read it from. */
    INCORRECT_GRANULARITY(-1);

    private final int id;

    /**
     * The ids are stored in the repository, so existing constants must keep their ids.
     */
    private TimelineGranularity(int id) {
        this.id = id;
    }

    /**
     * Returns the granularity with the given stored id.
     *
     * @param id the stored id, may be null
     * @return the granularity, or INCORRECT_GRANULARITY for a null or unknown id
     */
    public static TimelineGranularity getTimelineGranularity(Integer id) {
        if (id != null) {
            for (TimelineGranularity granularity : values()) {
                // INCORRECT_GRANULARITY is never matched by id. It is only the fallback, which a
                // stored -1 also reaches.
                if (granularity != INCORRECT_GRANULARITY && granularity.id == id.intValue()) {
                    return granularity;
                }
            }
        }
        return INCORRECT_GRANULARITY;
    }
}
