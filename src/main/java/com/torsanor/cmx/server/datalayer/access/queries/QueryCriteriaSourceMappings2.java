/*
 * Limits a query to source mappings that belong to the given staging tables, by adding a
 * ROWID_XSOURCE IN (subquery) condition. The subquery joins C_REPOS_XDEST (D), C_REPOS_TABLE (T)
 * and C_REPOS_COLUMN (C) and selects D.ROWID_XSOURCE. The subquery starts as a duplicate of the
 * outer statement, made in the select-statement form. The WHERE-clause form therefore works only
 * after that form has run on the same instance; called first, subQuery is still null.
 */
package com.torsanor.cmx.server.datalayer.access.queries;

import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.LogicalOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.Table;
import com.torsanor.util.database.sql.WhereClause;

/**
 * Retrieve source mappings belonging to one or more staging tables.
 *
 * Appends to supplied select query a subquery.
 */
public class QueryCriteriaSourceMappings2 extends QueryCriteriaAdapter
	implements QueryCriteriaBuilderForDatabase {
	private String[] stagingTableRowIds;
	private SelectStatementBuilder subQuery;
	
	public QueryCriteriaSourceMappings2 (String[] stagingTableRowIds) {
		this.stagingTableRowIds = stagingTableRowIds;
	}
	
	public void constructQuery(SelectStatementBuilder selectStatementToModify) {
		
		// The copy is taken before the IN condition is added to the outer where clause. Its
		// select, from, join and order-by lists are cleared below, but its where clause is not.
		subQuery = selectStatementToModify.duplicate();
		constructQuery(selectStatementToModify.getWhereClause());
	}

	public void constructQuery(WhereClause whereClause) {
		
		subQuery.clearSelectList();
		subQuery.clearFromList();
		subQuery.clearJoins();
		subQuery.clearOrderBy();

		subQuery.addToFromList(new Table("C_REPOS_XDEST", "D"));
		subQuery.addToFromList(new Table("C_REPOS_TABLE", "T"));
		subQuery.addToFromList(new Table("C_REPOS_COLUMN", "C"));

		subQuery.addToSelectList(new SimpleColumn("D", "ROWID_XSOURCE"));
		
		WhereClause whereClause2 = subQuery.getWhereClause();
		
		// A single id gives an equality test and several give an IN list; for example, two ids
		// give T.ROWID_TABLE IN with two entries. An empty array also takes the IN branch.
		if (stagingTableRowIds.length == 1) {
			whereClause2.addStringPrimaryKeyComparison(new SimpleColumn("T", "ROWID_TABLE"), ComparisonOperator.EQUALS, stagingTableRowIds[0]);
		} else {
			whereClause2.addInComparison(new SimpleColumn("T", "ROWID_TABLE"), stagingTableRowIds);
		}
		
		// These join conditions tie each column to its table and each destination row to its
		// column. Only ROWID_XSOURCE values of columns in the chosen tables remain.
		whereClause2.addLogicalOperator(LogicalOperator.AND);
		whereClause2.addStringPrimaryKeyComparison(new SimpleColumn("C", "ROWID_TABLE"), ComparisonOperator.EQUALS, new SimpleColumn("T", "ROWID_TABLE"));
		whereClause2.addLogicalOperator(LogicalOperator.AND);
		whereClause2.addStringPrimaryKeyComparison(new SimpleColumn("C", "ROWID_COLUMN"), ComparisonOperator.EQUALS, new SimpleColumn("D", "ROWID_COLUMN"));

		whereClause.addStringPrimaryKeySubQueryInComparison("ROWID_XSOURCE", subQuery);
	}
}
