/*
 * Selects all columns of a base object's XREF table for rows whose ORIG_ROWID_OBJECT equals a
 * given row id. The select overload adds the table and the wildcard, then calls the where
 * overload. The where overload adds the one bound comparison that bindParameters fills.
 */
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
 * XREF data from XREF
 */
public class QueryCriteriaXrefDataFromXref extends QueryCriteriaAdapter implements QueryCriteriaBuilderForDatabase,
		QueryCriteriaBoundParameters {
// Member variables
	private final String baseObject;
	private final String rowidObject;

	public QueryCriteriaXrefDataFromXref(String baseObject,
			String rowidObject) {
		this.baseObject = baseObject;
		this.rowidObject = rowidObject;
	}

	@Override
	public void constructQuery(SelectStatementBuilder selectStatementToModify) {
		String xrefTableName = baseObject + TableType.XREF.getTableSuffix();
		selectStatementToModify.addToFromList(xrefTableName);
		selectStatementToModify.addToSelectList(new SimpleColumn(xrefTableName, "*"));
		
		// Then construct the where clause
		constructQuery(selectStatementToModify.getWhereClause());
	}

	/**
	 * The table name is derived the same way here as in the select overload. So the qualified
	 * column matches the FROM entry even when this overload is called on its own, and it stays
	 * unambiguous if other tables in the statement also have ORIG_ROWID_OBJECT.
	 */
	@Override
	public void constructQuery(WhereClause where) {
		String xrefTableName = baseObject + TableType.XREF.getTableSuffix();
		where.addBoundComparison(new SimpleColumn(xrefTableName, "ORIG_ROWID_OBJECT"), ComparisonOperator.EQUALS);
	}

	/**
	 * Index 1 is the only placeholder, the ORIG_ROWID_OBJECT comparison.
	 */
	@Override
	public void bindParameters(PreparedStatement ps) throws SQLException {
		ps.setString(1, rowidObject);
	}
}
