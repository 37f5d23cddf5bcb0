package com.quanotro.sif.message.metadata;

import java.util.ArrayList;
import java.util.List;

/**
 * Metadata of a mapping.
 */
public class MetaDataMapping extends MetaDataBase {

    private static final long serialVersionUID = 1L;

    /** Input parameters ({@link MetaDataParameter}). */
    private List inputParameters = new ArrayList();

    /** Uid of the target base object. */
    private String baseObjectTableUid;

    /** Rowid of the source table. */
    private String sourceTableRowid;

    /** Rowid of the target table. */
    private String targetTableRowid;

    /**
     * Creates an empty mapping metadata.
     */
    public MetaDataMapping() {
    }

    /**
     * Returns the input parameters ({@link MetaDataParameter}).
     *
     * @return the input parameters ({@link MetaDataParameter})
     */
    public List getInputParameters() {
        // The list is raw, so nothing checks that its elements are MetaDataParameter, and each
        // element must be cast before use. This is the live list, not a copy.
        return inputParameters;
    }

    /**
     * Sets the input parameters ({@link MetaDataParameter}).
     *
     * @param inputParameters the input parameters ({@link MetaDataParameter})
     */
    public void setInputParameters(List inputParameters) {
        // Any List is kept as given, with no copy and no check on its elements. After null is
        // passed, getInputParameters returns null.
        this.inputParameters = inputParameters;
    }

    /**
     * Returns the uid of the target base object.
     *
     * @return the uid of the target base object
     */
    public String getBaseObjectTableUid() {
        // This table is held by uid, while the source and target tables below are held by rowid.
        return baseObjectTableUid;
    }

    /**
     * Sets the uid of the target base object.
     *
     * @param baseObjectTableUid the uid of the target base object
     */
    public void setBaseObjectTableUid(String baseObjectTableUid) {
        this.baseObjectTableUid = baseObjectTableUid;
    }

    /**
     * Returns the rowid of the source table.
     *
     * @return the rowid of the source table
     */
    public String getSourceTableRowid() {
        return sourceTableRowid;
    }

    /**
     * Sets the rowid of the source table.
     *
     * @param sourceTableRowid the rowid of the source table
     */
    public void setSourceTableRowid(String sourceTableRowid) {
        this.sourceTableRowid = sourceTableRowid;
    }

    /**
     * Returns the rowid of the target table.
     *
     * @return the rowid of the target table
     */
    public String getTargetTableRowid() {
        return targetTableRowid;
    }

    /**
     * Sets the rowid of the target table.
     *
     * @param targetTableRowid the rowid of the target table
     */
    public void setTargetTableRowid(String targetTableRowid) {
        this.targetTableRowid = targetTableRowid;
    }
}
