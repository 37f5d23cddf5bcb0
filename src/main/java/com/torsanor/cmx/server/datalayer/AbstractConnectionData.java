/*
 * Holds the settings for one database connection (host, server, schema name, type, JDBC URL,
 * credentials) and can fill them in from a repository database record. Each constructor fills the
 * fields and derives a databaseId; setDatabaseId splits such an id back into its components, and
 * getConnectedDatabaseInfo loads the matching ReposDatabase on demand and copies its parameters
 * over the fields. Single transactions share one proxied connection, with a nesting counter that
 * startSingleTransaction raises and endSingleTransaction lowers, committing and closing only when
 * it reaches zero. Query builder and database adapters are created lazily from the database type
 * and cached.
 */
package com.torsanor.cmx.server.datalayer;

import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.database.ReposDatabase;
import com.torsanor.cmx.server.datalayer.repository.security.ReposUser;
import com.torsanor.util.AppProperties;
import com.torsanor.util.CollectionUtil;
import com.torsanor.util.StringUtil;
import com.torsanor.util.database.DatabaseType;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.valmeto.mdm.datasource.DatabaseAdapter;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.common.db.DBUtil;
import com.quanotro.mrm.repository.util.UberUtil;
import com.quanotro.sql.builder.Db2QueryBuilderAdapter;
import com.quanotro.sql.builder.DefaultQueryBuilderAdapter;
import com.quanotro.sql.builder.OracleQueryBuilderAdapter;
import com.quanotro.sql.builder.QueryBuilderAdapter;
import com.quanotro.sql.builder.SqlServerQueryBuilderAdapter;

import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.naming.InitialContext;
import javax.naming.NamingException;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * The AbstractConnectionData class provides the implementation for most of the
 * methods for the ConnectionData interface.
 * 
 * A database transaction or 'singleTransaction' refers to the scope of the connection object.
 * <code>startSingleTransaction()</code> creates a new connection by calling
 * <code>getDatabaseConnection()</code>. If the connection is closed before <code>endSingleTransaction()</code>
 * is called, the count would be incorrect at a later time.  <code>endSingleTransaction()</code> commits the
 * transaction, but does not set autocommit to false.
 */
public abstract class AbstractConnectionData extends ConnectionData implements ConnectionDataProperties, ConnectionDataDetails {
    private static final Logger LOG = Logger.getLogger(AbstractConnectionData.class);

    private static final long serialVersionUID = 2801009929573952877L;

    /**
     * Delimeter used to parse databaseId string. Certain databaseId components may potentially
     * contain this character which is handled by ORSID_ESC.
     *
     * e.g. a hyphen in the host name.
     *
     * Example databaseId:
     *
     *      host(A)-server(B)-database(C)
     *
     * Escaped components:
     *      ((A.replace(ORSID_DELIM, ORSID_ESC + ORSID_DELIM))+ORSID_DELIM+(B...)...
     */
    public static final String ORSID_DELIM = "-";

    /**
     * Escape prefix placed before a delimiter that is part of a databaseId component.
     */
    public static final String ORSID_ESC = "~";

    /**
     * User attached through setConnectedUser; the copy constructor duplicates it rather than
     * sharing it.
     */
    protected ReposUser connectedUser = null;
    /**
     * Starts as the immutable empty list, so callers must replace it through setUserRoles rather
     * than add to it.
     */
    private List<String> userRoles = Collections.emptyList();

    public String getDatabaseHost() {
        return databaseHost;
    }

    public String getDatabaseServer() {
        return databaseServer;
    }

    protected String databaseHost = null;
    protected String databaseServer = null;
    protected String databaseName = null;
    private DatabaseType databaseType;
    private boolean connectedToMaster = false;
    protected String driverClassName = null;
    protected String databaseUserName = null;
    /**
     * Null when no password was given or the given one was blank; see setDatabasePassword.
     */
    private KeyBasedEncryptedString databasePassword;
    private boolean hasWriteLock = false;
    protected String connectionUrl = null;
    private boolean autoCommit = false;
    protected Properties connectionProperties = null;
    /**
     * Built by the constructors or by getConnectedDatabaseInfo when still null, and replaced by
     * setDatabaseId.
     */
    private String databaseId = null;
    /**
     * Set only if the connection is used for a single connection transaction, otherwise it will be null
     * This is a proxy instance.
     */
    protected transient Connection singleTransactionConnection = null;
    /**
     * For nested use of transactions
     */
    protected transient int singleTransactionCounter = 0;
    /**
     * Tmp, for use of storing information for API flexibility.
     */
    private transient Map<String, Object> properties = null;

