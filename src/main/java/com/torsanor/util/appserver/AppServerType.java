package com.torsanor.util.appserver;

import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.database.ReposDatabase;
import com.torsanor.util.database.DatabaseType;

import java.util.Locale;
import java.util.Properties;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NameNotFoundException;
import javax.naming.NamingException;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * The application server the hub runs on, and the way datasources and JNDI lookups are handled on
 * it. The type is found by {@link #introspect()} from what the JVM shows: the system properties an
 * application server sets and the naming classes it puts on the class path. A JVM that shows no
 * application server runs as {@link LocalExecution}.
 */
public abstract class AppServerType {
    private static final Logger LOG = Logger.getLogger(AppServerType.class);

    /** System properties set by a WebLogic server. */
    private static final String[] WEBLOGIC_PROPERTIES = {"weblogic.Name", "weblogic.home", "wls.home"};
    /** System properties set by a WebSphere server. */
    private static final String[] WEBSPHERE_PROPERTIES = {"was.install.root", "user.install.root"};
    /** System properties set by a JBoss server. */
    private static final String[] JBOSS_PROPERTIES = {"jboss.home.dir", "jboss.server.name"};

    /** Initial context factories of WebLogic. */
    private static final String[] WEBLOGIC_FACTORIES = {"weblogic.jndi.WLInitialContextFactory"};
    /** Initial context factories of WebSphere. */
    private static final String[] WEBSPHERE_FACTORIES = {"com.ibm.websphere.naming.WsnInitialContextFactory"};
    /** Initial context factories of JBoss. */
    private static final String[] JBOSS_FACTORIES = {"org.jboss.as.naming.InitialContextFactory",
        "org.jnp.interfaces.NamingContextFactory", "org.jboss.naming.remote.client.InitialContextFactory"};

    /**
     * Class presence does not change during the life of the JVM, so it is checked once.
     */
    private static final boolean WEBLOGIC_CLASSES_PRESENT = isAnyClassPresent(WEBLOGIC_FACTORIES);
    /**
     * Static initializers run in textual order, so the factory arrays must stay declared above
     * these fields; declared below them, they would still be null here.
     */
    private static final boolean WEBSPHERE_CLASSES_PRESENT = isAnyClassPresent(WEBSPHERE_FACTORIES);
    private static final boolean JBOSS_CLASSES_PRESENT = isAnyClassPresent(JBOSS_FACTORIES);

    /** The JNDI environment keys copied from the system properties into the context properties. */
    private static final String[] JNDI_ENVIRONMENT_KEYS = {Context.INITIAL_CONTEXT_FACTORY,
        Context.PROVIDER_URL, Context.URL_PKG_PREFIXES};

    /**
     * volatile lets threads that read the instance outside the lock see a fully built object.
     */
    private static volatile AppServerType instance;

    /**
     * Finds the application server the JVM runs on and makes it the current type. An initial
     * context factory set to {@link LocalExecution#getTypeName()} selects local execution; then the
     * system properties of WebLogic, WebSphere and JBoss are checked, then the configured initial
     * context factory, then the naming classes present. With none of these the JVM runs as local
     * execution. The current instance is kept as long as the detected type stays the same.
     *
     * @return the current application server type
     */
    public static AppServerType introspect() {
        // Detection runs on every call and outside the lock, so a changed system property switches
        // the type on the next call.
        Class<? extends AppServerType> detected = detectType();
        AppServerType current = instance;
        // Checked again under the lock, so that two threads detecting the same new type create
        // only one instance.
        if (current == null || current.getClass() != detected) {
            synchronized (AppServerType.class) {
                current = instance;
                if (current == null || current.getClass() != detected) {
                    current = createType(detected);
                    LOG.info("Application server type: " + current.getAppServerName());
                    instance = current;
                }
            }
        }
        // Another thread may replace the instance right after this, but each caller still gets a
        // complete one.
        return current;
    }

    /**
     * Returns the current application server type, introspecting the JVM on first use.
     *
     * @return the current application server type
     */
    public static AppServerType getInstance() {
        // Once an instance is set, this does not detect again; only introspect reacts to changes.
        AppServerType current = instance;
        if (current == null) {
            current = introspect();
        }
        return current;
    }

    private static Class<? extends AppServerType> detectType() {
        String factory = System.getProperty(Context.INITIAL_CONTEXT_FACTORY);
        // This factory value wins over every other sign, even the system properties of a server.
        if (LocalExecution.getTypeName().equals(factory)) {
            return LocalExecution.class;
        }
        // The first match wins: a server's own system properties outrank a configured factory, and
        // a factory outranks classes that are merely on the class path.
        if (isAnySystemPropertySet(WEBLOGIC_PROPERTIES)) {
            return WeblogicAppServerType.class;
        }
        if (isAnySystemPropertySet(WEBSPHERE_PROPERTIES)) {
            return WebsphereAppServerType.class;
        }
        if (isAnySystemPropertySet(JBOSS_PROPERTIES)) {
            return JBossAppServerType.class;
        }
        // A null factory matches nothing here, because candidate.equals(null) is false.
        if (isOneOf(factory, WEBLOGIC_FACTORIES)) {
            return WeblogicAppServerType.class;
        }
        if (isOneOf(factory, WEBSPHERE_FACTORIES)) {
            return WebsphereAppServerType.class;
        }
        if (isOneOf(factory, JBOSS_FACTORIES)) {
            return JBossAppServerType.class;
        }
        if (WEBLOGIC_CLASSES_PRESENT) {
            return WeblogicAppServerType.class;
        }
        if (WEBSPHERE_CLASSES_PRESENT) {
            return WebsphereAppServerType.class;
        }
        if (JBOSS_CLASSES_PRESENT) {
            return JBossAppServerType.class;
        }
        return LocalExecution.class;
    }

    /**
     * Any class not listed here falls back to local execution.
     */
    private static AppServerType createType(Class<? extends AppServerType> type) {
        if (type == WeblogicAppServerType.class) {
            return new WeblogicAppServerType();
        } else if (type == WebsphereAppServerType.class) {
            return new WebsphereAppServerType();
        } else if (type == JBossAppServerType.class) {
            return new JBossAppServerType();
        }
        return new LocalExecution();
    }

    private static boolean isAnySystemPropertySet(String[] names) {
        for (String name : names) {
            // A blank value counts as unset.
            if (StringUtils.isNotBlank(System.getProperty(name))) {
                return true;
            }
        }
        return false;
    }

    private static boolean isOneOf(String value, String[] candidates) {
        for (String candidate : candidates) {
            if (candidate.equals(value)) {
                return true;
            }
        }
        return false;
    }

    private static boolean isAnyClassPresent(String[] classNames) {
        ClassLoader loader = AppServerType.class.getClassLoader();
        for (String className : classNames) {
            try {
                // initialize is false, so presence is checked without running the class's static
                // initializers.
                Class.forName(className, false, loader);
                return true;
            } catch (ClassNotFoundException | LinkageError e) {
                // not on the class path
            }
        }
        return false;
    }

    /**
     * The display name of the application server, for example "Weblogic".
     *
     * @return the application server name
     */
    public abstract String getAppServerName();

    /**
     * The application server name in lower case, as the cmx.appserver.type property names it, for
     * example "weblogic".
     *
     * @return the server type name
     */
    public String getServerTypeName() {
        // Locale.ENGLISH keeps the lower casing independent of the default locale.
        return getAppServerName().toLowerCase(Locale.ENGLISH);
    }

    /**
     * Whether the hub can create datasources on this application server. False unless a subclass
     * manages datasources.
     *
     * @return true if datasources can be added
     */
    public boolean canAddDatasource() {
        return false;
    }

    /**
     * Whether the hub can remove datasources from this application server. False unless a
     * subclass manages datasources.
     *
     * @return true if datasources can be removed
     */
    public boolean canRemoveDatasource() {
        return false;
    }

    /**
     * Whether an application server credential must be given to create, delete or configure a
     * datasource.
     *
     * @return true if a credential is required
     */
    public boolean requiresAppServerCredentialForDatasourceConfig() {
        return false;
    }

    /**
     * The name of the datasource of a database, for example "quanotro-cmx_ors-ds" for the
     * database id "cmx_ors".
     *
     * @param databaseId the database id
     * @return the datasource name
     */
    protected static String getDataSourceName(String databaseId) {
        return "quanotro-" + databaseId + "-ds";
    }

    /**
     * The JNDI name under which the datasource of a database is looked up: "jdbc/" followed by the
     * datasource name in lower case, for example "jdbc/quanotro-cmx_ors-ds".
     *
     * @param databaseId the database id
     * @return the JNDI name of the datasource
     */
    public String getDataSourceJndiName(String databaseId) {
        // The whole name is lower-cased, the id included, e.g. "CMX_ORS" gives
        // "jdbc/quanotro-cmx_ors-ds".
        return "jdbc/" + getDataSourceName(databaseId).toLowerCase(Locale.ENGLISH);
    }

    /**
     * Creates the datasource of the database on the application server. Application servers on
     * which the hub does not manage datasources throw a DataAccessException.
     *
     * @param database the database to create the datasource for
     * @param appServerCredential the application server credential, may be null
     * @throws DataAccessException if the datasource cannot be created
     * @throws ReposException if the database settings cannot be read
     */
    public void createDataSource(ReposDatabase database, AppServerCredential appServerCredential)
            throws DataAccessException, ReposException {
        // This default matches canAddDatasource() returning false.
        throw new DataAccessException("Datasources can't be created on " + getAppServerName() + ".");
    }

    /**
     * Deletes the datasource of the database from the application server. Application servers on
     * which the hub does not manage datasources throw a DataAccessException.
     *
     * @param database the database whose datasource is deleted
     * @param appServerCredential the application server credential, may be null
     * @throws DataAccessException if the datasource cannot be deleted
     * @throws ReposException if the database settings cannot be read
     */
    public void deleteDataSource(ReposDatabase database, AppServerCredential appServerCredential)
            throws DataAccessException, ReposException {
        throw new DataAccessException("Datasources can't be deleted on " + getAppServerName() + ".");
    }

    /**
     * Configures the datasource of the database on the application server. Application servers on
     * which the hub does not manage datasources throw a DataAccessException.
     *
     * @param database the database whose datasource is configured
     * @param appServerCredential the application server credential, may be null
     * @throws DataAccessException if the datasource cannot be configured
     * @throws ReposException if the database settings cannot be read
     */
    public void configureDataSource(ReposDatabase database, AppServerCredential appServerCredential)
            throws DataAccessException, ReposException {
        throw new DataAccessException("Datasources can't be configured on " + getAppServerName() + ".");
    }

    /**
     * Whether a datasource is bound under the JNDI name of the database.
     *
     * @param database the database
     * @return true if the JNDI name is bound to a datasource
     * @throws ReposException if the lookup fails for another reason than a missing name
     */
    public boolean doesDataSourceExist(ReposDatabase database) throws ReposException {
        // The name comes from getDataSourceJndiName, so a subclass that overrides it changes the
        // lookup too.
        String jndiName = getDataSourceJndiName(database.getDatabaseId());
        InitialContext context = null;
        try {
            context = getLookupContext();
            // An object bound under the name that is not a DataSource also gives false.
            return context.lookup(jndiName) instanceof javax.sql.DataSource;
        } catch (NameNotFoundException e) {
            return false;
        } catch (NamingException e) {
            throw new ReposException(e, "Couldn't look up datasource " + jndiName + ".", e.getMessage());
        } finally {
            // The context is null when creating it failed. A failure to close is only logged, so
            // it neither hides the result nor replaces the original exception.
            if (context != null) {
                try {
                    context.close();
                } catch (NamingException e) {
                    LOG.warn(e.getMessage());
                }
            }
        }
    }

    /**
     * The properties that need to be used when creating a JNDI Context: a new set holding the JNDI
     * environment (initial context factory, provider URL, URL package prefixes) that the JVM's
     * system properties set. Callers may add to the returned properties.
     *
     * @return the context properties
     */
    public Properties getContextProperties() {
        Properties contextProperties = new Properties();
        for (String key : JNDI_ENVIRONMENT_KEYS) {
            String value = System.getProperty(key);
            // Keys not set as system properties are left out, so InitialContext uses its own
            // defaults for them.
            if (value != null) {
                contextProperties.put(key, value);
            }
        }
        return contextProperties;
    }

    /**
     * Creates the context for JNDI lookups from the context properties.
     *
     * @return the lookup context
     * @throws NamingException if the context cannot be created
     */
    public InitialContext getLookupContext() throws NamingException {
        // Empty extra properties give a context configured only from the system properties.
        return getLookupContext(new Properties());
    }

    /**
     * Creates the context for JNDI lookups from the context properties and the given properties,
     * which take precedence.
     *
     * @param p additional context properties
     * @return the lookup context
     * @throws NamingException if the context cannot be created
     */
    public InitialContext getLookupContext(Properties p) throws NamingException {
        Properties env = getContextProperties();
        if (p != null) {
            // The given properties override the system ones. putAll copies only p's own entries,
            // not its defaults, and a null p is allowed.
            env.putAll(p);
        }
        return new InitialContext(env);
    }

    /**
     * The JDBC URL a datasource of the database connects with: the Dynamic Data Masking URL when
     * one is set, otherwise the connect URL of the database.
     *
     * @param database the database
     * @return the JDBC connect URL
     */
    public static String getConnectURL(ReposDatabase database) {
        String ddmConnectUrl = database.getDdmConnectUrl();
        // A blank masking URL counts as absent.
        if (StringUtils.isNotBlank(ddmConnectUrl)) {
            return ddmConnectUrl;
        }
        return database.getConnectUrl();
    }

    /**
     * The database host of the datasource, taken from the URL of {@link #getConnectURL}; when the
     * URL names none, the host stored for the database.
     *
     * @param database the database
     * @return the database host
     */
    protected String getDatabaseHost(ReposDatabase database) {
        DatabaseType databaseType = database.getDatabaseType();
        String host = databaseType.getHostFromConnectionUrl(getConnectURL(database));
        // When the URL names no host, the stored host name is used.
        if (StringUtils.isBlank(host)) {
            host = database.getHostname();
        }
        return host;
    }

    /**
     * The database port of the datasource, taken from the URL of {@link #getConnectURL}; when the
     * URL names none, from the connect URL of the database, and else the default port of the
     * database type.
     *
     * @param database the database
     * @return the database port
     */
    protected String getDatabasePort(ReposDatabase database) {
        DatabaseType databaseType = database.getDatabaseType();
        String port = databaseType.getPortFromConnectionUrl(getConnectURL(database));
        // When no port is found, the port stored for the database is used.
        if (StringUtils.isBlank(port)) {
            port = database.getDatabasePort();
        }
        // The type's default JDBC port is the last fallback.
        if (StringUtils.isBlank(port)) {
            port = databaseType.getJdbcDefaultPort();
        }
        return port;
    }
}
