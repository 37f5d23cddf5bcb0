/*
 * Builds a job-item filter from one of two constructor forms: a single job row id, or a table
 * object row id paired with a run status. constructQuery appends a comparison for each field that
 * is non-null, joining the later ones with AND through the conditional operator call. Because each
 * constructor sets only its own fields, a query holds either the job id test or the table object
 * and status tests, never both.
 */
package com.torsanor.cmx.server.datalayer.access.queries.batch;

import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.LogicalOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.WhereClause;

public class QueryCriteriaJobItem extends QueryCriteriaAdapter implements QueryCriteriaBuilderForDatabase {

	private String jobItemRowId = null;
	private String tableObjectRowId = null;
	/**
	 * Boxed so that null can mean no status was given; the second constructor autoboxes its int,
	 * so there it is never null.
	 */
	private Integer runStatus = null;
	
	public QueryCriteriaJobItem( String jobItemRowId ) {
		this.jobItemRowId = jobItemRowId;
	}
	
	public QueryCriteriaJobItem( String tableObjectRowId, int runStatus  ) {
		this.tableObjectRowId = tableObjectRowId;
		this.runStatus = runStatus;
	}
	
	public void constructQuery(SelectStatementBuilder selectStatementToModify) {
		constructQuery( selectStatementToModify.getWhereClause() );
	}

	public void constructQuery(WhereClause whereClause) {
		
		if ( jobItemRowId != null ) {
			whereClause.addStringPrimaryKeyComparison( 
					new SimpleColumn( "C_REPOS_JOB_CONTROL" ,"ROWID_JOB" ), 
					ComparisonOperator.EQUALS, 
					jobItemRowId );	
		}
		
		if ( tableObjectRowId != null ) {
			whereClause.addLogicalOperatorConditionally( LogicalOperator.AND );
			whereClause.addStringPrimaryKeyComparison( 
					new SimpleColumn( "ROWID_TABLE_OBJECT" ), 
					ComparisonOperator.EQUALS, 
					tableObjectRowId );	
		}

		if ( runStatus != null ) {
			whereClause.addLogicalOperatorConditionally( LogicalOperator.AND );
			whereClause.addNumericComparison( 
					new SimpleColumn( "RUN_STATUS" ), 
					ComparisonOperator.EQUALS, 
					runStatus );
		}
	}

}
