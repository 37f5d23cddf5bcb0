/*
 * Describes SQL Server to the shared database layer: driver class names, default port, JDBC URL
 * patterns, reserved words, the data type converter and dialect details such as the timestamp
 * query and the + concatenation operator. URLs are built by filling MessageFormat patterns with
 * host, instance, database name and port. When Windows authentication is switched on, each pattern
 * handed out gets integratedSecurity=true appended. Whether an instance name is given decides
 * between the host\instance pattern and the plain host pattern carrying DatabaseName.
 */
package com.torsanor.util.database;

import com.valmeto.mdm.jdbc.authentication.JdbcAuthenticationProperties;

import java.sql.Connection;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The class represents the supported SQL Server databases.
 */
public class SqlServerDatabaseType extends DatabaseType
{
    /**
     * Placeholders follow the argument order in getJdbcConnectionUrl: {0} host, {1} database
     * server, {2} database name and {3} port. The doubled backslash is a single backslash in the
     * URL, separating host from instance. Entries 0 and 2 are picked by index below, so positions
     * must be kept.
     */
    private static final String[] SQLSERVER_CONNECT_URL_PATTERNS =
        {
            "jdbc:siperian:sqlserver://{0}\\{1}:{3}",
            "jdbc:quanotro:sqlserver://{0}:{3}",
            "jdbc:sqlserver://{0}:{3};DatabaseName={2}",
            "jdbc:sqlserver://{0}:{3}"
        };

    private static final String SQLSERVER_DEFAULT_JDBC_PORT = "1433";

    public static final String SQLSERVER_JDBC_DRIVER_CLASS = "com.microsoft.sqlserver.jdbc.SQLServerDriver";
    public static final String SQLSERVER_XA_DRIVER_CLASS = "com.microsoft.sqlserver.jdbc.SQLServerXADataSource";

    public static final String CONNECTION_UNLOCK_PASSWORD = "cmx";

    //SqlServer reserved words that may need to be quoted in repository or schema names
    private static final String[] reservedWords = 
     {"ABSOLUTE",
       "ACTION",
       "ADA",
       "AGGREGATE",
       "ALIAS",
       "ARE",
       "ASSERTION",
       "BINARY",
       "BIT",
       "BIT_LENGTH",
       "BOTH",
       "BREADTH",
       "BREAK",
       "BROWSE",
       "BULK",
       "CALL",
       "CASCADED",
       "CAST",
       "CATALOG",
       "CHARACTER_LENGTH",
       "CHAR_LENGTH",
       "CLASS",
       "CLUSTERED",
       "COALESCE",
       "COLLATE",
       "COLLATION",
       "COMPLETION",
       "COMPUTE",
       "CONNECTION",
       "CONSTRUCTOR",
       "CONTAINS",
       "CONTAINSTABLE",
       "CONVERT",
       "CORRESPONDING",
       "CROSS",
       "CUBE",
       "CURRENT_DATE",
       "CURRENT_ROLE",
       "CURRENT_TIME",
       "CURRENT_TIMESTAMP",
       "CURRENT_USER",
       "DATA",
       "DAY",
       "DBCC",
       "DEALLOCATE",
       "DEFERRABLE",
       "DEFERRED",
       "DELETE",
       "DENY",
       "DEPTH",
       "DEREF",
       "DESCRIBE",
       "DESCRIPTOR",
       "DESTROY",
       "DESTRUCTOR",
       "DETERMINISTIC",
       "DIAGNOSTICS",
       "DICTIONARY",
       "DISCONNECT",
       "DISK",
       "DISTRIBUTED",
       "DOMAIN",
       "DUMMY",
       "DYNAMIC",
       "END-EXEC",
       "EQUALS",
       "ERRLVL",
       "EVERY",
       "EXTERNAL",
       "EXTRACT",
       "FILLFACTOR",
       "FIRST",
       "FREE",
       "FREETEXT",
       "FREETEXTTABLE",
       "FULL",
       "GENERAL",
       "GET",
       "GLOBAL",
       "GROUPING",
       "HOLDLOCK",
       "HOST",
       "HOUR",
       "IDENTITY",
       "IDENTITYCOL",
       "IDENTITY_INSERT",
       "IGNORE",
       "INCLUDE",
       "INITIALIZE",
       "INITIALLY",
       "INNER",
       "INOUT",
       "INPUT",
       "INSENSITIVE",
       "INTERVAL",
       "ISOLATION",
       "ITERATE",
       "JOIN",
       "KILL",
       "LARGE",
       "LAST",
       "LATERAL",
       "LEADING",
       "LEFT",
       "LESS",
       "LIMIT",
       "LINENO",
       "LOAD",
       "LOCAL",
       "LOCALTIME",
       "LOCALTIMESTAMP",
       "LOCATOR",
       "LOWER",
       "MAP",
       "MATCH",
       "MINUTE",
       "MODIFIES",
       "MODIFY",
       "MONTH",
       "NAMES",
       "NATIONAL",
       "NCHAR",
       "NCLOB",
       "NO",
       "NOCHECK",
       "NONCLUSTERED",
       "NULLIF",
       "OBJECT",
       "OCTET_LENGTH",
       "OFFSETS",
       "OPENDATASOURCE",
       "OPENQUERY",
       "OPENROWSET",
       "OPENXML",
       "OPERATION",
       "ORDINALITY",
       "OUT",
       "OUTER",
       "OUTPUT",
       "OVER",
       "OVERLAPS",
       "PAD",
       "PARAMETER",
       "PARAMETERS",
       "PARTIAL",
       "PASCAL",
       "PATH",
       "PERCENT",
       "POSITION",
       "POSTFIX",
       "PREFIX",
       "PREORDER",
       "PREPARE",
       "PRESERVE",
       "PRINT",
       "PROC",
       "RAISERROR",
       "READS",
       "READTEXT",
       "RECONFIGURE",
       "RECURSIVE",
       "REF",
       "RELATIVE",
       "REPLICATION",
       "RESTORE",
       "RESTRICT",
       "RESULT",
       "RETURNS",
       "RIGHT",
       "ROLLUP",
       "ROUTINE",
       "ROWCOUNT",
       "ROWGUIDCOL",
       "RULE",
       "SAVE",
       "SCOPE",
       "SCROLL",
       "SEARCH",
       "SECOND",
       "SESSION_USER",
       "SETS",
       "SETUSER",
       "SHUTDOWN",
       "SPECIFIC",
       "SPECIFICTYPE",
       "SQLCA",
       "SQLEXCEPTION",
       "SQLWARNING",
       "STATIC",
       "STRUCTURE",
       "SUBSTRING",
       "SYSTEM_USER",
       "TEXTSIZE",
       "THAN",
       "TIMESTAMP",
       "TIMEZONE_HOUR",
       "TIMEZONE_MINUTE",
       "TOP",
       "TRAILING",
       "TRAN",
       "TRANSLATE",
       "TRANSLATION",
       "TREAT",
       "TRIM",
       "TSEQUAL",
       "UNKNOWN",
       "UNNEST",
       "UPDATETEXT",
       "UPPER",
       "USAGE",
       "VALUE",
       "VARIABLE",
       "VARYING",
       "WAITFOR",
       "WITHOUT",
       "WRITETEXT",
       "ZONE",
     };

