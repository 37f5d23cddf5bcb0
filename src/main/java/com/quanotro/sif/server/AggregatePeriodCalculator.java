package com.quanotro.sif.server;

import com.valmeto.mdm.versioning.VersioningUtil;
import com.quanotro.sif.message.EffectivePeriod;

import java.util.Calendar;
import java.util.Date;
import java.util.NavigableSet;
import java.util.TreeSet;

/**
 * This class is designed to calculate the date range applicable to the whole
 * targetObject for specified FK/correction timesets. 
 * 
 * In general historical information is stored in tables in multiple
 * overlapping time periods. This class adjusts the end points of the range of the
 * aggregated period so that periods overlapping only a part of it are excluded.
 */  
public class AggregatePeriodCalculator {

    /**
     * Stands in for an open start: addStartDate stores it for a null date, and calcPeriod turns it
     * back into null.
     */
    public static final Date minPossibleDate;
    static {
        Calendar cal = Calendar.getInstance();
        // Earliest date, used in place of a missing start date
        cal.set(0,0,0);
        minPossibleDate = cal.getTime();
    }
    /**
     * Stands in for an open end in the same way; addEndDate stores it for a null date.
     */
    public static final Date maxPossibleDate = new Date(Long.MAX_VALUE);
    
    private NavigableSet<Date> startDates = new TreeSet<Date>();
    private NavigableSet<Date> endDates = new TreeSet<Date>();
    
    /**
     * Calculates the effective period given the established assumptions.
     * @return The effective period.
     */
    public EffectivePeriod calcPeriod(Date effectiveDate) {
        
        if (startDates.isEmpty() || endDates.isEmpty())
            throw new IllegalArgumentException("No start/end dates provided - can't calculate aggregated period");

        // effectiveDate must not be null, because a TreeSet with natural ordering rejects null in
        // floor and ceiling. This holds the latest start not after effectiveDate, and the next
        // line holds the earliest end not before it.
        Date maxStartDateBeforeEffective = startDates.floor(effectiveDate);
        Date minEndDateBeforeEffective = endDates.ceiling(effectiveDate);

        // Setting default values for the period boundaries
        Date aggregateStartDate = minPossibleDate;
        Date aggregateEndDate = maxPossibleDate;
        // This is null unless a start date is not after minPossibleDate. If no candidate below
        // replaces it, the check before the result throws.
        Date startDate = startDates.floor(minPossibleDate);
        Date endDate = endDates.ceiling(maxPossibleDate);

        // Looking for the latest start boundary derived from the end dates
        for (Date periodEndDate : endDates) {
            Date candidateStartDate = minPossibleDate;
            if (maxStartDateBeforeEffective != null && minEndDateBeforeEffective != null && effectiveDate != null) {
                // Example: starts {Jan 1}, ends {Feb 10, Dec 31}, effective Apr 1. Feb 10 lies
                // between the latest start and effectiveDate, so it yields shiftDate(Feb 10, 1).
                // Dec 31 yields only Jan 1, so the later Feb 10 candidate wins. The end loop
                // yields Dec 31.
                if (!periodEndDate.before(maxStartDateBeforeEffective) && periodEndDate.before(minEndDateBeforeEffective) && periodEndDate.before(effectiveDate)) {
                    if (periodEndDate.after(minPossibleDate))
                        candidateStartDate = VersioningUtil.shiftDate(periodEndDate, 1);
                }
                else
                    candidateStartDate = maxStartDateBeforeEffective;
            }

            // The comparison is strict, so a tie keeps the earlier candidate and minPossibleDate
            // itself is never taken.
            if (candidateStartDate.after(aggregateStartDate)) {
                aggregateStartDate = candidateStartDate;
                startDate = aggregateStartDate;
            }
        }

        // Looking for the earliest end boundary derived from the start dates
        for (Date periodStartDate : startDates) {
            Date candidateEndDate = maxPossibleDate;
            if (minEndDateBeforeEffective != null && maxStartDateBeforeEffective != null && effectiveDate != null) {
                if (!periodStartDate.after(minEndDateBeforeEffective) && periodStartDate.after(maxStartDateBeforeEffective) && periodStartDate.after(effectiveDate)) {
                    if (periodStartDate.before(maxPossibleDate))
                        candidateEndDate = VersioningUtil.shiftDate(periodStartDate, -1);
                }
                else
                    candidateEndDate = minEndDateBeforeEffective;
            }

            if (candidateEndDate.before(aggregateEndDate)) {
                aggregateEndDate = candidateEndDate;
                endDate = aggregateEndDate;
            }
        }

        if (startDate == null || endDate == null) 
            throw new IllegalArgumentException("The Start Date is "+(startDate == null ? "NULL" : startDate) +" "+"the End Date is "+(endDate == null ? "NULL" : endDate));

        // boundaries equal to the min/max possible dates are returned as null (open)
        startDate = (startDate.after(minPossibleDate)) ? startDate : null;
        endDate = (endDate.before(maxPossibleDate)) ? endDate : null;

        EffectivePeriod effectivePeriod = new EffectivePeriod();
        effectivePeriod.setStartDate(startDate);
        effectivePeriod.setEndDate(endDate);
        return effectivePeriod;
    }

    /**
     * Adds a startDate to the set of start dates that will be used to calculate
     * the AggregatePeriod.  If the startDate is null, will use the minimum possible date.
     * @param startDate The start date.
     */
    public void addStartDate(Date startDate) {
        // A new Date is stored, so later changes to the caller's object cannot reorder the
        // TreeSet. Equal dates collapse into one entry.
        long startDateToAdd =  (startDate != null ? startDate.getTime() : minPossibleDate.getTime());
        startDates.add(new Date(startDateToAdd));
    }

    /**
     * Adds an endDate to the set of end dates that will be used to calculate
     * the AggregatePeriod.  If the endDate is null, will use the maximum possible date.
     * @param endDate The end date.
     */
    public void addEndDate(Date endDate) {
        // This has the same copy and de-duplication rules as addStartDate.
        long endDateToAdd = (endDate != null ? endDate.getTime() : maxPossibleDate.getTime());
        endDates.add(new Date(endDateToAdd));
    }
}
