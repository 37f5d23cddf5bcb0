package com.valmeto.search;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.valmeto.search.excpetion.InfaElasticSearchParseException;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * Searches the indexes of an ORS over the search server's HTTP JSON API: query string searches
 * over fields with filters and facets, and completion suggestions. Results are documents of
 * root records, each given by "co_id" (the root record id), "bo_id", "url" (the record path) and
 * "score".
 */
public class ElasticSearchSearcher {

    private static final Logger LOG = Logger.getLogger(ElasticSearchSearcher.class);

    /** Field the suggestions are completed from. */
    static final String SUGGESTER_FIELD = "SUGGESTER_FIELD";

    /** Suffix of the copies of facet fields that facets count on. */
    static final String FACET_FIELD_SUFFIX = "_agg";

    private static final String SUGGESTION_NAME = "suggestion";
    private static final String[] HIT_FIELDS = { "co_id", "bo_id", "url" };
    /**
     * These are the server error types that mark a query it could not parse. A 400 naming one of
     * them, at the top or as a root cause, becomes InfaElasticSearchParseException.
     */
    private static final Set<String> PARSE_ERROR_TYPES = new LinkedHashSet<>(Arrays.asList("parse_exception",
            "query_shard_exception", "query_parsing_exception", "search_phase_execution_exception",
            "x_content_parse_exception", "number_format_exception"));

    /**
     * How the queries of several fields combine.
     */
    public enum QueryClauseType {
        /** A result must match every field query. */
        MUST("must"),
        /** A result must match at least one field query. */
        SHOULD("should"),
        /** A result must match no field query. */
        MUST_NOT("must_not");

        private final String clause;

        QueryClauseType(String clause) {
            this.clause = clause;
        }

        /**
         * Returns the name of the clause in a bool query.
         *
         * @return the clause name
         */
        public String getClause() {
            return clause;
        }

        /**
         * Returns the type for a condition of a request: "AND" or "MUST" give MUST, "OR" or
         * "SHOULD" give SHOULD, "NOT" or "MUST_NOT" give MUST_NOT, in any case; no condition gives
         * MUST.
         *
         * @param condition the condition, may be null
         * @return the type
         * @throws IllegalArgumentException for any other condition
         */
        public static QueryClauseType getType(String condition) {
            if (StringUtils.isBlank(condition)) {
                return MUST;
            }
            String name = condition.trim().toUpperCase(Locale.ROOT);
            switch (name) {
            case "AND":
            case "MUST":
                return MUST;
            case "OR":
            case "SHOULD":
                return SHOULD;
            case "NOT":
            case "MUST_NOT":
                return MUST_NOT;
            default:
                throw new IllegalArgumentException("Unknown query condition " + condition);
            }
        }
    }

    /**
     * How the terms within one query text combine.
     */
    public enum QueryDefaultOperator {
        /** Every term must match. */
        AND,
        /** Any term may match. */
        OR
    }

    private final String orsId;
    private final List<URI> hosts;
    private boolean closed;

    /**
     * Creates a searcher for the indexes of an ORS.
     *
     * @param orsId the ORS id
     * @param hostPorts the nodes of the cluster, "host:port" or URLs
     * @throws URISyntaxException if an address is malformed
     */
    public ElasticSearchSearcher(String orsId, String[] hostPorts) throws URISyntaxException {
        this.orsId = orsId;
        this.hosts = ElasticSearchClient.toHosts(hostPorts);
    }

