/*
 * Selects every column of a base object's XREF table for the rows whose ORIG_ROWID_OBJECT equals a
 * given row id, returning one result row per matching XREF record. constructQuery on the select
 * builder sets the table and the wildcard, then adds the filter. bindParameters supplies the row
 * id.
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

public class QueryCriteriaXrefByOrigRowId extends QueryCriteriaAdapter implements QueryCriteriaBuilderForDatabase,
		QueryCriteriaBoundParameters {
// Member variables
	private final String baseObject;
	private final String rowidObject;

	/**
	 * Public constructor
	 */
	public QueryCriteriaXrefByOrigRowId(String baseObject,
			String rowidObject) {
		this.baseObject = baseObject;
		this.rowidObject = rowidObject;
	}

	@Override
	public void constructQuery(SelectStatementBuilder selectStatementToModify) {
		String xrefTableName = baseObject + TableType.XREF.getTableSuffix();
		selectStatementToModify.addToFromList(xrefTableName);
		// Qualifying the wildcard with the XREF table name limits the result to that table's
		// columns, even if other tables are in the same builder.
		selectStatementToModify.addToSelectList(new SimpleColumn(xrefTableName, "*"));

		// Then construct the where clause
		constructQuery(selectStatementToModify.getWhereClause());
	}

	/**
	 * The column is unqualified, which relies on ORIG_ROWID_OBJECT being unambiguous among the
	 * statement's tables.
	 */
	@Override
	public void constructQuery(WhereClause where) {
		where.addBoundComparison(new SimpleColumn("ORIG_ROWID_OBJECT"), ComparisonOperator.EQUALS);
	}

	/**
	 * Index 1 fills the single ORIG_ROWID_OBJECT placeholder.
	 */
	@Override
	public void bindParameters(PreparedStatement ps) throws SQLException {
		ps.setString(1, rowidObject);
	}
}
