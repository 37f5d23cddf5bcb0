/*
 * Builds the Oracle statement that changes the parallel degree of an existing index. The name and
 * degree are fixed at construction. getDdlText rejects any non-Oracle database type with an
 * UnsupportedOperationException. The ignore-exception flag starts false and is only stored for
 * callers.
 */
package com.torsanor.util.database.ddl;

import com.torsanor.util.database.DatabaseType;

/**
 * Alter a index to use a new parallel degree
 */
public class AlterIndexParallelDegreeBuilder implements DdlBuilder
{
    private String indexName;
    private int parallelDegree;
    private boolean ignoreException;

    public AlterIndexParallelDegreeBuilder(String indexName, int parallelDegree)
    {
        this.ignoreException = false;
        this.indexName = indexName;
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
        if (!databaseType.isSameDatabase(DatabaseType.ORACLE)) {
            throw new UnsupportedOperationException("Changing the parallel degree is only supported on Oracle");
        }

        // A degree of zero or below turns parallelism off: 0 or -1 yields NOPARALLEL, while 4
        // yields PARALLEL (DEGREE 4).
        return "ALTER INDEX " + indexName + (parallelDegree <= 0 ? " NOPARALLEL" : " PARALLEL (DEGREE " + parallelDegree + ")");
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
