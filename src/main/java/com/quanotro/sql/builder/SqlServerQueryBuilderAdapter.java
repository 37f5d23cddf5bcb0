package com.quanotro.sql.builder;

/**
 * Writes SQL for SQL Server, concatenating strings with "+".
 */
public class SqlServerQueryBuilderAdapter extends DefaultQueryBuilderAdapter {

    /**
     * Creates the adapter.
     */
    public SqlServerQueryBuilderAdapter() {
        // SQL Server concatenates with "+", so concatenations are written "A + B".
        super("+");
    }
}
