package com.torsanor.util.database.sql;

import com.torsanor.util.database.DatabaseType;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * This interface is implemented by statement builder classes such as select,
 * insert, etc.
 */
public interface SqlStatementBuilder 
{
	
	/**
	 * Gets the main SQL statement for the SQL builder.
	 * @return the full SQL statement
	 */
	String getSqlStatement();
	
	/**
	 * Prepares a prepared statement with appropriate filters replaced for '?'.
	 * 
	 * @param dbConnection
	 *            cannot be null.
	 * @return the prepared statement.
	 * @throws SQLException
	 */
	PreparedStatement getPreparedStatement(Connection dbConnection)
		throws SQLException;
	
	/**
	 * Returns the prepared statement for the current sql statement builder.
	 * 
	 * @return the prepared statement.
	 */
	String getPreparedStatementQuery();

	/**
	 * Gets the type of database for which the statement is built.
	 * @return a database type value.
	 */
	DatabaseType getDatabaseType();
}
