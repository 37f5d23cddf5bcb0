package com.valmeto.mdm.searchquery;

import java.io.Serializable;

/**
 * A field of a business entity that a search query names, by its path in the business entity.
 */
public abstract class QueryField implements Serializable {

    /**
     * Changing this makes instances serialized before unreadable.
     */
    private static final long serialVersionUID = 2907480351693522564L;

    /**
     * Null until set when made through the no-argument constructor.
     */
    private String name;

    /**
     * Creates a field without name.
     */
    protected QueryField() {
    }

    /**
     * Creates a field.
     *
     * @param name the field path, e.g. "Address.city"
     */
    protected QueryField(String name) {
        this.name = name;
    }

    /**
     * Returns the field path.
     *
     * @return the name
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the field path.
     *
     * @param name the name
     */
    public void setName(String name) {
        this.name = name;
    }
}
