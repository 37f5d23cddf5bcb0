package com.quanotro.sif.message;

import java.io.Serializable;
import java.util.Date;

/**
 * Identifies a cross reference record: by its rowid, or by its source key and system (given by
 * name or rowid). The period dates name its effective period.
 */
public class XrefKey implements Serializable {

    /**
     * Keep this value while the fields stay compatible, or older serialized keys will no longer
     * deserialize.
     */
    private static final long serialVersionUID = 1L;

    /** The rowid of the cross reference record (ROWID_XREF). */
    private String rowidXref;

    /** The source key (PKEY_SRC_OBJECT). */
    private String sourceKey;

    /** The name of the source system. */
    private String systemName;

    /** The rowid of the source system. */
    private String rowidSystem;

    /** The start date of the effective period. */
    private Date periodStartDate;

    /** The end date of the effective period. */
    private Date periodEndDate;

    /**
     * Creates an empty key.
     */
    public XrefKey() {
    }

    /**
     * Creates a key that names a cross reference record by its source key and system.
     *
     * @param sourceKey
     *            the source key
     * @param systemName
     *            the system name
     * @return the key
     */
    public static XrefKey sourceKey(String sourceKey, String systemName) {
        // Only the source key and system name are set, while rowidXref, rowidSystem and both
        // period dates stay null. For example, sourceKey("1001", "SYS1") names a record without
        // its rowid.
        XrefKey key = new XrefKey();
        key.setSourceKey(sourceKey);
        key.setSystemName(systemName);
        return key;
    }

    /**
     * Returns the rowid of the cross reference record.
     *
     * @return the rowid
     */
    public String getRowidXref() {
        return rowidXref;
    }

    /**
     * Sets the rowid of the cross reference record.
     *
     * @param rowidXref
     *            the rowid
     */
    public void setRowidXref(String rowidXref) {
        // Nothing here stops a rowid and a source key from both being set. The key itself does not
        // choose between them.
        this.rowidXref = rowidXref;
    }

    /**
     * Returns the source key.
     *
     * @return the source key
     */
    public String getSourceKey() {
        return sourceKey;
    }

    /**
     * Sets the source key.
     *
     * @param sourceKey
     *            the source key
     */
    public void setSourceKey(String sourceKey) {
        this.sourceKey = sourceKey;
    }

    /**
     * Returns the name of the source system.
     *
     * @return the system name
     */
    public String getSystemName() {
        return systemName;
    }

    /**
     * Sets the name of the source system.
     *
     * @param systemName
     *            the system name
     */
    public void setSystemName(String systemName) {
        this.systemName = systemName;
    }

    /**
     * Returns the rowid of the source system.
     *
     * @return the system rowid
     */
    public String getRowidSystem() {
        return rowidSystem;
    }

    /**
     * Sets the rowid of the source system.
     *
     * @param rowidSystem
     *            the system rowid
     */
    public void setRowidSystem(String rowidSystem) {
        // Setting the system rowid does not clear the system name, so both can be present.
        this.rowidSystem = rowidSystem;
    }

    /**
     * Returns the start date of the effective period.
     *
     * @return the date, or null
     */
    public Date getPeriodStartDate() {
        // Returns the stored Date itself, not a copy.
        return periodStartDate;
    }

    /**
     * Sets the start date of the effective period.
     *
     * @param periodStartDate
     *            the date
     */
    public void setPeriodStartDate(Date periodStartDate) {
        // Stores the reference given, so a later change to that Date moves the period.
        this.periodStartDate = periodStartDate;
    }

    /**
     * Returns the end date of the effective period.
     *
     * @return the date, or null
     */
    public Date getPeriodEndDate() {
        return periodEndDate;
    }

    /**
     * Sets the end date of the effective period.
     *
     * @param periodEndDate
     *            the date
     */
    public void setPeriodEndDate(Date periodEndDate) {
        // Stores the reference given. No check ties this date to the start date.
        this.periodEndDate = periodEndDate;
    }
}
