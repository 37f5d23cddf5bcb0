package com.valmeto.search;

import java.util.List;

/**
 * The counts of one facet of a search.
 */
public class ElasticSearchFacetResult {

    private final String fieldName;
    private final List<ElasticSearchFacetResultEntry> entries;

    /**
     * Creates the result.
     *
     * @param fieldName the facet field, as requested
     * @param entries the values and their counts, in the server's order
     */
    public ElasticSearchFacetResult(String fieldName, List<ElasticSearchFacetResultEntry> entries) {
        this.fieldName = fieldName;
        this.entries = entries;
    }

    /**
     * Returns the facet field.
     *
     * @return the field name
     */
    public String getFieldName() {
        return fieldName;
    }

    /**
     * Returns the values and their counts.
     *
     * @return the entries
     */
    public List<ElasticSearchFacetResultEntry> getEntries() {
        return entries;
    }
}
