/*
 * Renders an EXISTS or NOT EXISTS condition around a subquery, for use among a query's conditions.
 * The subquery comes from one of two sources. It is either a ready SelectStatementBuilder, whose
 * SQL is used as is, or a SelectStatementConstruct, which is turned into a builder for the target
 * database each time the comparison is rendered. Each constructor sets exactly one of the two
 * sources.
 */
package com.torsanor.util.database.sql;

import com.torsanor.util.database.DatabaseType;

import java.io.Serializable;

public class ExistsComparison implements ComparisonRepresentation, Serializable
{
    private static final long serialVersionUID = 4600809193632537093L;

    /**
     * Stays null when the comparison was built from a SelectStatementBuilder; rendering then never
     * reads it.
     */
    private SelectStatementConstruct selectStatementConstruct = null;

    private SelectStatementBuilder selectStatementBuilder = null;

    boolean testForExistence;

    public ExistsComparison( SelectStatementConstruct selectStatementConstruct )
    {
        this.selectStatementConstruct = selectStatementConstruct;
        // The one-argument form always tests for existence.
        testForExistence = true;
    }

    public ExistsComparison( SelectStatementConstruct selectStatementConstruct, boolean testForExistence )
    {
        this.selectStatementConstruct = selectStatementConstruct;
        this.testForExistence = testForExistence;
    }

    public ExistsComparison( SelectStatementBuilder selectStatementBuilder, boolean testForExistence )
    {
        this.selectStatementBuilder = selectStatementBuilder;
        this.testForExistence = testForExistence;
    }

    public String getExistsTest()
    {
        if ( testForExistence )
        {
            return "EXISTS";
        }
        else
        {
            return "NOT EXISTS";
        }
    }

    public String getComparisonRepresentation( SqlStatementBuilderHelper builderHelper )
    {
        String sql = null;

        // A held builder takes precedence; otherwise the construct is built for the helper's
        // database type. For example, with testForExistence false the result is NOT EXISTS (
        // SELECT ... ).
        if ( selectStatementBuilder != null )
        {
            sql = selectStatementBuilder.getSqlStatement();
        }
        else
        {
            sql = selectStatementConstruct.constructSelectStatementBuilder( builderHelper.getDatabaseType() )
                .getSqlStatement();
        }

        return getExistsTest() + " ( " + sql + " )";
    }

    public ComparisonRepresentation duplicate()
    {
        // The copy refers to the same builder or construct object as this one; only the reference
        // and the flag are carried over.
        if ( selectStatementBuilder != null )
        {
            return new ExistsComparison( selectStatementBuilder, testForExistence );
        }
        else
        {
            return new ExistsComparison( selectStatementConstruct, testForExistence );
        }
    }

    public String getComparisonRepresentation( DatabaseType database )
    {
        return getComparisonRepresentation( SqlBuilderFactory.getSqlStatementBuilderHelper( database ) );
    }

    public SelectStatementConstruct getSelectStatementConstruct()
    {
        return selectStatementConstruct;
    }

    public SelectStatementBuilder getSelectStatementBuilder()
    {
        return selectStatementBuilder;
    }

    public boolean isTestingForExistence()
    {
        return testForExistence;
    }
}
