package com.torsanor.util.database.ddl;

import com.torsanor.util.database.DatabaseType;

/**
 * Produces the DDL text for one statement and flags how it is ordered and how its failures are
 * handled.
 */
public interface DdlBuilder {
    /**
     * Return whether the generated SQL statement must keep its position
     * in the order of the DDL list.
     *
     * @return returns normally false.
     */
    public boolean strictOrder();

    /**
     * The kind of DDL, for example CREATE, ALTER or DROP.
     *
     * @return returns one of the DdlType constants.
     */
    public DdlType getDdlType();

    /**
     * Returns the DDL text to use in order to cause this Ddl to be excecuted.
     *
     * @param databaseType identifies which database this is for.
     * @return returns the DDL.
     */
    public String getDdlText(DatabaseType databaseType);

    /**
     * Identifies whether the calling code which handles exceptions should log it as a warning
     * or a failure.
     *
     * @return returns whether to simply warn if there's an exception when processing this DDL,
     *         or to pass along the exception.
     */
    public boolean getIgnoreException();

    /**
     * Sets whether exceptions raised while executing this DDL are ignored.
     */
    public void setIgnoreException(boolean ignoreException);
}//end DdlBuilder
