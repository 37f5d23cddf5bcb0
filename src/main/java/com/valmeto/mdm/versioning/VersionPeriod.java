package com.valmeto.mdm.versioning;

import java.util.Date;

/**
 * Something that is in effect for a period: a version of a record in a version-enabled table. A
 * null bound leaves the period open on that side.
 *
 * @param <T>
 *            the date type of the bounds
 */
public interface VersionPeriod<T extends Date> {

    /**
     * Returns the first date of the period.
     *
     * @return the start date, or null for a period open at the start
     */
    T getPeriodStartDate();

    /**
     * Returns the last date of the period.
     *
     * @return the end date, or null for a period open at the end
     */
    T getPeriodEndDate();
}
