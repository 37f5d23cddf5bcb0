/*
 * Stand-in for the BPM engine's client API, which can't be had here:
 * the fault raised when an argument of the call is wrong, e.g. no task has the given identifier.
 */
package com.activevos.api.humantask;

/**
 * Fault raised when an argument of the call is wrong, e.g. no task has the given identifier.
 */
public class IllegalArgumentFault extends Exception {

    private static final long serialVersionUID = 1L;

    private final String faultInfo;

    /**
     * Creates the fault.
     *
     * @param message the message
     * @param faultInfo the reason the engine gives
     */
    public IllegalArgumentFault(String message, String faultInfo) {
        super(message);
        this.faultInfo = faultInfo;
    }

    /**
     * Returns the detail of the fault.
     *
     * @return the reason the engine gives
     */
    public String getFaultInfo() {
        return faultInfo;
    }
}
