/*
 * Stand-in for the Oracle database server: wraps the H2 connections of the stand-in so that they
 * speak as Oracle's. What it changes:
 * - DatabaseMetaData reports the product "Oracle" (and the driver, URL and user of the Oracle URL);
 * - every SQL text passed to prepareStatement, prepareCall, nativeSQL, execute*, addBatch goes
 *   through SqlRewriter first (the rewrites are listed there); a query that reads two or more
 *   dictionary views reads their snapshots (DictionarySnapshots);
 * - H2's errors are raised again with the Oracle error code and an "ORA-nnnnn: " message for the
 *   errors the code tells apart (table missing ORA-00942, name used ORA-00955, unique key
 *   ORA-00001, column missing ORA-00904, procedure missing ORA-06550, lock wait ORA-00054, ...);
 * - CREATE [UNIQUE] INDEX with the name of a primary or unique key of its schema fails with
 *   ORA-00955, as on Oracle, where the key's index carries the key's name (H2 names it otherwise);
 * - ALTER TABLE ... RENAME CONSTRAINT of a primary or unique key first gives H2's index of the key
 *   the key's old name, which the index keeps, as on Oracle, where renaming a key leaves its index;
 * - getConnection() of statements and metadata gives back the wrapped connection;
 * - executeUpdate of CREATE TABLE ... AS SELECT answers the number of rows the new table holds,
 *   as Oracle does (H2 answers 0);
 * - getUpdateCount() after executeBatch() gives the rows the whole batch changed, as Oracle's driver
 *   does (H2 answers -1);
 * - a BLOB read from a single-table SELECT ... FOR UPDATE is a locator (LocatorBlob): writing
 *   through it updates the row (UPDATE table SET column = ? WHERE the same condition).
 */
package oracle.standin;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.BatchUpdateException;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.h2.api.ErrorCode;

/**
 * Proxies around the stand-in's H2 connections, statements and metadata.
 */
public final class ConnectionProxy {

    /** H2 error code to Oracle error number. */
    private static final Map<Integer, Integer> ORACLE_CODES = new HashMap<>();

