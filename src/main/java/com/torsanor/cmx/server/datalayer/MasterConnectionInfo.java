/*
 * Caches the database name and type recorded for the cmx_system entry. lookUp finds the app
 * server's data source for cmx_system through JNDI. It derives the database type from a connection
 * to that source and reads DATABASE_NAME from the matching C_REPOS_DATABASE row. Each getter calls
 * lookUp while its own field is still null.
 */
package com.torsanor.cmx.server.datalayer;

import com.torsanor.util.appserver.AppServerType;
import com.torsanor.util.database.DatabaseType;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;

import org.apache.log4j.Logger;

/**
 * The enum singleton looks the cmx_system database up when it is first asked, and again while a
 * lookup has failed.
 */
public enum MasterConnectionInfo {
	SINGLETON;
	
	private static final String MASTER_DATABASE_SELECT = "SELECT * FROM C_REPOS_DATABASE WHERE DATABASE_ID = ?";
	private static final String DATABASE_NAME = "DATABASE_NAME";
	
	private String databaseName;
	private DatabaseType databaseType;
	
	/**
	 * Synchronized so that concurrent first calls run the lookup one at a time; each run resets
	 * the type and, when a row is found, the name.
	 */
	private synchronized void lookUp() {
		AppServerType appServerType = AppServerType.getInstance();
		String dataSourceJndiName = appServerType.getDataSourceJndiName("cmx_system");
		InitialContext ic = null;
		Logger logger = Logger.getLogger(MasterConnectionInfo.class);
		try {
			ic = DataSourceConnectionData.getInitalContext(dataSourceJndiName);
			DataSource dataSource = (DataSource) ic.lookup(dataSourceJndiName);
			
			try (Connection connection = dataSource.getConnection()) {
                try (PreparedStatement statement = connection.prepareStatement(MASTER_DATABASE_SELECT)) {
                    // The type is set before the query, so when no row matches the type is kept
                    // while the name stays null, and each getDatabaseName call repeats the whole
                    // lookup.
                    databaseType = DatabaseType.getDatabaseType(connection);
                    
                    statement.setString(1, "cmx_system");
                    try (ResultSet resultSet = statement.executeQuery()) {
                        // Only the first matching row is read.
                        if (resultSet.next()) {
                            databaseName = resultSet.getString(DATABASE_NAME);
                        }
                    }
                }
			}
			catch (SQLException e) {
				// Naming and SQL errors are only logged: the getters return null, and look again on
				// their next call.
				logger.error(e);
			}
		}
		catch (NamingException ne) {
			logger.error(ne);
		}
		finally {
			// The naming context is closed whether or not the lookup succeeded.
			AbstractConnectionData.closeQuietly(ic);
		}
	}
	
	public String getDatabaseName() {
		if (databaseName == null) {
			// A lookup started here also fills databaseType, so a later getDatabaseType call need
			// not look up again.
			lookUp();
		}
		return databaseName;
	}
	
	public DatabaseType getDatabaseType() {
		if (databaseType == null) {
			lookUp();
		}
		return databaseType;
	}
}