    /**
     * Cached repository record; getConnectedDatabaseInfo reuses it only while its id matches
     * databaseId, or while connected to the master.
     */
    private ReposDatabase database;
    /**
     * Tells whether to use database transactions for this connection data.
     */
    protected boolean useDBTx = true;
    /**
     * Transient lazy cache, rebuilt by getQueryBuilderAdapter after deserialization.
     */
    private transient QueryBuilderAdapter queryBuilderAdapter;
    private boolean sidConnectionType = true;
    private DatabaseAdapter databaseAdapter;

    protected String ddmConnectionUrl;

    /**
     * Boxed so that null means never set; isFromHubConsole treats null as false.
     */
    private Boolean fromHubConsole;

    /**
     * Creates an empty AbstractConnectionData object.
     */
    protected AbstractConnectionData() {
        // Only this constructor starts with an empty Properties; the others take the caller's
        // instance, which may be null.
        this.connectionProperties = new Properties();
    }

    /**
     * Creates an abstract connection data object with the arguments set
     * as the parameters.
     */
    /*package*/ AbstractConnectionData(DatabaseType databaseType, String databaseHost, String databaseServer,
            String databaseName, String port, String databaseUserName, String databasePassword,
            Properties connectionProperties, String ddmConnUrl) {
        // The JDBC driver and URL come from the database type, and the id is always built as a
        // SID-type id, whatever the port or host form.
        this.databaseHost = databaseHost;
        this.databaseServer = databaseServer;
        this.databaseName = databaseName;
        this.databaseType = databaseType;
        this.driverClassName = databaseType.getJdbcDriverClassName();
        this.connectionUrl = databaseType.getJdbcConnectionUrl(databaseHost, databaseServer, databaseName, port);
        this.databaseUserName = databaseUserName;
        setDatabasePassword(databasePassword);
        this.connectionProperties = connectionProperties;
        this.ddmConnectionUrl = ddmConnUrl;

        this.databaseId = createDatabaseId(databaseType, this.databaseHost, this.databaseServer, this.databaseName, true);
    }

    /*package*/AbstractConnectionData(DatabaseType databaseType, String databaseHost, String databaseServer,
            String databaseName, String port, String databaseUserName, String databasePassword,
            Properties connectionProperties, String ddmConnUrl, boolean isEncryptedPassword) {
        this.databaseHost = databaseHost;
        this.databaseServer = databaseServer;
        this.databaseName = databaseName;
        this.databaseType = databaseType;
        this.driverClassName = databaseType.getJdbcDriverClassName();
        this.connectionUrl = databaseType.getJdbcConnectionUrl(databaseHost, databaseServer, databaseName, port);
        this.databaseUserName = databaseUserName;
        // The flag only picks which password setter runs; a blank password ends up null in both
        // branches.
        if (!isEncryptedPassword) {
            setDatabasePassword(databasePassword);
        } else {
            setEncryptedDatabasePassword(databasePassword);
        }
        this.connectionProperties = connectionProperties;
        this.ddmConnectionUrl = ddmConnUrl;

        this.databaseId = createDatabaseId(databaseType, this.databaseHost, this.databaseServer, this.databaseName, true);
    }

