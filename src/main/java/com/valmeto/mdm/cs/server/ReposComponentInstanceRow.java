/*
 * Row of the C_REPOS_COMPONENT_INSTANCE table with typed string accessors for the TYPE_NAME and
 * INSTANCE_NAME columns. It relies on RowWithSystemColumns for storage and system columns.
 */
package com.valmeto.mdm.cs.server;

import com.valmeto.mdm.boc.RowWithSystemColumns;

public class ReposComponentInstanceRow extends RowWithSystemColumns {
    private static final long serialVersionUID = 1L;

    public ReposComponentInstanceRow() {
        setTableName("C_REPOS_COMPONENT_INSTANCE");
    }

    public String getTypeName() {
        // The column value is cast to String when read, so a non-string value would fail here.
        return (String) get("TYPE_NAME");
    }

    public void setTypeName(String typeName) {
        set("TYPE_NAME", typeName);
    }

    public String getInstanceName() {
        return (String) get("INSTANCE_NAME");
    }

    public void setInstanceName(String instanceName) {
        set("INSTANCE_NAME", instanceName);
    }
}
