/*
 * Looks up the ROWID_OBJECT, PKEY_SRC_OBJECT and ROWID_SYSTEM columns of the XREF row identified
 * by a ROWID_XREF value. constructQuery on the select builder sets the XREF table and the three
 * columns, then hands the filter to the where-clause overload. bindParameters must then supply the
 * ROWID_XREF value for that filter.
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

public class QueryCriteriaRowIdByXrefRowId extends QueryCriteriaAdapter implements QueryCriteriaBuilderForDatabase,
		QueryCriteriaBoundParameters {
// Member variables
	private final String baseObject;
	private final String rowidXref;

	/**
	 * Public constructor
	 */
	public QueryCriteriaRowIdByXrefRowId(String baseObject,
			String rowidXref) {
		this.baseObject = baseObject;
		this.rowidXref = rowidXref;
	}

	@Override
	public void constructQuery(SelectStatementBuilder selectStatementToModify) {
		// The table name is the base object name plus the XREF suffix from TableType, so
		// baseObject must be given without that suffix.
		selectStatementToModify.addToFromList(baseObject + TableType.XREF.getTableSuffix());
		selectStatementToModify.addToSelectList(new SimpleColumn("ROWID_OBJECT"));
		selectStatementToModify.addToSelectList(new SimpleColumn("PKEY_SRC_OBJECT"));
		selectStatementToModify.addToSelectList(new SimpleColumn("ROWID_SYSTEM"));
		
		// Then construct the where clause
		constructQuery(selectStatementToModify.getWhereClause());
	}

	@Override
	public void constructQuery(WhereClause where) {
		where.addBoundComparison(new SimpleColumn("ROWID_XREF"), ComparisonOperator.EQUALS);
	}

	/**
	 * The where clause has exactly one bound comparison, so only index 1 is set.
	 */
	@Override
	public void bindParameters(PreparedStatement ps)
			throws SQLException {
		ps.setString(1, rowidXref);
	}
}
