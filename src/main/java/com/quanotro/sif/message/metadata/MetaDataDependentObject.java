package com.quanotro.sif.message.metadata;

/**
 * Metadata of a dependent object.
 */
public class MetaDataDependentObject extends MetaDataTable {

    /**
     * Adds no fields of its own, so all state comes from MetaDataTable.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Creates an empty dependent object metadata.
     */
    public MetaDataDependentObject() {
    }
}
