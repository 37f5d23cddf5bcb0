/*
 * Stand-in for the BPM engine's client API, which can't be had here:
 * the statuses of a task, as the project names them.
 */
package com.activevos.api.humantask.wsht.htda;

/**
 * Status of a task.
 */
public enum TStatus {

    /** Created, not yet offered to owners. */
    CREATED("CREATED"),
    /** Offered to its potential owners, not claimed. */
    READY("READY"),
    /** Claimed by an owner, not started. */
    RESERVED("RESERVED"),
    /** Started by its owner. */
    IN_PROGRESS("IN_PROGRESS"),
    /** Suspended. */
    SUSPENDED("SUSPENDED"),
    /** Completed with output. */
    COMPLETED("COMPLETED"),
    /** Ended with a fault. */
    FAILED("FAILED"),
    /** Ended with an error. */
    ERROR("ERROR"),
    /** Ended because its process left it. */
    EXITED("EXITED"),
    /** No longer needed. */
    OBSOLETE("OBSOLETE");

    private final String value;

    TStatus(String value) {
        this.value = value;
    }

    /**
     * Returns the status as it is written in messages.
     *
     * @return the value
     */
    public String value() {
        return value;
    }

    /**
     * Returns the status written as the given value.
     *
     * @param value the value, e.g. IN_PROGRESS
     * @return the status
     * @throws IllegalArgumentException if no status is written so
     */
    public static TStatus fromValue(String value) {
        for (TStatus status : values()) {
            if (status.value.equals(value)) {
                return status;
            }
        }
        throw new IllegalArgumentException(value);
    }
}
