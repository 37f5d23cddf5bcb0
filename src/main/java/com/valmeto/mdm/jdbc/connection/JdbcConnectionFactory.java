package com.valmeto.mdm.jdbc.connection;

import com.torsanor.util.database.Db2DatabaseType;
import com.torsanor.util.database.OracleDatabaseType;
import com.torsanor.util.database.SqlServerDatabaseType;
import com.valmeto.mdm.jdbc.authentication.CredentialProvider;
import com.valmeto.mdm.jdbc.constants.SupportedAuthenticationKeys;
import com.valmeto.mdm.tool.KerberosCommands;

import java.net.PasswordAuthentication;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Properties;

import javax.security.auth.Subject;
import javax.security.auth.login.LoginException;

import org.apache.log4j.Logger;

/**
 * Opens JDBC connections through {@link DriverManager} with the authentication method of a
 * {@link JdbcConnectionContext}:
 * <ul>
 * <li>user name and password (the default): the context's user and password, or the "user" and
 * "password" connection properties; when a credential provider supplies the credentials of the
 * context's database, the provider's;</li>
 * <li>Kerberos: the principal is logged in with its keytab and the connection is opened as that
 * principal;</li>
 * <li>Windows authentication: the connection is opened as the account the process runs under, as
 * the integrated security setting of the URL asks.</li>
 * </ul>
 * The driver class must have been loaded before.
 */
public final class JdbcConnectionFactory {

    private static final Logger LOGGER = Logger.getLogger(JdbcConnectionFactory.class);

    private static final String USER = "user";
    private static final String PASSWORD = "password";

    private JdbcConnectionFactory() {
    }

    /**
     * Opens a connection.
     *
     * @param context the URL, authentication method, credentials and properties of the connection
     * @return the new connection
     * @throws SQLException if the connection cannot be opened or the authentication method is not
     *         one of {@link SupportedAuthenticationKeys}
     */
    public static Connection getConnection(JdbcConnectionContext context) throws SQLException {
        // A copy, so the removals and additions below never change the context's properties.
        Properties properties = new Properties();
        if (context.getConnectionProperties() != null) {
            properties.putAll(context.getConnectionProperties());
        }
        String method = context.getAuthenticationMethodKey();
        SupportedAuthenticationKeys keys = SupportedAuthenticationKeys.INSTANCE;
        // Checked in this order; a key matching none of the three reaches the exception at the
        // end.
        if (method == null || keys.getUsernamePasswordKey().equals(method)) {
            return getUserPasswordConnection(context, properties);
        }
        if (keys.getKerberosKey().equals(method)) {
            return getKerberosConnection(context, properties);
        }
        if (keys.getWindowsAuthentication().equals(method)) {
            // User and password are removed so the driver connects as the process account, not as
            // a configured login.
            properties.remove(USER);
            properties.remove(PASSWORD);
            LOGGER.debug("Connecting with Windows authentication to " + context.getJdbcURL());
            return DriverManager.getConnection(context.getJdbcURL(), properties);
        }
        throw new SQLException("Unknown database authentication method '" + method + "'");
    }

    private static Connection getUserPasswordConnection(JdbcConnectionContext context, Properties properties)
            throws SQLException {
        // The provider's credentials replace both properties, even when the context or its
        // properties set their own.
        if (CredentialProvider.Provider.hasProvider(context.getDbId())) {
            PasswordAuthentication credentials = CredentialProvider.Provider.getCredentials(context.getDbId());
            properties.setProperty(USER, credentials.getUserName());
            // PasswordAuthentication holds the password as chars; the driver property needs a
            // String.
            properties.setProperty(PASSWORD, new String(credentials.getPassword()));
        } else {
            // Each context value replaces its property only when set; otherwise the property given
            // in the connection properties goes through.
            if (context.getUsername() != null) {
                properties.setProperty(USER, context.getUsername());
            }
            if (context.getPassword() != null) {
                properties.setProperty(PASSWORD, context.getPassword());
            }
        }
        // Only the user is logged, never the password.
        LOGGER.debug("Connecting as " + properties.getProperty(USER) + " to " + context.getJdbcURL());
        return DriverManager.getConnection(context.getJdbcURL(), properties);
    }

    private static Connection getKerberosConnection(final JdbcConnectionContext context, final Properties properties)
            throws SQLException {
        // The principal authenticates with its keytab, so no password is sent.
        properties.remove(PASSWORD);
        if (context.getPrincipal() != null) {
            properties.setProperty(USER, context.getPrincipal());
        }
        // Added with putIfAbsent, so properties set explicitly in the context win.
        addKerberosDriverProperties(context.getJdbcURL(), properties);
        Subject subject;
        try {
            subject = KerberosCommands.login(context.getConfigurationFileLocation(),
                    context.getKeyTableFileLocation(), context.getPrincipal());
        } catch (LoginException e) {
            throw new SQLException("Kerberos login of " + context.getPrincipal() + " failed: " + e.getMessage(), e);
        }
        LOGGER.debug("Connecting as Kerberos principal " + context.getPrincipal() + " to " + context.getJdbcURL());
        try {
            // The connection is opened inside doAs so the driver can use the Kerberos credentials
            // of the logged-in subject.
            return Subject.doAs(subject, new PrivilegedExceptionAction<Connection>() {
                @Override
                public Connection run() throws SQLException {
                    return DriverManager.getConnection(context.getJdbcURL(), properties);
                }
            });
        } catch (PrivilegedActionException e) {
            // Unwrapped so callers see the driver's own SQLException; any other exception is
            // wrapped in a new one.
            if (e.getException() instanceof SQLException) {
                throw (SQLException) e.getException();
            }
            throw new SQLException(e.getException());
        }
    }

    /**
     * Asks the driver of the URL to authenticate with Kerberos, unless the properties already say
     * how.
     */
    private static void addKerberosDriverProperties(String url, Properties properties) {
        // Only Oracle, Db2 and SQL Server URLs get properties here; other URLs connect with the
        // properties as given.
        if (OracleDatabaseType.isOracleJdbcUrl(url)) {
            properties.putIfAbsent("oracle.net.authentication_services", "(KERBEROS5)");
        } else if (Db2DatabaseType.isDb2JdbcUrl(url)) {
            // KERBEROS_SECURITY
            properties.putIfAbsent("securityMechanism", "11");
        } else if (SqlServerDatabaseType.isSqlServerJdbcUrl(url)) {
            // Both are needed: integrated security alone lets the driver pick its own scheme
            // instead of the Kerberos subject.
            properties.putIfAbsent("integratedSecurity", "true");
            properties.putIfAbsent("authenticationScheme", "JavaKerberos");
        }
    }
}
