/*
 * Bundles the inputs of a projection. It holds three CoFilter slots (coFilter, viewFilter,
 * outputFilter) that stay null until set, plus a readSystemFields flag that defaults to false.
 * Values are only stored and returned; nothing is validated or combined.
 */
package com.valmeto.mdm.cs.steps;

import com.valmeto.mdm.sdo.cs.base.CoFilter;

public class ProjectionParams {

    private CoFilter coFilter;

    private CoFilter viewFilter;

    private CoFilter outputFilter;

    private boolean readSystemFields = false;

    public CoFilter getCoFilter() {
        return coFilter;
    }

    public void setCoFilter(CoFilter coFilter) {
        this.coFilter = coFilter;
    }

    public CoFilter getViewFilter() {
        return viewFilter;
    }

    public void setViewFilter(CoFilter viewFilter) {
        this.viewFilter = viewFilter;
    }

    public CoFilter getOutputFilter() {
        return outputFilter;
    }

    public void setOutputFilter(CoFilter outputFilter) {
        this.outputFilter = outputFilter;
    }

    public boolean isReadSystemFields() {
        return readSystemFields;
    }

    public void setReadSystemFields(boolean readSystemFields) {
        this.readSystemFields = readSystemFields;
    }

}
