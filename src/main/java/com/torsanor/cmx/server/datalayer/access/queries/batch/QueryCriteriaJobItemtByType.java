/*
 * Builds a filter that matches rows on object type code, object function type code and table row
 * id together. All three comparisons are always added, joined by two unconditional ANDs, so every
 * field takes part whatever value the constructor received.
 */
package com.torsanor.cmx.server.datalayer.access.queries.batch;

import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.LogicalOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.WhereClause;

public class QueryCriteriaJobItemtByType extends QueryCriteriaAdapter implements QueryCriteriaBuilderForDatabase {

	private String tableObjectType;
	private String tableObjectSubType;
	private String tableRowId;
	
	public QueryCriteriaJobItemtByType ( String tableObjectType, String tableObjectSubType, String tableRowId ) {
		this.tableObjectType = tableObjectType;
		this.tableObjectSubType = tableObjectSubType;
		this.tableRowId = tableRowId;
	}
	
	/**
	 * Only the WHERE clause is touched; the FROM list and ordering come from the caller.
	 */
	public void constructQuery(SelectStatementBuilder selectStatementToModify) {
		constructQuery( selectStatementToModify.getWhereClause() );
	}

	/**
	 * Each AND sits between two comparisons, so removing or reordering a comparison also means
	 * moving one of its neighbouring AND calls, or the clause text breaks.
	 */
	public void constructQuery(WhereClause whereClause) {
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
