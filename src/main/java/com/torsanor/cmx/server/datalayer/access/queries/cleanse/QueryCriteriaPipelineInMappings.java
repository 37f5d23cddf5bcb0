package com.torsanor.cmx.server.datalayer.access.queries.cleanse;

import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.LogicalOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.WhereClause;

/**
 * Criteria for retrieving a pipeline which is within the set of pipelines which is defined by
 * the xsource table.
 */
public class QueryCriteriaPipelineInMappings 
	extends QueryCriteriaAdapter 
	implements QueryCriteriaBuilderForDatabase {

	private String pipelineRowId;
	/**
	 * Filled only by constructQuery(SelectStatementBuilder) and read by the where-clause overload.
	 */
	private SelectStatementBuilder subQuery;
	
	/**
	 * Constructs new criteria which check that the pipeline with the specified RowId 
	 * is referred to by the xsource table.
	 */
	public QueryCriteriaPipelineInMappings(String pipelineRowId) {
		super();
		this.pipelineRowId = pipelineRowId;
	}

	/**
	 * @see com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase#constructQuery(SelectStatementBuilder)
	 */
	public void constructQuery(SelectStatementBuilder selectStatementToModify) {
		// The subquery is built from the outer statement so it has the same kind of builder; it
		// must exist before line 420 uses it.
		subQuery = selectStatementToModify.createNewInstance();
		subQuery.addToFromList("C_REPOS_XSOURCE");
		subQuery.addToSelectList("ROWID_PIPELINE");
		subQuery.getWhereClause().addStringPrimaryKeyComparison(
			new SimpleColumn("ROWID_PIPELINE"), 
			ComparisonOperator.EQUALS, 
			pipelineRowId); 
		// Calling the where-clause overload directly, before the subquery is built, would pass a
		// null subquery.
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
		// The IN subquery selects only this same RowId from C_REPOS_XSOURCE, so it acts as an
		// existence check.
		whereClause.addStringPrimaryKeySubQueryInComparison(
			new SimpleColumn("ROWID_PIPELINE"), 
			subQuery);
	}
}
