/*
 * Creates and removes a JDBC data source in the WebSphere configuration through the ConfigService
 * admin API, with nested subclasses supplying the driver-specific provider name, classpath, helper
 * class and custom properties for Oracle, DB2 and SQL Server. Callers fill the connection and
 * authentication fields through setters, then call createDataSource or removeDataSource. Each of
 * those calls init first, which builds a new ConfigServiceProxy and Session and picks a cluster or
 * node scope. Creation verifies any Kerberos alias, deletes a data source with the same JNDI name
 * and a same-named alias, optionally creates a JAAS alias, then finds or creates the JDBC provider
 * and builds the data source with its property set. Every name is derived from databaseId through
 * getDataSourceName, so both operations must be given the same databaseId.
 */
package com.torsanor.cmx.server.jmx;

import com.ibm.websphere.management.AdminClient;
import com.ibm.websphere.management.Session;
import com.ibm.websphere.management.configservice.ConfigService;
import com.ibm.websphere.management.configservice.ConfigServiceHelper;
import com.ibm.websphere.management.configservice.ConfigServiceProxy;
import com.ibm.websphere.management.exception.ConfigServiceException;
import com.ibm.websphere.management.exception.ConnectorException;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;

import javax.management.Attribute;
import javax.management.AttributeList;
import javax.management.InstanceNotFoundException;
import javax.management.MalformedObjectNameException;
import javax.management.ObjectName;

import org.apache.log4j.Logger;

/**
 * Subclasses answer the six abstract hooks, which getJdbcProvider and doCreateDataSource read
 * while building the provider and the data source; the base class owns every ConfigService call
 * and the order of steps.
 */
public abstract class WASDataSource {

    private static final Logger LOG = Logger.getLogger(WASDataSource.class);
    /**
     * NAME keys the name attribute of providers, data sources and custom properties;
     * createAttribute writes the literal keys "type" and "value", which equal TYPE and VALUE.
     */
    public static final String VALUE = "value";
    public static final String NAME = "name";
    public static final String TYPE = "type";

    private String databaseId;
    private String jdbcurl;
    /**
     * dbName, dbHost and dbSchemaName start as empty strings rather than null, because subclasses
     * pass them to createAttribute, which calls getClass on the value and would throw on null.
     */
    private String dbName = "";
    /**
     * userid and password stay null unless set; they are written as resource properties when no
     * authentication mode is chosen, and into the JAAS entry unless Windows authentication is on.
     */
    private String userid;
    private String password;
    private String dbHost = "";
    private int dbPortNumber;
    private String dbSchemaName = "";
    private String wasHome;
    private boolean cluster;
    private boolean useJAAS;
    /**
     * configService, session and scope are replaced by each init call and are used by every
     * private helper, so none of those helpers may run before init.
     */
    private ConfigService configService;
    private Session session;
    private ObjectName scope;
    private String nodeName;
    private String clusterName;
    private AdminClient adminClient;

    private static final String DEFAULT_AUTHENTICATIONMETHODKEY = "usernamepassword";
    /**
     * Both flags only ever go from false to true through their setters, so an instance keeps a
     * chosen mode for its lifetime.
     */
    protected boolean useKerberosAuthentication = false;
    protected boolean useWindowsAuthentication = false;
    private String kerberosPrincipal;

    /**
     * Only stores the client; no connection or query happens until createDataSource or
     * removeDataSource calls init.
     */
    public WASDataSource(AdminClient adminClient){
        this.adminClient = adminClient;
    }

    /**
     * Read only when getJdbcProvider has to create a provider, where the whole string is added as
     * one classpath element.
     */
    public abstract String getDbclasspath();

    public abstract String getProviderName();

    public abstract String getImplClassName();

    public abstract String getProviderDescription();

    public abstract String getHelperClassName();

    /**
     * Each list entry is a name, type and value triple as built by createAttribute, appended to
     * the data source's resourceProperties in list order.
     */
    public abstract List<AttributeList> getCustomProperties();

