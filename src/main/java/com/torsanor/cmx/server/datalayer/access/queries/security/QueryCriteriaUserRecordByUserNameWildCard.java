package com.torsanor.cmx.server.datalayer.access.queries.security;

import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.Function;
import com.torsanor.util.database.sql.FunctionColumn;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.WhereClause;

/**
 * Purpose: A query criteria builder that will construct a query to retrieve the user record from the database for the specified  user name. This implementation uses inline parameters.
 *  
 */
public class QueryCriteriaUserRecordByUserNameWildCard extends QueryCriteriaAdapter implements QueryCriteriaBuilderForDatabase
	{
	private String userName;
	
	/**
	 * Constructor
	 * @param userName the user name of the record to retrieve, optionally containing '*' wildcards
	 */
	public QueryCriteriaUserRecordByUserNameWildCard (String userName)
		{
		this.userName = userName;
		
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
		// The wildcard checks look at userName as it is at call time. The field is overwritten
		// below, so a second call sees the stripped or rewritten value instead of the original.
		boolean startWithWildcard = userName.startsWith("*");
		boolean endWithWildCard = userName.endsWith("*");
		ComparisonOperator comparator;
		
		if(startWithWildcard && endWithWildCard){
			comparator = ComparisonOperator.LIKE_ANYWHERE;
			// Once the operator carries the match position, any '*' left inside the name is simply
			// removed. For example "*ad*m*" becomes "adm".
			userName = userName.replaceAll("\\*", "");
		}else if(startWithWildcard){
			comparator = ComparisonOperator.LIKE_ENDS_WITH;
			userName = userName.replaceAll("\\*", "");
		}else if(endWithWildCard){
			comparator = ComparisonOperator.LIKE_STARTS_WITH;
			userName = userName.replaceAll("\\*", "");
		}else{
			comparator = ComparisonOperator.LIKE;
			// With no '*' at either end, an inner '*' becomes the SQL '%' wildcard. For example
			// "a*n" becomes "a%n".
			userName = userName.replaceAll("\\*", "%");
		}
		
		// The value is lowercased so that it can match the LOWER(USER_NAME)
		// column.
		whereClause.addStringComparison(new FunctionColumn(Function.LOWER, "USER_NAME"), comparator, userName.toLowerCase());
		
		}
	
	}
