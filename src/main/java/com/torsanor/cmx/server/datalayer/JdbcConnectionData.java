/*
 * Describes a JDBC database and opens connections to it, including one shared connection for
 * nested single transactions. The static factories set the driver class, URL and properties for
 * Oracle, SQL Server or DB2, and createConnection picks one of them by database type.
 * getDatabaseConnection loads the driver and adjusts the stored connection properties. It then
 * opens a connection through the connection factory with the configured authentication settings
 * and wraps it in several layers. startSingleTransaction and endSingleTransaction share
 * singleTransactionConnection and singleTransactionCounter: while that connection is set,
 * getDatabaseConnection hands it to every caller, and each start needs a matching end before the
 * last end commits and closes it.
 */
package com.torsanor.cmx.server.datalayer;

import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.util.StringUtil;
import com.torsanor.util.database.DatabaseType;
import com.valmeto.mdm.ddm.DDMManager;
import com.valmeto.mdm.jdbc.authentication.JdbcAuthenticationProperties;
import com.valmeto.mdm.jdbc.connection.JdbcConnectionContext;
import com.valmeto.mdm.jdbc.connection.JdbcConnectionFactory;
import com.quanotro.common.db.ConnectionLogger;
import com.quanotro.common.db.DBUtil;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Properties;

import org.apache.log4j.Logger;

public class JdbcConnectionData extends AbstractConnectionData {
	private static final Logger log = Logger.getLogger(JdbcConnectionData.class);
	private static final long serialVersionUID = 1L;

	public JdbcConnectionData(String databaseHost, String databaseServer, String databaseName, DatabaseType databaseType, String driverClassName,
			String connectionUrl, boolean sidConnectionType, String databaseUserName, String databasePassword, Properties properties, String ddmConnUrl) {
		super(databaseHost, databaseServer, databaseName, databaseType, driverClassName, connectionUrl, sidConnectionType, databaseUserName, databasePassword, properties, ddmConnUrl);
	}

	public JdbcConnectionData(JdbcConnectionData connectionData) {
		super(connectionData);
	}

	@Override
	public ConnectionData duplicate() {
		return new JdbcConnectionData(this);
	}

	/**
	 * Ends the database connection, committing the transaction if auto-commit is off,
	 * and closes it.
	 * @param connection the database connection
	 */
	@Override
	@Deprecated
	@SuppressWarnings("nls")
	public void endDatabaseConnection(Connection connection) throws SQLException {
		// A null handle is only logged, so the caller gets no exception and nothing is closed.
		if (connection == null) {
			log.error("Could not close connection, Connection Handle passed was NULL");
			return;
		}
		// The finally block closes the connection even when commit throws, and the commit's
		// SQLException still reaches the caller; with auto-commit on, the commit is skipped and
		// only the close runs.
		try {
			if (!connection.getAutoCommit()) {
				connection.commit();
			}
		} finally {
			DBUtil.closeQuietly(connection);
		}
	}

