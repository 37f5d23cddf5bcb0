/*
 * Builds the Oracle statement that turns logging on or off for an existing table. The table name
 * and mode are fixed at construction. getDdlText throws a RuntimeException for any non-Oracle
 * database type. The ignore-exception flag starts false and is only stored and returned.
 */
package com.torsanor.util.database.ddl;

import com.torsanor.util.database.DatabaseType;

/**
 * Alter a table to change it to support logging or not
 */
public class AlterTableLoggingBuilder implements DdlBuilder
{
    private String tableName;
    private boolean logging;
    private boolean ignoreException;

    public AlterTableLoggingBuilder(String tableName, boolean logging)
    {
        this.ignoreException = false;
        this.tableName = tableName;
        this.logging = logging;
    }

    @Override
    public boolean strictOrder()
    {
        return false;
    }

    @Override
    public DdlType getDdlType()
    {
        return DdlType.ALTER;
    }

    @Override
    public String getDdlText(DatabaseType databaseType)
    {
        if(!databaseType.isSameDatabase(DatabaseType.ORACLE)) {
            throw new RuntimeException("Changing the logging is only supported on Oracle");
        }

        // With logging false, a table named T renders as ALTER TABLE T NOLOGGING.
        return "ALTER TABLE " + tableName + " " + (logging ? " LOGGING" : "NOLOGGING");
    }

    @Override
    public boolean getIgnoreException()
    {
        return ignoreException;
    }

    @Override
    public void setIgnoreException(boolean ignoreException)
    {
        this.ignoreException = ignoreException;
    }

}
