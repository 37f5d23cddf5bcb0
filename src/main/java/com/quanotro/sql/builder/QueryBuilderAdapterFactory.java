package com.quanotro.sql.builder;

import com.torsanor.util.database.DatabaseType;

/**
 * Picks the {@link QueryBuilderAdapter} for a database type.
 */
public final class QueryBuilderAdapterFactory {

    private QueryBuilderAdapterFactory() {
    }

    /**
     * Creates the adapter for Oracle, DB2 or SQL Server, or the default adapter for a null or other
     * database type.
     *
     * @param databaseType the database type, or null
     * @return a new adapter
     */
    public static QueryBuilderAdapter createQueryBuilderAdapter(DatabaseType databaseType) {
        // A null type gets the default adapter rather than failing.
        if (databaseType == null) {
            return new DefaultQueryBuilderAdapter();
        }
        // The first matching database wins, so keep each type in a single branch.
        if (databaseType.isSameDatabase(DatabaseType.ORACLE)) {
            return new OracleQueryBuilderAdapter();
        }
        if (databaseType.isSameDatabase(DatabaseType.DB2)) {
            return new Db2QueryBuilderAdapter();
        }
        if (databaseType.isSameDatabase(DatabaseType.SQLSERVER)) {
            return new SqlServerQueryBuilderAdapter();
        }
        // Any other database falls back to standard "||" concatenation.
        return new DefaultQueryBuilderAdapter();
    }
}
