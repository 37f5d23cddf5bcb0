package com.torsanor.cmx.server.datalayer.access.queries.security;

import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBoundParameters;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.sql.Function;
import com.torsanor.util.database.sql.FunctionColumn;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.WhereClause;

import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * A query criteria builder that will construct a query to retrieve the user record from the database for the specified  user name. This uses bound parameters
 */
public class QueryCriteriaUserRecordByUserNameBound extends QueryCriteriaAdapter implements QueryCriteriaBuilderForDatabase, QueryCriteriaBoundParameters
	{
	private  String [] userNames;
	
	/**
	 * Constructor
	 * @param userNames the user names of the records to retrieve
	 */
	public QueryCriteriaUserRecordByUserNameBound (String[] userNames)
		{
		// The names are lowercased once here, in the same order that bindParameters later sets
		// them, so each placeholder gets the matching name.
		this.userNames = new String [userNames.length];
		for(int i = 0; i < userNames.length; i ++)
			{ 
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
		// Only the count is passed, so the clause gets one placeholder per name, for example three
		// names give LOWER(USER_NAME) IN (?, ?, ?). Unlike the inline version there is no
		// GROUP_IND filter.
		whereClause.addInComparison(new FunctionColumn(Function.LOWER, "USER_NAME"), userNames.length);

		}
	
	/**
	 * Binds the user names supplied to the constructor to this parameter set
	 * @param ps the prepared statement to bind these values to
	 */
	public void bindParameters(PreparedStatement ps) throws SQLException {
		// JDBC parameter indexes start at 1, so name i goes to placeholder i+1. Binding starts at
		// index 1 whatever other bound criteria come before it in the statement.
		for(int i = 0; i < userNames.length; i ++)
			{
			ps.setString(i+1, userNames[i]);
			}
	}

}
