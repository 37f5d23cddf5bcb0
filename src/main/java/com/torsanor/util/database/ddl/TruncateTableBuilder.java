/*
 * Produces a TRUNCATE TABLE statement for one table and reports it as an ALTER-type DDL; the
 * ignore-exception flag is only held for callers to read back.
 */
package com.torsanor.util.database.ddl;

import com.torsanor.util.database.DatabaseType;

public class TruncateTableBuilder implements DdlBuilder {

    private String tableName;
    private boolean ignoreException = false;

    public TruncateTableBuilder(String tableName) {
        this.tableName = tableName;
    }

    public boolean strictOrder() {
        return false;
    }

    public DdlType getDdlType() {
        return DdlType.ALTER;
    }

    public String getDdlText(DatabaseType databaseType) {
        StringBuilder truncateStatement = new StringBuilder("TRUNCATE TABLE ").append(tableName);
        // Only DB2 gets the IMMEDIATE keyword, e.g. "TRUNCATE TABLE ORDERS IMMEDIATE"; every other
        // database type gets "TRUNCATE TABLE ORDERS".
        if (DatabaseType.DB2.equals(databaseType)) {
            truncateStatement.append(" IMMEDIATE");
        }
        return truncateStatement.toString();
    }

    @Override
    public boolean getIgnoreException() {
        return ignoreException;
    }

    @Override
    public void setIgnoreException(boolean ignoreException) {
       this.ignoreException = ignoreException;

    }

}
