package com.valmeto.search;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.Closeable;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * Registers the mappings of the indexes of an ORS. A missing index is created with its settings
 * and mapping; an existing one gets the mapping added and those of its settings changed that may
 * change on an open index, that is all but the static ones named at creation.
 */
public class ElasticSearchSchemaMap implements Closeable {

    /**
     * Settings whose names match an entry here, with or without "index." in front, are sent only
     * when the index is created. Settings below a matching entry count too.
     */
    private static final Logger LOG = Logger.getLogger(ElasticSearchSchemaMap.class);

    private static final int HTTP_OK = 200;
    private static final int HTTP_NOT_FOUND = 404;

    private final String databaseId;
    private final List<URI> hosts;
    private final List<String> staticSettings;
    private boolean closed;

    /**
     * Creates the schema map of an ORS.
     *
     * @param databaseId the ORS id
     * @param hosts the nodes of the cluster, "host:port" or URLs
     * @param staticSettings the settings that are only set when an index is created, e.g.
     *            "number_of_shards" or "analysis"
     * @throws URISyntaxException if an address is malformed
     */
    public ElasticSearchSchemaMap(String databaseId, String[] hosts, List<String> staticSettings)
            throws URISyntaxException {
        this.databaseId = databaseId;
        this.hosts = ElasticSearchClient.toHosts(hosts);
        // A null list means no setting is static, so every setting also goes to an existing index.
        // The list is copied, so the caller's later changes to it have no effect here.
        this.staticSettings = staticSettings == null ? new ArrayList<String>() : new ArrayList<>(staticSettings);
    }

    /**
     * Creates an index or updates its mapping and settings.
     *
     * @param indexName the index
     * @param type the document type the mapping is given for; the server's mappings are typeless,
     *            so the mapping under it is sent
     * @param mapping the mapping, JSON with the type as its only property
     * @param settings the index settings as JSON, or null for the server's defaults
     * @throws IOException if the server cannot be reached or rejects a change
     */
    public void registerMappings(String indexName, String type, String mapping, String settings) throws IOException {
        if (closed) {
            throw new IOException("The schema map of ORS " + databaseId + " is closed");
        }
        JsonNode mappingNode = JsonUtils.MAPPER.readTree(mapping);
        // A mapping with the type as a property sends only the content under it. Any other mapping
        // is sent whole as a typeless mapping.
        JsonNode typeMapping = mappingNode.has(type) ? mappingNode.get(type) : mappingNode;
        JsonNode settingsNode = StringUtils.isBlank(settings) ? null : JsonUtils.MAPPER.readTree(settings);
        // Static settings take effect only here, so a new index gets its settings and mapping in
        // one request.
        if (!exists(indexName)) {
            ObjectNode body = JsonUtils.MAPPER.createObjectNode();
            if (settingsNode != null) {
                body.set("settings", settingsNode);
            }
            body.set("mappings", typeMapping);
            ElasticSearchClient.EsClient.performChecked(hosts, "PUT", "/" + indexName, body.toString(),
                    ElasticSearchClient.JSON);
            LOG.info("Index " + indexName + " of ORS " + databaseId + " created");
            return;
        }
        // The mapping is put before the settings. A rejected mapping throws and leaves the
        // settings untouched.
        ElasticSearchClient.EsClient.performChecked(hosts, "PUT", "/" + indexName + "/_mapping",
                typeMapping.toString(), ElasticSearchClient.JSON);
        // For an existing index, settings that are not a JSON object are never sent.
        if (settingsNode instanceof ObjectNode) {
            // removeStatic edits the node in place, so it works on a copy of the parsed settings.
            ObjectNode dynamicSettings = ((ObjectNode) settingsNode).deepCopy();
            // With "number_of_shards" static,
            // {"index":{"number_of_shards":1,"refresh_interval":"1s"}} leaves
            // {"index":{"refresh_interval":"1s"}}.
            removeStatic(dynamicSettings, "");
            // When only static settings were given, no settings request is made.
            if (dynamicSettings.size() > 0) {
                ElasticSearchClient.EsClient.performChecked(hosts, "PUT", "/" + indexName + "/_settings",
                        dynamicSettings.toString(), ElasticSearchClient.JSON);
            }
        }
        LOG.info("Mapping of index " + indexName + " of ORS " + databaseId + " updated");
    }

    /**
     * Ends the use of the schema map.
     */
    @Override
    public void close() {
        closed = true;
    }

    private boolean exists(String indexName) throws IOException {
        ElasticSearchClient.Response response = ElasticSearchClient.EsClient.perform(hosts, "HEAD", "/" + indexName,
                null, ElasticSearchClient.JSON);
        if (response.getStatus() == HTTP_OK) {
            return true;
        }
        if (response.getStatus() == HTTP_NOT_FOUND) {
            return false;
        }
        // Any status but 200 or 404 throws, so a refused or failing HEAD never leads to a create
        // attempt.
        throw new ElasticSearchClient.ResponseException("HEAD /" + indexName, response);
    }

    private void removeStatic(ObjectNode node, String prefix) {
        Iterator<Map.Entry<String, JsonNode>> fields = node.fields();
        while (fields.hasNext()) {
            Map.Entry<String, JsonNode> field = fields.next();
            String name = prefix + field.getKey();
            if (isStatic(name)) {
                // Removing through the iterator is what keeps the loop valid while fields are
                // dropped.
                fields.remove();
            } else if (field.getValue() instanceof ObjectNode && field.getValue().size() > 0) {
                removeStatic((ObjectNode) field.getValue(), name + ".");
                // A group emptied by the removal is dropped too, so no empty object is sent.
                if (field.getValue().size() == 0) {
                    fields.remove();
                }
            }
        }
    }

    /**
     * A setting is static when it is named, with or without "index." in front, or lies below a
     * named one ("analysis" covers "analysis.analyzer").
     */
    private boolean isStatic(String name) {
        String setting = StringUtils.removeStart(name, "index.");
        for (String staticSetting : staticSettings) {
            String candidate = StringUtils.removeStart(StringUtils.trimToEmpty(staticSetting), "index.");
            // Blank entries are skipped. The "." keeps "analysis" from covering "analysis_x".
            if (!candidate.isEmpty() && (setting.equals(candidate) || setting.startsWith(candidate + "."))) {
                return true;
            }
        }
        return false;
    }
}
