package com.torsanor.cmx.server.datalayer.access.queries;

import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.WhereClause;

import java.util.Date;

/**
 * Query criteria for selecting records which have a certain date/time column
 * that represents some date before the given date/time.
 */
public class QueryCriteriaBeforeDate extends QueryCriteriaAdapter implements QueryCriteriaBuilderForDatabase {

//*****  Instance variables  **************************************************************************************************

	private String dateColumnName;
	/**
	 * Strictly less than: a row whose column equals this date exactly is not selected.
	 */
	private Date date;

//*****  Constructor  *********************************************************************************************************

	/**
	 * Constructor.
	 *
	 * @param dateColumnName  The name of the column to compare against the given date.
	 * @param date  The date to compare against.
	 */
	public QueryCriteriaBeforeDate(String dateColumnName, Date date) {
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
		// The comparison goes into the statement's own WHERE clause, so the overload below is the
		// single place the constraint is built.
		constructQuery(selectStatementToModify.getWhereClause());
	}

	/**
	 * Build the query into the given WhereClause object.
	 *
	 * @param whereClause  The WhereClause object to be modified in-place.
	 */
	public void constructQuery(WhereClause whereClause) {
		// Add the contraint.
		whereClause.addDateComparison(new SimpleColumn(dateColumnName), ComparisonOperator.LESS_THAN, date);
	}

}
