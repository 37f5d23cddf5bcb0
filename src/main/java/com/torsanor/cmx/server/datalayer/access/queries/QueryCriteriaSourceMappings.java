/*
 * Limits a query to rows whose ROWID_XSOURCE is one of the given strings by adding an IN
 * condition. The select-statement form forwards to the WHERE-clause form.
 */
package com.torsanor.cmx.server.datalayer.access.queries;

import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.WhereClause;

/**
 * Retrieve source mappings whose ROWID_XSOURCE is one of the given values.
 */
public class QueryCriteriaSourceMappings extends QueryCriteriaAdapter
	implements QueryCriteriaBuilderForDatabase {
	private String[] sourceMappings;
	
	public QueryCriteriaSourceMappings (String[] sourceMappings) {
		// The copy keeps later changes to the caller's array from altering the IN list. A null
		// argument throws NullPointerException at the length read.
		this.sourceMappings = new String[sourceMappings.length];
		System.arraycopy(sourceMappings, 0, this.sourceMappings, 0, sourceMappings.length);
	}
	
	public void constructQuery(SelectStatementBuilder selectStatementToModify) {
		constructQuery(selectStatementToModify.getWhereClause());
	}

	public void constructQuery(WhereClause whereClause) {
		whereClause.addInComparison("ROWID_XSOURCE", this.sourceMappings);	
	}
}
