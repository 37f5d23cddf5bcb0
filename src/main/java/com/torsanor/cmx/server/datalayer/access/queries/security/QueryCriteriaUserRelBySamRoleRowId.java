package com.torsanor.cmx.server.datalayer.access.queries.security;

import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.WhereClause;

/**
 * A query criteria builder that will construct a query to retrieve user relationships from the database for users with the specified role rowid. 
 */

public class QueryCriteriaUserRelBySamRoleRowId extends QueryCriteriaAdapter implements QueryCriteriaBuilderForDatabase
	{

	private String roleRowId;
	
	/**
	 * Constructor
	 * @param roleRowId the role id we are going to search with
	 */

	public QueryCriteriaUserRelBySamRoleRowId(String roleRowId)
		{
		// The value is stored as given; a null is passed on to the where clause unchanged.
		this.roleRowId = roleRowId;
		}
	
	/**
	 * constructs the query to retrieve user relationships from the database for the role specified
	 * to the constructor.  This method adheres to the @link {@link com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase} 
	 * interface.
	 * @param selectStatementToModifiy the prepared statement to add this query to
	 */
	public void constructQuery(SelectStatementBuilder selectStatementToModifiy)
		{
		constructQuery(selectStatementToModifiy.getWhereClause());
		}

	/**
	 * constructs the query to retrieve user relationships from the database for the role specified
	 * to the constructor.  This method adheres to the @link {@link com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase} 
	 * interface.
	 * @param whereClause the where clause to add the query to
	 */
	public void constructQuery(WhereClause whereClause)
		{
		// The role rowid is matched exactly against ROWID_SAM_ROLE, the SAM role column.
		whereClause.addStringPrimaryKeyComparison(new SimpleColumn("ROWID_SAM_ROLE"), ComparisonOperator.EQUALS, roleRowId);
		}
	
	}
