/*
 * Collects, for each business entity field, the first default value that applies to the current
 * roles together with the field that backs it. Both maps are keyed by the original field name and
 * are filled together, so every name in the default-value map also has a backing-field entry.
 * Callers iterate the names with defaults, then look up each name's value and backing field.
 */
package com.valmeto.mdm.cs.steps;

import com.valmeto.mdm.cs.server.invoker.StepContext;
import com.valmeto.mdm.cs.util.DefaultValuesUtil;
import com.quanotro.mrm.repository.beans.schema.BEField;
import com.quanotro.mrm.repository.beans.schema.COField;
import com.quanotro.mrm.repository.beans.schema.COLookupField;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.ViewField;
import com.quanotro.mrm.repository.util.ViewTransformUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

class DefaultValueCollector {
    private final StepContext stepContext;
    private final MrmRepository mrmRepository;
    private final Map<String, String> fieldNameToDefaultValueMap = new HashMap<>();
    private final Map<String, BEField> fieldNameToCoFieldMap = new HashMap<>();

    DefaultValueCollector(StepContext stepContext) {
        this.stepContext = stepContext;
        this.mrmRepository = stepContext.getMrmRepository();
    }

    /**
     * The backing field is resolved before the empty check, so an unsupported field type throws
     * even when it has no defaults. Only the first default is kept, and adding a field with the
     * same name again overwrites the earlier entry.
     */
    void add(BEField originalField) {
        List<String> defaultValues = DefaultValuesUtil.getBEFieldDefaultValuesForRoles(stepContext, originalField);
        BEField backingCoField = identifyBackingCoField(originalField);

        String originalFieldName = originalField.getName();
        if (!defaultValues.isEmpty()) {
            fieldNameToDefaultValueMap.put(originalFieldName, defaultValues.iterator().next());
            fieldNameToCoFieldMap.put(originalFieldName, backingCoField);
        }
    }

    /**
     * CO fields and lookup fields are their own backing field, view fields are mapped through
     * ViewTransformUtil, and any other type is rejected with IllegalArgumentException.
     */
    private BEField identifyBackingCoField(BEField originalField) {
        if (originalField instanceof COField) {
            return originalField;
        } else if (originalField instanceof COLookupField) {
            return originalField;
        } else if (originalField instanceof ViewField) {
            return ViewTransformUtil.findBEFieldForViewField(mrmRepository, (ViewField)originalField);
        } else {
            throw new IllegalArgumentException("originalField");
        }
    }

    /**
     * Returns the HashMap's live key-set view rather than a copy.
     */
    Set<String> getFieldNamesWithDefaultValues() {
        return fieldNameToDefaultValueMap.keySet();
    }

    BEField getCoField(String fieldName) {
        return fieldNameToCoFieldMap.get(fieldName);
    }

    String getDefaultValue(String fieldName) {
        return fieldNameToDefaultValueMap.get(fieldName);
    }
}
