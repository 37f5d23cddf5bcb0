package com.torsanor.cmx.server.datalayer.access.queries.originalMatch;

import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBoundParameters;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.LogicalOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.WhereClause;

import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * Class that represents a query criteria to get the ROWID_OBJECT that the argument given was merged TO.
 * We retrieve the _hmrg row where the SRC_ROWID_OBJECT is the ROWID_OBJECT given
 * The row returned has the following column(s):
 * 	1) The ROWID_OBJECT (Column name: PARENT)
 */

public class QueryCriteriaGetParentFromHmrg extends QueryCriteriaAdapter implements QueryCriteriaBuilderForDatabase, QueryCriteriaBoundParameters {		
	//The base object name
	private final String baseObject;
	//The rowid object that is passed to the query.
	private final String rowidObject;
	
	/**
	 * Public constructor to construct the query criteria to get the parent of an ROWID_OBJECT
	 * @param baseObject
	 * 		The base object name
	 * @param rowidObject
	 * 		The ROWID_OBJECT which we want to get the parent of.
	 */
	public QueryCriteriaGetParentFromHmrg(String baseObject, String rowidObject) {
		// rowidObject is the child; its parent is looked up through SRC_ROWID_OBJECT.
		this.baseObject = baseObject;
		this.rowidObject = rowidObject;
	}
	
	/**
	 * Construct the SELECT statement to retrieve the ROWID_OBJECT of the parent of an ROWID_OBJECT
	 * @param selectStatementToModify
	 * 		The SELECT statement to modify to add columns and tables we need to retrieve
	 */
	@Override
	public void constructQuery(SelectStatementBuilder selectStatementToModify) {
		// Only the merge history table is in the FROM list, so SRC_ROWID_OBJECT and
		// TGT_ROWID_OBJECT are left unqualified.
		String hmrgTableName = baseObject + TableType.MERGE_HISTORY.getTableSuffix();
		selectStatementToModify.addToFromList(hmrgTableName);
		// The parent is the merge target of the given rowid.
		selectStatementToModify.addToSelectList(new SimpleColumn("", "TGT_ROWID_OBJECT", "PARENT"));
		// This adds the single bound placeholder.
		constructQuery(selectStatementToModify.getWhereClause()); //from the _hmrg table
	}
	
	/**
	 * Method to construct the WHERE clause for retrieving the ROWID_OBJECT of the parent of the given ROWID_OBJECT
	 * @param where
	 * 		The WhereClause instance to modify (construct a portion for this WHERE clause)
	 */
	@Override
	public void constructQuery(WhereClause where) {
		where.addBoundComparison(new SimpleColumn("SRC_ROWID_OBJECT"), ComparisonOperator.EQUALS); //fetch row if the SRC_ROWID_OBJECT is the ROWID_OBJECT given
		where.addLogicalOperator(LogicalOperator.AND);
		where.addIsNull(new SimpleColumn(baseObject + TableType.MERGE_HISTORY.getTableSuffix(), "UNMERGE_DATE")); //fetch only rows that were not unmerged
	}

	/**
	 * Method to bind the parameters for our query. The variables rowidObject will be bound.
	 * @param ps
	 * 		The PreparedStatement instance that is prepared for executing.
	 */
	@Override
	public void bindParameters(PreparedStatement ps) throws SQLException {
		// Index 1 is the SRC_ROWID_OBJECT placeholder. Rows with an UNMERGE_DATE are left out, so
		// a rowid that was merged and then unmerged returns no row.
		ps.setString(1, rowidObject); //set the rowidObject in our query
	}
	
}
