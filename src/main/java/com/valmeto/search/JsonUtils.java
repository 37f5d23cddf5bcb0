package com.valmeto.search;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.apache.commons.io.IOUtils;

/**
 * JSON of the search index: the default index settings, and the mapper the search client reads
 * and writes the server's JSON with.
 */
public class JsonUtils {

    /**
     * Resource, beside this class, that holds the default index settings.
     */
    static final String DEFAULT_SETTINGS_RESOURCE = "default-index-settings.json";

    /**
     * The mapper of the search client; dates are written as epoch milliseconds.
     */
    static final ObjectMapper MAPPER = new ObjectMapper();

    /**
     * Creates the utility.
     */
    public JsonUtils() {
    }

    /**
     * Returns the default settings of new search indexes: shards, replicas, refresh interval and
     * the analyzers the index mappings use (those of the searchable fields' languages, "text_general",
     * "text_fuzzy", "text_zh", ..., "text_filter" for filter and facet fields, "suggester_stop" for
     * suggestions).
     *
     * @return the settings as JSON text
     * @throws IOException if the resource cannot be read
     */
    public String loadSettings() throws IOException {
        // A relative resource name resolves in this class's package, not at the classpath root.
        try (InputStream in = JsonUtils.class.getResourceAsStream(DEFAULT_SETTINGS_RESOURCE)) {
            // A missing resource gives null rather than an exception, so it is turned into the
            // IOException that callers already handle.
            if (in == null) {
                throw new IOException("Resource " + DEFAULT_SETTINGS_RESOURCE + " not found beside "
                        + JsonUtils.class.getName());
            }
            // The resource is read as UTF-8 whatever the platform's default charset is.
            return IOUtils.toString(in, StandardCharsets.UTF_8.name());
        }
    }
}
