package com.valmeto.mdm.platform;

import java.io.Serializable;

/**
 * The connection data of an ORS database in the form the platform service takes it: host, port,
 * database name, user, password and the settings of the database type.
 */
public class ConnectionDataHolder implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Types of database the platform service connects to.
     */
    public enum DBTYPE {
        /**
         * Enum constants serialize by name, so renaming one breaks reading data that holds the old
         * name.
         */
        ORACLE,
        DB2,
        MSSQL
    }

    private String host;
    private String port;
    private String dbname;
    private String username;
    /**
     * The password is left out of toString; any new field holding a secret must be left out there
     * too.
     */
    private String password;
    /**
     * For Oracle, set either the service name or the SID, and leave the other null.
     */
    private String oraServiceName;
    private String oraSid;
    private DBTYPE type;
    /**
     * The encryption method and certificate setting apply to SQL Server only and are passed on as
     * text, not parsed here.
     */
    private String encryptionMethod;
    private String validateServerCertificate;

    /**
     * Creates empty connection data.
     */
    public ConnectionDataHolder() {
    }

    /**
     * @return the host of the database server
     */
    public String getHost() {
        return host;
    }

    /**
     * @param host the host of the database server
     */
    public void setHost(String host) {
        this.host = host;
    }

    /**
     * @return the port of the database server
     */
    public String getPort() {
        return port;
    }

    /**
     * @param port the port of the database server
     */
    public void setPort(String port) {
        this.port = port;
    }

    /**
     * @return the database name; for DB2 the server name
     */
    public String getDbname() {
        return dbname;
    }

    /**
     * @param dbname the database name; for DB2 the server name
     */
    public void setDbname(String dbname) {
        this.dbname = dbname;
    }

    /**
     * @return the database user name
     */
    public String getUsername() {
        return username;
    }

    /**
     * @param username the database user name
     */
    public void setUsername(String username) {
        this.username = username;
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
     * @return the Oracle service name, null for a SID connection
     */
    public String getOraServiceName() {
        return oraServiceName;
    }

    /**
     * @param oraServiceName the Oracle service name, null for a SID connection
     */
    public void setOraServiceName(String oraServiceName) {
        this.oraServiceName = oraServiceName;
    }

    /**
     * @return the Oracle SID, null for a service connection
     */
    public String getOraSid() {
        return oraSid;
    }

    /**
     * @param oraSid the Oracle SID, null for a service connection
     */
    public void setOraSid(String oraSid) {
        this.oraSid = oraSid;
    }

    /**
     * @return the type of the database
     */
    public DBTYPE getType() {
        return type;
    }

    /**
     * @param type the type of the database
     */
    public void setType(DBTYPE type) {
        this.type = type;
    }

    /**
     * @return the SQL Server encryption method
     */
    public String getEncryptionMethod() {
        return encryptionMethod;
    }

    /**
     * @param encryptionMethod the SQL Server encryption method
     */
    public void setEncryptionMethod(String encryptionMethod) {
        this.encryptionMethod = encryptionMethod;
    }

    /**
     * @return the SQL Server setting whether the server certificate is validated
     */
    public String getValidateServerCertificate() {
        return validateServerCertificate;
    }

    /**
     * @param validateServerCertificate the SQL Server setting whether the server certificate is validated
     */
    public void setValidateServerCertificate(String validateServerCertificate) {
        this.validateServerCertificate = validateServerCertificate;
    }

    /**
     * Describes the connection without its password.
     */
    @Override
    public String toString() {
        // Every field except the password is listed, so this text can go into logs.
        StringBuilder builder = new StringBuilder();
        builder.append("ConnectionDataHolder [type=").append(type);
        builder.append(", host=").append(host);
        builder.append(", port=").append(port);
        builder.append(", dbname=").append(dbname);
        builder.append(", username=").append(username);
        builder.append(", oraServiceName=").append(oraServiceName);
        builder.append(", oraSid=").append(oraSid);
        builder.append(", encryptionMethod=").append(encryptionMethod);
        builder.append(", validateServerCertificate=").append(validateServerCertificate);
        builder.append("]");
        return builder.toString();
    }
}
