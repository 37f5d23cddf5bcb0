/*
 * Serializable result of one facet: the field name plus its entries, each a label with a count.
 * The fields are package-visible, so same-package code may set them directly as well as through
 * the setters.
 */
package com.valmeto.mdm.sss;

import java.io.Serializable;
import java.util.List;

public class SmartSearchFacetResult implements Serializable {

    private static final long serialVersionUID = 930114816227051467L;

    String fieldName;

    List<SmartSearchFacetResultEntry> entries;

    public String getFieldName() {
        return fieldName;
    }

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    public List<SmartSearchFacetResultEntry> getEntries() {
        return entries;
    }

    public void setEntries(List<SmartSearchFacetResultEntry> entries) {
        this.entries = entries;
    }

}
