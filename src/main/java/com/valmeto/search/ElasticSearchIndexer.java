package com.valmeto.search;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * Writes the documents of one index of an ORS in bulk requests. Each root record is one document,
 * with the root record id as document id; the records of child entities are nested in it, under
 * the child entity name, each identified by its path.
 * <p>
 * Indexed documents come as maps with "url" (the record path, "Person|12.Address|45"), "co_id"
 * (the root record id), "bo_id" (the record id), "_last_update_" and the field values under names
 * of the form "ors#Person#Address#city". They are merged into the stored root document by a
 * script, so that documents of other records of the same root are kept. Deleted records come as
 * paths, optionally followed by ",_last_update_=" and the deletion time in milliseconds; a nested
 * record is only removed when it was not updated after that time.
 * <p>
 * With the build optimization, all documents of one root record queued in one bulk request are
 * sent as one update instead of one update each.
 */
public class ElasticSearchIndexer {

    private static final Logger LOG = Logger.getLogger(ElasticSearchIndexer.class);

    private static final String URL = "url";
    private static final String CO_ID = "co_id";
    private static final String BO_ID = "bo_id";
    private static final String BOID = "boid";
    private static final String LAST_UPDATE = "_last_update_";
    private static final String LAST_UPDATE_DATE = "lastUpdateDate";
    private static final String FIELD_SEPARATOR = "#";
    private static final String LAST_UPDATE_SUFFIX = "," + LAST_UPDATE + "=";
    private static final int HTTP_NOT_FOUND = 404;

    /**
     * Merges entries (a path of nested steps and the fields of the record at its end) into the
     * document, creating the nested records that are missing.
     */
    static final String MERGE_SCRIPT = ""
            + "for (def entry : params.entries) {"
            + "  def node = ctx._source;"
            + "  for (def step : entry.steps) {"
            + "    def list = node[step.name];"
            + "    if (list == null) { list = new ArrayList(); node[step.name] = list; }"
            + "    else if (!(list instanceof List)) { def single = new ArrayList(); single.add(list);"
            + "      list = single; node[step.name] = list; }"
            + "    def found = null;"
            + "    for (def item : list) {"
            + "      if (found == null && item instanceof Map && step.url.equals(item.url)) { found = item; }"
            + "    }"
            + "    if (found == null) { found = new HashMap(); found.url = step.url; list.add(found); }"
            + "    node = found;"
            + "  }"
            + "  node.putAll(entry.fields);"
            + "}";

    /**
     * Removes the nested record at the end of a path unless it was updated after the deletion
     * time; a document without that record is left unchanged.
     */
    static final String REMOVE_SCRIPT = ""
            + "def node = ctx._source; boolean removed = false; boolean missing = false;"
            + "for (int i = 0; i < params.steps.size() && !missing && !removed; i++) {"
            + "  def step = params.steps[i];"
            + "  def list = node[step.name];"
            + "  if (list == null) { missing = true; }"
            + "  else {"
            + "    if (!(list instanceof List)) { def single = new ArrayList(); single.add(list);"
            + "      list = single; node[step.name] = list; }"
            + "    def found = null;"
            + "    for (def item : list) {"
            + "      if (found == null && item instanceof Map && step.url.equals(item.url)) { found = item; }"
            + "    }"
            + "    if (found == null) { missing = true; }"
            + "    else if (i == params.steps.size() - 1) {"
            + "      if (params.lastUpdate == null || found.lastUpdateDate == null"
            + "          || found.lastUpdateDate <= params.lastUpdate) { list.remove(found); removed = true; }"
            + "      else { missing = true; }"
            + "    }"
            + "    else { node = found; }"
            + "  }"
            + "}"
            + "if (!removed) { ctx.op = 'none'; }";

    private final String indexName;
    private final String orsId;
    private final List<URI> hosts;
    private final String rootBeName;
    private final boolean indexBuildOptimization;
    private StringBuilder bulk;
    private int bulkActions;
    private boolean closed;

