/*
 * Row of the C_REPOS_CO_CS_CONFIG table that exposes its CONFIG_TYPE column as a string through
 * the base row's untyped get and set.
 */
package com.valmeto.mdm.cs.server;

import com.valmeto.mdm.boc.RowWithSystemColumns;

public class ReposCOCSConfigRow extends RowWithSystemColumns {
    private static final long serialVersionUID = 1L;

    public ReposCOCSConfigRow() {
        setTableName("C_REPOS_CO_CS_CONFIG");
    }

    public String getConfigType() {
        // The stored column value is cast to String, so a value of another type would fail here
        // with ClassCastException.
        return (String) get("CONFIG_TYPE");
    }

    public void setConfigType(String configType) {
        set("CONFIG_TYPE", configType);
    }
}
