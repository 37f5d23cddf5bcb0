/*
 * Criteria that picks pipelines by an exact PIPELINE_NAME match, added as one equality to the
 * WHERE clause whichever overload is called.
 */
package com.torsanor.cmx.server.datalayer.access.queries.cleanse;

import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.WhereClause;

public class QueryCriteriaPipelineByName 
	extends QueryCriteriaAdapter
	implements QueryCriteriaBuilderForDatabase {

	/**
	 * Name given at construction and stored as is, so a null reaches the comparison unchanged.
	 */
	private String pipelineName;

	/**
	 * Constructor
	 * @param pipelineName The name of the pipeline we're looking for
	 */
	public QueryCriteriaPipelineByName(String pipelineName) {
		super();
		this.pipelineName = pipelineName;
	}

	/**
	 * @see com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase#constructQuery(SelectStatementBuilder)
	 */
	public void constructQuery(SelectStatementBuilder selectStatementToModify) {
		// Delegates to the WHERE-clause overload and leaves the FROM and SELECT lists to the
		// caller, so the same criteria can also be applied to a clause built elsewhere.
		constructQuery(selectStatementToModify.getWhereClause());
	}

	/**
	 * @see com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase#constructQuery(WhereClause)
	 */
	public void constructQuery(WhereClause whereClause) {
		whereClause.addStringPrimaryKeyComparison(
		new SimpleColumn("PIPELINE_NAME"),
		ComparisonOperator.EQUALS, 
		pipelineName);
	}
}
