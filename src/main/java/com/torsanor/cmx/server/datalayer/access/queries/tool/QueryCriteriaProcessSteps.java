/*
 * Restricts a query on the table named by getPrimaryTable to rows that join C_REPOS_TOOL on
 * ROWID_TOOL and have a non-null JAVA_COMPONENT_ID, sorted by the primary table's SEQ ascending.
 * Only the full-statement overload works, because the join needs C_REPOS_TOOL added to the FROM
 * list.
 */
package com.torsanor.cmx.server.datalayer.access.queries.tool;

import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.LogicalOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.WhereClause;

public class QueryCriteriaProcessSteps extends QueryCriteriaAdapter
	implements QueryCriteriaBuilderForDatabase {

	@Override
	public void constructQuery(SelectStatementBuilder selectStatementToModify) {
		// C_REPOS_TOOL must be in the FROM list because the join condition below names it.
		selectStatementToModify.addToFromList("C_REPOS_TOOL");
		selectStatementToModify.addOrderByAscending(new SimpleColumn(getPrimaryTable(), "SEQ"));
		
		// Add join
		WhereClause whereClause = selectStatementToModify.getWhereClause();
		// JAVA_COMPONENT_ID is unqualified, so the database must be able to resolve it to just one
		// of the joined tables.
		whereClause.addIsNotNull("JAVA_COMPONENT_ID");
		// WhereClause is given the connective explicitly between each pair of conditions.
		whereClause.addLogicalOperator(LogicalOperator.AND);
		whereClause.addStringPrimaryKeyComparison(new SimpleColumn(getPrimaryTable(), "ROWID_TOOL"), ComparisonOperator.EQUALS, new SimpleColumn("C_REPOS_TOOL", "ROWID_TOOL"));
	}

	@Override
	public void constructQuery(WhereClause whereClause) {
		// Throws because a bare WHERE clause has no FROM list to receive C_REPOS_TOOL, which the
		// join condition needs.
		throw new UnsupportedOperationException("This query cannot be used to build just a WHERE clause.");
	}

}