    static {
        ORACLE_CODES.put(ErrorCode.TABLE_OR_VIEW_NOT_FOUND_1, 942);
        ORACLE_CODES.put(ErrorCode.TABLE_OR_VIEW_NOT_FOUND_WITH_CANDIDATES_2, 942);
        ORACLE_CODES.put(ErrorCode.TABLE_OR_VIEW_NOT_FOUND_DATABASE_EMPTY_1, 942);
        ORACLE_CODES.put(ErrorCode.TABLE_OR_VIEW_ALREADY_EXISTS_1, 955);
        ORACLE_CODES.put(ErrorCode.INDEX_ALREADY_EXISTS_1, 955);
        ORACLE_CODES.put(ErrorCode.SEQUENCE_ALREADY_EXISTS_1, 955);
        ORACLE_CODES.put(ErrorCode.TRIGGER_ALREADY_EXISTS_1, 4081);
        ORACLE_CODES.put(ErrorCode.CONSTRAINT_ALREADY_EXISTS_1, 2264);
        ORACLE_CODES.put(ErrorCode.DUPLICATE_KEY_1, 1);
        ORACLE_CODES.put(ErrorCode.COLUMN_NOT_FOUND_1, 904);
        ORACLE_CODES.put(ErrorCode.DUPLICATE_COLUMN_NAME_1, 957);
        ORACLE_CODES.put(ErrorCode.SEQUENCE_NOT_FOUND_1, 2289);
        ORACLE_CODES.put(ErrorCode.FUNCTION_NOT_FOUND_1, 6550);
        ORACLE_CODES.put(ErrorCode.SCHEMA_NOT_FOUND_1, 6550);
        ORACLE_CODES.put(ErrorCode.WRONG_USER_OR_PASSWORD, 1017);
        ORACLE_CODES.put(ErrorCode.CONSTRAINT_NOT_FOUND_1, 2443);
        ORACLE_CODES.put(ErrorCode.INDEX_NOT_FOUND_1, 1418);
        ORACLE_CODES.put(ErrorCode.NULL_NOT_ALLOWED, 1400);
        ORACLE_CODES.put(ErrorCode.REFERENTIAL_INTEGRITY_VIOLATED_PARENT_MISSING_1, 2291);
        ORACLE_CODES.put(ErrorCode.REFERENTIAL_INTEGRITY_VIOLATED_CHILD_EXISTS_1, 2292);
        ORACLE_CODES.put(ErrorCode.VALUE_TOO_LONG_2, 12899);
        ORACLE_CODES.put(ErrorCode.LOCK_TIMEOUT_1, 54);
        ORACLE_CODES.put(ErrorCode.DEADLOCK_1, 60);
        ORACLE_CODES.put(ErrorCode.USER_ALREADY_EXISTS_1, 1920);
        ORACLE_CODES.put(ErrorCode.ROLE_ALREADY_EXISTS_1, 1921);
        ORACLE_CODES.put(ErrorCode.ROLE_NOT_FOUND_1, 1919);
        ORACLE_CODES.put(ErrorCode.USER_NOT_FOUND_1, 1918);
        ORACLE_CODES.put(ErrorCode.SYNTAX_ERROR_1, 900);
        ORACLE_CODES.put(ErrorCode.SYNTAX_ERROR_2, 900);
        ORACLE_CODES.put(ErrorCode.DIVISION_BY_ZERO_1, 1476);
        ORACLE_CODES.put(ErrorCode.DATA_CONVERSION_ERROR_1, 1722);
        ORACLE_CODES.put(ErrorCode.NUMERIC_VALUE_OUT_OF_RANGE_1, 1438);
        ORACLE_CODES.put(ErrorCode.OBJECT_CLOSED, 17008);
        ORACLE_CODES.put(ErrorCode.DATABASE_CALLED_AT_SHUTDOWN, 17008);
        ORACLE_CODES.put(ErrorCode.CONNECTION_BROKEN_1, 17002);
    }

    private static final Pattern FOR_UPDATE = Pattern.compile("^\\s*SELECT\\s+.+?\\s+FROM\\s+([\\w$#.\"]+)(?:\\s+(?!WHERE\\b)[\\w$#]+)?"
            + "\\s+WHERE\\s+(.+?)\\s+FOR\\s+UPDATE(?:\\s+NOWAIT)?\\s*$", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);

    private static final Pattern CREATE_INDEX = Pattern.compile("^\\s*CREATE\\s+(?:UNIQUE\\s+)?INDEX\\s+(?:\"?([\\w$#]+)\"?\\.)?\"?([\\w$#]+)\"?\\s+ON\\b",
            Pattern.CASE_INSENSITIVE);

    private static final Pattern CREATE_TABLE_AS = Pattern.compile("^\\s*CREATE\\s+TABLE\\s+([\\w$#.\"]+)\\s.*?\\bAS\\s+SELECT\\b",
            Pattern.CASE_INSENSITIVE | Pattern.DOTALL);

    private static final Pattern RENAME_CONSTRAINT = Pattern.compile("^\\s*ALTER\\s+TABLE\\s+(?:\"?([\\w$#]+)\"?\\.)?\"?[\\w$#]+\"?"
            + "\\s+RENAME\\s+CONSTRAINT\\s+\"?([\\w$#]+)\"?\\s+TO\\b", Pattern.CASE_INSENSITIVE);

    private ConnectionProxy() {
    }

    /**
     * Wraps an H2 connection.
     *
     * @param connection the H2 connection (its session set up)
     * @param url the Oracle URL it was opened with
     * @param user the Oracle user
     * @return a connection that speaks as Oracle's
     */
    public static Connection wrap(Connection connection, String url, String user) {
        return (Connection) Proxy.newProxyInstance(ConnectionProxy.class.getClassLoader(), new Class<?>[] {Connection.class},
                new ConnectionHandler(connection, url, user));
    }

