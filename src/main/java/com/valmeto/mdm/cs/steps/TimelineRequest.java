/*
 * Holds a reference date, a requested effective period and an optional timeline action. The fields
 * are set only by the constructors and have no setters. The two-argument constructor leaves the
 * action null, so callers of getTimelineAction must expect null.
 */
package com.valmeto.mdm.cs.steps;

import com.valmeto.mdm.sdo.cs.base.EffectivePeriod;
import com.valmeto.mdm.versioning.TimelineAction;

import java.util.Date;

/**
 * POJO to manage Timeline calculated data
 */
public class TimelineRequest {
    private Date periodReferenceDate;
    private EffectivePeriod requestedPeriod;
    private TimelineAction timelineAction;

    public TimelineRequest(Date periodReferenceDate, EffectivePeriod requestedPeriod) {
        this(periodReferenceDate, requestedPeriod, null);
    }

    public TimelineRequest(Date periodReferenceDate, EffectivePeriod requestedPeriod, TimelineAction timelineAction) {
        this.periodReferenceDate = periodReferenceDate;
        this.requestedPeriod = requestedPeriod;
        this.timelineAction = timelineAction;
    }

    public Date getPeriodReferenceDate() {
        return periodReferenceDate;
    }

    /**
     * The getter name differs from the field it returns, requestedPeriod.
     */
    public EffectivePeriod getEffectivePeriod() {
        return requestedPeriod;
    }

    public TimelineAction getTimelineAction() {
        return timelineAction;
    }
}
