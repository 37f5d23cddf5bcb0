/*
 * Splits a cleanse status text into validation errors grouped by field. The map passed in links
 * the names that may appear in the text to the field names that are reported. Each ';'-separated
 * segment is matched against the map by growing dot-joined prefixes, and whatever follows a
 * matched prefix becomes the message. If nothing matches, one error covering every mapped field
 * carries the whole status.
 */
package com.valmeto.mdm.cs.steps;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * Takes status message and tries to parse it to a list of Cleanse List messages.
 */
public class CleanseStatusParser
{
    private static final Logger LOGGER = Logger.getLogger(CleanseStatusParser.class);
    // joins the parts of a nested field name
    private static final String DOT = ".";
    /**
     * Both separators are regular expressions for String.split; the dot is escaped so it matches
     * literally.
     */
    public static String FIELD_SEPARATOR = ";";

    public static String TEXT_SEPARATOR = "\\.";

    /**
     * Parses status message to a list of Cleanse List messages split per field.
     */
    public Collection<CleanseValidationError> parse(final String status, final Map<String, String> fields)
    {
        // A blank status yields one error over all mapped fields, and its message becomes the
        // default text.
        if (StringUtils.isBlank(status)) {
            // TODO very initial logic - improve
            return Collections.singletonList(new CleanseValidationError(fields.values(), status));
        }

        // Insertion order keeps errors in the order their fields first appear; keys mapping to the
        // same field name share one message list.
        Map<String, List<String>> toValidate = new LinkedHashMap<>();
        for (String messageWithField : status.split(FIELD_SEPARATOR)) {
            String[] parts = messageWithField.split(TEXT_SEPARATOR);
            if (parts.length == 0) {
                continue;
            }

            String name = null;
            for (int i = 0; i < parts.length; i++) {
                // Prefixes grow one part at a time. With status 'address.city.is required' and key
                // 'address.city' mapped to 'CITY', 'address' misses, 'address.city' matches at
                // i=1, and 'is required' is recorded under 'CITY'.
                name = (StringUtils.isEmpty(name) ? "" : name + DOT) + parts[i];
                if (fields.keySet().contains(name)) { // add element to the list
                    List<String> messages = toValidate
                            .computeIfAbsent(fields.get(name), k -> new ArrayList<>());
                    messages.add(CleanseValidationError.buildMessage(parts, i));
                }
            }
        }
        List<CleanseValidationError> response = toValidate.entrySet()
                .stream()
                .map(e -> new CleanseValidationError(e.getKey(), e.getValue()))
                .collect(Collectors.toList());
        if (LOGGER.isDebugEnabled()) {
            dump(status, response);
        }
        return response.isEmpty() ? Collections.singletonList(new CleanseValidationError(fields.values(),
                                                                                         status))
                : response;
    }

    private void dump(final String status, Collection<CleanseValidationError> response)
    {
        LOGGER.debug(getMessage(status, response));
    }

    String getMessage(String status, Collection<CleanseValidationError> response)
    {
        return "The message was [" + status + "]. The list of parsed fields is " +
                (response == null || response.isEmpty() ? "empty!" : StringUtils.join(response, ';'));
    }
}
