package com.quanotro.sif.message.metadata;

import java.util.ArrayList;
import java.util.List;

/**
 * Metadata of a table-like repository object (base object, dependent object, package, remote
 * package or staging table): its parent, visibility and columns.
 */
public class MetaDataTable extends MetaDataBase {

    private static final long serialVersionUID = 1L;

    /** Uid of the parent object. */
    private String parentUid;

    /** Visibility flag. */
    private boolean visible;

    /** Column metadata ({@link MetaDataTableColumn}) of the table, kept sorted. */
    private List columns = new ArrayList();

    /**
     * Creates an empty table metadata object.
     */
    public MetaDataTable() {
    }

    /**
     * Returns the uid of the parent object.
     *
     * @return the uid of the parent object
     */
    public String getParentUid() {
        return parentUid;
    }

    /**
     * Sets the uid of the parent object.
     *
     * @param parentUid the uid of the parent object
     */
    public void setParentUid(String parentUid) {
        this.parentUid = parentUid;
    }

    /**
     * Returns the visibility flag.
     *
     * @return the visibility flag
     */
    public boolean isVisible() {
        return visible;
    }

    /**
     * Sets the visibility flag.
     *
     * @param visible the visibility flag
     */
    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    /**
     * Returns the column metadata ({@link MetaDataTableColumn}) of the table, kept sorted.
     *
     * @return the column metadata ({@link MetaDataTableColumn}) of the table, kept sorted
     */
    public List getColumns() {
        // Returns the live raw list. Nothing in this class sorts it, so the sorted order holds
        // only if callers add columns in order.
        return columns;
    }

    /**
     * Sets the column metadata ({@link MetaDataTableColumn}) of the table, kept sorted.
     *
     * @param columns the column metadata ({@link MetaDataTableColumn}) of the table, kept sorted
     */
    public void setColumns(List columns) {
        // Stores the given list as is, without sorting or copying it. A null is accepted and is
        // then returned by getColumns.
        this.columns = columns;
    }
}
