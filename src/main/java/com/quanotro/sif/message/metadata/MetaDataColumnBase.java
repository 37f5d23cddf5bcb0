package com.quanotro.sif.message.metadata;

/**
 * Metadata shared by all column-like objects: the data type and the position of the column.
 */
public class MetaDataColumnBase extends MetaDataBase {

    private static final long serialVersionUID = 1L;

    /** Data type name. */
    private String dataType;

    /** Position of the column. */
    private int sequence;

    /**
     * Creates an empty column metadata.
     */
    public MetaDataColumnBase() {
    }

    /**
     * Returns the data type name.
     *
     * @return the data type name
     */
    public String getDataType() {
        return dataType;
    }

    /**
     * Sets the data type name.
     *
     * @param dataType the data type name
     */
    public void setDataType(String dataType) {
        // Stored as given, and null means no data type was set.
        this.dataType = dataType;
    }

    /**
     * Returns the position of the column.
     *
     * @return the position of the column
     */
    public int getSequence() {
        // An int defaults to 0, so an unset position reads as 0 and cannot be told apart from a
        // column placed at 0.
        return sequence;
    }

    /**
     * Sets the position of the column.
     *
     * @param sequence the position of the column
     */
    public void setSequence(int sequence) {
        this.sequence = sequence;
    }
}
