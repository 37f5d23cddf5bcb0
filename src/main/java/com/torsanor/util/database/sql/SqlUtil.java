/*
 * Runs one SQL update string and builds small dialect-specific SQL fragments. execute_sql either
 * runs the text directly through a Statement or, for a proxy connection on a non-DB2 database,
 * passes it to an execute_sql stored procedure that reports an error message and an integer result
 * through out parameters. Every exit from execute_sql goes through closeConn, which closes the
 * statement and any cached procedure call, and ends the connection only when execute_sql opened it
 * itself. The static execute_sql field is shared between threads and is only read or changed while
 * holding the SqlUtil class lock.
 */
package com.torsanor.util.database.sql;

import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.util.AppProperties;
import com.torsanor.util.database.DatabaseType;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;

import org.apache.log4j.Logger;

public class SqlUtil {
    private static final Logger logger = Logger.getLogger(SqlUtil.class);
    /**
     * Holds a prepared procedure call from the moment setupExecuteSql creates it until execute_sql
     * takes it, or until closeConn closes it.
     */
    private static CallableStatement execute_sql = null;

    /**
     * Read once, when the class loads; with the default of false, escapeSingleQuotes returns its
     * input unchanged.
     */
    private static final Boolean escapeSingleQuote =
        AppProperties.getInstance().getBooleanProperty("cmx.server.escape.single.quote.forsql",
                                                       false);

    /**
     * Callers must hold the SqlUtil class lock. The procedure is qualified with "cmxlb", or with
     * the schema when isDb2 is set, and is prepared only when no call is cached yet.
     */
    private static void setupExecuteSql(Connection conn, boolean isDb2, String connectionSchema) throws SQLException {
        String procName = "cmxlb";
        if (isDb2) {
            procName = connectionSchema;
        }
        if (execute_sql == null) {
            // The three placeholders are the SQL text in, the error message out and the integer
            // result out, matching the registrations in execute_sql.
            execute_sql = conn.prepareCall("{call " + procName + ".execute_sql (?,?,?)}");
        }
    }

    /**
     * Executes the given SQL update. When connected through a proxy user the
     * statement is run via the execute_sql stored procedure.
     * @param connectionData
     * @param connect an existing connection, or null to open one
     * @param sqlString
     * @throws DataAccessException
     * @return int
     */
    public static int execute_sql(ConnectionData connectionData, Connection connect,
                                  String sqlString) throws DataAccessException {
        // True means the caller owns the connection, so closeConn must neither roll it back nor
        // end it.
        boolean connGiven = false;
        Statement stmt = null;
        Connection conn = null;


        // With no connection given, one is opened here; connectionData must be an
        // AbstractConnectionData, or the cast throws ClassCastException.
        if (connect == null) {
            conn = ((AbstractConnectionData)connectionData).getDatabaseConnection();
            connGiven = false;
        } else {
            connGiven = true;
            conn = connect;
        }


        try {
            String connectionUserName =
                ((AbstractConnectionData)connectionData).getConnectingUserName();
            String connectionSchema = connectionData.getDatabaseName();
            boolean isDb2 = connectionData.getDatabaseType().isSameDatabase(DatabaseType.DB2);

            boolean useProxy = false;

            // DB2 never uses the proxy; otherwise a connecting user that differs, ignoring case,
            // from the database name means proxy. For example, user "app" with database "cmx_ors"
            // goes through the procedure, while "CMX_ORS" with "cmx_ors" runs directly.
            if (isDb2) {
                useProxy = false;
            } else if (connectionUserName.equalsIgnoreCase(connectionSchema)) {
                logger.debug("We are not runing via a proxy");
                useProxy = false;
            } else {
                logger.debug("We are runing via a proxy, real user is " + connectionSchema);
                useProxy = true;
            }

            if (useProxy == false) {
                stmt = conn.createStatement();

                try {
                    // Returns the affected row count; the finally block still runs closeConn with
                    // commit set, so an owned connection is ended without a rollback.
                    return stmt.executeUpdate(sqlString);
                } catch (SQLException e) {
                    String[] errs = { sqlString, e.getLocalizedMessage() };
                    // On failure an owned connection is rolled back and ended here. conn is
                    // cleared so the finally block does not end it a second time, and closing the
                    // same statement again there is a no-op under JDBC.
                    closeConn(connectionData, conn, stmt, connGiven, false);
                    conn = null;
                    throw new DataAccessException("SIP-16165", errs, null, e);
                }
            } else {
                try {
                    // The text is lower-cased and only its beginning is compared, so any statement
                    // starting with either phrase is refused before a procedure call is prepared.
                    if (sqlString.toLowerCase().startsWith("alter table") ||
                        sqlString.toLowerCase().startsWith("create or replace view")) {
                        String[] errs = { sqlString, "Not allowed for proxy user" };
                        throw new DataAccessException("SIP-16220", errs, null, null);
                    }

                    CallableStatement call;
                    // Taking the call and clearing the field in one locked step means no other
                    // thread's closeConn or setup can close or reuse this call; from here it is
                    // owned through stmt.
                    synchronized (SqlUtil.class) {
                        setupExecuteSql(conn, isDb2, connectionSchema);
                        call = execute_sql;
                        execute_sql = null;
                    }
                    stmt = call;
                    // The out parameters must be registered before the call executes. Index 2 is
                    // the error text and index 3 the result code.
                    call.registerOutParameter(2, Types.VARCHAR);
                    call.registerOutParameter(3, Types.INTEGER);
                    call.setString(1, sqlString);
                    call.executeUpdate();
                    String errorMessage = call.getString(2);
                    int retVal = call.getInt(3);

                    // A negative result is a failure. For example, -1 raises SIP-16164 carrying
                    // the SQL, "-1" and the procedure's message, while 0 or more is returned as
                    // the result.
                    if (retVal < 0) {
                        String[] errs =
                            { sqlString, String.valueOf(retVal), errorMessage};
                        closeConn(connectionData, conn, stmt, connGiven, false);
                        conn = null;
                        throw new DataAccessException("SIP-16164", errs, null, null);
                    }

                    return retVal;
                } catch (SQLException e) {
                    String[] errs = { sqlString, e.getLocalizedMessage() };
                    closeConn(connectionData, conn, stmt, connGiven, false);
                    conn = null;
                    throw new DataAccessException("SIP-16163", errs, null, e);
                }
            }
        } catch (ReposException e) {
            String[] errs = { e.getLocalizedMessage() };
            closeConn(connectionData, conn, stmt, connGiven, false);
            conn = null;
            throw new DataAccessException("SIP-16113", errs, null, e);
        } catch (SQLException e) {
            String[] errs = { e.getLocalizedMessage() };
            closeConn(connectionData, conn, stmt, connGiven, false);
            conn = null;
            throw new DataAccessException("SIP-16072", errs, null, e);
        } finally {
            // commit only means "skip the rollback"; no commit is issued. After an error path conn
            // is already null, so only the statement is closed again.
            closeConn(connectionData, conn, stmt, connGiven, true);
        }
    }

