package com.valmeto.mdm.bpm.data;

import com.valmeto.mdm.bpm.enumeration.ParameterEnum;
import com.valmeto.mdm.bpm.interfaces.data.ITaskFilter;

/**
 * A condition of a task query in the older BPM adapter interface.
 */
public class TaskFilter implements ITaskFilter {

    /**
     * The filter is mutable, and either field may stay null when the no-argument constructor is
     * used. The value is an Object because its type depends on the parameter, e.g. a date for
     * CREATE_DATE.
     */
    private ParameterEnum taskParameterEnum;
    private Object taskFilterValue;

    /**
     * Creates an empty filter.
     */
    public TaskFilter() {
    }

    /**
     * Creates a filter.
     *
     * @param taskParameterEnum the parameter
     * @param taskFilterValue the value
     */
    public TaskFilter(ParameterEnum taskParameterEnum, Object taskFilterValue) {
        this.taskParameterEnum = taskParameterEnum;
        this.taskFilterValue = taskFilterValue;
    }

    @Override
    public ParameterEnum getTaskParameterEnum() {
        return taskParameterEnum;
    }

    /**
     * Sets the parameter.
     *
     * @param taskParameterEnum the parameter
     */
    public void setTaskParameterEnum(ParameterEnum taskParameterEnum) {
        this.taskParameterEnum = taskParameterEnum;
    }

    @Override
    public Object getTaskFilterValue() {
        return taskFilterValue;
    }

    /**
     * Sets the value.
     *
     * @param taskFilterValue the value
     */
    public void setTaskFilterValue(Object taskFilterValue) {
        this.taskFilterValue = taskFilterValue;
    }
}
