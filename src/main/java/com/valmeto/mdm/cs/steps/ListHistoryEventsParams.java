/*
 * Holds the inputs of a history-events listing: which business entity, which period, what filter,
 * at what timeline granularity, which change types, and which page.
 */
package com.valmeto.mdm.cs.steps;

import com.valmeto.mdm.cs.steps.history.provider.TimeLineHelper;
import com.valmeto.mdm.sdo.co.base.ChangeTypeList;
import com.valmeto.mdm.sdo.cs.base.BusinessEntityKey;
import com.valmeto.mdm.sdo.cs.base.CoFilter;
import com.valmeto.mdm.sdo.cs.base.EffectivePeriod;
import com.valmeto.mdm.sdo.cs.base.Pager;

public class ListHistoryEventsParams {
    /**
     * No validation, defaults or copying happen here: each field is null until its setter runs,
     * and each getter returns exactly the stored reference.
     */
    private BusinessEntityKey businessEntityKey;
    private EffectivePeriod historyPeriod;
    private CoFilter coFilter;
    private TimeLineHelper.Granularity granularity;
    private ChangeTypeList changeTypeFilter;
    private Pager pager;

    public BusinessEntityKey getBusinessEntityKey() {
        return businessEntityKey;
    }

    public void setBusinessEntityKey(BusinessEntityKey businessEntityKey) {
        this.businessEntityKey = businessEntityKey;
    }

    public EffectivePeriod getHistoryPeriod() {
        return historyPeriod;
    }

    public void setHistoryPeriod(EffectivePeriod historyPeriod) {
        this.historyPeriod = historyPeriod;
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

    public ChangeTypeList getChangeTypeFilter() {
        return changeTypeFilter;
    }

    public void setChangeTypeFilter(ChangeTypeList changeTypeFilter) {
        this.changeTypeFilter = changeTypeFilter;
    }

    public Pager getPager() {
        return pager;
    }

    public void setPager(Pager pager) {
        this.pager = pager;
    }
}
