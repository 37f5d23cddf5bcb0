/*
 * Restricts a query to rows whose TYPE_NAME equals the data component type given at construction.
 * Both overloads add the same condition; the statement form writes it straight into the
 * statement's WHERE clause rather than delegating.
 */
package com.torsanor.cmx.server.datalayer.access.queries.ui;

import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.sql.Column;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.WhereClause;

public class QueryDataComponentTableByType extends QueryCriteriaAdapter
		implements QueryCriteriaBuilderForDatabase {

	public QueryDataComponentTableByType(String dataComponentType) {
		this.dataComponentType = dataComponentType;
	}

	@Override
	public void constructQuery(SelectStatementBuilder selectStatementToModify) {
		// Unqualified column, so TYPE_NAME must resolve unambiguously in the target statement.
		Column col = new SimpleColumn("TYPE_NAME");

		// Same condition as the WHERE-only overload; a change to one must be matched in the other.
		selectStatementToModify.getWhereClause().addStringComparison(col, ComparisonOperator.EQUALS, dataComponentType);
	}

	@Override
	public void constructQuery(WhereClause whereClause) {
		Column col = new SimpleColumn("TYPE_NAME");

		whereClause.addStringComparison(col, ComparisonOperator.EQUALS, dataComponentType);
	}

	private String dataComponentType;
}