    /*package*/ AbstractConnectionData(AbstractConnectionData connectionData) {
        // Copies the connection settings but not the transaction state, property map, write lock,
        // auto-commit flag or cached adapters, which start from their defaults. Properties are
        // duplicated, while the password object and the ReposDatabase are shared with the source.
        this.databaseHost = connectionData.databaseHost;
        this.databaseServer = connectionData.databaseServer;
        this.databaseName = connectionData.databaseName;
        this.databaseType = connectionData.databaseType;
        this.driverClassName = connectionData.driverClassName;
        this.sidConnectionType = connectionData.sidConnectionType;
        this.connectionUrl = connectionData.connectionUrl;
        this.connectionProperties = CollectionUtil.duplicateProperties(connectionData.connectionProperties);
        this.databaseUserName = connectionData.databaseUserName;
        this.databasePassword = connectionData.databasePassword;
        this.database = connectionData.database;
        this.databaseId = connectionData.databaseId;
        this.useDBTx = connectionData.useDBTx;
        this.ddmConnectionUrl = connectionData.ddmConnectionUrl;
        if (connectionData.connectedUser != null) {
            this.connectedUser = (ReposUser)connectionData.connectedUser.duplicate();
        }
    }

    /**
     * Construct a Connection-Data from the database components and connection settings
     */
    /*package*/ AbstractConnectionData(String databaseHost, String databaseServer, String databaseName,
            DatabaseType databaseType, String driverClassName, String connectionUrl,
            boolean sidConnectionType, String databaseUserName, String databasePassword,
            Properties connectionProperties, String ddmConnUrl) {
        // Unlike the earlier constructors, the driver class and URL are taken as given, and the id
        // honours the sidConnectionType argument.
        this.databaseHost = databaseHost;
        this.databaseServer = databaseServer;
        this.databaseName = databaseName;
        this.databaseType = databaseType;
        this.driverClassName = driverClassName;
        this.sidConnectionType = sidConnectionType;
        this.connectionUrl = connectionUrl;
        this.databaseUserName = databaseUserName;
        setDatabasePassword(databasePassword);
        this.connectionProperties = connectionProperties;
        this.ddmConnectionUrl = ddmConnUrl;

        this.databaseId = createDatabaseId(databaseType, this.databaseHost, this.databaseServer, this.databaseName, sidConnectionType);
    }

    /*package*/ AbstractConnectionData(String databaseHost, String databaseServer, String databaseName,
            DatabaseType databaseType, String driverClassName, String connectionUrl,
            boolean sidConnectionType, String databaseUserName, String databasePassword,
            Properties connectionProperties, String ddmConnUrl, boolean isEncrypted) {
        this.databaseHost = databaseHost;
        this.databaseServer = databaseServer;
        this.databaseName = databaseName;
        this.databaseType = databaseType;
        this.driverClassName = driverClassName;
        this.sidConnectionType = sidConnectionType;
        this.connectionUrl = connectionUrl;
        this.databaseUserName = databaseUserName;
        if (isEncrypted) {
            setEncryptedDatabasePassword(databasePassword);
        } else {
            setDatabasePassword(databasePassword);
        }
        this.connectionProperties = connectionProperties;
        this.ddmConnectionUrl = ddmConnUrl;

        this.databaseId = createDatabaseId(databaseType, this.databaseHost, this.databaseServer, this.databaseName, sidConnectionType);
    }

    /**
     * Utility method to create a /unique/ string identifying given Database. The identifer
     * is built from host name, some database (server) name and schema name together with the
     * database type.
     */
    public static String createDatabaseId(DatabaseType dbtype, String hostName, String serverName, String schemaName, boolean sidConnectionType) {
        // Only an Oracle connection that is not of SID type passes the server name as the TNS
        // part; every other case passes null, and ReposDatabase builds the id from the parts.
        String tns = null;
        if (DatabaseType.ORACLE.equals(dbtype) && !sidConnectionType) {
            tns = serverName;
        }
        return ReposDatabase.createDatabaseId(dbtype, hostName, tns, serverName, schemaName);
    }

    /**
     * Utility method to return orsid (obscured string id) component to a human form.
     *
     *  Every escaped delimiter ~- is turned back into -.
     */
    public static String unescape(String name) {
        // Example: "my~-host" becomes "my-host"; a lone "~" or "-" is left as it is.
        name = name.replace(ORSID_ESC + ORSID_DELIM, ORSID_DELIM);
        return name;
    }

