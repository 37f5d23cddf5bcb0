/*
 * Buckets timeline periods by a representative date truncated to the chosen granularity. Each
 * period's date is the first of its start, its end or the request time that falls inside the
 * filter. The TreeMap keeps bucket keys ascending, and the map is returned read-only.
 */
package com.valmeto.mdm.cs.steps.timeline;

import com.valmeto.mdm.cs.steps.RequestTS;
import com.valmeto.mdm.cs.steps.history.provider.TimeLineHelper;
import com.valmeto.mdm.sdo.co.base.TimelinePeriod;
import com.quanotro.sif.message.EffectivePeriod;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Groups timeline records for the given granularity.
 */
public class GroupCalculator {

    private final TimeLineHelper.Granularity granularity;

    /**
     * Until setFilter is called the filter has null bounds, which become all time, so any date
     * passes.
     */
    private EffectivePeriodWrapper filter = new EffectivePeriodWrapper(new EffectivePeriod());

    public GroupCalculator(TimeLineHelper.Granularity granularity) {
        this.granularity = granularity;
    }

    public Map<Date, List<TimelinePeriod>> calculate(List<TimelinePeriod> periods) {
        Map<Date, List<TimelinePeriod>> groups = new TreeMap<>();

        for (TimelinePeriod period : periods) {
            // Truncation puts periods whose dates share a month, for MONTH granularity, under the
            // same key.
            Date periodDate = DateTimeHelper.truncate(getPeriodDate(period), granularity);

            List<TimelinePeriod> byGranularity = groups.get(periodDate);
            if (byGranularity == null) {
                byGranularity = new ArrayList<>();
                groups.put(periodDate, byGranularity);
            }
            byGranularity.add(period);
        }

        return Collections.unmodifiableMap(groups);
    }

    /**
     * Returns date for the given period (based on effective from/to dates)
     */
    private Date getPeriodDate(TimelinePeriod period) {
        com.valmeto.mdm.sdo.cs.base.EffectivePeriod ep = period.getEffectivePeriod();
        Date startDate = ep.getStartDate();
        if ((startDate != null) && (isIncludedIntoFilter(startDate))) {
            return startDate;
        }

        Date endDate = ep.getEndDate();
        if ((endDate != null) && (isIncludedIntoFilter(endDate))) {
            return endDate;
        }

        // Uses the request timestamp from RequestTS, falling back to the current time.
        Date starCall = new Date(RequestTS.getOrElse(System.currentTimeMillis()));
        if (isIncludedIntoFilter(starCall)) {
            return starCall;
        }

        // Reached only when none of the three candidates lies in the filter; the exception aborts
        // calculate for the whole list.
        throw new IllegalArgumentException("The input period [" +
                startDate + ";" + endDate +
                " is not overlap with the set filter " + this.filter.toString());
    }

    private boolean isIncludedIntoFilter(Date date) {
        return filter.isInPeriod(new Timestamp(date.getTime()));
    }

    public void setFilter(com.valmeto.mdm.sdo.cs.base.EffectivePeriod filter) {
        this.filter = new EffectivePeriodWrapper(TimeLineHelper.convert(filter));
    }
}
