package com.valmeto.mdm.bpm.idd;

import com.valmeto.mdm.bpm.interfaces.data.ITaskRecord;

import java.io.Serializable;

/**
 * A record a task of the older BPM adapter interface works on, named by the UID of its table and
 * its keys.
 */
public class MDMTaskRecord implements ITaskRecord, Serializable {

    /**
     * Fixed so that serialized records stay readable across builds. All fields are strings, so the
     * whole record serializes. Change the value only with an incompatible change of the fields.
     */
    private static final long serialVersionUID = -3360972213624508825L;

    /**
     * Names the table by UID. The key fields are all optional and unchecked; which of rowId,
     * sourceKey, systemName or xrefRowId is filled is left to the caller.
     */
    private String tableUid;
    private String rowId;
    private String sourceKey;
    private String systemName;
    private String xrefRowId;

    /**
     * Creates an empty instance.
     */
    public MDMTaskRecord() {
    }

    /**
     * Returns the UID of the record's table.
     *
     * @return the UID of the record's table
     */
    public String getTableUid() {
        return tableUid;
    }

    /**
     * Sets the UID of the record's table.
     *
     * @param tableUid the UID of the record's table
     */
    public void setTableUid(String tableUid) {
        this.tableUid = tableUid;
    }

    /**
     * Returns the row id.
     *
     * @return the row id
     */
    public String getRowId() {
        return rowId;
    }

    /**
     * Sets the row id.
     *
     * @param rowId the row id
     */
    public void setRowId(String rowId) {
        this.rowId = rowId;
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
     * @param sourceKey the source key
     */
    public void setSourceKey(String sourceKey) {
        this.sourceKey = sourceKey;
    }

    /**
     * Returns the source system.
     *
     * @return the source system
     */
    public String getSystemName() {
        return systemName;
    }

    /**
     * Sets the source system.
     *
     * @param systemName the source system
     */
    public void setSystemName(String systemName) {
        this.systemName = systemName;
    }

    /**
     * Returns the row id of the cross-reference record.
     *
     * @return the row id of the cross-reference record
     */
    public String getXrefRowId() {
        return xrefRowId;
    }

    /**
     * Sets the row id of the cross-reference record.
     *
     * @param xrefRowId the row id of the cross-reference record
     */
    public void setXrefRowId(String xrefRowId) {
        this.xrefRowId = xrefRowId;
    }
}
