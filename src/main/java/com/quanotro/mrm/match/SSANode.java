package com.quanotro.mrm.match;

/**
 * This class associates an ssa match column name with an optional data column name and a metadata id.
 */
class SSANode {

    private String ssaMatchColumnName;

    /** Provide a special string that can be associated with the key used to look up this unique SSANode object. */
    private String dataColumnName = null;

    /** the current id of our metadata node. */
    private int metaId;

    /**
     * Constructor that sets the ssa column name only. The data name will be the same as the ssa column name and the
     * id will be zero.
     * @param ssaCol ssacolumn name
     */
    public SSANode(String ssaCol) {
        ssaMatchColumnName = ssaCol;
        // The id stays 0 until addid is called.
        metaId = 0;
    }

    /**
     * Constructor that sets the ssa column and data column names. The id will be zero.
     * @param ssaCol ssa column name
     * @param dataCol data column name
     */
    public SSANode(String ssaCol, String dataCol) {
        ssaMatchColumnName = ssaCol;
        dataColumnName = dataCol;
        metaId = 0;
    }

    /**
     * set id
     * @param id id 
     */
    public final void addid(final int id) {
        metaId = id;
    }

    /**
     * Returns the data name string associated with this node.
     * @return the data column name, or the ssa column name if no data column name is set
     */
    public final String getDataName() {
        // The ssa column name is used whenever no data column name was given.
        return (dataColumnName == null) ? ssaMatchColumnName : dataColumnName;
    }

    /**
     * Returns the ssa column name string associated with this node.
     * @return the ssa column name
     */
    public final String getSsaName() {
        return ssaMatchColumnName;
    }

    /**
     * Returns the internal offset representing our metadata.
     * @return the id value
     */
    public final int getId() {
        return metaId;
    }

    /**
     * Returns a boolean indication as to whether the data name associated with the two SSANodes is equal.
     * @return true if the two nodes have the same datacolumn name
     * @param other other node
     */
    public final boolean equals(SSANode other) {
        // Only data names are compared; the ssa name and id are ignored. This overloads
        // equals(Object) rather than overriding it, so hash-based collections do not use it.
        return other.getDataName().equals(this.getDataName());
    }

} /* END class SSANode */
