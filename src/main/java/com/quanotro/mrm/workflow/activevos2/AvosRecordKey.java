package com.quanotro.mrm.workflow.activevos2;

import java.io.Serializable;

/**
 * Key of one record of a task, as held in the task data of the BPM engine.
 */
public class AvosRecordKey implements Serializable {

    /**
     * Changing this breaks reading back keys serialized under the old value.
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
     * Creates an empty AvosRecordKey.
     */
    public AvosRecordKey() {
    }

    /**
     * @return the row id of the record
     */
    public String getRowId() {
        // All five fields start null, and nothing here requires any of them to be set.
        return rowId;
    }

    /**
     * @param rowId the row id of the record
     */
    public void setRowId(String rowId) {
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
        return rowidXref;
    }

    /**
     * @param rowidXref the row id of the cross-reference record
     */
    public void setRowidXref(String rowidXref) {
        // The cross-reference row id is stored as given and is not checked against the row id.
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
        // Stored as given; nothing here checks that the UID names an existing node.
        this.tableUID = tableUID;
    }
}
