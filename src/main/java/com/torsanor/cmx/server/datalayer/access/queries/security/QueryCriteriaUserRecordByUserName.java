package com.torsanor.cmx.server.datalayer.access.queries.security;

import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.Function;
import com.torsanor.util.database.sql.FunctionColumn;
import com.torsanor.util.database.sql.LogicalOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.WhereClause;

/**
 * Purpose: A query criteria builder that will construct a query to retrieve the user record from the database for the specified  user name. This implementation uses inline parameters.
 *  
 */
public class QueryCriteriaUserRecordByUserName extends QueryCriteriaAdapter implements QueryCriteriaBuilderForDatabase
	{
	private String [] userNames;
	
	/**
	 * Constructor
	 * @param userNames the user names of the records to retrieve
	 */
	public QueryCriteriaUserRecordByUserName (String[] userNames)
		{
		// The copy is lowercased here so that both constructQuery overloads see the same values; a
		// null array or a null element fails now with a NullPointerException rather than later. An
		// empty array gives an IN list with no values.
		this.userNames = new String [userNames.length];
		for(int i = 0; i < userNames.length; i ++)
			{ 
			// Lowercasing uses the default locale, which must agree with the database LOWER
			// applied to USER_NAME for the match to work.
			this.userNames[i] = userNames[i].toLowerCase(); }		
		}
	
	/**
	 * constructs the query to retrieve a record from the database for the user name supplied
	 * to the constructor.  This method adheres to the @link {@link com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase} 
	 * interface and therefore an optimal way to create the query depending on what is already in place.
	 * @param selectStatementToModifiy the prepared statement to add this query to
	 */
	public void constructQuery(SelectStatementBuilder selectStatementToModifiy)
		{
		constructQuery(selectStatementToModifiy.getWhereClause());
		}

	/**
	 * constructs the query to retrieve a record from the database for the user name supplied
	 * to the constructor.  This method adheres to the @link {@link com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase} 
	 * interface and therefore an optimal way to create the query depending on what is already in place.
	 * @param whereClause the where clause to add the query to
	 */
	public void constructQuery(WhereClause whereClause)
		{
		// Both sides are compared in lower case, so "Admin" and "ADMIN" find the same row.
		whereClause.addInComparison(new FunctionColumn(Function.LOWER, "USER_NAME"), userNames);
		// The AND keeps group records out, so only rows whose GROUP_IND is not "1" are returned.
		whereClause.addLogicalOperator(LogicalOperator.AND);
		whereClause.addStringComparison(new SimpleColumn("GROUP_IND"), ComparisonOperator.NOT_EQUALS, "1");		
		}
	
	}
