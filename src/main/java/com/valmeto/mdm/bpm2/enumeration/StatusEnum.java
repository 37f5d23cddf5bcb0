package com.valmeto.mdm.bpm2.enumeration;

/**
 * Status of a task. OPEN, CLOSED and OBSOLETE group the engine states; the other values name one
 * engine state each, and ANY stands for every state in a filter.
 */
public enum StatusEnum {
    /** A task that still waits for work. */
    OPEN,
    /** A finished, failed or suspended task. */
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
