/*
 * Converts a list of bpm2 sort criteria into the older bpm SortCriteria objects, one per input
 * entry and in the same order. Each entry's task parameter is mapped through the replaceable
 * ParameterConversionUtils, and its sort order is passed to EnumUtils.copy with the old
 * SortOrderEnum class. Any UnsupportedFeatureException from the conversion stops the whole list.
 */
package com.valmeto.mdm.bpm2.be.wrapper;

import com.valmeto.mdm.bpm2.interfaces.data.ISortCriteria;

import java.util.ArrayList;
import java.util.List;

/**
 * Functionality related to the Collaborative Data Director task sort criteria (ComposeSortCriteriaHelper).
 */
class SortCriteriaUtils {
    /*
     * Wrapped implementations
     */

    private ParameterConversionUtils parameterConversionUtils = new ParameterConversionUtils();

    /**
     * Replaces the helper created at construction, so later calls to createOldSortCriteriaList map
     * parameters through the given instance.
     */
    void setParameterConversionUtils(ParameterConversionUtils parameterConversionUtils) {
        this.parameterConversionUtils = parameterConversionUtils;
    }

    /*
     * ComposeHelper
     */

    List<com.valmeto.mdm.bpm.interfaces.data.ISortCriteria> createOldSortCriteriaList(
            List<ISortCriteria> newSortCriteriaList) throws UnsupportedFeatureException {
        // Sized to the input, so the input list must not be null; an empty input yields an empty
        // list.
        List<com.valmeto.mdm.bpm.interfaces.data.ISortCriteria> oldSortCriteriaList
                = new ArrayList<com.valmeto.mdm.bpm.interfaces.data.ISortCriteria>(newSortCriteriaList.size());

        for (ISortCriteria newSortCriteria : newSortCriteriaList) {
            // The first failing parameter conversion throws out of the loop and no partial list is
            // returned.
            oldSortCriteriaList.add(
                    new com.valmeto.mdm.bpm.data.SortCriteria(
                            parameterConversionUtils.getOldParameter(newSortCriteria.getTaskParameterEnum()),
                            EnumUtils.copy(com.valmeto.mdm.bpm.enumeration.SortOrderEnum.class,
                                    newSortCriteria.getSortOrderEnum())));
        }

        return oldSortCriteriaList;
    }
}
