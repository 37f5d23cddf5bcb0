package com.quanotro.sif.message;

import java.io.Serializable;

/**
 * The kinds of records that a read returns besides the base object record.
 */
public class RecordTypes implements Serializable {

    /**
     * The value is fixed, so a change to the fields that breaks the serialized form should come
     * with a new value.
     */
    private static final long serialVersionUID = 1L;

    /** Whether cross reference records are returned. */
    private boolean xrefType;

    /** Whether pending cross reference records are returned. */
    private boolean pendingXrefType;

    /** Whether deleted cross reference records are returned. */
    private boolean deletedXrefType;

    /** Whether history records are returned. */
    private boolean historyType;

    /** Whether cross reference history records are returned. */
    private boolean xrefHistoryType;

    /** Whether raw records are returned. */
    private boolean rawType;

    /** Whether package records are returned. */
    private boolean packageType;

    /**
     * Creates an empty instance.
     */
    public RecordTypes() {
    }

    /**
     * Returns whether cross reference records are returned.
     *
     * @return whether cross reference records are returned
     */
    public boolean isXrefType() {
        // Every flag starts false, so a new instance asks for none of these record kinds. Each
        // flag is independent of the others; setting one sets no other.
        return xrefType;
    }

    /**
     * Sets whether cross reference records are returned.
     *
     * @param xrefType
     *            whether cross reference records are returned
     */
    public void setXrefType(boolean xrefType) {
        this.xrefType = xrefType;
    }

    /**
     * Returns whether pending cross reference records are returned.
     *
     * @return whether pending cross reference records are returned
     */
    public boolean isPendingXrefType() {
        return pendingXrefType;
    }

    /**
     * Sets whether pending cross reference records are returned.
     *
     * @param pendingXrefType
     *            whether pending cross reference records are returned
     */
    public void setPendingXrefType(boolean pendingXrefType) {
        this.pendingXrefType = pendingXrefType;
    }

    /**
     * Returns whether deleted cross reference records are returned.
     *
     * @return whether deleted cross reference records are returned
     */
    public boolean isDeletedXrefType() {
        return deletedXrefType;
    }

    /**
     * Sets whether deleted cross reference records are returned.
     *
     * @param deletedXrefType
     *            whether deleted cross reference records are returned
     */
    public void setDeletedXrefType(boolean deletedXrefType) {
        this.deletedXrefType = deletedXrefType;
    }

    /**
     * Returns whether history records are returned.
     *
     * @return whether history records are returned
     */
    public boolean isHistoryType() {
        return historyType;
    }

    /**
     * Sets whether history records are returned.
     *
     * @param historyType
     *            whether history records are returned
     */
    public void setHistoryType(boolean historyType) {
        this.historyType = historyType;
    }

    /**
     * Returns whether cross reference history records are returned.
     *
     * @return whether cross reference history records are returned
     */
    public boolean isXrefHistoryType() {
        return xrefHistoryType;
    }

    /**
     * Sets whether cross reference history records are returned.
     *
     * @param xrefHistoryType
     *            whether cross reference history records are returned
     */
    public void setXrefHistoryType(boolean xrefHistoryType) {
        this.xrefHistoryType = xrefHistoryType;
    }

    /**
     * Returns whether raw records are returned.
     *
     * @return whether raw records are returned
     */
    public boolean isRawType() {
        return rawType;
    }

    /**
     * Sets whether raw records are returned.
     *
     * @param rawType
     *            whether raw records are returned
     */
    public void setRawType(boolean rawType) {
        this.rawType = rawType;
    }

    /**
     * Returns whether package records are returned.
     *
     * @return whether package records are returned
     */
    public boolean isPackageType() {
        return packageType;
    }

    /**
     * Sets whether package records are returned.
     *
     * @param packageType
     *            whether package records are returned
     */
    public void setPackageType(boolean packageType) {
        this.packageType = packageType;
    }
}
