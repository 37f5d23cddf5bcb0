/*
 * Emits CREATE SEQUENCE text for a named sequence that starts at 1 and steps by 1, choosing the
 * syntax by database: Oracle takes the plain form and DB2 adds AS BIGINT. SQL Server and any other
 * database type throw instead of returning text. getReverseDdl pairs the creation with a
 * DropSequenceBuilder for the same name, so the step can be undone.
 */
package com.torsanor.util.database.ddl;

import com.torsanor.util.database.DatabaseType;

/**
 * DDL Builder for create sequence statement;
 */
public class CreateSequenceBuilder implements DdlBuilder, ReversableDdl {

    private String sequenceName;

    private boolean ignoreException = false;

    /**
     * Constructor.
     *
     * @param sequenceName the name of the sequence.
     */
    public CreateSequenceBuilder(String sequenceName) {
    	this.sequenceName = sequenceName;
    }

    /* (non-Javadoc)
     * @see com.torsanor.util.database.ddl.DdlBuilder#strictOrder()
     */
    public boolean strictOrder () {
        return false;
    }

    /* (non-Javadoc)
     * @see com.torsanor.util.database.ddl.DdlBuilder#getDdlType()
     */
    public DdlType getDdlType() {
        return DdlType.CREATE;
    }

    /* (non-Javadoc)
     * @see com.torsanor.util.database.ddl.DdlBuilder#getDdlText(com.torsanor.util.database.DatabaseType)
     */
    @Override
    public String getDdlText(DatabaseType databaseType) {
        if (databaseType.isSameDatabase(DatabaseType.SQLSERVER)) {
            // Thrown before any text is built, so callers must check the database type before
            // asking for SQL Server DDL.
            throw new RuntimeException("Sequence are not supported by SQL Server");
        } else if (databaseType.isSameDatabase(DatabaseType.ORACLE)) {
            return "CREATE SEQUENCE " + sequenceName + " START WITH 1 INCREMENT BY 1";
        } else if (databaseType.isSameDatabase(DatabaseType.DB2)) {
            return "CREATE SEQUENCE " + sequenceName + " AS BIGINT START WITH 1 INCREMENT BY 1";
        } else {
            // Reached for any type other than the three above; the message reports its base name.
            throw new RuntimeException("Unsupported database type: " + databaseType.getBaseName());
        }
    }

    /* (non-Javadoc)
     * @see com.torsanor.util.database.ddl.DdlBuilder#getIgnoreException()
     */
    public boolean getIgnoreException() {
        return ignoreException;
    }

    /* (non-Javadoc)
     * @see com.torsanor.util.database.ddl.DdlBuilder#setIgnoreException(boolean)
     */
    public void setIgnoreException(boolean ignoreException) {
        this.ignoreException = ignoreException;
    }

    @Override
    public DdlBuilder getReverseDdl() {
        // Only the sequence name is passed on; this builder's ignore-exception flag is not carried
        // to the drop builder.
        return new DropSequenceBuilder(sequenceName);
    }
}
