package com.valmeto.mdm.searchquery;

/**
 * A field of a search template and whether a query must search on it.
 */
public class SearchFieldMetadata {

    private String name;
    /**
     * False unless set, so a field made with the no-argument constructor is optional.
     */
    private boolean mandatory;

    /**
     * Creates an empty field.
     */
    public SearchFieldMetadata() {
    }

    /**
     * Creates a field.
     *
     * @param name the field path
     * @param mandatory whether a query must search on the field
     */
    public SearchFieldMetadata(String name, boolean mandatory) {
        // No check is made on the name; null or a duplicate is kept as given.
        this.name = name;
        this.mandatory = mandatory;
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

    /**
     * Tells whether a query must search on the field.
     *
     * @return true if mandatory
     */
    public boolean isMandatory() {
        return mandatory;
    }

    /**
     * Sets whether a query must search on the field.
     *
     * @param mandatory true if mandatory
     */
    public void setMandatory(boolean mandatory) {
        this.mandatory = mandatory;
    }
}
