package com.torsanor.cmx.server.datalayer.access.queries.security;

import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.WhereClause;

/**
 * Purpose: A query criteria builder that will construct a query to retrieve user role relationships from the database for the specified user rowid.
 */
public class QueryCriteriaUserSamRoleRelByUserRowId extends QueryCriteriaAdapter implements QueryCriteriaBuilderForDatabase
	{

	private String userRowId;
	
	/**
	 * Constructor
	 * @param userRowId the user id we are going to search with
	 */

	public QueryCriteriaUserSamRoleRelByUserRowId(String userRowId)
		{
		// The value is stored as given; a null is passed on to the where clause unchanged.
		this.userRowId = userRowId;
		}
	
	/**
	 * constructs the query to retrieve user relationships from the database for the user specified
	 * to the constructor.  This method adheres to the @link {@link com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase} 
	 * interface.
	 * @param selectStatementToModifiy the prepared statement to add this query to
	 */
	public void constructQuery(SelectStatementBuilder selectStatementToModifiy)
		{
		constructQuery(selectStatementToModifiy.getWhereClause());
		}

	/**
	 * constructs the query to retrieve user relationships from the database for the user specified
	 * to the constructor.  This method adheres to the @link {@link com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase} 
	 * interface.
	 * @param whereClause the where clause to add the query to
	 */
	public void constructQuery(WhereClause whereClause)
		{
		// The user rowid is matched exactly against ROWID_USER.
		whereClause.addStringPrimaryKeyComparison(new SimpleColumn("ROWID_USER"), ComparisonOperator.EQUALS, userRowId);
		}
	
	}
