package com.torsanor.cmx.server.datalayer;

import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.repository.database.ReposDatabase;
import com.torsanor.util.AppProperties;
import com.torsanor.util.StringUtil;
import com.torsanor.util.appserver.AppServerType;
import com.torsanor.util.database.DatabaseType;
import com.valmeto.mdm.ddm.DDMManager;
import com.quanotro.common.db.ConnectionLogger;
import com.quanotro.common.db.DBUtil;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;

import org.apache.log4j.Logger;

/**
 * A ConnectionData implementation where the database connection is provided
 * by an AppServer DataSource provider.<br>
 * <br>
 * When a request is made for a database connection, the data in the
 * DataSourceConnectionData object is *not* used to retrieve a database
 * connection. Instead, the database identity information contained in the
 * DataSourceConnectionData object is used to lookup the AppServer DataSource
 * provider object. From the DataSource provider object, we obtain a database
 * connection (the database identity information is not used at all).
 * <p>
 * This class is to be used when access to the database is through an
 * application server providing JNDI DataSources.
 */
public class DataSourceConnectionData extends AbstractConnectionData {

    private static final Logger LOG = Logger.getLogger(DataSourceConnectionData.class);

    private static final String ISOLATION_MSG = "The expected transaction isolation level is %d, but got %d! The database Id is : %s";

    private static final String SIP_09005 = "SIP-09005";

    public DataSourceConnectionData() {}

    /**
     * Creates a DataSourceConnectionData object instance.
     *
     * @param databaseHost     the host server from which a connection to a database can be obtained.
     * @param databaseServer   the database server from which a connection to a database can be obtained.
     * @param databaseName     the name of the database to which access is desired.
     * @param databaseType     the database type (e.g. Oracle).
     * @param driverClassName  the JDBC driver class name (not needed when using JNDI lookup for
     *                         connection creation)
     * @param connectionUrl    the connection URL (not needed when using JNDI lookup for connection creation)
     * @param sidConnectionType <code>true</code> if an Oracle SID connection type is to be used,
     *                          <code>false</code> if an Oracle SERVICE NAME connection type is
     *                          to be used.
     * @param databaseUserName the name of the database user whose credentials are used for
     *                         database access.
     * @param databasePassword the password for the database user.
     * @param connectionProperties the databse driver connection properties.
     */
    DataSourceConnectionData(String databaseHost, String databaseServer, String databaseName, DatabaseType databaseType, String driverClassName, String connectionUrl,
            boolean sidConnectionType, String databaseUserName, String databasePassword, Properties connectionProperties) {
        super(databaseHost, databaseServer, databaseName, databaseType, driverClassName, connectionUrl, sidConnectionType, databaseUserName, databasePassword,
                connectionProperties, null);
    }

    /**
     * Creates a DataSourceConnectionData object instance identified by a databaseId.
     *
     * @param databaseHost     the host server from which a connection to a database can be
     *                         obtained.
     * @param databaseServer   the database server from which a connection to a database can be obtained.
     * @param databaseName     the name of the database to which access is desired.
     * @param databaseType     the database type (e.g. Oracle).
     * @param driverClassName  the JDBC driver class name (not needed when using JNDI lookup for
     *                         connection creation)
     * @param connectionUrl    the connection URL (not needed when using JNDI lookup for connection creation)
     * @param connectionId     the databaseId of the connection being created
     * @param databaseUserName the name of the database user whose credentials are used for
     *                         database access.
     * @param databasePassword the password for the database user.
     * @param connectionProperties the databse driver connection properties.
     * @param ddmConnectionUrl the connection URL for Flex Security JDBC connection.
     */
    DataSourceConnectionData(String databaseHost, String databaseServer, String databaseName, DatabaseType databaseType, String driverClassName, String connectionUrl,
            String connectionId, String databaseUserName, String databasePassword, Properties connectionProperties, String ddmConnectionUrl) {
        super(databaseHost, databaseServer, databaseName, databaseType, driverClassName, connectionUrl,
                AbstractConnectionData.determineIsSidConnectionTypeFromDatabseId(connectionId), databaseUserName, databasePassword, connectionProperties,
                ddmConnectionUrl);
        this.setDatabaseId(connectionId, false);
    }

