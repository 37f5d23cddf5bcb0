/*
 * Builds a filter that matches one job group control record by its row id,
 * ROWID_JOB_GROUP_CONTROL, and reports that same id through getRowids. Both constructQuery
 * overloads end in the where-clause version, so the select builder's FROM list and ordering stay
 * as the caller set them.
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

public class QueryCriteriaJobGroupControlRowId extends QueryCriteriaAdapter implements QueryCriteriaBuilderForDatabase, QueryCriteriaWithRowid {

	private String jobGroupControlRowId;
	
	public QueryCriteriaJobGroupControlRowId( String jobGroupControlRowId ) {
		this.jobGroupControlRowId = jobGroupControlRowId;
	}

	public void constructQuery(SelectStatementBuilder selectStatementToModify) {
		constructQuery(selectStatementToModify.getWhereClause());
	}
	
	public void constructQuery( WhereClause whereClause ) {
		whereClause.addStringPrimaryKeyComparison( 
				new SimpleColumn( "ROWID_JOB_GROUP_CONTROL" ), 
				ComparisonOperator.EQUALS, 
				jobGroupControlRowId );
	}

	/**
	 * Returns a new one-element list on each call, holding the id given to the constructor even if
	 * that id was null.
	 */
	public List<String> getRowids() {
		List<String> result = new ArrayList<String>();
		result.add( this.jobGroupControlRowId );
		return result;
	}

}
