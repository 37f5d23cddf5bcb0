package com.valmeto.mdm.cs.steps.history.provider;

import java.util.Date;

/**
 * The range of dates in which history events of a business entity lie: the earliest and the
 * latest event date. Immutable.
 */
public final class DateRange {

    /**
     * The range with no dates, from which merging starts.
     */
    public static final DateRange EMPTY = new DateRange(null, null);

    private final Date maxDate;
    private final Date minDate;

    /**
     * Creates a range from two dates. The later date becomes the maximum and the earlier one the
     * minimum, whichever order they are given in; a null date is ignored.
     *
     * @param maxDate
     *            the latest date, may be null
     * @param minDate
     *            the earliest date, may be null
     */
    public DateRange(Date maxDate, Date minDate) {
        // Both fields go through later/earlier, so swapped arguments still give min <= max. For
        // example, (Jan 1, Mar 1) gives max Mar 1 and min Jan 1.
        this.maxDate = later(maxDate, minDate);
        this.minDate = earlier(maxDate, minDate);
    }

    /**
     * Returns the latest date of the range.
     *
     * @return the maximum date, or null for an empty range
     */
    public Date getMaxDate() {
        return maxDate;
    }

    /**
     * Returns the earliest date of the range.
     *
     * @return the minimum date, or null for an empty range
     */
    public Date getMinDate() {
        return minDate;
    }

    /**
     * Returns the range that covers this one and another.
     *
     * @param other
     *            the other range
     * @return the combined range
     */
    public DateRange mergeWith(DateRange other) {
        // Null sides are skipped, so merging with EMPTY gives an equal range. Merging [Jan - Feb]
        // with [Mar - Apr] gives [Jan - Apr].
        return new DateRange(later(maxDate, other.maxDate), earlier(minDate, other.minDate));
    }

    /**
     * Returns the non-null date when only one is null, and null when both are.
     */
    private static Date later(Date one, Date other) {
        if (one == null) {
            return other;
        }
        // On equal dates the first argument is kept.
        return (other == null || !other.after(one)) ? one : other;
    }

    private static Date earlier(Date one, Date other) {
        if (one == null) {
            return other;
        }
        return (other == null || !other.before(one)) ? one : other;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String toString() {
        return "[" + minDate + " - " + maxDate + "]";
    }
}
