/*
 * Criteria that picks the final output rows of one pipeline: rows whose ROWID_PIPELINE equals the
 * given id and whose OUTPUT_IND flag marks them as the final output. Both overloads add the same
 * two comparisons, joined by AND.
 */
package com.torsanor.cmx.server.datalayer.access.queries.cleanse;

import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.LogicalOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.WhereClause;

/**
 * QueryCriteria to get the output step for a given pipeline
 */
public class QueryCriteriaPipelineStepFinalOutput 
	extends QueryCriteriaAdapter 
	implements QueryCriteriaBuilderForDatabase {

	/**
	 * Row id of the pipeline whose output is wanted; set once in the constructor.
	 */
	private String pipelineRowId;
	public QueryCriteriaPipelineStepFinalOutput(String pipelineRowId) {
		super();
		this.pipelineRowId = pipelineRowId; 
	}

	/**
	 * @see com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase#constructQuery(SelectStatementBuilder)
	 */
	public void constructQuery(SelectStatementBuilder selectStatementToModify) {
		// Works on the WHERE clause alone and adds no tables, so the caller's FROM list must
		// supply both ROWID_PIPELINE and OUTPUT_IND.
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
		// AND makes both conditions required, so rows of this pipeline that are not final outputs
		// drop out.
		whereClause.addLogicalOperator(LogicalOperator.AND);
		// OUTPUT_IND = 1 is what selects the final output here; other values are not matched.
		whereClause.addNumericComparison(
			new SimpleColumn("OUTPUT_IND"), 
			ComparisonOperator.EQUALS, 
			Integer.valueOf(1));
	}
}
