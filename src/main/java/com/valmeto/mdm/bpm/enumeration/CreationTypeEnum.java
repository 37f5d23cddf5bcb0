package com.valmeto.mdm.bpm.enumeration;

/**
 * How the workflow engine creates a task of a type, which decides the task kind.
 */
public enum CreationTypeEnum {
    /** Created for new or changed records. */
    CREATE,
    /** Created for matched records to merge. */
    MERGE,
    /** Created for a merged record to unmerge. */
    UNMERGE,
    /** Created for hierarchy changes. */
    HIERARCHIES,
    /** Created without a specific purpose. */
    NONE
}