    /**
     * Locate next delimieter without
     * the escape prefix.
     *
     * Looks for 'delim' on scanning forward.
     */
    private static int delimIndex(String text, int fromIndex) {
        // Finds the first delimiter and the first escape at or after fromIndex; if the escape sits
        // right before that delimiter, it skips ahead to the next delimiter. Example "a~-b-c": d1
        // is 2 and esc is 1, so the loop moves d1 to 4, finds no further "~" and returns 4.
        // Returns -1 if the escaped delimiter is the last one.
        int d1 = text.indexOf(ORSID_DELIM, fromIndex);
        int esc = text.indexOf(ORSID_ESC, fromIndex);
        if (esc != -1 && (esc + 1) == d1) {
            int d = d1;
            int e = esc;
            while (e != -1 && (e + 1) == d) {
                int v = text.indexOf(ORSID_DELIM, d + 1);
                if (v == -1)
                    return -1;
                d1 = v;
                esc = text.indexOf(ORSID_ESC, e + 1);
                d = d1;
                e = esc;
            }
        }

        return d1;
    }

    /**
     * Parses DatabaseId string to get database connect data.
     *
     * @param databaseId
     * @param parseId Parse databaseId and set sub-components. Otherwise the components are left unchanged.
     */
    protected void setDatabaseId(String databaseId, boolean parseId) {
        // Clearing the cached record makes the next getConnectedDatabaseInfo call load it again
        // for the new id.
        database = null;
        this.databaseId = databaseId;
        if (parseId) {
            if (databaseId == null) {
                databaseHost = null;
                databaseServer = null;
                databaseName = null;
            } else {
                // When no delimiter exists, d1 is -1 and the second search starts again at 0, so
                // d2 is -1 as well.
                int d1 = delimIndex(databaseId, 0);
                int d2 = delimIndex(databaseId, d1 + 1);

                if (d1 != -1 && d2 != -1) {
                    // Example "db1~-a-ORCL-SCHEMA": host "db1-a", server "ORCL", name "SCHEMA".
                    // The name part is never unescaped.
                    databaseHost = unescape(databaseId.substring(0, d1));
                    databaseServer = unescape(databaseId.substring(d1 + 1, d2));
                    databaseName = databaseId.substring(d2 + 1);
                    sidConnectionType = true;
                } else if (d1 != -1 && d2 == -1) { //if there is only one delimter, consider it as
                    //HOST-SID type connect
                    databaseHost = unescape(databaseId.substring(0, d1));
                    databaseServer = "";
                    databaseName = databaseId.substring(d1 + 1);
                    // A single delimiter means HOST-SID form, so the server is empty and the
                    // connection is marked as not SID type.
                    sidConnectionType = false;
                } else { // no delimiters, so consider the ID itself as SID
                    databaseHost = "";
                    databaseServer = "";
                    // With no delimiter, sidConnectionType keeps its earlier value.
                    databaseName = this.databaseId;
                }
            }
        }
    }

    /**
     * Check whether connection type is sid type from the passed database id string.
     *
     * @param databaseId - database id to inspect, must not be null
     *
     * @return  return true if it is a sid type connection(default also true when databaseId has no delimiter), false if it is a host:port connection.
     */
    public static boolean determineIsSidConnectionTypeFromDatabseId(String databaseId) {

        // Uses the same delimiter rules as setDatabaseId: two delimiters give true, one gives
        // false and none gives true.
        int d1 = delimIndex(databaseId, 0);
        int d2 = delimIndex(databaseId, d1 + 1);

        if (d1 != -1 && d2 != -1) {
            return true;
        } else if (d1 != -1 && d2 == -1) { //there is only one delimiter, consider it as
            //HOST<DELIM>SID type connect
            return false;
        } else { // no delimiter, consider the ID itself as SID
            return true;
        }
    }

    protected void setDatabase(ReposDatabase database) {
        // Copying right away overwrites the URL, host, server, schema, type and user name with the
        // record's values.
        this.database = database;
        copyDatabaseParameters();
    }

    protected void setConnectedToMaster(boolean connectedToMaster) {
        this.connectedToMaster = connectedToMaster;
    }

    protected void setDatabaseName(String databaseName) {
        this.databaseName = databaseName;
    }

    /**
     * Method to close given InitialContext without an exception.
     * If close call throws exception, it is recorded to log if
     * debug is enabled. If the context parameter is null, this
     * method silently does nothing.
     *
     * @param context JNDI InitialContext to close
     */
    public static void closeQuietly(InitialContext context) {
        if (context != null) {
            try {
                context.close();
            } catch (NamingException e) {
                if (LOG.isDebugEnabled())
                    LOG.debug("Problem closing InitialContext: " + context, e);
            }
        }
    }

