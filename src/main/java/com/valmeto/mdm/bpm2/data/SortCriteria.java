package com.valmeto.mdm.bpm2.data;

import com.valmeto.mdm.bpm2.enumeration.ParameterEnum;
import com.valmeto.mdm.bpm2.enumeration.SortOrderEnum;
import com.valmeto.mdm.bpm2.interfaces.data.ISortCriteria;

/**
 * A sort criterion of a task list.
 */
public class SortCriteria implements ISortCriteria {

    private final ParameterEnum taskParameterEnum;
    private final SortOrderEnum sortOrderEnum;

    /**
     * Creates the criterion.
     *
     * @param taskParameterEnum the parameter to sort on
     * @param sortOrderEnum the direction
     */
    public SortCriteria(ParameterEnum taskParameterEnum, SortOrderEnum sortOrderEnum) {
        // Neither value is checked for null; whatever is passed here is what readers of the
        // criterion get.
        this.taskParameterEnum = taskParameterEnum;
        this.sortOrderEnum = sortOrderEnum;
    }

    @Override
    public ParameterEnum getTaskParameterEnum() {
        return taskParameterEnum;
    }

    @Override
    public SortOrderEnum getSortOrderEnum() {
        return sortOrderEnum;
    }
}
