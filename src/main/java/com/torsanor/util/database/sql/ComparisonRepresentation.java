package com.torsanor.util.database.sql;

import com.torsanor.util.database.DatabaseType;

import java.io.Serializable;

/**
 * A comparison that can be rendered as SQL for a given database, independent of the database type it is built for.
 */
public interface ComparisonRepresentation extends Serializable
{

    /**
     * Returns a flattened representation of this Comparison in the given database dialect.
     *
     * @return String containing the SQL representation of the comparison.
     */
    String getComparisonRepresentation(SqlStatementBuilderHelper builderHelper);

    /**
     * Return a copy of the comparison.
     *
     * @return A copy of this object.
     */
    ComparisonRepresentation duplicate();
    
    /**
     * This is the convenience form that resolves the helper for the given database type.
     */
    public String getComparisonRepresentation(DatabaseType database);
}
