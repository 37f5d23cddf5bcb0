/*
 * Collects JDBC connection settings through chained setters and turns them into a ConnectionData
 * for SQL Server, Oracle or DB2. Settings can be set one by one, taken all at once from
 * DbConnectionParameters through setInputParameters, or set per database type through
 * getJdbcConnectionData. build chooses the factory by database type, and any type that is neither
 * SQL Server nor Oracle is handled as DB2. For DB2, checkDB2 first checks the required values and
 * fills a missing host, port, database name or schema from the connection URL. Fields keep their
 * values between calls until they are overwritten.
 */
package com.valmeto.mdm.validation;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.JdbcConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.util.database.DatabaseType;

import java.util.Properties;

/*
 * Simplified builder to create ConnectionData.
 * */

public class JdbcConnectionDataBuilder {
    /**
     * Must be set before build, which calls methods on it. setDatabaseType, setInputParameters and
     * getJdbcConnectionData set it.
     */
    private DatabaseType databaseType;
    private String hostName;
    /**
     * Passed only to the SQL Server factory.
     */
    private String serverName;
    private String databaseName;
    private String port;
    private String connectionUrl;
    /**
     * Passed only to the Oracle factory.
     */
    private boolean sidConnectionType;
    /**
     * Starts as an empty Properties rather than null. It is passed to the Oracle and DB2
     * factories.
     */
    private Properties connectionProperties = new Properties();
    private String databaseUserName;
    private String databasePassword;
    /**
     * Passed to all three factories.
     */
    private String ddmConnUrl;
    private String databaseSchema;
    /**
     * Read only by getJdbcConnectionData, so it must come from the first constructor or from
     * setInputParameters.
     */
    private DbConnectionParameters params;

    public JdbcConnectionDataBuilder(DbConnectionParameters params) {
        this.params = params;
    }

    public JdbcConnectionDataBuilder() {

    }

    public JdbcConnectionDataBuilder setDatabaseType(DatabaseType dbtype) {
        this.databaseType = dbtype;
        return this;
    }

    /**
     * Copies every connection value from params, and values that are null there stay null, so
     * checkDB2 can derive them later. The type is set before the host because the host is parsed
     * through that type's getHostFromConnectionUrl.
     */
    public JdbcConnectionDataBuilder setInputParameters(DbConnectionParameters params) {
        this.params = params;
        setDatabaseName(params.getDatabaseName());
        setPort(params.getDatabasePort());
        setConnectionUrl(params.getDatabaseUrl());
        setDatabasePassword(params.getPassword());
        setDatabaseUserName(params.getUser());
        setDatabaseSchema(params.getSchema());
        setDatabaseType(DatabaseType.getDatabaseType(params.getDatabaseUrl()));
        setHostName(databaseType.getHostFromConnectionUrl(params.getDatabaseUrl()));
        return this;
    }


    private void checkDB2() throws DataAccessException {
        if (databaseUserName == null)
            throw (new DataAccessException("databaseUserName is not specified"));
        if (databasePassword == null)
            throw (new DataAccessException("databasePassword is not specified"));

        if (connectionUrl == null) {
            if (hostName == null)
                throw (new DataAccessException("hostName is not specified"));
            if (databaseName == null)
                throw (new DataAccessException("databaseName is not specified"));
        } else {
            if (hostName == null)
                hostName = databaseType.getHostFromConnectionUrl(connectionUrl);
            if (port == null) {
                String dbport = connectionUrl.substring(("jdbc:db2://" + hostName + ":").length());
                port = dbport.substring(0, dbport.indexOf("/"));
            }

            if (databaseName == null) {
                // The database name is read from the URL path, up to the first ':'.
                String dbName = connectionUrl.substring(("jdbc:db2://" + hostName + ":" + port + "/").length());
                if (dbName.indexOf(":") != -1)
                    dbName = dbName.substring(0, dbName.indexOf(":"));
                databaseName = dbName;
            }
            if (databaseSchema == null) {
                int ind = connectionUrl.indexOf("currentSchema=");

                // Without currentSchema= in the URL, the schema is the user name in upper case;
                // user cmx gives CMX.
                if (ind == -1) {
                    databaseSchema = databaseUserName.toUpperCase();
                } else {
                    // Takes the text after currentSchema= up to the first semicolon, or to the end
                    // of the URL when no semicolon follows.
                    databaseSchema = connectionUrl.substring(ind).substring("currentSchema=".length());
                    int end = databaseSchema.indexOf(";");
                    if (end != -1)
                        databaseSchema = databaseSchema.substring(0, end);
                }
            }
        }

        // Without a URL nothing derives the port, so it must have been set directly.
        if (port == null)
            throw (new DataAccessException("database port is not specified "));
        if (databaseName == null)
            throw (new DataAccessException("databaseName is not specified "));
    }

    /**
     * Oracle and SQL Server settings go to their factories without any checks.
     */
    private void checkOracle() {
        //nothing
    }

    private void checkSqlServer() {
        //nothing
    }

