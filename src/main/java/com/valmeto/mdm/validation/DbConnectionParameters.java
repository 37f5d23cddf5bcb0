package com.valmeto.mdm.validation;

import com.torsanor.util.database.DatabaseType;

/**
 * Connection parameters of the database that the validation tool checks, as given on its command
 * line.
 */
public class DbConnectionParameters {

    /**
     * Every field starts null and each setter stores its argument as given. Nothing here checks
     * that fields are set or consistent with each other.
     */
    private String databaseUrl;
    private String databaseName;
    /**
     * The port is kept as text and never parsed here, so a non-numeric value is stored unchanged.
     */
    private String databasePort;
    private String schema;
    private String user;
    private String password;
    private String sipmetaFile;
    /**
     * Null until setDbType runs. Callers that branch on the database type must set it first.
     */
    private DatabaseType dbType;

    /**
     * Creates empty parameters.
     */
    public DbConnectionParameters() {
    }

    /**
     * @return the JDBC URL of the database
     */
    public String getDatabaseUrl() {
        return databaseUrl;
    }

    /**
     * @param databaseUrl the JDBC URL of the database
     */
    public void setDatabaseUrl(String databaseUrl) {
        this.databaseUrl = databaseUrl;
    }

    /**
     * @return the name of the database
     */
    public String getDatabaseName() {
        return databaseName;
    }

    /**
     * @param databaseName the name of the database
     */
    public void setDatabaseName(String databaseName) {
        this.databaseName = databaseName;
    }

    /**
     * @return the port of the database server
     */
    public String getDatabasePort() {
        return databasePort;
    }

    /**
     * @param databasePort the port of the database server
     */
    public void setDatabasePort(String databasePort) {
        this.databasePort = databasePort;
    }

    /**
     * @return the schema to validate
     */
    public String getSchema() {
        return schema;
    }

    /**
     * @param schema the schema to validate
     */
    public void setSchema(String schema) {
        this.schema = schema;
    }

    /**
     * @return the database user name
     */
    public String getUser() {
        return user;
    }

    /**
     * @param user the database user name
     */
    public void setUser(String user) {
        this.user = user;
    }

    /**
     * @return the password of the database user
     */
    public String getPassword() {
        return password;
    }

    /**
     * @param password the password of the database user
     */
    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * @return the metadata file to validate
     */
    public String getSipmetaFile() {
        return sipmetaFile;
    }

    /**
     * @param sipmetaFile the metadata file to validate
     */
    public void setSipmetaFile(String sipmetaFile) {
        this.sipmetaFile = sipmetaFile;
    }

    /**
     * @return the type of the database
     */
    public DatabaseType getDbType() {
        return dbType;
    }

    /**
     * @param dbType the type of the database
     */
    public void setDbType(DatabaseType dbType) {
        this.dbType = dbType;
    }
}
