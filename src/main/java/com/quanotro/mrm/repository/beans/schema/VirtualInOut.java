package com.quanotro.mrm.repository.beans.schema;

/**
 * Virtual input or output bean: an input or output of a {@link VirtualTransformation}, built in
 * code rather than read from the transformation configuration.
 */
public class VirtualInOut implements InOut {

    /**
     * All fields are final, so a virtual input or output cannot change after construction.
     */
    private final String name;
    private final String field;
    private final String value;

    /**
     * @param name the name that links an input to its output
     * @param field the field path
     * @param value the constant value, or null when the value is read from the field
     */
    public VirtualInOut(String name, String field, String value) {
        this.name = name;
        this.field = field;
        this.value = value;
    }

    /** Returns the name. */
    @Override
    public String getName() {
        return name;
    }

    /** Returns the field. */
    @Override
    public String getField() {
        return field;
    }

    /** Returns the value. */
    @Override
    public String getValue() {
        return value;
    }

    /**
     * A virtual input or output never sets an explicit null value.
     */
    @Override
    public boolean isNullValue() {
        return false;
    }

    /** A readable form for logs and messages. */
    @Override
    public String toString() {
        // The value is not printed, so two that differ only in their value print alike.
        return name + " (" + field + ")";
    }
}
