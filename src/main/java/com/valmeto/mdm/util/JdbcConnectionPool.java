/*
 * Keeps a lock-guarded stack of idle JDBC connections opened from one set of connection data, and
 * hands each borrower a fresh PooledJdbcConnection wrapper around either a reused or a newly
 * opened connection. Every Connection call on the wrapper is checked and then forwarded to the
 * wrapped connection. Closing the wrapper rolls back open work and restores the auto-commit and
 * read-only settings it changed, then either pushes the connection back through releaseConnection
 * or drops it through discardConnection. The pool has no upper limit and opens a new connection
 * whenever the stack is empty. After close(), idle connections are closed at once, getConnection
 * throws, and wrappers still in use close their connections instead of returning them.
 */
package com.valmeto.mdm.util;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.ConnectionDataDetails;
import com.torsanor.cmx.server.datalayer.JdbcConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;

import java.sql.Array;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.NClob;
import java.sql.PreparedStatement;
import java.sql.SQLClientInfoException;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Savepoint;
import java.sql.Statement;
import java.sql.Struct;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Executor;

import org.apache.log4j.Logger;

/**
 * Pure Jdbc connection pool with no external dependencies
 */
public class JdbcConnectionPool {
    private static final Logger LOG = Logger.getLogger(JdbcConnectionPool.class);

    /**
     * Built once in the constructor; every new physical connection the pool opens comes from this
     * object.
     */
    private final JdbcConnectionData jdbcConnectionData;
    // free connetions
    private final Deque<Connection> freeConnections = new ArrayDeque<>();    // Need concurrent?
    /**
     * Once set by close() it is never cleared, so a closed pool stays closed: getConnection throws
     * and released connections are closed instead of stacked.
     */
    private boolean isClosed;
    /**
     * Counts physical connections opened by this pool and not yet closed by it: raised only after
     * a successful open in getConnection, lowered in close(), releaseConnection and
     * discardConnection. It feeds only the debug messages. For example, two borrowed connections
     * with one already returned give a count of 2.
     */
    private int connCount;
    /**
     * Guards freeConnections, isClosed and connCount; the deque itself is not thread-safe, so
     * every access to it must happen while holding this lock.
     */
    private final Object lock = new Object();

    /**
     * The argument must also be a ConnectionDataDetails, because the user name and password are
     * read through that cast; otherwise a ClassCastException is thrown. The host is derived from
     * the connection URL by the database type rather than taken directly.
     */
    public JdbcConnectionPool(ConnectionData connData) {    // better to use javax.sql.DataSource?
        jdbcConnectionData = (JdbcConnectionData) JdbcConnectionData.createConnection(
                connData.getDatabaseType(),
                connData.getDatabaseType().getHostFromConnectionUrl(connData.getConnectionUrl()),
                connData.getDatabaseServerName(),
                connData.getDatabaseName(),
                connData.getConnectionPort(),
                connData.getConnectionUrl(),
                connData.isSidConnectionType(),
                connData.getConnectionProperties(),
                ((ConnectionDataDetails) connData).getDatabaseUserName(),
                ((ConnectionDataDetails) connData).getDatabasePassword(),
                connData.getDdmConnectionUrl());

        if (LOG.isDebugEnabled()) {
            LOG.debug("Jdbc Connection Pool initialized with connection data: " + jdbcConnectionData);
        }
    }

    /**
     * Reuse is last-in, first-out: releaseConnection pushes to the head and poll takes from the
     * head, so after returning A and then B the next caller gets B. A new wrapper is built even
     * for a reused connection, so a borrower never shares a wrapper, or its saved settings, with
     * an earlier one. The new connection is opened while holding the lock, so other callers wait
     * for it. If opening fails, the DataAccessException propagates and connCount is left
     * unchanged.
     */
    public Connection getConnection() throws DataAccessException {
        synchronized (lock) {
            // A closed pool is reported with an unchecked RuntimeException, not with the declared
            // DataAccessException.
            if (isClosed) {
                throw new RuntimeException("Jdbc Connection Pool Error: Attempt to retrieve connection from closed pool");
            }
            PooledJdbcConnection pooledConn = null;
            Connection jdbcConn = freeConnections.poll();
            if (jdbcConn == null) {
                // No connectios are available - create a new one
                pooledConn = new PooledJdbcConnection(jdbcConnectionData.getDatabaseConnection());
                // Incremented only after the open succeeded, so a failed open is never counted.
                connCount++;
                if (LOG.isDebugEnabled()) {
                    LOG.debug("The new connection is added to the pool. Total pooled connection number is " + connCount);
                }
            } else {
                // Got free connection
                pooledConn = new PooledJdbcConnection(jdbcConn);
            }
            // Callers must close this wrapper, not the underlying connection, so that the
            // connection returns to the stack.
            return pooledConn;
        }
    }

