package com.valmeto.mdm.bpm2.interfaces.data;

import com.valmeto.mdm.bpm2.enumeration.ParameterEnum;

/**
 * One condition of a task query: a parameter and the value it must have.
 */
public interface ITaskFilter {

    /**
     * Returns the parameter filtered on.
     *
     * @return the parameter
     */
    ParameterEnum getTaskParameterEnum();

    /**
     * Sets the parameter filtered on.
     *
     * @param taskParameterEnum the parameter
     */
    void setTaskParameterEnum(ParameterEnum taskParameterEnum);

    /**
     * Returns the value; its type depends on the parameter (see {@link ParameterEnum}).
     *
     * @return the value
     */
    Object getTaskFilterValue();

    /**
     * Sets the value.
     *
     * @param taskFilterValue the value
     */
    void setTaskFilterValue(Object taskFilterValue);
}
