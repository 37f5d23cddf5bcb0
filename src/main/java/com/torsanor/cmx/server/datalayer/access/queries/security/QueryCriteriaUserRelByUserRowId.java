package com.torsanor.cmx.server.datalayer.access.queries.security;

import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.WhereClause;

/**
 * Purpose: A query criteria builder that will construct a query to retrieve user relationships from the database for the specified role rowid.
 */
public class QueryCriteriaUserRelByUserRowId extends QueryCriteriaAdapter implements QueryCriteriaBuilderForDatabase
	{

	private String roleRowId;
	
	/**
	 * Constructor
	 * @param roleRowId the role id we are going to search with
	 */

	public QueryCriteriaUserRelByUserRowId(String roleRowId)
		{
		// The value is stored as given and used as a role rowid in the comparison below.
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
		// Although the class name says user rowid, this compares ROWID_ROLE with the value given
		// to the constructor.
		whereClause.addStringPrimaryKeyComparison(new SimpleColumn("ROWID_ROLE"), ComparisonOperator.EQUALS, roleRowId);
		}
	
	}
