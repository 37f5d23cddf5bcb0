/*
 * Creates and deletes a JDBC data source definition on a WebLogic server by driving its edit MBean
 * server over JMX. Each public operation opens a JMX connection with connect(), gets the
 * configuration manager, and starts an edit session that yields the domain configuration root. It
 * then changes the domain, calls save and activate, and closes the connector in a finally block.
 * Pool sizes, application server credentials and the authentication method are read once from
 * AppProperties into static fields when the class loads. Setters fill the per-instance database
 * and WebLogic settings before create() or delete() is called, and three nested subclasses supply
 * the driver class and the driver and custom property maps for their database type.
 */
package com.torsanor.cmx.server.jmx;

import com.torsanor.util.AppProperties;
import com.valmeto.mdm.jdbc.constants.SupportedAuthenticationKeys;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.management.Attribute;
import javax.management.AttributeNotFoundException;
import javax.management.InstanceNotFoundException;
import javax.management.InvalidAttributeValueException;
import javax.management.MBeanException;
import javax.management.MBeanServerConnection;
import javax.management.MalformedObjectNameException;
import javax.management.ObjectName;
import javax.management.ReflectionException;
import javax.management.remote.JMXConnector;
import javax.management.remote.JMXConnectorFactory;
import javax.management.remote.JMXServiceURL;
import javax.naming.Context;

import org.apache.log4j.Logger;

/**
 * {@link DataSource} implementation for Weblogic 9.x Application Servers.
 * 
 */
public abstract class Weblogic9DataSource implements DataSource {

    private static final Logger LOG = Logger.getLogger(Weblogic9DataSource.class);
    /**
     * Filled by the static block below from AppProperties. USERNAME and PASSWORD are the fallbacks
     * that setWeblogicUserName and setWeblogicPassword use when they are given null.
     */
    public static final String USERNAME;
    public static final String PASSWORD;
    public static final int MIN_CONNECTION;
    public static final int MAX_CONNECTION;
    public static final int DEFAULT_MAX_CONNECTION = 100;
    public static final int DEFAULT_MIN_CONNECTION = 5;
    /**
     * Authentication method used when the property cmx.server.database.authentication.method is
     * absent.
     */
    private static final String DEFAULT_AUTHENTICATIONMETHODKEY = "usernamepassword";
    /**
     * When this property equals t3s (case ignored), connect() uses its value as the protocol and
     * reads the port from CMX_APPSERVER_RMI_PORT; any other value is not used as the protocol.
     */
    public static final String CMX_NAMING_PROTOCOL = "cmx.appserver.naming.protocol";
    public static final String CMX_APPSERVER_RMI_PORT = "cmx.appserver.rmi.port";
    /**
     * Protocol for the JMX service URL. connect() may replace it with the t3s value, and the new
     * value stays on the instance for later calls.
     */
    private String weblogicNamingProtocol = "t3";

    public static final String AUTHENTICATIONMETHODKEY;

    static {
        // Runs once at class load, so later changes to these properties do not reach the
        // constants. getIntProperty falls back to the defaults passed, 5 and 100, when the pool
        // size properties are not set.
        final AppProperties appProperties = AppProperties.getInstance();
        final String authenticationMethodKey = AppProperties.getInstance().getProperty(
                "cmx.server.database.authentication.method");
        USERNAME = appProperties.getProperty("appserver.username");
        PASSWORD = appProperties.getProperty("appserver.password");
        MIN_CONNECTION = appProperties.getIntProperty("cmx.server.connectionpool.minsize", DEFAULT_MIN_CONNECTION);
        MAX_CONNECTION = appProperties.getIntProperty("cmx.server.connectionpool.maxsize", DEFAULT_MAX_CONNECTION);
        // Compared against the Windows authentication key in setupDriverParams and in
        // MssqlWeblogicDataSource to decide whether a user and password are sent or integrated
        // security is requested.
        AUTHENTICATIONMETHODKEY = (authenticationMethodKey == null) ? DEFAULT_AUTHENTICATIONMETHODKEY
                : authenticationMethodKey;
    }

    /**
     * Type names used as JMX operation signatures; they must match the parameter types of the
     * invoked operations, e.g. startEdit is called with two INTEGER arguments and activate with
     * one LONG.
     */
    public static final String INTEGER = "java.lang.Integer";
    public static final String LONG = "java.lang.Long";

