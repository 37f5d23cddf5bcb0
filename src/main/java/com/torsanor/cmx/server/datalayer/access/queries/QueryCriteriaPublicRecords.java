/*
 * Restricts a query to rows whose unqualified PUBLIC_IND column equals 1. When a sort column name
 * was given to the constructor, it also orders the results ascending by that column. The
 * select-statement form hands the filter to the WHERE-clause form, so both produce the same
 * condition.
 */
package com.torsanor.cmx.server.datalayer.access.queries;

import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.WhereClause;

public class QueryCriteriaPublicRecords extends QueryCriteriaAdapter
	implements QueryCriteriaBuilderForDatabase {
	
	private String sortColumnName;
	
	public QueryCriteriaPublicRecords () {
		this.sortColumnName = null;
	}
	
	public QueryCriteriaPublicRecords (String sortColumnName) {
		this.sortColumnName = sortColumnName;
	}
	
	public void constructQuery(SelectStatementBuilder selectStatementToModify) {
		constructQuery(selectStatementToModify.getWhereClause());
		// The no-argument constructor leaves this null, and then no ORDER BY is added.
		if (this.sortColumnName != null) {
			selectStatementToModify.addOrderByAscending(this.sortColumnName);
		}
	}

	public void constructQuery(WhereClause whereClause) {
		whereClause.addNumericComparison(new SimpleColumn("PUBLIC_IND"), ComparisonOperator.EQUALS, Integer.valueOf(1));	
	}
}
