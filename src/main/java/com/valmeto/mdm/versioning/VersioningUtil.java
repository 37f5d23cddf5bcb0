package com.valmeto.mdm.versioning;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.valmeto.mdm.boc.XrefRow;
import com.valmeto.mdm.statemanagement.HubStateUtil;
import com.valmeto.mdm.util.MetaDataUtils;
import com.quanotro.common.vers.TimelineGranularity;
import com.quanotro.mrm.repository.util.UberUtil;
import com.quanotro.sif.message.EffectivePeriod;
import com.quanotro.sif.message.HubStateIndicator;
import com.quanotro.sif.server.AggregatePeriodCalculator;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Date helpers for version-enabled (timeline) objects. Effective dates are kept at the timeline
 * granularity of the ORS (day, hour, ...): dates are truncated to it and periods are shifted by
 * units of it. The granularity is set per thread with {@link #setupContext(ConnectionData)} or
 * {@link #setupContext(TimelineGranularity)}; where none is set up, or the ORS setting is not
 * valid, days are used.
 * <p>
 * An open period bound stands for the beginning or the end of time: 0001-01-02 and 9999-12-30,
 * the values that the hub's own SQL puts in place of null period dates.
 */
public final class VersioningUtil {

    private static final Logger LOG = Logger.getLogger(VersioningUtil.class);

    /**
     * Stands for an open period start.
     */
    private static final Timestamp BEGINNING_OF_TIME = Timestamp.valueOf("0001-01-02 00:00:00.0");

    /**
     * Stands for an open period end.
     */
    private static final Timestamp END_OF_TIME = Timestamp.valueOf("9999-12-30 00:00:00.0");

    /**
     * The latest timestamp that the supported databases store.
     */
    private static final Timestamp MAX_DATABASE_SUPPORTED_TIMESTAMP = Timestamp.valueOf("9999-12-31 23:59:59.0");

    /**
     * The granularity used where none is set up.
     */
    private static final TimelineGranularity DEFAULT_GRANULARITY = TimelineGranularity.DAY;

    /**
     * The timeline granularity of the ORS the current thread works for.
     */
    private static final ThreadLocal<TimelineGranularity> GRANULARITY = new ThreadLocal<TimelineGranularity>();

    /**
     * Static helpers only; no instances.
     */
    private VersioningUtil() {
    }

    /**
     * Sets up the current thread for the ORS of a connection: its timeline granularity is read
     * from the repository settings.
     *
     * @param connectionData
     *            a connection to the ORS
     * @throws ReposException
     *             when the repository can not be loaded
     */
    public static void setupContext(ConnectionData connectionData) throws ReposException {
        // If the repository lookup throws, the thread keeps whatever granularity it had before.
        TimelineGranularity granularity = MetaDataUtils.getMrmRepository(connectionData).getReposSettings()
                .getTimelineGranularity();
        if (LOG.isDebugEnabled()) {
            LOG.debug("Timeline granularity of " + connectionData.getDatabaseId() + ": " + granularity);
        }
        // The value sticks to the thread until it is set again or cleared with null, so a pooled
        // thread carries it into its next task.
        setupContext(granularity);
    }

    /**
     * Sets up the current thread with a timeline granularity, e.g. one taken from another thread
     * with {@link #getTimelineGranularity()}.
     *
     * @param granularity
     *            the granularity; null removes the setting of the thread
     */
    public static void setupContext(TimelineGranularity granularity) {
        if (granularity == null) {
            // After removal, lookups fall back to days while getTimelineGranularity returns null.
            GRANULARITY.remove();
        } else {
            GRANULARITY.set(granularity);
        }
    }

    /**
     * Returns the timeline granularity set up for the current thread.
     *
     * @return the granularity, or null when none is set up
     */
    public static TimelineGranularity getTimelineGranularity() {
        // Null here even though days are in use; passing null to setupContext on another thread
        // gives it the same fallback.
        return GRANULARITY.get();
    }

    /**
     * Truncates a date to the timeline granularity.
     *
     * @param date
     *            the date, may be null
     * @return the truncated date, or null for null
     */
    public static Date getTruncatedDate(Date date) {
        return date == null ? null : new Date(truncate(date));
    }

    /**
     * Truncates a date to the timeline granularity.
     *
     * @param date
     *            the date, may be null
     * @return the truncated timestamp, or null for null
     */
    public static Timestamp getTruncatedTimestamp(Date date) {
        return date == null ? null : new Timestamp(truncate(date));
    }

    /**
     * Truncates an effective date to the timeline granularity; no effective date means now.
     *
     * @param effectiveDate
     *            the effective date, may be null
     * @return the truncated date, never null
     */
    public static Date truncateEffectiveDate(Date effectiveDate) {
        return getTruncatedDate(effectiveDate == null ? new Date() : effectiveDate);
    }

    /**
     * Truncates an effective date to the timeline granularity; no effective date means now.
     *
     * @param effectiveDate
     *            the effective date, may be null
     * @return the truncated timestamp, never null
     */
    public static Timestamp truncateEffectiveTimestamp(Date effectiveDate) {
        return getTruncatedTimestamp(effectiveDate == null ? new Date() : effectiveDate);
    }

    /**
     * Moves a date by units of the timeline granularity, e.g. to the day after the end of a
     * period.
     *
     * @param date
     *            the date, may be null
     * @param units
     *            the number of units, negative to move back
     * @return the moved date, or null for null
     */
    public static Date shiftDate(Date date, int units) {
        return date == null ? null : new Date(shift(date, units));
    }

    /**
     * Moves a timestamp by units of the timeline granularity.
     *
     * @param timestamp
     *            the timestamp, may be null
     * @param units
     *            the number of units, negative to move back
     * @return the moved timestamp, or null for null
     */
    public static Timestamp shiftTimestamp(Timestamp timestamp, int units) {
        return timestamp == null ? null : new Timestamp(shift(timestamp, units));
    }

    /**
     * Tells whether two dates fall in the same unit of the timeline granularity; two nulls are
     * the same.
     *
     * @param date
     *            a date, may be null
     * @param other
     *            another date, may be null
     * @return true for the same truncated date
     */
    public static boolean sameDate(Date date, Date other) {
        if (date == null || other == null) {
            // One null gives false; two nulls give true.
            return date == other;
        }
        // Day example: 10:00 and 23:59 of the same day truncate to the same midnight and match.
        return truncate(date) == truncate(other);
    }

    /**
     * Returns the date that stands for an open period start.
     *
     * @return the beginning of time
     */
    public static Timestamp getBeginningOfTime() {
        // A fresh copy on each call, because Timestamp is mutable and a caller's setTime must not
        // change the constant.
        return new Timestamp(BEGINNING_OF_TIME.getTime());
    }

    /**
     * Returns the date that stands for an open period end.
     *
     * @return the end of time
     */
    public static Timestamp getEndOfTime() {
        return new Timestamp(END_OF_TIME.getTime());
    }

    /**
     * Returns the latest timestamp that the supported databases store.
     *
     * @return the latest storable timestamp
     */
    public static Timestamp getMaxDatabaseSupportedTimestamp() {
        return new Timestamp(MAX_DATABASE_SUPPORTED_TIMESTAMP.getTime());
    }

    /**
     * Tells whether a period is valid: it does not end before it starts. Open bounds are always
     * valid.
     *
     * @param startDate
     *            the start date, may be null
     * @param endDate
     *            the end date, may be null
     * @return false when the end lies before the start
     */
    public static boolean isPeriodValid(Date startDate, Date endDate) {
        // Equal bounds are valid: inclusive bounds make that a one-unit period. The dates are
        // compared untruncated.
        return startDate == null || endDate == null || !endDate.before(startDate);
    }

    /**
     * Tells whether a period is in effect now (at the timeline granularity).
     *
     * @param startDate
     *            the start date, may be null
     * @param endDate
     *            the end date, may be null
     * @return true when the period contains the current date
     */
    public static boolean isCurrentEffectivePeriod(Date startDate, Date endDate) {
        // Only now is truncated; the bounds are compared as they are. At day granularity, a start
        // at 10:00 today is therefore later than now.
        long now = truncate(new Date());
        return (startDate == null || startDate.getTime() <= now) && (endDate == null || endDate.getTime() >= now);
    }

    /**
     * Tells whether a column is one of the versioning columns that a staging table carries and its
     * base object does not.
     *
     * @param columnName
     *            the column name, in any case
     * @return true for PERIOD_START_DATE, PERIOD_END_DATE, VERSION_SEQ or PERIOD_REFERENCE_TIME
     */
    public static boolean isVersionningColumnName(String columnName) {
        return com.quanotro.common.vers.VersioningUtil.isVersionningColumnName(columnName);
    }

    /**
     * Returns an SQL condition that keeps the rows whose effective period contains a date; see
     * {@link com.quanotro.common.vers.VersioningUtil#getEffectiveDateSqlFilter(String)}.
     *
     * @param alias
     *            the table alias to qualify the columns with; null or "" for none
     * @return the condition, with two placeholders for the date
     */
    public static String getEffectiveDateSqlFilter(String alias) {
        return com.quanotro.common.vers.VersioningUtil.getEffectiveDateSqlFilter(alias);
    }

    /**
     * Picks one date inside an effective period; see
     * {@link com.quanotro.common.vers.VersioningUtil#getDateForLoad(Date[])}.
     *
     * @param periodBounds
     *            the bounds of the period
     * @return a date inside the period, never null
     */
    public static Date getDateForLoad(Date[] periodBounds) {
        return com.quanotro.common.vers.VersioningUtil.getDateForLoad(periodBounds);
    }

    /**
     * Returns the start of the aggregate period of cross-references at an effective date: the
     * longest period around the date in which no period of an active or pending cross-reference,
     * nor of an SMOS-deleted one, starts or ends.
     *
     * @param xrefs
     *            the cross-references of the record
     * @param effectiveDate
     *            the effective date; null means now
     * @param smosId
     *            rowid of the SMOS system, may be null
     * @return the start date, or null when the period is open at the start
     */
    public static Timestamp calculateAggregateStartDate(List<XrefRow> xrefs, Date effectiveDate, String smosId) {
        // By default the periods of SMOS-deleted cross-references count.
        return calculateAggregateStartDate(xrefs, effectiveDate, smosId, true);
    }

    /**
     * Returns the start of the aggregate period of cross-references at an effective date (see
     * {@link #calculateAggregateStartDate(List, Date, String)}).
     *
     * @param xrefs
     *            the cross-references of the record
     * @param effectiveDate
     *            the effective date; null means now
     * @param smosId
     *            rowid of the SMOS system, may be null
     * @param includeSmosRecords
     *            whether the periods of SMOS-deleted cross-references count
     * @return the start date, or null when the period is open at the start
     */
    public static Timestamp calculateAggregateStartDate(List<XrefRow> xrefs, Date effectiveDate, String smosId,
            boolean includeSmosRecords) {
        EffectivePeriod period = calculateAggregatePeriod(xrefs, effectiveDate, smosId, includeSmosRecords);
        // Null both when the aggregate period is open at the start and when no period holds the
        // date.
        return period == null || period.getStartDate() == null ? null : new Timestamp(period.getStartDate().getTime());
    }

    /**
     * Returns the end of the aggregate period of cross-references at an effective date (see
     * {@link #calculateAggregateStartDate(List, Date, String)}).
     *
     * @param xrefs
     *            the cross-references of the record
     * @param effectiveDate
     *            the effective date; null means now
     * @param smosId
     *            rowid of the SMOS system, may be null
     * @return the end date, or null when the period is open at the end
     */
    public static Timestamp calculateAggregateEndDate(List<XrefRow> xrefs, Date effectiveDate, String smosId) {
        return calculateAggregateEndDate(xrefs, effectiveDate, smosId, true);
    }

    /**
     * Returns the end of the aggregate period of cross-references at an effective date (see
     * {@link #calculateAggregateStartDate(List, Date, String)}).
     *
     * @param xrefs
     *            the cross-references of the record
     * @param effectiveDate
     *            the effective date; null means now
     * @param smosId
     *            rowid of the SMOS system, may be null
     * @param includeSmosRecords
     *            whether the periods of SMOS-deleted cross-references count
     * @return the end date, or null when the period is open at the end
     */
    public static Timestamp calculateAggregateEndDate(List<XrefRow> xrefs, Date effectiveDate, String smosId,
            boolean includeSmosRecords) {
        EffectivePeriod period = calculateAggregatePeriod(xrefs, effectiveDate, smosId, includeSmosRecords);
        return period == null || period.getEndDate() == null ? null : new Timestamp(period.getEndDate().getTime());
    }

    /**
     * Tells whether a record is locked at an effective date by another interaction: whether one of
     * its pending cross-references whose period contains the date belongs to an interaction other
     * than the given one.
     *
     * @param xrefs
     *            the cross-references of the record
     * @param interactionId
     *            the interaction of the caller
     * @param effectiveDate
     *            the effective date; null means now
     * @param smosId
     *            rowid of the SMOS system, may be null; pending rows of that system lock like any
     *            other
     * @return true when another interaction holds a pending period at the date
     */
    public static boolean calculateLockedByInteractionId(List<XrefRow> xrefs, long interactionId, Date effectiveDate,
            String smosId) {
        // A null effective date means now, truncated to the granularity.
        Timestamp date = truncateEffectiveTimestamp(effectiveDate);
        for (XrefRow xref : xrefs) {
            // Only pending rows lock, and rows of the caller's own interaction never do.
            if (xref.getHubStateIndicator() != null
                    && xref.getHubStateIndicator().intValue() == HubStateIndicator.PENDING.getValue()
                    && xref.isIncludesEffectiveDate(date)
                    && !UberUtil.safeEqual(Long.valueOf(interactionId), xref.getInteractionId())) {
                if (LOG.isDebugEnabled()) {
                    // smosId only changes the log text; it does not affect the result.
                    LOG.debug("Record locked at " + date + " by interaction " + xref.getInteractionId()
                            + (UberUtil.equalsTrimmed(smosId, xref.getRowidSystem()) ? " (SMOS)" : ""));
                }
                // The first foreign pending row found is enough.
                return true;
            }
        }
        return false;
    }

    /**
     * The aggregate period of the active and pending cross-references (and, if asked for, the
     * SMOS-deleted ones) at a date, or null when none of their periods holds the date.
     */
    private static EffectivePeriod calculateAggregatePeriod(List<XrefRow> xrefs, Date effectiveDate, String smosId,
            boolean includeSmosRecords) {
        List<XrefRow> periods = new ArrayList<XrefRow>();
        boolean inForce = false;
        for (XrefRow xref : xrefs) {
            Integer state = xref.getHubStateIndicator();
            // This relies on the numeric order of hub states: every state at or above PENDING's
            // value counts, and a null state never does.
            if ((state != null && state.intValue() >= HubStateIndicator.PENDING.getValue())
                    || (includeSmosRecords && smosId != null && HubStateUtil.isSmosRecord(smosId, xref))) {
                periods.add(xref);
                // At least one collected period must hold the date, or there is no aggregate
                // period at all.
                inForce |= xref.isIncludesEffectiveDate(truncateEffectiveTimestamp(effectiveDate));
            }
        }
        // The start and end helpers turn this null into a null date, which looks the same as an
        // open bound.
        if (!inForce) {
            return null;
        }
        // Boundaries come from all collected periods, not just those that hold the date; any of
        // them can cut the aggregate period short.
        AggregatePeriodCalculator calculator = new AggregatePeriodCalculator();
        for (XrefRow xref : periods) {
            calculator.addStartDate(xref.getPeriodStartDate());
            calculator.addEndDate(xref.getPeriodEndDate());
        }
        return calculator.calcPeriod(truncateEffectiveDate(effectiveDate));
    }

    /**
     * The granularity in force for the current thread.
     */
    private static TimelineGranularity granularity() {
        TimelineGranularity granularity = GRANULARITY.get();
        // An unset or INCORRECT_GRANULARITY setting falls back to days.
        return (granularity == null || granularity == TimelineGranularity.INCORRECT_GRANULARITY) ? DEFAULT_GRANULARITY
                : granularity;
    }

    /**
     * A date truncated to the granularity, in milliseconds.
     */
    private static long truncate(Date date) {
        TimelineGranularity granularity = granularity();
        // Calendar.getInstance uses the default time zone, so units are cut in local time; at day
        // granularity, truncation lands on local midnight.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(date.getTime());
        // Each case clears its own field and, by falling through, all finer ones. MONTH turns the
        // 17th at 14:35:20.500 into the 1st at 00:00:00.000.
        switch (granularity) {
            case YEAR:
                calendar.set(Calendar.MONTH, Calendar.JANUARY);
                // fall through
            case MONTH:
                calendar.set(Calendar.DAY_OF_MONTH, 1);
                // fall through
            case DAY:
                calendar.set(Calendar.HOUR_OF_DAY, 0);
                // fall through
            case HOUR:
                calendar.set(Calendar.MINUTE, 0);
                // fall through
            case MINUTE:
                calendar.set(Calendar.SECOND, 0);
                // fall through
            case SECOND:
                calendar.set(Calendar.MILLISECOND, 0);
                break;
            // MILLISECOND ends here untouched; INCORRECT_GRANULARITY never arrives because
            // granularity() maps it to days.
            default:
                break;
        }
        return calendar.getTimeInMillis();
    }

    /**
     * A date moved by units of the granularity, in milliseconds.
     */
    private static long shift(Date date, int units) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(date.getTime());
        // Calendar.add carries into larger fields: one day after the 31st of a 31-day month is the
        // 1st of the next month. One month after the 31st of a month is clamped to the last day of
        // a shorter month.
        calendar.add(calendarField(granularity()), units);
        return calendar.getTimeInMillis();
    }

    /**
     * The calendar field of a granularity.
     */
    private static int calendarField(TimelineGranularity granularity) {
        // DAY and any unlisted value move by whole days through DAY_OF_MONTH.
        switch (granularity) {
            case YEAR:
                return Calendar.YEAR;
            case MONTH:
                return Calendar.MONTH;
            case HOUR:
                return Calendar.HOUR_OF_DAY;
            case MINUTE:
                return Calendar.MINUTE;
            case SECOND:
                return Calendar.SECOND;
            case MILLISECOND:
                return Calendar.MILLISECOND;
            default:
                return Calendar.DAY_OF_MONTH;
        }
    }
}