    /**
     * URL path of the JMX service, naming the edit MBean server that connect() attaches to.
     */
    public static final String JNDI = "/jndi/weblogic.management.mbeanservers.edit";
    public static final String STRING = "java.lang.String";
    public static final int DEFAULT_WEBLOGIC_PORT = 7001;
    /**
     * Attribute name set on both the system resource and its JDBCResource child in create().
     */
    public static final String NAME = "Name";

    /**
     * Signature type for operations that take an ObjectName, such as addTarget and
     * destroyJDBCSystemResource.
     */
    public static final String OBJECT_NAME = "javax.management.ObjectName";

    /**
     * Name under which the JDBC system resource is created, looked up and destroyed; create() and
     * delete() both key on it.
     */
    private String dataSourceName;
    private String databaseName;
    private String databaseSchema;
    private String databaseHost;
    private String databasePort;
    private String connectionUrl;
    private String jndiName;
    private String databaseUserName;
    private String databasePassword;
    /**
     * Sent as JNDI security principal and credentials in connect(). They stay null unless the
     * setters are called, and the setters swap a null argument for USERNAME or PASSWORD.
     */
    private String weblogicUserName;
    private String weblogicPassword;
    /**
     * Port for the JMX service URL: 7001 unless set, and connect() overwrites it from
     * CMX_APPSERVER_RMI_PORT when the naming protocol is t3s.
     */
    private int weblogicRMIPort = DEFAULT_WEBLOGIC_PORT;

    public Weblogic9DataSource() {

    }

    public void setDataSourceName(final String dataSourceName) {
        this.dataSourceName = dataSourceName;
    }

    public void setDatabaseName(final String databaseName) {
        this.databaseName = databaseName;
    }

    public void setConnectionUrl(final String connectionUrl) {
        this.connectionUrl = connectionUrl;
    }

    public void setJndiName(final String jndiName) {
        this.jndiName = jndiName;
    }

    public void setDatabaseUserName(final String databaseUserName) {
        this.databaseUserName = databaseUserName;
    }

    public void setDatabasePassword(final String databasePassword) {
        this.databasePassword = databasePassword;
    }

    public void setWeblogicUserName(final String weblogicUserName) {
        this.weblogicUserName = (weblogicUserName == null) ? USERNAME : weblogicUserName;
    }

    public void setWeblogicPassword(final String weblogicPassword) {
        this.weblogicPassword = (weblogicPassword == null) ? PASSWORD : weblogicPassword;
    }

    public void setDatabaseSchema(final String databaseSchema) {
        this.databaseSchema = databaseSchema;
    }

    public void setDatabaseHost(final String databaseHost) {
        this.databaseHost = databaseHost;
    }

    public void setDatabasePort(final String databasePort) {
        this.databasePort = databasePort;
    }

    /**
     * connect() overwrites this whenever the t3s protocol is configured, so a value set here only
     * applies to the t3 protocol.
     */
    public void setWeblogicRMIPort(final int weblogicRMIPort) {
        this.weblogicRMIPort = weblogicRMIPort;
    }

    /**
     * The getters below are read by the subclasses to build their driver and custom property maps.
     */
    public String getConnectionUrl() {
        return this.connectionUrl;
    }

    public String getDatabaseName() {
        return this.databaseName;
    }

    public String getDatabaseSchema() {
        return this.databaseSchema;
    }

    public String getDatabaseHost() {
        return this.databaseHost;
    }

    public String getDatabasePort() {
        return this.databasePort;
    }

    /**
     * Returns the driver class as specific by each Driver class.
     *
     * @return The driver class.
     */
    public abstract String getDriverClass();

    /**
     * Returns the standard driver properties for this datasource.
     *
     * @return The driver standard properties.
     */
    public abstract Map<String, String> getDriverProperties();

    /**
     * Returns the custom driver properties for this datasource.
     *
     * @return The driver custom properties.
     */
    public abstract Map<String, String> getCustomProperties();

