package com.quanotro.mrm.workflow.activevos2;

import java.io.Serializable;

/**
 * Output of a task of the BPM engine: the task as the user left it.
 */
public class ProcessTaskResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    /** The task. */
    private AvosTask avosTask;
    /** Name of the action the user took on the task, or null while none is taken. */
    private String actionName;

    /**
     * Creates an empty ProcessTaskResponse.
     */
    public ProcessTaskResponse() {
    }

    /**
     * @return the task
     */
    public AvosTask getAvosTask() {
        return avosTask;
    }

    /**
     * @param avosTask the task
     */
    public void setAvosTask(AvosTask avosTask) {
        // The task is stored as a reference, not a copy, and is null until set.
        this.avosTask = avosTask;
    }

    /**
     * @return the name of the action the user took on the task, or null while none is taken
     */
    public String getActionName() {
        return actionName;
    }

    /**
     * @param actionName the name of the action the user took on the task
     */
    public void setActionName(String actionName) {
        // Passing null puts the response back in the state where no action is taken.
        this.actionName = actionName;
    }
}
