package com.valmeto.mdm.bpm2.interfaces.data;

import com.valmeto.mdm.bpm2.enumeration.ParameterEnum;
import com.valmeto.mdm.bpm2.enumeration.SortOrderEnum;

/**
 * One sort criterion of a task list: the parameter to sort on and the direction.
 */
public interface ISortCriteria {

    /**
     * Returns the parameter to sort on.
     *
     * @return the parameter
     */
    ParameterEnum getTaskParameterEnum();

    /**
     * Returns the direction.
     *
     * @return the sort order
     */
    SortOrderEnum getSortOrderEnum();
}
