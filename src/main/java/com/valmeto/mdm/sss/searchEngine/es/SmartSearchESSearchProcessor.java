/*
 * Runs smart search requests against Elasticsearch: the public entry point builds a
 * searchable-field helper and a searcher for each request, then sends it to a prefix suggestion, a
 * free-text query over one or more composite-object indexes, or a fielded query on one index.
 * Query, fielded-condition, filter and facet strings are parsed and escaped here, with the helper
 * validating field names and converting values. Results and facet aggregations are mapped back
 * into a SmartSearchResponse. The helper lives in a field set by the public search method, so
 * every private step relies on that call having run first.
 */
package com.valmeto.mdm.sss.searchEngine.es;

import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.valmeto.mdm.sss.Condition;
import com.valmeto.mdm.sss.SmartSearchFacetResult;
import com.valmeto.mdm.sss.SmartSearchFacetResultEntry;
import com.valmeto.mdm.sss.SmartSearchQueryToolkit;
import com.valmeto.mdm.sss.SmartSearchRequest;
import com.valmeto.mdm.sss.SmartSearchResponse;
import com.valmeto.mdm.util.MetaDataUtils;
import com.valmeto.search.ElasticSearchFacet;
import com.valmeto.search.ElasticSearchFacetResult;
import com.valmeto.search.ElasticSearchFacetResultEntry;
import com.valmeto.search.ElasticSearchFilter;
import com.valmeto.search.ElasticSearchSearchResults;
import com.valmeto.search.ElasticSearchSearcher;
import com.valmeto.search.ElasticSearchSearcher.QueryClauseType;
import com.valmeto.search.ElasticSearchSearcher.QueryDefaultOperator;
import com.valmeto.search.FieldedQuery;
import com.valmeto.search.excpetion.InfaElasticSearchParseException;
import com.quanotro.common.SipException;
import com.quanotro.mrm.repository.beans.schema.SearchableComposite;

import java.io.IOException;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

public class SmartSearchESSearchProcessor {

    private static final String UNAUTHORISED_ACCESS_TO_FILTER_FIELD = "Unauthorised access to filter field, skip it";
    private static final String FIELD_SEPARATOR = ",";
    private static final String QUERY_OPERATOR_IN = "in";
    private static final String QUERY_OPERATOR_EQUAL = "=";
    /**
     * Document type passed to every suggest and search call on the searcher.
     */
    private static final String TYPE_DOC = "_doc";

    private static final Logger LOGGER = Logger.getLogger(SmartSearchESSearchProcessor.class);
    private static final String FILTER_RANGE_END = "]";
    private static final String FILTER_RANGE_START = "[";
    // Splits on commas that are not inside single-quoted values
    private static final String FILTER_RANGE_DELIMETER = ",(?=(?:[^']*'[^']*')*[^']*$)";
    /**
     * Suffix appended to each filter field name, so in, range and term filters all run against the
     * field name plus "_cpy", never the plain field.
     */
    private static final String COPY_FIELD = "_cpy";
    /**
     * Matches OR, AND or NOT only as whole words, so a word such as ORDER is left alone; group 1
     * keeps the matched word for the replacement.
     */
    private static final Pattern SPECIAL_ES_KEYWORD_PATTERN = Pattern.compile("\\b((?i)(OR)|(AND)|(NOT))\\b");
    /**
     * Replaced on every public search call and read by the field, facet, filter and format steps
     * below, so they only work after that call has set it.
     */
    private SmartSearchSearchableCOHelper smartSearchSearchableBEHelper;