    /**
     * Returns the distinct completions of a prefix from the suggestion field of an index.
     *
     * @param indexName the index
     * @param type the document type of the index; searches span the whole index
     * @param prefix the prefix typed
     * @param size the number of suggestions
     * @return the suggestions, best first
     * @throws IOException if the server cannot be reached or refuses the request
     */
    public List<String> suggest(String indexName, String type, String prefix, int size) throws IOException {
        checkOpen();
        ObjectNode body = JsonUtils.MAPPER.createObjectNode();
        // Only the suggestion texts are read, so the source is cut down to one field.
        body.putArray("_source").add(HIT_FIELDS[0]);
        ObjectNode suggestion = body.putObject("suggest").putObject(SUGGESTION_NAME);
        suggestion.put("prefix", prefix == null ? "" : prefix);
        ObjectNode completion = suggestion.putObject("completion");
        completion.put("field", SUGGESTER_FIELD);
        // Sizes below 1 ask for one suggestion.
        completion.put("size", Math.max(size, 1));
        completion.put("skip_duplicates", true);
        JsonNode response = JsonUtils.MAPPER.readTree(ElasticSearchClient.EsClient.performChecked(hosts, "POST",
                "/" + encode(indexName) + "/_search", body.toString(), ElasticSearchClient.JSON).getBody());
        List<String> suggestions = new ArrayList<>();
        // A response without suggestions gives an empty list. Texts repeated across entries are
        // kept once, in first-seen order.
        for (JsonNode entry : response.path("suggest").path(SUGGESTION_NAME)) {
            for (JsonNode option : entry.path("options")) {
                String text = option.path("text").asText(null);
                if (text != null && !suggestions.contains(text)) {
                    suggestions.add(text);
                }
            }
        }
        return suggestions;
    }

    /**
     * Searches a query text in fields of one index or of several.
     *
     * @param indexName the index, or null to search the indexes of indexNames
     * @param type the document type of the indexes; searches span the whole index
     * @param query the query text, in query string syntax
     * @param searchFields the fields to search the text in; their own texts are not used
     * @param firstRecord the offset of the page
     * @param recordsToReturn the page size
     * @param facets the facets to count
     * @param filters the filters the results must meet
     * @param queryClauseType how the field queries combine
     * @param queryDefaultOperator how the terms of the text combine
     * @param indexNames the indexes to search when no index is given
     * @return the page of results
     * @throws InfaElasticSearchParseException if the server cannot parse the query
     * @throws IOException if the server cannot be reached or fails
     */
    public ElasticSearchSearchResults searchQuery(String indexName, String type, String query,
            List<FieldedQuery> searchFields, int firstRecord, int recordsToReturn, List<ElasticSearchFacet> facets,
            List<ElasticSearchFilter> filters, QueryClauseType queryClauseType,
            QueryDefaultOperator queryDefaultOperator, List<String> indexNames)
            throws InfaElasticSearchParseException, IOException {
        List<FieldedQuery> fieldQueries = new ArrayList<>();
        if (searchFields != null) {
            for (FieldedQuery searchField : searchFields) {
                // Every field is searched for the shared query text. The texts of the given
                // FieldedQuery objects are dropped, but their fuzzy flags are kept.
                FieldedQuery fieldQuery = new FieldedQuery(searchField.getField(), query);
                fieldQuery.setFuzzy(searchField.isFuzzy());
                fieldQueries.add(fieldQuery);
            }
        }
        // A given index wins over the list. A null or empty list searches "_all".
        String indexes = indexName != null ? indexName
                : indexNames == null || indexNames.isEmpty() ? "_all" : StringUtils.join(indexNames, ",");
        return execute(indexes, fieldQueries, firstRecord, recordsToReturn, facets, filters, queryClauseType,
                queryDefaultOperator);
    }

    /**
     * Searches each field for its own query text in one index.
     *
     * @param indexName the index
     * @param type the document type of the index; searches span the whole index
     * @param searchFields the fields and their texts
     * @param firstRecord the offset of the page
     * @param recordsToReturn the page size
     * @param facets the facets to count
     * @param filters the filters the results must meet
     * @param queryClauseType how the field queries combine
     * @param queryDefaultOperator how the terms of a text combine
     * @return the page of results
     * @throws InfaElasticSearchParseException if the server cannot parse a query
     * @throws IOException if the server cannot be reached or fails
     */
    public ElasticSearchSearchResults search(String indexName, String type, List<FieldedQuery> searchFields,
            int firstRecord, int recordsToReturn, List<ElasticSearchFacet> facets, List<ElasticSearchFilter> filters,
            QueryClauseType queryClauseType, QueryDefaultOperator queryDefaultOperator)
            throws InfaElasticSearchParseException, IOException {
        return execute(indexName, searchFields, firstRecord, recordsToReturn, facets, filters, queryClauseType,
                queryDefaultOperator);
    }

