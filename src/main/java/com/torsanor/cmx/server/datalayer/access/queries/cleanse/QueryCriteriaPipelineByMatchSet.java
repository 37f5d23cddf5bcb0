/*
 * Criteria that finds the pipelines used by a named match set, joining three tables through the
 * WHERE clause. The statement's primary table is joined to C_REPOS_PIPELINE_STEP on
 * ROWID_PIPELINE, the step table is joined to C_REPOS_CLEANSE_MATCH_SET on
 * ROWID_CLEANSE_MATCH_SET, and the match set is then filtered by SET_NAME. The join needs two
 * extra tables in the FROM list, so only the statement-builder overload works.
 */
package com.torsanor.cmx.server.datalayer.access.queries.cleanse;

import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.LogicalOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.WhereClause;

public class QueryCriteriaPipelineByMatchSet 
	extends QueryCriteriaAdapter 
	implements QueryCriteriaBuilderForDatabase {

	private String matchSetName;

	public QueryCriteriaPipelineByMatchSet(String matchSetName) {
		super();
		this.matchSetName = matchSetName;
	}

	/**
	 * @see com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase#constructQuery(SelectStatementBuilder)
	 */
	public void constructQuery(SelectStatementBuilder selectStatementToModify) {
		// Both joined tables are added to the FROM list before any comparison names their columns;
		// the primary table itself is expected to be there already.
		selectStatementToModify.addToFromList("C_REPOS_PIPELINE_STEP");
		selectStatementToModify.addToFromList("C_REPOS_CLEANSE_MATCH_SET");

		WhereClause whereClause = selectStatementToModify.getWhereClause();
		// getPrimaryTable() qualifies ROWID_PIPELINE so it is not confused with the column of the
		// same name in the step table.
		whereClause.addStringPrimaryKeyComparison(
			new SimpleColumn(getPrimaryTable(), "ROWID_PIPELINE"), 
			ComparisonOperator.EQUALS,
			new SimpleColumn("C_REPOS_PIPELINE_STEP", "ROWID_PIPELINE"));
		whereClause.addLogicalOperator(LogicalOperator.AND);
		whereClause.addStringPrimaryKeyComparison(
			new SimpleColumn("C_REPOS_PIPELINE_STEP", "ROWID_CLEANSE_MATCH_SET"),
			ComparisonOperator.EQUALS,
			new SimpleColumn("C_REPOS_CLEANSE_MATCH_SET", "ROWID_CLEANSE_MATCH_SET"));
		whereClause.addLogicalOperator(LogicalOperator.AND);
		whereClause.addStringPrimaryKeyComparison(
			new SimpleColumn("C_REPOS_CLEANSE_MATCH_SET", "SET_NAME"),
			ComparisonOperator.EQUALS,
			matchSetName);
	}

	public void constructQuery(WhereClause whereClause) {
		// A bare WHERE clause has no FROM list to receive the two joined tables, so this overload
		// refuses instead of emitting a half-built join.
		throw new UnsupportedOperationException("This query doesn't support building just a WHERE clause.");
	}
}
