package com.quanotro.sif.message;

import java.io.Serializable;

/**
 * A column given by its UID, with a value to look up in its lookup table.
 */
public class LookupField implements Serializable {

    /**
     * Keep this value while the fields stay compatible; changing it makes instances serialized
     * before the change fail to read.
     */
    private static final long serialVersionUID = 1L;

    /** The UID of the column. */
    private String uid;

    /** The value. */
    private String value;

    /**
     * Creates an empty instance.
     */
    public LookupField() {
    }

    /**
     * Returns the UID of the column.
     *
     * @return the UID of the column
     */
    public String getUid() {
        return uid;
    }

    /**
     * Sets the UID of the column.
     *
     * @param uid
     *            the UID of the column
     */
    public void setUid(String uid) {
        // Stored as given; nothing here checks the UID.
        this.uid = uid;
    }

    /**
     * Returns the value.
     *
     * @return the value
     */
    public String getValue() {
        return value;
    }

    /**
     * Sets the value.
     *
     * @param value
     *            the value
     */
    public void setValue(String value) {
        this.value = value;
    }
}
