package com.torsanor.cmx.server.datalayer.access.queries.originalMatch;

import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBoundParameters;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.WhereClause;

import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * Construct a query to get the parent (the ROWID_OBJECT that an ROWID_OBJECT object matched to) of the ROWID_OBJECT specified.
 * The returned row has the following column(s):
 * 	1) The ROWID_OBJECT of the parent
 * 		Colunm name: PARENT
 */


public class QueryCriteriaGetParentFromLink extends QueryCriteriaAdapter implements QueryCriteriaBuilderForDatabase, QueryCriteriaBoundParameters {		
	//The base object name
	private final String baseObject;
	//The rowid object that is passed to the query.
	private final String rowidObject;
	
	/**
	 * Public constructor to construct query criteria to retrieve the parent of the ROWID_OBJECT
	 * @param baseObject
	 * 		The base object name
	 * @param rowidObject
	 * 		The rowid object which we want to get the parent for
	 */
	public QueryCriteriaGetParentFromLink(String baseObject, String rowidObject) {
		// rowidObject is the child whose link row gives the parent.
		this.baseObject = baseObject;
		this.rowidObject = rowidObject;
	}
	
	/**
	 * Construct the SELECT statement, getting the PARENT ROWID_OBJECT
	 * @param selectStatementToModify
	 * 		The SELECT statement to modify
	 */
	@Override
	public void constructQuery(SelectStatementBuilder selectStatementToModify) {
		// Only the _link table is in the FROM list, so the columns can be left unqualified.
		String linkTableName = baseObject + TableType.LINK.getTableSuffix();
		selectStatementToModify.addToFromList(linkTableName);
		// The parent is read from ORIG_ROWID_OBJECT_MATCHED, the same column the link child
		// queries compare with.
		selectStatementToModify.addToSelectList(new SimpleColumn("", "ORIG_ROWID_OBJECT_MATCHED", "PARENT"));
		// This adds one bound comparison on ROWID_OBJECT. There is no unmerge filter, so every
		// link row for the rowid is returned.
		constructQuery(selectStatementToModify.getWhereClause());
	}
	
	/**
	 * Construct the WHERE clause, fetching the PARENT ROWID_OBJECT
	 * @param where
	 * 		The WhereClause instance to which we will append constructed portion of the WHERE clause.
	 */
	@Override
	public void constructQuery(WhereClause where) {
		where.addBoundComparison(new SimpleColumn("ROWID_OBJECT"), ComparisonOperator.EQUALS);
	}
	
	/**
	 * Method to bind some parameters for our query. The parameters here is the rowidObject variable
	 * @param ps 
	 * 		The PreparedStatement object that is prepared for execution.
	 */
	@Override
	public void bindParameters(PreparedStatement ps) throws SQLException {
		// Index 1 is the only placeholder, the ROWID_OBJECT comparison.
		ps.setString(1, rowidObject);
	}
}
