package com.quanotro.sif.message.mrm;

/**
 * Request to register a custom index on a table. The table name comes from
 * {@link ExecuteBatchRequest}.
 */
public class RegisterCustomIndexRequest extends ExecuteBatchRequest {

    /**
     * The value is fixed at 1 for serialization. Change it only when the serialized fields stop
     * being compatible.
     */
    private static final long serialVersionUID = 1L;

    /** The rowids of the columns of the index. */
    private String rowidColList;

    /** The type of the index. */
    private String indexType;

    /**
     * Creates an empty instance.
     */
    public RegisterCustomIndexRequest() {
    }

    /**
     * Returns the rowids of the columns of the index.
     *
     * @return the rowids of the columns of the index
     */
    public String getRowidColList() {
        return rowidColList;
    }

    /**
     * Sets the rowids of the columns of the index.
     *
     * @param rowidColList
     *            the rowids of the columns of the index
     */
    public void setRowidColList(String rowidColList) {
        // All the column rowids travel in this one String. Nothing here splits, orders or checks
        // them.
        this.rowidColList = rowidColList;
    }

    /**
     * Returns the type of the index.
     *
     * @return the type of the index
     */
    public String getIndexType() {
        return indexType;
    }

    /**
     * Sets the type of the index.
     *
     * @param indexType
     *            the type of the index
     */
    public void setIndexType(String indexType) {
        // The value is stored as given, and no check limits the type.
        this.indexType = indexType;
    }
}
