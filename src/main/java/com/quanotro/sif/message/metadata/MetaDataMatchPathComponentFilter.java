package com.quanotro.sif.message.metadata;

import java.io.Serializable;

/**
 * A filter of a match path component: a column, a value and whether rows with that value are
 * excluded.
 */
public class MetaDataMatchPathComponentFilter implements Serializable {

    /**
     * The class implements Serializable, so changing this value stops filters serialized under the
     * old value from deserializing.
     */
    private static final long serialVersionUID = 1L;

    /** Uid of the filtered column. */
    private String columnUid;

    /** Filter value. */
    private String value;

    /** Not-in indicator. */
    private Boolean notInIndicator;

    /**
     * Creates an empty match path component filter.
     */
    public MetaDataMatchPathComponentFilter() {
    }

    /**
     * Returns the uid of the filtered column.
     *
     * @return the uid of the filtered column
     */
    public String getColumnUid() {
        return columnUid;
    }

    /**
     * Sets the uid of the filtered column.
     *
     * @param columnUid the uid of the filtered column
     */
    public void setColumnUid(String columnUid) {
        this.columnUid = columnUid;
    }

    /**
     * Returns the filter value.
     *
     * @return the filter value
     */
    public String getValue() {
        // The value is kept as a String whatever the type of the filtered column.
        return value;
    }

    /**
     * Sets the filter value.
     *
     * @param value the filter value
     */
    public void setValue(String value) {
        this.value = value;
    }

    /**
     * Returns the not-in indicator.
     *
     * @return the not-in indicator
     */
    public Boolean getNotInIndicator() {
        // Returns null when the indicator was never set, which is distinct from false. Unboxing
        // that null to boolean throws NullPointerException.
        return notInIndicator;
    }

    /**
     * Sets the not-in indicator.
     *
     * @param notInIndicator the not-in indicator
     */
    public void setNotInIndicator(Boolean notInIndicator) {
        // Accepts null, which leaves the indicator unset rather than false.
        this.notInIndicator = notInIndicator;
    }
}
