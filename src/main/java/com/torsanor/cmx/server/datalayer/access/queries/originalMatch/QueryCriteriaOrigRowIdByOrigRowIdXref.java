/*
 * Finds merge-history rows that are not unmerged and whose current or original target is one
 * cross-reference id, and returns each row's target and source. The table name is fixed at
 * construction from the base object. constructQuery fills the select and from lists, then the
 * where clause, whose two bound placeholders bindParameters fills with the same id.
 */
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

public class QueryCriteriaOrigRowIdByOrigRowIdXref extends QueryCriteriaAdapter
		implements QueryCriteriaBuilderForDatabase, QueryCriteriaBoundParameters {

	private final String baseObject;
	private final String hmrgTableName;
	private final String rowidXref;

	public QueryCriteriaOrigRowIdByOrigRowIdXref(String baseObject, String rowidXref) {
		this.hmrgTableName = baseObject + TableType.MERGE_HISTORY.getTableSuffix();
		this.baseObject = baseObject;
		this.rowidXref = rowidXref;
	}

	@Override
	public void constructQuery(SelectStatementBuilder selectStatementToModify) {

		// Select statement built here
		selectStatementToModify.addToFromList(hmrgTableName);
		selectStatementToModify.addToSelectList(new SimpleColumn(hmrgTableName, "TGT_ROWID_OBJECT"));
		selectStatementToModify.addToSelectList(new SimpleColumn(hmrgTableName, "SRC_ROWID_OBJECT"));
		// The where clause comes from the WhereClause overload, so both entry points produce the
		// same conditions.
		constructQuery(selectStatementToModify.getWhereClause());
	}

	@Override
	public void constructQuery(WhereClause where) {
		where.addOpenBracket();
		where.addOpenBracket();
		where.addBoundComparison(new SimpleColumn(hmrgTableName, "TGT_ROWID_OBJECT"), ComparisonOperator.EQUALS);
		where.addCloseBracket();
		where.addLogicalOperator(LogicalOperator.OR);
		where.addOpenBracket();
		where.addIsNotNull(new SimpleColumn(hmrgTableName, "ORIG_TGT_ROWID_OBJECT"));
		where.addLogicalOperator(LogicalOperator.AND);
		where.addBoundComparison(new SimpleColumn(hmrgTableName, "ORIG_TGT_ROWID_OBJECT"), ComparisonOperator.EQUALS);
		where.addCloseBracket();
		where.addCloseBracket();
		where.addLogicalOperator(LogicalOperator.AND);
		where.addIsNull(new SimpleColumn(hmrgTableName, "UNMERGE_DATE"));
	}

	@Override
	public void bindParameters(PreparedStatement ps) throws SQLException {
		// Placeholders 1 and 2 are the TGT_ROWID_OBJECT and ORIG_TGT_ROWID_OBJECT comparisons, in
		// the order the where clause adds them, and both take the same id.
		ps.setString(1, this.rowidXref);
		ps.setString(2, this.rowidXref);
	}

}
