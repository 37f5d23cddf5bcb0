/*
 * Wraps an EffectivePeriod with null bounds replaced by VersioningUtil's beginning and end of
 * time, so comparisons never meet null. Containment, intersection and overlap tests are all built
 * on the inclusive isInPeriod and isEnclose checks.
 */
package com.valmeto.mdm.cs.steps.timeline;

import com.valmeto.mdm.versioning.VersioningUtil;
import com.quanotro.sif.message.EffectivePeriod;

import java.sql.Timestamp;
import java.util.Date;
import java.util.Objects;

import org.apache.commons.lang.Validate;

public class EffectivePeriodWrapper {
    private final EffectivePeriod period;
    private final Timestamp stratDateNotNull;
    private final Timestamp endDateNotNull;

    public EffectivePeriodWrapper(EffectivePeriod period) {
        Validate.notNull(period);
        this.period = period;
        // A null start becomes the beginning of time and a null end becomes the end of time, so an
        // empty period spans everything.
        this.stratDateNotNull = (period.getStartDate() == null) ? VersioningUtil.getBeginningOfTime() : new Timestamp(period.getStartDate().getTime());
        this.endDateNotNull = (period.getEndDate() == null) ? VersioningUtil.getEndOfTime() : new Timestamp(period.getEndDate().getTime());
    }

    public boolean isOverlap(EffectivePeriodWrapper other) {
        // Enclose is checked both ways as well, because a period that encloses this one has both
        // bounds outside this period while still overlapping.
        return isEnclose(other) || other.isEnclose(this) || isIntersect(other);
    }

    public boolean isIntersect(EffectivePeriodWrapper other) {
        // True when either of other's bounds lies in this period; for example, this 10..20 and
        // other 15..30 match on other's start.
        return this.isInPeriod(other.stratDateNotNull) || this.isInPeriod(other.endDateNotNull);
    }

    public boolean isEnclose(EffectivePeriodWrapper other) {
        Validate.notNull(other);
        return getStratDateNotNull().compareTo(other.getStratDateNotNull()) <= 0
                && getEndDateNotNull().compareTo(other.getEndDateNotNull()) >= 0;
    }

    public boolean isInPeriod(Timestamp ts) {
        Validate.notNull(ts);
        // Both bounds are inclusive, so a timestamp equal to either end counts as inside.
        return stratDateNotNull.compareTo(ts) <= 0 && endDateNotNull.compareTo(ts) >= 0;
    }

    public Timestamp getStratDateNotNull() {
        return stratDateNotNull;
    }

    public Timestamp getEndDateNotNull() {
        return endDateNotNull;
    }

    public EffectivePeriod getPeriod() {
        return period;
    }

    /**
     * Prefers the start date, then the end date, and falls back to the current time when both are
     * null.
     */
    public Date getEffectiveDate() {
        Date boundDate = period.getStartDate();
        if (boundDate == null) {
            boundDate = period.getEndDate();
        }
        return (boundDate == null) ? new Date() : boundDate;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        EffectivePeriodWrapper that = (EffectivePeriodWrapper) o;
        // Compares the normalised bounds, so a null start equals an explicit beginning-of-time
        // start.
        return Objects.equals(getStratDateNotNull(), that.getStratDateNotNull()) &&
                Objects.equals(getEndDateNotNull(), that.getEndDateNotNull());
    }

    @Override
    public int hashCode() {
        return Objects.hash(getStratDateNotNull(), getEndDateNotNull());
    }

    @Override
    public String toString() {
        return "[" + stratDateNotNull + ";" + endDateNotNull + "]";
    }
}
