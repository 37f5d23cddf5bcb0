package com.quanotro.mrm.workflow.activevos2;

import java.io.Serializable;

/**
 * Type of a task sent to the BPM engine when a task process is started.
 */
public class TaskType implements Serializable {

    private static final long serialVersionUID = 1L;

    /** Name of the task type. */
    private String name;

    /**
     * Creates an empty TaskType.
     */
    public TaskType() {
    }

    /**
     * @return the name of the task type
     */
    public String getName() {
        // Null until set; this is the only value the type carries, unlike AvosTaskType, which also
        // holds display and enum data.
        return name;
    }

    /**
     * @param name the name of the task type
     */
    public void setName(String name) {
        this.name = name;
    }
}
