package com.quanotro.sif.message.metadata;

/**
 * Metadata of an operational reference store.
 */
public class MetaDataOrs extends MetaDataBase {

    private static final long serialVersionUID = 1L;

    /** Database id of the ORS. */
    private String orsId;

    /**
     * Creates an empty ORS metadata.
     */
    public MetaDataOrs() {
    }

    /**
     * Returns the database id of the ORS.
     *
     * @return the database id of the ORS
     */
    public String getOrsId() {
        // The id is held as a String, not a number, and is null until set.
        return orsId;
    }

    /**
     * Sets the database id of the ORS.
     *
     * @param orsId the database id of the ORS
     */
    public void setOrsId(String orsId) {
        this.orsId = orsId;
    }
}