    /**
     * Closes the statement and the cached stored procedure call, and ends the
     * connection if it was not supplied by the caller (rolling back first
     * unless commit is set).
     * @param connectionData
     * @param conn
     * @param stmt
     * @param connGiven
     * @param commit
     * @throws DataAccessException
     */
    private static void closeConn(ConnectionData connectionData, Connection conn,
                                  Statement stmt, boolean connGiven,
                                  boolean commit) throws DataAccessException {
        try {
            // Nulling stmt only clears the local parameter; the caller's variable still refers to
            // the closed statement.
            if (stmt != null) {
                stmt.close();
                stmt = null;
            }

            // Any call still cached in the shared field is closed and cleared under the same class
            // lock that execute_sql uses.
            synchronized (SqlUtil.class) {
                if (execute_sql != null) {
                    execute_sql.close();
                    execute_sql = null;
                }
            }

            // Only a connection opened by execute_sql is touched. It is rolled back when commit is
            // false, then handed back through endDatabaseConnection.
            if (!connGiven && conn != null) {

                logger.debug("Closing Connection");
                if (conn != null) {
                    if (commit == false) {
                        conn.rollback();
                    }
                    ((AbstractConnectionData)connectionData).endDatabaseConnection(conn);
                    conn = null;
                }
            }
        } catch (SQLException e) {
            // A close failure is logged and rethrown. When this runs from the finally block, the
            // new exception replaces any exception already propagating.
            logger.error("Could not close connection to DB:", e);
            throw new DataAccessException("SIP-16028", e.getMessage(), null, e);
        }
    }

    /**
     * Oracle and DB2 get TRIM(x) and SQL Server gets LTRIM(RTRIM(x)); for example "name" becomes
     * "LTRIM(RTRIM(name))". Any other database type returns null.
     */
    public static String trim(ConnectionData connectionData, String string) {
        if (connectionData.getDatabaseType().isSameDatabase(DatabaseType.ORACLE) ||
            connectionData.getDatabaseType().isSameDatabase(DatabaseType.DB2)) {
            return "TRIM(" + string + ")";
        } else if (connectionData.getDatabaseType().isSameDatabase(DatabaseType.SQLSERVER)) {
            return "LTRIM(RTRIM(" + string + "))";
        }
        return null;
    }

    public static String lower(ConnectionData connectionData, String string) {
        // Produces the same LOWER(x) text for every database type.
        return "LOWER(" + string + ")";
    }

    /**
     * Escapes single quotes only when the
     * cmx.server.escape.single.quote.forsql property is enabled.
     * @param value
     * @return String
     */
    public static String escapeSingleQuotes(String value) {
        // Delegates to forceEscapeSingleQuotes only when the property read at class load is true.
        return escapeSingleQuote ? forceEscapeSingleQuotes(value) : value;
    }

    /**
     * Escapes single quotes regardless of the
     * cmx.server.escape.single.quote.forsql property value.
     * @param value
     * @return String
     */
    public static String forceEscapeSingleQuotes(String value) {
        // Each quote is doubled, so "O'Brien" becomes "O''Brien". A null value throws
        // NullPointerException at contains.
        if (value.contains("'"))
            value = value.replace("'", "''");

        return value;
    }
}
