package com.valmeto.mdm.versioning;

/**
 * The timeline actions that a write to a version-enabled object can ask for, each with the
 * numeric value that puts, hub state input and the DELETED_IND marker of pending cross-references
 * carry. The value 0 means no timeline action: the period is corrected implicitly.
 */
public enum TimelineAction {

    /** The data of the existing period is updated; its effective dates stay as they are. */
    KEEP_PERIOD(TimelineAction.updateExistingData_noEffectivityChanges),

    /** The existing period is moved to the incoming effective dates. */
    MOVE_PERIOD(TimelineAction.move_period),

    /** The existing period is copied to the incoming effective dates. */
    COPY_PERIOD(TimelineAction.copy_period),

    /** A new period is added with the incoming effective dates. */
    CREATE_PERIOD(TimelineAction.add_newPeriod);

    /** Numeric value of {@link #KEEP_PERIOD}. */
    public static final int updateExistingData_noEffectivityChanges = 1;

    /** Numeric value of {@link #MOVE_PERIOD}. */
    public static final int move_period = 2;

    /** Numeric value of {@link #COPY_PERIOD}. */
    public static final int copy_period = 3;

    /** Numeric value of {@link #CREATE_PERIOD}. */
    public static final int add_newPeriod = 4;

    private final int value;

    /**
     * The constants above can name these int values, declared below them, only because they are
     * compile-time constants. A non-final or computed value would be an illegal forward reference.
     */
    TimelineAction(int value) {
        this.value = value;
    }

    /**
     * Returns the numeric value of the action.
     *
     * @return the value, from 1 to 4
     */
    public int getValue() {
        return value;
    }

    /**
     * Returns the action with a numeric value.
     *
     * @param value
     *            the numeric value
     * @return the action, or null for 0 (no timeline action) and unknown values
     */
    public static TimelineAction from(int value) {
        // 0 has no constant, so both "no timeline action" and unknown values come back as null.
        // Callers must tell them apart by the value they passed.
        for (TimelineAction action : values()) {
            if (action.value == value) {
                return action;
            }
        }
        return null;
    }
}
