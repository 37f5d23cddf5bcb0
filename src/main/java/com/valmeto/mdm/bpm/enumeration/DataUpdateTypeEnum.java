package com.valmeto.mdm.bpm.enumeration;

/**
 * Which records a task type of the older adapter interface may change.
 */
public enum DataUpdateTypeEnum {
    /** Changes active records. */
    ACTIVE,
    /** Changes pending records. */
    PENDING,
    /** Changes no records. */
    NONE
}
