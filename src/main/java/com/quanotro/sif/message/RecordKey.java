package com.quanotro.sif.message;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

/**
 * Identifies a record: by its rowid, by the rowid of one of its cross reference records, by a
 * source key and system, or by global business identifiers (GBIDs) and system. The period dates
 * name the effective period of a timeline enabled record.
 */
public class RecordKey implements Serializable {

    private static final long serialVersionUID = 1L;

    /** The rowid of the record (ROWID_OBJECT). */
    private String rowid;

    /** The source key (PKEY_SRC_OBJECT) of a cross reference record. */
    private String sourceKey;

    /** The name of the source system. */
    private String systemName;

    /** The rowid of a cross reference record (ROWID_XREF). */
    private String rowidXref;

    /** The global business identifiers. */
    private List<GBID> GBIDs = new ArrayList<GBID>();

    /** The start date of the effective period. */
    private Date periodStartDate;

    /** The end date of the effective period. */
    private Date periodEndDate;

    /**
     * Creates an empty key.
     */
    public RecordKey() {
    }

    /**
     * Creates a key that names a record by its rowid.
     *
     * @param rowid
     *            the rowid
     * @return the key
     */
    public static RecordKey rowid(String rowid) {
        // Only the rowid is set; the other parts stay null and the GBID list stays empty.
        RecordKey key = new RecordKey();
        key.setRowid(rowid);
        return key;
    }

    /**
     * Creates a key that names a record by its rowid, in the context of a system.
     *
     * @param rowid
     *            the rowid
     * @param systemName
     *            the system name
     * @return the key
     */
    public static RecordKey rowid(String rowid, String systemName) {
        // Builds on rowid(String), so the two factories differ only in the system name.
        RecordKey key = rowid(rowid);
        key.setSystemName(systemName);
        return key;
    }

    /**
     * Creates a key that names a record by a source key and system.
     *
     * @param sourceKey
     *            the source key
     * @param systemName
     *            the system name
     * @return the key
     */
    public static RecordKey sourceKey(String sourceKey, String systemName) {
        RecordKey key = new RecordKey();
        key.setSourceKey(sourceKey);
        // Rowid, xref rowid and GBIDs stay unset, so the key names the record only by source key
        // and system.
        key.setSystemName(systemName);
        return key;
    }

    /**
     * Creates a key that names the record of a cross reference key.
     *
     * @param xrefKey
     *            the cross reference key; its rowid, source key, system and period dates are
     *            copied
     * @return the key
     */
    public static RecordKey xrefKey(XrefKey xrefKey) {
        RecordKey key = new RecordKey();
        // The record's own rowid and GBIDs are not taken from the cross reference key. A null
        // xrefKey throws NullPointerException.
        key.setRowidXref(xrefKey.getRowidXref());
        key.setSourceKey(xrefKey.getSourceKey());
        key.setSystemName(xrefKey.getSystemName());
        key.setPeriodStartDate(xrefKey.getPeriodStartDate());
        key.setPeriodEndDate(xrefKey.getPeriodEndDate());
        return key;
    }

    /**
     * Returns the rowid of the record.
     *
     * @return the rowid
     */
    public String getRowid() {
        return rowid;
    }

    /**
     * Sets the rowid of the record.
     *
     * @param rowid
     *            the rowid
     */
    public void setRowid(String rowid) {
        this.rowid = rowid;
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
        this.rowidXref = rowidXref;
    }

    /**
     * Returns the global business identifiers.
     *
     * @return the identifiers, never null
     */
    public List<GBID> getGBIDs() {
        // The list is the key's own, so changes to it change the key and its equality and hash
        // code.
        return GBIDs;
    }

    /**
     * Sets the global business identifiers.
     *
     * @param GBIDs
     *            the identifiers; null is taken as none
     */
    public void setGBIDs(List<GBID> GBIDs) {
        // Null becomes an empty list, so getGBIDs never returns null and a key given null equals
        // one given an empty list. A non-null list is kept as given, so later changes by the
        // caller show through.
        this.GBIDs = GBIDs != null ? GBIDs : new ArrayList<GBID>();
    }

    /**
     * Returns the start date of the effective period.
     *
     * @return the date, or null
     */
    public Date getPeriodStartDate() {
        return periodStartDate;
    }

    /**
     * Sets the start date of the effective period.
     *
     * @param periodStartDate
     *            the date
     */
    public void setPeriodStartDate(Date periodStartDate) {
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
        this.periodEndDate = periodEndDate;
    }

    /**
     * Two keys are equal when all their parts are.
     *
     * @param obj
     *            the object to compare with
     * @return true when equal
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Comparing classes, not instanceof, means a subclass instance never equals a RecordKey,
        // which keeps equals symmetric.
        if (obj == null || obj.getClass() != getClass()) {
            return false;
        }
        RecordKey other = (RecordKey) obj;
        // The GBID lists are compared element by element in order, so the same GBIDs in another
        // order make keys unequal. Dates are compared to the millisecond.
        return new EqualsBuilder().append(rowid, other.rowid).append(sourceKey, other.sourceKey)
            .append(systemName, other.systemName).append(rowidXref, other.rowidXref).append(GBIDs, other.GBIDs)
            .append(periodStartDate, other.periodStartDate).append(periodEndDate, other.periodEndDate).isEquals();
    }

    /**
     * Returns a hash code consistent with {@link #equals(Object)}.
     *
     * @return the hash code
     */
    @Override
    public int hashCode() {
        // Must append the same parts as equals. A part added to one but not the other breaks
        // lookups in hash sets and maps. A key changed after being put in such a set is no longer
        // found.
        return new HashCodeBuilder().append(rowid).append(sourceKey).append(systemName).append(rowidXref)
            .append(GBIDs).append(periodStartDate).append(periodEndDate).toHashCode();
    }
}
