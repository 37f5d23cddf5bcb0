package com.quanotro.sql.builder;

/**
 * Collects the SQL text a {@link QueryBuilder} writes.
 */
public class QueryBuilderTextOutput {

    private final StringBuilder query = new StringBuilder();

    /**
     * Creates an empty output.
     */
    public QueryBuilderTextOutput() {
    }

    /**
     * Appends text.
     *
     * @param text the text
     * @return this output
     */
    public QueryBuilderTextOutput append(String text) {
        // Text is appended as is, so callers supply their own spaces and separators.
        query.append(text);
        return this;
    }

    /**
     * @return the text written so far
     */
    public String getQuery() {
        return query.toString();
    }

    @Override
    public String toString() {
        // Lets the output be logged or concatenated directly as its SQL text.
        return getQuery();
    }
}