    /**
     * Creates a DataSourceConnectionData object instance identified by a databaseId.
     *
     * @param databaseHost     the host server from which a connection to a database can be
     *                         obtained.
     * @param databaseServer   the database server from which a connection to a database can be obtained.
     * @param databaseName     the name of the database to which access is desired.
     * @param databaseType     the database type (e.g. Oracle).
     * @param driverClassName  the JDBC driver class name (not needed when using JNDI lookup for
     *                         connection creation)
     * @param connectionUrl    the connection URL (not needed when using JNDI lookup for connection creation)
     * @param connectionId     the databaseId of the connection being created
     * @param databaseUserName the name of the database user whose credentials are used for
     *                         database access.
     * @param databasePassword the password for the database user.
     * @param connectionProperties the databse driver connection properties.
     * @param ddmConnectionUrl the connection URL for Flex Security JDBC connection.
     * @param isEncrypted if username and password are encrypted
     */
    DataSourceConnectionData(String databaseHost, String databaseServer, String databaseName, DatabaseType databaseType, String driverClassName, String connectionUrl,
            String connectionId, String databaseUserName, String databasePassword, Properties connectionProperties, String ddmConnectionUrl, boolean isEncrypted) {
        super(databaseHost, databaseServer, databaseName, databaseType, driverClassName, connectionUrl,
                AbstractConnectionData.determineIsSidConnectionTypeFromDatabseId(connectionId), databaseUserName, databasePassword, connectionProperties,
                ddmConnectionUrl, isEncrypted);
        this.setDatabaseId(connectionId, false);
    }

    /**
     * Creates a copy of a DataSourceConnectionData object.
     *
     * @param connectionData the ConnectionData object to duplicate.
     */
    DataSourceConnectionData(DataSourceConnectionData connectionData) {
        super(connectionData);
    }

    /**
     * Creates a DataSourceConnectionData object that can be used to identify a
     * database (and retrieve a connection to that database) using a specified
     * databaseId value.
     *
     * @param databaseId the databaseId identifier of the database to access.
     * @return a DataSourceConnectionData object corresponding to the databaseId
     * identifier supplied.
     */
    public static DataSourceConnectionData createFromDatabaseId(String databaseId) {
        // Passing true to setDatabaseId here, unlike the constructors, which pass false.
        DataSourceConnectionData result = new DataSourceConnectionData();
        result.setDatabaseId(databaseId, true);
        return result;
    }

    /**
     * Creates a DataSourceConnectionData object that can be used to identify the
     * master database and retrieve a connection to that database.
     *
     * @param useDBTx indicates whether the {@link ConnectionData} under which the data operation is
     *                 executed will participate in DB transactions or not.
     * @return a DataSourceConnectionData object providing connections to the
     * master database.
     */
    public static DataSourceConnectionData createMasterDatabaseConnection(boolean useDBTx) {
        DataSourceConnectionData connectionData = new DataSourceConnectionData();
        connectionData.setConnectedToMaster(true);
        // The master database is always looked up under the id cmx_system; its type and name come
        // from MasterConnectionInfo, not from a lookup.
        connectionData.setDatabaseId("cmx_system", false);
        connectionData.setUseDBTx(useDBTx);
        connectionData.setDatabaseType(MasterConnectionInfo.SINGLETON.getDatabaseType());
        connectionData.setDatabaseName(MasterConnectionInfo.SINGLETON.getDatabaseName());
        return connectionData;
    }