    /**
     * One shared converter instance serves every SqlServerDatabaseType.
     */
    private static final DataTypeConverter DATA_TYPE_CONVERTER = new SqlServerDataTypeConverter();

    protected SqlServerDatabaseType(String baseDatabaseName, String databaseName, String[] databaseRepresentations)
    {
        super(baseDatabaseName, databaseName, databaseRepresentations);
        // databaseVersionType is an inherited field; every instance created here starts as
        // SQL2000.
        this.databaseVersionType = "SQL2000";
    }

    /* (non-Javadoc)
     * @see com.torsanor.util.database.DatabaseType#getDatabaseHostServerName(java.lang.String, java.lang.String)
     */
    @Override
    public String getDatabaseHostServerName(String hostName, String serverName)
    {
        // A null host is replaced by placeholder text rather than failing, and a null or empty
        // server name returns the host alone: db1 with inst gives db1\inst, and db1 with an empty
        // name gives db1.
        if (hostName == null)
        {
            hostName = "Host not set";
        }
        if (serverName == null || serverName.length() == 0)
        {
            return hostName;
        }
        return hostName + "\\" + serverName;
    }

    /* (non-Javadoc)
     * @see com.torsanor.util.database.DatabaseType#getNonXADriverClassName()
     */
    @Override
    public String getNonXADriverClassName()
    {
        return SQLSERVER_JDBC_DRIVER_CLASS;
    }

    /* (non-Javadoc)
     * @see com.torsanor.util.database.DatabaseType#getJdbcDriverClassName()
     */
    @Override
    public String getJdbcDriverClassName()
    {
        // The XA data source class serves as the JDBC class name, while getNonXADriverClassName
        // returns the plain driver.
        return SQLSERVER_XA_DRIVER_CLASS;
    }

    /* (non-Javadoc)
     * @see com.torsanor.util.database.DatabaseType#getJdbcDefaultPort()
     */
    @Override
    public String getJdbcDefaultPort()
    {
        return SqlServerDatabaseType.SQLSERVER_DEFAULT_JDBC_PORT;
    }

