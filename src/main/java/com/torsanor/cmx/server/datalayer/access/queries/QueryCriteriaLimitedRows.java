/*
 * Inherits the all-rows criteria's empty constructQuery methods, so it adds nothing to the SQL,
 * and only stores a first record and row count through setRecordRange.
 */
package com.torsanor.cmx.server.datalayer.access.queries;

import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;

/**
 * Query criteria for selecting a limited range of rows.
 */
public class QueryCriteriaLimitedRows extends QueryCriteriaAllRows implements QueryCriteriaBuilderForDatabase {

//*****  Constructor  *********************************************************************************************************

	/**
	 * Constructor.
	 */
	public QueryCriteriaLimitedRows(int firstRecord, int totalNumberOfRows) {
		super();
		// The row limit is this subclass's only addition to the all-rows criteria.
		super.setRecordRange(firstRecord, totalNumberOfRows);
	}

}
