package com.quanotro.sif.message.metadata;

/**
 * Metadata of a remote package.
 */
public class MetaDataRemotePackage extends MetaDataTable {

    /**
     * Adds no fields; only the runtime type sets it apart from MetaDataTable.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Creates an empty remote package metadata.
     */
    public MetaDataRemotePackage() {
    }
}
