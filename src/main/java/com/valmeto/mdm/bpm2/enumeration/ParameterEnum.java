package com.valmeto.mdm.bpm2.enumeration;

/**
 * Task parameters that task filters and sort criteria name. Sort fields given in camel case map
 * to these names, e.g. "dueDate" to DUE_DATE.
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
    /** Priority name. */
    PRIORITY,
    /** Status name, or a list of names. */
    STATUS,
    /** Creation date, a DatePeriod in filters. */
    CREATE_DATE,
    /** Due date, a DatePeriod in filters. */
    DUE_DATE,
    /** "1" for overdue tasks only. */
    OVERDUE_ONLY,
    /** Tasks the user may be assigned. */
    CAN_BE_ASSIGNED_TO_USER,
    /** Include tasks without owner. */
    INCLUDE_UNASSIGNED,
    /** Only tasks without owner. */
    UNCLAIMED,
    /** Run the query with the administrator's view. */
    RUN_AS_ADMIN,
    /** Business entity names, comma separated. */
    BUSINESS_ENTITY,
    /** Row id of a task record. */
    TASK_RECORD_KEY,
    /** Business entity keys of task records. */
    TASK_RECORD_ROWIDS,
    /** Hierarchy names, comma separated. */
    HIERARCHIES,
    /** Position of a task within its process. */
    TASK_POSITION
}
