package com.valmeto.search;

/**
 * A query text to search in one field, e.g. "smith" in "lastName". A fuzzy query also finds
 * words that differ slightly from its terms.
 */
public class FieldedQuery {

    private final String field;
    private final String query;
    /**
     * This is not final, unlike field and query, so a query can be made fuzzy after construction.
     * It starts false.
     */
    private boolean fuzzy;

    /**
     * Creates the query.
     *
     * @param field the field path, child entity fields as "Child.field"
     * @param query the query text, in query string syntax
     */
    public FieldedQuery(String field, String query) {
        // Neither value is checked or parsed here. The query text keeps its query string syntax
        // exactly as given.
        this.field = field;
        this.query = query;
    }

    /**
     * Returns the field path.
     *
     * @return the field
     */
    public String getField() {
        return field;
    }

    /**
     * Returns the query text.
     *
     * @return the query
     */
    public String getQuery() {
        return query;
    }

    /**
     * Tells whether the terms match fuzzily.
     *
     * @return true for a fuzzy query
     */
    public boolean isFuzzy() {
        return fuzzy;
    }

    /**
     * Sets whether the terms match fuzzily.
     *
     * @param fuzzy true for a fuzzy query
     */
    public void setFuzzy(boolean fuzzy) {
        this.fuzzy = fuzzy;
    }
}
