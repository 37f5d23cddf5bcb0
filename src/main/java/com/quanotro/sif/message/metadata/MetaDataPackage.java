package com.quanotro.sif.message.metadata;

/**
 * Metadata of a package.
 */
public class MetaDataPackage extends MetaDataTable {

    private static final long serialVersionUID = 1L;

    /** Put-enabled flag. */
    private boolean putEnabled;

    /**
     * Creates an empty package metadata.
     */
    public MetaDataPackage() {
    }

    /**
     * Returns the put-enabled flag.
     *
     * @return the put-enabled flag
     */
    public boolean isPutEnabled() {
        // The field is a primitive, so the flag reads false until it is set. It sits alongside the
        // table fields inherited from MetaDataTable.
        return putEnabled;
    }

    /**
     * Sets the put-enabled flag.
     *
     * @param putEnabled the put-enabled flag
     */
    public void setPutEnabled(boolean putEnabled) {
        this.putEnabled = putEnabled;
    }
}
