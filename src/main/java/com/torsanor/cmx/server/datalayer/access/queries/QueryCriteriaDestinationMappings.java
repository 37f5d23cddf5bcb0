package com.torsanor.cmx.server.datalayer.access.queries;

import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.LogicalOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.Table;
import com.torsanor.util.database.sql.WhereClause;
import com.valmeto.mdm.util.MetaDataUtils;

/**
 * Query criteria for selecting a set of the destination column mappings
 * that belong to the given C_REPOS_TABLE object's ROWID_TABLE value.
 *
 *     Select R.*
 *     From C_REPOS_TABLE T
 *         inner join C_REPOS_COLUMN C
 *             on C.ROWID_TABLE = T.ROWID_TABLE
 *         inner join C_REPOS_XDEST R
 *             On R.ROWID_COLUMN = C.ROWID_COLUMN;
 */
public class QueryCriteriaDestinationMappings extends QueryCriteriaAdapter implements QueryCriteriaBuilderForDatabase {

//*****  Instance variables  **************************************************************************************************

	private String[] stagingTableRowIds;

//*****  Constructor  *********************************************************************************************************

	/**
	 * Constructor which accepts a single rowid.
	 *
	 * @param stagingTableRowId  The ROWID_TABLE value.
	 */
	public QueryCriteriaDestinationMappings(String stagingTableRowId) {
		super();
		// Row ids are passed through the formatter before use, and the array length chooses
		// between an equality test and an IN list.
		this.stagingTableRowIds = MetaDataUtils.getFormattedRowIds(stagingTableRowId);
	}

	/**
	 * Constructor which accepts an array of rowids.
	 *
	 * @param stagingTableRowIds  The array of ROWID_TABLE values.
	 */
	public QueryCriteriaDestinationMappings(String[] stagingTableRowIds) {
		super();
		this.stagingTableRowIds = MetaDataUtils.getFormattedRowIds(stagingTableRowIds);
	}

//*****  Methods  *************************************************************************************************************

	/**
	 * Build the query into the given SelectStatement object.
	 *
	 * @param selectStatementToModify  The SelectStatement object to be modified in-place.
	 */
	public void constructQuery(SelectStatementBuilder selectStatementToModify) {
		// Add tables to the query.
		selectStatementToModify.addToFromList(new Table("C_REPOS_TABLE", "T"));
		// No JOIN clause is built; the tables are joined by the WHERE equalities further down.
		selectStatementToModify.addToFromList(new Table("C_REPOS_COLUMN", "C"));			// joined to T via constraint

		// Add constraints to the query.
		WhereClause whereClause = selectStatementToModify.getWhereClause();
		// A single id gives an equality test; any other length, including zero, goes to the IN
		// list.
		if (stagingTableRowIds.length == 1) {
			whereClause.addStringPrimaryKeyComparison(new SimpleColumn("T", "ROWID_TABLE"), ComparisonOperator.EQUALS, stagingTableRowIds[0]);
		}
		else {
			whereClause.addInComparison(new SimpleColumn("T", "ROWID_TABLE"), stagingTableRowIds);
		}
		whereClause.addLogicalOperator(LogicalOperator.AND);
		whereClause.addStringPrimaryKeyComparison(new SimpleColumn("C", "ROWID_TABLE"), ComparisonOperator.EQUALS, new SimpleColumn("T", "ROWID_TABLE"));
		whereClause.addLogicalOperator(LogicalOperator.AND);
		// C_REPOS_XDEST is named here but not added to the FROM list, so the caller's statement
		// must already supply that table.
		whereClause.addStringPrimaryKeyComparison(new SimpleColumn("C", "ROWID_COLUMN"), ComparisonOperator.EQUALS, new SimpleColumn("C_REPOS_XDEST", "ROWID_COLUMN"));
	}

	/**
	 * Build the query into the given WhereClause object.
	 * Not supported.
	 *
	 * @param whereClause  The WhereClause object to be modified in-place.
	 */
	public void constructQuery(WhereClause whereClause) {
		// Always throws; the FROM list and joins cannot be carried by a WHERE clause alone.
		throw new UnsupportedOperationException("This query criteria cannot be used to construct a WHERE clause.");
	}

}