    /**
     * Ends the use of the searcher; later calls fail.
     */
    public void close() {
        closed = true;
    }

    private ElasticSearchSearchResults execute(String indexes, List<FieldedQuery> fieldQueries, int firstRecord,
            int recordsToReturn, List<ElasticSearchFacet> facets, List<ElasticSearchFilter> filters,
            QueryClauseType queryClauseType, QueryDefaultOperator queryDefaultOperator)
            throws InfaElasticSearchParseException, IOException {
        checkOpen();
        // Negative offsets and sizes become 0. With size 0, only the total and the facets come
        // back.
        int from = Math.max(firstRecord, 0);
        int size = Math.max(recordsToReturn, 0);
        ObjectNode body = JsonUtils.MAPPER.createObjectNode();
        body.put("from", from);
        body.put("size", size);
        // This asks the server for an exact total rather than a capped count.
        body.put("track_total_hits", true);
        ArrayNode source = body.putArray("_source");
        for (String field : HIT_FIELDS) {
            source.add(field);
        }
        body.set("query", createQuery(fieldQueries, filters, queryClauseType, queryDefaultOperator));
        if (facets != null && !facets.isEmpty()) {
            ObjectNode aggs = body.putObject("aggs");
            for (ElasticSearchFacet facet : facets) {
                // Each aggregation is named by the facet field name, which is where readFacets
                // looks for its buckets. Two facets with the same name share one aggregation.
                aggs.set(facet.getFieldName(), createAggregation(facet));
            }
        }
        if (LOG.isDebugEnabled()) {
            LOG.debug("Search of ORS " + orsId + " in " + indexes + ": " + body);
        }
        ElasticSearchClient.Response response = ElasticSearchClient.EsClient.perform(hosts, "POST",
                "/" + encode(indexes) + "/_search", body.toString(), ElasticSearchClient.JSON);
        // Any status outside 2xx fails. toException throws parse errors itself and returns every
        // other failure for this line to throw.
        if (response.getStatus() / 100 != 2) {
            throw toException(response, "POST /" + indexes + "/_search");
        }
        JsonNode result = JsonUtils.MAPPER.readTree(response.getBody());
        return new ElasticSearchSearchResults(readHits(result), readTotal(result), from, size,
                readFacets(result, facets));
    }

    private static ObjectNode createQuery(List<FieldedQuery> fieldQueries, List<ElasticSearchFilter> filters,
            QueryClauseType queryClauseType, QueryDefaultOperator queryDefaultOperator) {
        ObjectNode query = JsonUtils.MAPPER.createObjectNode();
        ObjectNode bool = query.putObject("bool");
        QueryClauseType clauseType = queryClauseType == null ? QueryClauseType.MUST : queryClauseType;
        boolean hasQueries = fieldQueries != null && !fieldQueries.isEmpty();
        if (hasQueries) {
            ArrayNode clauses = bool.putArray(clauseType.getClause());
            for (FieldedQuery fieldQuery : fieldQueries) {
                clauses.add(createFieldQuery(fieldQuery, queryDefaultOperator));
            }
            if (clauseType == QueryClauseType.SHOULD) {
                // with filters beside them, should clauses would otherwise be optional
                bool.put("minimum_should_match", 1);
            }
        }
        // With no field queries, every document matches before the filters. With MUST_NOT, the
        // result is every document except those matching a field query.
        if (!hasQueries || clauseType == QueryClauseType.MUST_NOT) {
            bool.putArray("must").addObject().putObject("match_all");
        }
        if (filters != null && !filters.isEmpty()) {
            // Filters only restrict the results; they add nothing to the score.
            ArrayNode filterClauses = bool.putArray("filter");
            for (ElasticSearchFilter filter : filters) {
                filterClauses.add(createFilter(filter));
            }
        }
        return query;
    }

