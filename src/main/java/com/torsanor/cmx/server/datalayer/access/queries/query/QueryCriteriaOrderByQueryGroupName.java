/*
 * Adds an ascending QUERY_GROUP_NAME ordering to a select without filtering any rows. Because it
 * has no condition to contribute, the where-clause overload throws UnsupportedOperationException.
 */
package com.torsanor.cmx.server.datalayer.access.queries.query;

import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.WhereClause;

/**
 * Ordering by query Group name.
 *
 */
public class QueryCriteriaOrderByQueryGroupName extends QueryCriteriaAdapter implements QueryCriteriaBuilderForDatabase
{

    @Override
    public void constructQuery(SelectStatementBuilder selectStatementToModify)
    {
        // A bare column name, not qualified with a table, so it must be unambiguous in the built
        // statement.
        selectStatementToModify.addOrderByAscending("QUERY_GROUP_NAME");        
    }

    @Override
    public void constructQuery(WhereClause whereClause)
    {
        throw new UnsupportedOperationException("Cannot use this query criteria to build a WHERE clause.");
    }
    
}
