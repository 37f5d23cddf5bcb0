package com.quanotro.mrm.workflow.activevos2;

import java.io.Serializable;

/**
 * Key of one record of a task, as sent to the BPM engine when a task process is started.
 */
public class INFARecordKey implements Serializable {

    /**
     * Kept fixed; changing a field's type makes older serialized keys unreadable.
     */
    private static final long serialVersionUID = 1L;

    /** Row id of the record. */
    private String rowId;
    /** Source key of the record. */
    private String pkeySrcObject;
    /** Source system of the record. */
    private String system;
    /** Row id of the cross-reference record. */
    private String rowidXref;
    /** UID of the business entity node the record belongs to. */
    private String tableUID;

    /**
     * Creates an empty INFARecordKey.
     */
    public INFARecordKey() {
    }

    /**
     * Creates the INFARecordKey with all its values.
     *
     * @param rowId the row id of the record
     * @param pkeySrcObject the source key of the record
     * @param system the source system of the record
     * @param rowidXref the row id of the cross-reference record
     * @param tableUID the UID of the business entity node the record belongs to
     */
    public INFARecordKey(String rowId, String pkeySrcObject, String system, String rowidXref, String tableUID) {
        // All five parameters are Strings, so swapping two at a call site still compiles; keep the
        // order rowId, pkeySrcObject, system, rowidXref, tableUID.
        this.rowId = rowId;
        this.pkeySrcObject = pkeySrcObject;
        this.system = system;
        this.rowidXref = rowidXref;
        this.tableUID = tableUID;
    }

    /**
     * @return the row id of the record
     */
    public String getRowId() {
        return rowId;
    }

    /**
     * @param rowId the row id of the record
     */
    public void setRowId(String rowId) {
        // No value is checked and null is stored as is; the no-argument constructor leaves every
        // field null.
        this.rowId = rowId;
    }

    /**
     * @return the source key of the record
     */
    public String getPkeySrcObject() {
        return pkeySrcObject;
    }

    /**
     * @param pkeySrcObject the source key of the record
     */
    public void setPkeySrcObject(String pkeySrcObject) {
        this.pkeySrcObject = pkeySrcObject;
    }

    /**
     * @return the source system of the record
     */
    public String getSystem() {
        return system;
    }

    /**
     * @param system the source system of the record
     */
    public void setSystem(String system) {
        this.system = system;
    }

    /**
     * @return the row id of the cross-reference record
     */
    public String getRowidXref() {
        // Spelled rowidXref, unlike rowId. Bean tools take the property name from these accessor
        // names, so renaming one changes the name the property goes by.
        return rowidXref;
    }

    /**
     * @param rowidXref the row id of the cross-reference record
     */
    public void setRowidXref(String rowidXref) {
        this.rowidXref = rowidXref;
    }

    /**
     * @return the UID of the business entity node the record belongs to
     */
    public String getTableUID() {
        return tableUID;
    }

    /**
     * @param tableUID the UID of the business entity node the record belongs to
     */
    public void setTableUID(String tableUID) {
        this.tableUID = tableUID;
    }
}
