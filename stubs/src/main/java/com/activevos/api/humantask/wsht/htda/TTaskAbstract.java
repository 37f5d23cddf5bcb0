/*
 * Stand-in for the BPM engine's client API, which can't be had here:
 * the summary of a task in a task list. Only the parts the project reads are present.
 */
package com.activevos.api.humantask.wsht.htda;

import java.io.Serializable;

/**
 * Summary of a task in a task list: its id and status.
 */
public class TTaskAbstract implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private TStatus status;

    /**
     * Creates an empty TTaskAbstract.
     */
    public TTaskAbstract() {
        super();
    }

    /**
     * Returns the id.
     *
     * @return the id
     */
    public String getId() {
        return id;
    }

    /**
     * Sets the id.
     *
     * @param id the id
     */
    public void setId(String id) {
        this.id = id;
    }

    /**
     * Returns the status.
     *
     * @return the status
     */
    public TStatus getStatus() {
        return status;
    }

    /**
     * Sets the status.
     *
     * @param status the status
     */
    public void setStatus(TStatus status) {
        this.status = status;
    }
}
