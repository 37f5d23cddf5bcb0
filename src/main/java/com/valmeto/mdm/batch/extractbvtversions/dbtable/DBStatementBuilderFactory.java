/*
 * Chooses the DBStatementBuilder from the connection's database type (Oracle, DB2 or SQL Server),
 * each bound to the given table name; other types raise IllegalArgumentException.
 */
package com.valmeto.mdm.batch.extractbvtversions.dbtable;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.JdbcConnectionData;
import com.torsanor.util.database.DatabaseType;

public final class DBStatementBuilderFactory {

	// Utility class
	private DBStatementBuilderFactory() {
		throw new UnsupportedOperationException();
	}

	// ================================================================================================================

	public static DBStatementBuilder getInstance(ConnectionData aConnectionData, String aTableName) {
		DatabaseType databaseType = getDatabaseType(aConnectionData);
		// Constants are compared on the left, so a null type falls through every branch to the
		// exception instead of a NullPointerException.
		if (DatabaseType.ORACLE.equals(databaseType)) {
			return new OracleStatementBuilder(aTableName);
		} else if (DatabaseType.DB2.equals(databaseType)) {
			return new DB2StatementBuilder(aConnectionData, aTableName);
		} else if (DatabaseType.SQLSERVER.equals(databaseType)) {
			return new MSSQLStatementBuilder(aTableName);
		} else {
			throw new IllegalArgumentException("Database not supported");
		}
	}

	// Helper method
	private static DatabaseType getDatabaseType(ConnectionData aConnectionData) {
		// If this yields null and the object is a JdbcConnectionData, the type is read again
		// through that class; otherwise null is returned.
		DatabaseType databaseType = aConnectionData.getDatabaseType();
		if (databaseType == null) {
			if (aConnectionData instanceof JdbcConnectionData) {
				JdbcConnectionData jdbcConnectionData = (JdbcConnectionData) aConnectionData;
				databaseType = jdbcConnectionData.getDatabaseType();
			}
		}
		return databaseType;
	}

}