    /**
     * Creates a DataSourceConnectionData object that can be used to identify the
     * master database and retrieve a connection to that database (when master
     * database is known).
     *
     * @param useDBTx indicates whether the {@link ConnectionData} under which the data operation is
     *                 executed will participate in DB transactions or not.
     * @param masterDatabase master database.
     * @return a DataSourceConnectionData object providing connections to the
     * master database.
     */
    public static DataSourceConnectionData createMasterDatabaseConnection(boolean useDBTx, ReposDatabase masterDatabase) {
        DataSourceConnectionData connectionData = createMasterDatabaseConnection(useDBTx);
        // A null masterDatabase leaves the connection data without a database object rather than
        // failing.
        if (masterDatabase != null) {
            connectionData.setDatabase(masterDatabase);
        }
        return connectionData;
    }

    /**
     * Creates a DataSourceConnectionData object that can be used to obtain a
     * database connection to the master database.
     *
     * @return a DataSourceConnectionData object providing connections to the
     * master database.
     */
    public static ConnectionData createMasterDatabaseConnection() {
        return createMasterDatabaseConnection(true);
    }

    @Override
    public Connection getDatabaseConnection() throws DataAccessException {
        // Inside a single transaction the same connection is handed back each time, so no new JNDI
        // lookup or wrapping takes place.
        if (singleTransactionConnection != null) {
            return singleTransactionConnection;
        }
        InitialContext ic = null;
        String datasourceId = getDatabaseId();
        AppServerType appServerType = AppServerType.getInstance();
        String dataSourceJndiName = appServerType.getDataSourceJndiName(datasourceId);
        Connection connection = null;
        try {
            ic = getInitalContext(datasourceId);
            DataSource dataSource = (DataSource) ic.lookup(dataSourceJndiName);
            try {
                // The start time is taken before getConnection so the connection logger can
                // include the pool wait time.
                long startTimeBeforeGetConnection = System.currentTimeMillis();
                connection = dataSource.getConnection();
                // take the DB type from the connection if it is not known yet
                setDatabaseType(connection);
                // Initialize DB Connection
                String username = getConnectedUser() != null ? getConnectedUser().getUserName() : null;
                // Preparation needs the database type, so the type must be set from the connection
                // before this call.
                getDatabaseType().prepareConnection(connection, getDatabaseName(), username);
                String openMessage = "datasourceId=" + datasourceId + ", isUseDBTx=" + isUseDBTx();
                // Wrapping order matters: the logger wraps the connection wrapper, and the DDM
                // wrapper goes outermost so every call passes through it first.
                connection = ConnectionLogger
                        .newConnectionLogger(ConnectionWrapperFactory.newConnectionWrapper(connection, this), getDatabaseName(), openMessage,
                                startTimeBeforeGetConnection);
                // Wrap the connection with DDM if it is enabled. No action is performed if it is not enabled.
                connection = DDMManager.newDDMWrapper(connection, this);

                // Log an error if a non-Oracle connection is not at READ_COMMITTED isolation level
                if (!DatabaseType.ORACLE.equals(getDatabaseType()) && connection.getTransactionIsolation() != Connection.TRANSACTION_READ_COMMITTED) {
                    LOG.error(String.format(ISOLATION_MSG, Connection.TRANSACTION_READ_COMMITTED, connection.getTransactionIsolation(), getDatabaseId()));
                }
                // Autocommit is only switched off when transactions are wanted and no transaction
                // is already running, so an ongoing transaction's state is left unchanged.
                if (isUseDBTx() && connection.getAutoCommit() && !inTransaction()) {
                    connection.setAutoCommit(false);
                }

            } catch (SQLException e) {
                // The partly set-up connection is closed before rethrowing so a failed setup never
                // leaks a pooled connection.
                closeQuietly(connection);
                // Try to process the exception first
                SQLException cause = getDatabaseType() == null ? e : getDatabaseType().processSQLException(e);
                throw new CreateConnectionRuntimeException(SIP_09005, dataSourceJndiName, null, cause);
            } catch (RuntimeException e) {
                closeQuietly(connection);
                throw e;
            }
        } catch (NamingException | IllegalArgumentException | IllegalStateException e) {
            throw new CreateConnectionRuntimeException(SIP_09005, dataSourceJndiName, null, e);
        } finally {
            // The naming context is always closed, whether the lookup succeeded or not; the
            // returned connection does not depend on it.
            closeQuietly(ic);
        }
        return connection;
    }

