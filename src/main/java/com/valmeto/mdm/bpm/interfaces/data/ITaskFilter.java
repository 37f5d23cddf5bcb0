package com.valmeto.mdm.bpm.interfaces.data;

import com.valmeto.mdm.bpm.enumeration.ParameterEnum;

/**
 * A condition of a task query in the older BPM adapter interface.
 */
public interface ITaskFilter {

    /**
     * Returns the parameter filtered on.
     *
     * @return the parameter
     */
    ParameterEnum getTaskParameterEnum();

    /**
     * Returns the value the parameter must have.
     *
     * @return the value
     */
    Object getTaskFilterValue();
}
