/*
 * Models a database vendor as a value object made of a base name, a version-specific name and a
 * list of accepted spellings, and holds the shared instances that lookups return. Static methods
 * map a spelling, a live Connection or a JDBC URL to one of those instances, checking vendors in a
 * fixed order. Instance methods build JDBC URLs by filling a MessageFormat pattern with host,
 * server, database and port, and parse host and port back out of a URL using a list of patterns.
 * In the base class, vendor-specific hooks return null or false, or throw
 * UnsupportedOperationException. Equality and hashing depend only on the base name.
 */
package com.torsanor.util.database;

import com.torsanor.util.database.sql.ComparisonOperator;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.text.ParseException;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class DatabaseType implements Serializable{
    protected final static Logger log = Logger.getLogger(DatabaseType.class);
    /**
     * Shared instances returned by every lookup; because equals compares only the base name,
     * callers may compare with either equals or identity against these.
     */
    public static final DatabaseType ORACLE =
        new OracleDatabaseType("Oracle", "Oracle", new String[] { "ORACLE", "ORA" });
    public static final DatabaseType SQLSERVER =
        new SqlServerDatabaseType("SQL Server", "SQL Server", new String[] { "SQLSERVER", "SQLSVR", "SQL SERVER" });
    public static final DatabaseType DB2 =
        new Db2DatabaseType("DB2", "DB2", new String[] { "DB2", "UDB" });
    public static final DatabaseType GENERIC =
        new DatabaseType("Generic", "Generic", new String[] { "Generic" });
    /**
     * Fallback result of mapFromDatabaseRepresentation when no listed type accepts the spelling.
     */
    public static final DatabaseType UNKNOWN = new DatabaseType("Unknown", "Unknown", new String[] { "Unknown" });
    /**
     * Not included in allDatabaseEnums, so mapFromDatabaseRepresentation never returns it.
     */
    public static final DatabaseType MM_DQP = new DatabaseType("DQP","DQP",new String[] { "DQP" });
    
    public static final String TNS_NAME = "TnsName";
    public static final String DATABASE_NAME = "DatabaseName";
    
    /**
     * Vendor-level name; the only field used by equals, hashCode and isSameDatabase.
     */
    private String baseDatabaseName;
    /**
     * Compared by isExactlyTheSameDatabase and returned by toString.
     */
    private String databaseVersionSpecificName;
    /**
     * Not assigned in this class, so getVersionType yields null unless a subclass stores a value.
     */
    protected String databaseVersionType;
    /**
     * Accepted spellings, matched case-insensitively; element 0 is the primary representation.
     */
    private String[] databaseRepresentations;

    /**
     * Leaves every field null.
     */
    public DatabaseType() { }

    protected DatabaseType(String baseDatabaseName, String databaseName, String[] databaseRepresentations) {
        this.baseDatabaseName = baseDatabaseName;
        this.databaseVersionSpecificName = databaseName;
        // Copies the array so that later changes to the caller's array cannot change which
        // spellings resolve to this type.
        this.databaseRepresentations = new String[databaseRepresentations.length];
        System.arraycopy(databaseRepresentations, 0, this.databaseRepresentations, 0, databaseRepresentations.length);
    }

    public String toString() {
        return this.getDatabaseName();
    }
    
    /**
     * Two types that differ only in version-specific name are equal here but fail
     * isExactlyTheSameDatabase.
     */
    public boolean equals(Object obj) {
        return obj instanceof DatabaseType && this.baseDatabaseName.equals(((DatabaseType)obj).baseDatabaseName);
    }

    public int hashCode() {
        return this.baseDatabaseName.hashCode();
    }
    
    /** 
     * Get base name of database. Not specific to a vendor. Base name for 
     * vendors with multiple dialects 'helps' to resolve vendors correctly. 
     * @return String, base name of database
     */
    public String getBaseName() {
      return this.baseDatabaseName;
    }

    /** 
     * Get full database name
     * @return String, full name of database
     */
    public String getDatabaseName(){
        return this.databaseVersionSpecificName;
    }
    
    /**
    * Get database version type
    * @return String, database version type
    */
    public String getVersionType(){
        return this.databaseVersionType;
    }
    
    /** 
     * Get primary database name representation. 
     * @return String, primary representation of database
     */
    public String getPrimaryRepresentation() {
      // For ORACLE this is "ORACLE", the first of { "ORACLE", "ORA" }.
      return this.databaseRepresentations[0];
    }

    public String getDatabaseHostServerName(String hostName, String serverName) {
        // For example, host "db1" and server "orcl" give "db1:orcl".
        return hostName + ":" + serverName;
    }

    /**
     * In the base class the driver class name is null, and the non-XA variant below throws; vendor
     * types override both.
     */
    public String getJdbcDriverClassName() {
        return null;
    }

    public String getNonXADriverClassName() {
        throw new UnsupportedOperationException("This database type is not supported - " + this.getClass().getSimpleName());
    }

    /**
     * @urlFormat is a java Message format driven pattern in the style  host server sid port.
     *    There are 4 place holders for the tokens.
     *    e.g.  jdbc:oracle:thin:@{0}:{1}:{2}:{3} when replaced by test returns
     *          jdbc:oracle:thin:@test:test:test:test
     */
    protected String getJdbcConnectionUrlPattern() {
        return getJdbcConnectionUrlPattern(true);
    }
    
    /**
     * Supplies the pattern for the four MessageFormat arguments; the base class has none and
     * returns null.
     */
    protected String getJdbcConnectionUrlPattern(Boolean isSidConnectionType) {
        return null;
    }
    
    /**
     * @return Array of MessageFormat patterns for checking input connection urls.
     */
    protected String[] getJdbcConnectionUrlPatterns() {
        // The base class has no parsing patterns; the host and port parsers index this array, so
        // they depend on a subclass supplying it.
        return null;
    }
    
    /**
     * Create a JDBC connection string from a database vendor specific host, server, database, and port values
     * @param hostName
     * @param databaseServer
     * @param databaseName
     * @param port
     * @return JDBC connection string
     */
    public String getJdbcConnectionUrl(String hostName, String databaseServer, String databaseName, String port) {
        // Defaults to the SID-based pattern.
        return getJdbcConnectionUrl(hostName, databaseServer, databaseName, port, true);
    }
    
    /**
     * Create a JDBC connection string from a database vendor specific host, server, database, and port values
     * @param hostName
     * @param databaseServer
     * @param databaseName
     * @param port
     * @param isSidConnectionType (true = sid based connection type or standard based connection type)
     * @return JDBC connection string
     */
    public String getJdbcConnectionUrl(String hostName, String databaseServer, String databaseName, String port, Boolean isSidConnectionType) {
		// Argument order fixes the placeholders: {0} host, {1} server, {2} database, {3} port;
		// with "jdbc:oracle:thin:@{0}:{1}:{2}:{3}", the values "db1", "srv", "orcl" and "1521"
		// give "jdbc:oracle:thin:@db1:srv:orcl:1521".
		Object[] arguments = new Object[] { hostName, databaseServer, databaseName, port };
		// The pattern depends on whether the connection type is SID based or not.
		String pattern = getJdbcConnectionUrlPattern(isSidConnectionType);
		return MessageFormat.format(pattern, arguments);
    }
    
    /**
     * Tries each pattern in turn and returns the text at {3} from the first pattern that parses
     * and yields a numeric value.
     */
    public String getPortFromConnectionUrl(String connectionUrl) {
        
        String[] jdbcConnectionUrlPatterns = getJdbcConnectionUrlPatterns();
        
        String searchConnectionUrl = connectionUrl;
        // When the first pattern ends with the integrated-security option, the option is appended
        // so that a URL written without it still lines up with the pattern's trailing literal
        // text.
        if (jdbcConnectionUrlPatterns[0].contains("integratedSecurity=true")) {
            searchConnectionUrl += ";integratedSecurity=true";
        }
        
        for (int i = 0; i < jdbcConnectionUrlPatterns.length; i++) {
            try {
                MessageFormat mf = new MessageFormat(jdbcConnectionUrlPatterns[i]);
                Object[] objs = mf.parse(searchConnectionUrl);

                // MessageFormat.parse sizes its result by the highest placeholder index, so fewer
                // than four slots means the pattern has no {3}; the loop moves on to the next
                // pattern.
                if (objs.length < 4 )
                {
                	continue;
                }

                String port = (String)objs[3];
                // Used only as a check: a non-numeric port raises NumberFormatException, which is
                // caught so the next pattern is tried.
                Integer.parseInt(port);
                log.debug("jdbc PORT"+port);
                return port;
            }
            catch (NumberFormatException|ParseException e) {}
        }
        
        // Empty when no pattern yields a numeric port.
        return "";

    }
    
    /**
     * Returns the lowercased text at {0} from the first pattern that parses the URL, using the
     * same integrated-security suffix handling as the port lookup.
     */
    public String getHostFromConnectionUrl(String connectionUrl) {
        String[] jdbcConnectionUrlPatterns = getJdbcConnectionUrlPatterns();
        
        String searchConnectionUrl = connectionUrl;
        if ( jdbcConnectionUrlPatterns[0].contains("integratedSecurity=true") ) {
            searchConnectionUrl += ";integratedSecurity=true";
        }
        
        for (int i = 0; i < jdbcConnectionUrlPatterns.length; i++) {
            try {
                MessageFormat mf = new MessageFormat(jdbcConnectionUrlPatterns[i]);
                Object[] objs = mf.parse(searchConnectionUrl);
                // Unlike the port lookup, a parsed result with fewer than three slots ends the
                // search with "" instead of trying later patterns.
                if (objs.length < 3 )
                    return "";
                
                log.debug("jdbc host"+((String)objs[0]).toLowerCase());
                return ((String)objs[0]).toLowerCase();
            }
            catch (ParseException e) {}
        }
        
        return "";
    }
    
    public String getJdbcDefaultPort() {
        return null;
    }

    public boolean isSameDatabase(DatabaseType database) {
        return this.baseDatabaseName.equals(database.baseDatabaseName);
    }
    
    /**
     * Compares version-specific names, whereas isSameDatabase compares base names.
     */
    public boolean isExactlyTheSameDatabase(DatabaseType databaseType) {
        return this.databaseVersionSpecificName.equals(databaseType.databaseVersionSpecificName);
    }

    /**
     * Case-insensitive match against each spelling: "ora" resolves ORACLE, and a null argument
     * matches only a null entry.
     */
    public boolean resolveFromRepresentation(String databaseRepresentation) {
        for(int i=0; i<this.databaseRepresentations.length; i++) {
            String string = this.databaseRepresentations[i];
            if(databaseRepresentation == null) {
                if(string == null)
                    return true;
            } else {
                if(string != null && string.toUpperCase().equals(databaseRepresentation.toUpperCase()))
                    return true;
            }
        }
        return false;
    }

    /** Override as appropriate for specific databases. */
    public String normalizeHostName(String hostName) {
        return hostName.toLowerCase();
    }

    /** Override as appropriate for specific databases. */
    public String normalizeServerName(String serverName) {
        return serverName;
    }

    public String normalizeDatabaseName(String databaseName) {
        return databaseName.toUpperCase();
    }

    /**
     * Hook run on a new connection; the base class does nothing.
     */
    public void prepareConnection(Connection connection, String schemaName,
                                  String username) throws SQLException {
        ;
    }

    public boolean canJoinOnColumns(DataType dataType1, DataType dataType2) {
        // Joins are allowed when both columns are numeric, both are strings, or both are DATE; a
        // numeric column joined to a string column is refused.
        return dataType1.isNumeric() && dataType2.isNumeric() ||
                dataType1.isString() && dataType2.isString() ||
                dataType1.equals(DataType.DATE) && dataType2.equals(DataType.DATE);
    }

    /**
     * The base class allows every operator for every type.
     */
    public boolean canUseComparisonOperator(DataType dataType1, ComparisonOperator operator) {
        return true;
    }

    /**
     * The generic database names its types as Oracle does (the type names of the scripts' CREATE
     * TABLE commands, e.g. "VARCHAR2( 255 )"); any other type without a converter of its own
     * recognises no names.
     */
    public DataTypeConverter getDataTypeConverter() {
        if (isSameDatabase(GENERIC)) {
            return ORACLE.getDataTypeConverter();
        }
        // Creates a new converter on each call; its empty map means that no database-specific type
        // names are recognised.
        return new AbstractDataTypeConverter() {
                protected Map<DatabaseSpecificDataType, String[]> getDatabaseSpecificTypesAndAliases() {
                    return Collections.emptyMap();
                }
            };
    }
    
    /**
     * Lookup order for mapFromDatabaseRepresentation; the first type that accepts the spelling
     * wins.
     */
    private static final DatabaseType[] allDatabaseEnums =
            new DatabaseType[] { ORACLE, SQLSERVER, DB2, GENERIC, UNKNOWN };
    
    public static DatabaseType mapFromDatabaseRepresentation(String databaseRepresentation) {
        for(int i=0; i<allDatabaseEnums.length; i++)
            if(allDatabaseEnums[i].resolveFromRepresentation(databaseRepresentation))
                return allDatabaseEnums[i];
        return UNKNOWN;
    }
    
    private static final String[] reservedWords = { "ADD", "ADMIN", "AFTER", "ALL", "ALLOCATE", "ALTER", "AND", "ANY", "ARRAY", "AS", "ASC", "AT", "AUTHORIZATION", "AVG", "BACKUP", "BEFORE",
                                          "BEGIN", "BETWEEN", "BLOB", "BOOLEAN", "BY", "CASCADE", "CASE", "CHAR", "CHARACTER", "CHECK", "CHECKPOINT", "CLOB", "CLOSE", "COLUMN", "COMMIT",
                                          "CONNECT", "CONSTRAINT", "CONSTRAINTS", "CONTINUE", "COUNT", "CREATE", "CURRENT", "CURSOR", "CYCLE", "DATABASE", "DATE", "DEC", "DECIMAL", "DECLARE",
                                          "DEFAULT", "DELETE", "DESC", "DISTINCT", "DOUBLE", "DROP", "DUMP", "EACH", "ELSE", "END", "ESCAPE", "EXCEPT", "EXCEPTION", "EXEC", "EXECUTE", "EXISTS",
                                          "EXIT", "FALSE", "FETCH", "FILE", "FLOAT", "FOR", "FOREIGN", "FORTRAN", "FOUND", "FROM", "FUNCTION", "GO", "GOTO", "GRANT", "GROUP", "HAVING", "IF",
                                          "IMMEDIATE", "IN", "INDEX", "INDICATOR", "INSERT", "INT", "INTEGER", "INTERSECT", "INTO", "IS", "KEY", "LANGUAGE", "LEVEL", "LIKE", "MAX", "MIN", "MODIFY",
                                          "NATURAL", "NEW", "NEXT", "NONE", "NOT", "NULL", "NUMERIC", "OF", "OFF", "OLD", "ON", "ONLY", "OPEN", "OPTION", "OR", "ORDER", "OUT", "PLAN", "PRECISION",
                                          "PRIMARY", "PRIOR", "PRIVILEGES", "PROCEDURE", "PUBLIC", "READ", "REAL", "REFERENCES", "REFERENCING", "RETURN", "REVOKE", "ROLE", "ROLLBACK", "ROW", "ROWS",
                                          "SAVEPOINT", "SCHEMA", "SECTION", "SELECT", "SEQUENCE", "SESSION", "SET", "SIZE", "SMALLINT", "SOME", "SPACE", "SQL", "SQLCODE", "SQLERROR", "SQLSTATE",
                                          "START", "STATEMENT", "STATISTICS", "SUM", "TABLE", "TEMPORARY", "TERMINATE", "THEN", "TIME", "TO", "TRANSACTION", "TRIGGER", "TRUE", "TRUNCATE",
                                          "UNDER", "UNION", "UNIQUE", "UPDATE", "USE", "USER", "USING", "VALUES", "VARCHAR", "VIEW", "WHEN", "WHENEVER", "WHERE", "WHILE", "WITH", "WORK", "WRITE" };

    /**
     * Fixed-size list view of the shared static array.
     */
    public List getReservedWords() {
        return Arrays.asList(reservedWords);
    }

    public boolean isReservedWord(String word) {
        // Trims and uppercases the word first, so " select " is reserved; matching is against the
        // shared list, not vendor-specific words.
        return getReservedWords().contains(word.trim().toUpperCase());
    }
    
    /**
     * Other vendors may override this method and wrap native exceptions to SQLExceptions.
     * The default returns the given exception unchanged.
     * @param exc
     * @return SQLException
     */
    public SQLException processSQLException(SQLException exc){
      return exc;
    }
    
    /**
     * Rebuilds an SQLException that keeps only its message, SQLState and error code, dropping its
     * cause, chained exceptions and concrete subclass; other exceptions pass through unchanged.
     */
    public static Exception convertExceptionToPassRemotely(Exception ex) {
        if (!(ex instanceof SQLException)){
            return(ex);
        }
        else {
            SQLException sqlException = (SQLException)ex;
            return new SQLException(sqlException.getMessage(), sqlException.getSQLState(), sqlException.getErrorCode());            
        }
    }
    
    public static boolean isWrappedWebLogicConnection(Connection connection){
        try {
            // The WebLogic class is loaded by name through the context class loader; where it
            // cannot be found, the result is false.
            Class wrapperClass = Thread.currentThread().getContextClassLoader().loadClass("weblogic.jdbc.wrapper.Connection");
            if ( wrapperClass.isInstance(connection) ) {
                return true;
            } else {
                return false;
            }
        } catch (ClassNotFoundException e) {
            return false;
        }
    }
    
    /**
     * Checks DB2, then Oracle, then SQL Server, and returns the first vendor whose check accepts
     * the connection.
     */
    public static DatabaseType getDatabaseType( Connection connection ) {
        DatabaseType databaseType;

        try {
          if (Db2DatabaseType.isDb2Connection(connection)) {
              databaseType = DB2;
          } else if (OracleDatabaseType.isOracleConnection(connection)) {
              databaseType = ORACLE;
          } else if (SqlServerDatabaseType.isSqlServerConnection(connection)) {
              databaseType = SQLSERVER;
          } else {
              // The message includes driver and product names from the metadata; if reading them
              // throws SQLException, the catch below replaces this message with one that names
              // only the connection class.
              throw new RuntimeException("Couldn't find database type for connection class '" +
                                         connection.getClass().getName() + "', DriverName: '"+ connection.getMetaData().getDriverName() + "', DatabaseProductName: '"+ connection.getMetaData().getDatabaseProductName()+"'" );
          }
        } catch (SQLException exc) {
          // Wraps metadata failures from the vendor checks, or from the message above, as
          // unchecked exceptions.
          throw new RuntimeException("Couldn't find database type for connection class '" +
                                         connection.getClass().getName() + "'", exc);
        }

        return databaseType;
    }


    /**
     * URL checks run in the order SQL Server, DB2, Oracle, and an unmatched URL throws rather than
     * returning UNKNOWN.
     */
    public static DatabaseType getDatabaseType(String jdbcUrl) {
      
      if (SqlServerDatabaseType.isSqlServerJdbcUrl(jdbcUrl)) {
          return SQLSERVER;
      } else if (Db2DatabaseType.isDb2JdbcUrl(jdbcUrl)) {
          return DB2;      
      } else if (OracleDatabaseType.isOracleJdbcUrl(jdbcUrl)) {
          return ORACLE;      
      } 
      throw new RuntimeException("Couldn't find database type for jdbc URL '" + jdbcUrl + "'");
    }
    
    /**
     * Throws in the base class; vendor types supply their own timestamp SQL.
     */
    public String getSqlForDatabaseTimestamp(){
    	throw new UnsupportedOperationException("This database type is not supported - " + this.getClass().getSimpleName());
    }
    
    /**
     * Whether the database can support a proxy user scenario or not.
     * @return boolean support
     */
	public boolean supportsProxyUserScenario() {
		return false;
	}

  /**
   * The capability flags here and below return false in the base class (also tablespaces,
   * no-logging and isZdtSupported), and getJdbcCustomProperties returns null.
   */
  public boolean supportsBulkDDL() {
    return false;
  }
  
  /**
   * Throws in the base class, like getSqlForDatabaseTimestamp.
   */
  public int getDriverSpecificCursorTypeForResultSet() {
    throw new UnsupportedOperationException("This database type is not supported - " + this.getClass().getSimpleName());    
  }

  public Map getJdbcCustomProperties() {
    return null;
  }

  public boolean supportsTableSpaces() {
    return false;
  }
  
  public boolean supportsNoLogging(){
    return false;
  }

	/**
	 * Default string-concatenation operator.
	 */
	public String getConcatSymbol() {
		return "||";
	}
	public boolean isZdtSupported()
	{
	  return false;
	}

}
