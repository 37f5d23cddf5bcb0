/*
 * Stand-in for the BPM engine's client API, which can't be had here:
 * the authorization request. The project only sends an empty one, so it holds nothing.
 */
package com.activevos.api.humantask.b4p.tsst;

import java.io.Serializable;

/**
 * Authorization request; an empty one asks only whether the caller may use the service.
 */
public class TAuthorizationType implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Creates an empty TAuthorizationType.
     */
    public TAuthorizationType() {
        super();
    }
}
