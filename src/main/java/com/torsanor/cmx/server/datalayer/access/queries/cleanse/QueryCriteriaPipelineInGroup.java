/*
 * Criteria that keeps rows whose ROWID_PIPELINE_GROUP equals the group row id given at
 * construction, so pipelines can be listed per group. Both overloads add that single equality.
 */
package com.torsanor.cmx.server.datalayer.access.queries.cleanse;

import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.WhereClause;

public class QueryCriteriaPipelineInGroup
	extends QueryCriteriaAdapter
	implements QueryCriteriaBuilderForDatabase {

	/**
	 * Row id of the group; stored unchanged and read only by constructQuery.
	 */
	private String pipelineGroupRowId;

	public QueryCriteriaPipelineInGroup(String pipelineGroupRowId) {
		super();
		this.pipelineGroupRowId = pipelineGroupRowId;
	}	

	/**
	 * @see com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase#constructQuery(SelectStatementBuilder)
	 */
	public void constructQuery(SelectStatementBuilder selectStatementToModify) {
		// Forwarding lets the criteria be applied either to a full statement or to a WHERE clause
		// on its own, with identical conditions either way.
		constructQuery(selectStatementToModify.getWhereClause());
	}

	/**
	 * @see com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase#constructQuery(WhereClause)
	 */
	public void constructQuery(WhereClause whereClause) {		
		whereClause.addStringPrimaryKeyComparison(
			new SimpleColumn("ROWID_PIPELINE_GROUP"),
			ComparisonOperator.EQUALS, 
			pipelineGroupRowId);
	}
}
