/*
 * Filters match path component rows by an exact MATCH_PATH_COMPONENT_NAME. When a table row id to
 * exclude is given, it also requires MATCH_FOR_ROWID_TABLE to differ from that id. The builder
 * overload only passes its WHERE clause to the WhereClause overload.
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
 * Criteria for use in finding MATCH PATH COMPONENT objects of a particular name, possibly excluding those belonging to a specified BO.
 */
public class QueryCriteriaMatchPathComponentsByName extends QueryCriteriaAdapter
    implements QueryCriteriaBuilderForDatabase
{
    private String name;
    /**
     * Null means that no table is excluded.
     */
    private String boIdToExclude;
    
    
    public QueryCriteriaMatchPathComponentsByName(String name, String boIdToExclude)
    {
    	this.name = name;
    	this.boIdToExclude = boIdToExclude;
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
    	// The name condition is always added first, so any exclusion that follows needs a leading
    	// AND.
    	whereClause.addStringPrimaryKeyComparison(
            new SimpleColumn("MATCH_PATH_COMPONENT_NAME"),
            ComparisonOperator.EQUALS,
            name);
    	// For example, ("ADDR", null) adds only the name test, while ("ADDR", "T1") adds the name
    	// test AND MATCH_FOR_ROWID_TABLE not equal to 'T1'.
    	if (boIdToExclude != null)
    	{
    		whereClause.addLogicalOperator(LogicalOperator.AND);
            whereClause.addStringPrimaryKeyComparison(
                new SimpleColumn("MATCH_FOR_ROWID_TABLE"),
                ComparisonOperator.NOT_EQUALS,
                boIdToExclude);
    	}
    }
}
