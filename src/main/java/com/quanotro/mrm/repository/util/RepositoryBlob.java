package com.quanotro.mrm.repository.util;

import java.io.Serializable;

/**
 * The bytes of one blob column row of a repository table, keyed by the table name and the row
 * id, as held by {@link RawRepository}.
 */
public class RepositoryBlob implements Serializable {

    /**
     * Changing this breaks reading back blobs serialized under the old value.
     */
    private static final long serialVersionUID = 1L;

    private String table;

    private Object id;

    /**
     * The array is stored and returned as is, not copied, so a caller writing into it changes this
     * blob.
     */
    private byte[] bytes;

    /** Creates an empty instance. */
    public RepositoryBlob() {
    }

    /**
     * @return the name of the table the blob belongs to
     */
    public String getTable() {
        return table;
    }

    /**
     * @param table the name of the table the blob belongs to
     */
    public void setTable(String table) {
        this.table = table;
    }

    /**
     * @return the id of the row the blob belongs to
     */
    public Object getId() {
        return id;
    }

    /**
     * @param id the id of the row the blob belongs to
     */
    public void setId(Object id) {
        this.id = id;
    }

    /**
     * @return the blob bytes, or null
     */
    public byte[] getBytes() {
        return bytes;
    }

    /**
     * @param bytes the blob bytes, or null
     */
    public void setBytes(byte[] bytes) {
        this.bytes = bytes;
    }

    /**
     * The table, the id and the number of bytes.
     */
    @Override
    public String toString() {
        // Prints the byte count, never the content; for example, table "T", id 5 and 3 bytes give
        // "T[5] 3 bytes", and null bytes give "T[5] null".
        return table + "[" + id + "] " + (bytes == null ? "null" : bytes.length + " bytes");
    }
}
