/*
 * Stand-in for the BPM engine's client API, which can't be had here:
 * the details of a task. Only the parts the project reads are present.
 */
package com.activevos.api.humantask.wsht.htda;

import java.util.ArrayList;
import java.util.List;

/**
 * Details of a task: its summary plus further content, such as the task's property values.
 */
public class TTask extends TTaskAbstract {

    private static final long serialVersionUID = 1L;

    private List<Object> any;

    /**
     * Creates an empty TTask.
     */
    public TTask() {
        super();
    }

    /**
     * Returns the live list of further content, PropertyValues objects or XML elements; changes to it
     * change this object.
     *
     * @return the further content, never null
     */
    public List<Object> getAny() {
        if (any == null) {
            any = new ArrayList<Object>();
        }
        return any;
    }
}
