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

public class QueryCriteriaMatchChainLink extends QueryCriteriaAdapter
		implements QueryCriteriaBuilderForDatabase, QueryCriteriaBoundParameters {

	private final String baseObject;
	private final String rowidObject;

	public QueryCriteriaMatchChainLink(String baseObject, String rowidObject) {
		this.baseObject = baseObject;
		this.rowidObject = rowidObject;
	}

	// Doubles single quotes so the value stays inside its SQL string literal
	private static String escapeSqlLiteral(String value) {
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * This builds a plain select through the builder and then appends Oracle START WITH / CONNECT
	 * BY text. That only works if getSqlStatement returns text ending in the WHERE clause.
	 */
	@Override
	public void constructQuery(SelectStatementBuilder selectStatementToModify) {

		String linkTableName = baseObject + TableType.LINK.getTableSuffix();
		
		/*
		 * Oracle hierarchical query: starts at the given ROWID_OBJECT and follows
		 * ORIG_ROWID_OBJECT_MATCHED through the links that are not unlinked.
		 */

		// Build the select statement
		selectStatementToModify.addToSelectList(new SimpleColumn(linkTableName, "ROWID_OBJECT", "SOURCE"));
		selectStatementToModify.addToSelectList(new SimpleColumn(linkTableName, "ORIG_ROWID_OBJECT_MATCHED", "TARGET"));
		selectStatementToModify.addToSelectList(new SimpleColumn(linkTableName, "MATCH_REVERSE_IND"));

		// Build the FROM list
		selectStatementToModify.addToFromList(linkTableName);

		// Handle unlinked indicators
		WhereClause where = selectStatementToModify.getWhereClause();
		where.addNumericComparison(new SimpleColumn(linkTableName, "UNLINK_IND"), ComparisonOperator.EQUALS,
				Integer.valueOf(0));

		// Modify the select statement just built
		String sql = selectStatementToModify.getSqlStatement();
		// The unlink filter appears again in both START WITH and CONNECT BY so that unlinked rows
		// neither start the chain nor join it.
		sql = sql + " START WITH (" + linkTableName + ".ROWID_OBJECT = '" + escapeSqlLiteral(this.rowidObject) + "' )"
				+ " AND (" + linkTableName + ".UNLINK_IND = 0 )";
		// NOCYCLE stops links that point back to an earlier row from looping forever.
		sql = sql + " CONNECT BY NOCYCLE (PRIOR " + linkTableName + ".ORIG_ROWID_OBJECT_MATCHED = " + linkTableName
				+ ".ROWID_OBJECT)  AND (" + linkTableName + ".UNLINK_IND = 0 )";

		// Save the modified SQL statement
		selectStatementToModify.setSqlStatement(sql);

	}

	/**
	 * This stays empty because the where clause is built inside
	 * constructQuery(SelectStatementBuilder).
	 */
	@Override
	public void constructQuery(WhereClause where) {
	}

	/**
	 * Nothing is bound, since rowidObject is written into the SQL as an escaped literal.
	 */
	@Override
	public void bindParameters(PreparedStatement ps) throws SQLException {
	}

}
