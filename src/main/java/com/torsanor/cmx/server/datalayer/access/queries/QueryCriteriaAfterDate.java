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
 * that represents some date after the given date/time.
 */
public class QueryCriteriaAfterDate extends QueryCriteriaAdapter implements QueryCriteriaBuilderForDatabase {

//*****  Instance variables  **************************************************************************************************

	private String dateColumnName;
	/**
	 * The reference is kept as given, not copied; later changes to this Date by the caller show up
	 * in the built query.
	 */
	private Date date;

//*****  Constructor  *********************************************************************************************************

	/**
	 * Constructor.
	 *
	 * @param dateColumnName  The name of the column to compare against the given date.
	 * @param date  The date to compare against.
	 */
	public QueryCriteriaAfterDate(String dateColumnName, Date date) {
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
		whereClause.addDateComparison(new SimpleColumn(dateColumnName), ComparisonOperator.GREATER_THAN, date);
	}

}
