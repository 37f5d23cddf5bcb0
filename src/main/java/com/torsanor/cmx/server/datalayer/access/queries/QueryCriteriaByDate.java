package com.torsanor.cmx.server.datalayer.access.queries;

import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.LogicalOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.WhereClause;

import java.util.Calendar;
import java.util.Date;

/**
 * Query criteria for selecting records which have a certain date/time column
 * that represents some date on the given date.
 */
public class QueryCriteriaByDate extends QueryCriteriaAdapter implements QueryCriteriaBuilderForDatabase {

//*****  Instance variables  **************************************************************************************************

	private String dateColumnName;
	private Date date;

//*****  Constructor  *********************************************************************************************************

	/**
	 * Constructor.
	 *
	 * @param dateColumnName  The name of the column to compare against the given date.
	 * @param date  The date to compare against.
	 */
	public QueryCriteriaByDate(String dateColumnName, Date date) {
		super();
		this.dateColumnName = dateColumnName;
		this.date = date;
	}

//*****  Methods  *************************************************************************************************************

	/**
	 * Build the query into the given SelectStatement object.
	 *
	 * @param selectStatementToModify  The SelectStatement object to be modified in-place.
	 */
	public void constructQuery(SelectStatementBuilder selectStatementToModify) {
		constructQuery(selectStatementToModify.getWhereClause());
	}

	/**
	 * Build the query into the given WhereClause object.
	 *
	 * @param whereClause  The WhereClause object to be modified in-place.
	 */
	public void constructQuery(WhereClause whereClause) {
		// Get the parts of the given date.
		Calendar theDate = Calendar.getInstance();
		// Both bounds use the default time zone, so which day the date falls on depends on the
		// server's zone.
		theDate.setTime(date);
		Calendar startOfDate = Calendar.getInstance();
		// Calendar.set leaves MILLISECOND at the value from getInstance(), so the start bound
		// carries the current milliseconds, not zero.
		startOfDate.set(theDate.get(Calendar.YEAR), theDate.get(Calendar.MONTH), theDate.get(Calendar.DATE), 0, 0, 0);
		Calendar endOfDate = Calendar.getInstance();
		// The end bound is 23:59:59 with milliseconds left from the current time, so rows in the
		// last fraction of the final second may fall outside the range.
		endOfDate.set(theDate.get(Calendar.YEAR), theDate.get(Calendar.MONTH), theDate.get(Calendar.DATE), 23, 59, 59);
		// Add the constraints.
		whereClause.addDateComparison(new SimpleColumn(dateColumnName), ComparisonOperator.GREATER_THAN_OR_EQUAL, startOfDate.getTime());
		// Both comparisons must be joined by AND; without it the two comparisons would sit side by
		// side with no operator.
		whereClause.addLogicalOperator(LogicalOperator.AND);
		whereClause.addDateComparison(new SimpleColumn(dateColumnName), ComparisonOperator.LESS_THAN_OR_EQUAL, endOfDate.getTime());
	}

}
