package com.valmeto.search;

import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * One page of search results with the facet counts of the whole result.
 */
public class ElasticSearchSearchResults {

    private final Collection<Map<String, Object>> searchHits;
    /**
     * This is the total of the whole result, so it can be far larger than the page.
     */
    private final long searchTotalHits;
    private final int firstRecord;
    private final int pageSize;
    private final List<ElasticSearchFacetResult> aggregations;

    /**
     * Creates the results.
     *
     * @param searchHits the hits of the page, each with "co_id", "bo_id", "url" and "score"
     * @param searchTotalHits the number of hits of the whole result
     * @param firstRecord the offset of the page
     * @param pageSize the page size asked for
     * @param aggregations the facet counts
     */
    public ElasticSearchSearchResults(Collection<Map<String, Object>> searchHits, long searchTotalHits,
            int firstRecord, int pageSize, List<ElasticSearchFacetResult> aggregations) {
        // The hits and facet lists are kept as given, not copied, and the getters return the same
        // instances.
        this.searchHits = searchHits;
        this.searchTotalHits = searchTotalHits;
        // From the searcher, these are the offset and size after negative values were raised to 0.
        this.firstRecord = firstRecord;
        this.pageSize = pageSize;
        this.aggregations = aggregations;
    }

    /**
     * Returns the hits of the page.
     *
     * @return the hits
     */
    public Collection<Map<String, Object>> getSearchHits() {
        return searchHits;
    }

    /**
     * Returns the number of hits of the whole result.
     *
     * @return the total
     */
    public long getSearchTotalHits() {
        return searchTotalHits;
    }

    /**
     * Returns the offset of the page.
     *
     * @return the first record
     */
    public int getFirstRecord() {
        return firstRecord;
    }

    /**
     * Returns the page size asked for.
     *
     * @return the page size
     */
    public int getPageSize() {
        return pageSize;
    }

    /**
     * Returns the facet counts.
     *
     * @return the facet results
     */
    public List<ElasticSearchFacetResult> getAggregations() {
        return aggregations;
    }
}