    /**
     * The searcher is closed in the finally block on every path, including thrown SipExceptions.
     * ReposException, including one from encoding the ORS id, and IOException become SIP-52054,
     * while URISyntaxException becomes SIP-55014; each carries the ORS id and the cause's message.
     */
    public SmartSearchResponse search(SmartSearchRequest smartSearchRequest,String[] hostPorts) throws SipException {
        ElasticSearchSearcher searcher = null;
        try {
            smartSearchSearchableBEHelper = new SmartSearchSearchableCOHelper(smartSearchRequest.getOrsId(),smartSearchRequest.getCoName(),smartSearchRequest.getUserName());
            searcher = new ElasticSearchSearcher(smartSearchRequest.getOrsId(), hostPorts);
            return search(getEncodedOrsId(smartSearchRequest), smartSearchRequest, searcher);
        } catch (ReposException | IOException e) {
            throw new SipException("SIP-52054",
                    new Object[] { smartSearchRequest.getOrsId(), e.getLocalizedMessage() }, null, e);
        } catch (URISyntaxException e) {
            throw new SipException("SIP-55014",
                    new Object[] { smartSearchRequest.getOrsId(), e.getLocalizedMessage() }, null, e);
        }
        finally {
            if (searcher != null) {
                searcher.close();
            }
        }
    }

    private String getEncodedOrsId(SmartSearchRequest smartSearchRequest) throws ReposException {
        return MetaDataUtils.getOrsRowidEncodedByOrsId(smartSearchRequest.getOrsId());
    }

    /**
     * Sends a request either to the suggester or to the search path. The index name exists only
     * when a CO name is given, and a suggestion needs it, so a suggester request without a CO name
     * fails with SIP-55077.
     */
    private SmartSearchResponse search(String orsRowIdEncoded, SmartSearchRequest smartSearchRequest, ElasticSearchSearcher searcher) throws SipException, IOException {
        String boName = null;
        if(!Objects.isNull(smartSearchRequest.getCoName())){
            boName = formIndexName(orsRowIdEncoded, smartSearchRequest);
        }

        if(smartSearchRequest.isSuggesterQuery()) {
            if(null == boName) {
                throw new SipException("SIP-55077",new Object[1], null,null);
            }
            SmartSearchResponse smartSearchResponseSuggestion = new SmartSearchResponse();
            smartSearchResponseSuggestion.setSuggestions(executeSuggestionQuery(boName, smartSearchRequest.getQuery(), searcher, smartSearchRequest.getRecordsToReturn()));
            return smartSearchResponseSuggestion;
        }
        else {
            return executeSearchQuery(orsRowIdEncoded, smartSearchRequest, searcher);
        }

    }

    /**
     * Index names join the encoded ORS id and the lower-cased CO name with a hyphen, so "enc" and
     * "Person" give "enc-person".
     */
    private String formIndexName(String orsRowIdEncoded, SmartSearchRequest smartSearchRequest) {
        return orsRowIdEncoded + "-" + smartSearchRequest.getCoName().toLowerCase();
    }

    private List<String> executeSuggestionQuery(String indexName, String prefixQuery, ElasticSearchSearcher searcher, int recordsToReturn) throws IOException {
        return searcher.suggest(indexName, TYPE_DOC, prefixQuery, recordsToReturn);
    }

