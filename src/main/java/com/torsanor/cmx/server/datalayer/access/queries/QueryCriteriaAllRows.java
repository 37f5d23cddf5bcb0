package com.torsanor.cmx.server.datalayer.access.queries;

import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.WhereClause;

/**
 * Query criteria for selecting all rows.
 * This query critiera does not add anything to the SQL query.
 */
public class QueryCriteriaAllRows extends QueryCriteriaAdapter implements QueryCriteriaBuilderForDatabase {

//*****  Constructor  *********************************************************************************************************

	/**
	 * Constructor.
	 */
	public QueryCriteriaAllRows() {
		// Adds no state; an empty criteria leaves any statement or WHERE clause untouched.
		super();
	}

//*****  Methods  *************************************************************************************************************

	/**
	 * Build the query into the given SelectStatement object.
	 *
	 * @param selectStatementToModify  The SelectStatement object to be modified in-place.
	 */
	public void constructQuery(SelectStatementBuilder selectStatementToModify) {
		// Do nothing.  This criteria does not add anything to the query.
	}

	/**
	 * Build the query into the given WhereClause object.
	 *
	 * @param whereClause  The WhereClause object to be modified in-place.
	 */
	public void constructQuery(WhereClause whereClause) {
		// Do nothing.  This criteria does not add anything to the query.
	}

}
