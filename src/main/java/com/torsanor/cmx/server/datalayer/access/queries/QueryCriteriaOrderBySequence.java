/*
 * Adds an ascending sort on the unqualified SEQ column to a select statement, adding no select
 * columns, tables or conditions.
 */
package com.torsanor.cmx.server.datalayer.access.queries;

import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.WhereClause;

/**
 * Return results in ascending sequence order.
 */
public class QueryCriteriaOrderBySequence extends QueryCriteriaAdapter
	implements QueryCriteriaBuilderForDatabase {
	
	public QueryCriteriaOrderBySequence() {
		super();
	}
	
	/**
     * Construct a query criteria.
     */
    public void constructQuery(SelectStatementBuilder selectStatementToModify) {
		selectStatementToModify.addOrderByAscending("SEQ");
    }

    /**
     * Construct a where clause.  Not supported.
     */
    public void constructQuery(WhereClause whereClause) {
    	// Ordering cannot be expressed as a WHERE condition, so only the select-statement form is
    	// usable.
    	throw new UnsupportedOperationException("Cannot use this query criteria to build a WHERE clause.");
    }
}
