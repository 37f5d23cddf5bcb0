/*
 * Links each row of the table named by getPrimaryTable to its tools in two steps: primary
 * ROWID_PROCESS to C_REPOS_PROCESS_TOOL_REL, then that table's ROWID_TOOL to C_REPOS_TOOL. Rows
 * without a JAVA_COMPONENT_ID are dropped, and results are ordered by the primary table's SEQ. A
 * primary row linked to three tools yields three result rows. Only the full-statement overload
 * works, since both join tables must be added to the FROM list.
 */
package com.torsanor.cmx.server.datalayer.access.queries.tool;

import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.LogicalOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.WhereClause;

public class QueryCriteriaProcesses extends QueryCriteriaAdapter
	implements QueryCriteriaBuilderForDatabase {

	@Override
	public void constructQuery(SelectStatementBuilder selectStatementToModify) {
		// Both join tables are added here because the WHERE conditions below refer to them by
		// name.
		selectStatementToModify.addToFromList("C_REPOS_PROCESS_TOOL_REL");
		selectStatementToModify.addToFromList("C_REPOS_TOOL");
		selectStatementToModify.addOrderByAscending(new SimpleColumn(getPrimaryTable(), "SEQ"));
		
		WhereClause whereClause = selectStatementToModify.getWhereClause();
		whereClause.addIsNotNull("JAVA_COMPONENT_ID");
		whereClause.addLogicalOperator(LogicalOperator.AND);
		// First join step: primary ROWID_PROCESS matches the link table's ROWID_PROCESS.
		whereClause.addStringPrimaryKeyComparison(new SimpleColumn(getPrimaryTable(), "ROWID_PROCESS"), ComparisonOperator.EQUALS, new SimpleColumn("C_REPOS_PROCESS_TOOL_REL", "ROWID_PROCESS"));
		whereClause.addLogicalOperator(LogicalOperator.AND);
		// Second join step: the link table's ROWID_TOOL matches C_REPOS_TOOL, completing the chain
		// from primary row to tool.
		whereClause.addStringPrimaryKeyComparison(new SimpleColumn("C_REPOS_PROCESS_TOOL_REL", "ROWID_TOOL"), ComparisonOperator.EQUALS, new SimpleColumn("C_REPOS_TOOL", "ROWID_TOOL"));
	}

	@Override
	public void constructQuery(WhereClause whereClause) {
		// Throws because the joins need FROM entries that a bare WHERE clause cannot add.
		throw new UnsupportedOperationException("This query cannot be used to build just a WHERE clause.");
	}

}
