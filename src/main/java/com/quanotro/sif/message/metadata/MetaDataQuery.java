package com.quanotro.sif.message.metadata;

import java.util.ArrayList;
import java.util.List;

/**
 * Metadata of a query.
 */
public class MetaDataQuery extends MetaDataBase {

    private static final long serialVersionUID = 1L;

    /** Uid of the query group. */
    private String queryGroupUid;

    /** Uid of the primary table. */
    private String primaryTableUid;

    /** Columns of the query ({@link MetaDataColumnBase}). */
    private List columns = new ArrayList();

    /**
     * Creates an empty query metadata.
     */
    public MetaDataQuery() {
    }

    /**
     * Returns the uid of the query group.
     *
     * @return the uid of the query group
     */
    public String getQueryGroupUid() {
        return queryGroupUid;
    }

    /**
     * Sets the uid of the query group.
     *
     * @param queryGroupUid the uid of the query group
     */
    public void setQueryGroupUid(String queryGroupUid) {
        this.queryGroupUid = queryGroupUid;
    }

    /**
     * Returns the uid of the primary table.
     *
     * @return the uid of the primary table
     */
    public String getPrimaryTableUid() {
        return primaryTableUid;
    }

    /**
     * Sets the uid of the primary table.
     *
     * @param primaryTableUid the uid of the primary table
     */
    public void setPrimaryTableUid(String primaryTableUid) {
        this.primaryTableUid = primaryTableUid;
    }

    /**
     * Returns the columns of the query ({@link MetaDataColumnBase}).
     *
     * @return the columns of the query ({@link MetaDataColumnBase})
     */
    public List getColumns() {
        // The list is raw, so nothing checks its element type. Elements are cast to
        // MetaDataColumnBase, which admits any of its subclasses. This is the live list, not a
        // copy.
        return columns;
    }

    /**
     * Sets the columns of the query ({@link MetaDataColumnBase}).
     *
     * @param columns the columns of the query ({@link MetaDataColumnBase})
     */
    public void setColumns(List columns) {
        // Keeps the given list itself. After null is passed, getColumns returns null.
        this.columns = columns;
    }
}
