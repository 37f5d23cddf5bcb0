package com.valmeto.mdm.searchquery;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * A field a search query searches on. Other JSON properties are ignored when
 * reading.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SearchField extends QueryField {

    private static final long serialVersionUID = -7407426232934125170L;

    /**
     * Creates a field without name.
     */
    public SearchField() {
    }

    /**
     * Creates a field.
     *
     * @param name the field path
     */
    public SearchField(String name) {
        // Adds no state to QueryField; only the class tells a field searched on from one sorted
        // on.
        super(name);
    }
}