	@Override
	@SuppressWarnings("nls")
	public Connection getDatabaseConnection() throws DataAccessException {
		long timer = System.currentTimeMillis();

		// While a single transaction is open, every caller gets this same connection, so their
		// statements run inside that transaction; it is returned without passing through the
		// wrapping below again.
		if (singleTransactionConnection != null) {
			log.debug("Providing single transaction connection for \"" + connectionUrl + "\"");
			return singleTransactionConnection;
		}

		Connection connection;
		log.debug("Obtaining connection for \"" + connectionUrl + "\"");

		try {
			// Loading the driver class by name lets a JDBC driver register itself; a missing class
			// is reported as a DataAccessException rather than as a later SQLException.
			Class.forName(driverClassName);
		} catch (ClassNotFoundException exc) {
			log.error("Can't load driver class '" + driverClassName + "'"); //$NON-NLS-1$ //$NON-NLS-2$
			throw new DataAccessException(exc, "Can't load driver class '" + driverClassName + "'", log); //$NON-NLS-1$ //$NON-NLS-2$
		}

		String url = getUrlForThisConnection();
		try {
			// For DB2 the stored properties are created if absent and their currentSchema is
			// forced to this.databaseName, and the change stays in connectionProperties for later
			// calls. createJdbcDb2Connection passes its schema in the databaseName slot, so schema
			// "ORS_DATA" with database "PRODDB" connects to a URL ending "/PRODDB" with
			// currentSchema "ORS_DATA".
			if (getDatabaseType().isSameDatabase(DatabaseType.DB2)) {
				if (connectionProperties == null) {
					connectionProperties = new Properties();
					connectionProperties.put("currentSchema", this.databaseName);
				} else {
					String currentSchema = (String) connectionProperties.get("currentSchema");
					if (currentSchema == null || !currentSchema.equals(this.databaseName)) {
						connectionProperties.put("currentSchema", this.databaseName); // schema = database name
					}
				}
			}

			// Start time of the actual open, handed to ConnectionLogger below; it leaves out
			// driver loading and property setup.
			long startTimeBeforeGetConnection = System.currentTimeMillis();
			// For Oracle this flag is added to the stored properties themselves, so it stays in
			// place for every later connection from this object.
			if (getDatabaseType().isSameDatabase(DatabaseType.ORACLE)) {
				connectionProperties.put("oracle.jdbc.J2EE13Compliant", "true");
			}
			// The context bundles the URL, properties and credentials with the authentication
			// method and the Kerberos configuration and keytab locations from
			// JdbcAuthenticationProperties; the database user name also serves as the principal.
			JdbcConnectionContext jcc = new JdbcConnectionContext();
			jcc.setAuthenticationMethodKey(JdbcAuthenticationProperties.INSTANCE.getAuthenticationMethod());
			jcc.setJdbcURL(url);
			jcc.setConnectionProperties(connectionProperties);
			jcc.setUsername(databaseUserName);
			jcc.setPassword(getDatabasePassword());
			jcc.setConfigurationFileLocation(JdbcAuthenticationProperties.INSTANCE.getKerberosConfigurationLocation());
			jcc.setKeyTableFileLocation(JdbcAuthenticationProperties.INSTANCE.getKerberosKeyTabLocation());
			jcc.setPrincipal(databaseUserName);
			jcc.setDbId(getDatabaseId());
			connection = JdbcConnectionFactory.getConnection(jcc);

			// The database type prepares the raw connection before any wrapper is added, using the
			// database name and the connected user's name, or null when no user is connected.
			getDatabaseType().prepareConnection(connection,  this.getDatabaseName(), getConnectedUser() != null ? getConnectedUser().getUserName() : null);

			// Wrapping order: the raw connection goes into the connection wrapper, that goes into
			// the ConnectionLogger (with the open start time and a url/user label), and the DDM
			// wrapper is outermost, so callers always receive the DDM wrapper.
			connection = ConnectionLogger.newConnectionLogger(ConnectionWrapperFactory.newConnectionWrapper(connection, this), getDatabaseName(),
					"url=" + url + " user=" + databaseUserName, startTimeBeforeGetConnection);
			connection = DDMManager.newDDMWrapper(connection, this);

			// Auto-commit is set on the outermost wrapper, after all wrapping, from this object's
			// configured setting.
			connection.setAutoCommit(this.getAutoCommit());

			timer = System.currentTimeMillis() - timer;
			log.debug(timer + " ms to get new Connection for \"" + connectionUrl + "\"");
			return connection;
		} catch (SQLException e) {
			// The SQLException first goes through the database type's processSQLException, and the
			// message names the URL.
			throw new DataAccessException(getDatabaseType().processSQLException(e), "Couldn't getting connection for \"" + url + "\"", log);
		}
	}

	private  String getUrlForThisConnection() {
		return connectionUrl;
	}

	public static ConnectionData createJdbcOracleConnection(String databaseHost, String databaseServer, String databaseName, String port,
			String connectionUrl, boolean sidConnectionType, Properties connectionProperties, String databaseUserName, String databasePassword, String ddmConnUrl) {
		return new JdbcConnectionData(databaseHost, databaseServer, databaseName, DatabaseType.ORACLE, "oracle.jdbc.driver.OracleDriver",
				connectionUrl, sidConnectionType, databaseUserName, databasePassword, connectionProperties, ddmConnUrl);
	}

	@SuppressWarnings("nls")
	public static ConnectionData createJdbcSqlServerConnection(String databaseHost, String databaseServer, String databaseName, String port,
			String databaseUserName, String databasePassword, String ddmConnUrl) {
		return new JdbcConnectionData(databaseHost, databaseServer, databaseName, DatabaseType.SQLSERVER, "com.microsoft.sqlserver.jdbc.SQLServerDriver",
				"jdbc:sqlserver://" + databaseHost + ":" + port,
				true, databaseUserName, databasePassword, StringUtil.propertiesFromString("DatabaseName=" + databaseName), ddmConnUrl);
	}

