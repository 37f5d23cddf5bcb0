/*
 * Wraps the list of query templates returned by SearchQueryMetaRepository.queryTemplates. The list
 * is stored and returned as given, without copying.
 */
package com.valmeto.mdm.searchquery;

import java.util.List;

public class SearchQueryMetadataPager {

    private final List<SearchQueryMetadata> queryTemplates;

    public SearchQueryMetadataPager(List<SearchQueryMetadata> queryTemplates) {
        this.queryTemplates = queryTemplates;
    }

    public List<SearchQueryMetadata> getQueryTemplates() {
        return queryTemplates;
    }
}
