package com.valmeto.mdm.jdbc.connection;

import java.util.Properties;

/**
 * What {@link JdbcConnectionFactory} needs to open a connection: the JDBC URL, the authentication
 * method and its credentials (user name and password, or Kerberos principal, configuration file and
 * keytab), further driver properties and the id of the database.
 */
public class JdbcConnectionContext {

    /**
     * Null or the user-name-and-password key selects user and password; a key the factory does not
     * know makes it throw SQLException.
     */
    private String authenticationMethodKey;
    private String jdbcURL;
    /**
     * The factory copies these before use, so opening a connection never changes this object.
     */
    private Properties connectionProperties;
    /**
     * When set, it replaces the "user" property; it is ignored when a credential provider covers
     * dbId.
     */
    private String username;
    /**
     * Never sent with Kerberos or Windows authentication, which remove the "password" property.
     */
    private String password;
    /**
     * Used only by the Kerberos login, together with the keytab and principal.
     */
    private String configurationFileLocation;
    private String keyTableFileLocation;
    /**
     * With Kerberos, also sent as the "user" property when set.
     */
    private String principal;
    /**
     * With user name and password, a credential provider for this id replaces both the user name
     * and password here and those in the properties.
     */
    private String dbId;

    /**
     * @return the key of the authentication method, one of
     *         {@link com.valmeto.mdm.jdbc.constants.SupportedAuthenticationKeys}; null means user name
     *         and password
     */
    public String getAuthenticationMethodKey() {
        return authenticationMethodKey;
    }

    /**
     * @param authenticationMethodKey the key of the authentication method
     */
    public void setAuthenticationMethodKey(String authenticationMethodKey) {
        this.authenticationMethodKey = authenticationMethodKey;
    }

    /**
     * @return the JDBC URL of the database
     */
    public String getJdbcURL() {
        return jdbcURL;
    }

    /**
     * @param jdbcURL the JDBC URL of the database
     */
    public void setJdbcURL(String jdbcURL) {
        this.jdbcURL = jdbcURL;
    }

    /**
     * @return the properties given to the driver, may be null
     */
    public Properties getConnectionProperties() {
        return connectionProperties;
    }

    /**
     * @param connectionProperties the properties given to the driver; they may hold "user" and
     *        "password" when no user name is set
     */
    public void setConnectionProperties(Properties connectionProperties) {
        this.connectionProperties = connectionProperties;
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
     * @return the location of the Kerberos configuration file (krb5.conf)
     */
    public String getConfigurationFileLocation() {
        return configurationFileLocation;
    }

    /**
     * @param configurationFileLocation the location of the Kerberos configuration file
     */
    public void setConfigurationFileLocation(String configurationFileLocation) {
        this.configurationFileLocation = configurationFileLocation;
    }

    /**
     * @return the location of the Kerberos keytab file
     */
    public String getKeyTableFileLocation() {
        return keyTableFileLocation;
    }

    /**
     * @param keyTableFileLocation the location of the Kerberos keytab file
     */
    public void setKeyTableFileLocation(String keyTableFileLocation) {
        this.keyTableFileLocation = keyTableFileLocation;
    }

    /**
     * @return the Kerberos principal
     */
    public String getPrincipal() {
        return principal;
    }

    /**
     * @param principal the Kerberos principal
     */
    public void setPrincipal(String principal) {
        this.principal = principal;
    }

    /**
     * @return the id of the database, null when unknown
     */
    public String getDbId() {
        return dbId;
    }

    /**
     * @param dbId the id of the database; a credential provider for it supplies user and password
     */
    public void setDbId(String dbId) {
        this.dbId = dbId;
    }
}
