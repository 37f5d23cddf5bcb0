/*
 * Restricts a query to settings rows whose ROWID_SYSTEM is that of the system with ADMIN_IND = 1
 * in C_REPOS_SYSTEM and whose ROWID_COLUMN equals a bound parameter. constructQuery writes a
 * placeholder for the column rowid; bindParameters must then be called on the prepared statement
 * to supply it. The statement form simply delegates to the WHERE form.
 */
package com.torsanor.cmx.server.datalayer.access.queries.trust;

import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBoundParameters;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.LogicalOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.WhereClause;
import com.quanotro.common.util.StringUtil;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;

/**
 * Selects the settings of the administrator system for a column.
 */
public class QueryCriteriaOtsSettingsFromDefaultSystem extends QueryCriteriaAdapter
		implements QueryCriteriaBuilderForDatabase, QueryCriteriaBoundParameters {
	/**
	 * Rowid of the column to match; may be null, which bindParameters turns into SQL NULL.
	 */
	private String columnRowId;
	private String sourceTable;

	public QueryCriteriaOtsSettingsFromDefaultSystem(String sourceTable, String columnRowId) {
		this.sourceTable = sourceTable;
		this.columnRowId = columnRowId;
	}

	@Override
	public void constructQuery(SelectStatementBuilder selectStatementToModify) {
		constructQuery(selectStatementToModify.getWhereClause());
	}

	@Override
	public void constructQuery(WhereClause whereClause) {
		// Subquery built from the WHERE clause: SELECT ROWID_SYSTEM FROM C_REPOS_SYSTEM WHERE
		// ADMIN_IND = 1.
		SelectStatementBuilder systemSubQuery = whereClause.createSelectStatementBuilder();
		systemSubQuery.addToSelectList("ROWID_SYSTEM");
		systemSubQuery.addToFromList("C_REPOS_SYSTEM");
		systemSubQuery.getWhereClause().addNumericComparison(
				new SimpleColumn("ADMIN_IND"), ComparisonOperator.EQUALS, Integer.valueOf(1));
		// An EQUALS comparison against a subquery needs that subquery to return at most one row,
		// so only one system may have ADMIN_IND = 1.
		whereClause.addStringPrimaryKeyComparison(
				new SimpleColumn("ROWID_SYSTEM"), ComparisonOperator.EQUALS,
				systemSubQuery);

		whereClause.addLogicalOperator(LogicalOperator.AND);

		// Adds a placeholder rather than a literal; its value comes from bindParameters.
		whereClause.addBoundComparison(new SimpleColumn("ROWID_COLUMN"), ComparisonOperator.EQUALS);
	}

	@Override
	public void bindParameters(PreparedStatement ps) throws SQLException {
		// A null rowid binds SQL NULL typed as CHAR; since NULL = NULL is not true in SQL, the
		// query then matches no rows.
		if (columnRowId == null) {
			ps.setNull(1, Types.CHAR);
		} else {
			// Index 1 assumes the ROWID_COLUMN placeholder is the statement's first bound
			// parameter; the rowid is passed through StringUtil.padRowid before binding.
			ps.setString(1, StringUtil.padRowid(columnRowId));
		}
	}
}
