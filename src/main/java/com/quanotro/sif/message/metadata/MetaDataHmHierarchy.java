package com.quanotro.sif.message.metadata;

import java.util.ArrayList;
import java.util.List;

/**
 * Metadata of a hierarchy.
 */
public class MetaDataHmHierarchy extends MetaDataBase {

    private static final long serialVersionUID = 1L;

    /** Rowid of the hierarchy. */
    private String rowidHierarchy;

    /** Codes of the relationship types of the hierarchy. */
    private List<String> relTypes = new ArrayList<String>();

    /**
     * Creates an empty hierarchy metadata.
     */
    public MetaDataHmHierarchy() {
    }

    /**
     * Returns the rowid of the hierarchy.
     *
     * @return the rowid of the hierarchy
     */
    public String getRowidHierarchy() {
        return rowidHierarchy;
    }

    /**
     * Sets the rowid of the hierarchy.
     *
     * @param rowidHierarchy the rowid of the hierarchy
     */
    public void setRowidHierarchy(String rowidHierarchy) {
        this.rowidHierarchy = rowidHierarchy;
    }

    /**
     * Returns the codes of the relationship types of the hierarchy.
     *
     * @return the codes of the relationship types of the hierarchy
     */
    public List<String> getRelTypes() {
        // Returns the live list of codes in the order added, with any duplicates. Nothing ties
        // these codes to the hierarchy codes each relationship type holds.
        return relTypes;
    }

    /**
     * Sets the codes of the relationship types of the hierarchy.
     *
     * @param relTypes the codes of the relationship types of the hierarchy
     */
    public void setRelTypes(List<String> relTypes) {
        // Keeps the given reference. After passing null, addRelType throws NullPointerException.
        this.relTypes = relTypes;
    }

    /**
     * Adds a relationship type code to the codes of the relationship types of the hierarchy.
     *
     * @param value the relationship type code to add
     */
    public void addRelType(String value) {
        relTypes.add(value);
    }
}
