/*
 * Criteria that fetches pipeline step output rows by ROWID_PIPELINE_STEP_OUTPUT, added as one
 * equality whichever overload is used.
 */
package com.torsanor.cmx.server.datalayer.access.queries.cleanse;

import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.WhereClause;

/**
 * Query step output values given a row id.
 */
public class QueryCriteriaPipelineStepOutput 
	extends QueryCriteriaAdapter
	implements QueryCriteriaBuilderForDatabase {

	/**
	 * Row id matched in constructQuery; kept as given, including null.
	 */
	private String pipelineStepOutputRowId;

	public QueryCriteriaPipelineStepOutput(String pipelineStepOutputRowId) {
		super();
		this.pipelineStepOutputRowId = pipelineStepOutputRowId;
	}	

	/**
	 * @see com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase#constructQuery(SelectStatementBuilder)
	 */
	public void constructQuery(SelectStatementBuilder selectStatementToModify) {
		// Delegates to the WHERE-clause overload; the FROM and SELECT lists stay as the caller
		// built them.
		constructQuery(selectStatementToModify.getWhereClause());
	}

	/**
	 * @see com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase#constructQuery(WhereClause)
	 */
	public void constructQuery(WhereClause whereClause) {
		// The only condition is this row id, so any other filtering must come from criteria the
		// caller adds to the same clause.
		whereClause.addStringPrimaryKeyComparison(
			new SimpleColumn("ROWID_PIPELINE_STEP_OUTPUT"),
			ComparisonOperator.EQUALS, 
			pipelineStepOutputRowId);
	}
}
