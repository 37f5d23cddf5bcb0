/*
 * Part of the stand-in for a native name-matching key library, which can't be had here. Reads
 * the control strings and record layouts the project builds, as the project builds them:
 *   controls: NAME=VALUE tokens split on white space, where a value may hold parentheses with
 *             white space inside, e.g. "MATCH_OPTIONS=( Geocode:radius=5)";
 *   key layout: "Layout=start,length[,start,length...]";
 *   match layout: "=Field,start,length[,Field,start,length...]", where a field name may carry an
 *             absolute weight as "Field(0;weight)".
 * Offsets and lengths count characters for TEXT records and bytes for UTF-16LE records.
 */
package ssa.ssaname3;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Parsed controls of one call, and the record reading that goes with them.
 */
final class N3Controls {

    /** Record encoding where offsets count characters. */
    static final String TEXT = "TEXT";

    /** Record encoding where offsets count bytes, two for each character. */
    static final String UTF_16LE = "UTF-16LE";

    private final Map<String, String> values = new HashMap<String, String>();

    /**
     * One field value of a match layout.
     */
    static final class FieldValue {
        final String field;
        final int weight;
        final String value;

        FieldValue(String field, int weight, String value) {
            this.field = field;
            this.weight = weight;
            this.value = value;
        }
    }

    /**
     * Parses a control string.
     *
     * @param controls the controls, may be null or empty
     */
    N3Controls(String controls) {
        if (controls == null) {
            return;
        }
        int depth = 0;
        StringBuilder token = new StringBuilder();
        for (int i = 0; i < controls.length(); i++) {
            char c = controls.charAt(i);
            if (c == '(') {
                depth++;
            } else if (c == ')' && depth > 0) {
                depth--;
            }
            if (Character.isWhitespace(c) && depth == 0) {
                add(token.toString());
                token.setLength(0);
            } else {
                token.append(c);
            }
        }
        add(token.toString());
    }

    private void add(String token) {
        int eq = token.indexOf('=');
        if (eq > 0) {
            values.put(token.substring(0, eq).toUpperCase(Locale.ROOT), token.substring(eq + 1));
        }
    }

    /**
     * Returns the value of a control, or null when it is not given.
     *
     * @param name the control name, any case
     * @return the value
     */
    String get(String name) {
        return values.get(name.toUpperCase(Locale.ROOT));
    }

    /**
     * Returns the value of a control that must be given.
     *
     * @param name the control name
     * @return the value
     * @throws N3Failure if the control is missing or blank
     */
    String require(String name) throws N3Failure {
        String value = get(name);
        if (value == null || value.trim().isEmpty()) {
            throw new N3Failure(N3Dll.RSP_BAD_CONTROLS, "Control " + name + " is missing");
        }
        return value.trim();
    }

    /**
     * Reads the parts of a record that a key layout ("Layout=start,length,...") names.
     *
     * @param record the record
     * @param encoding TEXT or UTF-16LE
     * @return the parts, in layout order
     * @throws N3Failure if the layout is missing, malformed or outside the record
     */
    List<String> keyParts(String record, String encoding) throws N3Failure {
        String[] numbers = require("Layout").split(",");
        if (numbers.length % 2 != 0) {
            throw new N3Failure(N3Dll.RSP_BAD_CONTROLS, "Layout needs start,length pairs");
        }
        List<String> parts = new ArrayList<String>();
        for (int i = 0; i < numbers.length; i += 2) {
            parts.add(part(record, encoding, number(numbers[i]), number(numbers[i + 1])));
        }
        return parts;
    }

    /**
     * Reads the field values that a match layout ("=Field,start,length,...") names.
     *
     * @param layoutControl the control holding the layout: search or file
     * @param record the record
     * @param encoding TEXT or UTF-16LE
     * @return the field values, in layout order; a zero length gives an empty value
     * @throws N3Failure if the layout is missing, malformed or outside the record
     */
    List<FieldValue> fieldValues(String layoutControl, String record, String encoding) throws N3Failure {
        String[] items = require(layoutControl).split(",");
        if (items.length % 3 != 0) {
            throw new N3Failure(N3Dll.RSP_BAD_CONTROLS, "The " + layoutControl + " layout needs field,start,length");
        }
        List<FieldValue> fields = new ArrayList<FieldValue>();
        for (int i = 0; i < items.length; i += 3) {
            String field = items[i].trim();
            int weight = 1;
            int open = field.indexOf('(');
            if (open >= 0) {
                // "Field(0;weight)"
                int close = field.indexOf(')', open);
                String inside = field.substring(open + 1, close < 0 ? field.length() : close);
                String[] weightParts = inside.split(";");
                weight = number(weightParts[weightParts.length - 1]);
                field = field.substring(0, open);
            }
            fields.add(new FieldValue(field, weight,
                    part(record, encoding, number(items[i + 1]), number(items[i + 2]))));
        }
        return fields;
    }

    private static int number(String text) throws N3Failure {
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            throw new N3Failure(N3Dll.RSP_BAD_CONTROLS, "Not a number in layout: " + text);
        }
    }

    /**
     * Cuts one part out of a record, turning byte offsets into character offsets for UTF-16LE.
     */
    private static String part(String record, String encoding, int start, int length) throws N3Failure {
        int unit = unitOf(encoding);
        if (start % unit != 0 || length % unit != 0) {
            throw new N3Failure(N3Dll.RSP_LAYOUT, "Layout " + start + "," + length + " splits a character");
        }
        int from = start / unit;
        int to = from + length / unit;
        if (record == null || from < 0 || length < 0 || to > record.length()) {
            throw new N3Failure(N3Dll.RSP_LAYOUT, "Layout " + start + "," + length + " lies outside the record");
        }
        return record.substring(from, to);
    }

    /**
     * Returns how many layout units make one character in an encoding.
     *
     * @param encoding TEXT or UTF-16LE
     * @return 1 or 2
     * @throws N3Failure for any other encoding
     */
    static int unitOf(String encoding) throws N3Failure {
        if (TEXT.equalsIgnoreCase(encoding)) {
            return 1;
        }
        if (UTF_16LE.equalsIgnoreCase(encoding)) {
            return 2;
        }
        throw new N3Failure(N3Dll.RSP_BAD_ARGUMENT, "Unknown record encoding " + encoding);
    }
}
