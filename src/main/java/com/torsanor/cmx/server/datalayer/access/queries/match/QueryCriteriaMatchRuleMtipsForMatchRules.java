/*
 * Limits a query to rows whose ROWID_MATCH_RULE equals one match rule row id or is one of several.
 * The builder overload passes its WHERE clause on unchanged apart from this condition, adding no
 * table or ordering.
 */
package com.torsanor.cmx.server.datalayer.access.queries.match;

import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.WhereClause;

/**
 * Criteria for use in finding the MATCH RULE MTIP objects for the MATCH RULE objects with the specified row ids.
 */
public class QueryCriteriaMatchRuleMtipsForMatchRules extends QueryCriteriaAdapter
    implements QueryCriteriaBuilderForDatabase
{
    /**
     * One id gives an equality test, and any other number of ids gives an IN list.
     */
    private String[] ruleRowIds;
    
    
    public QueryCriteriaMatchRuleMtipsForMatchRules(String ruleRowId)
    {
    	// A one-element array makes the equality branch apply.
    	this.ruleRowIds = new String[]{ruleRowId};
    }
    
    public QueryCriteriaMatchRuleMtipsForMatchRules(String[] ruleRowIds)
    {
    	this.ruleRowIds = new String[ruleRowIds.length];
    	// Copying means later changes to the caller's array do not change the criteria; a null
    	// array throws NullPointerException.
    	System.arraycopy(ruleRowIds, 0, this.ruleRowIds, 0, ruleRowIds.length);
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
    	// For example, {"R1"} gives ROWID_MATCH_RULE = 'R1', and two ids give IN over both.
    	if (ruleRowIds.length == 1)
    	{
	        whereClause.addStringPrimaryKeyComparison(
	            new SimpleColumn("ROWID_MATCH_RULE"),
	            ComparisonOperator.EQUALS,
	            ruleRowIds[0]);
    	}
    	else
    	{
    		whereClause.addPrimaryKeyInComparison(
    			new SimpleColumn("ROWID_MATCH_RULE"), ruleRowIds);
    	}
    }
}
