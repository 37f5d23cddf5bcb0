/*
 * Wraps a list of search queries. Jackson builds it through the annotated constructor from a JSON
 * object whose "queries" property holds that list.
 */
package com.valmeto.mdm.searchquery;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class SearchQueryPager {

    private List<SearchQuery> queries;

    @JsonCreator
    public SearchQueryPager(@JsonProperty("queries") List<SearchQuery> queries) {
        this.queries = queries;
    }

    public List<SearchQuery> getQueries() {
        return queries;
    }
}
