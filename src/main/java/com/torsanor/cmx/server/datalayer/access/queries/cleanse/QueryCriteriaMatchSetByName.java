/*
 * Criteria that matches match sets by their SET_NAME column. It adds one equality against the name
 * given at construction, and the statement-builder overload just forwards its WHERE clause to the
 * WHERE-clause overload.
 */
package com.torsanor.cmx.server.datalayer.access.queries.cleanse;

import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.WhereClause;

public class QueryCriteriaMatchSetByName 
	extends QueryCriteriaAdapter 
	implements QueryCriteriaBuilderForDatabase {

	/**
	 * Name compared with the EQUALS operator; no pattern matching is applied here.
	 */
	private String matchSetName;
	
	public QueryCriteriaMatchSetByName(String matchSetName) {
		super();
		this.matchSetName = matchSetName;
	}
	
	/**
	 * @see com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase#constructQuery(SelectStatementBuilder)
	 */
	public void constructQuery(SelectStatementBuilder selectStatementToModify) {
		// Adds nothing to the FROM or SELECT lists, so the caller's statement must already read
		// from the table holding SET_NAME.
		constructQuery(selectStatementToModify.getWhereClause());
	}

	/**
	 * @see com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase#constructQuery(WhereClause)
	 */
	public void constructQuery(WhereClause whereClause) {
		whereClause.addStringPrimaryKeyComparison(
			new SimpleColumn("SET_NAME"), 
			ComparisonOperator.EQUALS, 
			matchSetName);
	}
}
