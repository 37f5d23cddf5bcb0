package com.quanotro.sif.message.metadata;

/**
 * Metadata of a hierarchy entity type.
 */
public class MetaDataHmEntityType extends MetaDataBase {

    /**
     * Adds no fields of its own, so all state comes from MetaDataBase.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Creates an empty entity type metadata.
     */
    public MetaDataHmEntityType() {
    }
}
