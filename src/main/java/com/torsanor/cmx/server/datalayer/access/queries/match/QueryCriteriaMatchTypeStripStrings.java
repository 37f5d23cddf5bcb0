/*
 * Finds strip-string rows for a strip type code and orders them by sequence. It joins
 * C_REPOS_STRIP_TYPE to the primary table on ROWID_STRIP_TYPE, filters by STRIP_TYPE_CODE and
 * replaces any existing ORDER BY with the primary table's SEQ ascending. Only the builder overload
 * is usable, because the WhereClause overload always throws.
 */
package com.torsanor.cmx.server.datalayer.access.queries.match;

import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.LogicalOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.WhereClause;

/**
 * Criteria for use in finding the MATCH TYPE STRIP STRING objects for a specified MATCH TYPE,
 *   ordered by sequence number.
 */
public class QueryCriteriaMatchTypeStripStrings extends QueryCriteriaAdapter
    implements QueryCriteriaBuilderForDatabase
{
    /**
     * This code is compared with STRIP_TYPE_CODE of C_REPOS_STRIP_TYPE.
     */
    private String matchTypeCode;
    
    
    public QueryCriteriaMatchTypeStripStrings(String matchTypeCode)
    {
    	this.matchTypeCode = matchTypeCode;
    }
    
    @Override
    public void constructQuery(SelectStatementBuilder selectStatementToModify)
    {
    	// The strip type table must be in the FROM list for the join and the code filter below.
    	selectStatementToModify.addToFromList("C_REPOS_STRIP_TYPE");
    	// Joins the two tables column to column; getPrimaryTable is inherited from
    	// QueryCriteriaAdapter and names the table being queried.
    	selectStatementToModify.getWhereClause().addStringPrimaryKeyComparison(
    		new SimpleColumn("C_REPOS_STRIP_TYPE", "ROWID_STRIP_TYPE"),
    		ComparisonOperator.EQUALS,
    		new SimpleColumn(getPrimaryTable(), "ROWID_STRIP_TYPE"));
    	// This AND separates the join condition from the code filter.
    	selectStatementToModify.getWhereClause().addLogicalOperator(LogicalOperator.AND);
    	selectStatementToModify.getWhereClause().addStringPrimaryKeyComparison(
            new SimpleColumn("STRIP_TYPE_CODE"),
            ComparisonOperator.EQUALS,
            matchTypeCode);
    	// Clearing first makes SEQ the only sort key, whatever ordering the builder had before.
    	selectStatementToModify.clearOrderBy();
    	selectStatementToModify.addOrderByAscending(new SimpleColumn(getPrimaryTable(), "SEQ"));
    }
    
    /**
     * @see com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase#constructQuery(com.torsanor.util.database.sql.WhereClause)
     */
    @Override
    public void constructQuery(WhereClause whereClause)
    {
    	// Throws because the join and the ordering need the full statement builder, not just a
    	// WHERE clause.
    	throw new UnsupportedOperationException("Cannot use this query to build just a WHERE clause");
    }
}
