/*
 * Manages JDBC data sources on a WebSphere server for repository databases. Each create or delete
 * call goes through initDataSource, which first logs the connection settings with passwords
 * masked. It then asks WebsphereDataSourceHelper for an admin-client-backed WASDataSource of the
 * right database type and fills in the database, node, URL, schema and authentication details.
 * Only after that is createDataSource() or removeDataSource() called on it. configureDataSource
 * only creates and does not delete first, and lookup contexts carry an extra JNDI cache property
 * on top of the base class properties.
 */
package com.torsanor.util.appserver;

import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.database.ReposDatabase;
import com.torsanor.cmx.server.jmx.WASDataSource;
import com.torsanor.util.AppProperties;
import com.torsanor.util.StringUtil;
import com.torsanor.util.database.DatabaseType;
import com.valmeto.mdm.jdbc.authentication.JdbcAuthenticationProperties;

import java.util.Properties;

import javax.naming.InitialContext;
import javax.naming.NamingException;

import org.apache.log4j.Logger;

/**
 * Implementation to manage Database datasource on Websphere.
 */
public class WebsphereAppServerType extends AppServerType {
    public static final String NAME = "Websphere";
    public static final int DEFAULT_SOAP_PORT = 8880;
    private static final Logger LOG = Logger.getLogger(WebsphereAppServerType.class);

    public static final String WAS_DUMMY_HOME = "was_dummy_home";
    public static final String JNDICACHE_PROPERTY = "com.ibm.websphere.naming.jndicache.cacheobject";
    public static final String JNDICACHE_PROPERTY_VALUE = "cleared";

    @Override
    public String getAppServerName() {
        return NAME;
    }

    @Override
    public boolean canAddDatasource() {
        return true;
    }

    @Override
    public boolean canRemoveDatasource() {
        return true;
    }

    @Override
    public boolean requiresAppServerCredentialForDatasourceConfig() {
    	// Credentials are needed only when the system property cmxAdminSecurityEnabled equals
    	// "true" in any case, such as "TRUE"; an unset property gives false because
    	// equalsIgnoreCase(null) returns false.
    	String cmxSSLEnabled = System.getProperty("cmxAdminSecurityEnabled");
    	return "true".equalsIgnoreCase(cmxSSLEnabled);
    }

    private WASDataSource initDataSource(ReposDatabase database,
            AppServerCredential appServerCredential) throws DataAccessException, ReposException {
        String authMethod = JdbcAuthenticationProperties.INSTANCE.getAuthenticationMethod();
        String wasUsername = appServerCredential == null ? null : appServerCredential.getUsername();
        String wasPassword = appServerCredential == null ? null : appServerCredential.getPassword();
        DatabaseType databaseType = database.getDatabaseType();
        // The WebSphere node name comes from the WAS_NODE system property and is null when that
        // property is unset.
        String nodeName = System.getProperty("WAS_NODE");
        // The log lines below print a fixed mask in place of both the database and the WebSphere
        // passwords.
        LOG.info("    DB authentication method = " + authMethod);
        LOG.info("    DB type = " + databaseType.getBaseName());
        LOG.info("    DB username = " + database.getDataObject().getUserName());
        LOG.info("    DB password = " + "xxxxxx");
        LOG.info("    DB database id = " + database.getDatabaseId());
        LOG.info("    DB connect url (Dynamic Data Masking url)= " + database.getDdmConnectUrl());
        LOG.info("    DB database name = " + database.getDatabaseServerName());
        LOG.info("    DB schema name = " + database.getSchemaName());
        LOG.info("    WAS install home = " + WAS_DUMMY_HOME);
        LOG.info("    WAS home = " + "localhost");
        LOG.info("    WAS SOAP port = " + getSoapPort());
        LOG.info("    WAS security enabled = " + isSecurityEnabled());
        LOG.info("    WAS username = " + wasUsername);
        LOG.info("    WAS password = " + "xxxxxx");
        LOG.info("    cmx home = " + getCmxhome());
        LOG.info("    WAS node = " + nodeName);

        try {
            WASDataSource dataSource = WebsphereDataSourceHelper.initDataSource(database, appServerCredential);
            // DB2 uses the database server name as the database name, and other types use the data
            // object's database name.
            dataSource.setDbName(databaseType.isSameDatabase(DatabaseType.DB2) ? database
                    .getDatabaseServerName() : database.getDataObject().getDatabaseName());
            dataSource.setNodeName(nodeName);
            dataSource.setJdbcurl(AppServerType.getConnectURL(database));
            dataSource.setUserId(database.getDataObject().getUserName());
            dataSource.setDbSchemaName(database.getSchemaName());
            dataSource.setWasHome(WAS_DUMMY_HOME);
            dataSource.setDbHost(getDatabaseHost(database));
            // The port string is parsed here; a non-numeric value throws NumberFormatException,
            // which the catch below wraps in DataAccessException.
            dataSource.setDbPortNumber(Integer.parseInt(getDatabasePort(database)));
            dataSource.setDatabaseId(database.getDatabaseId());
            // Kerberos is checked before Windows authentication, so it wins when both are enabled,
            // and the database user name doubles as the Kerberos principal. The decrypted stored
            // password is set only when neither mode is enabled.
            if (JdbcAuthenticationProperties.INSTANCE.isKerberosAuthenticationEnabled()) {
                dataSource.setUseKerberosAuthentication();
                dataSource.setKerberosPrincipal(database.getDataObject().getUserName());
            } else if (JdbcAuthenticationProperties.INSTANCE.isWindowsAuthenticationEnabled()) {
                dataSource.setUseWindowsAuthentication();
            } else {
                dataSource.setPassword(StringUtil.decryptWithHubPrivateKey(database
                        .getDataObject().getPassword()));
            }
            return dataSource;
        } catch (RuntimeException e) {
            LOG.error(e);
            throw new DataAccessException(e, e.getMessage());
        }
    }