    /**
     * Destroys this pool, new ones can't be retrieved, pooled ones can still be used,
     * closes all available connections
     */
    public void close() {
        // Wrappers still in use are not touched here; each closes its own connection later through
        // releaseConnection, which sees isClosed.
        synchronized (lock) {
            isClosed = true;
            while (!freeConnections.isEmpty()) {
                try {
                    // pop removes the connection before closing it, so a connection whose close
                    // throws is dropped from the stack anyway, but it stays in connCount because
                    // the decrement is skipped.
                    freeConnections.pop().close();
                    connCount--;
                } catch (SQLException e) {
                    LOG.warn("Jdbc Connection Pool Error: connection closing problem", e);
                }
            }
            if (LOG.isDebugEnabled()) {
                LOG.debug("Jdbc Connection pool is closed. The number of connections still active is " + connCount);
            }
        }
    }

    /**
     * Reached only from PooledJdbcConnection.close after the connection passed the rollback,
     * settings restore and validity check. Exceptions from isClosed or close propagate to that
     * caller.
     */
    private void releaseConnection(Connection conn) throws SQLException {
        synchronized (lock) {
            // A wrapper closed after the pool was closed lands here. Its connection is closed
            // instead of stacked, because nothing would ever take it from the stack again.
            if (isClosed) {
                // Connectio pool is closed, close the connection
                if (!conn.isClosed()) {
                    conn.close();
                    connCount--;
                    if (LOG.isDebugEnabled()) {
                        LOG.debug("The remaining active connection is closed. The number of connections still active is " + connCount);
                    }
                }
            } else {
                // Return connection to the pool
                freeConnections.push(conn);
            }
        }
    }

    /**
     * Closes a connection that cannot be reused and drops it from the count.
     */
    private void discardConnection(Connection conn) {
        // Only the counter update needs the lock. The close runs outside it so a slow or hanging
        // close does not block getConnection or other releases, and a close failure is logged
        // rather than thrown.
        synchronized (lock) {
            connCount--;
        }
        try {
            conn.close();
        } catch (SQLException e) {
            LOG.warn("Jdbc Connection Pool Error: connection closing problem", e);
        }
    }


    /**
     * <p>
     * The implementation of this class will make sure that once pool is released, no invocations can be perforrmed.
     * <br/>
     * It is responsible for allocated resource management. Prior invoking any of the Connection api methods a connection's ("this") {@link PooledJdbcConnection#validate} method must be invoked.
     * </p>
     * To enforce this rule, the following steps must be taken:
     * <ul>
     * <li>
     * Any new methods in the Connection interface must be reviewed and validate method must be invoked when necessary
     * </li>
     * <li>Any new exceptions recenlty introduced must be added to the catch list and treated properly</li>
     * </ul>
     */
    public class PooledJdbcConnection implements Connection {
        /**
         * Set to null by close(); that null is what validate checks. The field is volatile so a
         * close on one thread is seen by calls made on another thread.
         */
        private volatile Connection connection;
        // Settings as they were before this holder first changed them, restored on close.
        private Boolean initialAutoCommit;
        /**
         * Null in either field means this holder never changed that setting, so close leaves it as
         * it is. A new wrapper starts with both null, even over a reused connection.
         */
        private Boolean initialReadOnly;

        /**
         * Instances are created only by getConnection, one per borrow, around a connection that
         * this holder now owns until it is closed.
         */
        protected PooledJdbcConnection(final Connection conn) {
            connection = conn;
        }

        /**
         * Every delegating method calls this first, so a call after close fails with an
         * SQLException instead of a NullPointerException on the cleared field.
         */
        private void validate() throws SQLException {
            validate(SQLException.class);
        }

