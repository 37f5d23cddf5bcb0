/*
 * Criteria that selects pipelines by ROWID_PIPELINE, given either one row id or an array of them.
 * constructQuery emits a plain equality when there is exactly one id and an IN comparison
 * otherwise.
 */
package com.torsanor.cmx.server.datalayer.access.queries.cleanse;

import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.WhereClause;

public class QueryCriteriaPipelineByRowId 
	extends QueryCriteriaAdapter
	implements QueryCriteriaBuilderForDatabase {

	/**
	 * Always a private array: the single-id constructor wraps its argument and the array
	 * constructor copies the caller's array, so later edits by the caller do not change the query.
	 */
	private String[] pipelineRowIds;

	/**
	 * Constructor
	 * @param pipelineRowId The RowId of the pipeline we're looking for
	 */
	public QueryCriteriaPipelineByRowId(String pipelineRowId) {
		super();
		this.pipelineRowIds = new String[1];
		pipelineRowIds[0] = pipelineRowId;
	}

	/**
	 * Constructor
	 * @param pipelineRowIds The RowIds of the pipelines we're looking for
	 */
	public QueryCriteriaPipelineByRowId(String[] pipelineRowIds) {
		super();
		this.pipelineRowIds = new String[pipelineRowIds.length];
		// Copies only the references; the strings themselves are shared, and since Java strings
		// are immutable they cannot change.
		System.arraycopy(pipelineRowIds, 0, this.pipelineRowIds, 0, pipelineRowIds.length); 
	}

	/**
	 * @see com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase#constructQuery(SelectStatementBuilder)
	 */
	public void constructQuery(SelectStatementBuilder selectStatementToModify) {
		constructQuery(selectStatementToModify.getWhereClause());
	}

	/**
	 * @see com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase#constructQuery(WhereClause)
	 */
	public void constructQuery(WhereClause whereClause) {
		// For example, {"A"} yields an equality on ROWID_PIPELINE with A, while {"A","B"} yields
		// an IN comparison over both; a zero-length array also takes the IN branch because its
		// length is not 1.
		if (pipelineRowIds.length == 1)
			whereClause.addStringPrimaryKeyComparison(
				new SimpleColumn("ROWID_PIPELINE"),
				ComparisonOperator.EQUALS, 
				pipelineRowIds[0]);
		else
			whereClause.addInComparison(
				new SimpleColumn("ROWID_PIPELINE"),
				pipelineRowIds);
	}
}
