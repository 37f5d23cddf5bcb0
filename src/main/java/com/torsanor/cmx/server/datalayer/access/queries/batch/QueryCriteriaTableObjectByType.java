/*
 * Builds a filter like the job-item-by-type one but also requires PUBLIC_IND = 1, so only rows
 * with that flag set can match the object type, function type and table row id. All four
 * comparisons are added every time, joined by three unconditional ANDs, and only the WHERE clause
 * is changed.
 */
package com.torsanor.cmx.server.datalayer.access.queries.batch;

import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.LogicalOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.WhereClause;

public class QueryCriteriaTableObjectByType extends QueryCriteriaAdapter implements QueryCriteriaBuilderForDatabase {

	private String tableObjectType;
	private String tableObjectSubType;
	private String tableRowId;
	
	/**
	 * Values are stored as given; nothing here checks for null before they reach the comparisons.
	 */
	public QueryCriteriaTableObjectByType ( String tableObjectType, String tableObjectSubType, String tableRowId ) {
		this.tableObjectType = tableObjectType;
		this.tableObjectSubType = tableObjectSubType;
		this.tableRowId = tableRowId;
	}
	
	public void constructQuery(SelectStatementBuilder selectStatementToModify) {
		constructQuery( selectStatementToModify.getWhereClause() );
	}

	public void constructQuery(WhereClause whereClause) {
	     // The flag test comes first, so the clause text starts with PUBLIC_IND; moving it means
	     // moving an AND with it.
	     whereClause.addNumericComparison( 
				new SimpleColumn( "PUBLIC_IND" ), 
				ComparisonOperator.EQUALS, 
				1 );
	     whereClause.addLogicalOperator( LogicalOperator.AND );	     
		whereClause.addStringPrimaryKeyComparison( 
				new SimpleColumn( "OBJECT_TYPE_CODE" ), 
				ComparisonOperator.EQUALS, 
				tableObjectType );
		whereClause.addLogicalOperator( LogicalOperator.AND );
		whereClause.addStringPrimaryKeyComparison( 
				new SimpleColumn( "OBJECT_FUNCTION_TYPE_CODE" ), 
				ComparisonOperator.EQUALS, 
				this.tableObjectSubType);
		whereClause.addLogicalOperator( LogicalOperator.AND );
		whereClause.addStringPrimaryKeyComparison( 
				new SimpleColumn( "ROWID_TABLE" ), 
				ComparisonOperator.EQUALS, 
				this.tableRowId);
	}

}