    /**
     * Picks between two query shapes. A non-null free-text query is matched with SHOULD clauses
     * against searchable fields, possibly across several indexes. Otherwise the fielded conditions
     * run on the single index, joined by the clause type named in the request.
     */
    private SmartSearchResponse executeSearchQuery(String orsRowIdEncoded, SmartSearchRequest smartSearchRequest, ElasticSearchSearcher searcher) throws SipException, IOException {
        SmartSearchResponse smartSearchResponse = new SmartSearchResponse();
        ElasticSearchSearchResults searchResults;

        String boName = null;
        if (!Objects.isNull(smartSearchRequest.getCoName())) {
            boName = formIndexName(orsRowIdEncoded, smartSearchRequest);
        }

        if (smartSearchRequest.getQuery() != null) {

            // Operator words are escaped first and value characters second. The backslash inserted
            // before an operator word is in the value character set, so it gets escaped again by
            // the second step.
            String query = escapeValueChars(escapeSpecialOperatorPartOfInput(smartSearchRequest.getQuery()));
            QueryClauseType queryClauseType = QueryClauseType.SHOULD;

            List<FieldedQuery> searchFields = smartSearchSearchableBEHelper.getSearchableFields(query);
            // With no CO names given, the search covers the index of every searchable root. The
            // request's own list is filled in place, so the caller sees the index names
            // afterwards.
            if (smartSearchRequest.getCoNames().isEmpty()) {
                smartSearchRequest.getCoNames().addAll(
                        MetaDataUtils.getMrmRepository(smartSearchRequest.getOrsId()).getSearchableCOConfig()
                                .getSearchableRoots().stream()
                                .map(SearchableComposite::getName)
                                .map(bename -> formIndexName(orsRowIdEncoded, bename)).collect(Collectors.toList()));
            } else {
                List<String> searchableRootName = MetaDataUtils.getMrmRepository(smartSearchRequest.getOrsId())
                        .getSearchableCOConfig().getSearchableRoots().stream()
                        .map(SearchableComposite::getName).collect(Collectors.toList());
                // Copy taken before the list is trimmed, so the SIP-55078 error can report the
                // names exactly as the caller sent them.
                List<String> beNamesSent = smartSearchRequest.getCoNames().stream().collect(Collectors.toList());
                // Names are compared against searchable roots while still plain CO names. Only
                // then are they rewritten as index names, so this order must stay.
                smartSearchRequest.getCoNames()
                        .removeIf(bename -> !searchableRootName.contains(bename));
                smartSearchRequest.getCoNames()
                        .replaceAll(beName -> formIndexName(orsRowIdEncoded, beName));
               // The error is raised only when no sent name was a searchable root and there is no
               // single CO index to fall back on.
               if(smartSearchRequest.getCoNames().isEmpty() && boName==null) {
                   throw new SipException("SIP-55078",
                           new Object[]{Arrays.toString(beNamesSent.toArray())}, null, null);
               }
            }
            try {
                // QueryDefaultOperator.valueOf needs the request's operator to spell an enum
                // constant name exactly, or it throws IllegalArgumentException, which is not
                // wrapped here.
                searchResults = searcher.searchQuery(boName, TYPE_DOC, query,
                        searchFields, smartSearchRequest.getFirstRecord(), smartSearchRequest.getRecordsToReturn(),
                        getFacetFields(smartSearchRequest.getFacetField()), getFilters(smartSearchRequest.getFilter()),
                        queryClauseType, QueryDefaultOperator.valueOf(smartSearchRequest.getQueryOperator()),
                        smartSearchRequest.getCoNames());
            } catch (InfaElasticSearchParseException e) {
                throw new SipException("SIP-52070",
                        new Object[]{smartSearchRequest.getQuery(), e.getLocalizedMessage()}, null, e);
            }

        } else {

            // Fielded queries have no multi-index fallback, so a missing CO name fails with
            // SIP-55077 just as a suggester request does.
            if(null == boName) {
                throw new SipException("SIP-55077",new Object[1], null,null);
            }
            List<FieldedQuery> searchFields = getFieldedQueries(smartSearchRequest);
            final QueryClauseType queryClauseType = QueryClauseType.getType(smartSearchRequest.getFqCondition());
            try {
                searchResults = searcher.search(boName, TYPE_DOC, searchFields, smartSearchRequest.getFirstRecord(),
                        smartSearchRequest.getRecordsToReturn(), getFacetFields(smartSearchRequest.getFacetField()),
                        getFilters(smartSearchRequest.getFilter()), queryClauseType,
                        QueryDefaultOperator.valueOf(smartSearchRequest.getQueryOperator()));
            } catch (InfaElasticSearchParseException e) {
                throw new SipException("SIP-52070",
                        new Object[]{smartSearchRequest.getQuery(), e.getLocalizedMessage()}, null, e);
            }
        }

        smartSearchResponse.setDocsPage(searchResults.getSearchHits());
        smartSearchResponse.setSearchHitCount(searchResults.getSearchTotalHits());
        smartSearchResponse.setOffset(searchResults.getFirstRecord());
        smartSearchResponse.setPageSize(searchResults.getPageSize());
        // Facet field names are labelled with the request's single CO name, even when the
        // free-text path searched several indexes.
        smartSearchResponse.setFacetResults(convertToSmartSearchFacetResults(searchResults.getAggregations(),smartSearchRequest.getCoName()));

        return smartSearchResponse;
    }

