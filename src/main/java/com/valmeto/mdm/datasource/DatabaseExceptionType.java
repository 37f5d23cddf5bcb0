package com.valmeto.mdm.datasource;

/**
 * Indicates types of database exceptions we have to handle in our application
 */
public enum DatabaseExceptionType
{
    INDEX_DOES_NOT_EXIST,

    INDEX_ALREADY_EXISTS,

    ENABLE_CONSTRAINT_DOES_NOT_EXIST,

    CONSTRAINT_CANNOT_DISABLE,

    /**
     * Kept separate from TABLE_DOES_NOT_EXIST_BUT_VIEW_MAY_EXIST even where both map to the same
     * error code, so callers can tell the two cases apart.
     */
    TABLE_OR_VIEW_DOES_NOT_EXIST,

    RESOURCE_BUSY_WITH_NOWAIT,

    TABLE_DOES_NOT_EXIST_BUT_VIEW_MAY_EXIST,

    RESOURCE_BUSY_WITH_WAIT,

    DROP_CONSTRAINT_DOES_NOT_EXIST
}
