package com.torsanor.cmx.server.datalayer.access.queries;

import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.WhereClause;

/**
 * Query criteria for querying landing-to-staging metadata
 * for a given target mdm table.
 */
public class QueryCriteriaLandingStagingInfo extends QueryCriteriaAdapter implements QueryCriteriaBuilderForDatabase {

//*****  Instance variables  **************************************************************************************************

	private String stagingTableRowId;

//*****  Constructor  *********************************************************************************************************

	/**
	 * Constructor which accepts a single rowid.
	 *
	 * @param stagingTableRowId  The ROWID_TABLE value.
	 */
	public QueryCriteriaLandingStagingInfo(String stagingTableRowId) {
		super();
		this.stagingTableRowId = stagingTableRowId;
	}

//*****  Methods  *************************************************************************************************************

	/**
	 * Build the query into the given SelectStatement object.
	 *
	 * @param selectStatementToModify  The SelectStatement object to be modified in-place.
	 */
	public void constructQuery(SelectStatementBuilder selectStatementToModify) {
		// Add the data-based view to the query.
		selectStatementToModify.addToFromList("C_REPOS_LANDING_STAGING_MAP_V");

		// Add constraints to the query.
		WhereClause whereClause = selectStatementToModify.getWhereClause();
		// Compared as a plain string, unlike the primary key comparison used elsewhere, and the
		// row id is not passed through the formatter.
		whereClause.addStringComparison(new SimpleColumn("ROWID_DEST_TABLE"), ComparisonOperator.EQUALS, stagingTableRowId);
	}

	/**
	 * Build the query into the given WhereClause object.
	 * Not supported.
	 *
	 * @param whereClause  The WhereClause object to be modified in-place.
	 */
	public void constructQuery(WhereClause whereClause) {
		// Always throws; the FROM entry for the view cannot be carried by a WHERE clause alone.
		throw new UnsupportedOperationException("This query criteria cannot be used to construct just a WHERE clause.");
	}

}
