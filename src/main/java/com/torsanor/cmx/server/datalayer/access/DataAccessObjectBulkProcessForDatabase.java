package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.sql.SqlBuilderFactory;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * Writes a whole bulk process using the caller's connection; this method does not commit the
 * transaction.
 */
public interface DataAccessObjectBulkProcessForDatabase
{
	/**
	 * Commits the data out to the database.
	 * @param connection An established connection to the database
	 * @param sqlBuilderFactory The SQL buffer assistance object
	 * @throws SQLException
	 */
	public void commit( Connection connection, SqlBuilderFactory sqlBuilderFactory ) throws SQLException;
}
