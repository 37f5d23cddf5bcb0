/*
 * Plain holder for the inputs of the timeline-periods step, filled through setters and read by
 * ListTimelinePeriods.collect.
 */
package com.valmeto.mdm.cs.steps.timeline;

import com.valmeto.mdm.cs.steps.history.provider.TimeLineHelper;
import com.valmeto.mdm.sdo.cs.base.BusinessEntityKey;
import com.valmeto.mdm.sdo.cs.base.CoFilter;
import com.valmeto.mdm.sdo.cs.base.EffectivePeriod;
import com.valmeto.mdm.sdo.cs.base.Pager;

public class ListTimelinePeriodsServiceParams {

    private BusinessEntityKey beKey;
    private EffectivePeriod timelinePeriod;
    /**
     * Its record states are replaced by the defaults in collect.
     */
    private CoFilter coFilter;
    /**
     * Null asks for an ungrouped list of periods.
     */
    private TimeLineHelper.Granularity granularity;
    /**
     * Null lets collect create a fresh pager.
     */
    private Pager pager;

    public BusinessEntityKey getBeKey() {
        return beKey;
    }

    public void setBeKey(BusinessEntityKey beKey) {
        this.beKey = beKey;
    }

    public EffectivePeriod getTimelinePeriod() {
        return timelinePeriod;
    }

    public void setTimelinePeriod(EffectivePeriod timelinePeriod) {
        this.timelinePeriod = timelinePeriod;
    }

    public CoFilter getCoFilter() {
        return coFilter;
    }

    public void setCoFilter(CoFilter coFilter) {
        this.coFilter = coFilter;
    }

    public TimeLineHelper.Granularity getGranularity() {
        return granularity;
    }

    public void setGranularity(TimeLineHelper.Granularity granularity) {
        this.granularity = granularity;
    }

    public Pager getPager() {
        return pager;
    }

    public void setPager(Pager pager) {
        this.pager = pager;
    }

}
