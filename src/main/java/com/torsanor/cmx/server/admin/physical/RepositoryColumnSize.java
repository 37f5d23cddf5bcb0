package com.torsanor.cmx.server.admin.physical;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Reads the width of a column of a repository table from the database's own metadata, for the
 * schema tools that size their input fields by it.
 */
public final class RepositoryColumnSize {

	private RepositoryColumnSize() {
	}

	/**
	 * Returns the size (characters of a string column) of a column in the schema of the
	 * connection.
	 *
	 * @throws SQLException when the column is not found or the metadata cannot be read
	 */
	public static int of(ConnectionData connectionData, String tableName, String columnName)
		throws DataAccessException, SQLException
	{
		// The connection is closed on return and on failure alike.
		try (Connection connection = connectionData.getDatabaseConnection()) {
			DatabaseMetaData metaData = connection.getMetaData();
			// The schema pattern is the connection's user name, so only that user's schema is
			// searched. Table and column names are JDBC search patterns, and only the first row
			// found is read.
			try (ResultSet columns = metaData.getColumns(null, metaData.getUserName(), tableName, columnName)) {
				if (!columns.next()) {
					throw new SQLException("Column " + tableName + "." + columnName + " not found");
				}
				return columns.getInt("COLUMN_SIZE");
			}
		}
	}
}
