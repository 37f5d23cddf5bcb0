package com.quanotro.sif.message.mrm;

import com.quanotro.sif.message.QuanotroRequest;

/**
 * Request to register a custom object of a table, such as a function or trigger.
 */
public class RegisterCustomTableObjectRequest extends QuanotroRequest {

    /**
     * Unlike RegisterCustomIndexRequest, this extends QuanotroRequest directly, so the table is
     * named by rowid rather than by an inherited table name.
     */
    private static final long serialVersionUID = 1L;

    /** The rowid of the table. */
    private String rowidTable;

    /** The code of the type of the object. */
    private String objFuncTypeCode;

    /** The description of the type of the object. */
    private String objFuncTypeDesc;

    /** The name of the object. */
    private String objectName;

    /**
     * Creates an empty instance.
     */
    public RegisterCustomTableObjectRequest() {
    }

    /**
     * Returns the rowid of the table.
     *
     * @return the rowid of the table
     */
    public String getRowidTable() {
        return rowidTable;
    }

    /**
     * Sets the rowid of the table.
     *
     * @param rowidTable
     *            the rowid of the table
     */
    public void setRowidTable(String rowidTable) {
        // The table is named by rowid only. No table name field exists here to cross-check it.
        this.rowidTable = rowidTable;
    }

    /**
     * Returns the code of the type of the object.
     *
     * @return the code of the type of the object
     */
    public String getObjFuncTypeCode() {
        return objFuncTypeCode;
    }

    /**
     * Sets the code of the type of the object.
     *
     * @param objFuncTypeCode
     *            the code of the type of the object
     */
    public void setObjFuncTypeCode(String objFuncTypeCode) {
        // The code and the description are set separately, and nothing keeps them consistent with
        // each other.
        this.objFuncTypeCode = objFuncTypeCode;
    }

    /**
     * Returns the description of the type of the object.
     *
     * @return the description of the type of the object
     */
    public String getObjFuncTypeDesc() {
        return objFuncTypeDesc;
    }

    /**
     * Sets the description of the type of the object.
     *
     * @param objFuncTypeDesc
     *            the description of the type of the object
     */
    public void setObjFuncTypeDesc(String objFuncTypeDesc) {
        this.objFuncTypeDesc = objFuncTypeDesc;
    }

    /**
     * Returns the name of the object.
     *
     * @return the name of the object
     */
    public String getObjectName() {
        return objectName;
    }

    /**
     * Sets the name of the object.
     *
     * @param objectName
     *            the name of the object
     */
    public void setObjectName(String objectName) {
        // The value is stored as given, with no check on length, case or null.
        this.objectName = objectName;
    }
}
