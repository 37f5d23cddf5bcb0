/*
 * Criteria that narrows a select to the one match set whose ROWID_CLEANSE_MATCH_SET equals the row
 * id given at construction. Both constructQuery overloads end in the same single equality, so a
 * caller may pass either a whole statement builder or just its WHERE clause. getRowids reports
 * that same id back.
 */
package com.torsanor.cmx.server.datalayer.access.queries.cleanse;

import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaWithRowid;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.WhereClause;

import java.util.ArrayList;
import java.util.List;

public class QueryCriteriaMatchSet  
	extends QueryCriteriaAdapter
	implements QueryCriteriaBuilderForDatabase, QueryCriteriaWithRowid {

	/**
	 * Row id compared in constructQuery and returned by getRowids; the constructor sets it once
	 * and nothing changes it afterwards.
	 */
	private String matchSetRowId;
	
	/**
	 * Constructs a new QueryCriteriaMatchSet which retrieves the match set
	 * with the specified RowId.
	 */
	public QueryCriteriaMatchSet(String matchSetRowId) {
		super();
		this.matchSetRowId = matchSetRowId;
	}

	/**
	 * @see com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase#constructQuery(SelectStatementBuilder)
	 */
	public void constructQuery(SelectStatementBuilder selectStatementToModify) {
		// Only the WHERE clause is touched; the FROM and SELECT lists are left to the caller.
		constructQuery(selectStatementToModify.getWhereClause());
	}

	/**
	 * @see com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase#constructQuery(WhereClause)
	 */
	public void constructQuery(WhereClause whereClause) {
		whereClause.addStringPrimaryKeyComparison(
			new SimpleColumn("ROWID_CLEANSE_MATCH_SET"), 
			ComparisonOperator.EQUALS, 
			matchSetRowId);
	}

	/**
	 * @see com.torsanor.cmx.server.datalayer.access.QueryCriteriaWithRowid#getRowids()
	 */
	public List<String> getRowids() {
		// A fresh one-element list is built on every call, so a caller changing it leaves the
		// stored id unaffected; with a null id the list holds one null.
		List<String> result = new ArrayList<String>();
		result.add(matchSetRowId);
		return result;
	}
}