    /**
     * Replaces any existing resource of the same name with a new one inside a single edit session.
     * Checked JMX exceptions are logged and wrapped in DataSourceException. The RuntimeExceptions
     * thrown by getConfigurationManager(), startEditSession() and saveAndActivateChanges() pass
     * through unchanged, and the finally block closes the connector after them too.
     */
    @Override
    public void create() throws DataSourceException {
        // Called before the try, so a failure here leaves no handle and nothing to close; the
        // finally block only runs once a handle exists.
        final ConnectionHandle connectionHandle = this.connect();
        try {
            // get the connection
            final MBeanServerConnection connection = connectionHandle.getConnection();


            // Use the ConfigurationManager to start a new Edit Session
            final ObjectName configurationManager = this.getConfigurationManager(connection);

            // start edit session
            final ObjectName domainConfigRoot = this.startEditSession(connection, configurationManager);

            // Destroys any resource already registered under dataSourceName within the same edit
            // session, so the create below starts from a fresh definition rather than adding to an
            // old one.
            this.doRemoveDataSource(connection, domainConfigRoot);

            // Now we have the DomainMBean, create a JDBCSystemResourceMBean
            connection.invoke(domainConfigRoot, "createJDBCSystemResource",
                    new Object[] { this.dataSourceName }, new String[] { Weblogic9DataSource.STRING });
            // The return value of createJDBCSystemResource is not used; the new resource's
            // ObjectName is fetched by name instead.
            final ObjectName datasource = (ObjectName) connection.invoke(domainConfigRoot, "lookupJDBCSystemResource",
                    new Object[] { this.dataSourceName }, new String[] { Weblogic9DataSource.STRING });

            connection.setAttribute(datasource, new Attribute(Weblogic9DataSource.NAME,
                    this.dataSourceName));
            final ObjectName jdbcResource = (ObjectName) connection.getAttribute(datasource,
                    "JDBCResource");
            // The child JDBCResource bean gets the same Name as its system resource.
            connection.setAttribute(jdbcResource, new Attribute(Weblogic9DataSource.NAME, this.dataSourceName));

            // Setup parameters for JDBC
            this.setupDataSourceParams(connection, jdbcResource);
            // Each helper reads its own child bean of jdbcResource and sets attributes on it; none
            // of them depends on another's result.
            this.setupConnectionPollParams(connection, jdbcResource);
            this.setupDriverParams(connection, jdbcResource);

            // Every target of the domain receives the data source; an empty array leaves it
            // untargeted.
            final ObjectName[] targets = (ObjectName[]) connection.getAttribute(domainConfigRoot, "Targets");
            for (final ObjectName target : targets) {
                // Target it to each domain target
                connection.invoke(datasource, "addTarget", new Object[] { target },
                        new String[] { Weblogic9DataSource.OBJECT_NAME });
            }

            // saving and activating changes
            this.saveAndActivateChanges(connection, configurationManager);
        } catch (final IOException e) {
            // Each checked exception is logged and then wrapped, so callers see only
            // DataSourceException for these cases.
            Weblogic9DataSource.LOG.error(e);
            throw new DataSourceException(e);
        } catch (final ReflectionException e) {
            Weblogic9DataSource.LOG.error(e);
            throw new DataSourceException(e);
        } catch (final InstanceNotFoundException e) {
            Weblogic9DataSource.LOG.error(e);
            throw new DataSourceException(e);
        } catch (final InvalidAttributeValueException e) {
            Weblogic9DataSource.LOG.error(e);
            throw new DataSourceException(e);
        } catch (final AttributeNotFoundException e) {
            Weblogic9DataSource.LOG.error(e);
            throw new DataSourceException(e);
        } catch (final MBeanException e) {
            Weblogic9DataSource.LOG.error(e);
            throw new DataSourceException(e);
        } finally {
            closeConnection(connectionHandle);
        }
    }

    /**
     * lookupJDBCSystemResource gives null when no resource has that name, and then nothing is
     * destroyed; otherwise the looked-up ObjectName is passed to destroyJDBCSystemResource.
     * create() uses this to replace and delete() to remove, both inside an open edit session.
     */
    private void doRemoveDataSource(final MBeanServerConnection connection, final ObjectName domainConfigRoot)
            throws InstanceNotFoundException, MBeanException, ReflectionException, IOException {

        final Object datasource = connection.invoke(domainConfigRoot, "lookupJDBCSystemResource", new Object[] { this.dataSourceName },
                new String[] { STRING });

        if (datasource != null)
            connection.invoke(domainConfigRoot,
                "destroyJDBCSystemResource",
                new Object[] { datasource },
                new String[] { OBJECT_NAME });
    }

