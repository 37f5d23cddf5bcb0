/*
 * Builds the filter for listing job control rows, optionally limited to one table object. By
 * default only the ROWID_TABLE_OBJECT test is added; calling sortJobMetrics before
 * constructQuery(SelectStatementBuilder) also left-joins metric types, sets the sort order and,
 * when a day limit is configured, keeps only jobs started within that many days. The day limit is
 * read from application properties once, when the class loads, and is shared by all instances.
 */
package com.torsanor.cmx.server.datalayer.access.queries.batch;

import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.AppProperties;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.Join;
import com.torsanor.util.database.sql.JoinType;
import com.torsanor.util.database.sql.LogicalOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.Table;
import com.torsanor.util.database.sql.WhereClause;

import java.util.Calendar;
import java.util.Date;

import org.apache.log4j.Logger;

public class QueryCriteriaTableObject extends QueryCriteriaAdapter implements QueryCriteriaBuilderForDatabase {

	private static final Logger LOG = Logger.getLogger(QueryCriteriaTableObject.class);

	private String tableObjectRowId;
	private boolean sortJobMetrics = false;
	
	/**
	 * Defaults to -1, which turns the date filter off; any other value, including 0 or a negative
	 * one, is used as a day count.
	 */
	private static final int NOOFDAYS = AppProperties.getInstance().getIntProperty("cmx.server.jobControl.noOfDays",-1);
	
	public QueryCriteriaTableObject( ) {
		this.tableObjectRowId = null;
	}
	
	public QueryCriteriaTableObject( String tableObjectRowId ) {
		this.tableObjectRowId = tableObjectRowId;
	}
	
	public void constructQuery(SelectStatementBuilder selectStatementToModify) {
		constructQuery( selectStatementToModify.getWhereClause() );
		// The join, sort and date filter apply only after sortJobMetrics was called; the
		// where-clause overload never adds them.
		if ( sortJobMetrics ) {
			//Format job metrics list
			selectStatementToModify.addJoin(
				new Join(
						JoinType.LEFT_OUTER,
	           			new Table( "C_REPOS_JOB_METRIC_TYPE" ),
	           			new SimpleColumn( "C_REPOS_JOB_METRIC", "METRIC_TYPE_CODE" ),
	           			new SimpleColumn( "C_REPOS_JOB_METRIC_TYPE", "METRIC_TYPE_CODE" )
	           			)
            	);
			// Order by
			selectStatementToModify.addOrderByDescending(
					new SimpleColumn( "C_REPOS_JOB_CONTROL", "START_RUN_DATE" ));			
			// Newest jobs come first; the ascending keys then keep each job's rows together,
			// ordered by table display name and metric type sequence.
			selectStatementToModify.addOrderByAscending(
					new SimpleColumn( "C_REPOS_JOB_CONTROL", "ROWID_JOB" ));
			selectStatementToModify.addOrderByAscending(
					new SimpleColumn( "C_REPOS_JOB_CONTROL", "TABLE_DISPLAY_NAME") );
			selectStatementToModify.addOrderByAscending(
					new SimpleColumn( "C_REPOS_JOB_METRIC_TYPE", "SEQ") );
			
			/*
			 * Limit the jobs being retrieved and displayed to the
			 * configured number of days.
			 * If no of days not set, retrieve and display all jobs
			 */
			if (NOOFDAYS != -1) // Handles jobs to be displayed based on days
			{
				// Add where clause for date filtering
				constructQueryWithRunDate(selectStatementToModify.getWhereClause());
				// The full SQL is logged at debug level only when the date filter was added.
				LOG.debug(selectStatementToModify.getSqlStatement());
			}
		}
	}
	
	@Override
	public void constructQuery(WhereClause whereClause) {
		if ( tableObjectRowId != null ) {
			whereClause.addStringPrimaryKeyComparison( 
					new SimpleColumn( "ROWID_TABLE_OBJECT" ), 
					ComparisonOperator.EQUALS, 
					tableObjectRowId );
		}
	}
	
	/**
	 * The AND is added only when constructQuery has already placed the table object comparison, so
	 * the date test joins it instead of leading the clause with an operator.
	 */
	public void constructQueryWithRunDate(WhereClause whereClause) {
		if (tableObjectRowId != null) {
			whereClause.addLogicalOperatorConditionally( LogicalOperator.AND );
		}
		whereClause.addDateComparison(new SimpleColumn ("START_RUN_DATE"),
										ComparisonOperator.GREATER_THAN_OR_EQUAL,
											this.getJobPeriodRange(NOOFDAYS));
	}


	public void sortJobMetrics() {
		this.sortJobMetrics = true;
	}
	

	/**
	 * Subtracts the day count from the current date and time, keeping the time of day: with 7, a
	 * call at 10:00 gives 10:00 seven days earlier, and a negative count moves forward.
	 */
	public Date getJobPeriodRange(int noOfDays ) {
		Calendar cal = Calendar.getInstance();
		cal.add( Calendar.DATE, -noOfDays );
		return cal.getTime();
	}
}
