package com.quanotro.sif.message.metadata;

/**
 * Metadata of a constant column of a query.
 */
public class MetaDataQueryConstantColumn extends MetaDataColumnBase {

    /**
     * The value is held as text, whatever the data type of the column; null is stored as given.
     */
    private static final long serialVersionUID = 1L;

    /** Constant value. */
    private String value;

    /**
     * Creates an empty constant column metadata.
     */
    public MetaDataQueryConstantColumn() {
    }

    /**
     * Returns the constant value.
     *
     * @return the constant value
     */
    public String getValue() {
        return value;
    }

    /**
     * Sets the constant value.
     *
     * @param value the constant value
     */
    public void setValue(String value) {
        this.value = value;
    }
}