	@SuppressWarnings("nls")
	public static ConnectionData createJdbcDb2Connection(String databaseHost, String databaseName, String databaseSchema, String port,
			Properties connectionProperties, String databaseUserName, String databasePassword, String ddmConnUrl) {
		// The database name goes into the DB2 URL; the schema is passed as currentSchema.
		Properties properties = new Properties();
		// The caller's properties are copied into a new Properties object, so adding currentSchema
		// leaves the caller's map unchanged.
		properties.putAll(connectionProperties);
		properties.put("currentSchema", databaseSchema);
		String url = "jdbc:db2://" + databaseHost + ":" + port + "/" + databaseName;
		return new JdbcConnectionData(databaseHost, databaseName, databaseSchema, DatabaseType.DB2, "com.ibm.db2.jcc.DB2Driver",
				url, true, databaseUserName, databasePassword, properties, ddmConnUrl);
	}

	public static ConnectionData createConnection(DatabaseType databaseType, String hostName, String serverName, String databaseName,
			String port, String connectionUrl, boolean sidConnectionType, Properties connectionProperties, String databaseUserName,
			String databasePassword, String ddmConnUrl) {
		// SQL Server and Oracle are matched explicitly, and every other type falls through to DB2.
		if (databaseType.isSameDatabase(DatabaseType.SQLSERVER)) {
			return createJdbcSqlServerConnection(hostName, serverName, databaseName, port, databaseUserName, databasePassword, ddmConnUrl);
		} else if (databaseType.isSameDatabase(DatabaseType.ORACLE)) {
			return createJdbcOracleConnection(hostName, serverName, databaseName, port, connectionUrl, sidConnectionType,
					connectionProperties, databaseUserName, databasePassword, ddmConnUrl);
		} else {
			// For DB2, serverName goes to the databaseName parameter and databaseName goes to
			// databaseSchema, so here databaseName is treated as the schema.
			return createJdbcDb2Connection(hostName, serverName, databaseName, port, connectionProperties, databaseUserName, databasePassword, ddmConnUrl);
		}
	}

	@Override
	@SuppressWarnings("nls")
	public void startSingleTransaction() throws DataAccessException {
		// With useDBTx off, start, rollback and end each return at once.
		if (!useDBTx) {
			log.debug("database transaction is not used.");
			return;
		}
		// A nested start reuses the open connection and only raises the nesting count; two starts
		// leave the count at 2.
		if (singleTransactionConnection != null) {
			log.debug("Incrementing count on single transaction");
			singleTransactionCounter++;
			return;
		}
		
		log.debug("Starting new single transaction");
		try {
			// The field is still null when getDatabaseConnection runs here, so a new connection is
			// opened. It is wrapped in a SingleTransactionConnectionHandler proxy, and auto-commit
			// is turned off so its work waits for the final end.
			singleTransactionConnection = new SingleTransactionConnectionHandler(getDatabaseConnection()).newProxyInstance();
			singleTransactionConnection.setAutoCommit(false);
			singleTransactionCounter++;
		} catch (SQLException e) {
			throw new DataAccessException(e, "Couldn't start single transaction due to JDBC error", log);
		}
	}

	@Override
	@SuppressWarnings("nls")
	public void rollbackSingleTransaction() throws DataAccessException {
		if (!useDBTx)
			return;

		try {
			if (singleTransactionConnection == null) {
				throw new DataAccessException("There is no single transaction to rollback.", log);
			}
			// Rollback ignores the nesting count, and the finally block always closes the shared
			// connection, even when rollback fails.
			singleTransactionConnection.rollback();

		} catch (SQLException e) {
			throw new DataAccessException(e, "Couldn't rollback single transaction", log);
		} finally {
			DBUtil.closeQuietly(singleTransactionConnection);
		}
	}

	@Override
	@SuppressWarnings("nls")
	public void endSingleTransaction() throws DataAccessException {
		if (!useDBTx)
			return;

		if (singleTransactionConnection == null) {
			throw new DataAccessException("There is no single transaction to end.", log);
		}

		log.debug("Ending single transaction");

		try {
			// Each end undoes one start, and only the end that brings the count to zero commits;
			// start, start, end, end commits on the fourth call.
			singleTransactionCounter--;

			if (singleTransactionCounter == 0) {
				log.debug("Single transaction ended");
				try {
					// The commit goes through the handler behind the proxy. The finally block
					// closes the connection and clears the field even when the commit fails, so a
					// later start opens a fresh connection.
					getHandler(singleTransactionConnection).commitTransaction();
				} finally {
					DBUtil.closeQuietly(singleTransactionConnection);
					singleTransactionConnection = null;
				}
			}
		} catch (SQLException e) {
			throw new DataAccessException(e, "Was unable to end single transaction due to JDBC error", log);
		}
	}

	@Override
	public boolean inTransaction() {
		return false;
	}
}
