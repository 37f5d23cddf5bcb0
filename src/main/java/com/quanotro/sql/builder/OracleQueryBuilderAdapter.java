package com.quanotro.sql.builder;

/**
 * Writes SQL for Oracle, concatenating strings with "||".
 */
public class OracleQueryBuilderAdapter extends DefaultQueryBuilderAdapter {

    /**
     * Creates the adapter.
     */
    public OracleQueryBuilderAdapter() {
        // Same operator as the default adapter; only the database differs.
        super("||");
    }
}
