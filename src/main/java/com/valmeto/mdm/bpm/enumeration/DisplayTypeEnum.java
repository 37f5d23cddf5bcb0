package com.valmeto.mdm.bpm.enumeration;

/**
 * How a task type of the older adapter interface is shown; each value matches one task kind.
 */
public enum DisplayTypeEnum {
    /** A review task. */
    NORMAL,
    /** A merge task. */
    MERGE,
    /** An unmerge task. */
    UNMERGE
}
