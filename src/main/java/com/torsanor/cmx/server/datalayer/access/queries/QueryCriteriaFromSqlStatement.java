package com.torsanor.cmx.server.datalayer.access.queries;

import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.WhereClause;

/**
 * Query criteria for selecting records using a custom SQL statement.
 */
public class QueryCriteriaFromSqlStatement extends QueryCriteriaAdapter implements QueryCriteriaBuilderForDatabase {

//*****  Instance variables  **************************************************************************************************

	private String sqlStatement;

//*****  Constructor  *********************************************************************************************************

	/**
	 * Constructor.
	 */
	public QueryCriteriaFromSqlStatement(String sqlStatement) {
		super();
		this.sqlStatement = sqlStatement;
	}

//*****  Methods  *************************************************************************************************************

	/**
	 * Build the query into the given SelectStatement object.
	 *
	 * @param selectStatementToModify  The SelectStatement object to be modified in-place.
	 */
	public void constructQuery(SelectStatementBuilder selectStatementToModify) {
		// Add the given statement to the query.
		selectStatementToModify.setSqlStatement(sqlStatement);
	}

	/**
	 * Build the query into the given WhereClause object.
	 * Not supported.
	 *
	 * @param whereClause  The WhereClause object to be modified in-place.
	 */
	public void constructQuery(WhereClause whereClause) {
		// Always throws; a complete SQL statement cannot be placed into a WHERE clause.
		throw new UnsupportedOperationException("WHERE clause building is not supported.");
	}

}
