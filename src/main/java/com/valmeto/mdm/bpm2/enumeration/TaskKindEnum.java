package com.valmeto.mdm.bpm2.enumeration;

/**
 * Kind of a task type: what the task does with its records.
 */
public enum TaskKindEnum {
    /** Review of changed records. */
    REVIEW,
    /** Merge of matched records. */
    MERGE,
    /** Unmerge of a merged record. */
    UNMERGE,
    /** Review of hierarchy changes. */
    HIERARCHIES
}
