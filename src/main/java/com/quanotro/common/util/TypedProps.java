package com.quanotro.common.util;

import java.util.Properties;
import java.util.Set;

import org.apache.commons.lang.StringUtils;

/**
 * A typed, read-only view of a Properties object: keys are read as a set of strings and values
 * through typed getters.
 */
public class TypedProps {

    private final Properties properties;

    /**
     * Creates a view over the given properties; later changes to them are seen by this view.
     *
     * @param properties the properties to read, or null for none
     */
    public TypedProps(Properties properties) {
        // A null argument becomes an empty Properties, so the getters never fail on a missing
        // store. A given object is held as it is, so later changes to it show through.
        this.properties = (properties == null ? new Properties() : properties);
    }

    /**
     * Returns the names of all properties, including those held by the defaults.
     *
     * @return the property names
     */
    public Set<String> keySet() {
        // Only keys and values that are strings are included, with defaults counted.
        return properties.stringPropertyNames();
    }

    /**
     * Returns the value of a property as a string.
     *
     * @param key the property name
     * @return the value, or null if the property is not set
     */
    public String getString(String key) {
        return properties.getProperty(key);
    }

    /**
     * Returns the value of a property that must be set to a non-blank text.
     *
     * @param key the property name
     * @return the value, trimmed
     * @throws IllegalArgumentException if the property is missing or blank
     */
    public String getStringNonBlank(String key) {
        String value = properties.getProperty(key);
        // isBlank is true for null, "" and whitespace-only values, so a missing and a blank
        // property give the same error.
        if (StringUtils.isBlank(value)) {
            throw new IllegalArgumentException("Property " + key + " is not set");
        }
        return value.trim();
    }
}
