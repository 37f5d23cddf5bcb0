/*
 * Builds the WebSphere side of a data source for WebsphereAppServerType. initDataSource opens a
 * WebSphere AdminClient on localhost over SOAP, using the port, cmx home, security flag and
 * credentials read here, and wraps it in the WASDataSource subclass for the database type. The
 * returned object holds only the admin connection, so callers must still set the database details
 * and then create or remove it. Configuration is read from AppProperties on every call, with
 * fallbacks when values are missing or cannot be parsed.
 */
package com.torsanor.util.appserver;

import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.database.ReposDatabase;
import com.torsanor.cmx.server.jmx.WASAdminClientBuilder;
import com.torsanor.cmx.server.jmx.WASDataSource;
import com.torsanor.util.AppProperties;
import com.torsanor.util.database.DatabaseType;
import com.ibm.websphere.management.AdminClient;
import com.ibm.websphere.management.exception.ConnectorException;
import com.valmeto.mdm.jdbc.authentication.JdbcAuthenticationProperties;

import org.apache.log4j.Logger;

public class WebsphereDataSourceHelper {
    public static final int DEFAULT_SOAP_PORT = 8880;
    private static final Logger LOG = Logger.getLogger(WebsphereDataSourceHelper.class);

    public static final String WAS_DUMMY_HOME = "was_dummy_home";
    public static final String JNDICACHE_PROPERTY = "com.ibm.websphere.naming.jndicache.cacheobject";
    public static final String JNDICACHE_PROPERTY_VALUE = "cleared";

    /**
     * Package-private entry point that turns both connector failures and runtime exceptions into
     * DataAccessException with the cause kept, so callers see a single checked exception type. A
     * null credential passes a null user name and password to the builder.
     */
    static WASDataSource initDataSource(ReposDatabase database,
            AppServerCredential appServerCredential) throws DataAccessException, ReposException {
        String authMethod = JdbcAuthenticationProperties.INSTANCE.getAuthenticationMethod();
        String wasUsername = appServerCredential == null ? null : appServerCredential.getUsername();
        String wasPassword = appServerCredential == null ? null : appServerCredential.getPassword();
        DatabaseType databaseType = database.getDatabaseType();
        String nodeName = System.getProperty("WAS_NODE");
        try {
            WASAdminClientBuilder adminClientBuilder;
            adminClientBuilder = new WASAdminClientBuilder();
            // The admin client always targets localhost; the SOAP port defaults to 8880, and
            // security is on only when cmx.websphere.security.enabled is "yes" or "true" in any
            // case.
            AdminClient adminClient = adminClientBuilder
                    .withHost("localhost")
                    .withPort(getSoapPort())
                    .withCmxhome(getCmxhome())
                    .withSecurityEnabled(isSecurityEnabled()).withUsername(wasUsername)
                    .withPassword(wasPassword).createAdminClient();
            return WebsphereDataSourceHelper.createDataSource(databaseType,
                    adminClient);
        } catch (RuntimeException e) {
            LOG.error(e);
            throw new DataAccessException(e, e.getMessage());
        } catch (ConnectorException e) {
            LOG.error(e);
            throw new DataAccessException(e, e.getMessage());
        }
    }

    /**
     * Chooses the WebSphere data source subclass that shares the given admin client; types other
     * than Oracle, DB2 or SQL Server throw DataAccessException.
     */
    private static WASDataSource createDataSource(DatabaseType databaseType, AdminClient adminClient)
            throws DataAccessException {
        if (databaseType.isSameDatabase(DatabaseType.ORACLE)) {
            return new WASDataSource.OracleWASDataSource(adminClient);
        } else if (databaseType.isSameDatabase(DatabaseType.DB2)) {
            return new WASDataSource.DB2WASDataSource(adminClient);
        } else if (databaseType.isSameDatabase(DatabaseType.SQLSERVER)) {
            return new WASDataSource.MssqlWASDataSource(adminClient);
        }
        throw new DataAccessException("Not supported database type");
    }

    /**
     * Get Port for opening a SOAP connection to the AppServer
     * 
     * @return the SOAP port
     */
    private static String getSoapPort() {
        // A setting of "8879" yields "8879". An unparsable or null value makes Integer.parseInt
        // throw NumberFormatException, so the error is logged and "8880" is returned.
        int port = DEFAULT_SOAP_PORT;
        String propName = "cmx.appserver.soap.connector.port";
        try {
            port = Integer.parseInt(AppProperties.getInstance().getProperty(propName));
        } catch (NullPointerException e) {
            LOG.error("Couldn't find property '" + propName + "'" + ", using " + port);
        } catch (NumberFormatException e) {
            LOG.error("Couldn't parse '"
                    + AppProperties.getInstance().getProperty(propName) + "'" + ", using " + port);
        }
        return Integer.toString(port);
    }

    public static boolean isSecurityEnabled() {
        String propName = "cmx.websphere.security.enabled";
        try {
            // Trimming before the case-insensitive compare accepts values such as " Yes ". A null
            // value makes trim() throw NullPointerException, which is logged as a warning and
            // treated as security disabled.
            String security = AppProperties.getInstance().getProperty(propName).trim();
            if (security.equalsIgnoreCase("Yes") || security.equalsIgnoreCase("true")){
                return true;
            }
        } catch (NullPointerException e) {
            LOG.warn("Couldn't find property '" + propName
                    + "'. Now, code is assuming that websphere security is not enabled.");
        }
        return false;
    }

    private static String getCmxhome() {
        String propName = "cmx.home";
        try {
            // A null cmx.home makes trim() throw, which is logged and becomes a null return that
            // is passed on to the admin client builder.
            return AppProperties.getInstance().getProperty(propName).trim();
        } catch (NullPointerException e) {
            LOG.error("Couldn't find property '" + propName + "'");
        }
        return null;
    }
}
