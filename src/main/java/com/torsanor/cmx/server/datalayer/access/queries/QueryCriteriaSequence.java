/*
 * Filters rows whose unqualified SEQ column equals the sequence given to the constructor. The
 * select-statement form applies the same condition to the statement's own where clause.
 */
package com.torsanor.cmx.server.datalayer.access.queries;

import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.WhereClause;

/**
 * Find records with the given sequence.
 */
public class QueryCriteriaSequence extends QueryCriteriaAdapter
	implements QueryCriteriaBuilderForDatabase {
	/**
	 * Fixed at construction and boxed into an Integer when the condition is built; for example, 3
	 * gives SEQ = 3.
	 */
	private int sequence;
	
	public QueryCriteriaSequence (int sequence) {
		this.sequence = sequence;
	}
	
	public void constructQuery(SelectStatementBuilder selectStatementToModify) {
		constructQuery(selectStatementToModify.getWhereClause());
	}

	public void constructQuery(WhereClause whereClause) {
		whereClause.addNumericComparison(new SimpleColumn("SEQ"), ComparisonOperator.EQUALS, Integer.valueOf(this.sequence));	
	}
}
