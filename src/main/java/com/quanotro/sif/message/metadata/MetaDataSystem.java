package com.quanotro.sif.message.metadata;

/**
 * Metadata of a source system.
 */
public class MetaDataSystem extends MetaDataBase {

    /**
     * Adds no fields; only the runtime type sets it apart from MetaDataBase.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Creates an empty system metadata.
     */
    public MetaDataSystem() {
    }
}