        /**
         * The exception type is a parameter so that methods whose throws clause allows only a
         * narrower SQLException subtype, such as setClientInfo, can still throw a checked
         * exception. The exception is built by reflection through the type's constructor that
         * takes one String. If that constructor is missing or fails, the problem is logged and
         * wrapped in a RuntimeException instead.
         */
        private <T extends SQLException> void validate(Class<T> klass) throws T {
            if (connection == null) {
                T exception = null;
                try {
                    exception = klass.getConstructor(String.class).newInstance("The method is called on a closed connection");
                } catch (Exception e) {
                    LOG.error(e);
                    throw new RuntimeException(e);
                }
                throw exception;
            }
        }
        /**
         * A second close is a no-op; uncommitted work is rolled back and changed settings are
         * restored, and a connection that fails this or is no longer valid is closed, not returned.
         */
        @Override public void close() throws SQLException {
            if (connection != null) {
                Connection conn = connection;
                // The field is cleared before any cleanup, so a second close finds null and does
                // nothing, and calls made after this point fail validate even if the cleanup below
                // throws.
                connection = null;
                boolean reusable = false;
                try {
                    // The rollback must come before auto-commit is restored: in JDBC, switching
                    // auto-commit on during an open transaction commits it, so restoring first
                    // would keep the borrower's unfinished work.
                    if (!conn.getAutoCommit()) {
                        conn.rollback();
                    }
                    if (initialAutoCommit != null) {
                        conn.setAutoCommit(initialAutoCommit);
                    }
                    if (initialReadOnly != null) {
                        conn.setReadOnly(initialReadOnly);
                    }
                    // A timeout of 0 means no time limit in JDBC. A connection that reports itself
                    // invalid is discarded rather than stacked for the next borrower.
                    reusable = conn.isValid(0);
                } finally {
                    // If rollback, a restore or isValid throws, reusable is still false, so the
                    // connection is discarded and counted down before the exception reaches the
                    // caller.
                    if (reusable) {
                        releaseConnection(conn);
                    } else {
                        discardConnection(conn);
                    }
                }
            }
        }
        @Override
        public <T> T unwrap(Class<T> iface) throws SQLException {
            validate();
            return connection.unwrap(iface);
        }
        @Override
        public boolean isWrapperFor(Class<?> iface) throws SQLException {
            validate();
            return connection.isWrapperFor(iface);
        }
        @Override
        public Statement createStatement() throws SQLException {
            validate();
            return connection.createStatement();
        }
        @Override
        public PreparedStatement prepareStatement(String sql) throws SQLException {
            validate();
            return connection.prepareStatement(sql);
        }
        @Override
        public CallableStatement prepareCall(String sql) throws SQLException {
            validate();
            return connection.prepareCall(sql);
        }
        @Override
        public String nativeSQL(String sql) throws SQLException {
            validate();
            return connection.nativeSQL(sql);
        }
        @Override
        public void setAutoCommit(boolean autoCommit) throws SQLException {
            validate();
            // Only the first change is recorded, so after setAutoCommit(false) and then
            // setAutoCommit(true), close still restores the value the connection had when this
            // holder got it.
            if (initialAutoCommit == null) {
                initialAutoCommit = connection.getAutoCommit();
            }
            connection.setAutoCommit(autoCommit);;
        }
        @Override
        public boolean getAutoCommit() throws SQLException {
            validate();
            return connection.getAutoCommit();
        }
        @Override
        public void commit() throws SQLException {
            validate();
            connection.commit();;
        }
        @Override
        public void rollback() throws SQLException {
            validate();
            connection.rollback();;
        }
        @Override
        public boolean isClosed() throws SQLException {
            validate();
            return connection.isClosed();
        }
        @Override
        public DatabaseMetaData getMetaData() throws SQLException {
            validate();
            return connection.getMetaData();
        }
        @Override
        public void setReadOnly(boolean readOnly) throws SQLException {
            validate();
            // Records the read-only value only on the first change, for the same reason as in
            // setAutoCommit.
            if (initialReadOnly == null) {
                initialReadOnly = connection.isReadOnly();
            }
            connection.setReadOnly(readOnly);;
        }
        @Override
        public boolean isReadOnly() throws SQLException {
            validate();
            return connection.isReadOnly();
        }
        @Override
        public void setCatalog(String catalog) throws SQLException {
            validate();
            connection.setCatalog(catalog);;
        }
        @Override
        public String getCatalog() throws SQLException {
            validate();
            return connection.getCatalog();
        }
        @Override
        public void setTransactionIsolation(int level) throws SQLException {
            validate();
            connection.setTransactionIsolation(level);;
        }
        @Override
        public int getTransactionIsolation() throws SQLException {
            validate();
            return connection.getTransactionIsolation();
        }
        @Override
        public SQLWarning getWarnings() throws SQLException {
            validate();
            return connection.getWarnings();
        }
        @Override
        public void clearWarnings() throws SQLException {
            validate();
            connection.clearWarnings();;
        }
        @Override
        public Statement createStatement(int resultSetType, int resultSetConcurrency) throws SQLException {
            validate();
            return connection.createStatement(resultSetType, resultSetConcurrency);
        }
        @Override
        public PreparedStatement prepareStatement(String sql, int resultSetType, int resultSetConcurrency) throws SQLException {
            validate();
            return connection.prepareStatement(sql, resultSetType, resultSetConcurrency);
        }
        @Override
        public CallableStatement prepareCall(String sql, int resultSetType, int resultSetConcurrency) throws SQLException {
            validate();
            return connection.prepareCall(sql, resultSetType, resultSetConcurrency);
        }
        @Override
        public Map<String, Class<?>> getTypeMap() throws SQLException {
            validate();
            return connection.getTypeMap();
        }
        @Override
        public void setTypeMap(Map<String, Class<?>> map) throws SQLException {
            validate();
            connection.setTypeMap(map);;
        }
        @Override
        public void setHoldability(int holdability) throws SQLException {
            validate();
            connection.setHoldability(holdability);;
        }
        @Override
        public int getHoldability() throws SQLException {
            validate();
            return connection.getHoldability();
        }
        @Override
        public Savepoint setSavepoint() throws SQLException {
            validate();
            return connection.setSavepoint();
        }
        @Override
        public Savepoint setSavepoint(String name) throws SQLException {
            validate();
            return connection.setSavepoint(name);
        }
        @Override
        public void rollback(Savepoint savepoint) throws SQLException {
            validate();
            connection.rollback(savepoint);;
        }
        @Override
        public void releaseSavepoint(Savepoint savepoint) throws SQLException {
            validate();
            connection.releaseSavepoint(savepoint);;
        }
        @Override
        public Statement createStatement(int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException {
            validate();
            return connection.createStatement(resultSetType, resultSetConcurrency, resultSetHoldability);
        }
        @Override
        public PreparedStatement prepareStatement(String sql, int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException {
            validate();
            return connection.prepareStatement(sql, resultSetType, resultSetConcurrency, resultSetHoldability);
        }
        @Override
        public CallableStatement prepareCall(String sql, int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException {
            validate();
            return connection.prepareCall(sql, resultSetType, resultSetConcurrency, resultSetHoldability);
        }
        @Override
        public PreparedStatement prepareStatement(String sql, int autoGeneratedKeys) throws SQLException {
            validate();
            return connection.prepareStatement(sql, autoGeneratedKeys);
        }
        @Override
        public PreparedStatement prepareStatement(String sql, int[] columnIndexes) throws SQLException {
            validate();
            return connection.prepareStatement(sql, columnIndexes);
        }
        @Override
        public PreparedStatement prepareStatement(String sql, String[] columnNames) throws SQLException {
            validate();
            return connection.prepareStatement(sql, columnNames);
        }
        @Override
        public Clob createClob() throws SQLException {
            validate();
            return connection.createClob();
        }
        @Override
        public Blob createBlob() throws SQLException {
            validate();
            return connection.createBlob();
        }
        @Override
        public NClob createNClob() throws SQLException {
            validate();
            return connection.createNClob();
        }
        @Override
        public SQLXML createSQLXML() throws SQLException {
            validate();
            return connection.createSQLXML();
        }
        @Override
        public boolean isValid(int timeout) throws SQLException {
            validate();
            return connection.isValid(timeout);
        }
        @Override
        public void setClientInfo(String name, String value)
                throws SQLClientInfoException {
            // setClientInfo may throw only SQLClientInfoException, so the closed-connection check
            // is asked to produce that type.
            validate(SQLClientInfoException.class);
            connection.setClientInfo(name, value);
        }
        @Override
        public void setClientInfo(Properties properties) throws SQLClientInfoException {
            validate(SQLClientInfoException.class);
            connection.setClientInfo(properties);
        }
        @Override
        public String getClientInfo(String name) throws SQLException {
            validate();
            return connection.getClientInfo(name);
        }
        @Override
        public Properties getClientInfo() throws SQLException {
            validate();
            return connection.getClientInfo();
        }
        @Override
        public Array createArrayOf(String typeName, Object[] elements) throws SQLException {
            validate();
            return connection.createArrayOf(typeName, elements);
        }
        @Override
        public Struct createStruct(String typeName, Object[] attributes) throws SQLException {
            validate();
            return connection.createStruct(typeName, attributes);
        }
        @Override
        public void setSchema(String schema) throws SQLException {
            validate();
            connection.setSchema(schema);;
        }
        @Override
        public String getSchema() throws SQLException {
            validate();
            return connection.getSchema();
        }
        @Override
        public void abort(Executor executor) throws SQLException {
            validate();
            connection.abort(executor);;
        }
        @Override
        public void setNetworkTimeout(Executor executor, int milliseconds) throws SQLException {
            validate();
            connection.setNetworkTimeout(executor, milliseconds);;
        }
        @Override
        public int getNetworkTimeout() throws SQLException {
            validate();
            return connection.getNetworkTimeout();
        }
    }
}
