/*
 * Filters rows on the unqualified SYS_IND column, matching 1 when built with true and 0 when built
 * with false. The select-statement form applies the same condition to the statement's where
 * clause.
 */
package com.torsanor.cmx.server.datalayer.access.queries;

import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.WhereClause;

public class QueryCriteriaSystemIndicator extends QueryCriteriaAdapter
	implements QueryCriteriaBuilderForDatabase {
	/**
	 * Chosen at construction and turned into the stored flag value when the condition is built;
	 * for example, false gives SYS_IND = 0.
	 */
	private boolean queryForSystemRows;
	
	public QueryCriteriaSystemIndicator(boolean queryForSystemRows) {
		this.queryForSystemRows = queryForSystemRows;
	}
	
	public void constructQuery(SelectStatementBuilder selectStatementToModify) {
		constructQuery(selectStatementToModify.getWhereClause());
	}

	public void constructQuery(WhereClause whereClause) {
		whereClause.addNumericComparison(new SimpleColumn("SYS_IND"), ComparisonOperator.EQUALS, 
				(queryForSystemRows) ? Integer.valueOf(1) : Integer.valueOf(0));
	}
}
