/*
 * Wraps the condition text gathered by ConditionClause in a HAVING prefix. An empty condition
 * yields an empty string rather than a bare HAVING keyword, and toString returns the same text.
 */
package com.torsanor.util.database.sql;

import java.io.Serializable;

/**
 * Builds a HAVING clause for a SELECT statement.
 */
public class HavingClause extends ConditionClause implements Serializable
{
    private static final long serialVersionUID = -8849771245319714194L;

    protected HavingClause( SqlStatementBuilderHelper builderHelper )
    {
        super( builderHelper );
    }

    protected HavingClause( HavingClause havingClause )
    {
        super( havingClause );
    }

    public String toString()
    {
        return getHavingClause();
    }

    public String getHavingClause()
    {
        if ( getConditionClause().length() == 0 )
        {
            return "";
        }
        else
        {
            return "HAVING " + getConditionClause();
        }
    }
}
