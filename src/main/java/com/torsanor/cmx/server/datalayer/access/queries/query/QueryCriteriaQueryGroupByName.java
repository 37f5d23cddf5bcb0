/*
 * Selects rows of the primary table whose QUERY_GROUP_NAME equals a given name, with no ordering
 * added. Both overloads add the same single test; the builder overload does so by delegating to
 * the where-clause overload.
 */
package com.torsanor.cmx.server.datalayer.access.queries.query;

import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.WhereClause;

/**
 * Query groups returned by exact given query group name.
 *
 */
public class QueryCriteriaQueryGroupByName extends QueryCriteriaAdapter implements QueryCriteriaBuilderForDatabase
{
    private String queryGroupName;

    public QueryCriteriaQueryGroupByName(String queryGroupName)
    {
        super();
        this.queryGroupName = queryGroupName;
    }

    @Override
    public void constructQuery(SelectStatementBuilder selectStatementToModify)
    {
        // Only the filter is added here; any ordering must come from another criteria.
        this.constructQuery(selectStatementToModify.getWhereClause());
    }

    @Override
    public void constructQuery(WhereClause whereClause)
    {
        // EQUALS rather than a LIKE pattern, so a partial group name matches no row. The column is
        // qualified with the table from getPrimaryTable.
        whereClause.addStringComparison(new SimpleColumn(getPrimaryTable(), "QUERY_GROUP_NAME"), ComparisonOperator.EQUALS, queryGroupName);        
    }
    
    

}
