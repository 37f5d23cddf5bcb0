/*
 * Holds one task-query condition as a mutable parameter/value pair that is never validated; the
 * default getTaskIdByProcessId builds two of them, for PROCESS_ID and STATUS, before calling
 * getTasks.
 */
package com.valmeto.mdm.bpm2.data;

import com.valmeto.mdm.bpm2.enumeration.ParameterEnum;
import com.valmeto.mdm.bpm2.interfaces.data.ITaskFilter;

/**
 * A condition of a task query.
 */
public class TaskFilter implements ITaskFilter {

    /**
     * Stays null until the setter runs, since the constructor sets nothing.
     */
    private ParameterEnum taskParameterEnum;
    /**
     * Typed as Object because its type follows the parameter, e.g. a status name for STATUS or a
     * DatePeriod for DUE_DATE.
     */
    private Object taskFilterValue;

    /**
     * Creates an empty filter; parameter and value are set afterwards.
     */
    public TaskFilter() {
    }

    @Override
    public ParameterEnum getTaskParameterEnum() {
        return taskParameterEnum;
    }

    @Override
    public void setTaskParameterEnum(ParameterEnum taskParameterEnum) {
        this.taskParameterEnum = taskParameterEnum;
    }

    @Override
    public Object getTaskFilterValue() {
        return taskFilterValue;
    }

    @Override
    public void setTaskFilterValue(Object taskFilterValue) {
        this.taskFilterValue = taskFilterValue;
    }
}
