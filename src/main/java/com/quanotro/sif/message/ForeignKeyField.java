package com.quanotro.sif.message;

/**
 * A foreign key field whose parent record may be named by its cross reference key instead of its
 * rowid.
 */
public class ForeignKeyField extends Field {

    private static final long serialVersionUID = 1L;

    /** The cross reference key of the parent record. */
    private XrefKey xrefKey;

    /**
     * Creates a field without name, value and key.
     */
    public ForeignKeyField() {
    }

    /**
     * Creates a field.
     *
     * @param name
     *            the field name
     * @param value
     *            the rowid of the parent record, or null when the key names it
     * @param xrefKey
     *            the cross reference key of the parent record
     */
    public ForeignKeyField(String name, Object value, XrefKey xrefKey) {
        // Value and key may both be given; nothing here decides which one names the parent when
        // both are set.
        super(name, value);
        this.xrefKey = xrefKey;
    }

    /**
     * Returns the cross reference key of the parent record.
     *
     * @return the key, or null
     */
    public XrefKey getXrefKey() {
        // Null when only the rowid names the parent or the no-argument constructor was used.
        return xrefKey;
    }

    /**
     * Sets the cross reference key of the parent record.
     *
     * @param xrefKey
     *            the key
     */
    public void setXrefKey(XrefKey xrefKey) {
        this.xrefKey = xrefKey;
    }
}
