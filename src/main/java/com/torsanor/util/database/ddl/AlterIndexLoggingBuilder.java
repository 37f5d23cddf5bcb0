/*
 * Builds the Oracle statement that switches an existing index between logging and no-logging
 * modes. The constructor fixes the index name and the mode, and getDdlText renders them only for
 * an Oracle database type. Any other type raises an exception. The ignore-exception flag starts
 * false and is only stored and returned here.
 */
package com.torsanor.util.database.ddl;

import com.torsanor.util.database.DatabaseType;

/**
 * Alter an index to change it to support logging or not
 */
public class AlterIndexLoggingBuilder implements DdlBuilder
{
    private String indexName;
    private boolean logging;
    private boolean ignoreException;

    public AlterIndexLoggingBuilder(String indexName, boolean logging)
    {
        this.ignoreException = false;
        this.indexName = indexName;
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
        if (!databaseType.isSameDatabase(DatabaseType.ORACLE)) {
            throw new UnsupportedOperationException("Changing the logging is only supported on Oracle");
        }

        // With logging false, an index named IX renders as ALTER INDEX IX NOLOGGING.
        return "ALTER INDEX " + indexName + " " + (logging ? " LOGGING" : "NOLOGGING");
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
