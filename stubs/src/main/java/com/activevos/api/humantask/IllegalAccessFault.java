/*
 * Stand-in for the BPM engine's client API, which can't be had here:
 * the fault raised when the caller may not do what it asked.
 */
package com.activevos.api.humantask;

/**
 * Fault raised when the caller may not do what it asked.
 */
public class IllegalAccessFault extends Exception {

    private static final long serialVersionUID = 1L;

    private final String faultInfo;

    /**
     * Creates the fault.
     *
     * @param message the message
     * @param faultInfo the reason the engine gives
     */
    public IllegalAccessFault(String message, String faultInfo) {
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
