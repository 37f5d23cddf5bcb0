/*
 * Criteria that keeps those steps of a pipeline whose outputs appear in C_REPOS_XDEST. The
 * statement-builder overload first builds a subquery that selects ROWID_PIPELINE_STEP from the
 * step-output table joined to XDEST for the pipeline, and stores it in a field. It then calls the
 * WHERE-clause overload, which filters by pipeline and tests ROWID_PIPELINE_STEP against that
 * subquery. The WHERE-clause overload therefore depends on the subquery set by an earlier
 * statement-builder call.
 */
package com.torsanor.cmx.server.datalayer.access.queries.cleanse;

import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.LogicalOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.Table;
import com.torsanor.util.database.sql.WhereClause;

/**
 * Criteria for retrieving the steps of a pipeline whose step outputs are referred to by
 * the xdest table.
 */
public class QueryCriteriaPipelineStepsInMappings 
	extends QueryCriteriaAdapter 
	implements QueryCriteriaBuilderForDatabase {

	/**
	 * Pipeline row id used twice: once inside the subquery and once in the outer WHERE clause.
	 */
	private String pipelineRowId;
	/**
	 * Set only by constructQuery(SelectStatementBuilder) and read by constructQuery(WhereClause);
	 * it stays null until the first such call, and each new call replaces it.
	 */
	private SelectStatementBuilder subQuery;
	
	/**
	 * Constructs new criteria which check that the steps of the pipeline with the specified
	 * RowId have outputs referred to by the xdest table.
	 */
	public QueryCriteriaPipelineStepsInMappings(String pipelineRowId) {
		super();
		this.pipelineRowId = pipelineRowId;
	}

	/**
	 * @see com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase#constructQuery(SelectStatementBuilder)
	 */
	public void constructQuery(SelectStatementBuilder selectStatementToModify) {
		// createNewInstance supplies a separate builder for the subquery, so its tables and
		// conditions do not mix with the outer statement's.
		subQuery = selectStatementToModify.createNewInstance();
		// The aliases X and O let the subquery's conditions tell apart the same column in the two
		// tables.
		subQuery.addToFromList(new Table("C_REPOS_XDEST", "X"));
		subQuery.addToFromList(new Table("C_REPOS_PIPELINE_STEP_OUTPUT", "O"));
		subQuery.addToSelectList(new SimpleColumn("O", "ROWID_PIPELINE_STEP"));
		
		subQuery.getWhereClause().addStringPrimaryKeyComparison(
			new SimpleColumn("O", "ROWID_PIPELINE"), 
			ComparisonOperator.EQUALS, 
			pipelineRowId);
		subQuery.getWhereClause().addLogicalOperator(LogicalOperator.AND);
		// Joins each output of the pipeline to its XDEST row, so only steps whose outputs are
		// mapped appear in the subquery.
		subQuery.getWhereClause().addStringPrimaryKeyComparison(
			new SimpleColumn("O", "ROWID_PIPELINE_STEP_OUTPUT"), 
			ComparisonOperator.EQUALS, 
			new SimpleColumn("X", "ROWID_PIPELINE_STEP_OUTPUT"));
		
		constructQuery(selectStatementToModify.getWhereClause());
	}

	/**
	 * @see com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase#constructQuery(WhereClause)
	 */
	public void constructQuery(WhereClause whereClause) {
		whereClause.addStringPrimaryKeyComparison(
			new SimpleColumn("ROWID_PIPELINE"), 
			ComparisonOperator.EQUALS, 
			pipelineRowId);
		whereClause.addLogicalOperator(LogicalOperator.AND);
		// The outer ROWID_PIPELINE_STEP must be among the steps the subquery returns; the subquery
		// selects O.ROWID_PIPELINE_STEP for exactly this comparison.
		whereClause.addStringPrimaryKeySubQueryInComparison(
			new SimpleColumn("ROWID_PIPELINE_STEP"), 
			subQuery);
	}
}