    /**
     * Method to close given database connection without an exception.
     * If close call throws exception, it is recorded to log if
     * debug is enabled. If the connection parameter is null, this
     * method silently does nothing.
     *
     * @param connection Connection to close
     */
    @Deprecated
    public static void closeQuietly(Connection connection) {
        if (connection != null) {
            try {
                // Close time is measured only so it can be logged at debug level when the close
                // took more than 1 ms.
                long startTime = System.currentTimeMillis();
                connection.close();
                if (LOG.isDebugEnabled()) {
                    long time = System.currentTimeMillis() - startTime;
                    if (time > 1)
                        LOG.debug("Close connection, time=" + time);
                }
            } catch (SQLException e) {
                if (LOG.isDebugEnabled())
                    LOG.debug("Problem closing Connection: " + connection, e);
            }
        }
    }

    @Override
    public void setConnectedUser(ReposUser connectedUser) {
        this.connectedUser = connectedUser;
    }

    @Override
    public boolean getHasWriteLock() {
        return hasWriteLock;
    }

    @Override
    public void setHasWriteLock(boolean hasWriteLock) {
        this.hasWriteLock = hasWriteLock;
    }

    @Override
    public String getDatabaseUserName() {
        return databaseUserName;
    }

    private void setDatabasePassword(String password) {
        // Blank input (null, empty or whitespace) leaves no password; otherwise it is wrapped with
        // flag false, while setEncryptedDatabasePassword passes true for a value that is already
        // encrypted.
        this.databasePassword = StringUtils.isBlank(password) ? null :
            new KeyBasedEncryptedString(password, false);
    }

    private void setEncryptedDatabasePassword(String password) {
        this.databasePassword = StringUtils.isBlank(password) ? null :
            new KeyBasedEncryptedString(password, true);
    }

    @Override
    public String getDatabasePassword() {
        // Both password getters return null when no password object is held.
        return databasePassword == null ? null : databasePassword.getValue();
    }

    @Override
    public String getEncryptedDatabasePassword() {
        return databasePassword == null ? null : databasePassword.getEncryptedValue();
    }

    @Override
    public String getConnectingUserName() throws ReposException {
        // A null user name triggers a repository lookup, which throws when no database matches the
        // id.
        if (databaseUserName == null) {
            // 'Deferred loading' (lazy resolving) - auto connect if nothing defined
            return getConnectedDatabaseInfo().getConnectingUserName();
        }
        return databaseUserName;
    }

    @Override
    public String getConnectingPassword() throws ReposException {
        // A non-blank encrypted form is returned as is. Otherwise the plain password, or the
        // repository's when none is held, is passed through blowfishEncrypt, so callers always get
        // the encrypted form.
        String password = getEncryptedDatabasePassword();
        if(StringUtils.isNotBlank(password)) {
            return password;
        }
        password = getDatabasePassword();
        if (password == null) {
            // 'Deferred loading' (lazy resolving) - auto connect if nothing defined
            password = getConnectedDatabaseInfo().getConnectingPassword();
        }
        return StringUtil.blowfishEncrypt(password);
    }

    @Override
    public ReposDatabase getConnectedDatabaseInfo() throws ReposException {
        // Reuses the cached record only when both it and the id exist and either the connection
        // targets the master or the ids match; otherwise it rebuilds the id if needed and queries
        // by id.
        if (database != null && databaseId != null && (connectedToMaster || databaseId.equals(database.getDatabaseId()))) {
            return database;
        }
        if (databaseId == null) {
            databaseId = AbstractConnectionData.createDatabaseId(getDatabaseType(),
                    databaseHost, databaseServer, databaseName, sidConnectionType);
        }
        // useDBTx is handed to the lookup; a missing record ends in a SipRuntimeException with
        // code SIP-10152 rather than a null return.
        database = ReposDatabase.getDatabaseById(databaseId, useDBTx);
        if (database == null) {
            throw new SipRuntimeException("SIP-10152", databaseId, null, null);
        }
        copyDatabaseParameters();
        return database;
    }

