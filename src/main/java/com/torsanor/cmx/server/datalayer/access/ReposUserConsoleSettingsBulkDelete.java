/*
 * Deletes in one statement every C_REPOS_USER_CONSOLE_SETTINGS row matching the criteria held by
 * the bulk-process base class. commit fixes the table, has the criteria builder write the WHERE
 * clause, prepares the SQL on the given connection, and binds parameters when the criteria carry
 * them. It then executes the statement and closes it.
 */
package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.sql.DeleteStatementBuilder;
import com.torsanor.util.database.sql.SqlBuilderFactory;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

public class ReposUserConsoleSettingsBulkDelete 
extends DataObjectBulkProcessAdapter
implements DataAccessObjectBulkProcessForDatabase
{

	public ReposUserConsoleSettingsBulkDelete(DataObjectType type)
	{
		super(type);
	}

	

	/**
	 * Returns USER_CONSOLE_SETTINGS whatever type was passed to the constructor.
	 */
	public DataObjectType getDataObjectType()
	{
		return DataObjectType.USER_CONSOLE_SETTINGS;
	}

	private static org.apache.log4j.Logger log = 						
		org.apache.log4j.Logger.getLogger(ReposUserConsoleSettingsBulkDelete.class);

	/** 
     * Commit the bulk delete.
     * 
     */	
	public void commit(
		final Connection connection, 
		final SqlBuilderFactory		builderFactory)
	
    throws SQLException
    {
    	
        final DeleteStatementBuilder deleteStatement = 
        	builderFactory.createDeleteStatementBuilder();
        
        deleteStatement.setTableToDeleteFrom("C_REPOS_USER_CONSOLE_SETTINGS");
        
        // The primary table must be set before constructQuery, which writes the criteria into the
        // delete's WHERE clause.
        this.getQueryCriteriaDetails().setPrimaryTable("C_REPOS_USER_CONSOLE_SETTINGS");
        
        this.getQueryCriteriaBuilderForDatabase().constructQuery (
			deleteStatement.getWhereClause());
        
        log.debug("Bulk Delete Statement: " + deleteStatement.getSqlStatement());
        
        final PreparedStatement statement = 
        	connection.prepareStatement(
    				deleteStatement.getSqlStatement());
        
        try
        {
	        
			// Parameters are bound only when the criteria supply bound values; other criteria are
			// expected to be written as literal text in the WHERE clause.
			if (this.getQueryCriteriaDetails() instanceof QueryCriteriaBoundParameters)
			{
				((QueryCriteriaBoundParameters)this.getQueryCriteriaDetails()).bindParameters(statement);
			}
			
			statement.execute();
        }
        
        finally
        {
        	// A close failure is only logged, so it cannot replace an exception from execute.
        	try
        	{
        		statement.close();
        	}
        	
        	catch (SQLException e)
        	{
        		log.warn("Unable to close statement for USER_CONSOLE_SETTINGS bulk delete.", e);
        	}
        }
        
    }
}
