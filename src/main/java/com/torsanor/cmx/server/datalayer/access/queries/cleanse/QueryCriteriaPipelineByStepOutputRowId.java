/*
 * Criteria that finds the pipelines owning given step outputs. It adds
 * C_REPOS_PIPELINE_STEP_OUTPUT to the FROM list and filters that table's
 * ROWID_PIPELINE_STEP_OUTPUT by one id or an IN list. It then joins that table back to the primary
 * table on ROWID_PIPELINE, and building only a WHERE clause is refused.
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

public class QueryCriteriaPipelineByStepOutputRowId 
	extends QueryCriteriaAdapter 
	implements QueryCriteriaBuilderForDatabase {

	/**
	 * Private copy of the requested ids; its length decides between the equality form and the IN
	 * form.
	 */
	private String[] stepOutputRowIds;

	public QueryCriteriaPipelineByStepOutputRowId(String stepOutputRowId) {
		super();
		stepOutputRowIds = new String[1];
		stepOutputRowIds[0] = stepOutputRowId;
	}

	public QueryCriteriaPipelineByStepOutputRowId(String[] stepOutputRowIds) {
		super();
		this.stepOutputRowIds = new String[stepOutputRowIds.length];
		// Copying keeps later changes to the caller's array from altering a query built
		// afterwards.
		System.arraycopy(stepOutputRowIds, 0, this.stepOutputRowIds, 0, stepOutputRowIds.length); 
	}
	
	/**
	 * @see com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase#constructQuery(SelectStatementBuilder)
	 */
	public void constructQuery(SelectStatementBuilder selectStatementToModify) {
		selectStatementToModify.addToFromList(new Table("C_REPOS_PIPELINE_STEP_OUTPUT"));
		// One id gives a plain equality; any other length, including zero, gives an IN comparison.
		if (stepOutputRowIds.length == 1)
			selectStatementToModify.getWhereClause().addStringPrimaryKeyComparison(
				new SimpleColumn("ROWID_PIPELINE_STEP_OUTPUT"),
				ComparisonOperator.EQUALS,
				stepOutputRowIds[0]);
		else
			selectStatementToModify.getWhereClause().addInComparison(
				new SimpleColumn("ROWID_PIPELINE_STEP_OUTPUT"),
				stepOutputRowIds);
		// The AND sits between the id filter and the join so that both conditions must hold
		// together.
		selectStatementToModify.getWhereClause().addLogicalOperator(LogicalOperator.AND);
		// Joins the primary table's ROWID_PIPELINE to the step output's; getPrimaryTable()
		// qualifies it because both tables carry that column.
		selectStatementToModify.getWhereClause().addStringPrimaryKeyComparison(
			new SimpleColumn(getPrimaryTable(), "ROWID_PIPELINE"),
			ComparisonOperator.EQUALS,
			new SimpleColumn("C_REPOS_PIPELINE_STEP_OUTPUT", "ROWID_PIPELINE"));
	}

	/**
	 * @see com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase#constructQuery(WhereClause)
	 */
	public void constructQuery(WhereClause whereClause) {
		// Without the FROM list there is nowhere to add the step output table, so the join could
		// not be expressed.
		throw new UnsupportedOperationException("This query cannot be used to build just a WHERE clause.");
	}
}
