/*
 * Decorates another SearchQueryMetaRepository so that templates expose only search fields the
 * caller may read. Each template goes through removeNonReadableFields, which asks the SAM helper
 * for the entity's readable field names and builds a new template holding only those search
 * fields. A single lookup fails with SIP-50251 if no field remains, while the listing silently
 * drops such templates.
 */
package com.valmeto.mdm.searchquery;

import com.quanotro.common.SipRuntimeException;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class SecuredSearchQueryMetaRepository implements SearchQueryMetaRepository {
    private final SearchQueryMetaRepository delegate;
    private final SearchQuerySAMHelper samHelper;

    public SecuredSearchQueryMetaRepository(SearchQueryMetaRepository delegate, SearchQuerySAMHelper samHelper) {
        this.delegate = delegate;
        this.samHelper = samHelper;
    }

    @Override
    public SearchQueryMetadata queryTemplate(String beName, String matchRuleSet) {
        SearchQueryMetadata searchQueryMetadata = delegate.queryTemplate(beName, matchRuleSet);
        // The result is a new object, so the delegate's template is not modified.
        SearchQueryMetadata secureQueryMetadata= removeNonReadableFields(searchQueryMetadata);
        if (secureQueryMetadata.getSearchFields().isEmpty()) {
            throw new SipRuntimeException("SIP-50251", matchRuleSet, "No search fields");
        }

        return secureQueryMetadata;
    }

    @Override
    public SearchQueryMetadataPager queryTemplates(String beName) {
        SearchQueryMetadataPager searchQueryMetadataPager = delegate.queryTemplates(beName);

        List<SearchQueryMetadata> queryTemplates = new ArrayList<SearchQueryMetadata>();

        for (SearchQueryMetadata queryTemplate : searchQueryMetadataPager.getQueryTemplates()) {
            SearchQueryMetadata securedQueryMetadata = removeNonReadableFields(queryTemplate);
            // Templates with no readable search field left are omitted, rather than failing the
            // whole listing.
            if (!securedQueryMetadata.getSearchFields().isEmpty()){
                queryTemplates.add(securedQueryMetadata);
            }
        }

        return new SearchQueryMetadataPager(queryTemplates);
    }

    private SearchQueryMetadata removeNonReadableFields(SearchQueryMetadata searchQueryMetadata) {
        Set<String> readableFieldNames = samHelper.getReadableFieldNames(searchQueryMetadata.getBusinessEntity());

        List<SearchFieldMetadata> readableSearchFields = new ArrayList<>();

        List<SearchFieldMetadata> searchFields = searchQueryMetadata.getSearchFields();
        for (SearchFieldMetadata searchField : searchFields) {
            if (readableFieldNames.contains(searchField.getName())) {
                readableSearchFields.add(searchField);
            }
        }
        // The new template carries only the entity, the match rule set and the filtered fields.
        // Its type starts as "extended" and its matchColumns as empty, whatever the source held.
        return new SearchQueryMetadata(searchQueryMetadata.getBusinessEntity(),
                searchQueryMetadata.getMatchRuleSet(),
                readableSearchFields);
    }
}
