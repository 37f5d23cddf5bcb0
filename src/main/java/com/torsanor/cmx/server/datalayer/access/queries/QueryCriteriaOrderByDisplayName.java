/*
 * Adds an ascending sort on the unqualified DISPLAY_NAME column and nothing more: no select
 * columns, no tables and no filter.
 */
package com.torsanor.cmx.server.datalayer.access.queries;

import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.WhereClause;

/**
 * Return results in ascending display name order.
 */
public class QueryCriteriaOrderByDisplayName extends QueryCriteriaAdapter implements QueryCriteriaBuilderForDatabase {
	public void constructQuery(SelectStatementBuilder selectStatementToModify) {
		selectStatementToModify.addOrderByAscending("DISPLAY_NAME");
	}

	/**
	 * A sort has no place in a WHERE clause, so this form always throws
	 * UnsupportedOperationException.
	 */
	public void constructQuery(WhereClause whereClause) {
		throw new UnsupportedOperationException("Cannot use this query criteria to build a WHERE clause.");
	}
}
