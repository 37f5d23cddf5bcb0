package com.quanotro.mrm.workflow;

/**
 * Status of a task of the hub's own workflow, stored by name in the task tables (for example
 * TaskStatusEnum.OBSOLETE is written as "OBSOLETE").
 */
public enum TaskStatusEnum {

    /** The task waits to be worked on. */
    OPEN,

    /** The task has been finished. */
    CLOSED,

    /** The task no longer applies, e.g. because its records were merged away. */
    OBSOLETE,

    /** Filter value only: matches every status, so no status condition is applied. */
    ANY
}