    /**
     * Creates an indexer for one index.
     *
     * @param indexName the index
     * @param type the document type of the index; indexes are typeless, so it is not sent
     * @param orsId the ORS id
     * @param hosts the nodes of the cluster, "host:port" or URLs
     * @param rootBeName the root entity the index holds; paths of other roots are not deleted
     *            from it. Null when unknown.
     * @param indexBuildOptimization whether documents of one root record are sent as one update
     * @throws URISyntaxException if an address is malformed
     */
    public ElasticSearchIndexer(String indexName, String type, String orsId, String[] hosts, String rootBeName,
            boolean indexBuildOptimization) throws URISyntaxException {
        this.indexName = indexName;
        this.orsId = orsId;
        this.hosts = ElasticSearchClient.toHosts(hosts);
        this.rootBeName = rootBeName;
        this.indexBuildOptimization = indexBuildOptimization;
    }

    /**
     * Starts a new bulk request; actions queued before and not executed are dropped.
     */
    public void initBulkRequest() {
        bulk = new StringBuilder();
        bulkActions = 0;
    }

    /**
     * Queues the documents of records to be written.
     *
     * @param docs the documents
     * @throws IOException if a document has no path or no root record id, or the indexer is
     *             closed
     */
    public void indexBOs(List<Map<String, Object>> docs) throws IOException {
        checkOpen();
        Map<String, ArrayNode> entriesByRoot = new LinkedHashMap<>();
        for (Map<String, Object> doc : docs) {
            Object url = doc.get(URL);
            Object coId = doc.get(CO_ID);
            if (url == null || coId == null) {
                throw new IOException("Document for index " + indexName + " without " + URL + " or " + CO_ID + ": "
                        + doc.keySet());
            }
            String rootId = coId.toString().trim();
            ObjectNode entry = createEntry(url.toString(), doc);
            if (indexBuildOptimization) {
                ArrayNode entries = entriesByRoot.get(rootId);
                if (entries == null) {
                    entries = JsonUtils.MAPPER.createArrayNode();
                    entriesByRoot.put(rootId, entries);
                }
                entries.add(entry);
            } else {
                addMerge(rootId, JsonUtils.MAPPER.createArrayNode().add(entry));
            }
        }
        for (Map.Entry<String, ArrayNode> entries : entriesByRoot.entrySet()) {
            addMerge(entries.getKey(), entries.getValue());
        }
    }

    /**
     * Queues the deletion of records given by their paths.
     *
     * @param docIds the paths, each optionally followed by ",_last_update_=" and milliseconds
     * @throws IOException if the indexer is closed
     */
    public void deleteBOs(Set<String> docIds) throws IOException {
        checkOpen();
        for (String docId : docIds) {
            String url = docId;
            Long lastUpdate = null;
            int suffix = docId.indexOf(LAST_UPDATE_SUFFIX);
            if (suffix >= 0) {
                url = docId.substring(0, suffix);
                lastUpdate = Long.valueOf(docId.substring(suffix + LAST_UPDATE_SUFFIX.length()).trim());
            }
            List<String[]> steps = parsePath(url);
            String[] root = steps.get(0);
            if (rootBeName != null && !rootBeName.equals(root[0])) {
                LOG.warn("Delete of " + url + " skipped: index " + indexName + " holds " + rootBeName);
                continue;
            }
            if (steps.size() == 1) {
                ObjectNode action = JsonUtils.MAPPER.createObjectNode();
                action.set("delete", metadata(root[1]));
                append(action, null);
            } else {
                ObjectNode body = JsonUtils.MAPPER.createObjectNode();
                ObjectNode script = body.putObject("script");
                script.put("lang", "painless");
                script.put("source", REMOVE_SCRIPT);
                ObjectNode params = script.putObject("params");
                params.set("steps", toSteps(steps));
                if (lastUpdate == null) {
                    params.putNull("lastUpdate");
                } else {
                    params.put("lastUpdate", lastUpdate.longValue());
                }
                ObjectNode action = JsonUtils.MAPPER.createObjectNode();
                action.set("update", metadata(root[1]));
                append(action, body);
            }
        }
    }

    /**
     * Sends the queued actions in one bulk request and starts a new one. Actions on documents or
     * records that no longer exist count as done.
     *
     * @throws IOException if the request fails or the server rejects an action
     */
    public void executeBulkRequest() throws IOException {
        checkOpen();
        if (bulk == null || bulkActions == 0) {
            initBulkRequest();
            return;
        }
        String body = bulk.toString();
        int actions = bulkActions;
        initBulkRequest();
        JsonNode response = JsonUtils.MAPPER.readTree(ElasticSearchClient.EsClient.performChecked(hosts, "POST",
                "/_bulk", body, ElasticSearchClient.NDJSON).getBody());
        if (response.path("errors").asBoolean()) {
            List<String> failures = new ArrayList<>();
            for (JsonNode item : response.path("items")) {
                JsonNode result = item.elements().hasNext() ? item.elements().next() : null;
                if (result != null && result.has("error") && result.path("status").asInt() != HTTP_NOT_FOUND) {
                    failures.add(result.path("_id").asText() + ": " + result.path("error").path("reason").asText());
                }
            }
            if (!failures.isEmpty()) {
                throw new IOException(failures.size() + " of " + actions + " actions on index " + indexName
                        + " of ORS " + orsId + " failed, first: " + failures.get(0));
            }
        }
        LOG.debug(actions + " actions sent to index " + indexName);
    }

