/*
 * Produces DROP SEQUENCE for one named sequence; unlike the create builders it has no reverse DDL.
 */
package com.torsanor.util.database.ddl;

import com.torsanor.util.database.DatabaseType;

public class DropSequenceBuilder implements DdlBuilder {
    private String sequenceName;
    private boolean ignoreException = false;

    public DropSequenceBuilder(String sequenceName) {
        this.sequenceName = sequenceName;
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
        // SQL Server is rejected with an unchecked RuntimeException when the text is requested;
        // every other database gets the same DROP SEQUENCE statement.
        if (databaseType.isSameDatabase(DatabaseType.SQLSERVER))
            throw new RuntimeException("Sequence are not supported by SQL Server");
        return "DROP SEQUENCE " + sequenceName;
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
}//end DropSequenceBuilder