    private static ObjectNode createFieldQuery(FieldedQuery fieldQuery, QueryDefaultOperator queryDefaultOperator) {
        ObjectNode clause = JsonUtils.MAPPER.createObjectNode();
        ObjectNode queryString = clause.putObject("query_string");
        String text = StringUtils.defaultString(fieldQuery.getQuery());
        if (fieldQuery.isFuzzy()) {
            queryString.put("query", fuzzyTerms(text));
            queryString.put("fuzziness", "AUTO");
        } else {
            queryString.put("query", text);
        }
        queryString.put("default_field", fieldQuery.getField());
        // Without an operator, the terms of a text combine with OR.
        queryString.put("default_operator", (queryDefaultOperator == null ? QueryDefaultOperator.OR
                : queryDefaultOperator).name());
        // Lenient parsing keeps a text such as a word sent to a numeric field from failing the
        // whole search.
        queryString.put("lenient", true);
        return clause;
    }

    /**
     * Marks every term of a text as fuzzy: "jon smith" gives "jon~ smith~".
     */
    private static String fuzzyTerms(String text) {
        StringBuilder sb = new StringBuilder();
        // Empty or blank text gives an empty query. "  jon  smith~ " gives "jon~ smith~", leaving
        // terms that already end in "~" unchanged.
        for (String term : text.trim().split("\\s+")) {
            if (term.isEmpty()) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append(' ');
            }
            sb.append(term).append(term.endsWith("~") ? "" : "~");
        }
        return sb.toString();
    }

    private static ObjectNode createFilter(ElasticSearchFilter filter) {
        ObjectNode clause = JsonUtils.MAPPER.createObjectNode();
        // A range filter ignores in-values and term. A null in-values list falls back to the
        // single term.
        if (filter.isRange()) {
            ObjectNode range = clause.putObject("range").putObject(filter.getField());
            putBound(range, "gte", filter.getRangeFrom());
            putBound(range, "lte", filter.getRangeTo());
        } else if (filter.getInValues() != null) {
            ObjectNode bool = clause.putObject("bool");
            ArrayNode should = bool.putArray("should");
            for (Object value : filter.getInValues()) {
                should.add(createMatch(filter.getField(), value));
            }
            // A list value must match at least one of its values.
            bool.put("minimum_should_match", 1);
        } else {
            return createMatch(filter.getField(), filter.getTerm());
        }
        return clause;
    }

    /**
     * A match of the whole value, analyzed like the field, so filter fields match regardless of
     * case.
     */
    private static ObjectNode createMatch(String field, Object value) {
        ObjectNode clause = JsonUtils.MAPPER.createObjectNode();
        ObjectNode match = clause.putObject("match").putObject(field);
        match.set("query", JsonUtils.MAPPER.valueToTree(unquote(value)));
        // Every analyzed token of the value must be found in the field.
        match.put("operator", "and");
        return clause;
    }

    private static void putBound(ObjectNode range, String name, Object value) {
        Object bound = unquote(value);
        // A null or blank bound is left out, so the range is open on that side.
        if (bound != null && !(bound instanceof String && ((String) bound).trim().isEmpty())) {
            range.set(name, JsonUtils.MAPPER.valueToTree(bound));
        }
    }

    /**
     * Values of ranges and lists may come in single quotes, "'a b'"; they are removed.
     */
    private static Object unquote(Object value) {
        if (value instanceof String) {
            String text = ((String) value).trim();
            // The length check keeps a lone "'" as it is. Only one outer pair is removed, and "' a
            // '" gives " a ".
            if (text.length() >= 2 && text.startsWith("'") && text.endsWith("'")) {
                return text.substring(1, text.length() - 1);
            }
            return text;
        }
        return value;
    }

    private static ObjectNode createAggregation(ElasticSearchFacet facet) {
        ObjectNode aggregation = JsonUtils.MAPPER.createObjectNode();
        // Facet "city" counts on the "city_agg" copy, but its results stay under "city".
        String field = facet.getFieldName() + FACET_FIELD_SUFFIX;
        List<FacetRange> ranges = facet.getRanges();
        if (ranges == null || ranges.isEmpty()) {
            aggregation.putObject("terms").put("field", field);
            return aggregation;
        }
        ObjectNode range = aggregation.putObject(
                facet.getDataType() == ElasticSearchFacet.ES_DATA_TYPE.DATE ? "date_range" : "range");
        range.put("field", field);
        ArrayNode buckets = range.putArray("ranges");
        for (FacetRange facetRange : ranges) {
            ObjectNode bucket = buckets.addObject();
            // The label is sent as the key, so each bucket comes back named by it.
            bucket.put("key", facetRange.getLabel());
            if (facetRange.getFrom() != null) {
                bucket.set("from", JsonUtils.MAPPER.valueToTree(facetRange.getFrom()));
            }
            if (facetRange.getTo() != null) {
                bucket.set("to", JsonUtils.MAPPER.valueToTree(facetRange.getTo()));
            }
        }
        return aggregation;
    }

    private static List<Map<String, Object>> readHits(JsonNode result) {
        List<Map<String, Object>> hits = new ArrayList<>();
        for (JsonNode hit : result.path("hits").path("hits")) {
            HashMap<String, Object> doc = new HashMap<>();
            JsonNode source = hit.path("_source");
            for (String field : HIT_FIELDS) {
                JsonNode value = source.get(field);
                if (value != null && !value.isNull()) {
                    // Numbers are returned as text too.
                    doc.put(field, value.asText());
                }
            }
            // Documents without a co_id in their source use the document id instead.
            if (!doc.containsKey("co_id")) {
                doc.put("co_id", hit.path("_id").asText());
            }
            JsonNode score = hit.get("_score");
            // A missing or null score becomes 0.
            doc.put("score", Float.valueOf(score == null || score.isNull() ? 0f : (float) score.asDouble()));
            hits.add(doc);
        }
        return hits;
    }

    /**
     * The total is a number in older servers and an object with a value in newer ones.
     */
    private static long readTotal(JsonNode result) {
        JsonNode total = result.path("hits").path("total");
        return total.isObject() ? total.path("value").asLong() : total.asLong();
    }

    private static List<ElasticSearchFacetResult> readFacets(JsonNode result, List<ElasticSearchFacet> facets) {
        List<ElasticSearchFacetResult> facetResults = new ArrayList<>();
        // A facet missing from the response gives a result with no entries.
        if (facets == null) {
            return facetResults;
        }
        for (ElasticSearchFacet facet : facets) {
            List<ElasticSearchFacetResultEntry> entries = new ArrayList<>();
            for (JsonNode bucket : result.path("aggregations").path(facet.getFieldName()).path("buckets")) {
                // Date buckets have a formatted key, which is preferred over the raw number.
                JsonNode key = bucket.has("key_as_string") ? bucket.get("key_as_string") : bucket.get("key");
                entries.add(new ElasticSearchFacetResultEntry(key == null ? null : key.asText(),
                        bucket.path("doc_count").asLong()));
            }
            facetResults.add(new ElasticSearchFacetResult(facet.getFieldName(), entries));
        }
        return facetResults;
    }

    /**
     * A refused query is thrown as a parse exception when the server names a parse error; any
     * other failure is returned as an I/O exception to throw.
     */
    private static IOException toException(ElasticSearchClient.Response response, String request)
            throws InfaElasticSearchParseException {
        if (response.getStatus() == 400) {
            JsonNode error = null;
            try {
                error = JsonUtils.MAPPER.readTree(response.getBody()).path("error");
            } catch (IOException e) {
                LOG.debug("Search error is not JSON", e);
            }
            if (error != null && (PARSE_ERROR_TYPES.contains(error.path("type").asText())
                    || hasParseCause(error.path("root_cause")))) {
                // The reason of the first root cause is used, and the top-level reason when there
                // is none.
                String reason = error.path("root_cause").path(0).path("reason").asText(error.path("reason").asText());
                throw new InfaElasticSearchParseException(reason);
            }
        }
        return new ElasticSearchClient.ResponseException(request, response);
    }

    private static boolean hasParseCause(JsonNode causes) {
        for (JsonNode cause : causes) {
            if (PARSE_ERROR_TYPES.contains(cause.path("type").asText())) {
                return true;
            }
        }
        return false;
    }

    private void checkOpen() throws IOException {
        if (closed) {
            throw new IOException("The searcher of ORS " + orsId + " is closed");
        }
    }

    private static String encode(String indexes) {
        try {
            // Commas are restored so a list such as "a,b" still names several indexes.
            return URLEncoder.encode(indexes, StandardCharsets.UTF_8.name()).replace("%2C", ",");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
