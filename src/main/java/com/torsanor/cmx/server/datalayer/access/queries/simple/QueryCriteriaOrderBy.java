/*
 * Adds one column to the select's ordering, ascending when the flag is true and descending
 * otherwise. The where clause overload does nothing, so this criteria has no effect when it
 * reaches code that only passes a where clause, for example a compound built from a where clause
 * alone.
 */
package com.torsanor.cmx.server.datalayer.access.queries.simple;

import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.WhereClause;

/**
 * Purpose: Query criteria for order by statements
 */
public class QueryCriteriaOrderBy extends QueryCriteriaAdapter implements QueryCriteriaBuilderForDatabase
	{
	private final String orderbyColumnName;
	private final boolean ascending;

	/**
	 * Constructor
	 */
	public QueryCriteriaOrderBy(final String orderbyColumnName, final boolean ascending) 
		{
		this.orderbyColumnName = orderbyColumnName;
		this.ascending = ascending;
		}

	public void constructQuery(SelectStatementBuilder selectStatementToModifiy)
		{
		if(ascending)
			{
			selectStatementToModifiy.addOrderByAscending(orderbyColumnName);
			}
		else
			{
			selectStatementToModifiy.addOrderByDescending(orderbyColumnName);
			}
		}

	// Ordering has no effect on a where clause
	public void constructQuery(WhereClause whereClause) {
	}
	
	}
