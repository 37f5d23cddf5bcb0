/*
 * Stand-in for the BPM engine's client API, which can't be had here:
 * the data of the process activity that created a task. Only the parts the project reads are present.
 */
package com.activevos.api.humantask.b4p.trt;

import java.io.Serializable;

/**
 * Data of the process activity that created a task.
 */
public class TPeopleActivityData implements Serializable {

    private static final long serialVersionUID = 1L;

    private long processId;

    /**
     * Creates an empty TPeopleActivityData.
     */
    public TPeopleActivityData() {
        super();
    }

    /**
     * Returns the process id.
     *
     * @return the process id
     */
    public long getProcessId() {
        return processId;
    }

    /**
     * Sets the process id.
     *
     * @param processId the process id
     */
    public void setProcessId(long processId) {
        this.processId = processId;
    }
}
