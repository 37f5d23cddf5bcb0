package com.quanotro.common.vers;

import java.util.Date;

/**
 * Helpers for version-enabled (timeline) tables, whose records carry an effective period in the
 * PERIOD_START_DATE and PERIOD_END_DATE columns. A null bound leaves the period open on that side.
 */
public final class VersioningUtil {

    /**
     * Column holding the first day a record version is in effect.
     */
    private static final String PERIOD_START_DATE = "PERIOD_START_DATE";

    /**
     * Column holding the last day a record version is in effect.
     */
    private static final String PERIOD_END_DATE = "PERIOD_END_DATE";

    /**
     * Static helpers only; no instances.
     */
    private VersioningUtil() {
    }

    /**
     * Tells whether a column name is one of the versioning columns that a staging table carries
     * and its base object does not: the period, the version sequence and the period reference time.
     *
     * @param columnName the column name, in any case
     * @return true for PERIOD_START_DATE, PERIOD_END_DATE, VERSION_SEQ or PERIOD_REFERENCE_TIME
     */
    public static boolean isVersionningColumnName(String columnName) {
        // equalsIgnoreCase is false for null, so a null column name gives false.
        return PERIOD_START_DATE.equalsIgnoreCase(columnName) || PERIOD_END_DATE.equalsIgnoreCase(columnName)
                || "VERSION_SEQ".equalsIgnoreCase(columnName) || "PERIOD_REFERENCE_TIME".equalsIgnoreCase(columnName);
    }

    /**
     * Returns an SQL condition that keeps the rows whose effective period contains a date. The
     * bounds are inclusive and a null bound is open. The condition has two placeholders, both to
     * be bound to the same date: the first compares with PERIOD_START_DATE, the second with
     * PERIOD_END_DATE.
     *
     * @param alias the table alias to qualify the columns with; null or "" for none
     * @return the condition, in parentheses
     */
    public static String getEffectiveDateSqlFilter(String alias) {
        // A blank alias counts as none. Alias "t" gives "((t.PERIOD_START_DATE IS NULL OR
        // t.PERIOD_START_DATE <= ?) AND (t.PERIOD_END_DATE IS NULL OR t.PERIOD_END_DATE >= ?))".
        String prefix = (alias == null || alias.trim().length() == 0) ? "" : alias.trim() + ".";
        // The placeholders come in start-then-end order, and both must be bound to the same date.
        return "((" + prefix + PERIOD_START_DATE + " IS NULL OR " + prefix + PERIOD_START_DATE + " <= ?)"
                + " AND (" + prefix + PERIOD_END_DATE + " IS NULL OR " + prefix + PERIOD_END_DATE + " >= ?))";
    }

    /**
     * Picks one date inside an effective period, at which the record version of that period can
     * be loaded. The bounds may be given in either order and may be null for an open side. The
     * result is the earliest non-null bound, which lies inside the period whether it is the start
     * or, for a period open at the start, the end. A period open on both sides gives the current
     * date.
     *
     * @param periodBounds the bounds of the period
     * @return a date inside the period, never null
     */
    public static Date getDateForLoad(Date[] periodBounds) {
        Date result = null;
        if (periodBounds != null) {
            for (Date bound : periodBounds) {
                // Null entries are skipped, and any number of bounds is allowed. before is strict,
                // so of two equal bounds the first one is kept.
                if (bound != null && (result == null || bound.before(result))) {
                    result = bound;
                }
            }
        }
        // The chosen bound is returned as the same Date object that is in the array. Only an array
        // that is null, empty or all null gives the current time.
        return (result == null ? new Date() : result);
    }
}
