package com.valmeto.mdm.bpm.enumeration;

/**
 * Status of a task in the older adapter interface; the names are those of the newer
 * {@link com.valmeto.mdm.bpm2.enumeration.StatusEnum}, so values convert by name.
 */
public enum StatusEnum {
    /** A task that still waits for work. */
    OPEN,
    /** A finished task. */
    CLOSED,
    /** A task that no longer applies. */
    OBSOLETE,
    /** Any status, used in filters. */
    ANY,
    /** Ready to be claimed. */
    READY,
    /** Claimed and started. */
    IN_PROGRESS,
    /** Claimed, not yet started. */
    RESERVED,
    /** Ended with an error. */
    ERROR,
    /** Completed. */
    COMPLETED,
    /** Failed. */
    FAILED,
    /** Exited. */
    EXITED,
    /** Suspended. */
    SUSPENDED,
    /** Created, not yet ready. */
    CREATED
}
