package com.valmeto.mdm.bpm.enumeration;

/**
 * Task parameters of the older adapter interface. Beside the names shared with the newer
 * {@link com.valmeto.mdm.bpm2.enumeration.ParameterEnum} (which convert by name), it has
 * SUBJECT_AREA, in place of the business entity, and SUMMARY_ONLY.
 */
public enum ParameterEnum {
    /** Task id. */
    TASK_ID,
    /** Process id. */
    PROCESS_ID,
    /** Task type name. */
    TASK_TYPE,
    /** Title. */
    TITLE,
    /** Owner user name. */
    OWNER,
    /** Creator user name. */
    CREATOR,
    /** Priority value. */
    PRIORITY,
    /** Status. */
    STATUS,
    /** Creation date. */
    CREATE_DATE,
    /** Due date. */
    DUE_DATE,
    /** Overdue tasks only. */
    OVERDUE_ONLY,
    /** Tasks the user may be assigned. */
    CAN_BE_ASSIGNED_TO_USER,
    /** Include tasks without owner. */
    INCLUDE_UNASSIGNED,
    /** Only tasks without owner. */
    UNCLAIMED,
    /** Run the query with the administrator's view. */
    RUN_AS_ADMIN,
    /** Business entity keys of task records. */
    TASK_RECORD_ROWIDS,
    /** Hierarchy names. */
    HIERARCHIES,
    /** Position of a task within its process. */
    TASK_POSITION,
    /** Subject area UIDs, comma separated. */
    SUBJECT_AREA,
    /** Return summary records only. */
    SUMMARY_ONLY
}
