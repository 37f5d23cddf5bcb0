/*
 * Matches the row whose SYSTEM_NAME equals the name given at construction; the full-statement form
 * only delegates to the WHERE form.
 */
package com.torsanor.cmx.server.datalayer.access.queries.trust;

import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.WhereClause;

public class QueryCriteriaSystem extends QueryCriteriaAdapter
		implements QueryCriteriaBuilderForDatabase
{
	public QueryCriteriaSystem(String systemNameIn) {
		
		this.systemName = systemNameIn;
	}
	
	@Override
	public void constructQuery(SelectStatementBuilder selectStatementToModify) {
		constructQuery(selectStatementToModify.getWhereClause());
	}

	@Override
	public void constructQuery(WhereClause whereClause) {
		// String equality with the name exactly as the constructor received it; nothing here trims
		// or changes case.
		whereClause.addStringComparison(new SimpleColumn("SYSTEM_NAME"), ComparisonOperator.EQUALS, this.systemName);
	}
	
	/**
	 * Set once by the constructor and only read by the WHERE builder.
	 */
	private String systemName;
}
