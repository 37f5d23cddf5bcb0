package com.torsanor.cmx.server.datalayer;

import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.util.StringUtil;
import com.torsanor.util.database.DatabaseType;
import com.valmeto.mdm.datasource.DB2DatabaseAdapter;
import com.valmeto.mdm.datasource.DatabaseAdapter;
import com.valmeto.mdm.datasource.OracleCompatibleDatabaseAdapter;
import com.valmeto.mdm.datasource.SqlServerDatabaseAdapter;
import com.quanotro.common.db.DBUtil;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.Connection;
import java.sql.SQLException;

/**
 * Handy utility methods that can be used by any implementation of a data layer
 * access mechanism.
 */
public class DataLayerUtil {
    /**
     * Prepares a data value for use in a put data request call.
     * @param dataValue the data value to prepare.
     * @return a prepared data value for use in a put data request call.
     */
    public static String prepareDataValueForPutCall(String dataValue) {
        // Backslashes are doubled before tildes are escaped; in the other order the backslash
        // added in front of each tilde would itself be doubled. For example a\b~c becomes a\\b\~c.
        dataValue = StringUtil.replace(dataValue, "\\", "\\\\");
        return StringUtil.replace(dataValue, "~", "\\~");
    }

    /**
     * Returns a <code>DatabaseAdapter</code> object appropriate for a specified <code>DatabaseType</code>.
     * @param databaseType the data type to obtain an appropriate <code>DatabaseAdapter</code> for.
     * @return a <code>DatabaseAdapter</code> object appropriate for the specified <code>DatabaseType</code>.
     */
    public static DatabaseAdapter getDatabaseAdapter(DatabaseType databaseType) {
        // Only Oracle, DB2 and SQL Server have adapters; any other type ends in an
        // IllegalArgumentException rather than a null return.
        if (databaseType.isSameDatabase(DatabaseType.ORACLE)) {
            return new OracleCompatibleDatabaseAdapter();
        }
        if (databaseType.isSameDatabase(DatabaseType.DB2)) {
            return new DB2DatabaseAdapter();
        }
        if (databaseType.isSameDatabase(DatabaseType.SQLSERVER)) {
            return new SqlServerDatabaseAdapter();
        }
        throw new IllegalArgumentException("Can't find appropriate adapter for database type: " + databaseType.getDatabaseName());
    }

    /**
     * Returns a cleaned up version of a DDL default value string.
     * @param originalDefault the original DDL default string to be cleaned up.
     * @return a cleaned up version of a DDL default value string.
     */
    public static String getCleanDefaultString(String originalDefault) {
        // Unwraps layer by layer: double parentheses first, then single ones, then single quotes,
        // so ((N'x')) style wrappers are reduced stepwise. For example ((0)) gives 0 and ('abc')
        // gives abc. A null input throws NullPointerException.
        if (originalDefault.startsWith("((") && originalDefault.endsWith("))")) {
            originalDefault = StringUtil.extract(originalDefault, "((", "))");
        }
        // Runs after the double-parenthesis step, so a value that was wrapped in three pairs loses
        // one more layer here.
        if (originalDefault.startsWith("(") && originalDefault.endsWith(")")) {
            originalDefault = originalDefault.substring(1, originalDefault.length() - 1);
        }
        if (originalDefault.startsWith("'") && originalDefault.endsWith("'")) {
            originalDefault = StringUtil.extract(originalDefault, "'", "'");
        }
        return originalDefault;
    }

    /**
     * Narrows numeric database values to Integer; BigDecimal, BigInteger and Long silently
     * truncate out-of-range values, and a String must parse after trimming or
     * NumberFormatException is thrown. Any other type not an Integer causes ClassCastException.
     */
    public static Integer object2Int(Object value) {
        if (value == null) {
            return null;
        }
        if (value instanceof BigDecimal) {
            return ((BigDecimal) value).intValue();
        }
        if (value instanceof BigInteger) {
            return ((BigInteger) value).intValue();
        }
        if (value instanceof Short) {
            return ((Short) value).intValue();
        }
        if (value instanceof Long) {
            return ((Long) value).intValue();
        }
        if (value instanceof String) {
            return Integer.valueOf(((String) value).trim());
        }
        return (Integer) value;
    }

    /**
     * Like object2Int but widening to Long; Double values drop their fraction, and types other
     * than those listed must already be Long or a ClassCastException results.
     */
    public static Long object2Long(Object value) {
        if (value == null) {
            return null;
        }
        if (value instanceof BigDecimal) {
            return ((BigDecimal) value).longValue();
        }
        if (value instanceof BigInteger) {
            return ((BigInteger) value).longValue();
        }
        if (value instanceof Double) {
            return ((Double) value).longValue();
        }
        if (value instanceof String) {
            return Long.valueOf(((String) value).trim());
        }
        if (value instanceof Integer) {
            return (long) ((Integer) value).intValue();
        }
        return (Long) value;
    }

    /**
     * Opens a separate connection with the given DDL credentials but the same host, port, URL and
     * properties as connectionData, then points the session at its schema.
     */
    public static Connection getJdbcDdlConnection(AbstractConnectionData connectionData, String user, String password) throws DataAccessException {
        JdbcConnectionData ddlConnectionData = (JdbcConnectionData) JdbcConnectionData
                .createConnection(connectionData.getDatabaseType(), connectionData.getDatabaseType().getHostFromConnectionUrl(connectionData.getConnectionUrl()),
                        connectionData.getDatabaseServerName(), connectionData.getDatabaseName(), connectionData.getConnectionPort(), connectionData.getConnectionUrl(),
                        connectionData.isSidConnectionType(), connectionData.getConnectionProperties(), user, password, connectionData.getDdmConnectionUrl());
        Connection connection = ddlConnectionData.getDatabaseConnection();
        try {
            // Oracle and DB2 need the schema set explicitly, upper-cased to match their default
            // identifier case; other databases keep the login default.
            if (connectionData.getDatabaseType().isSameDatabase(DatabaseType.ORACLE)) {
                DBUtil.executeUpdate(connection, "ALTER SESSION SET CURRENT_SCHEMA=" + connectionData.getDatabaseName().trim().toUpperCase());
            } else if (connectionData.getDatabaseType().isSameDatabase(DatabaseType.DB2)) {
                DBUtil.executeUpdate(connection, "SET SCHEMA=" + connectionData.getDatabaseName().trim().toUpperCase());
            }
            // DDL runs with autocommit on so each statement takes effect at once.
            connection.setAutoCommit(true);
            return connection;
        } catch (SQLException e) {
            // The connection is closed on failure so it does not leak; a close error is attached
            // as suppressed so the original cause stays primary.
            try {
                connection.close();
            } catch (SQLException sqlex) {
                e.addSuppressed(sqlex);
            }
            throw new DataAccessException(e, e.getLocalizedMessage());
        }
    }
}
