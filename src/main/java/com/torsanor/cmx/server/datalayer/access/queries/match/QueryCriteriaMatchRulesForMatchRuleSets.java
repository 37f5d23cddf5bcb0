/*
 * Limits a match rule query to rows whose ROWID_MATCH_SET equals one rule set row id or is one of
 * several, and can sort by RULE_NO. The builder overload adds the WHERE condition first and then,
 * if orderByRuleNumber has already been called, the ascending sort. The WhereClause overload alone
 * never sorts.
 */
package com.torsanor.cmx.server.datalayer.access.queries.match;

import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.WhereClause;

/**
 * Criteria for use in finding the MATCH RULE objects for the MATCH RULE SET objects with the specified row ids.
 */
public class QueryCriteriaMatchRulesForMatchRuleSets extends QueryCriteriaAdapter
    implements QueryCriteriaBuilderForDatabase
{
    /**
     * One id gives an equality test, and any other count gives IN.
     */
    private String[] ruleSetRowIds;
    
    /**
     * This flag is set only by orderByRuleNumber and is read only by the builder overload.
     */
    private boolean orderByRuleNumber = false;
    
    
    public QueryCriteriaMatchRulesForMatchRuleSets(String ruleSetRowId)
    {
    	// A one-element array makes the equality branch apply.
    	this.ruleSetRowIds = new String[]{ruleSetRowId};
    }
    
    public QueryCriteriaMatchRulesForMatchRuleSets(String[] ruleSetRowIds)
    {
    	this.ruleSetRowIds = new String[ruleSetRowIds.length];
    	// The array is copied, so the caller's later edits do not change the criteria; a null
    	// array throws NullPointerException.
    	System.arraycopy(ruleSetRowIds, 0, this.ruleSetRowIds, 0, ruleSetRowIds.length);
    }
    
    @Override
    public void constructQuery(SelectStatementBuilder selectStatementToModify)
    {
        constructQuery(selectStatementToModify.getWhereClause());
        // Sorting is added only when the flag was set before this call.
        if (orderByRuleNumber)
        {
            selectStatementToModify.addOrderByAscending("RULE_NO");
        }
    }
        
    /**
     * @see com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase#constructQuery(com.torsanor.util.database.sql.WhereClause)
     */
    @Override
    public void constructQuery(WhereClause whereClause)
    {
    	// For example, {"S1"} gives ROWID_MATCH_SET = 'S1', and two ids give IN over both.
    	if (ruleSetRowIds.length == 1)
    	{
	        whereClause.addStringPrimaryKeyComparison(
	            new SimpleColumn("ROWID_MATCH_SET"),
	            ComparisonOperator.EQUALS,
	            ruleSetRowIds[0]);
    	}
    	else
    	{
    		whereClause.addPrimaryKeyInComparison(
    			new SimpleColumn("ROWID_MATCH_SET"), ruleSetRowIds);
    	}
    }

    /**
     * Sort the rules in rule number order.
     */
    public void orderByRuleNumber()
    {
        this.orderByRuleNumber = true;
    }
}
