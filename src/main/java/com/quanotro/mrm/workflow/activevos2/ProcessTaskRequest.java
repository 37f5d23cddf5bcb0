package com.quanotro.mrm.workflow.activevos2;

import java.io.Serializable;

/**
 * Input of a task of the BPM engine: the task as it was handed to the user.
 */
public class ProcessTaskRequest implements Serializable {

    private static final long serialVersionUID = 1L;

    /** The task. */
    private AvosTask avosTask;

    /**
     * Creates an empty ProcessTaskRequest.
     */
    public ProcessTaskRequest() {
    }

    /**
     * @return the task
     */
    public AvosTask getAvosTask() {
        // Null until setAvosTask is called; the reference is stored and returned without a copy.
        return avosTask;
    }

    /**
     * @param avosTask the task
     */
    public void setAvosTask(AvosTask avosTask) {
        this.avosTask = avosTask;
    }
}
