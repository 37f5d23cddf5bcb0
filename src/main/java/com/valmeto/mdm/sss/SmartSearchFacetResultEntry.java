/*
 * Serializable entry of a facet result, pairing a display label with its count; the fields are
 * package-visible and are also reachable through the accessors.
 */
package com.valmeto.mdm.sss;

import java.io.Serializable;

public class SmartSearchFacetResultEntry implements Serializable {

    private static final long serialVersionUID = 6630114016257051467L;

    String displayLabel;

    int count;

    public String getDisplayLabel() {
        return displayLabel;
    }

    public void setDisplayLabel(String displayLabel) {
        this.displayLabel = displayLabel;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

}