    /**
     * Raises an H2 error again with the Oracle error number.
     *
     * @param e the H2 error
     * @param sql the statement, or null
     * @return the error as Oracle's
     */
    public static SQLException translate(SQLException e, String sql) {
        if (e.getMessage() != null && e.getMessage().startsWith("ORA-")) {
            return e;
        }
        // an ORA- error thrown by a stand-in procedure arrives wrapped by H2
        for (Throwable cause = e.getCause(); cause != null; cause = cause.getCause()) {
            if (cause instanceof SQLException && cause.getMessage() != null && cause.getMessage().startsWith("ORA-")) {
                return (SQLException) cause;
            }
        }
        Integer code = ORACLE_CODES.get(e.getErrorCode());
        // An H2 error with no entry above gets a made-up number in Oracle's application-error
        // range 20000 to 20999 rather than the number Oracle would raise; for example, H2 code
        // 90123 gives 90123 % 1000 = 123, so ORA-20123.
        int oracleCode = code != null ? code : 20000 + Math.abs(e.getErrorCode() % 1000);
        // Only the number follows Oracle; the text after "ORA-nnnnn: " is still H2's own message,
        // not Oracle's wording for that error.
        String message = String.format("ORA-%05d: %s", oracleCode, e.getMessage());
        SQLException translated = e instanceof BatchUpdateException
                ? new BatchUpdateException(message, e.getSQLState(), oracleCode, ((BatchUpdateException) e).getLargeUpdateCounts(), e)
                : new SQLException(message, e.getSQLState(), oracleCode, e);
        translated.setStackTrace(e.getStackTrace());
        return translated;
    }