    /**
     * Drops the queued actions and ends the use of the indexer.
     */
    public void close() {
        bulk = null;
        bulkActions = 0;
        closed = true;
    }

    private void addMerge(String rootId, ArrayNode entries) {
        ObjectNode body = JsonUtils.MAPPER.createObjectNode();
        ObjectNode script = body.putObject("script");
        script.put("lang", "painless");
        script.put("source", MERGE_SCRIPT);
        script.putObject("params").set("entries", entries);
        body.put("scripted_upsert", true);
        body.putObject("upsert");
        ObjectNode action = JsonUtils.MAPPER.createObjectNode();
        ObjectNode metadata = metadata(rootId);
        metadata.put("retry_on_conflict", 3);
        action.set("update", metadata);
        append(action, body);
    }

    /**
     * One entry of the merge script: the nested steps below the root and the record's fields.
     */
    private static ObjectNode createEntry(String url, Map<String, Object> doc) {
        List<String[]> steps = parsePath(url);
        ObjectNode entry = JsonUtils.MAPPER.createObjectNode();
        entry.set("steps", toSteps(steps));
        ObjectNode fields = entry.putObject("fields");
        fields.put(URL, url);
        for (Map.Entry<String, Object> value : doc.entrySet()) {
            String name = value.getKey();
            if (URL.equals(name)) {
                continue;
            }
            if (LAST_UPDATE.equals(name)) {
                name = LAST_UPDATE_DATE;
            } else if (name.contains(FIELD_SEPARATOR)) {
                name = name.substring(name.lastIndexOf(FIELD_SEPARATOR) + 1);
            }
            fields.set(name, JsonUtils.MAPPER.valueToTree(value.getValue()));
        }
        Object boId = doc.get(BO_ID);
        if (boId != null && StringUtils.isNumeric(boId.toString().trim()) && !boId.toString().trim().isEmpty()) {
            fields.put(BOID, Long.parseLong(boId.toString().trim()));
        }
        return entry;
    }

    /**
     * The steps below the root, each with its name and the path up to it.
     */
    private static ArrayNode toSteps(List<String[]> steps) {
        ArrayNode nested = JsonUtils.MAPPER.createArrayNode();
        for (int i = 1; i < steps.size(); i++) {
            ObjectNode step = nested.addObject();
            step.put("name", steps.get(i)[0]);
            step.put(URL, steps.get(i)[2]);
        }
        return nested;
    }

    /**
     * Splits "Person|12.Address|45" into steps of name, id and the path up to the step.
     */
    private static List<String[]> parsePath(String url) {
        List<String[]> steps = new ArrayList<>();
        StringBuilder prefix = new StringBuilder();
        for (String part : url.split("\\.")) {
            if (prefix.length() > 0) {
                prefix.append('.');
            }
            prefix.append(part);
            int separator = part.indexOf('|');
            String name = separator < 0 ? part : part.substring(0, separator);
            String id = separator < 0 ? "" : part.substring(separator + 1).trim();
            steps.add(new String[] { name, id, prefix.toString() });
        }
        return steps;
    }

    private ObjectNode metadata(String id) {
        ObjectNode metadata = JsonUtils.MAPPER.createObjectNode();
        metadata.put("_index", indexName);
        metadata.put("_id", id);
        return metadata;
    }

    private void append(ObjectNode action, ObjectNode body) {
        if (bulk == null) {
            initBulkRequest();
        }
        bulk.append(action.toString()).append('\n');
        if (body != null) {
            bulk.append(body.toString()).append('\n');
        }
        bulkActions++;
    }

    private void checkOpen() throws IOException {
        if (closed) {
            throw new IOException("The indexer of index " + indexName + " is closed");
        }
    }
}
