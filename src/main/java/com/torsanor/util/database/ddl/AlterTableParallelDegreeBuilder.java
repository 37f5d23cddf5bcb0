/*
 * Builds the Oracle statement that sets a table's parallel degree. The table name and degree are
 * fixed at construction. getDdlText throws a RuntimeException for any non-Oracle database type.
 * The ignore-exception flag starts false and is only stored and returned.
 */
package com.torsanor.util.database.ddl;

import com.torsanor.util.database.DatabaseType;

/**
 * Alter a table to use a new parallel degree
 */
public class AlterTableParallelDegreeBuilder implements DdlBuilder
{
    private String tableName;
    private int parallelDegree;
    private boolean ignoreException;

    public AlterTableParallelDegreeBuilder(String tableName, int parallelDegree)
    {
        this.ignoreException = false;
        this.tableName = tableName;
        this.parallelDegree = parallelDegree;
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
            throw new RuntimeException("Changing the parallel degree is only supported on Oracle");
        }

        // The degree is written as given with no range check, so 8 yields PARALLEL (DEGREE 8) and
        // 0 yields PARALLEL (DEGREE 0).
        return "ALTER TABLE " + tableName + " PARALLEL (DEGREE " + parallelDegree + ")";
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
