/*
 * Selects rows of the primary table whose QUERY_NAME equals a given name, with no ordering added.
 * Both overloads add the same single test; the builder overload does so by delegating to the
 * where-clause overload.
 */
package com.torsanor.cmx.server.datalayer.access.queries.query;

import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.WhereClause;

/**
 * Queries returned by exact given name.
 *
 */
public class QueryCriteriaQueryByName extends QueryCriteriaAdapter implements QueryCriteriaBuilderForDatabase
{
    private String queryName;

    public QueryCriteriaQueryByName(String queryName)
    {
        super();
        this.queryName = queryName;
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
        // EQUALS rather than a LIKE pattern, so a partial name matches no row.
        whereClause.addStringComparison(new SimpleColumn(getPrimaryTable(), "QUERY_NAME"), ComparisonOperator.EQUALS, queryName);        
    }
    
    

}
