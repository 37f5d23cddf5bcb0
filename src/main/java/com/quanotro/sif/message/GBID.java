package com.quanotro.sif.message;

import java.io.Serializable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

/**
 * A global business identifier: the value of a GBID column of a record.
 */
public class GBID implements Serializable {

    private static final long serialVersionUID = 1L;

    /** The UID of the GBID column, e.g. "COLUMN.C_PARTY|TAX_ID". */
    private String columnUid;

    /** The value. */
    private String value;

    /**
     * Creates an empty identifier.
     */
    public GBID() {
    }

    /**
     * Returns the UID of the GBID column.
     *
     * @return the column UID
     */
    public String getColumnUid() {
        return columnUid;
    }

    /**
     * Sets the UID of the GBID column.
     *
     * @param columnUid
     *            the column UID
     */
    public void setColumnUid(String columnUid) {
        this.columnUid = columnUid;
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

    /**
     * Two identifiers are equal when column and value are.
     *
     * @param obj
     *            the object to compare with
     * @return true when equal
     */
    @Override
    public boolean equals(Object obj) {
        // A null obj returns false here; instanceof also admits subclasses.
        if (!(obj instanceof GBID)) {
            return false;
        }
        GBID other = (GBID) obj;
        // Null members compare equal, so two empty identifiers are equal.
        return new EqualsBuilder().append(columnUid, other.columnUid).append(value, other.value).isEquals();
    }

    /**
     * Returns a hash code consistent with {@link #equals(Object)}.
     *
     * @return the hash code
     */
    @Override
    public int hashCode() {
        // Both fields are mutable and feed the hash, so changing either while the identifier is a
        // set element or a map key makes it unfindable.
        return new HashCodeBuilder().append(columnUid).append(value).toHashCode();
    }
}
