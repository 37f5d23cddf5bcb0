package com.torsanor.util.database;

import com.torsanor.util.database.sql.ComparisonOperator;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Db2DatabaseType
extends DatabaseType
{
    /**
     * MessageFormat fills {0} with host, {1} with server, {2} with database and {3} with port,
     * following the argument order built in getJdbcConnectionUrl. For DB2 the server argument
     * holds the DB2 database name (the database argument holds the schema), so it follows the
     * host and port.
     */
    private static final String[] DB2_CONNECT_URL_PATTERNS =
    {
        "jdbc:db2://{0}:{3}/{1}" // when we have a server
    };

    /** This string is the default jdbc port for this database */ 
    private static final String DB2_DEFAULT_JDBC_PORT = "50000";

    /** This string is the jdbc driver class name for the database XA driver */
    public static final String DB2_XA_DRIVER_CLASS = "com.ibm.db2.jcc.DB2XADataSource";

    /** This string is the jdbc driver class name for the database driver */
    private static final String DB2_JDBC_DRIVER_CLASS = "com.ibm.db2.jcc.DB2Driver";

    /** JDBC connection class name prefixes for various DB2 JDBC drivers */
    public static final String[] DB2_CONNECTION_CLASS_NAME_PREFIXES =
    {
        "com.ibm.db2.jcc",
        "weblogic.jdbc.db2.DB2Connection"
    };
    
    private static final String[] reservedWords =
    {
        "ABSOLUTE", "ACTION",      "ADA",         "AGGREGATE",           "ALIAS", "ARE",       "ASSERTION",       "BINARY",
        "BIT",      "BIT_LENGTH",  "BOTH",        "BREADTH",             "BREAK", "BROWSE",    "BULK",            "CALL",
        "CASCADED", "CAST",        "CATALOG",     "CHARACTER_LENGTH",    "CHAR_LENGTH",        "CLASS",           "CLUSTERED",
        "COALESCE", "COLLATE",     "COLLATION",   "COMPLETION",          "COMPUTE", "CONNECTION",   "CONSTRUCTOR",     "CONTAINS",
        "CONTAINSTABLE",           "CONVERT",     "CORRESPONDING",                  "CROSS",    "CUBE",           "CURRENT_DATE",
        "CURRENT_ROLE",            "CURRENT_TIME",          "CURRENT_TIMESTAMP",    "CURRENT_USER",       "DATA",            "DAY",
        "DBCC",     "DEALLOCATE",  "DEFERRABLE",  "DEFERRED",            "DELETE",          "DENY",            "DEPTH",
        "DEREF",    "DESCRIBE",    "DESCRIPTOR",  "DESTROY",             "DESTRUCTOR",      "DETERMINISTIC",   "DIAGNOSTICS",
        "DICTIONARY",              "DISCONNECT",  "DISK",                "DISTRIBUTED",     "DOMAIN",          "DUMMY",           "DYNAMIC",
        "END-EXEC", "EQUALS",      "ERRLVL",      "EVERY",               "EXTERNAL",        "EXTRACT",         "FILLFACTOR",      "FIRST",
        "FREE",     "FREETEXT",    "FREETEXTTABLE", "FULL",              "GENERAL",         "GET",             "GLOBAL",          "GROUPING",
        "HOLDLOCK", "HOST",        "HOUR",        "IDENTITY",            "IDENTITYCOL",     "IDENTITY_INSERT",                    "IGNORE",
        "INCLUDE",  "INITIALIZE",                 "INITIALLY",           "INNER",           "INOUT",           "INPUT",           "INSENSITIVE",
        "INTERVAL", "ISOLATION",   "ITERATE",     "JOIN",                "KILL",            "LARGE",           "LAST",            "LATERAL",
        "LEADING",  "LEFT",        "LESS",        "LIMIT",               "LINENO",          "LOAD",            "LOCAL",           "LOCALTIME",
        "LOCALTIMESTAMP",          "LOCATOR",     "LOWER",               "MAP",             "MATCH",           "MINUTE",          "MODIFIES",
        "MODIFY",   "MONTH",       "NAMES",       "NATIONAL",            "NCHAR",           "NCLOB",           "NO",              "NOCHECK",
        "NONCLUSTERED",            "NULLIF",      "OBJECT",              "OCTET_LENGTH",    "OFFSETS",         "OPENDATASOURCE",  "OPENQUERY",
        "OPENROWSET",              "OPENXML",     "OPERATION",           "ORDINALITY",      "OUT",             "OUTER",           "OUTPUT",
        "OVER",     "OVERLAPS",    "PAD",         "PARAMETER", "PARAMETERS",                "PARTIAL",         "PASCAL",
        "PATH",     "PERCENT",     "POSITION",    "POSTFIX",             "PREFIX",          "PREORDER",        "PREPARE",         "PRESERVE",
        "PRINT",    "PROC",        "RAISERROR",   "READS",               "READTEXT",        "RECONFIGURE",     "RECURSIVE",
        "REF",      "RELATIVE",    "REPLICATION", "RESTORE",             "RESTRICT",        "RESULT",          "RETURNS",        "RIGHT",
        "ROLLUP",   "ROUTINE",     "ROWCOUNT",    "ROWGUIDCOL",          "RULE",            "SAVE",            "SCOPE",           "SCROLL",
        "SEARCH",   "SECOND",      "SESSION_USER",    "SETS",            "SETUSER",         "SHUTDOWN",
        "SPECIFIC", "SPECIFICTYPE","SQLCA",       "SQLEXCEPTION",         "SQLWARNING",      "STATIC",          "STRUCTURE",      "SUBSTRING",
        "SYSTEM_USER","TEXTSIZE",  "THAN",        "TIMESTAMP",           "TIMEZONE_HOUR",   "TIMEZONE_MINUTE", "TOP",             "TRAILING",
        "TRAN",     "TRANSLATE",   "TRANSLATION",                        "TREAT",           "TRIM",            "TSEQUAL",         "UNKNOWN",
        "UNNEST",   "UPDATETEXT",  "UPPER",       "USAGE",               "VALUE",           "VARIABLE",        "VARYING",
        "WAITFOR",  "WITHOUT",     "WRITETEXT",   "ZONE"
    };

    /**
     * The one shared DataTypeConverter instance for this database type.
     */
    private static final DataTypeConverter DATA_TYPE_CONVERTER = new Db2DataTypeConverter();

    /**
     * DB2 Database Type constructor
     * 
     * @param baseDatabaseName The enumerate value code.
     * @param databaseName The readable name.
     * @param databaseRepresentations  The representations.
     */
    protected Db2DatabaseType(String baseDatabaseName, String databaseName, String[] databaseRepresentations)
    {
        // The parent is built first, and then databaseVersionType is set on top of whatever it
        // assigned.
        super(baseDatabaseName, databaseName, databaseRepresentations);
        databaseVersionType = "DB2";
    }

    /**
     * @see com.torsanor.util.database.DatabaseType#getDatabaseHostServerName(String, String)
     */
    public String getDatabaseHostServerName(String host, String server)
    {
        // A null host is replaced with a placeholder text, so the result is never null.
        if (host != null)
        {
            // host is supplied
        }
        else
        {
            // host is not supplied
            host = "Host not set";
        }
        
        // A null or empty server gives back the host alone. Otherwise the result is "host\server",
        // for example "dbhost\inst1".
        if (server != null && server.length() != 0)
        {
            // server is supplied
            return host + "\\" + server;
        }
        else
        {
            // server is not supplied
            return host;
        }
    }
    
    /**
     * @see com.torsanor.util.database.DatabaseType#getJdbcDriverClassName()
     */
    public String getJdbcDriverClassName()
    {
        // The XA data source class is given as the driver class here. Callers that need a plain
        // java.sql.Driver go through getNonXADriverClassName.
        return DB2_XA_DRIVER_CLASS;
    }
    
    /**
     * @see com.torsanor.util.database.DatabaseType#getNonXADriverClassName()
     */
    public String getNonXADriverClassName()
    {
        return DB2_JDBC_DRIVER_CLASS;
    }
    
    /**
     * @see com.torsanor.util.database.DatabaseType#getJdbcDefaultPort()
     */
    public String getJdbcDefaultPort()
    {
        return DB2_DEFAULT_JDBC_PORT;
    }

    /**
     * @see com.torsanor.util.database.DatabaseType#getJdbcConnectionUrlPatterns()
     */
    protected String[] getJdbcConnectionUrlPatterns()
    {
        return DB2_CONNECT_URL_PATTERNS;
    }

    /**
     * @see com.torsanor.util.database.DatabaseType#getJdbcConnectionUrlPattern()
     */
    protected String getJdbcConnectionUrlPattern()
    {
        return DB2_CONNECT_URL_PATTERNS[0]; // URL pattern requiring server
    }

    /**
     * @param hasServer boolean flag whether db database uses a server parameter
     * @see com.torsanor.util.database.DatabaseType#getJdbcConnectionUrlPattern(Boolean)
     */
    protected String getJdbcConnectionUrlPattern(Boolean hasServer)
    {
        // The hasServer flag is ignored, and every caller gets the same pattern.
        return DB2_CONNECT_URL_PATTERNS[0]; // URL pattern requiring server
    }


    /**
     * @see com.torsanor.util.database.DatabaseType#getJdbcConnectionUrl(String, String, String, String)
     */
    public String getJdbcConnectionUrl(String host, String server, String database, String port)
    {
        Object[] args = {host, server, database, port};
        
        // Only index 0 exists in the pattern array, so both cases use that pattern.
        if (server != null && server.length() != 0)
        {
            // server is supplied
        	return MessageFormat.format(getJdbcConnectionUrlPatterns()[0], args);
        }
        else
        {
            // server is not supplied
        	return MessageFormat.format(getJdbcConnectionUrlPatterns()[0], args);
        }
    }
    
    /**
     * @see com.torsanor.util.database.DatabaseType#getReservedWords()
     */
    public List getReservedWords()
    {
        // A new list is built on each call, so callers can change it without touching the parent's
        // list or the static array. Duplicates between the two sources are kept.
        List words = new ArrayList();
        
        words.addAll(super.getReservedWords());
        words.addAll(Arrays.asList(reservedWords));
        return words;
    }

    /**
     * @see com.torsanor.util.database.DatabaseType#processSQLException(SQLException)
     */
    public SQLException processSQLException(SQLException e)
    {
        // This rebuilds the exception from its message, SQL state and vendor code. The cause and
        // the stack trace of the original are not carried over.
        return new SQLException(e.getMessage(),e.getSQLState(),e.getErrorCode());
    }

    /**
     * @param connection JDBC Connection
     * @return boolean if the connection is using a db2 driver
     */
    public static boolean isDb2Connection(Connection connection)
    {
        try
        {
            // The product name is matched case-insensitively on the substring "db2". A connection
            // whose metadata can't be read counts as not DB2.
            return connection.getMetaData().getDatabaseProductName().toLowerCase().indexOf("db2") != -1;
        }
        catch (SQLException e)
        {
            // cannot get db product name
            Db2DatabaseType.log.error(e);
            return false;
        }
    }

    /**
     * @param jdbcUrl String jdbc connection url
     * @return boolean if the url is a db2 jdbc url
     */
    public static boolean isDb2JdbcUrl(String jdbcUrl)
    {
        // use DB2 specific jdbc url
        return jdbcUrl.toLowerCase().contains("jdbc:db2");
    }

    /**
     * @param conn database JDBC connection
     * @param schema String database schema name
     * @param user String database user name
     * @throws SQLException re-thrown such conditions
     * @see com.torsanor.util.database.DatabaseType#prepareConnection(Connection, String, String)
     */
    public void prepareConnection(Connection conn, String schema, String user)
     throws SQLException
    {
        // set default schema
        try (PreparedStatement stmt = conn.prepareStatement("SET CURRENT SCHEMA=" + schema))
        {
            // The schema is joined into the SQL text rather than bound as a parameter, so it must
            // already be a valid identifier. Both statements are closed even if execute throws.
            stmt.execute();
        }
        // set schema path
        try (PreparedStatement stmt = conn.prepareStatement("SET CURRENT PATH=" + schema + ",SYSPROC,SYSFUN,SYSIBM"))
        {
            // The routine search path starts with the schema, followed by the DB2 system schemas,
            // so functions in the schema resolve first.
            stmt.execute();
        }
    }
    
    /**
     * @see com.torsanor.util.database.DatabaseType#canUseComparisonOperator(DataType, ComparisonOperator)
     */
    public boolean canUseComparisonOperator(DataType dataType, ComparisonOperator operator)
    {
        // String types accept every operator. For other types only the LIKE family is refused, and
        // every other operator is allowed.
        if (dataType.isString())
        {
            // string types
            return true;
        }
        else if (operator == com.torsanor.util.database.sql.ComparisonOperator.LIKE
              || operator == com.torsanor.util.database.sql.ComparisonOperator.LIKE_ANYWHERE
              || operator == com.torsanor.util.database.sql.ComparisonOperator.LIKE_ENDS_WITH
              || operator == com.torsanor.util.database.sql.ComparisonOperator.LIKE_STARTS_WITH
              || operator == com.torsanor.util.database.sql.ComparisonOperator.NOT_LIKE
              || operator == com.torsanor.util.database.sql.ComparisonOperator.NOT_LIKE_ANYWHERE
              || operator == com.torsanor.util.database.sql.ComparisonOperator.NOT_LIKE_ENDS_WITH
              || operator == com.torsanor.util.database.sql.ComparisonOperator.NOT_LIKE_STARTS_WITH )
        {
            return false;
        }
        else
        {
            // not a string type and not a LIKE operator
            return true;
        }
    }
    
    /**
     * Maximum length for the given character type, 0 for any other type.
     */
    public int maxLengthForType(DataType type) {
        // The limits are counts in the units the DB2 column uses. The national types are half the
        // plain ones: 32672 / 2 = 16336, and 254 / 2 = 127.
        if (DataType.CHAR.equals(type)){
            return 254;
        }else if (DataType.VARCHAR.equals(type)){
            return 32672;
        }else if (DataType.NVARCHAR.equals(type)){
            return 16336;
        }else if (DataType.NCHAR.equals(type)){
            return 127;
        }else{
            return 0;
        }
    }

    /**
     * @see com.torsanor.util.database.DatabaseType#getDataTypeConverter()
     */
    public DataTypeConverter getDataTypeConverter()
    {
        return DATA_TYPE_CONVERTER;
    }

    /** Indicates support for table spaces when creating a table. */
    public boolean supportsTableSpaces()
    {
        return true;
    }

    /** Indicates supports for 'no logging' when creating a table. */
    public boolean supportsNoLogging()
    {
        return false;
    }
    
    /** Indicates whether this database type supports zero downtime update functionality. */
    public boolean isZdtSupported()
    {
    	return true;
    }
}