    private void copyDatabaseParameters() {
        // Repository values win for every field except the password, which is taken from the
        // record only when none was set.
        this.connectionUrl = database.getConnectUrl();
        this.connectionProperties = database.getConnectionProperties();
        connectedToMaster = database.isMasterDatabase();
        databaseHost = database.getHostname();
        databaseName = database.getSchemaName();
        if (databasePassword == null) {
            setDatabasePassword(database.getConnectingPassword());
        }
        databaseServer = database.getDatabaseServerName();
        databaseType = database.getDatabaseType();
        databaseUserName = database.getConnectingUserName();

        ddmConnectionUrl = database.getDdmConnectUrl();
    }

    @Override
    public void startSingleTransaction() throws DataAccessException {
        // inTransaction comes from the parent type; when it is true, or database transactions are
        // off, no connection or counter is touched.
        if (!useDBTx || inTransaction()) {
            LOG.debug("database transaction is not used.");
            return;
        }
        // A nested start reuses the open connection and only raises the counter.
        if (singleTransactionConnection != null) {
            LOG.debug("Incrementing count on single transaction");
            singleTransactionCounter++;
            return;
        }

        LOG.debug("Starting new single transaction");
        try {
            // The raw connection is wrapped in a proxy whose handler tracks the rollback flag and
            // performs the final commit; auto-commit is turned off so that work is held until that
            // commit.
            singleTransactionConnection = new SingleTransactionConnectionHandler(getDatabaseConnection()).newProxyInstance();
            singleTransactionConnection.setAutoCommit(false);
            singleTransactionCounter++;
        }
        catch (SQLException e) {
            throw new DataAccessException(e, "Couldn't start single transaction due to JDBC error", LOG);
        }
    }

    protected SingleTransactionConnectionHandler getHandler(Connection connection) {
        // Works only on connections created through
        // SingleTransactionConnectionHandler.newProxyInstance; any other connection fails the
        // cast.
        return (SingleTransactionConnectionHandler) Proxy.getInvocationHandler(connection);
    }

    @Override
    public boolean isSingleTransactionSetToRollback() throws DataAccessException {
        if (!useDBTx) {
            // With database transactions off, this always reports true.
            return true;
        }
        if (singleTransactionConnection == null) {
            throw new DataAccessException("There is no single transaction to rollback.", LOG);
        }
        return getHandler(singleTransactionConnection).isSetToRollback();
    }

    @Override
    public void rollbackSingleTransaction() throws DataAccessException {
        if (!useDBTx || inTransaction()) {
            return;
        }
        try {
            if (singleTransactionConnection == null) {
                throw new DataAccessException("There is no single transaction to rollback.", LOG);
            }
            // Rolls back and then closes the proxied connection in the finally block, whether or
            // not the rollback succeeded.
            singleTransactionConnection.rollback();
        }
        catch (SQLException e) {
            throw new DataAccessException(e, "Couldn't rollback single transaction", LOG);
        }
        finally {
            DBUtil.closeQuietly(singleTransactionConnection);
        }
    }

    @Override
    public boolean isInSingleTransaction() {
    	return !useDBTx || (singleTransactionConnection != null);
    }

    @Override
    public void endSingleTransaction() throws DataAccessException {
        if (!useDBTx || inTransaction()) {
            return;
        }
        if (singleTransactionConnection == null) {
            throw new DataAccessException("There is no single transaction to end.", LOG);
        }
        LOG.debug("Ending single transaction");

        try {
            // Example: after two starts the counter is 2; the first end lowers it to 1 and keeps
            // the connection open, the second lowers it to 0 and commits.
            singleTransactionCounter--;
            if (singleTransactionCounter == 0) {
                LOG.debug("Single transaction ended");
                try {
                    getHandler(singleTransactionConnection).commitTransaction();
                } finally {
                    // Closing and clearing in finally means a failed commit still releases the
                    // connection, and the next start opens a fresh one.
                    DBUtil.closeQuietly(singleTransactionConnection);
                    singleTransactionConnection = null;
                }
            }
        }
        catch (SQLException e) {
            throw new DataAccessException(e, "Was unable to end single transaction due to JDBC error", LOG);
        }
    }

