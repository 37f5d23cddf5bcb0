/*
 * Restricts a select to rows whose CUSTOM_IND equals 1 and sorts them ascending by QUERY_NAME. The
 * builder overload adds the filter through the where-clause overload and then appends the
 * ordering.
 */
package com.torsanor.cmx.server.datalayer.access.queries.query;

import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.WhereClause;

/**
 * Returns custom queries ordered by query_name
 */
public class CustomQueryCriteriaOrderByQueryName extends QueryCriteriaAdapter implements QueryCriteriaBuilderForDatabase
{
    @Override
    public void constructQuery(SelectStatementBuilder selectStatementToModify)
    {
        // Delegating keeps both entry points on the same single condition.
        this.constructQuery(selectStatementToModify.getWhereClause());
        selectStatementToModify.addOrderByAscending("QUERY_NAME");
    }
    
    @Override
    public void constructQuery(WhereClause whereClause)
    {
        // Called directly, this overload adds the filter alone and no ordering.
        whereClause.addNumericComparison(new SimpleColumn("CUSTOM_IND"), ComparisonOperator.EQUALS, "1");
    }
    
}
