package com.quanotro.mrm.message;

import java.io.Serializable;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A record of a message: a generic store of field values keyed by column name, in the order the
 * fields were first set. Subclasses add typed accessors for the columns of their message.
 */
public class DataRecord implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Setting an existing field again replaces its value but keeps its first position, because
     * LinkedHashMap keeps insertion order.
     */
    private final Map<String, Object> values = new LinkedHashMap<String, Object>();

    /**
     * Returns a field as text.
     *
     * @param name the column name
     * @return the value, or null if the field is not set
     */
    public String getValue(String name) {
        Object value = values.get(name);
        // A date field comes back through Date.toString; a field set to null and one never set
        // both give null.
        return value == null ? null : value.toString();
    }

    /**
     * Sets a text field; null clears the value but keeps the field.
     *
     * @param name the column name
     * @param value the value
     */
    public void setValue(String name, String value) {
        values.put(name, value);
    }

    /**
     * Returns a date field.
     *
     * @param name the column name
     * @return the value, or null if the field is not set
     * @throws ClassCastException if the field holds a value that is not a date
     */
    public Date getValueDate(String name) {
        return (Date) values.get(name);
    }

    /**
     * Sets a date field; null clears the value but keeps the field.
     *
     * @param name the column name
     * @param value the value
     */
    public void setValueDate(String name, Date value) {
        values.put(name, value);
    }

    /**
     * The fields as "name=value" pairs.
     */
    @Override
    public String toString() {
        // Prints as the simple class name followed by the map, e.g. DataRecord{code=A1,
        // count=null}.
        return getClass().getSimpleName() + values;
    }
}
