/*
 * Holds the inputs that EnrichCOPager.enrich reads for one call: the filters that shape each
 * per-item read, the effective date, page size, system-field and lookup flags passed into the read
 * parameters, and optional pre-loaded records. Only setPreLoaded returns the instance for
 * chaining; every other setter returns nothing.
 */
package com.valmeto.mdm.cs.steps;

import com.valmeto.mdm.sdo.cs.base.CoFilter;

import java.math.BigInteger;
import java.util.Date;
import java.util.Map;

public class EnrichPagerParams {
    /**
     * When set, this filter is converted for each item in place of the copied search filter, and
     * system fields are then always read.
     */
    private CoFilter outputFilter;
    private CoFilter coFilter;
    private Date effectiveDate;
    private boolean readSystemFields;
    private BigInteger defaultPageSize;
    /**
     * Keyed by record rowid; enrich looks up each item's rowid here and may find no entry.
     */
    private Map<String, IRecordStorage> preLoaded;
    private boolean resolveLookups;

    public Map<String, IRecordStorage> getPreLoaded() {
        return preLoaded;
    }

    public EnrichPagerParams setPreLoaded(Map<String, IRecordStorage> preLoaded) {
        this.preLoaded = preLoaded;
        return this;
    }

    public CoFilter getOutputFilter() {
        return outputFilter;
    }

    public void setOutputFilter(CoFilter outputFilter) {
        this.outputFilter = outputFilter;
    }

    public CoFilter getCoFilter() {
        return coFilter;
    }

    public void setCoFilter(CoFilter coFilter) {
        this.coFilter = coFilter;
    }

    public Date getEffectiveDate() {
        return effectiveDate;
    }

    public void setEffectiveDate(Date effectiveDate) {
        this.effectiveDate = effectiveDate;
    }

    public boolean isReadSystemFields() {
        return readSystemFields;
    }

    public void setReadSystemFields(boolean readSystemFields) {
        this.readSystemFields = readSystemFields;
    }

    public BigInteger getDefaultPageSize() {
        return defaultPageSize;
    }

    public void setDefaultPageSize(BigInteger defaultPageSize) {
        this.defaultPageSize = defaultPageSize;
    }

    public boolean isResolveLookups() {
        return resolveLookups;
    }

    public void setResolveLookups(boolean resolveLookups) {
        this.resolveLookups = resolveLookups;
    }

}