    /**
     * Sets a single JNDI name, wrapped in a one-element String array, and TwoPhaseCommit as the
     * global transactions protocol.
     */
    private void setupDataSourceParams(final MBeanServerConnection connection, final ObjectName jdbcResource)
            throws MBeanException, AttributeNotFoundException, InstanceNotFoundException, ReflectionException,
            IOException, InvalidAttributeValueException {

        // Now go ahead and Advanced tab parameters...
        final ObjectName dsParams = (ObjectName) connection.getAttribute(jdbcResource, "JDBCDataSourceParams");
        connection.setAttribute(dsParams, new Attribute("JNDINames", new String[] { this.jndiName }));
        connection.setAttribute(dsParams, new Attribute("GlobalTransactionsProtocol",
                "TwoPhaseCommit"));
    }

    /**
     * Writes the subclass's driver class and each getDriverProperties() entry as attributes of the
     * JDBCDriverParams bean. It then writes each getCustomProperties() entry as a named property
     * under that bean's Properties child. For example, OracleWebLogicDataSource yields the
     * attribute Url set to connectionUrl and no properties, while Db2WebLogicDataSource yields
     * four properties and no extra attributes.
     */
    private void setupDriverParams(final MBeanServerConnection connection, final ObjectName jdbcResource)
            throws MBeanException, AttributeNotFoundException, InstanceNotFoundException, ReflectionException,
            IOException, InvalidAttributeValueException {

        // Driver Params
        final ObjectName driverParams = (ObjectName) connection.getAttribute(jdbcResource, "JDBCDriverParams");
        connection.setAttribute(driverParams, new Attribute("DriverName", this.getDriverClass()));
        // With the Windows authentication method the database password is not sent; with every
        // other method, including the default usernamepassword, it is.
        if (!SupportedAuthenticationKeys.INSTANCE.getWindowsAuthentication().equals(
                Weblogic9DataSource.AUTHENTICATIONMETHODKEY))
            connection.setAttribute(driverParams, new Attribute("Password", this.databasePassword));
        final Map<String, String> driverProperties = this.getDriverProperties();
        for (final Map.Entry<String, String> driverProperty : driverProperties.entrySet()) {
            connection.setAttribute(driverParams, new Attribute(driverProperty.getKey(), driverProperty.getValue()));
        }

        // Driver Params Properties
        final ObjectName properties = (ObjectName) connection.getAttribute(driverParams, "Properties");
        // The same rule applies to the user name, which goes in as a driver property named user
        // rather than as an attribute.
        if (!SupportedAuthenticationKeys.INSTANCE.getWindowsAuthentication().equals(
                Weblogic9DataSource.AUTHENTICATIONMETHODKEY))
            this.setProperty(connection, properties, "user", this.databaseUserName);
        final Map<String, String> customProperties = this.getCustomProperties();
        for (final Map.Entry<String, String> customProperty : customProperties.entrySet()) {
            this.setProperty(connection, properties, customProperty.getKey(), customProperty.getValue());
        }
    }

    /**
     * InitialCapacity comes from MIN_CONNECTION and MaxCapacity from MAX_CONNECTION, which are 5
     * and 100 when the properties are absent. The pool grows one connection at a time, with a
     * login delay of 1 second.
     */
    private void setupConnectionPollParams(final MBeanServerConnection connection, final ObjectName jdbcResource)
            throws MBeanException, AttributeNotFoundException, InstanceNotFoundException, ReflectionException,
            IOException, InvalidAttributeValueException {

        // Connection Pool
        final ObjectName jdbcConnectionPoolParams = (ObjectName) connection.getAttribute(jdbcResource,
                "JDBCConnectionPoolParams");
        // logingDelay
        connection.setAttribute(jdbcConnectionPoolParams, new Attribute("LoginDelaySeconds", 1));

        // set the global connection initial/MinCapacity max connection
        connection.setAttribute(jdbcConnectionPoolParams, new Attribute("InitialCapacity", Weblogic9DataSource.MIN_CONNECTION));
        connection.setAttribute(jdbcConnectionPoolParams, new Attribute("MaxCapacity", Weblogic9DataSource.MAX_CONNECTION));

        // By default, IncrementAmt..should be 1
        connection.setAttribute(jdbcConnectionPoolParams, new Attribute("CapacityIncrement", 1));

        // Initialise TestingTable name
        connection.setAttribute(jdbcConnectionPoolParams, new Attribute("TestTableName", "C_REPOS_DB_RELEASE"));
        // TestTableName is set, but testing on reserve is switched off.
        connection.setAttribute(jdbcConnectionPoolParams, new Attribute("TestConnectionsOnReserve", Boolean.FALSE));
    }

