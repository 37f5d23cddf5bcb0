/*
 * Converts a list of bpm2 task filters into old TaskFilter objects, one per input in order, and
 * then always appends a SUMMARY_ONLY filter set to true. Filter values are converted with the ORS
 * id and the new parameter, and parameters through the replaceable ParameterConversionUtils.
 */
package com.valmeto.mdm.bpm2.be.wrapper;

import com.valmeto.mdm.bpm2.interfaces.data.ITaskFilter;

import java.util.ArrayList;
import java.util.List;

/**
 * Functionality related to the Collaborative Data Director task filter criterias (ComposeHelper).
 */
class TaskFilterUtils {
    /*
     * Wrapped implementations 
     */

    private ParameterConversionUtils parameterConversionUtils = new ParameterConversionUtils();

    /**
     * Replaces the default helper; later calls to createOldFilters convert values and parameters
     * through it.
     */
    void setParameterConversionUtils(ParameterConversionUtils parameterConversionUtils) {
        this.parameterConversionUtils = parameterConversionUtils;
    }

    /* 
     * ComposeHelper
     */

    List<com.valmeto.mdm.bpm.interfaces.data.ITaskFilter> createOldFilters(
            String orsId, List<ITaskFilter> newFilters) throws UnsupportedFeatureException {
        // Sized to the input, though the extra summary filter makes the final list one longer; the
        // input must not be null.
        List<com.valmeto.mdm.bpm.interfaces.data.ITaskFilter> oldFilters
                = new ArrayList<com.valmeto.mdm.bpm.interfaces.data.ITaskFilter>(newFilters.size());

        for (ITaskFilter newFilter : newFilters) {
            com.valmeto.mdm.bpm2.enumeration.ParameterEnum newParameter = newFilter.getTaskParameterEnum();
            com.valmeto.mdm.bpm.data.TaskFilter oldFilter = new com.valmeto.mdm.bpm.data.TaskFilter();
            // The value is converted with the new parameter before the parameter itself is mapped,
            // because the value conversion needs the new enum and the ORS id.
            oldFilter.setTaskFilterValue(parameterConversionUtils.getOldParameterValue(orsId, newParameter, newFilter.getTaskFilterValue()));
            oldFilter.setTaskParameterEnum(parameterConversionUtils.getOldParameter(newParameter));
            oldFilters.add(
                    oldFilter);
        }
        // Create summary filter
        oldFilters.add(new com.valmeto.mdm.bpm.data.TaskFilter(
                com.valmeto.mdm.bpm.enumeration.ParameterEnum.SUMMARY_ONLY,
                Boolean.valueOf(true)
        ));

        return oldFilters;
    }
}