    /**
     * Must run before any other step of a public operation, since it sets the service, session and
     * scope that every helper reads; all four checked exception types are wrapped in
     * DataSourceException.
     */
    private void init() throws DataSourceException {
        LOG.info("WASDataSource -> nodeName - " + nodeName + ", cluster name - "+ clusterName);
        try {
            LOG.info("Create config Service...");
            configService = new ConfigServiceProxy(adminClient);
            session = new Session();
            initScope();
        } catch (ConnectorException e) {
            throw new DataSourceException(e);
        } catch (MalformedObjectNameException e) {
            throw new DataSourceException(e);
        } catch (InstanceNotFoundException e) {
            throw new DataSourceException(e);
        } catch (ConfigServiceException e) {
            throw new DataSourceException(e);
        }
    }

    /**
     * Queries every ServerCluster or Node configuration object, picks the one whose display name
     * matches, and otherwise falls back to the first result; the chosen scope later decides where
     * the resource adapter is looked up and where a new JDBC provider is created.
     */
    private void initScope()
            throws MalformedObjectNameException, ConfigServiceException, ConnectorException {
        LOG.info("Construct scope...");
        ObjectName objectName =
                cluster
                        ? new ObjectName("*:_Websphere_Config_Data_Type=ServerCluster")
                        : new ObjectName("*:_Websphere_Config_Data_Type=Node");

        // In cluster mode clusterName must be set, because findByName calls equals on it for each
        // result.
        ObjectName[] results = configService.queryConfigObjects(session, null, objectName,null);
        LOG.info("......... " + results.length);
        if (cluster) {
            scope = findByName(results, clusterName);
        } else if (nodeName != null && !nodeName.isEmpty() && !nodeName.trim().equalsIgnoreCase("null")) {
            scope = findByName(results, nodeName);
        }
        // For example, with results for clusters "c0" and "c1", clusterName "c1" selects "c1",
        // while "cX" finds nothing and falls back to "c0"; with no results at all, scope stays as
        // it was.
        if (scope == null && results.length > 0) {
            scope = results[0];
        }
    }

    /**
     * Returns the first object whose display name equals name exactly, case included, or null when
     * none does.
     */
    private static ObjectName findByName(ObjectName[] objects, String name) {
        for (ObjectName on : objects) {
            String currentName = ConfigServiceHelper.getDisplayName(on);
            if (name.equals(currentName)) {
                return on;
            }
        }
        return null;
    }

    public void setDatabaseId(String databaseId) {
        this.databaseId = databaseId;
    }

    public void setJdbcurl(String jdbcurl) {
        this.jdbcurl = jdbcurl;
    }

    public void setWasHome(String wasHome) {
        this.wasHome = wasHome;
    }

