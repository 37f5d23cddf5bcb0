/*
 * Describes Oracle to the generic DatabaseType layer: driver class names, default port, JDBC URL
 * patterns, reserved words, timestamp SQL, capability flags and the shared
 * OracleDataTypeConverter. URLs are built by filling MessageFormat patterns. prepareConnection
 * optionally runs a procedure call on the connection for schemas other than the master database,
 * controlled by a per-schema property.
 */
package com.torsanor.util.database;

import com.torsanor.cmx.server.datalayer.MasterConnectionInfo;
import com.torsanor.util.AppProperties;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class OracleDatabaseType extends DatabaseType {
    private static final long serialVersionUID = 1L;
    
    /**
     * Placeholders follow the argument array of getJdbcConnectionUrl: {0} is the host, {1} the
     * database server and {3} the port, while the database name at {2} appears in none of them.
     * Patterns 0 and 1 need only these; the others also use {4} and {5}.
     */
    private static final String[] ORACLE_CONNECT_URL_PATTERNS = {
            "jdbc:oracle:thin:@{0}:{3}:{1}",
            "jdbc:oracle:thin:@//{0}:{3}/{1}",
            "jdbc:oracle:thin:@(DESCRIPTION=(ADDRESS=(PROTOCOL={4})(HOST={0})(PORT={3}))(CONNECT_DATA=(SERVICE_NAME={1})))", 
            "jdbc:oracle:thin:@(DESCRIPTION=(ADDRESS=(PROTOCOL={4})(HOST={0})(PORT={3}))(CONNECT_DATA=(SID={1})))",
            "jdbc:oracle:thin:@(DESCRIPTION=(ADDRESS_LIST=(ADDRESS=(PROTOCOL={4})(PORT={3})(HOST={0}){5}))(CONNECT_DATA=(SERVICE_NAME={1})))",
            "jdbc:oracle:thin:@(DESCRIPTION=(ADDRESS_LIST=(ADDRESS=(PROTOCOL={4})(PORT={3})(HOST={0}){5}))(CONNECT_DATA=(SID={1})))" };
 

    private static final String ORACLE_DEFAULT_JDBC_PORT = "1521"; 
    
    private static final String ORACLE_XA_DRIVER_CLASS = "oracle.jdbc.xa.client.OracleXADataSource"; 
    
    private static final String ORACLE_JDBC_DRIVER_CLASS = "oracle.jdbc.driver.OracleDriver";
    
    public static final String USE_ORACLE_CONTEXT = "cmx.server.use_oracle_context.";
    
    private static final String[] reservedWords = { "ABORT", "ACCEPT", "ACCESS", "ANALYZE", "ARCHIVE", "ARCHIVELOG",
            "ARRAYLEN", "ASSERT", "ASSIGN", "AUDIT", "BASE_TABLE", "BECOME", "BINARY_INTEGER", "BLOCK", "BODY",
            "CACHE", "CANCEL", "CHANGE", "CHAR_BASE", "CLUSTER", "CLUSTERS", "COBOL", "COLAUTH", "COLUMNS", "COMMENT",
            "COMPILE", "COMPRESS", "CONSTANT", "CONTENTS", "CONTROLFILE", "CRASH", "CURRVAL", "DATAFILE", "DATA_BASE",
            "DBA", "DEBUGOFF", "DEBUGON", "DEFINITION", "DELAY", "DELTA", "DIGITS", "DISABLE", "DISMOUNT", "DISPOSE",
            "DO", "ELSIF", "ENABLE", "ENTRY", "EVENTS", "EXCEPTIONS", "EXCEPTION_INIT", "EXCLUSIVE", "EXPLAIN",
            "EXTENT", "EXTERNALLY", "FLOAT", "FLUSH", "FORCE", "FORM", "FREELIST", "FREELISTS", "GENERIC", "GROUPS",
            "IDENTIFIED", "INCLUDING", "INCREMENT", "INDEXES", "INITIAL", "INITRANS", "INSTANCE", "LAYER", "LIMITED",
            "LINK", "LISTS", "LOCK", "LOGFILE", "LONG", "LOOP", "MANAGE", "MANUAL", "MAXDATAFILES", "MAXEXTENTS",
            "MAXINSTANCES", "MAXLOGFILES", "MAXLOGHISTORY", "MAXLOGMEMBERS", "MAXTRANS", "MAXVALUE", "MINEXTENTS",
            "MINUS", "MINVALUE", "MLSLABEL", "MOD", "MODE", "MOUNT", "NEW", "NEXTVAL", "NOARCHIVELOG", "NOAUDIT",
            "NOCACHE", "NOCOMPRESS", "NOCYCLE", "NOMAXVALUE", "NOMINVALUE", "NOORDER", "NORESETLOGS", "NORMAL",
            "NOSORT", "NOTFOUND", "NOWAIT", "NUMBER", "NUMBER_BASE", "OFFLINE", "ONLINE", "OPTIMAL", "OTHERS", "OWN",
            "PACKAGE", "PARALLEL", "PARTITION", "PCTFREE", "PCTINCREASE", "PCTUSED", "PLI", "POSITIVE", "PRAGMA",
            "PRIVATE", "PROFILE", "QUOTA", "RAISE", "RANGE", "RAW", "RECORD", "RECOVER", "RELEASE", "REMR", "RENAME",
            "RESETLOGS", "RESOURCE", "RESTRICTED", "REUSE", "REVERSE", "ROLES", "ROWID", "ROWLABEL", "ROWNUM",
            "ROWTYPE", "RUN", "SCN", "SEGMENT", "SEPARATE", "SHARE", "SHARED", "SNAPSHOT", "SORT", "SQLBUF",
            "SQLERRM", "STATEMENT_ID", "STDDEV", "STOP", "STORAGE", "SUBTYPE", "SUCCESSFUL", "SWITCH", "SYNONYM",
            "SYSDATE", "SYSTEM", "TABAUTH", "TABLES", "TABLESPACE", "TASK", "THREAD", "TRACING", "TRIGGERS", "UID",
            "UNLIMITED", "UNTIL", "VALIDATE", "VARCHAR2", "VARIANCE", "VIEWS", "XOR" };
    
    protected OracleDatabaseType(String baseDatabaseName, String databaseName, String[] databaseRepresentations) {
        super(baseDatabaseName, databaseName, databaseRepresentations);
        databaseVersionType = "ORA80MS";
    }

    public String getDatabaseHostServerName(String hostName, String serverName) {
        // The host name is ignored and the server name is returned unchanged.
        return serverName;
    }
    
    public String getJdbcDriverClassName() {
        // The XA data source class is the default driver; getNonXADriverClassName gives the plain
        // driver.
        return ORACLE_XA_DRIVER_CLASS;
    }
    
    public String getNonXADriverClassName() {
        return ORACLE_JDBC_DRIVER_CLASS;
    }
    
    public String getJdbcDefaultPort() {
        return ORACLE_DEFAULT_JDBC_PORT;
    }
    
    protected String[] getJdbcConnectionUrlPatterns() {
        return ORACLE_CONNECT_URL_PATTERNS;
    }
    
    protected String getJdbcConnectionUrlPattern() {
        return ORACLE_CONNECT_URL_PATTERNS[0];
    }
    
    protected String getJdbcConnectionUrlPattern(Boolean isSidConnectionType) {
        // True selects the host:port:name form and false the //host:port/name form; a null Boolean
        // throws NullPointerException when unboxed.
        if (isSidConnectionType) {
            return ORACLE_CONNECT_URL_PATTERNS[0];
        } else {
            return ORACLE_CONNECT_URL_PATTERNS[1];
        }
    }
    
    public String getJdbcConnectionUrl(String hostName, String databaseServer, String databaseName, String port) {
        Object[] arguments = { hostName, databaseServer, databaseName, port };
        // Always uses pattern 0. Host dbhost, server ORCL and port 1521 give
        // jdbc:oracle:thin:@dbhost:1521:ORCL; the port is a String, so MessageFormat inserts it
        // without number grouping.
        return MessageFormat.format(getJdbcConnectionUrlPattern(), arguments);
    }    
    
    public List getReservedWords() {
        // Builds a new list on each call, with the superclass words first and then the Oracle
        // ones. Duplicates between the two are kept, and changing the result leaves both sources
        // as they were.
        List list = new ArrayList();
        list.addAll(super.getReservedWords());
        list.addAll(Arrays.asList(OracleDatabaseType.reservedWords));
        return list;
    }
    
    public static boolean isOracleConnection(Connection connection) {
        try {
            // Matches oracle anywhere in the product name, ignoring case; a metadata failure is
            // logged and treated as not Oracle.
            return connection.getMetaData().getDatabaseProductName().toLowerCase().indexOf("oracle") != -1;
        } catch (SQLException exc) {
            log.error(exc);
        }
        return false;
    }
    
    public static boolean isOracleJdbcUrl(String jdbcUrl) {
        // A plain case-insensitive substring test; a null URL throws NullPointerException.
        return jdbcUrl.toLowerCase().contains("oracle");
    }
    
    public String getSqlForDatabaseTimestamp() {
        // Reads SYSTIMESTAMP through TO_CHAR and back through TO_TIMESTAMP with the same mask, so
        // the value comes back as a TIMESTAMP that keeps fractional seconds.
        return "SELECT TO_TIMESTAMP(TO_CHAR(SYSTIMESTAMP, 'DD-MON-RR HH.MI.SSXFF PM'),'DD-MON-RR HH.MI.SSXFF PM') FROM DUAL";
    }
    
    public boolean supportsProxyUserScenario() {
        return true;
    }
    
    public boolean supportsBulkDDL() {
        return true;
    }

    public int getDriverSpecificCursorTypeForResultSet() {
        // Oracle driver specific cursor type
        return -10;
    }

    public DataTypeConverter getDataTypeConverter() {
        return DATA_TYPE_CONVERTER;
    }
    /**
     * One converter is shared by every OracleDatabaseType; its type table is static, so all
     * instances see the same mappings.
     */
    private static final DataTypeConverter DATA_TYPE_CONVERTER = new OracleDataTypeConverter();
    
    public boolean supportsTableSpaces() {
        return true;
    }
    
    public boolean supportsNoLogging() {
        return true;
    }
    
    public boolean isZdtSupported() {
        return true;
    }

    /**
     * Prepare connection for Oracle.
     */
    public void prepareConnection(Connection connection, String schemaName, String username) throws SQLException {
        // Schemas matching the master database name, ignoring case, are left untouched.
        if (!schemaName.equalsIgnoreCase(MasterConnectionInfo.SINGLETON.getDatabaseName())) {
            // The key is the prefix plus the upper-cased schema, so schema sales reads
            // cmx.server.use_oracle_context.SALES. When the property is absent it defaults to
            // false and no call is made.
            boolean useSetAppUserName = AppProperties.getInstance().getBooleanProperty(OracleDatabaseType.USE_ORACLE_CONTEXT + schemaName.toUpperCase(),
                    false);
            if (useSetAppUserName) {
                // Calls the cmxct.set_user_name_val procedure with the user name on this
                // connection, then closes the statement after the update.
                PreparedStatement statement = connection.prepareStatement("call cmxct.set_user_name_val(?)");
                statement.setString(1, username);
                statement.executeUpdate();
                statement.close();
            }
        }
    }
    
}
