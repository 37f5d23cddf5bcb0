/*
 * Carries how a reference or lookup field resolves: the referenced object, its id and label
 * fields, the key column uid, and the read-only and virtual flags.
 */
package com.quanotro.mrm.repository.beans.schema;

import java.io.Serializable;
import java.util.Objects;

/**
 * Contains information about Reference and Lookup fields.
 */
public class LookupInfo implements Serializable {
    private String lookupObject;
    private String idField;
    private String labelField;
    /**
     * Boxed so it can stay null; the no-argument constructor leaves it null, while the
     * four-argument constructor sets it to FALSE.
     */
    private Boolean readOnly;
    private String uidKeyColumn = null;
    /**
     * Not part of equals or hashCode, so two instances that differ only here compare equal.
     */
    private boolean virtualLookup = false;

    public LookupInfo() {
    }

    public LookupInfo(String lookupObject, String idField, String labelField, String uidKeyColumn) {
        this.lookupObject = lookupObject;
        this.idField = idField;
        this.labelField = labelField;
        this.uidKeyColumn = uidKeyColumn;
        this.readOnly = Boolean.FALSE;
    }

    public String getLookupObject() {
        return lookupObject;
    }

    public void setLookupObject(String lookupObject) {
        this.lookupObject = lookupObject;
    }

    public String getIdField() {
        return idField;
    }

    public void setIdField(String idField) {
        this.idField = idField;
    }

    public String getLabelField() {
        return labelField;
    }

    public void setLabelField(String labelField) {
        this.labelField = labelField;
    }

    public Boolean isReadOnly() {
        return readOnly;
    }

    public void setReadOnly(Boolean readOnly) {
        this.readOnly = readOnly;
    }

    public String getUidKeyColumn() {
        return uidKeyColumn;
    }

    public void setUidKeyColumn(String uidColumn) {
        this.uidKeyColumn = uidColumn;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        LookupInfo that = (LookupInfo)o;

        // Compares five fields with null-safe equality, and hashCode uses the same five, so
        // changing any of them while an instance sits in a hash-based collection makes it
        // unfindable there.
        return Objects.equals(lookupObject, that.lookupObject) && Objects.equals(idField, that.idField) && Objects.equals(labelField, that.labelField) && Objects.equals(readOnly, that.readOnly) && Objects.equals(uidKeyColumn, that.uidKeyColumn);
    }

    @Override
    public int hashCode() {
        return Objects.hash(lookupObject, idField, labelField, readOnly, uidKeyColumn);
    }

    public boolean isVirtualLookup() {
        return virtualLookup;
    }
    
    public void setVirtualLookup(boolean virtualLookup) {
        this.virtualLookup = virtualLookup;
    }


}
