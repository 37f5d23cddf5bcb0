package com.quanotro.sql.builder;

/**
 * The database-specific part of writing a statement as SQL, used by {@link QueryBuilder}. Each
 * database has its subclass; {@link QueryBuilderAdapterFactory} picks the one for a database type.
 */
public abstract class QueryBuilderAdapter {

    private final String concatenationOperator;

    /**
     * @param concatenationOperator the database's string concatenation operator, e.g. "||"
     */
    protected QueryBuilderAdapter(String concatenationOperator) {
        // Stored as given; QueryBuilder puts one space on each side of it.
        this.concatenationOperator = concatenationOperator;
    }

    /**
     * @return the string concatenation operator, e.g. "||" or "+"
     */
    public String getConcatOperator() {
        return concatenationOperator;
    }
}
