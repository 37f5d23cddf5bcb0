/*
 * Checks and trims a SearchQuery before it is stored (processForWrite) or run (processForRead).
 * Both paths collect the search and sort field names and ask the SAM helper which of them are
 * readable. A write fails on any unreadable field, and for "extended" queries also on any search
 * field missing from the match rule set's template. A read quietly drops unreadable fields
 * instead. Both then remove disallowed entries from the query's own lists, changing the
 * SearchQuery passed in, and fail if no search field is left.
 */
package com.valmeto.mdm.searchquery;

import com.valmeto.mdm.cs.server.invoker.StepContext;
import com.quanotro.common.SipRuntimeException;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang.StringUtils;

public class SearchQueryValidator {

    private final SearchQueryMetaRepository queryMetaRepository;
    private final SearchQuerySAMHelper searchQuerySAMHelper;

    /**
     * Both collaborators come from the step context; the repository wraps the context's MRM
     * repository.
     */
    public SearchQueryValidator(StepContext stepContext) {
        searchQuerySAMHelper = new LocalSearchQuerySAMHelper(stepContext);
        queryMetaRepository = new SearchQueryMetaRepositoryImpl(stepContext.getMrmRepository());
    }

    public void processForWrite(SearchQuery searchQuery){
        processFields(searchQuery, true);
    }

    public void processForRead(SearchQuery searchQuery){
        processFields(searchQuery, false);
    }

    private void processFields(SearchQuery searchQuery, boolean forWrite) {
        String businessEntity = searchQuery.getBusinessEntity();
        if (StringUtils.isBlank(businessEntity)) {
            throw new SipRuntimeException("SIP-50255");
        }

        // These are sets, so a field named twice in the query counts once.
        Set<String> searchFieldNames = getSearchFieldNames(searchQuery);
        Set<String> sortFieldNames = getSortFieldNames(searchQuery);

        Collection<String> queryFieldNames = new HashSet<>();
        queryFieldNames.addAll(searchFieldNames);
        queryFieldNames.addAll(sortFieldNames);

        // Search and sort names are merged so that one helper call covers both.
        Set<String> readableFieldNames = searchQuerySAMHelper.getReadableFieldNames(queryFieldNames, businessEntity);
        // Example: query fields {name, ssn} where only name is readable. A write throws SIP-50250.
        // A read keeps name and prunes ssn from all three sets.
        if (!readableFieldNames.containsAll(queryFieldNames)) {
            if (forWrite) {
                throw new SipRuntimeException("SIP-50250", queryFieldNames, "Non-readable field(s) in request");
            } else {
                queryFieldNames.retainAll(readableFieldNames);
                searchFieldNames.retainAll(readableFieldNames);
                sortFieldNames.retainAll(readableFieldNames);
            }
        }

        // Only extended write requests are checked against the template. Example: search fields
        // {name, city} against template fields {name} leave {city}, so SIP-50253 is thrown with
        // "[city]".
        if (forWrite && "extended".equals(searchQuery.getType())) {
            SearchQueryMetadata queryMetadata = queryMetaRepository.queryTemplate(businessEntity, searchQuery.getMatchRuleSet());
            Collection<String> matchableFieldNames = queryMetadata.getAllFieldNames();
            Collection<String> copy = new HashSet<>(searchFieldNames);
            copy.removeAll(matchableFieldNames);
            if (!copy.isEmpty()) {
                throw new SipRuntimeException("SIP-50253", copy.toString(), "Non-matchable field");
            }
        }

        Collection<String> mandatoryFieldNames = Collections.emptyList();

        if (!searchFieldNames.containsAll(mandatoryFieldNames)) {
            HashSet<String> copy = new HashSet<>(mandatoryFieldNames);
            copy.removeAll(searchFieldNames);
            throw new SipRuntimeException("SIP-50254", copy.toString(), "Mandatory fields are not provided.");
        }

        // Removes query entries whose names are no longer in the pruned sets, which needs lists
        // that support Iterator.remove. On a write every name is still present, so nothing is
        // removed here.
        filterOutFields(searchFieldNames, searchQuery.getSearchFields());
        filterOutFields(sortFieldNames, searchQuery.getSortFields());

        // This runs after pruning, so a read whose search fields were all unreadable also fails
        // with SIP-50252, just like a query that had none.
        if (searchQuery.getSearchFields() == null || searchQuery.getSearchFields().isEmpty()) {
            throw new SipRuntimeException("SIP-50252");
        }
    }

    /**
     * Removes entries through the iterator, which avoids ConcurrentModificationException while
     * looping. A null list is left untouched.
     */
    private static void filterOutFields(Collection<String> allowedFieldNames, Iterable<? extends QueryField> queryFields) {
        if (queryFields != null) {
            Iterator<? extends QueryField> iterator = queryFields.iterator();
            while (iterator.hasNext()) {
                QueryField queryField = iterator.next();
                if (!allowedFieldNames.contains(queryField.getName())) {
                    iterator.remove();
                }
            }
        }
    }

    private static Set<String> getSearchFieldNames(SearchQuery searchQuery) {
        Set<String> fieldNames = new HashSet<>();
        List<SearchField> searchFields = searchQuery.getSearchFields();
        if (searchFields != null) {
            for (SearchField searchField : searchFields) {
                fieldNames.add(searchField.getName());
            }
        }
        return fieldNames;
    }
    private static Set<String> getSortFieldNames(SearchQuery searchQuery) {
        Set<String> fieldNames = new HashSet<>();
        List<SortField> sortFields = searchQuery.getSortFields();
        if (sortFields != null) {
            for (SortField sortField : sortFields) {
                fieldNames.add(sortField.getName());
            }
        }
        return fieldNames;
    }
}
