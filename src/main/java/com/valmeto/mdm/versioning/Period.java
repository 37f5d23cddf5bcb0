package com.valmeto.mdm.versioning;

import java.sql.Timestamp;
import java.util.Date;

/**
 * An effective period: a start and an end date, both inclusive. A null bound leaves the period
 * open on that side; in comparisons it stands for the beginning or the end of time (see
 * {@link VersioningUtil#getBeginningOfTime()} and {@link VersioningUtil#getEndOfTime()}).
 *
 * @param <T>
 *            the date type of the bounds
 */
public class Period<T extends Date> implements VersionPeriod<T> {

    private T startDate;
    private T endDate;

    /**
     * Creates a period.
     *
     * @param startDate
     *            the first date, or null for a period open at the start
     * @param endDate
     *            the last date, or null for a period open at the end
     */
    public Period(T startDate, T endDate) {
        this.startDate = startDate;
        this.endDate = endDate;
    }

    /**
     * Returns the first date of the period.
     *
     * @return the start date, or null
     */
    public T getStartDate() {
        return startDate;
    }

    /**
     * Returns the last date of the period.
     *
     * @return the end date, or null
     */
    public T getEndDate() {
        return endDate;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public T getPeriodStartDate() {
        return startDate;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public T getPeriodEndDate() {
        return endDate;
    }

    /**
     * Tells how an existing period relates to this (incoming) period. Two periods that do not
     * overlap are {@link PeriodRelationship#CONTIGUOUS} when the later one starts no more than one
     * timeline unit (see {@link VersioningUtil#shiftDate(Date, int)}) after the earlier one ends,
     * else {@link PeriodRelationship#HAS_GAP}.
     *
     * @param existing
     *            the existing period
     * @return the relationship of the existing period to this one
     */
    public PeriodRelationship compareTo(VersionPeriod<? extends Date> existing) {
        // Open bounds become the beginning or end of time, so every comparison below runs on plain
        // milliseconds and a null bound matches a null bound.
        long start = startTime(startDate);
        long end = endTime(endDate);
        long existingStart = startTime(existing.getPeriodStartDate());
        long existingEnd = endTime(existing.getPeriodEndDate());

        // The existing period ends before this one starts. Day example: this [10th - 20th],
        // existing ending on the 9th is CONTIGUOUS because 9th + 1 day = 10th; ending on the 8th
        // is HAS_GAP.
        if (existingEnd < start) {
            // The raw end date is passed so that an open end never counts as contiguous.
            return isContiguous(existing.getPeriodEndDate(), start) ? PeriodRelationship.CONTIGUOUS
                    : PeriodRelationship.HAS_GAP;
        }
        // The existing period starts after this one ends; the same one-unit test is applied the
        // other way round.
        if (existingStart > end) {
            return isContiguous(endDate, existingStart) ? PeriodRelationship.CONTIGUOUS
                    : PeriodRelationship.HAS_GAP;
        }
        // This must come before the ENCLOSED test, which equal dates would also pass.
        if (existingStart == start && existingEnd == end) {
            return PeriodRelationship.SAME_EFFECTIVE_DATES;
        }
        if (existingStart >= start && existingEnd <= end) {
            return PeriodRelationship.ENCLOSED;
        }
        // Strict on both sides: an existing period that shares a start or end date with this one
        // falls through to an adjust case instead of SPLIT.
        if (existingStart < start && existingEnd > end) {
            return PeriodRelationship.SPLIT;
        }
        // Only partial overlaps are left here. Starting earlier means the existing period's end
        // lies inside this one; otherwise its start lies inside and it ends later.
        return existingStart < start ? PeriodRelationship.ADJUST_END_DATE : PeriodRelationship.ADJUST_START_DATE;
    }

    /**
     * Tells whether another period shares at least one date with this one.
     *
     * @param other
     *            the other period
     * @return true when the periods overlap
     */
    public boolean overlapsWith(VersionPeriod<? extends Date> other) {
        // compareTo never returns DIFFFENT_VERSION_KEY, so only the five overlap values can make
        // this true.
        return compareTo(other).isOverlapType();
    }

    /**
     * Tells whether this period starts after another one starts.
     *
     * @param other
     *            the other period
     * @return true when the start of this period is later
     */
    public boolean startDateIsAfterStartDateOf(VersionPeriod<? extends Date> other) {
        // An open start counts as the beginning of time, so an open start is never after another
        // start.
        return startTime(startDate) > startTime(other.getPeriodStartDate());
    }

    /**
     * Tells whether this period ends before another one ends.
     *
     * @param other
     *            the other period
     * @return true when the end of this period is earlier
     */
    public boolean endDateIsBeforeEndDateOf(VersionPeriod<? extends Date> other) {
        return endTime(endDate) < endTime(other.getPeriodEndDate());
    }

    /**
     * Takes over the start date of another period.
     *
     * @param other
     *            the other period
     */
    public void replaceStartDateWithStartDateOf(VersionPeriod<? extends T> other) {
        // The value is taken as it is, so a null from the other period opens this period at the
        // start.
        this.startDate = other.getPeriodStartDate();
    }

    /**
     * Takes over the end date of another period.
     *
     * @param other
     *            the other period
     */
    public void replaceEndDateWithEndDateOf(VersionPeriod<? extends T> other) {
        this.endDate = other.getPeriodEndDate();
    }

    /**
     * Tells whether this period ends before another one starts.
     *
     * @param other
     *            the other period
     * @return true when this period lies wholly before the other
     */
    public boolean isBefore(VersionPeriod<? extends Date> other) {
        // Bounds are inclusive, so periods that share a boundary date are neither before nor after
        // each other.
        return endTime(endDate) < startTime(other.getPeriodStartDate());
    }

    /**
     * Tells whether this period starts after another one ends.
     *
     * @param other
     *            the other period
     * @return true when this period lies wholly after the other
     */
    public boolean isAfter(VersionPeriod<? extends Date> other) {
        return startTime(startDate) > endTime(other.getPeriodEndDate());
    }

    /**
     * Tells whether another period has the same start and end dates; open bounds match open
     * bounds.
     *
     * @param other
     *            the other period
     * @return true for the same dates
     */
    public boolean hasTheSameEffectiveDatesOf(VersionPeriod<? extends Date> other) {
        return startTime(startDate) == startTime(other.getPeriodStartDate())
                && endTime(endDate) == endTime(other.getPeriodEndDate());
    }

    /**
     * Returns a start date, with the beginning of time for an open start.
     *
     * @param startDate
     *            the start date, may be null
     * @return the date, never null
     */
    public static Timestamp getNotNullStartDate(Timestamp startDate) {
        return startDate == null ? VersioningUtil.getBeginningOfTime() : startDate;
    }

    /**
     * Returns an end date, with the end of time for an open end.
     *
     * @param endDate
     *            the end date, may be null
     * @return the date, never null
     */
    public static Timestamp getNotNullEndDate(Timestamp endDate) {
        return endDate == null ? VersioningUtil.getEndOfTime() : endDate;
    }

    /**
     * Returns the distance between two dates in milliseconds, whichever comes first.
     *
     * @param one
     *            a date
     * @param other
     *            another date
     * @return the distance, never negative
     */
    public static long getDistance(Timestamp one, Timestamp other) {
        // Both dates must be non-null.
        return Math.abs(one.getTime() - other.getTime());
    }

    /**
     * Tells whether a date is the same as or after another one.
     *
     * @param date
     *            the date
     * @param other
     *            the date to compare with
     * @return true when date is not before other
     */
    public static boolean afterOrEqual(Timestamp date, Timestamp other) {
        return date.getTime() >= other.getTime();
    }

    /**
     * Tells whether a date is the same as or before another one.
     *
     * @param date
     *            the date
     * @param other
     *            the date to compare with
     * @return true when date is not after other
     */
    public static boolean beforeOrEqual(Timestamp date, Timestamp other) {
        return date.getTime() <= other.getTime();
    }

    /**
     * Tells whether a period date stands for an open bound: whether, at the timeline granularity,
     * it is at or before the beginning of time, or at or after the end of time.
     *
     * @param date
     *            the date, may be null
     * @return true for a date at the period limit; false for null
     */
    public static boolean isUsingPeriodDateLimit(Date date) {
        // Null gives false even though it means an open bound, so callers must test for null on
        // their own.
        if (date == null) {
            return false;
        }
        // Thanks to truncation, any time inside the limit's unit counts. Later dates count as
        // well, such as the latest storable timestamp, which lies past the end of time.
        long truncated = VersioningUtil.getTruncatedDate(date).getTime();
        return truncated <= VersioningUtil.getTruncatedDate(VersioningUtil.getBeginningOfTime()).getTime()
                || truncated >= VersioningUtil.getTruncatedDate(VersioningUtil.getEndOfTime()).getTime();
    }

    /**
     * Whether a period that ends on endDate and one that starts at nextStart leave no unit of time
     * between them.
     */
    private static boolean isContiguous(Date endDate, long nextStart) {
        // Nothing can follow a period that is open at the end.
        if (endDate == null) {
            return false;
        }
        // The end date is shifted but not truncated, so time-of-day parts of the dates take part
        // in the comparison.
        return VersioningUtil.shiftDate(endDate, 1).getTime() >= nextStart;
    }

    private static long startTime(Date date) {
        return date == null ? VersioningUtil.getBeginningOfTime().getTime() : date.getTime();
    }

    private static long endTime(Date date) {
        return date == null ? VersioningUtil.getEndOfTime().getTime() : date.getTime();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String toString() {
        // Open bounds print as "null".
        return "[" + startDate + " - " + endDate + "]";
    }
}
