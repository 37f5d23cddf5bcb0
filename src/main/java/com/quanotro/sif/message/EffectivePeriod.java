package com.quanotro.sif.message;

import java.io.Serializable;
import java.util.Date;

/**
 * An effective period of a timeline enabled record. A null date leaves the period open at that
 * end.
 */
public class EffectivePeriod implements Serializable {

    private static final long serialVersionUID = 1L;

    /** The first day of the period. */
    private Date startDate;

    /** The last day of the period. */
    private Date endDate;

    /**
     * Creates a period open at both ends.
     */
    public EffectivePeriod() {
    }

    /**
     * Returns the start date.
     *
     * @return the date, or null
     */
    public Date getStartDate() {
        // Null means the period is open at the start. Nothing here checks that the start is not
        // after the end.
        return startDate;
    }

    /**
     * Sets the start date.
     *
     * @param startDate
     *            the date
     */
    public void setStartDate(Date startDate) {
        // Stores the caller's Date object itself, so later changes to it change this period; the
        // same holds for the end date.
        this.startDate = startDate;
    }

    /**
     * Returns the end date.
     *
     * @return the date, or null
     */
    public Date getEndDate() {
        return endDate;
    }

    /**
     * Sets the end date.
     *
     * @param endDate
     *            the date
     */
    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }
}
