/*
 * Criteria that filters by the SYSTEM_SET_IND flag, keeping either system sets or non-system sets
 * as chosen at construction. It can further restrict the result to one ROWID_CLEANSE_LIST_TYPE.
 * Both overloads produce the same conditions in the WHERE clause.
 */
package com.torsanor.cmx.server.datalayer.access.queries.cleanse;

import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.LogicalOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.WhereClause;

public class QueryCriteriaSystemSet 
	extends QueryCriteriaAdapter 
	implements QueryCriteriaBuilderForDatabase {

	/**
	 * true selects rows flagged 1, false selects rows flagged 0.
	 */
	private boolean queryForSystemSets;
	
	/**
	 * null, which is the default and what the one-argument constructor leaves, means no list-type
	 * filter is added.
	 */
	private String matchListTypeRowId = null;

	public QueryCriteriaSystemSet(boolean queryForSystemSets) {
		super();
		this.queryForSystemSets = queryForSystemSets;
	}

	public QueryCriteriaSystemSet(boolean queryForSystemSets, String matchListTypeRowId) {
		super();
		this.queryForSystemSets = queryForSystemSets;
		this.matchListTypeRowId = matchListTypeRowId;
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
		// For example, new QueryCriteriaSystemSet(false, "R") adds SYSTEM_SET_IND equal to 0 AND
		// ROWID_CLEANSE_LIST_TYPE equal to R, while new QueryCriteriaSystemSet(true) adds only
		// SYSTEM_SET_IND equal to 1.
		whereClause.addNumericComparison(
			new SimpleColumn("SYSTEM_SET_IND"), 
			ComparisonOperator.EQUALS, 
			queryForSystemSets ? Integer.valueOf(1) : Integer.valueOf(0));
		
		if (matchListTypeRowId != null) {
			// The AND is added only when a second comparison follows, so a lone flag test ends
			// without an operator after it.
			whereClause.addLogicalOperator(LogicalOperator.AND);
			whereClause.addStringPrimaryKeyComparison(
				new SimpleColumn("ROWID_CLEANSE_LIST_TYPE"), 
				ComparisonOperator.EQUALS, 
				matchListTypeRowId);
		}
	}
}
