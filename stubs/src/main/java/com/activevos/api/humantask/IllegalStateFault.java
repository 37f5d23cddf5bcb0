/*
 * Stand-in for the BPM engine's client API, which can't be had here:
 * the fault raised when a task is not in a state that allows the call.
 */
package com.activevos.api.humantask;

import java.io.Serializable;

/**
 * Fault raised when a task is not in a state that allows the call.
 */
public class IllegalStateFault extends Exception {

    private static final long serialVersionUID = 1L;

    private final StateInfo faultInfo;

    /**
     * Creates the fault.
     *
     * @param message the message
     * @param faultInfo why the call is not allowed
     */
    public IllegalStateFault(String message, StateInfo faultInfo) {
        super(message);
        this.faultInfo = faultInfo;
    }

    /**
     * Returns the detail of the fault.
     *
     * @return why the call is not allowed
     */
    public StateInfo getFaultInfo() {
        return faultInfo;
    }

    /**
     * Detail of an illegal state fault.
     */
    public static class StateInfo implements Serializable {

        private static final long serialVersionUID = 1L;

        private String message;

        /**
         * Creates an empty detail.
         */
        public StateInfo() {
            super();
        }

        /**
         * Creates a detail.
         *
         * @param message why the call is not allowed
         */
        public StateInfo(String message) {
            this.message = message;
        }

        /**
         * Returns why the call is not allowed.
         *
         * @return the message
         */
        public String getMessage() {
            return message;
        }

        /**
         * Sets why the call is not allowed.
         *
         * @param message the message
         */
        public void setMessage(String message) {
            this.message = message;
        }
    }
}
