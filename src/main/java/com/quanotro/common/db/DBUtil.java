package com.quanotro.common.db;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import javax.naming.Context;

import org.apache.log4j.Logger;

/**
 * JDBC helpers: closing connections, statements and result sets without letting a failure
 * propagate, and running a single update statement.
 */
public final class DBUtil {

    private static final Logger LOG = Logger.getLogger(DBUtil.class);

    /**
     * Error code reported when a statement fails to execute.
     */
    private static final String SQL_FAILED = "SIP-09089";

    /**
     * How many quiet connection closes are running on the current thread.
     */
    private static final ThreadLocal<int[]> CLOSE_DEPTH = new ThreadLocal<int[]>() {
        // An int[] holder is changed in place, so the count needs no further set calls. Each
        // thread has its own, so no locking is needed.
        @Override
        protected int[] initialValue() {
            return new int[1];
        }
    };

    /**
     * Static helpers only; no instances.
     */
    private DBUtil() {
    }

    /**
     * Whether the current thread is inside {@link #closeQuietly(Connection)}. A connection wrapper
     * uses this to tell a close coming from the quiet-close path from one made by application
     * code.
     *
     * @return true while a quiet close of a connection runs on this thread
     */
    public static boolean isCloseQuietlyReentered() {
        // Greater than zero rather than equal to one, because a close made from inside a quiet
        // close raises the count again.
        return CLOSE_DEPTH.get()[0] > 0;
    }

    /**
     * Closes a connection, logging any failure as a warning. A null connection is ignored.
     *
     * @param connection
     *            the connection to close
     */
    public static void closeQuietly(Connection connection) {
        closeQuietly(connection, true);
    }

    /**
     * Closes a connection when asked to, logging any failure as a warning. A null connection is
     * ignored.
     *
     * @param connection
     *            the connection
     * @param close
     *            false to leave the connection open, e.g. while a transaction still uses it
     */
    public static void closeQuietly(Connection connection, boolean close) {
        // With close false the counter is not touched.
        if (connection == null || !close) {
            return;
        }
        int[] depth = CLOSE_DEPTH.get();
        depth[0]++;
        try {
            // A null connection never gets here. Catching Exception swallows driver runtime
            // exceptions as well, while Errors propagate.
            connection.close();
        } catch (Exception e) {
            LOG.warn("Problem closing Connection: " + connection, e);
        } finally {
            // In finally, so the count returns to its value before the call even when close throws
            // an Error.
            depth[0]--;
        }
    }

    /**
     * Closes a statement, logging any failure as a warning. A null statement is ignored.
     *
     * @param statement
     *            the statement to close
     */
    public static void closeQuietly(Statement statement) {
        if (statement != null) {
            try {
                statement.close();
            } catch (Exception e) {
                LOG.warn("Problem closing Statement: " + statement, e);
            }
        }
    }

    /**
     * Closes a result set, logging any failure as a warning. A null result set is ignored.
     *
     * @param resultSet
     *            the result set to close
     */
    public static void closeQuietly(ResultSet resultSet) {
        if (resultSet != null) {
            try {
                resultSet.close();
            } catch (Exception e) {
                LOG.warn("Problem closing ResultSet: " + resultSet, e);
            }
        }
    }

    /**
     * Closes a result set and then the connection; either may be null.
     *
     * @param connection
     *            the connection
     * @param resultSet
     *            the result set
     */
    public static void closeQuietly(Connection connection, ResultSet resultSet) {
        // Child before parent, so each object is closed while the one it came from is still open.
        closeQuietly(resultSet);
        closeQuietly(connection);
    }

    /**
     * Closes a naming context, logging any failure as a warning. A null context is ignored.
     *
     * @param context
     *            the context to close
     */
    public static void closeQuietly(Context context) {
        if (context != null) {
            try {
                context.close();
            } catch (Exception e) {
                LOG.warn("Problem closing Context: " + context, e);
            }
        }
    }

    /**
     * Closes a result set, its statement and the connection, in that order; any may be null.
     *
     * @param connection
     *            the connection
     * @param statement
     *            the statement
     * @param resultSet
     *            the result set
     */
    public static void closeQuietly(Connection connection, Statement statement, ResultSet resultSet) {
        closeQuietly(resultSet);
        closeQuietly(statement);
        closeQuietly(connection);
    }

    /**
     * Runs one SQL statement that returns no result set (DML or DDL).
     *
     * @param connection
     *            the connection to use
     * @param sql
     *            the statement
     * @return the update count
     * @throws CommonDBException
     *             when the statement fails; the cause is the SQLException and the internal
     *             message the statement
     */
    public static int executeUpdate(Connection connection, String sql) {
        Statement statement = null;
        try {
            // A null connection fails here with NullPointerException, not CommonDBException.
            statement = connection.createStatement();
            return statement.executeUpdate(sql);
        } catch (SQLException e) {
            // The driver's message becomes the message argument, and the SQL text goes only into
            // the internal message.
            throw new CommonDBException(SQL_FAILED, e.getLocalizedMessage(), sql, e);
        } finally {
            // Runs on success and on failure. The statement is still null when createStatement
            // itself failed, which closeQuietly ignores.
            closeQuietly(statement);
        }
    }
}
