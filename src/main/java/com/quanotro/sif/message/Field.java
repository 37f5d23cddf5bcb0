package com.quanotro.sif.message;

/**
 * A named value of a {@link Record}, usually the value of one column. The value is kept and read
 * as described on {@link Parameter}.
 */
public class Field extends Parameter {

    private static final long serialVersionUID = 1L;

    /** The field name, usually the column name. */
    private String name;

    /**
     * Creates a field without name and value.
     */
    public Field() {
    }

    /**
     * Creates a field without a value.
     *
     * @param name
     *            the field name
     */
    public Field(String name) {
        // The value stays unset; only the two-argument constructor passes a value to Parameter.
        this.name = name;
    }

    /**
     * Creates a field.
     *
     * @param name
     *            the field name
     * @param value
     *            the value; numbers are converted as described on {@link Parameter}
     */
    public Field(String name, Object value) {
        // The value goes through the Parameter constructor, so it is converted and kept as
        // Parameter describes.
        super(value);
        this.name = name;
    }

    /**
     * Returns the field name.
     *
     * @return the name
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the field name.
     *
     * @param name
     *            the name
     */
    public void setName(String name) {
        this.name = name;
    }
}
