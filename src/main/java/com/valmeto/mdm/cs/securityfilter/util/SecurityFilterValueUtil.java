package com.valmeto.mdm.cs.securityfilter.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * Utility for working with the values of a <code>CoFilterNode</code>.
 */
public final class SecurityFilterValueUtil
{
    private SecurityFilterValueUtil() {
        throw new IllegalAccessError();
    }
    /**
     * Returns true if any String in the array is empty.
     */
    public static boolean hasEmptyStringValue(String[] valuesToCheck) {
        for (final String value : valuesToCheck) {
            // isEmpty treats null and "" as empty but not whitespace, so " " is non-empty here.
            if (StringUtils.isEmpty(value)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns true if any String in the array is not empty.
     */
    public static boolean hasNonEmptyStringValue(String[] valuesToCheck) {
        for (final String value : valuesToCheck) {
            // An empty array returns false here and also false from hasEmptyStringValue.
            if (StringUtils.isNotEmpty(value)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns array of non empty strings from the given array of strings.
     *
     * @param values array of strings
     * @return array of non empty strings
     */
    public static String[] getNonEmptyStringValues(String[] values) {
        // Null and "" entries are dropped and order is kept, e.g. {"a", null, "", "b"} gives {"a",
        // "b"}.
        return getNonEmptyStringValues(Arrays.asList(values)).toArray(new String[0]);
    }

    /**
     * Returns list of non empty strings from the given list of strings.
     *
     * @param values list of strings
     * @return list of non empty strings
     */
    public static List<String> getNonEmptyStringValues(List<String> values) {
        List<String> nonEmptyStringValues = new ArrayList<>();
        for (String value : values) {
            if (StringUtils.isNotEmpty(value)) {
                nonEmptyStringValues.add(value);
            }
        }
        return nonEmptyStringValues;
    }
}
