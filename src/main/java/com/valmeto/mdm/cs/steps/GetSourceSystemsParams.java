/*
 * Mutable holder for the request fields that GetSourceSystems.get reads: the CO filter, the
 * aggregate and record-state lists, and two flags.
 */
package com.valmeto.mdm.cs.steps;

import com.valmeto.mdm.sdo.cs.base.AggregateList;
import com.valmeto.mdm.sdo.cs.base.CoFilter;
import com.valmeto.mdm.sdo.cs.base.RecordStateList;

public class GetSourceSystemsParams {

    /**
     * get calls methods on coFilter, aggregateList and recordStateList without null checks, so
     * each must be set first. Empty lists fall back to ENTITY and ACTIVE.
     */
    private CoFilter coFilter;
    private AggregateList aggregateList;
    private RecordStateList recordStateList;
    /**
     * Defaults to true, so a caller who never sets it gets a contributors-only read; describe
     * defaults to false.
     */
    private boolean contributorsOnly = true;
    private boolean describe;

    public CoFilter getCoFilter() {
        return coFilter;
    }

    public void setCoFilter(CoFilter coFilter) {
        this.coFilter = coFilter;
    }

    public AggregateList getAggregateList() {
        return aggregateList;
    }

    public void setAggregateList(AggregateList aggregateList) {
        this.aggregateList = aggregateList;
    }

    public RecordStateList getRecordStateList() {
        return recordStateList;
    }

    public void setRecordStateList(RecordStateList recordStateList) {
        this.recordStateList = recordStateList;
    }

    public boolean isContributorsOnly() {
        return contributorsOnly;
    }

    public void setContributorsOnly(boolean contributorsOnly) {
        this.contributorsOnly = contributorsOnly;
    }

    public boolean isDescribe() {
        return describe;
    }

    public void setDescribe(boolean describe) {
        this.describe = describe;
    }
}