    /**
     * The result of createProperty is not used. lookupProperty fetches the new property's
     * ObjectName by the same name, and its Value attribute is then set to value as given, null
     * included.
     */
    private void setProperty(final MBeanServerConnection connection, final ObjectName properties, final String name, final String value)
            throws InstanceNotFoundException, MBeanException, ReflectionException, IOException,
            AttributeNotFoundException, InvalidAttributeValueException {
        connection.invoke(properties, "createProperty", new Object[] { name }, new String[] { STRING });

        final ObjectName property = (ObjectName) connection.invoke(properties, "lookupProperty", new String[] { name }, new String[] { STRING });
        connection.setAttribute(property, new Attribute("Value", value));
    }

    /**
     * Removes the resource named dataSourceName in one edit session; if none exists, the session
     * is still saved and activated with no change. Checked JMX exceptions are wrapped in
     * DataSourceException without being logged here, and the finally block closes the connector.
     */
    @Override
    public void delete() throws DataSourceException {
        final ConnectionHandle connectionHandle = this.connect();
        try {
            // get the connection
            final MBeanServerConnection connection = connectionHandle.getConnection();

            // Use the ConfigurationManager to start a new Edit Session
            final ObjectName configurationManager = this.getConfigurationManager(connection);

            // start edit session
            final ObjectName domainConfigRoot = this.startEditSession(connection, configurationManager);

            this.doRemoveDataSource(connection, domainConfigRoot);

            // saving and activating changes
            this.saveAndActivateChanges(connection, configurationManager);

        } catch (final ReflectionException e) {
            throw new DataSourceException(e);
        } catch (final IOException e) {
            throw new DataSourceException(e);
        } catch (final InstanceNotFoundException e) {
            throw new DataSourceException(e);
        } catch (final MBeanException e) {
            throw new DataSourceException(e);
        } finally {
            closeConnection(connectionHandle);
        }

    }

    /**
     * Always targets the local host: the service URL uses this machine's hostname, or localhost if
     * the name can't be resolved. The returned handle holds an open connector that the caller must
     * close, as create() and delete() do in their finally blocks.
     */
    private ConnectionHandle connect() {

        String hostname = "localhost";

        final AppProperties props = AppProperties.getInstance();

        try {
            hostname = InetAddress.getLocalHost().getHostName();
        } catch (final UnknownHostException exc) {
            LOG.error("Couldn't find localhost address, using 'localhost'");

        }

        try {
            // For t3s, both the port and the protocol come from properties; a missing or
            // non-numeric port makes parseInt throw NumberFormatException, which is not caught
            // here. Otherwise the fields keep their current values, t3 and 7001 unless set or
            // changed earlier.
            if ("t3s".equalsIgnoreCase(props.getProperty(Weblogic9DataSource.CMX_NAMING_PROTOCOL))) {
                this.weblogicRMIPort = Integer.parseInt(props.getProperty(Weblogic9DataSource.CMX_APPSERVER_RMI_PORT));
                this.weblogicNamingProtocol = props.getProperty(Weblogic9DataSource.CMX_NAMING_PROTOCOL);
            }


            // With the defaults this yields protocol t3, port 7001 and path
            // /jndi/weblogic.management.mbeanservers.edit on the local hostname.
            final JMXServiceURL serviceURL = new JMXServiceURL(this.weblogicNamingProtocol, hostname, this.weblogicRMIPort, Weblogic9DataSource.JNDI);
            final Map<String, Object> h = new HashMap<String, Object>();
            h.put(Context.SECURITY_PRINCIPAL, this.weblogicUserName);
            h.put(Context.SECURITY_CREDENTIALS, this.weblogicPassword);

            // Tells JMXConnectorFactory which package to search for a client provider for the
            // URL's protocol.
            h.put(JMXConnectorFactory.PROTOCOL_PROVIDER_PACKAGES, "weblogic.management.remote");

            final JMXConnector connector = JMXConnectorFactory.connect(serviceURL, h);

            MBeanServerConnection connection;

            connection = connector.getMBeanServerConnection();

            return new ConnectionHandle(connector, connection);
        } catch (final IOException exc) {
            LOG.error(exc.getMessage(), exc);
            throw new RuntimeException("IOException while trying to connect to webserver jmx beans", exc);
        }
    }

