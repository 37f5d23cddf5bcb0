/*
 * Stand-in for the BPM engine's client API, which can't be had here:
 * the request to read one task instance.
 */
package com.activevos.api.humantask.b4p.tsst;

import java.io.Serializable;

/**
 * Request to read one task instance by its identifier.
 */
public class GetTaskInstance implements Serializable {

    private static final long serialVersionUID = 1L;

    private String identifier;

    /**
     * Creates an empty GetTaskInstance.
     */
    public GetTaskInstance() {
        super();
    }

    /**
     * Returns the identifier.
     *
     * @return the identifier
     */
    public String getIdentifier() {
        return identifier;
    }

    /**
     * Sets the identifier.
     *
     * @param identifier the identifier
     */
    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }
}
