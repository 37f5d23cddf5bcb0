/*
 * Restricts validation-rule column rows to those whose column belongs to a given table. It joins
 * C_REPOS_VALID_RULE_COL to C_REPOS_COLUMN on ROWID_COLUMN, then filters
 * C_REPOS_COLUMN.ROWID_TABLE to the rowid from the constructor. Only the full-statement overload
 * works, because it must add C_REPOS_COLUMN to the FROM list.
 */
package com.torsanor.cmx.server.datalayer.access.queries.validation;

import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.LogicalOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.WhereClause;

public class QueryCriteriaValidationRuleForTable extends QueryCriteriaAdapter
		implements QueryCriteriaBuilderForDatabase {

	public QueryCriteriaValidationRuleForTable(String tableRowId) {
		this.tableRowId = tableRowId;
	}

	@Override
	public void constructQuery(SelectStatementBuilder selectStatementToModify) {
		// Only C_REPOS_COLUMN is added; C_REPOS_VALID_RULE_COL is not, so the statement being
		// modified must already name it in its FROM list.
		selectStatementToModify.addToFromList("C_REPOS_COLUMN");

		WhereClause whereClause = selectStatementToModify.getWhereClause();
		// Join condition: each rule-column row is matched to the C_REPOS_COLUMN row with the same
		// ROWID_COLUMN.
		whereClause.addStringPrimaryKeyComparison(new SimpleColumn("C_REPOS_VALID_RULE_COL", "ROWID_COLUMN"),
				ComparisonOperator.EQUALS, new SimpleColumn("C_REPOS_COLUMN", "ROWID_COLUMN"));
		whereClause.addLogicalOperator(LogicalOperator.AND);
		// After the join, only columns of the given table remain; for a table with four columns
		// that carry rules, each of those rule-column rows is kept.
		whereClause.addStringPrimaryKeyComparison(new SimpleColumn("C_REPOS_COLUMN", "ROWID_TABLE"), ComparisonOperator.EQUALS, tableRowId);
	}

	@Override
	public void constructQuery(WhereClause whereClause) {
		// Throws because the join needs C_REPOS_COLUMN in a FROM list, which a bare WHERE clause
		// cannot supply.
		throw new UnsupportedOperationException("This query cannot be used to build just a WHERE clause.");
	}

	private String tableRowId;
}
