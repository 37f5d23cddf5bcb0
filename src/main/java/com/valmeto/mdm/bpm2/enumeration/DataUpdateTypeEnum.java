package com.valmeto.mdm.bpm2.enumeration;

/**
 * Which records a task type may change: the active records, the pending ones, or none.
 */
public enum DataUpdateTypeEnum {
    /** Changes active records. */
    ACTIVE,
    /** Changes pending records. */
    PENDING,
    /** Changes no records. */
    NONE
}
