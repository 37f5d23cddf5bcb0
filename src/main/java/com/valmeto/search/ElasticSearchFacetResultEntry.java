package com.valmeto.search;

/**
 * One value of a facet and the number of results that have it.
 */
public class ElasticSearchFacetResultEntry {

    private final String name;
    private final long count;

    /**
     * Creates the entry.
     *
     * @param name the value, or the label of a range
     * @param count the number of results
     */
    public ElasticSearchFacetResultEntry(String name, long count) {
        this.name = name;
        this.count = count;
    }

    /**
     * Returns the value, or the label of a range.
     *
     * @return the name
     */
    public String getName() {
        return name;
    }

    /**
     * Returns the number of results.
     *
     * @return the count
     */
    public long getCount() {
        return count;
    }
}