    private static Object invoke(Object target, Method method, Object[] args, String sql) throws Throwable {
        try {
            return method.invoke(target, args);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof SQLException) {
                throw translate((SQLException) cause, sql);
            }
            throw cause;
        }
    }

    /** Refuses a CREATE INDEX named as a primary or unique key of its schema (ORA-00955). */
    private static void refuseKeyIndexName(Connection connection, String sql) throws SQLException {
        Matcher index = CREATE_INDEX.matcher(sql);
        if (!index.find()) {
            return;
        }
        try (PreparedStatement key = connection.prepareStatement("SELECT 1 FROM INFORMATION_SCHEMA.TABLE_CONSTRAINTS "
                + "WHERE CONSTRAINT_SCHEMA = COALESCE(?, CURRENT_SCHEMA) AND CONSTRAINT_NAME = ? "
                + "AND CONSTRAINT_TYPE IN ('PRIMARY KEY', 'UNIQUE')")) {
            key.setString(1, index.group(1) != null ? index.group(1).toUpperCase(java.util.Locale.ROOT) : null);
            key.setString(2, index.group(2).toUpperCase(java.util.Locale.ROOT));
            try (ResultSet found = key.executeQuery()) {
                if (found.next()) {
                    throw new SQLException("ORA-00955: name is already used by an existing object", "42000", 955);
                }
            }
        }
    }

    /** Names H2's index of a primary or unique key about to be renamed as the key (see the class comment). */
    private static void keepKeyIndexName(Connection connection, String sql) throws SQLException {
        Matcher rename = RENAME_CONSTRAINT.matcher(sql);
        if (!rename.find()) {
            return;
        }
        String key = rename.group(2).toUpperCase(java.util.Locale.ROOT);
        String index = null;
        try (PreparedStatement query = connection.prepareStatement("SELECT '\"' || K.INDEX_SCHEMA || '\".\"' || K.INDEX_NAME || '\"' "
                + "FROM INFORMATION_SCHEMA.TABLE_CONSTRAINTS K JOIN INFORMATION_SCHEMA.INDEXES I ON I.INDEX_SCHEMA = K.INDEX_SCHEMA "
                + "AND I.INDEX_NAME = K.INDEX_NAME WHERE K.CONSTRAINT_SCHEMA = COALESCE(?, CURRENT_SCHEMA) AND K.CONSTRAINT_NAME = ? "
                + "AND K.CONSTRAINT_TYPE IN ('PRIMARY KEY', 'UNIQUE') AND I.IS_GENERATED AND I.INDEX_NAME <> K.CONSTRAINT_NAME "
                + "AND NOT EXISTS (SELECT 1 FROM INFORMATION_SCHEMA.INDEXES X WHERE X.INDEX_SCHEMA = K.INDEX_SCHEMA AND X.INDEX_NAME = ?)")) {
            query.setString(1, rename.group(1) != null ? rename.group(1).toUpperCase(java.util.Locale.ROOT) : null);
            query.setString(2, key);
            query.setString(3, key);
            try (ResultSet found = query.executeQuery()) {
                index = found.next() ? found.getString(1) : null;
            }
        }
        if (index != null) {
            try (Statement statement = connection.createStatement()) {
                statement.execute("ALTER INDEX " + index + " RENAME TO \"" + key + "\"");
            }
        }
    }

    private static boolean isStatementCall(Method method, Object[] args) {
        String name = method.getName();
        return args != null && args.length > 0 && args[0] instanceof String
                && (name.startsWith("execute") || name.equals("addBatch"));
    }

    /** The wrapped connection. */
    private static final class ConnectionHandler implements InvocationHandler {
        private final Connection connection;
        private final String url;
        private final String user;
        private Connection proxy;

        ConnectionHandler(Connection connection, String url, String user) {
            this.connection = connection;
            this.url = url;
            this.user = user;
        }

        @Override
        public Object invoke(Object self, Method method, Object[] args) throws Throwable {
            proxy = (Connection) self;
            String name = method.getName();
            switch (name) {
                case "getMetaData":
                    DatabaseMetaData metaData = (DatabaseMetaData) ConnectionProxy.invoke(connection, method, args, null);
                    return Proxy.newProxyInstance(ConnectionProxy.class.getClassLoader(), new Class<?>[] {DatabaseMetaData.class},
                            new MetaDataHandler(metaData, proxy, url, user));
                case "createStatement":
                    return wrapStatement((Statement) ConnectionProxy.invoke(connection, method, args, null), Statement.class, null);
                case "prepareStatement":
                    args[0] = SqlRewriter.rewrite((String) args[0]);
                    Set<String> views = DictionarySnapshots.views((String) args[0]);
                    DictionarySnapshots.refresh(connection, views);
                    args[0] = DictionarySnapshots.rewrite((String) args[0], views);
                    StatementHandler handler = new StatementHandler((Statement) ConnectionProxy.invoke(connection, method, args,
                            (String) args[0]), proxy, (String) args[0]);
                    handler.snapshots = views;
                    return Proxy.newProxyInstance(ConnectionProxy.class.getClassLoader(), new Class<?>[] {PreparedStatement.class},
                            handler);
                case "prepareCall":
                    args[0] = SqlRewriter.rewrite((String) args[0]);
                    return wrapStatement((Statement) ConnectionProxy.invoke(connection, method, args, (String) args[0]),
                            CallableStatement.class, (String) args[0]);
                case "nativeSQL":
                    // nativeSQL here gives back the H2 text built by SqlRewriter, whereas Oracle's
                    // driver gives back the statement with its JDBC escapes converted to Oracle
                    // SQL.
                    return SqlRewriter.rewrite((String) args[0]);
                case "unwrap":
                    return ((Class<?>) args[0]).isInstance(self) ? self : ConnectionProxy.invoke(connection, method, args, null);
                case "isWrapperFor":
                    return ((Class<?>) args[0]).isInstance(self) || (Boolean) ConnectionProxy.invoke(connection, method, args, null);
                case "equals":
                    return self == args[0];
                case "hashCode":
                    return System.identityHashCode(self);
                case "toString":
                    return "OracleStandInConnection[" + url + ", " + user + "]";
                default:
                    return ConnectionProxy.invoke(connection, method, args, null);
            }
        }

        private Object wrapStatement(Statement statement, Class<?> type, String sql) {
            return Proxy.newProxyInstance(ConnectionProxy.class.getClassLoader(), new Class<?>[] {type},
                    new StatementHandler(statement, proxy, sql));
        }
    }

    /** A wrapped statement. */
    private static final class StatementHandler implements InvocationHandler {
        private final Statement statement;
        private final Connection connection;
        private final String preparedSql;
        private final Map<Integer, Object[]> parameters = new TreeMap<>();
        /** The dictionary views whose snapshots a prepared statement reads. */
        private Set<String> snapshots = java.util.Collections.emptySet();
        /** The rows the last executeBatch changed, until the next execute. */
        private Integer batchCount;

        StatementHandler(Statement statement, Connection connection, String preparedSql) {
            this.statement = statement;
            this.connection = connection;
            this.preparedSql = preparedSql;
        }

        @Override
        public Object invoke(Object self, Method method, Object[] args) throws Throwable {
            String sql = null;
            if (isStatementCall(method, args)) {
                args[0] = SqlRewriter.rewrite((String) args[0]);
                Set<String> views = DictionarySnapshots.views((String) args[0]);
                DictionarySnapshots.refresh(statement.getConnection(), views);
                args[0] = DictionarySnapshots.rewrite((String) args[0], views);
                sql = (String) args[0];
                refuseKeyIndexName(statement.getConnection(), sql);
                keepKeyIndexName(statement.getConnection(), sql);
            } else if (!snapshots.isEmpty() && method.getName().startsWith("execute")) {
                DictionarySnapshots.refresh(statement.getConnection(), snapshots);
            }
            String name = method.getName();
            if (name.startsWith("set") && args != null && args.length > 1 && method.getParameterTypes()[0] == int.class) {
                parameters.put((Integer) args[0], new Object[] {method, args.clone()});
            } else if (name.equals("clearParameters")) {
                parameters.clear();
            } else if (name.startsWith("execute")) {
                batchCount = null;
            }
            switch (name) {
                case "getConnection":
                    return connection;
                case "executeUpdate":
                    Object count = ConnectionProxy.invoke(statement, method, args, sql);
                    Matcher created = CREATE_TABLE_AS.matcher(sql != null ? sql : String.valueOf(preparedSql));
                    if (!created.find()) {
                        return count;
                    }
                    try (Statement rows = statement.getConnection().createStatement();
                            ResultSet counted = rows.executeQuery("SELECT COUNT(*) FROM " + created.group(1))) {
                        counted.next();
                        return counted.getInt(1);
                    }
                case "executeBatch":
                    int[] counts = (int[]) ConnectionProxy.invoke(statement, method, args, sql);
                    batchCount = java.util.Arrays.stream(counts).sum();
                    return counts;
                case "getUpdateCount":
                    return batchCount != null ? batchCount : ConnectionProxy.invoke(statement, method, args, null);
                case "executeQuery":
                    return locators(self, (ResultSet) ConnectionProxy.invoke(statement, method, args, sql), sql != null ? sql : preparedSql);
                case "unwrap":
                    return ((Class<?>) args[0]).isInstance(self) ? self : ConnectionProxy.invoke(statement, method, args, null);
                case "isWrapperFor":
                    return ((Class<?>) args[0]).isInstance(self) || (Boolean) ConnectionProxy.invoke(statement, method, args, null);
                case "equals":
                    return self == args[0];
                case "hashCode":
                    return System.identityHashCode(self);
                case "toString":
                    return "OracleStandIn" + statement;
                default:
                    return ConnectionProxy.invoke(statement, method, args, sql);
            }
        }

        /** Wraps the result of a single-table SELECT ... FOR UPDATE so that its BLOBs are locators. */
        private ResultSet locators(final Object self, final ResultSet resultSet, String sql) throws SQLException {
            if (sql == null || !sql.toUpperCase(java.util.Locale.ROOT).contains("UPDATE")) {
                return resultSet;
            }
            final Matcher select = FOR_UPDATE.matcher(SqlRewriter.mask(sql));
            // Only a single-table SELECT with a WHERE and a trailing FOR UPDATE [NOWAIT] gets
            // locator BLOBs. Every other query hands back H2's BLOB, and writes to it never reach
            // the row, whereas Oracle's driver returns a locator for each BLOB.
            if (!select.matches()) {
                return resultSet;
            }
            final String table = sql.substring(select.start(1), select.end(1));
            final String condition = sql.substring(select.start(2), select.end(2));
            final Connection physical = statement.getConnection();
            return (ResultSet) Proxy.newProxyInstance(ConnectionProxy.class.getClassLoader(), new Class<?>[] {ResultSet.class},
                    (proxy, method, args) -> {
                        Object value = ConnectionProxy.invoke(resultSet, method, args, null);
                        if (!method.getName().equals("getBlob") || value == null) {
                            return method.getName().equals("getStatement") ? self : value;
                        }
                        java.sql.Blob blob = (java.sql.Blob) value;
                        final String column = args[0] instanceof Integer
                                ? resultSet.getMetaData().getColumnName((Integer) args[0]) : (String) args[0];
                        // Unlike an Oracle locator, which points at the LOB stored in the row,
                        // this one holds a copy of every byte read now. A write stores the whole
                        // value again through a separate UPDATE that reruns the query's condition.
                        return new LocatorBlob(blob.getBytes(1, (int) blob.length()), bytes -> {
                            try (PreparedStatement update = physical.prepareStatement(
                                    "UPDATE " + table + " SET " + column + " = ? WHERE " + condition)) {
                                update.setBytes(1, bytes);
                                for (Map.Entry<Integer, Object[]> parameter : parameters.entrySet()) {
                                    Object[] call = ((Object[]) parameter.getValue()[1]).clone();
                                    // The new BLOB value takes bind position 1 of the UPDATE, so
                                    // each recorded parameter of the query moves up by one; for
                                    // example, the query's parameter 1 becomes 2 and its parameter
                                    // 2 becomes 3.
                                    call[0] = parameter.getKey() + 1;
                                    ((Method) parameter.getValue()[0]).invoke(update, call);
                                }
                                update.executeUpdate();
                            } catch (ReflectiveOperationException e) {
                                throw new SQLException("ORA-22920: row containing the LOB value is not locked", "72000", 22920, e);
                            }
                        });
                    });
        }
    }

    /** The wrapped metadata: the product is Oracle. */
    private static final class MetaDataHandler implements InvocationHandler {
        private final DatabaseMetaData metaData;
        private final Connection connection;
        private final String url;
        private final String user;

        MetaDataHandler(DatabaseMetaData metaData, Connection connection, String url, String user) {
            this.metaData = metaData;
            this.connection = connection;
            this.url = url;
            this.user = user;
        }

        @Override
        public Object invoke(Object self, Method method, Object[] args) throws Throwable {
            switch (method.getName()) {
                case "getDatabaseProductName":
                    return OracleStandIn.PRODUCT_NAME;
                case "getDatabaseProductVersion":
                    // The version text is fixed to Oracle 19c plus H2's own version, not the
                    // banner a real Oracle server reports.
                    return "Oracle Database 19c (stand-in on H2 " + metaData.getDatabaseProductVersion() + ")";
                case "getDatabaseMajorVersion":
                case "getDriverMajorVersion":
                case "getJDBCMajorVersion":
                    // Database and driver major versions are always 19 and the minor versions
                    // below are always 0, whatever server a real Oracle connection would report;
                    // the JDBC version is always 4.0.
                    return method.getName().equals("getJDBCMajorVersion") ? 4 : 19;
                case "getDatabaseMinorVersion":
                case "getDriverMinorVersion":
                case "getJDBCMinorVersion":
                    return 0;
                case "getDriverName":
                    return "Oracle JDBC driver (stand-in on H2)";
                case "getDriverVersion":
                    return "19.0.0.0 (stand-in on H2 " + metaData.getDriverVersion() + ")";
                case "getURL":
                    return url;
                case "getUserName":
                    return user;
                case "getConnection":
                    return connection;
                case "equals":
                    return self == args[0];
                case "hashCode":
                    return System.identityHashCode(self);
                default:
                    return ConnectionProxy.invoke(metaData, method, args, null);
            }
        }
    }
}