    /**
     * Close failures are only logged at warn level, so they never replace an exception already
     * leaving create() or delete().
     */
    private void closeConnection(final ConnectionHandle connectionHandle) {
        try {
            if (connectionHandle != null)
                connectionHandle.getConnector().close();
        } catch (final IOException e) {
            LOG.warn(e.getMessage(), e);
        }
    }

    /**
     * Reads the ConfigurationManager attribute of the edit service bean named by the fixed
     * ObjectName below. Every JMX failure is logged and becomes a RuntimeException.
     */
    private ObjectName getConfigurationManager(final MBeanServerConnection connection) {
        try {
            final String serviceName = "com.bea:Name=EditService,Type=weblogic.management.mbeanservers.edit.EditServiceMBean";
            final ObjectName editService = new ObjectName(serviceName);

            // ConfigurationManager service controls the edit sessions
            return (ObjectName) connection.getAttribute(editService, "ConfigurationManager");
        } catch (final IOException exc) {
            Weblogic9DataSource.LOG.error(null, exc);
            throw new RuntimeException("IOException while trying to connect to webserver jmx beans", exc);
        } catch (final AttributeNotFoundException exc) {
            Weblogic9DataSource.LOG.error(null, exc);
            throw new RuntimeException("AttributeNotFoundException while trying to connect to webserver jmx beans", exc);
        } catch (final InstanceNotFoundException exc) {
            Weblogic9DataSource.LOG.error(null, exc);
            throw new RuntimeException("InstanceNotFoundException while trying to connect to webserver jmx beans", exc);
        } catch (final MBeanException exc) {
            Weblogic9DataSource.LOG.error(null, exc);
            throw new RuntimeException("MBeanException while trying to connect to webserver jmx beans", exc);
        } catch (final ReflectionException exc) {
            Weblogic9DataSource.LOG.error(null, exc);
            throw new RuntimeException("ReflectionException while trying to connect to webserver jmx beans", exc);
        } catch (final MalformedObjectNameException exc) {
            Weblogic9DataSource.LOG.error(null, exc);
            throw new RuntimeException("MalformedObjectNameException while trying to connect to webserver jmx beans", exc);
        }
    }

    /**
     * Calls startEdit with two boxed Integer arguments, 60000 and 120000, matching the INTEGER
     * signature. The returned ObjectName is the domain configuration root that create() and
     * delete() then change.
     */
    private ObjectName startEditSession(final MBeanServerConnection connection, final ObjectName configurationManager) {
        try {
            final ObjectName domainConfigRoot = (ObjectName) connection.invoke(configurationManager, "startEdit", new Object[] { 60000,
                    120000 }, new String[] { Weblogic9DataSource.INTEGER, Weblogic9DataSource.INTEGER });

            // A null result is reported as another editor already holding the session.
            if (domainConfigRoot == null) {
                throw new RuntimeException("Somebody else is editing already");
            }
            return domainConfigRoot;
        } catch (final InstanceNotFoundException exc) {
            Weblogic9DataSource.LOG.error(null, exc);
            throw new RuntimeException("InstanceNotFoundException while trying to connect to webserver jmx beans", exc);
        } catch (final MBeanException exc) {
            Weblogic9DataSource.LOG.error(null, exc);
            throw new RuntimeException("MBeanException while trying to connect to webserver jmx beans", exc);
        } catch (final ReflectionException exc) {
            Weblogic9DataSource.LOG.error(null, exc);
            throw new RuntimeException("ReflectionException while trying to connect to webserver jmx beans", exc);
        } catch (final IOException exc) {
            Weblogic9DataSource.LOG.error(null, exc);
            throw new RuntimeException("IOException while trying to connect to webserver jmx beans", exc);
        }
    }

