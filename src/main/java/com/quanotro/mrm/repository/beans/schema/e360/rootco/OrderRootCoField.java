package com.quanotro.mrm.repository.beans.schema.e360.rootco;

import com.quanotro.mrm.repository.change.BasicChange;

/**
 * Change record carrying the comma-separated field names of a root CO section in their new
 * order, empty by default; it reports no object type.
 */
public class OrderRootCoField extends BasicChange {

    private static final long serialVersionUID = 1L;

    /**
     * Empty rather than null by default. setFields stores its argument as is, so only an explicit
     * null makes getFields return null.
     */
    private String fields = "";

    /** Returns the fields. */
    public String getFields() {
        return fields;
    }

    /** Sets the fields. */
    public void setFields(String fields) {
        this.fields = fields;
    }

    /** Returns the object type. */
    @Override
    public String getObjectType() {
        return null;
    }

}
