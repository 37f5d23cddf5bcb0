/*
 * Stand-in for the BPM engine's client API, which can't be had here:
 * the answer to a request for a list of tasks.
 */
package com.activevos.api.humantask.wsht.htdt;

import com.activevos.api.humantask.wsht.htda.TTaskAbstract;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Answer to a request for a list of tasks.
 */
public class GetMyTasksResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<TTaskAbstract> taskAbstract;

    /**
     * Creates an empty GetMyTasksResponse.
     */
    public GetMyTasksResponse() {
        super();
    }

    /**
     * Returns the live list of task summaries; changes to it change this object.
     *
     * @return the task summaries, never null
     */
    public List<TTaskAbstract> getTaskAbstract() {
        if (taskAbstract == null) {
            taskAbstract = new ArrayList<TTaskAbstract>();
        }
        return taskAbstract;
    }
}
