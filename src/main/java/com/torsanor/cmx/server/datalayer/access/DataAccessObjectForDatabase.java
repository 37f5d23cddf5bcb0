package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.cmx.server.datalayer.ConnectionData;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * A database-backed object that writes itself on a connection the caller supplies.
 */
public interface DataAccessObjectForDatabase
{
	public void commit( ConnectionData connectionData, Connection connection ) throws SQLException, DataAccessException;
	
	/**
	 * Populates this object from the entire contents of the result set for the current row
	 * 
	 * @param resultSet This must be in a row
	 * @throws SQLException
	 */
	public void populate( ResultSet resultSet ) throws SQLException, DataAccessException;
}