    /**
     * Creates an initial context, using the configured credentials of the data source if available.
     */
    static InitialContext getInitalContext(String datasourceId) throws NamingException {
        // JNDI credentials are only added when both username and password are present; otherwise
        // the app server's default context properties are used unchanged.
        Properties env = AppServerType.getInstance().getContextProperties();
        Credentials credentials = getCredentials(datasourceId);
        if ((credentials != null) && credentials.populated()) {
            env.put("java.naming.security.principal", credentials.getUsername());
            env.put("java.naming.security.credentials", credentials.getPassword());
        }
        return new InitialContext(env);
    }

    /**
     * An already known database type is kept; only a missing one is taken from the connection
     * metadata.
     */
    private void setDatabaseType(Connection conn) {
        if (getDatabaseType() == null) {
            setDatabaseType(DatabaseType.getDatabaseType(conn));
        }
    }

    @Override
    public ConnectionData duplicate() {
        return new DataSourceConnectionData(this);
    }

    public static class Credentials {

        private String username;

        private String password;

        public Credentials(String username, String password) {
            super();
            this.username = username;
            this.password = password;
        }

        /**
         * @return the username
         */
        public String getUsername() {
            return username;
        }

        /**
         * @param username the username to set
         */
        public void setUsername(String username) {
            this.username = username;
        }

        /**
         * @return the password
         */
        public String getPassword() {
            return password;
        }

        /**
         * @param password the password to set
         */
        public void setPassword(String password) {
            this.password = password;
        }

        /**
         * Both values must be non-null for the credentials to be applied.
         */
        public boolean populated() {
            return (this.username != null) && (this.password != null);
        }
    }

    @Override
    @Deprecated
    public void endDatabaseConnection(Connection connection) throws SQLException {
        // Captured before the try so the finally block uses the same transaction state as the
        // commit decision.
        boolean isTx = inTransaction();
        try {
            if (isUseDBTx()) {
                if (!connection.getAutoCommit() && !isTx) // autocommit is
                // false, prepareConnecion
                // value is still true,
                // not in single tx
                {
                    // Commits only when this call owns the work: transactions on, autocommit off,
                    // and no enclosing single transaction.
                    connection.commit();
                }
            }
        } finally {
            // Inside a single transaction the connection is passed with false so it stays usable
            // for later steps.
            DBUtil.closeQuietly(connection, !isTx);
        }
    }

    /**
     * Caches credentials per databaseId, including empty ones after a failed load, so a failure is
     * logged once and not retried. It is a synchronized map, so concurrent callers may share it.
     */
    private static Map<String, Credentials> credentialsMap = Collections.synchronizedMap(new HashMap<String, DataSourceConnectionData.Credentials>());

    public static Credentials getCredentials(String databaseId) {
        Credentials credentials = credentialsMap.get(databaseId);
        if (credentials == null) {
            credentials = new Credentials(null, null);
            try {
                String username = AppProperties.getInstance().getProperty(databaseId + ".username");
                String password = AppProperties.getInstance().getProperty(databaseId + ".password");
                if (password != null) {
                    // The stored password is encrypted in the properties and decrypted before use;
                    // a username alone leaves the credentials unpopulated.
                    password = StringUtil.decryptWithHubPrivateKey(password);
                }
                credentials.setUsername(username);
                credentials.setPassword(password);
            } catch (Throwable e) {
                // we failed to load the needed credentials for some reason - all calls using it will fail - there is nothing we can do about it.
                // so we just log it and return the empty credentials.
                LOG.fatal("Error accessing DataSource credentials for databaseId = " + databaseId, e);
            }
            // Cached even when loading failed, so later calls get the same empty credentials
            // without retrying.
            credentialsMap.put(databaseId, credentials);
        }
        return credentials;
    }

    // |-------------------------------------------------------------------------|
    // | Serial Version ID
    // |-------------------------------------------------------------------------|

    /** Class Serial Version UID. */
    private static final long serialVersionUID = 1L;
}
