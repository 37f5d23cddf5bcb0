/*
 * Limits a match rule set query to rows whose ROWID_TABLE equals one table row id or is one of
 * several. The builder overload only passes its WHERE clause on, adding no table or ordering.
 */
package com.torsanor.cmx.server.datalayer.access.queries.match;

import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.WhereClause;

/**
 * Criteria for use in finding MATCH RULE SET objects for the specified tables.
 */
public class QueryCriteriaMatchRuleSetForTable extends QueryCriteriaAdapter
    implements QueryCriteriaBuilderForDatabase
{
    /**
     * One id gives equality, and any other count gives an IN list.
     */
    private String[] tableRowIds;
    
    
    public QueryCriteriaMatchRuleSetForTable(String tableRowId)
    {
    	// A single id is wrapped so that constructQuery takes the equality branch.
    	this.tableRowIds = new String[]{tableRowId};
    }
    
    public QueryCriteriaMatchRuleSetForTable(String[] tableRowIds)
    {
    	this.tableRowIds = new String[tableRowIds.length];
    	// Copied so that later changes to the caller's array do not affect the query; a null array
    	// throws NullPointerException.
    	System.arraycopy(tableRowIds, 0, this.tableRowIds, 0, tableRowIds.length);
    }
    
    @Override
    public void constructQuery(SelectStatementBuilder selectStatementToModify)
    {
        constructQuery(selectStatementToModify.getWhereClause());
    }
    
    /**
     * @see com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase#constructQuery(com.torsanor.util.database.sql.WhereClause)
     */
    @Override
    public void constructQuery(WhereClause whereClause)
    {
    	// For example, {"T1"} gives ROWID_TABLE = 'T1', and {"T1","T2"} gives IN ('T1','T2').
    	if (tableRowIds.length == 1)
    	{
	        whereClause.addStringPrimaryKeyComparison(
	            new SimpleColumn("ROWID_TABLE"),
	            ComparisonOperator.EQUALS,
	            tableRowIds[0]);
    	}
    	else
    	{
    		whereClause.addPrimaryKeyInComparison(
    			new SimpleColumn("ROWID_TABLE"), tableRowIds);
    	}
    }
}