    /* (non-Javadoc)
     * @see com.torsanor.util.database.DatabaseType#getJdbcConnectionUrlPatterns()
     */
    @Override
    protected String[] getJdbcConnectionUrlPatterns()
    {
        String[] SQLSERVER_CONNECT_URL_PATTERNS_WA = SQLSERVER_CONNECT_URL_PATTERNS.clone();
        
        if (JdbcAuthenticationProperties.INSTANCE.isWindowsAuthenticationEnabled()) {
        	for (int i = 0; i < SQLSERVER_CONNECT_URL_PATTERNS.length; i++) {
	        	// Patterns already carrying the option are skipped so it is never appended twice.
	        	if (!SQLSERVER_CONNECT_URL_PATTERNS_WA[i].contains("integratedSecurity=true")) {
	        		SQLSERVER_CONNECT_URL_PATTERNS_WA[i] += ";integratedSecurity=true";
	        	}
        	}
    		return SQLSERVER_CONNECT_URL_PATTERNS_WA;
        }
        
        // Without Windows authentication the static array itself is returned, so callers must not
        // modify it.
        return SQLSERVER_CONNECT_URL_PATTERNS;
    }

    /* (non-Javadoc)
     * @see com.torsanor.util.database.DatabaseType#getJdbcConnectionUrlPattern()
     */
    @Override
    protected String getJdbcConnectionUrlPattern()
    {
    	if (JdbcAuthenticationProperties.INSTANCE.isWindowsAuthenticationEnabled()) {
    		// Always the host\instance pattern, with the same Windows-authentication suffix that
    		// the array version adds.
    		return SQLSERVER_CONNECT_URL_PATTERNS[0] + ";integratedSecurity=true";
    	}
    	return SQLSERVER_CONNECT_URL_PATTERNS[0];
    }

    /* (non-Javadoc)
     * @see com.torsanor.util.database.DatabaseType#getJdbcConnectionUrl(java.lang.String, java.lang.String, java.lang.String, java.lang.String)
     */
    @Override
    public String getJdbcConnectionUrl(String hostName, String databaseServer, String databaseName, String port)
    {
        Object[] arguments = {hostName, databaseServer, databaseName, port};

        if (databaseServer == null || databaseServer.length() == 0)
        {
            return MessageFormat.format(getJdbcConnectionUrlPatterns()[2],arguments);
        }
        return MessageFormat.format(getJdbcConnectionUrlPatterns()[0],arguments);
    }

    /* (non-Javadoc)
     * @see com.torsanor.util.database.DatabaseType#getJdbcConnectionUrlPattern(java.lang.Boolean)
     */
    @Override
    protected String getJdbcConnectionUrlPattern(Boolean isSidConnectionType)
    {
        // isSidConnectionType is not consulted; the DatabaseName pattern is returned for every
        // value.
        return getJdbcConnectionUrlPatterns()[2];
    }

    /* (non-Javadoc)
     * @see com.torsanor.util.database.DatabaseType#getReservedWords()
     */
    @Override
    public List getReservedWords()
    {
        // Builds a fresh list on each call, the base class words followed by the SQL Server words
        // with no duplicate removal, so callers may change it without touching either source.
        List list = new ArrayList();

        list.addAll(super.getReservedWords());
        list.addAll(Arrays.asList(reservedWords));

        return list;
    }

    public static boolean isSqlServerConnection(Connection connection)
    {
        try
        {
            // Any product name containing sql in any letter case counts as a match; a failure
            // reading the metadata is logged and reported as false.
            return connection.getMetaData().getDatabaseProductName().toLowerCase().indexOf("sql") != -1;
        }
        catch (SQLException exc)
        {
            log.error(exc);
            return false;
        }
    }

    public static boolean isSqlServerJdbcUrl(String jdbcUrl)
    {
        // A case-insensitive substring test, so jdbcUrl must not be null.
        return jdbcUrl.toLowerCase().contains("sqlserver");
    }

    /* (non-Javadoc)
     * @see com.torsanor.util.database.DatabaseType#getDataTypeConverter()
     */
    @Override
    public DataTypeConverter getDataTypeConverter()
    {
        return DATA_TYPE_CONVERTER;
    }

    /* (non-Javadoc)
     * @see com.torsanor.util.database.DatabaseType#getSqlForDatabaseTimestamp()
     */
    @Override
    public String getSqlForDatabaseTimestamp()
    {
        // GETDATE returns the server's current date and time as a one-row result.
        return "select GETDATE()";
    }

    /* (non-Javadoc)
     * @see com.torsanor.util.database.DatabaseType#supportsTableSpaces()
     */
    @Override
    public boolean supportsTableSpaces()
    {
        // Table spaces are reported as supported, while no-logging loads are not.
        return true;
    }

    /* (non-Javadoc)
     * @see com.torsanor.util.database.DatabaseType#supportsNoLogging()
     */
    @Override
    public boolean supportsNoLogging()
    {
        return false;
    }

    @Override
    public String normalizeDatabaseName(String databaseName)
    {
        // Names are returned unchanged, with no case folding.
        return databaseName;
    }


	/* (non-Javadoc)
	 * @see com.torsanor.util.database.DatabaseType#getConcatSymbol()
	 */
	@Override
	public String getConcatSymbol() {
		// SQL Server joins strings with +, not with the || operator.
		return "+";
	}
}