    private boolean isNoFilterInSearchRequest(SmartSearchRequest smartSearchRequest) {
        return null == smartSearchRequest.getFilter() || smartSearchRequest.getFilter().isEmpty();
    }

    /**
     * Each parsed condition's left side must pass the helper's search-field check before it is
     * used. Fuzziness is read from the raw value, and the trailing tilde is then stripped before
     * value escaping; otherwise the tilde would be escaped into the term. For example, "smith~2"
     * gives a fuzzy query on "smith".
     */
    private List<FieldedQuery> getFieldedQueries(SmartSearchRequest smartSearchRequest) throws SipException {

        List<Condition> parsedMap = SmartSearchQueryToolkit.parse(smartSearchRequest.getFieldedQuery(),"SIP-52068");
        List<FieldedQuery> fieldedQueries = new ArrayList<>();
        for(Condition condition:parsedMap){
            String fieldName = condition.getLeft();
            smartSearchSearchableBEHelper.validateSearchField(fieldName);
			boolean fuzzy = isFuzzy(condition.getRight());
            FieldedQuery fq = new FieldedQuery(fieldName, escapeValueChars(handlefuzzyText(escapeSpecialOperatorPartOfInput(condition.getRight()))));
			fq.setFuzzy(fuzzy);
			fieldedQueries.add(fq);
        }
        return fieldedQueries;
    }

    /**
     * A null facet string gives no facets. Otherwise each comma-separated name, such as
     * "city,state", is resolved through the helper, which decides the facet definition.
     */
    private List<ElasticSearchFacet> getFacetFields(String facetFields) throws SipException {

        if (facetFields == null) {
            return Collections.emptyList();
        }

        List<ElasticSearchFacet> elasticSearchFacets = new ArrayList<>();
        List<String> facetFieldList = Arrays.asList(facetFields.split(FIELD_SEPARATOR));
        for (String facetField : facetFieldList) {
            elasticSearchFacets.add(smartSearchSearchableBEHelper.getFacetField(facetField));
        }
        return elasticSearchFacets;

    }

    /**
     * Looks up each facet's format preference once and applies it to every bucket name to build
     * display labels. Bucket counts are narrowed from long to int by a cast.
     */
    private List<SmartSearchFacetResult> convertToSmartSearchFacetResults(List<ElasticSearchFacetResult> elasticSearchFacetResults, String boName) {
        List<SmartSearchFacetResult> smartSearchFacetResults = new ArrayList<>();
        for (ElasticSearchFacetResult elasticSearchFacetResult : elasticSearchFacetResults) {
            SmartSearchFacetResult smartSearchFacetResult = new SmartSearchFacetResult();
            smartSearchFacetResult.setFieldName(boName +
                    "." + elasticSearchFacetResult.getFieldName());
            String formatType = smartSearchSearchableBEHelper.getFormatPreference(boName, elasticSearchFacetResult.getFieldName());
            List<SmartSearchFacetResultEntry> smartSearchFacetResultEntries = new ArrayList<>();
            smartSearchFacetResult.setEntries(smartSearchFacetResultEntries);
            for (ElasticSearchFacetResultEntry elasticSearchFacetResultEntry : elasticSearchFacetResult.getEntries()) {
                SmartSearchFacetResultEntry smartSearchFacetResultEntry = new SmartSearchFacetResultEntry();
                smartSearchFacetResultEntry.setDisplayLabel(smartSearchSearchableBEHelper.format(formatType,
                        elasticSearchFacetResultEntry.getName()));
                smartSearchFacetResultEntry.setCount((int) elasticSearchFacetResultEntry.getCount());
                smartSearchFacetResultEntries.add(smartSearchFacetResultEntry);
            }
            smartSearchFacetResults.add(smartSearchFacetResult);
        }
        return smartSearchFacetResults;
    }

