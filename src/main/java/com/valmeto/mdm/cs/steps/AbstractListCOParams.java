/*
 * Mutable holder of the read options for a list request; AbstractListCOHelper receives it and
 * passes it on to its subclasses.
 */
package com.valmeto.mdm.cs.steps;

import com.valmeto.mdm.sdo.cs.base.CoFilter;

class AbstractListCOParams {

    private boolean readSystemFields;
    private CoFilter coFilter;
    /**
     * Read by the helper when it adds database filters, where it selects case-insensitive
     * matching.
     */
    private boolean caseInsensitive;
    /**
     * Defaults to false, like the other flags, until a setter is called.
     */
    private boolean resolveLookups;

    public boolean isReadSystemFields() {
        return readSystemFields;
    }

    public void setReadSystemFields(boolean readSystemFields) {
        this.readSystemFields = readSystemFields;
    }

    public CoFilter getCoFilter() {
        return coFilter;
    }

    public void setCoFilter(CoFilter coFilter) {
        this.coFilter = coFilter;
    }

    public boolean isCaseInsensitive() {
        return caseInsensitive;
    }

    public void setCaseInsensitive(boolean caseInsensitive) {
        this.caseInsensitive = caseInsensitive;
    }

    public boolean isResolveLookups() {
        return resolveLookups;
    }

    public void setResolveLookups(boolean resolveLookups) {
        this.resolveLookups = resolveLookups;
    }
}
