/*
 * Produces DROP TABLE for one table name, the same on every database type; CreateTableBuilder
 * returns it as its reverse DDL.
 */
package com.torsanor.util.database.ddl;

import com.torsanor.util.database.DatabaseType;

public class DropTableBuilder implements DdlBuilder {
    private java.lang.String tableName;
    private boolean ignoreException = false;

    public DropTableBuilder(String aTableName) {
        tableName = aTableName;
    }

    @Override
    public boolean strictOrder() {
        return false;
    }

    @Override
    public DdlType getDdlType() {
        return DdlType.DROP;
    }

    @Override
    public String getDdlText(DatabaseType databaseType) {
        // There is no existence guard, so dropping a missing table fails at execution;
        // getIgnoreException tells callers whether that failure is only warned about.
        return "DROP TABLE " + tableName;
    }

    @Override
    public boolean getIgnoreException() {
        return this.ignoreException;
    }

    /**
     * Sets whether exceptions raised while executing this DDL are ignored.
     */
    @Override
    public void setIgnoreException(boolean ignoreException) {
        this.ignoreException = ignoreException;
    }
}//end DropTableBuilder