    /**
     * A blank filter string yields an empty list rather than an error. Range is tested before in,
     * so an in condition that the helper sees as a multi-range becomes range filters, not an in
     * filter. Anything matching neither becomes a term filter.
     */
    private List<ElasticSearchFilter> getFilters(String filterString) throws SipException {

        List<ElasticSearchFilter> listFilters = new ArrayList<ElasticSearchFilter>();

        if (StringUtils.isBlank(filterString)) {
            return listFilters;
        }

        List<Condition> parsedMap =  SmartSearchQueryToolkit.parse(filterString,"SIP-52068");
        for (Condition condition : parsedMap) {
            if (isRangeFilter(condition)) {
                addRangeFilter(listFilters, condition);
            } else if (isInFilter(condition)) {
                addInFilter(listFilters, condition);
            } else {
                addTermFilter(listFilters, condition);
            }
        }
        return listFilters;
    }

    /**
     * Unlike term filters, a field that fails validation here is not skipped: the exception
     * propagates and the whole search fails.
     */
    private void addInFilter(List<ElasticSearchFilter> listFilters, Condition condition) throws SipException {
        String filterField = condition.getLeft();
        String query = condition.getRight();
        smartSearchSearchableBEHelper.validateFilterField(filterField);
        ElasticSearchFilter searchFilter=new ElasticSearchFilter(filterField+COPY_FIELD);
        searchFilter.setInValues(getQueryRangeValues(filterField, query));
        listFilters.add(searchFilter);
    }

    /**
     * Needs at least two values, or SIP-52056 is thrown with the field and raw value. Two values
     * make one range; with more, values pair up in order, so [a,b,c,d] gives ranges a..b and c..d
     * as separate filters.
     */
    private void addRangeFilter(List<ElasticSearchFilter> listFilters, Condition condition) throws SipException {
        String filterField = condition.getLeft();
        String query = condition.getRight();
        smartSearchSearchableBEHelper.validateFilterField(filterField);
        Object[] queryValues = getQueryRangeValues(filterField, query);

        if (queryValues.length < 2) {
            throw new SipException("SIP-52056", new Object[] { filterField, query }, null, null);
        } else if (queryValues.length == 2) {
            ElasticSearchFilter searchFilter=new ElasticSearchFilter(filterField+COPY_FIELD);
            searchFilter.setRange( queryValues[0], queryValues[1]);
            listFilters.add(searchFilter);
        } else {
            // Multiple ranges are given as consecutive start/end pairs
            for (int k = 0; k < queryValues.length; k += 2) {
                ElasticSearchFilter searchFilter=new ElasticSearchFilter(filterField+COPY_FIELD);
                searchFilter.setRange(queryValues[k], queryValues[k + 1]);
                listFilters.add(searchFilter);
            }
        }
    }

    /**
     * A SecurityException from validation drops only this filter, logging at debug, and the search
     * goes on without it. Other exceptions from validation still propagate.
     */
    private void addTermFilter(List<ElasticSearchFilter> listFilters, Condition condition) throws SipException {
        try {
            smartSearchSearchableBEHelper.validateFilterField(condition.getLeft());
        } catch (SecurityException e) {
            LOGGER.debug(UNAUTHORISED_ACCESS_TO_FILTER_FIELD, e);
            return;
        }
        ElasticSearchFilter searchFilter=new ElasticSearchFilter(condition.getLeft()+COPY_FIELD);
        searchFilter.setTerm(condition.getRight());
        listFilters.add(searchFilter);
    }

