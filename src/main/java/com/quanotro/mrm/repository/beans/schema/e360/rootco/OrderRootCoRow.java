package com.quanotro.mrm.repository.beans.schema.e360.rootco;

import com.quanotro.mrm.repository.change.BasicChange;

/**
 * Change record carrying the comma-separated row names of a root CO in their new order, empty by
 * default; it reports no object type.
 */
public class OrderRootCoRow extends BasicChange {

    private static final long serialVersionUID = 1L;

    /**
     * Empty by default. setRows stores its argument as is, so getRows returns null only after
     * setRows(null).
     */
    private String rows = "";

    /** Returns the rows. */
    public String getRows() {
        return rows;
    }

    /** Sets the rows. */
    public void setRows(String rows) {
        this.rows = rows;
    }

    /** Returns the object type. */
    @Override
    public String getObjectType() {
        return null;
    }

}