    /**
     * save is invoked with no arguments, then activate with 120000 as a Long, matching the LONG
     * signature. activate only runs if save does not throw.
     */
    private void saveAndActivateChanges(final MBeanServerConnection connection, final ObjectName configurationManager) {
        try {
            connection.invoke(configurationManager, "save", null, null);
            connection.invoke(configurationManager, "activate", new Object[] { 120000L }, new String[] { Weblogic9DataSource.LONG });

        } catch (final InstanceNotFoundException exc) {
            Weblogic9DataSource.LOG.error(null, exc);
            throw new RuntimeException("InstanceNotFoundException while trying to connect to webserver jmx beans", exc);
        } catch (final ReflectionException exc) {
            Weblogic9DataSource.LOG.error(null, exc);
            throw new RuntimeException("ReflectionException while trying to connect to webserver jmx beans", exc);
        } catch (final MBeanException exc) {
            Weblogic9DataSource.LOG.error(null, exc);
            throw new RuntimeException("MBeanException while trying to connect to webserver jmx beans", exc);
        } catch (final IOException exc) {
            Weblogic9DataSource.LOG.error(null, exc);
            throw new RuntimeException("IOException while trying to connect to webserver jmx beans", exc);
        }
    }

    /**
     * Pairs the connector, which closeConnection must close, with the connection used for every
     * MBean call.
     */
    private static class ConnectionHandle {

        private JMXConnector connector;
        private MBeanServerConnection connection;

        ConnectionHandle(final JMXConnector connector, final MBeanServerConnection connection) {
            this.connector = connector;
            this.connection = connection;
        }

        JMXConnector getConnector() {
            return this.connector;
        }

        MBeanServerConnection getConnection() {
            return this.connection;
        }

    }

    /**
     * Oracle WebLogic 9.x Datasource.
     * 
     * 
     */
    public static class OracleWebLogicDataSource extends Weblogic9DataSource {

        @Override
        public String getDriverClass() {
            return "oracle.jdbc.xa.client.OracleXADataSource";
        }

        @Override
        public Map<String, String> getDriverProperties() {
            // The connection URL goes in as the driver attribute Url, and this type adds no custom
            // properties.
            return Collections.singletonMap("Url", this.getConnectionUrl());
        }

        @Override
        public Map<String, String> getCustomProperties() {
            return Collections.emptyMap();
        }
    }

    /**
     * IBM DB2 Datasource.
     * 
     *
     */
    public static class Db2WebLogicDataSource extends Weblogic9DataSource {

        @Override
        public String getDriverClass() {
            return "com.ibm.db2.jcc.DB2XADataSource";
        }

        @Override
        public Map<String, String> getDriverProperties() {
            return Collections.emptyMap();
        }

        @Override
        public Map<String, String> getCustomProperties() {
            // Database name, host, port and schema are passed as driver properties instead of a
            // URL; any of them left unset is sent as null through setProperty.
            final Map<String, String> props = new HashMap<String, String>();
            props.put("databaseName", this.getDatabaseName());
            props.put("serverName", this.getDatabaseHost());
            props.put("portNumber", this.getDatabasePort());
            props.put("currentSchema", this.getDatabaseSchema());
            return props;
        }
    }

    /**
     * Microsoft SQL Server Datasource.
     * 
     *
     */
    public static class MssqlWeblogicDataSource extends Weblogic9DataSource {

        @Override
        public String getDriverClass() {
            return "com.microsoft.sqlserver.jdbc.SQLServerXADataSource";
        }

        @Override
        public Map<String, String> getDriverProperties() {
            return Collections.singletonMap("Url", this.getConnectionUrl());
        }


        @Override
        public Map<String, String> getCustomProperties() {
            // Sends both a Url attribute and these properties. selectMethod is always direct, and
            // IntegratedSecurity is added only with the Windows authentication method, the same
            // case in which setupDriverParams skips the user and password.
            final Map<String, String> props = new HashMap<String, String>();
            props.put("databaseName", this.getDatabaseName());
            props.put("serverName", this.getDatabaseHost());
            props.put("portNumber", this.getDatabasePort());
            props.put("selectMethod", "direct");
            if (SupportedAuthenticationKeys.INSTANCE.getWindowsAuthentication().equals(
                    Weblogic9DataSource.AUTHENTICATIONMETHODKEY))
                props.put("IntegratedSecurity", "true ");
            return props;
        }
    }

}
