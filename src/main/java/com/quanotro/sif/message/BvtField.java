package com.quanotro.sif.message;

/**
 * A field of a best version of the truth record, with the lineage of its value: the cross
 * reference record the value comes from and that record's source key and system.
 */
public class BvtField extends Field {

    /**
     * Kept at 1 so serialized instances stay readable across compatible changes.
     */
    private static final long serialVersionUID = 1L;

    /** The rowid of the cross reference record the value comes from. */
    private String rowidLineage;

    /** The source key of the cross reference record the value comes from. */
    private String sourceKey;

    /** The system of the cross reference record the value comes from. */
    private String systemName;

    /**
     * Creates a field without name, value and lineage.
     */
    public BvtField() {
    }

    /**
     * Creates a field.
     *
     * @param name
     *            the field name
     * @param value
     *            the value
     * @param rowidLineage
     *            the rowid of the cross reference record the value comes from
     * @param sourceKey
     *            the source key of that record
     * @param systemName
     *            the system of that record
     */
    public BvtField(String name, Object value, String rowidLineage, String sourceKey, String systemName) {
        // Name and value are kept as Field and Parameter keep them.
        super(name, value);
        // The three lineage values are stored as given, null included; nothing here checks that
        // they describe the same cross reference record.
        this.rowidLineage = rowidLineage;
        this.sourceKey = sourceKey;
        this.systemName = systemName;
    }

    /**
     * Returns the rowid of the cross reference record the value comes from.
     *
     * @return the rowid
     */
    public String getRowidLineage() {
        // Null on instances made by the no-argument constructor until the setter is called.
        return rowidLineage;
    }

    /**
     * Sets the rowid of the cross reference record the value comes from.
     *
     * @param rowidLineage
     *            the rowid
     */
    public void setRowidLineage(String rowidLineage) {
        this.rowidLineage = rowidLineage;
    }

    /**
     * Returns the source key of the cross reference record the value comes from.
     *
     * @return the source key
     */
    public String getSourceKey() {
        return sourceKey;
    }

    /**
     * Sets the source key of the cross reference record the value comes from.
     *
     * @param sourceKey
     *            the source key
     */
    public void setSourceKey(String sourceKey) {
        this.sourceKey = sourceKey;
    }

    /**
     * Returns the system of the cross reference record the value comes from.
     *
     * @return the system name
     */
    public String getSystemName() {
        return systemName;
    }

    /**
     * Sets the system of the cross reference record the value comes from.
     *
     * @param systemName
     *            the system name
     */
    public void setSystemName(String systemName) {
        this.systemName = systemName;
    }
}
