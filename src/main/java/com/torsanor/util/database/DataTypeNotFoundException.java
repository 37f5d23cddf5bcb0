/*
 * Signals that a database-specific type name matched no converter entry, keeping that name for
 * callers to read back.
 */
package com.torsanor.util.database;

import com.quanotro.common.SipException;

public class DataTypeNotFoundException extends SipException {
    private String dataTypeName;

    public DataTypeNotFoundException(String dataTypeName) {
        super("SIP-01018", dataTypeName, "Cannot find data type for database-specific type name: " + dataTypeName, null);
        this.dataTypeName = dataTypeName;
    }

    public String getDataTypeName() {
        return dataTypeName;
    }
}