    public JdbcConnectionDataBuilder setHostName(String hostName) {
        this.hostName = hostName;
        return this;
    }

    public JdbcConnectionDataBuilder setServerName(String serverName) {
        this.serverName = serverName;
        return this;
    }

    public JdbcConnectionDataBuilder setDatabaseName(String databaseName) {
        this.databaseName = databaseName;
        return this;
    }

    public JdbcConnectionDataBuilder setPort(String port) {
        this.port = port;
        return this;
    }

    public JdbcConnectionDataBuilder setConnectionUrl(String connectionUrl) {
        this.connectionUrl = connectionUrl;
        return this;
    }

    public boolean isSidConnectionType() {
        return sidConnectionType;
    }

    public JdbcConnectionDataBuilder setSidConnectionType(boolean sidConnectionType) {
        this.sidConnectionType = sidConnectionType;
        return this;
    }

    public JdbcConnectionDataBuilder setConnectionProperties(Properties connectionProperties) {
        this.connectionProperties = connectionProperties;
        return this;
    }

    public String getDatabaseUserName() {
        return databaseUserName;
    }

    public JdbcConnectionDataBuilder setDatabaseUserName(String databaseUserName) {
        this.databaseUserName = databaseUserName;
        return this;
    }

    public JdbcConnectionDataBuilder setDatabasePassword(String databasePassword) {
        this.databasePassword = databasePassword;
        return this;
    }

    public String getDdmConnUrl() {
        return ddmConnUrl;
    }

    public JdbcConnectionDataBuilder setDdmConnUrl(String ddmConnUrl) {
        this.ddmConnUrl = ddmConnUrl;
        return this;
    }


    /**
     * DB2 is the fallback: any type that does not match SQL Server or Oracle goes through
     * checkDB2, which throws DataAccessException for missing values. A null databaseType fails
     * with a NullPointerException on the first isSameDatabase call.
     */
    public ConnectionData build() throws DataAccessException {
        if (databaseType.isSameDatabase(DatabaseType.SQLSERVER)) {
            checkSqlServer();
            return JdbcConnectionData.createJdbcSqlServerConnection(hostName, serverName, databaseName, port, databaseUserName, databasePassword, ddmConnUrl);
        }
        if (databaseType.isSameDatabase(DatabaseType.ORACLE)) {
            checkOracle();
            return JdbcConnectionData.createJdbcOracleConnection(hostName, hostName, databaseName, port, connectionUrl, sidConnectionType, connectionProperties, databaseUserName, databasePassword, ddmConnUrl);
        }
        checkDB2();
        return JdbcConnectionData.createJdbcDb2Connection(hostName, databaseName, databaseSchema, port, connectionProperties, databaseUserName, databasePassword, ddmConnUrl);
    }

    public JdbcConnectionDataBuilder setDatabaseSchema(String schema) {
        this.databaseSchema = schema;
        return this;
    }


    /**
     * Uses params, so it needs the constructor that takes them or an earlier setInputParameters
     * call. Type and host are derived from the URL on each call. Each branch sets only the fields
     * its database uses, and fields set earlier keep their values. An unmatched type throws
     * DataAccessException.
     */
    public ConnectionData getJdbcConnectionData() throws DataAccessException {
        databaseType = DatabaseType.getDatabaseType(params.getDatabaseUrl());
        String hostName = databaseType.getHostFromConnectionUrl(params.getDatabaseUrl());

        ConnectionData connectionData = null;
        if (databaseType.isSameDatabase(DatabaseType.ORACLE)) {

            connectionData = this.setHostName(hostName)
                    .setConnectionUrl(params.getDatabaseUrl())
                    .setPort(params.getDatabasePort())
                    .setDatabaseSchema(params.getSchema())
                    .setDatabaseUserName(params.getUser())
                    .setDatabasePassword(params.getPassword())
                    .build();

        } else if (databaseType.isSameDatabase(DatabaseType.DB2)) {

            // The DB2 branch also sets the database name and the URL, which checkDB2 may complete
            // or parse.
            connectionData = this.setHostName(hostName)
                    .setPort(params.getDatabasePort())
                    .setDatabaseSchema(params.getSchema())
                    .setDatabaseUserName(params.getUser())
                    .setDatabasePassword(params.getPassword())
                    .setDatabaseName(params.getDatabaseName())
                    .setConnectionUrl(params.getDatabaseUrl())
                    .build();

        } else if (databaseType.isSameDatabase(DatabaseType.SQLSERVER)) {

            // The SQL Server branch sets no schema, because the SQL Server factory does not take
            // one.
            connectionData = this.setHostName(hostName)
                    .setPort(params.getDatabasePort())
                    .setDatabaseName(params.getDatabaseName())
                    .setDatabaseUserName(params.getUser())
                    .setDatabasePassword(params.getPassword())
                    .setConnectionUrl(params.getDatabaseUrl())
                    .build();

        } else {
            throw new DataAccessException("Cannot determine dtabase type by using jdbcUrl");
        }
        return connectionData;
    }
}
