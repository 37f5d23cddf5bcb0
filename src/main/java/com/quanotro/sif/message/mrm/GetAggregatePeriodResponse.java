package com.quanotro.sif.message.mrm;

import com.quanotro.sif.message.QuanotroResponse;

import java.util.Date;

/**
 * Response to a {@link GetAggregatePeriodRequest}: the start and end of the aggregate period.
 */
public class GetAggregatePeriodResponse extends QuanotroResponse {

    private static final long serialVersionUID = 1L;

    /** The start date of the aggregate period. */
    private Date aggregatePeriodStartDate;

    /** The end date of the aggregate period. */
    private Date aggregatePeriodEndDate;

    /**
     * Creates an empty instance.
     */
    public GetAggregatePeriodResponse() {
    }

    /**
     * Returns the start date of the aggregate period.
     *
     * @return the start date of the aggregate period
     */
    public Date getAggregatePeriodStartDate() {
        // Returns the Date object itself, not a copy, so a caller that changes it changes this
        // response.
        return aggregatePeriodStartDate;
    }

    /**
     * Sets the start date of the aggregate period.
     *
     * @param aggregatePeriodStartDate
     *            the start date of the aggregate period
     */
    public void setAggregatePeriodStartDate(Date aggregatePeriodStartDate) {
        // Nothing checks that the start falls before the end, and either date may be left null.
        this.aggregatePeriodStartDate = aggregatePeriodStartDate;
    }

    /**
     * Returns the end date of the aggregate period.
     *
     * @return the end date of the aggregate period
     */
    public Date getAggregatePeriodEndDate() {
        return aggregatePeriodEndDate;
    }

    /**
     * Sets the end date of the aggregate period.
     *
     * @param aggregatePeriodEndDate
     *            the end date of the aggregate period
     */
    public void setAggregatePeriodEndDate(Date aggregatePeriodEndDate) {
        this.aggregatePeriodEndDate = aggregatePeriodEndDate;
    }
}
