/*
 * Reads ORIG_ROWID_OBJECT from one base object's XREF table for the XREF row whose ROWID_XREF
 * equals a given value. The caller first passes a select builder to constructQuery, which fills
 * FROM and SELECT and then adds the where clause. The caller later passes the prepared statement
 * to bindParameters to fill the one bound value.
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

public class QueryCriteriaOrigRowIdByRowIdXref extends QueryCriteriaAdapter implements QueryCriteriaBuilderForDatabase,
		QueryCriteriaBoundParameters {
// Member variables
	private final String baseObject;
	private final String rowidXref;

	/**
	 * Public constructor
	 */
	public QueryCriteriaOrigRowIdByRowIdXref(String baseObject,
			String rowidXref) {
		this.baseObject = baseObject;
		this.rowidXref = rowidXref;
	}

	/**
	 * The selected column gets no table qualifier because this criteria adds only the XREF table
	 * to FROM.
	 */
	@Override
	public void constructQuery(SelectStatementBuilder selectStatementToModify) {
		selectStatementToModify.addToFromList(baseObject + TableType.XREF.getTableSuffix());
		selectStatementToModify.addToSelectList(new SimpleColumn("", "ORIG_ROWID_OBJECT", "ROWID_OBJECT"));

		// Then construct the where clause
		constructQuery(selectStatementToModify.getWhereClause());
	}

	@Override
	public void constructQuery(WhereClause where) {
		where.addBoundComparison(new SimpleColumn("ROWID_XREF"), ComparisonOperator.EQUALS);
	}

	/**
	 * Index 1 matches the single bound ROWID_XREF comparison added by constructQuery(WhereClause).
	 */
	@Override
	public void bindParameters(PreparedStatement ps) throws SQLException {
		ps.setString(1, rowidXref);
	}
}
