/*
 * Lists public user-created stored procedures, joined to their function type and table rows and
 * sorted for display. All the work happens in constructQuery(SelectStatementBuilder), which adds
 * two tables to the FROM list, writes join and filter conditions into the WHERE clause, then adds
 * three sort keys; the where-clause overload adds nothing, so callers must pass the full builder
 * to get any filter.
 */
package com.torsanor.cmx.server.datalayer.access.queries.batch;

import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.LogicalOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.WhereClause;

public class QueryCriteriaUserStoredProc extends QueryCriteriaAdapter implements QueryCriteriaBuilderForDatabase {

	public void constructQuery(SelectStatementBuilder selectStatementToModify) {
		// Adds to, rather than replaces, the FROM list, so C_REPOS_TABLE_OBJECT must already be in
		// it for the conditions below to resolve.
		selectStatementToModify.addToFromList( "C_REPOS_OBJ_FUNCTION_TYPE" );
		selectStatementToModify.addToFromList( "C_REPOS_TABLE" );
		//Where clause
		WhereClause wc = selectStatementToModify.getWhereClause();
		//Join object function type table
		wc.addColumnComparison( 
				new SimpleColumn( "C_REPOS_TABLE_OBJECT", "OBJECT_FUNCTION_TYPE_CODE" ),
				ComparisonOperator.EQUALS, 
				new SimpleColumn( "C_REPOS_OBJ_FUNCTION_TYPE", "OBJECT_FUNCTION_TYPE_CODE" ) );
		// The joins are written as WHERE equalities, so they act as inner joins: objects with no
		// matching function type or table row are dropped.
		wc.addLogicalOperator( LogicalOperator.AND );
		//Join Table table
		wc.addColumnComparison( 
				new SimpleColumn( "C_REPOS_TABLE_OBJECT", "ROWID_TABLE" ),
				ComparisonOperator.EQUALS, 
				new SimpleColumn( "C_REPOS_TABLE", "ROWID_TABLE" ) );
		wc.addLogicalOperator( LogicalOperator.AND );
		//Primary object type
		wc.addStringComparison( 
				new SimpleColumn( "C_REPOS_TABLE_OBJECT", "OBJECT_TYPE_CODE" ), 
				ComparisonOperator.EQUALS, 
				"P" );
		wc.addLogicalOperator( LogicalOperator.AND );
		//Created by user
		wc.addStringComparison( 
				new SimpleColumn( "C_REPOS_TABLE_OBJECT", "CREATOR" ), 
				ComparisonOperator.EQUALS, 
				"MRMCustom" );
		wc.addLogicalOperator( LogicalOperator.AND );
		//Unretired user stored procedures
		wc.addNumericComparison( 
				new SimpleColumn( "C_REPOS_TABLE_OBJECT", "PUBLIC_IND" ), 
				ComparisonOperator.EQUALS, 
				1 );
		//Order by clause
		selectStatementToModify.addOrderByAscending( 
				new SimpleColumn( "C_REPOS_OBJ_FUNCTION_TYPE", "OBJECT_FUNCTION_TYPE_DESC" ) );
		selectStatementToModify.addOrderByAscending( 
				new SimpleColumn( "C_REPOS_TABLE", "DISPLAY_NAME" ) );
		selectStatementToModify.addOrderByAscending( 
				new SimpleColumn( "C_REPOS_TABLE_OBJECT", "OBJECT_NAME" ) );
	}
	
	@Override
	public void constructQuery(WhereClause whereClause) {
		//Nothing to do, where clause is constructed when constructQuery(SelectStatementBuilder) is used
	}
}
