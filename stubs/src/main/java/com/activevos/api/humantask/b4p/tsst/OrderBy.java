/*
 * Stand-in for the BPM engine's client API, which can't be had here:
 * the sort order of a task list request. The project only passes an empty one, so it holds nothing.
 */
package com.activevos.api.humantask.b4p.tsst;

import java.io.Serializable;

/**
 * Sort order of a task list request; an empty one leaves the engine's default order.
 */
public class OrderBy implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Creates an empty OrderBy.
     */
    public OrderBy() {
        super();
    }
}