    @Override
    public void endJoinedSingleTransactions(ConnectionData connectionData) throws DataAccessException {
        try {
            // Throws ClassCastException if the other data object is not an AbstractConnectionData.
            AbstractConnectionData connectionDataImpl = (AbstractConnectionData)connectionData;
            if (this.singleTransactionConnection == null || connectionDataImpl.singleTransactionConnection == null) {
                throw new DataAccessException("There is no joined single transactions to end.", LOG);
            }
            SingleTransactionConnectionHandler handler = getHandler(this.singleTransactionConnection);
            SingleTransactionConnectionHandler otherHandler = getHandler(connectionDataImpl.singleTransactionConnection);
            // If either side is marked for rollback, both connections roll back before the
            // counters are lowered, so the two commit or roll back together.
            if (handler.isSetToRollback() || otherHandler.isSetToRollback()) {
                this.singleTransactionConnection.rollback();
                connectionDataImpl.singleTransactionConnection.rollback();
            }

            // Each end still follows the counter rules, so a side that is nested commits and
            // closes only when its own count reaches zero.
            this.endSingleTransaction();
            connectionDataImpl.endSingleTransaction();
        }
        catch (SQLException e) {
            throw new DataAccessException(e, "Was unable to end joined single transactions due to JDBC error", LOG);
        }
    }

    @Override
    public void setProperty(String propertyName, Object propertyValue) {
        if (properties == null) properties = new HashMap<String, Object>();
        properties.put(propertyName, propertyValue);
    }

    @SuppressWarnings("deprecation")
	@Override
    public Object getProperty(String propertyName) {
        if (properties == null) return null;
        return properties.get(propertyName);
    }

    @SuppressWarnings("deprecation")
	@Override
    public void removeProperty(String propertyName) {
        if (properties != null) properties.remove(propertyName);
    }

    @Override
    public ReposUser getConnectedUser() {
        return connectedUser;
    }

    @Override
    public boolean getAutoCommit() {
        return autoCommit;
    }

    @Override
    public void setAutoCommit(boolean autoCommit) {
        this.autoCommit = autoCommit;
    }

    @Override
    public String getDatabaseName() {
        return databaseName;
    }

    @Override
    public String getDatabaseServerName() {
        return databaseServer == null ? "" : databaseServer;
    }

    @Override
    public DatabaseType getDatabaseType() {
        return databaseType;
    }

    @Override
    public String getDriverClassName() {
        return driverClassName;
    }

    @Override
    public boolean isSidConnectionType() {
        return sidConnectionType;
    }

    @Override
    public void setSidConnectionType(boolean sidConnectionType) {
        this.sidConnectionType = sidConnectionType;
    }

    @Override
    public String getConnectionUrl() {
    	String retVal;
    	// if the CLEANSE_MARKER property is set
    	// we use the "ordinary" connection according to the connectionUrl
    	boolean isCleanseAware = false;
    	// Reads the CLEANSE_MARKER application property on each call, so a change takes effect
    	// without rebuilding this object.
    	isCleanseAware = AppProperties.getInstance().getBooleanProperty("CLEANSE_MARKER");
    	if (isCleanseAware) {
    		retVal = this.connectionUrl;
    		
    	} 
    	// -> otherwise, if we have a ddm connection url, this is preferred over a normal jdbc url:
    	else if (!StringUtil.isEmpty(ddmConnectionUrl)) {
            retVal = ddmConnectionUrl;
        } 
    	// -> otherwise we use the standard jdbc url.
    	else {
            retVal = this.connectionUrl;
        }
        return retVal;
    }

    @Override
    public String getConnectionPort() {
    	// The port is read from the plain JDBC URL, never from the DDM URL.
    	return getDatabaseType().getPortFromConnectionUrl(connectionUrl);
    }

    @Override
    public Properties getConnectionProperties() {
        return connectionProperties;
    }

    @Override
    public boolean connectedToMasterDatabase() {
        return connectedToMaster;
    }

    @Override
    public SelectStatementBuilder createSelectStatementBuilder() {
        return getSqlBuilderFactory().createSelectStatementBuilder();
    }

