package com.valmeto.mdm.cs.steps.timeline;

import com.valmeto.mdm.cs.steps.history.provider.TimeLineHelper;

import java.util.Calendar;
import java.util.Date;

import org.apache.commons.lang.time.DateUtils;

/**
 * Helper class for date/time manipulations.
 */
public class DateTimeHelper {

    /**
     * Number of months in a quarter
     */
    private static final int MONTHS_IN_QUARTER = 3;

    /**
     * Returns given date truncated with respect to given granularity.
     *
     * @param date        - date to be truncated
     * @param granularity - granularity to be used
     * @return truncated date
     */
    public static Date truncate(Date date, TimeLineHelper.Granularity granularity) {
        switch (granularity) {
            case YEAR:
                return DateUtils.truncate(date, Calendar.YEAR);
            case MONTH:
                return DateUtils.truncate(date, Calendar.MONTH);
            case DAY:
                return DateUtils.truncate(date, Calendar.DAY_OF_MONTH);
            case HOUR:
                // Calendar.HOUR is the 12-hour field; DateUtils treats it as hour truncation,
                // keeping the hour and zeroing minutes and below.
                return DateUtils.truncate(date, Calendar.HOUR);
            case MINUTE:
                return DateUtils.truncate(date, Calendar.MINUTE);
            // Truncates to the year, then sets the first month of the quarter, e.g. August (month
            // 7) gives 7/3*3 = 6, July 1st.
            case QUARTER: {
                Calendar input = Calendar.getInstance();
                input.setTime(date);

                Calendar cal = Calendar.getInstance();
                cal.setTime(DateUtils.truncate(date, Calendar.YEAR));
                // first month of the quarter
                int month = (input.get(Calendar.MONTH) / MONTHS_IN_QUARTER) * MONTHS_IN_QUARTER;
                cal.set(Calendar.MONTH, month);
                return cal.getTime();
            }
            case WEEK: {
                Calendar input = Calendar.getInstance();
                input.setTime(date);

                Calendar cal = Calendar.getInstance();
                cal.setTime(DateUtils.truncate(date, Calendar.DAY_OF_MONTH));
                // A date in the first week of its month is moved to the 1st, so a week group never
                // starts in the previous month.
                if (cal.get(Calendar.WEEK_OF_MONTH) == 1) {
                    cal.set(Calendar.DAY_OF_MONTH, 1);
                } else {
                    // Otherwise moves to the first day of the week within the current week, using
                    // the default locale's calendar.
                    cal.set(Calendar.DAY_OF_WEEK, cal.getFirstDayOfWeek());
                }
                return cal.getTime();
            }
            default:
                throw new IllegalArgumentException(granularity.toString());
        }
    }
}
