/*
 * Filters a select to active relationship types, can exclude a set of ROWID_OBJECT values, and
 * sorts by REL_TYPE_CODE. The column names are unqualified, so they resolve against the tables
 * already in the caller's FROM list.
 */
package com.torsanor.cmx.server.datalayer.hierarchy;

import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.LogicalOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.WhereClause;

public class QueryCriteriaRelTypeRowidNotIn
    extends QueryCriteriaAdapter
    implements QueryCriteriaBuilderForDatabase
{
    private String[] rowids;

    public QueryCriteriaRelTypeRowidNotIn(String[] rowids)
    {
        this.rowids = rowids;
    }

    public void constructQuery(SelectStatementBuilder selectStatementToModify)
    {
        // A null or empty array skips both the exclusion and its AND, leaving only the active
        // test. For example, {"A","B"} gives ROWID_OBJECT not in A and B, then AND, then
        // ACTIVE_IND = 1.
        if (rowids != null && rowids.length > 0)
        {
            selectStatementToModify.getWhereClause().addNotInComparison(
                new SimpleColumn("ROWID_OBJECT"),
                rowids);
            selectStatementToModify.getWhereClause().addLogicalOperator(LogicalOperator.AND);
        }

        // only select active relationship types
        selectStatementToModify.getWhereClause().addNumericComparison(
            new SimpleColumn("ACTIVE_IND"),
            ComparisonOperator.EQUALS,
            "1");

        // order by the relationship type code
        selectStatementToModify.addOrderByAscending(new SimpleColumn("REL_TYPE_CODE"));
    }

    /**
     * This always throws UnsupportedOperationException.
     */
    public void constructQuery(WhereClause whereClause)
    {
        throw new UnsupportedOperationException("WHERE clause building is not supported.");
    }
}