    @Override
    public String getDatabaseId() {
        return databaseId;
    }

    /**
     * This method will obscure the password.
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        StringBuilder password = null;
        // Masks the password with one '*' per character of its encrypted value; no password gives
        // an empty string, and a null encrypted value gives "null".
        if (databasePassword == null) {
            password = new StringBuilder();
        }
        else if (databasePassword.getEncryptedValue() != null) {
            password = new StringBuilder(databasePassword.getEncryptedValue());
            for (int i = 0; i < password.length(); i++) {
                password.setCharAt(i, '*');
            }
        }
        return new StringBuilder()
            .append('{')
            .append(super.toString())
            .append(' ')
            .append(connectedToMaster)
            .append(' ')
            .append(connectionUrl)
            .append(' ')
            .append(databaseHost)
            .append(' ')
            .append(databaseId)
            .append(' ')
            .append(databaseName)
            .append(' ')
            .append((password == null) ? "null" : password.toString())
            .append(' ')
            .append(databaseServer)
            .append(' ')
            .append(databaseUserName)
            .append(' ')
            .append(databaseType)
            .append(' ')
            .append(driverClassName)
            .append(" sTxCnt=")
            .append(singleTransactionCounter)
            .append(' ')
            .append(connectedUser)
            .append(' ')
            .append(ddmConnectionUrl)
            .append('}')
            .toString();
    }

    @Override
    public boolean isUseDBTx() {
        return useDBTx;
    }

    @Override
    public void setUseDBTx(boolean useDBTx) {
        this.useDBTx = useDBTx;
    }

    /**
     * Returns this connection data query builder adapter
     *
     * @return query builder adapter based on database type
     */
    public QueryBuilderAdapter getQueryBuilderAdapter() {
        if (queryBuilderAdapter == null) {
            // Example: for a DB2 type the DB2 adapter is chosen; types that match none of the
            // three get the default adapter. The choice is made once and cached.
            if (databaseType.isSameDatabase(DatabaseType.ORACLE)) {
                queryBuilderAdapter = new OracleQueryBuilderAdapter();
            }
            else if (databaseType.isSameDatabase(DatabaseType.DB2)) {
                queryBuilderAdapter = new Db2QueryBuilderAdapter();
            }
            else if (databaseType.isSameDatabase(DatabaseType.SQLSERVER)) {
                queryBuilderAdapter = new SqlServerQueryBuilderAdapter();
            }
            else {
                queryBuilderAdapter = new DefaultQueryBuilderAdapter();
            }

        }
        return queryBuilderAdapter;
    }

    /**
     * @param connectionTypeValue
     * @return connectionType
     */
    public static boolean connectionTypeValueToBoolean(String connectionTypeValue) {
        // True when UberUtil.safeEqual finds the value equal to "SID".
        return UberUtil.safeEqual(connectionTypeValue, "SID");
    }

    @Override
    public DatabaseAdapter getDatabaseAdapter() {
        // Built on first use from the current database type and cached; a later setDatabaseType
        // does not replace it.
        if (databaseAdapter == null) {
            databaseAdapter = DataLayerUtil.getDatabaseAdapter(getDatabaseType());
        }
        return databaseAdapter;
    }

    protected void setDatabaseType(DatabaseType databaseType) {
        this.databaseType = databaseType;
    }

    @Override
    public String getDdmConnectionUrl() {
        return ddmConnectionUrl;
    }

    @Override
	public void setUserRoles(List<String> userRoleNames) {
        this.userRoles = userRoleNames;
    }

    @Override
	public List<String> getUserRoles() {
        return userRoles;
    }

    @Override
	public boolean isDDMEnabled() {
        // Reports DDM as enabled whenever the two URLs differ according to UberUtil.safeEqual, so
        // it also depends on whether a DDM URL was given at all.
        return !UberUtil.safeEqual(this.connectionUrl, this.ddmConnectionUrl);
    }

    @Override
	public boolean isFromHubConsole() {
        // Null, meaning never set, counts as false.
        return fromHubConsole != null && fromHubConsole;
    }

    @Override
	public void setFromHubConsole(boolean fromHubConsole) {
        this.fromHubConsole = fromHubConsole;
    }
}
