/*
 * Keeps only rows with a non-null JAVA_COMPONENT_ID; the full-statement form also sorts by SEQ and
 * then reuses the WHERE-only form, so both apply the same filter.
 */
package com.torsanor.cmx.server.datalayer.access.queries.tool;

import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.WhereClause;

public class QueryCriteriaTools extends QueryCriteriaAdapter
	implements QueryCriteriaBuilderForDatabase {

	@Override
	public void constructQuery(SelectStatementBuilder selectStatementToModify) {
		// SEQ is given as a bare column name because no other table is joined here.
		selectStatementToModify.addOrderByAscending("SEQ");
		constructQuery(selectStatementToModify.getWhereClause());
	}

	@Override
	public void constructQuery(WhereClause whereClause) {
		whereClause.addIsNotNull("JAVA_COMPONENT_ID");
	}

}
