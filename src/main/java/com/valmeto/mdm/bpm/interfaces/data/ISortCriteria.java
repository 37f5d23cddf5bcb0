package com.valmeto.mdm.bpm.interfaces.data;

import com.valmeto.mdm.bpm.enumeration.ParameterEnum;
import com.valmeto.mdm.bpm.enumeration.SortOrderEnum;

/**
 * A sort criterion of a task list in the older BPM adapter interface.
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
