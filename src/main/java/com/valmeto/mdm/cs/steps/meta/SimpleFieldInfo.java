/*
 * Wraps a field and, only when it has filter values under the IN operator, exposes those values
 * sorted plus a virtual lookup named after the field; otherwise both getters return null.
 */
package com.valmeto.mdm.cs.steps.meta;

import com.torsanor.cmx.server.datalayer.jaxb.coconfig.FilterOperatorElement;
import com.quanotro.mrm.repository.beans.schema.COField;
import com.quanotro.mrm.repository.beans.schema.LookupInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SimpleFieldInfo {

    private final COField coField;
    
    private LookupInfo lookupInfo;
    private List<String> allowedValues;

    public SimpleFieldInfo(COField coField) {
        this.coField = coField;
        init();
    }

    private void init() {
        if (!coField.getFilterValues().isEmpty() && 
                FilterOperatorElement.IN.equals(coField.getFilterOperator())) {
            this.allowedValues = new ArrayList<>(coField.getFilterValues());
            // The values are sorted in a copy, so the field's own filter list keeps its order.
            Collections.sort(allowedValues);
            this.lookupInfo = new LookupInfo(coField.getName(), coField.getName(), coField.getName(), null);
            lookupInfo.setVirtualLookup(true);
        }
    }
    
    public LookupInfo getLookupInfo() {
        return lookupInfo;
    }
    
    public List<String> getAllowedValues() {
        return allowedValues;
    }
}
