package com.valmeto.mdm.cs.steps.merge.validation;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

/**
 * <p>A helper tool for analyzing the possibility of merge in specific scenario </p>
 *
 * <p>Specific scenario is</p>
 *
 * <p>Given two root nodes that match following rule </p>
 *
 * <p>Both root refer to the same sub-tree</p>
 *
 */
public class ValidationHelper {

    private static final ObjectMapper MAPPER = new ObjectMapper();
    private static final Logger LOGGER = LogManager.getLogger(ValidationHelper.class);

    private ValidationHelper() {}

    /**
     * Helps to convert {@link BeId} into a map of BE names to their rowids
     * @param beIds ids to group
     * @return rowids grouped by BE name, empty map for null or empty input
     */
    public static Map<String,Set<String>> convert(Set<BeId> beIds) {
        // Null or empty input gives an immutable empty map, so callers must not add to the result
        // in that case.
        if(beIds != null && ! beIds.isEmpty()) {
            // Sized by id count, which is an upper bound on the number of distinct names.
            Map<String,Set<String>> ids = new HashMap<>(beIds.size());
            for(BeId beId : beIds) {
                Set<String> rowids = ids.get(beId.getName());
                if(rowids == null) {
                    rowids = new HashSet<>();
                    ids.put(beId.getName(), rowids);
                }
                // Rowids that repeat under the same name collapse in the set.
                rowids.add(beId.getRowid());
            }
            return ids;
        }
        return Collections.emptyMap();
    }


    /**
     * This is used for logging, so serialization failures are logged and turned into a message
     * string instead of being thrown.
     */
    public static String toString(DirectGraph dg) {
        try {
            // Serializing a graph relies on BeIdSerializer for its map keys.
            return MAPPER.writeValueAsString(dg);
        } catch (JsonProcessingException e) {
            LOGGER.warn(e.getOriginalMessage(), e);
            return "Cannot parse : " + e.getOriginalMessage();
        }
    }

    public static String toString(Node node) {
        try {
            return MAPPER.writeValueAsString(node);
        } catch (JsonProcessingException e) {
            LOGGER.warn(e.getOriginalMessage(), e);
            return "Cannot parse : " + e.getOriginalMessage();
        }
    }

    public static String toString(BeId beId) {
        try {
            return MAPPER.writeValueAsString(beId);
        } catch (JsonProcessingException e) {
            LOGGER.warn(e.getOriginalMessage(), e);
            return "Cannot parse : " + e.getOriginalMessage();
        }
    }
}
