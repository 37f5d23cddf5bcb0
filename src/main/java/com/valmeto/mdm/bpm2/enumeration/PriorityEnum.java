package com.valmeto.mdm.bpm2.enumeration;

/**
 * Priority of a task; the names are those of {@link com.quanotro.mrm.workflow.TaskPriority}.
 */
public enum PriorityEnum {
    /** High priority. */
    HIGH,
    /** Normal priority, the default. */
    NORMAL,
    /** Low priority. */
    LOW,
    /** Any priority, used in filters. */
    ANY
}
