package com.valmeto.mdm.searchquery;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * A field the results of a search query are sorted on. Other JSON properties are ignored when
 * reading.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SortField extends QueryField {

    private static final long serialVersionUID = 5561038270541170632L;

    /**
     * Creates a field without name.
     */
    public SortField() {
    }

    /**
     * Creates a field.
     *
     * @param name the field path
     */
    public SortField(String name) {
        // Only the path is kept, so any other property of a sort field in the JSON is dropped on
        // reading.
        super(name);
    }
}
