package com.quanotro.sif.message.metadata;

/**
 * Metadata of an input or output parameter of a mapping or cleanse function.
 */
public class MetaDataParameter extends MetaDataColumnBase {

    /**
     * The class adds nothing to MetaDataColumnBase, so a parameter differs from other columns only
     * by its type.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Creates an empty parameter metadata.
     */
    public MetaDataParameter() {
    }
}