    public void setUserId(String uid) {
        this.userid = uid;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setDbHost(String dbHost) {
        this.dbHost = dbHost;
    }

    public void setDbPortNumber(int dbPortNumber) {
        this.dbPortNumber = dbPortNumber;
    }

    public void setDbName(String dbName) {
        this.dbName = dbName;
    }

    public void setDbSchemaName(String dbSchemaName) {
        this.dbSchemaName = dbSchemaName;
    }

    public void setCluster(boolean cluster) {
        this.cluster = cluster;
    }

    public void setUseJAAS(boolean useJAAS) {
        this.useJAAS = useJAAS;
    }

    public void setClusterName(String clusterName) {
        this.clusterName = clusterName;
    }

    public void setNodeName(String nodeName) {
        this.nodeName = nodeName;
    }

    public String getWasHome() {
        return wasHome;
    }

    public String getJdbcurl() {
        return jdbcurl;
    }

    public String getDbName() {
        return dbName;
    }

    public String getDbHost() {
        return dbHost;
    }

    public int getDbPortNumber() {
        return dbPortNumber;
    }

    public String getDbSchemaName() {
        return dbSchemaName;
    }

    public void createDataSource() throws DataSourceException {
        init();
        // With databaseId "Prod1" this yields dataSourceName "quanotro-prod1-ds" and jndiName
        // "jdbc/quanotro-prod1-ds". The alias below keeps the original case, "quanotro-Prod1", and
        // removeDataSource must derive the same names to find these objects again.
        String dataSourceName = getDataSourceName(databaseId).toLowerCase();
        String jndiName = "jdbc/" + dataSourceName;
        String usernamePasswordAuthDataAlias = "quanotro-" + databaseId;
        String kerberosAuthDataAlias = kerberosPrincipal;
        try {
            // the Kerberos alias must exist before anything is removed.
            if (useKerberosAuthentication) {
                locateJAASAuthData(kerberosAuthDataAlias);
            }
            // remove any existing datasource of same name and unmapped auth data alias of the same name.
            doRemoveDataSource(jndiName);
            // Runs even when useJAAS is false, so switching a databaseId from JAAS to another mode
            // also drops its old "quanotro-" alias.
            removeJAASAuthData(usernamePasswordAuthDataAlias);

            // create relevant aliases based on authentication type
            String authDataAlias = null;
            // Kerberos wins over useJAAS; with neither flag, authDataAlias stays null and
            // doCreateDataSource writes user and password properties instead, unless Windows
            // authentication is on.
            if (useKerberosAuthentication) {
                authDataAlias = kerberosAuthDataAlias;
            } else if (useJAAS) {
                createJAASAuthData(usernamePasswordAuthDataAlias);
                authDataAlias = usernamePasswordAuthDataAlias;
            }

            // create the datasource.
            doCreateDataSource(dataSourceName, jndiName, authDataAlias);
        } catch (MalformedObjectNameException e) {
            throw new DataSourceException(e);
        } catch (ConnectorException e) {
            throw new DataSourceException(e);
        } catch (ConfigServiceException e) {
            throw new DataSourceException(e);
        }
    }

    /**
     * Deletes only the first data source whose jndiName matches and saves at once, so the removal
     * persists even if the creation that follows fails.
     */
    private void doRemoveDataSource(String jndiName)
            throws ConnectorException, ConfigServiceException, MalformedObjectNameException {
        ObjectName datasource = getDataSource(jndiName);
        if (datasource != null) {
            LOG.info("Delete datasource::" + datasource + " with jndiName " + jndiName);
            configService.deleteConfigData(session, datasource);
            configService.save(session, true);
        }
    }

    /**
     * Looks up the resource adapter within scope, a template matching the provider name, and the
     * JDBC provider, then creates the data source under that provider, adds its property set and
     * optional credentials or Kerberos mapping, and saves once at the end.
     */
    private ObjectName doCreateDataSource(
            String dataSourceName, String jndiName, String authDataAlias)
            throws ConnectorException, ConfigServiceException, MalformedObjectNameException {
        String providerName = getProviderName();
        // Takes the first J2CResourceAdapter under scope; with none, results[0] throws
        // ArrayIndexOutOfBoundsException, which is not wrapped in DataSourceException.
        ObjectName relationalResourceAdapter = getRelationalResourceAdapter();
        ObjectName template = getTemplate(providerName);
        ObjectName jdbcProvider = getJdbcProvider(providerName);
        LOG.info("----------------------------------------------------");
        LOG.info("Create datasource...");
        AttributeList attributes = new AttributeList();
        attributes.add(new Attribute(NAME, dataSourceName));
        attributes.add(new Attribute("jndiName", jndiName));
        attributes.add(
                new Attribute(
                        "description", "Datasource used for the most of quanotro database accesses."));
        attributes.add(new Attribute("datasourceHelperClassname", getHelperClassName()));
        attributes.add(new Attribute("relationalResourceAdapter", relationalResourceAdapter));
        // The alias attribute is written only for Kerberos or JAAS, matching the cases where
        // createDataSource assigned authDataAlias.
        if (useKerberosAuthentication || useJAAS) {
            attributes.add(new Attribute("authDataAlias", authDataAlias));
        }
        printAttributeList(attributes);
        LOG.info("1::::" + session);
        LOG.info("2::::" + jdbcProvider);
        LOG.info("3::::" + attributes);
        LOG.info("4::::" + template);

        // A template whose display name equals the provider name, for example "Oracle JDBC Driver
        // (XA)", is used when found; otherwise the data source is created from the plain
        // "resources.jdbc:DataSource" type with the same attributes.
        ObjectName ds =
                template != null
                        ? configService.createConfigDataByTemplate(
                                session, jdbcProvider, "DataSource", attributes, template)
                        : configService.createConfigData(
                                session, jdbcProvider, "DataSource", "resources.jdbc:DataSource", attributes);

        // The property set starts empty and receives the subclass custom properties first, then
        // any user and password entries.
        ObjectName propertySet =
                configService.createConfigData(session, ds, "propertySet", "", new AttributeList());

        for (AttributeList attr : getCustomProperties()) {
            configService.addElement(session, propertySet, "resourceProperties", attr, -1);
        }
        // Only when no authentication mode is set; userid and password must then be non-null,
        // since createAttribute calls getClass on each value.
        if (!useKerberosAuthentication && !useWindowsAuthentication && !useJAAS) {
            AttributeList usernameAttr = createAttribute("user", userid);
            AttributeList passwordAttr = createAttribute("password", password);
            configService.addElement(session, propertySet, "resourceProperties", usernameAttr, -1);
            configService.addElement(session, propertySet, "resourceProperties", passwordAttr, -1);
        }
        // For Kerberos, a mapping child with the "DefaultPrincipalMapping" configuration alias
        // points at the Kerberos auth data alias.
        if (useKerberosAuthentication) {
            AttributeList mappingAttributes = new AttributeList();
            mappingAttributes.add(
                    new Attribute("mappingConfigAlias", "DefaultPrincipalMapping"));
            mappingAttributes.add(new Attribute("authDataAlias", authDataAlias));
            configService.createConfigData(session, ds, "mapping", "", mappingAttributes);
        }
        // This single save also commits a JDBC provider that getJdbcProvider created in this
        // session, since that method does not save on its own.
        configService.save(session, true);
        return ds;
    }

    /**
     * Scans every DataSource object and returns the first whose jndiName attribute equals the
     * given name exactly; a data source without that attribute reads as null and never matches.
     */
    private ObjectName getDataSource(String jndiName)
            throws ConnectorException, ConfigServiceException, MalformedObjectNameException {
        LOG.info("----------------------------------------------------");
        LOG.info("Get datasoruce...");
        ObjectName objectName = new ObjectName("*:_Websphere_Config_Data_Type=DataSource");
        ObjectName[] dataSources = configService.queryConfigObjects(session, null, objectName, null);
        LOG.info("No of datasource in the server = " + dataSources.length);
        for (ObjectName on : dataSources) {
            String name = ConfigServiceHelper.getDisplayName(on);
            String sJndiName = (String) configService.getAttribute(session, on, "jndiName");
            LOG.info("datasource::" + name + ", jndiName:" + sJndiName);
            if (jndiName.equals(sJndiName)) {
                LOG.info("jndiName " + jndiName + " matched.");
                return on;
            }
        }
        return null;
    }

    private ObjectName getRelationalResourceAdapter()
            throws ConnectorException, ConfigServiceException, MalformedObjectNameException {
        LOG.info("Get relational resource adapter...");
        ObjectName objectName =
                new ObjectName("*:_Websphere_Config_Data_Type=J2CResourceAdapter");
        ObjectName[] results = configService.queryConfigObjects(session, scope, objectName,null);
        return results[0];
    }

    /**
     * Reuses the first provider found by display name from a query without a scope, so a
     * same-named provider outside the chosen scope is reused too; otherwise creates one under
     * scope.
     */
    private ObjectName getJdbcProvider(String providerName)
            throws MalformedObjectNameException, ConnectorException, ConfigServiceException {
        LOG.info("----------------------------------------------------");
        LOG.info("Get JDBC provider...");
        ObjectName objectName =
                new ObjectName("*:_Websphere_Config_Data_Type=JDBCProvider");
        ObjectName[] results = configService.queryConfigObjects(session, null, objectName, null);
        LOG.info("No of JDBC providers in the server = " + results.length);
        for (ObjectName jdbcProvider : results) {
            LOG.info("jdbcProvider:::" + jdbcProvider);
            String name = ConfigServiceHelper.getDisplayName(jdbcProvider);
            LOG.info("jdbc provider name - " + name);
            if (providerName.equals(name)) {
                LOG.info("jdbc provider " + providerName + " matched.");
                return jdbcProvider;
            }
        }
        LOG.info("Creating JDBCProvider " + providerName);
        AttributeList provAttrs = new AttributeList();
        provAttrs.add(new Attribute(NAME, providerName));
        provAttrs.add(new Attribute("implementationClassName", getImplClassName()));
        provAttrs.add(new Attribute("description", getProviderDescription()));
        LOG.info("session::" + session);
        LOG.info("scope::" + scope);
        LOG.info("provAttrs::" + provAttrs);
        ObjectName jdbcProvider =
                configService.createConfigData(
                        session, scope, "JDBCProvider", "JDBCProvider", provAttrs);
        // For DB2 this one element holds both jar paths joined by a semicolon.
        configService.addElement(session, jdbcProvider, "classpath", getDbclasspath(), -1);
        return jdbcProvider;
    }

    /**
     * Returns the first DataSource template whose display name equals the provider name, or null,
     * which makes doCreateDataSource create by type instead.
     */
    private ObjectName getTemplate(String providerName)
            throws ConnectorException, ConfigServiceException {
        LOG.info("----------------------------------------------------");
        LOG.info("Get template...");
        for (ObjectName template : configService.queryTemplates(session, "DataSource")) {
            String displayName = ConfigServiceHelper.getDisplayName(template);
            LOG.info("displayName:::" + displayName);
            if (providerName.equals(displayName)) {
                LOG.info("template providerName " + providerName + " matched.");
                return template;
            }
        }
        return null;
    }

    /**
     * Adds a JAASAuthData entry under the first Security object and saves at once, so the alias
     * persists even if data source creation later fails; an empty Security query makes
     * securityName[0] throw.
     */
    private ObjectName createJAASAuthData(String authDataAlias)
            throws ConnectorException, ConfigServiceException, MalformedObjectNameException {

        LOG.info("----------------------------------------------------");
        LOG.info("Create JAASAuthData...");
        ObjectName securityObject = ConfigServiceHelper.createObjectName(null, "Security", null);
        ObjectName[] securityName = configService.queryConfigObjects(session, null, securityObject, null);
        ObjectName security = securityName[0];

        LOG.info("security:::" + security);
        AttributeList authDataAttrs = new AttributeList();
        authDataAttrs.add(new Attribute("alias", authDataAlias));
        // Under Windows authentication the entry carries only alias and description, with no user
        // or password.
        if (!useWindowsAuthentication) {
            authDataAttrs.add(new Attribute("userId", userid));
            authDataAttrs.add(new Attribute("password", password));
        }
        authDataAttrs.add(new Attribute("description", "Auto created alias for datasource"));

        ObjectName authDataEntry =
                configService.createConfigData(
                        session, security, "authDataEntries", "JAASAuthData", authDataAttrs);

        LOG.info("Saving session");
        configService.save(session, true);
        return authDataEntry;
    }

    /**
     * Only checks that the alias exists; it changes nothing and saves nothing.
     */
    private void locateJAASAuthData(String authDataAlias)
            throws MalformedObjectNameException, ConfigServiceException, ConnectorException {
        boolean foundJAAS = false;
        LOG.info("----------------------------------------------------");
        LOG.info("Locating Auth Data Alias name = " + authDataAlias);
        ObjectName objectName = new ObjectName("*:_Websphere_Config_Data_Type=JAASAuthData");
        ObjectName[] results = configService.queryConfigObjects(session, null, objectName, null);
        LOG.info("No of JAAS Authetication Data in the server = " + results.length);
        for (ObjectName jaasauth : results) {
            String lsinglejaasAuthentry =
                    (String) configService.getAttribute(session, jaasauth, "alias");
            LOG.info("Jasss:" + lsinglejaasAuthentry);
            // Unlike removal, this match is case-sensitive, so the Kerberos alias must equal an
            // existing JAASAuthData alias exactly. If none matches, an unchecked
            // IllegalStateException escapes createDataSource without being wrapped in
            // DataSourceException, and nothing is created. createDataSource checks this before
            // doRemoveDataSource and removeJAASAuthData run, so the old datasource is kept.
            if (lsinglejaasAuthentry.equals(authDataAlias)) {
                LOG.info("Auth Data " + authDataAlias + " matched.");
                foundJAAS = true;
                break;
            }
        }
        if (!foundJAAS) {
            throw new IllegalStateException("JAAS Alias not found: " + authDataAlias);
        }
    }

    /**
     * Deletes and saves immediately; when no alias matches, nothing is changed and no error is
     * raised.
     */
    private void removeJAASAuthData(String authDataAlias)
            throws MalformedObjectNameException, ConfigServiceException, ConnectorException {

        LOG.info("----------------------------------------------------");
        LOG.info("Get JAASAuthData...");
        LOG.info("Auth Data Alias name = " + authDataAlias);
        ObjectName objectName =
                new ObjectName("*:_Websphere_Config_Data_Type=JAASAuthData");
        ObjectName[] results = configService.queryConfigObjects(session, null, objectName, null);
        LOG.info("No of JAAS Authetication Data in the server = " + results.length);
        for (ObjectName jaasauth : results) {
            String lsinglejaasAuthentry =
                    (String) configService.getAttribute(session, jaasauth, "alias");
            LOG.info("Jasss:" + lsinglejaasAuthentry);
            if (lsinglejaasAuthentry.equalsIgnoreCase(authDataAlias)) {
                LOG.info("Auth Data " + authDataAlias + " matched.");
                LOG.info(
                        "Delete Jasss:" + configService.getAttribute(session, jaasauth, "alias"));
                configService.deleteConfigData(session, jaasauth);
                configService.save(session, true);
                break;
            }
        }
    }

    /**
     * Derives the same lowercased JNDI name and "quanotro-" alias as createDataSource, so
     * databaseId must match the one used at creation; a Kerberos principal alias is never removed
     * here.
     */
    public void removeDataSource() throws DataSourceException {
        init();
        try {
            String jndiName = "jdbc/" + getDataSourceName(databaseId).toLowerCase();
            String authDataAlias = "quanotro-" + databaseId;
            doRemoveDataSource(jndiName);
            removeJAASAuthData(authDataAlias);
            configService.save(session, true);
        } catch (MalformedObjectNameException e) {
            throw new DataSourceException(e);
        } catch (ConnectorException e) {
            // removeJAASAuthData matches aliases with equalsIgnoreCase, so an entry that differs
            // only in case, such as "Quanotro-7" for databaseId "7", is deleted too. Only the
            // first match is removed and saved, because the loop breaks. An entry whose alias
            // attribute is null throws NullPointerException here.
            throw new DataSourceException(e);
        } catch (ConfigServiceException e) {
            throw new DataSourceException(e);
        }
    }

    /**
     * Kerberos and Windows flags can both be set; doCreateDataSource then omits user and password,
     * and the SQL Server subclass applies only the Kerberos property.
     */
    public void setUseKerberosAuthentication() {
        this.useKerberosAuthentication = true;
    }

    public void setUseWindowsAuthentication() {
        this.useWindowsAuthentication = true;
    }

    public void setKerberosPrincipal(String userName) {
        this.kerberosPrincipal = userName;
    }

    /**
     * For databaseId "7" this returns "quanotro-7-ds"; it does not change case, so callers
     * lowercase it themselves to get the stored name.
     */
    public static String getDataSourceName(String databaseId) {
        return "quanotro-" + databaseId + "-ds";
    }

    /**
     * Logs each attribute as name=value, including the auth data alias when one is set.
     */
    private static void printAttributeList(AttributeList attributes) {
        for (Object object : attributes) {
            Attribute attribute = (Attribute) object;
            LOG.info("Parameters:::" + attribute.getName() + "=" + attribute.getValue());
        }
    }

    /**
     * For example, createAttribute("portNumber", 50000) yields name "portNumber", type
     * "java.lang.Integer" and value "50000"; the type is the runtime class of value, so a null
     * value throws NullPointerException.
     */
    protected static <T> AttributeList createAttribute(String name, T value) {
        AttributeList attr = new AttributeList();
        attr.add(new Attribute(NAME, name));
        attr.add(new Attribute("type", value.getClass().getName()));
        attr.add(new Attribute("value", value.toString()));
        return attr;
    }

    /**
     * Oracle variant: one jar under wasHome, and custom properties built around a single URL
     * rather than separate host and port fields.
     */
    public static class OracleWASDataSource extends WASDataSource {

        public static final String JDBC_ORA_THIN = "jdbc:oracle:thin:@";
        public static final String J2_EE13_COMPLIANT = "oracle.jdbc.J2EE13Compliant=true";
        public OracleWASDataSource(AdminClient adminClient){
            super(adminClient);
        }

        @Override
        public String getDbclasspath() {
            return getWasHome() + "/lib/ojdbc7.jar";
        }

        @Override
        public String getProviderName() {
            return "Oracle JDBC Driver (XA)";
        }

        @Override
        public String getImplClassName() {
            return "oracle.jdbc.xa.client.OracleXADataSource";
        }

        @Override
        public String getProviderDescription() {
            return "Oracle Universal JDBC Driver Provider";
        }

        @Override
        public String getHelperClassName() {
            return "com.ibm.websphere.rsadapter.Oracle11gDataStoreHelper";
        }

        @Override
        public List<AttributeList> getCustomProperties() {
            final String jdbcUrl = getJdbcurl();
            // A set jdbcurl wins unless it is null or the text "null"; an empty string is still
            // used as is. Otherwise host "dbhost", port 1521 and dbName "ORCL" give
            // "jdbc:oracle:thin:@dbhost:1521:ORCL".
            final String url = (jdbcUrl != null && !jdbcUrl.equalsIgnoreCase("null")) ? jdbcUrl : createJdbcUrl();

            AttributeList propAttr = createAttribute("URL", url);
            AttributeList connPropsAttr = createAttribute("connectionProperties", J2_EE13_COMPLIANT);

            List<AttributeList> cp = new ArrayList<AttributeList>();
            cp.add(propAttr);
            cp.add(connPropsAttr);
            // Kerberos adds one more property after the URL and connection properties; the other
            // modes add nothing here.
            if (useKerberosAuthentication) {
                AttributeList authentication =
                        createAttribute("oracle.net.authentication_services", "(KERBEROS5)");
                cp.add(authentication);
            }

            return cp;
        }

        private String createJdbcUrl() {
            return JDBC_ORA_THIN + getDbHost() + ":" + getDbPortNumber() + ":" + getDbName();
        }
    }

    /**
     * DB2 variant: two jars under wasHome and separate database, host, port and schema properties,
     * plus fixed driver and streaming settings.
     */
    public static class DB2WASDataSource extends WASDataSource {

        public static final int DRIVER_TYPE = 4;
        public DB2WASDataSource(AdminClient adminClient){
            super(adminClient);
        }

        @Override
        public String getDbclasspath() {
            return getWasHome() + "/lib/db2jcc.jar;" + getWasHome() + "/lib/db2jcc_license_cu.jar";
        }

        @Override
        public String getProviderName() {
            return "DB2 Universal JDBC Driver Provider (XA)";
        }

        @Override
        public String getImplClassName() {
            return "com.ibm.db2.jcc.DB2XADataSource";
        }

        @Override
        public String getProviderDescription() {
            return "DB2 Universal JDBC Driver Provider (XA)";
        }

        @Override
        public String getHelperClassName() {
            return "com.ibm.websphere.rsadapter.DB2UniversalDataStoreHelper";
        }

        @Override
        public List<AttributeList> getCustomProperties() {
            // The same JDBC read-committed constant feeds both isolation properties, stored with
            // type java.lang.Integer.
            final int isolationLevel = Connection.TRANSACTION_READ_COMMITTED;

            AttributeList dbNameAttr = createAttribute("databaseName", getDbName());
            AttributeList driverTypeAttr = createAttribute("driverType", DRIVER_TYPE);
            AttributeList serverNameAttr = createAttribute("serverName", getDbHost());
            AttributeList portAttr = createAttribute("portNumber", getDbPortNumber());
            // An unset schema name is written as an empty string, because dbSchemaName defaults to
            // "".
            AttributeList schemaAttr = createAttribute("currentSchema", getDbSchemaName());
            AttributeList fullyMaterializeLobDataAttr = createAttribute("fullyMaterializeLobData", true);
            AttributeList fullyMaterializeInputStreamsAttr = createAttribute("fullyMaterializeInputStreams", true);
            AttributeList deferPreparesAttr = createAttribute("deferPrepares", false);
            AttributeList progressiveStreamingAttr = createAttribute("progressiveStreaming", 2);
            AttributeList defIsolationLevel1 = createAttribute("defaultIsolationLevel", isolationLevel);
            AttributeList defIsolationLevel2 = createAttribute("webSphereDefaultIsolationLevel", isolationLevel);

            List<AttributeList> cp = new ArrayList<AttributeList>();
            cp.add(dbNameAttr);
            cp.add(driverTypeAttr);
            cp.add(serverNameAttr);
            cp.add(portAttr);
            cp.add(schemaAttr);
            cp.add(fullyMaterializeLobDataAttr);
            cp.add(fullyMaterializeInputStreamsAttr);
            cp.add(deferPreparesAttr);
            cp.add(progressiveStreamingAttr);
            cp.add(defIsolationLevel1);
            cp.add(defIsolationLevel2);
            // Kerberos appends the security mechanism as a String value, so its type is recorded
            // as java.lang.String.
            if (useKerberosAuthentication) {
                AttributeList authentication = createAttribute("securityMechanism", "11");
                cp.add(authentication);
            }
            return cp;
        }
    }

    /**
     * SQL Server variant: a single versioned jar under wasHome and separate database, host and
     * port properties.
     */
    public static class MssqlWASDataSource extends WASDataSource {
        public MssqlWASDataSource(AdminClient adminClient){
            super(adminClient);
        }

        @Override
        public String getDbclasspath() {
            return getWasHome() + "/lib/mssql-jdbc-7.2.2.jre8.jar";
        }

        @Override
        public String getProviderName() {
            return "Microsoft SQL Server JDBC Driver (XA)";
        }

        @Override
        public String getImplClassName() {
            return "com.microsoft.sqlserver.jdbc.SQLServerXADataSource";
        }

        @Override
        public String getProviderDescription() {
            return "Microsoft SQL Server JDBC Driver (XA)";
        }

        @Override
        public String getHelperClassName() {
            return "com.ibm.websphere.rsadapter.MicrosoftSQLServerDataStoreHelper";
        }

        @Override
        public List<AttributeList> getCustomProperties() {
            final int isolationLevel = Connection.TRANSACTION_READ_COMMITTED;

            AttributeList dbNameAttr = createAttribute("databaseName", getDbName());
            AttributeList serverNameAttr = createAttribute("serverName", getDbHost());
            AttributeList portAttr = createAttribute("portNumber", getDbPortNumber());
            AttributeList selectMethodAttr = createAttribute("selectMethod", "direct");
            AttributeList defIsolationLevel1 = createAttribute("defaultIsolationLevel", isolationLevel);
            AttributeList defIsolationLevel2 = createAttribute("webSphereDefaultIsolationLevel", isolationLevel);

            List<AttributeList> cp = new ArrayList<AttributeList>();
            cp.add(dbNameAttr);
            cp.add(serverNameAttr);
            cp.add(portAttr);
            cp.add(selectMethodAttr);
            cp.add(defIsolationLevel1);
            cp.add(defIsolationLevel2);
            // Kerberos takes precedence; Windows authentication adds its property only when
            // Kerberos is off, and neither adds anything otherwise.
            if (useKerberosAuthentication) {
                AttributeList authentication = createAttribute("authenticationScheme", "JavaKerberos");
                cp.add(authentication);
            } else if (useWindowsAuthentication) {
                AttributeList authentication = createAttribute("authentication", "ActiveDirectoryIntegrated");
                cp.add(authentication);
            }
            return cp;
        }
    }
}
