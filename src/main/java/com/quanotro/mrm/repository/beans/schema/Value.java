package com.quanotro.mrm.repository.beans.schema;

import java.io.Serializable;

/**
 * One string value held by a {@link ValueList} or a {@link ValueMap} property.
 */
public class Value implements Serializable {

    private String stringValue;

    /** Creates an empty instance. */
    public Value() {
        // Empty
    }

    /** Creates a value holding the given string. */
    public Value(String stringValue) {
        this.stringValue = stringValue;
    }

    /** Returns the string value. */
    public String getStringValue() {
        return stringValue;
    }

    /** Sets the string value. */
    public void setStringValue(String stringValue) {
        this.stringValue = stringValue;
    }

    /** A readable form for logs and messages. */
    @Override
    public String toString() {
        // A null value prints as the text "null", never as a null reference.
        return String.valueOf(stringValue);
    }

    /** Compares by value. */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Compares the exact class, so an instance of a subclass never equals a plain Value, even
        // with the same string.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        Value value = (Value) o;

        return stringValue != null ? stringValue.equals(value.stringValue) : value.stringValue == null;
    }

    /** A hash consistent with equals. */
    @Override
    public int hashCode() {
        return stringValue != null ? stringValue.hashCode() : 0;
    }
}
