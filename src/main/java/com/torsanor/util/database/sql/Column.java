package com.torsanor.util.database.sql;

import com.torsanor.util.database.DatabaseType;

import java.io.Serializable;

/**
 * 'Column' names within a SQL-92 statement can be quite complex and so the original implementation using just String's
 * has become unmanageable. The Column object provides better control over the columns used in a query.
 */
public abstract class Column implements Serializable {
    private static final long serialVersionUID = -8550344956311775354L;

    /**
     * Returns a database-specific representation of the column. This usually just involves flattening out the
     * {@link SqlStatementBuilder}.
     * 
     * @param builderHelper specifies the target database
     * @return String
     */
    abstract String getColumnRepresentation(SqlStatementBuilderHelper builderHelper);

    /**
     * Returns a copy. Comparison stores duplicates of the columns it is given, so that later alias
     * changes on the caller's column do not affect it.
     */
    abstract Column duplicate();

    /**
     * Removes the alias. Implementations that do not support aliases may do nothing here.
     */
    abstract void clearAlias();

    public abstract String getColumnRepresentation(DatabaseType database);

    public abstract void setAlias(String alias);

    public abstract String getAlias();

}
