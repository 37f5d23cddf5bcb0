package com.quanotro.sql.builder;

/**
 * Writes SQL for DB2, concatenating strings with "||".
 */
public class Db2QueryBuilderAdapter extends DefaultQueryBuilderAdapter {

    /**
     * Creates the adapter.
     */
    public Db2QueryBuilderAdapter() {
        // Same operator as the default adapter; only the database differs.
        super("||");
    }
}