    @Override
    public void createDataSource(ReposDatabase database,
            AppServerCredential appServerCredential) throws DataAccessException, ReposException {
        LOG.info("Ready to create datasource for websphere....");
        try {
            WASDataSource ws = initDataSource(database, appServerCredential);
            ws.createDataSource();
            LOG.info("datasource " + WASDataSource.getDataSourceName(database.getDatabaseId())
                    + " created successfully.");
        } catch (Exception e) {
            LOG.error(e.getMessage());
            throw new DataAccessException(e.getMessage());
        }
    }

    @Override
    public void deleteDataSource(ReposDatabase database,
            AppServerCredential appServerCredential) throws DataAccessException, ReposException {
        LOG.info("Starting datasource removal for websphere....");
        try {
            WASDataSource ws = initDataSource(database, appServerCredential);
            ws.removeDataSource();
            LOG.info("datasource " + WASDataSource.getDataSourceName(database.getDatabaseId())
                    + " removed sucessfully.");
        } catch (Exception e) {
            LOG.error(e.getMessage());
            throw new DataAccessException(e, e.getMessage());
        }
    }

    @Override
    public void configureDataSource(ReposDatabase database,
            AppServerCredential appServerCredential) throws DataAccessException, ReposException {

        // Calls createDataSource directly with no removal step first, so what happens to an
        // existing data source of the same name depends on WASDataSource.createDataSource.
        createDataSource(database, appServerCredential);
    }

    /**
     * The properties that need to be used when creating a JNDI Context. This is
     * implemented differently for different app servers.
     */
    @Override
    public Properties getContextProperties() {
        Properties contextProperties = super.getContextProperties();
        contextProperties.put(JNDICACHE_PROPERTY, JNDICACHE_PROPERTY_VALUE);
        return contextProperties;
    }

    @Override
    public InitialContext getLookupContext(Properties p) throws NamingException {
        // The argument p is not used; the context is always built from getContextProperties(), so
        // it always carries the JNDI cache setting.
        return new InitialContext(getContextProperties());
    }

    /**
     * Get Port for opening a SOAP connection to the AppServer
     * 
     * @return the SOAP port
     */
    private String getSoapPort() {
        // A setting of "9443" gives "9443", and "abc" throws NumberFormatException and keeps 8880.
        // A null value also keeps 8880, because Integer.parseInt(null) throws
        // NumberFormatException. In this class the result is only logged.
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

    /**
     * The property value is trimmed and compared ignoring case, so " YES " or "True" give true
     * while "1", "on" or any other value give false. A null value makes trim() throw
     * NullPointerException, which is logged and also gives false.
     */
    public static boolean isSecurityEnabled() {
        String propName = "cmx.websphere.security.enabled";
        try {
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

    /**
     * Returns the trimmed cmx.home property, or null after logging an error when the value is
     * null.
     */
    private String getCmxhome() {
        String propName = "cmx.home";
        try {
            return AppProperties.getInstance().getProperty(propName).trim();
        } catch (NullPointerException e) {
            LOG.error("Couldn't find property '" + propName + "'");
        }
        return null;
    }

}
