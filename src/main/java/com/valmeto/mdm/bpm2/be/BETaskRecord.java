package com.valmeto.mdm.bpm2.be;

import com.valmeto.mdm.bpm2.interfaces.data.ITaskRecord;

import java.io.Serializable;

/**
 * A record of a business entity that a task works on, named by its node in the business entity
 * (e.g. "Person" or "Person.Address.XREF") and its keys.
 */
public class BETaskRecord implements ITaskRecord, Serializable {

    /**
     * Kept fixed so that records serialized before a change to this class still deserialize. All
     * fields are Strings, so nothing else is needed to serialize them.
     */
    private static final long serialVersionUID = 6910372557210843391L;

    /**
     * A record is identified either by its row id, or by its source key together with its system.
     * Each constructor fills one of these and leaves the other fields null.
     */
    private String businessEntityNode;
    private String rowId;
    private String sourceKey;
    private String systemName;
    /**
     * No constructor sets this field; only setXrefRowId does.
     */
    private String xrefRowId;

    /**
     * Creates an empty record.
     */
    public BETaskRecord() {
    }

    /**
     * Creates a record identified by its row id.
     *
     * @param rowId the row id
     * @param businessEntityNode the business entity node
     */
    public BETaskRecord(String rowId, String businessEntityNode) {
        // The source key and system stay null for a record built this way.
        this.rowId = rowId;
        this.businessEntityNode = businessEntityNode;
    }

    /**
     * Creates a record identified by its source key within a source system.
     *
     * @param sourceKey the source key
     * @param systemName the source system
     * @param businessEntityNode the business entity node
     */
    public BETaskRecord(String sourceKey, String systemName, String businessEntityNode) {
        // The row id stays null. The key needs its system because it identifies a record only
        // within that system.
        this.sourceKey = sourceKey;
        this.systemName = systemName;
        this.businessEntityNode = businessEntityNode;
    }

    /**
     * Returns the business entity node.
     *
     * @return the node
     */
    public String getBusinessEntityNode() {
        return businessEntityNode;
    }

    /**
     * Sets the business entity node.
     *
     * @param businessEntityNode the node
     */
    public void setBusinessEntityNode(String businessEntityNode) {
        this.businessEntityNode = businessEntityNode;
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
     * @return the system name
     */
    public String getSystemName() {
        return systemName;
    }

    /**
     * Sets the source system.
     *
     * @param systemName the system name
     */
    public void setSystemName(String systemName) {
        this.systemName = systemName;
    }

    /**
     * Returns the row id of the cross-reference record.
     *
     * @return the XREF row id
     */
    public String getXrefRowId() {
        return xrefRowId;
    }

    /**
     * Sets the row id of the cross-reference record.
     *
     * @param xrefRowId the XREF row id
     */
    public void setXrefRowId(String xrefRowId) {
        this.xrefRowId = xrefRowId;
    }
}
