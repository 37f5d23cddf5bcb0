package com.quanotro.sql.builder;

/**
 * Writes standard SQL, concatenating strings with "||". Used for databases with no adapter of
 * their own.
 */
public class DefaultQueryBuilderAdapter extends QueryBuilderAdapter {

    /**
     * Creates the adapter.
     */
    public DefaultQueryBuilderAdapter() {
        // The factory also uses this adapter for a null or unknown database type.
        super("||");
    }

    /**
     * Lets a subclass set its own concatenation operator.
     *
     * @param concatenationOperator the operator
     */
    protected DefaultQueryBuilderAdapter(String concatenationOperator) {
        // Db2, Oracle and SQL Server adapters pass their operator through here.
        super(concatenationOperator);
    }
}
