/*
 * Criteria that matches pipeline groups by exact PIPELINE_GROUP_NAME and adds one equality to the
 * WHERE clause; the statement-builder overload forwards to the WHERE-clause one.
 */
package com.torsanor.cmx.server.datalayer.access.queries.cleanse;

import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.WhereClause;

public class QueryCriteriaPipelineGroupByName 
	extends QueryCriteriaAdapter 
	implements QueryCriteriaBuilderForDatabase {

	/**
	 * Group name fixed at construction and compared with EQUALS in constructQuery.
	 */
	private String pipelineGroupName;
	
	public QueryCriteriaPipelineGroupByName(String pipelineGroupName) {
		super();
		this.pipelineGroupName = pipelineGroupName;
	}
	
	/**
	 * @see com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase#constructQuery(SelectStatementBuilder)
	 */
	public void constructQuery(SelectStatementBuilder selectStatementToModify) {
		// Only the WHERE clause is changed; the caller must supply the table that holds
		// PIPELINE_GROUP_NAME.
		constructQuery(selectStatementToModify.getWhereClause());
	}

	/**
	 * @see com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase#constructQuery(WhereClause)
	 */
	public void constructQuery(WhereClause whereClause) {
		whereClause.addStringPrimaryKeyComparison(
			new SimpleColumn("PIPELINE_GROUP_NAME"), 
			ComparisonOperator.EQUALS, 
			pipelineGroupName);
	}
}
