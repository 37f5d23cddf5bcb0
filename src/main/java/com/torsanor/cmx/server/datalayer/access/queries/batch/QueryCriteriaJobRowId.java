/*
 * Builds a filter on ROWID_JOB for one job and, when given a select builder, also points the FROM
 * list at a chosen table. The select overload clears the FROM list and adds tableName before
 * adding the condition, so any tables the caller set are dropped; the where-clause overload
 * changes only the condition.
 */
package com.torsanor.cmx.server.datalayer.access.queries.batch;

import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaWithRowid;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.WhereClause;

import java.util.ArrayList;
import java.util.List;

public class QueryCriteriaJobRowId extends QueryCriteriaAdapter implements QueryCriteriaBuilderForDatabase, QueryCriteriaWithRowid {

	private String jobRowId;
	/**
	 * Set only by the two-argument constructor; the one-argument form leaves it null.
	 */
	private String tableName = null;
	
	public QueryCriteriaJobRowId( String jobRowId ) {
		this.jobRowId = jobRowId;
	}
	
	public QueryCriteriaJobRowId( String jobRowId, String tableName ) {
		this.jobRowId = jobRowId;
		this.tableName = tableName;
	}

	public void constructQuery(SelectStatementBuilder selectStatementToModify) {
		selectStatementToModify.clearFromList();
		selectStatementToModify.addToFromList(tableName);
		constructQuery( selectStatementToModify.getWhereClause() );
	}
	
	public void constructQuery( WhereClause whereClause ) {
		whereClause.addStringPrimaryKeyComparison( 
				new SimpleColumn( "ROWID_JOB" ), 
				ComparisonOperator.EQUALS, 
				this.jobRowId );
	}

	public List<String> getRowids() {
		List<String> result = new ArrayList<String>();
		result.add( this.jobRowId );
		return result;
	}

}