    /**
     * Removes one character from each end, on the assumption that the value is wrapped in
     * brackets, then splits on commas outside single quotes. Limit -1 keeps trailing empty pieces,
     * so "[1,5]" gives "1" and "5", while "[]" gives one empty piece and throws SIP-52069.
     */
    private Object[] getQueryRangeValues(String filterField, String query) throws SipException {
        String[] rangeMap = query.substring(FILTER_RANGE_START.length(), query.length() - FILTER_RANGE_END.length())
                .split(FILTER_RANGE_DELIMETER, -1);

        if (rangeMap.length == 1 && (rangeMap[0].isEmpty())) {
            throw new SipException("SIP-52069", null, null, null);
        }

        Object[] objects = null;
        // The helper gets first say on multi-value ranges; a non-null result is returned
        // unchanged, skipping the per-value conversion below.
        objects = smartSearchSearchableBEHelper.checkProcessMultiValueRangeFilter(filterField, rangeMap);
        if(objects!=null)
            return objects;
        objects = new Object[rangeMap.length];
        for (int i = 0; i < rangeMap.length; i++) {
            // Each piece is converted to a typed value by the helper according to the field, so
            // range bounds and in values compare as the field's type rather than as text.
            objects[i] = smartSearchSearchableBEHelper.convertFieldValueToObject(filterField, rangeMap[i]);
        }

        return objects;
    }

    /**
     * True for "=" with a bracketed value such as "[1,5]", or for "in" when the helper reports a
     * multi-range value. Operators are compared case-sensitively.
     */
    private boolean isRangeFilter(Condition condition) {
        String queryValue = condition.getRight();
        return ((condition.getOperator().equals(QUERY_OPERATOR_EQUAL)) && (queryValue.startsWith(FILTER_RANGE_START) && queryValue
                .endsWith(FILTER_RANGE_END))
                || (condition.getOperator().equals(QUERY_OPERATOR_IN) && (smartSearchSearchableBEHelper.isMultRange(queryValue))));
    }

    /**
     * True only for the exact "in" operator with a value that both starts with "[" and ends with
     * "]".
     */
    private boolean isInFilter(Condition condition) {
        String queryValue = condition.getRight();
        return (condition.getOperator().equals(QUERY_OPERATOR_IN) && (queryValue.startsWith(FILTER_RANGE_START) && queryValue
                .endsWith(FILTER_RANGE_END)));
    }

    /**
     * Puts a backslash before each backslash, !, (, ), :, ^, [, ], {, }, ~ and &, so "a:b(c)"
     * becomes "a\:b\(c\)". Other characters pass through unchanged.
     */
    private String escapeValueChars(String s) {

        String specialCharacters = "\\!():^[]{}~&";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            Character c = s.charAt(i);
            if (specialCharacters.contains(c.toString())) {
                sb.append('\\');
            }
            sb.append(c);
        }
        return sb.toString();
    }

    /**
     * Removes a tilde and any digits right before the end of input, so "john~" and "john~1" both
     * become "john"; a tilde elsewhere is kept.
     */
    private static String handlefuzzyText(String s) {

        String specialCharacters = "~(\\d*)?\\z";
        Pattern isFuzzy = Pattern.compile(specialCharacters);
        Matcher m = isFuzzy.matcher(s);
        boolean found = m.find();
        if(found)
            return m.replaceFirst("");
        return s;


    }

    /**
     * Uses the same end-anchored tilde pattern as handlefuzzyText, so a value is fuzzy exactly
     * when that method would strip something from it.
     */
    private static boolean isFuzzy(String s) {

        String specialCharacters = "~(\\d*)?\\z";
        Pattern isFuzzy = Pattern.compile(specialCharacters);
        Matcher m = isFuzzy.matcher(s);
        return m.find();

    }

    // Escapes OR/AND/NOT words in the input so they are not read as query operators
    public static String escapeSpecialOperatorPartOfInput(final String val) {
        // The replacement puts a literal backslash before the captured word, so "cats OR dogs"
        // becomes "cats \OR dogs".
        Matcher matcher = SPECIAL_ES_KEYWORD_PATTERN.matcher(val);
        return matcher.replaceAll("\\\\$1");
    }

    /**
     * Same naming rule as the request-based overload, used for the CO names taken from the request
     * list and the searchable roots.
     */
    private String formIndexName(String orsIdInHexString, String coName) {
        return orsIdInHexString + "-" + coName.toLowerCase();
    }

}
