package com.valmeto.mdm.bpm2.data;

import java.io.Serializable;
import java.util.Date;

/**
 * A period between two dates, the value of date filters; either end may be open (null).
 */
public class DatePeriod implements Serializable {

    private static final long serialVersionUID = -2151358693208125946L;

    private Date startDate;
    private Date endDate;

    /**
     * Creates an open period.
     */
    public DatePeriod() {
    }

    /**
     * Creates a period.
     *
     * @param startDate the first day, or null for no lower bound
     * @param endDate the last day, or null for no upper bound
     */
    public DatePeriod(Date startDate, Date endDate) {
        // The Date objects are kept as given, not copied, so changing one later through another
        // reference also moves the period.
        this.startDate = startDate;
        this.endDate = endDate;
    }

    /**
     * Returns the start of the period.
     *
     * @return the start date, or null
     */
    public Date getStartDate() {
        return startDate;
    }

    /**
     * Sets the start of the period.
     *
     * @param startDate the start date, or null
     */
    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    /**
     * Returns the end of the period.
     *
     * @return the end date, or null
     */
    public Date getEndDate() {
        return endDate;
    }

    /**
     * Sets the end of the period.
     *
     * @param endDate the end date, or null
     */
    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    /**
     * Tells whether a date lies within the period, both ends included.
     *
     * @param date the date
     * @return false for a null date, otherwise whether it is within the period
     */
    public boolean contains(Date date) {
        if (date == null) {
            return false;
        }
        // Both ends are included because before/after are negated: a date equal to startDate or
        // endDate is inside. A null end leaves that side unbounded, so an open period contains
        // every non-null date.
        return (startDate == null || !date.before(startDate)) && (endDate == null || !date.after(endDate));
    }
}
