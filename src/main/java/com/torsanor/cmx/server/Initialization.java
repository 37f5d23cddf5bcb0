/*
 * Drives server start-up through a single eagerly created instance. The static perform* entry
 * points each pick a sequence of stages: loading the main or cleanse properties, setting up log4j,
 * loading the internal properties, loading credential modules and the encryption plugin, building
 * the repository layer, running per-database migrations and starting background monitors. Stage
 * flags on the instance let load and loadWithoutMasterDatabase skip finished stages unless
 * forceReload is passed, as reloadAll does. All stages read and write the shared AppProperties, so
 * their order matters: logging, license checks and credential modules depend on the cmx.home found
 * while the properties load.
 */
package com.torsanor.cmx.server;

import com.torsanor.cmx.server.admin.DBLogFileRollingManager;
import com.torsanor.cmx.server.admin.Result;
import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.MasterConnectionInfo;
import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.ReposTableDataObject;
import com.torsanor.cmx.server.datalayer.hierarchy.QueryCriteriaAllHmRelationships;
import com.torsanor.cmx.server.datalayer.migration.BesMigrationUtil;
import com.torsanor.cmx.server.datalayer.migration.MtipMigrationUtil;
import com.torsanor.cmx.server.datalayer.migration.PctlMigrationFixer;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.batch.ReposJobMetricType;
import com.torsanor.cmx.server.datalayer.repository.database.ReposDatabase;
import com.torsanor.cmx.server.datalayer.repository.object.ReposDatabaseObjectType;
import com.torsanor.cmx.server.datalayer.repository.security.AccessException;
import com.torsanor.cmx.server.datalayer.repository.security.ReposUser;
import com.torsanor.cmx.server.datalayer.repository.system.ReposSystem;
import com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject;
import com.torsanor.cmx.server.datalayer.repository.table.ReposStagingTable;
import com.torsanor.cmx.server.datalayer.repository.table.ReposTable;
import com.torsanor.cmx.server.datalayer.repository.table.SystemTables;
import com.torsanor.cmx.server.datalayer.repository.userexit.ReposCustomLibrary;
import com.torsanor.cmx.server.datalayer.repository.workflow.ReposBpmAdapter;
import com.torsanor.cmx.server.datalayer.tool.ToolInfo;
import com.torsanor.cmx.server.messaging.DataChangeMessengerBase;
import com.torsanor.cmx.server.messaging.DataChangeMessengerWorker;
import com.torsanor.util.AppProperties;
import com.torsanor.util.AppPropertyAcccessor;
import com.torsanor.util.BooleanUtil;
import com.torsanor.util.StopWatch;
import com.torsanor.util.appserver.AppServerType;
import com.torsanor.util.clock.ClockManager;
import com.valmeto.mdm.Mdm;
import com.valmeto.mdm.cs.server.HelperContextAware;
import com.valmeto.mdm.cs.server.soap.CsSoapDeployer;
import com.valmeto.mdm.jdbc.authentication.CredentialProvider;
import com.valmeto.mdm.jdbc.authentication.JdbcAuthenticationProperties;
import com.valmeto.mdm.platformintegration.MrsSynchronizationUtil;
import com.valmeto.mdm.sss.ElasticSearchConfigListener;
import com.valmeto.mdm.strpcleanup.StrpCleanupProcess;
import com.valmeto.mdm.tool.KerberosCommands;
import com.valmeto.mdm.util.RepositoryChangeMonitor;
import com.valmeto.search.ElasticSearchClient;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.common.encryption.EncryptionManager;
import com.quanotro.common.util.Log4jManager;
import com.quanotro.common.xml.sdo.JUL2L4JAdapter;
import com.quanotro.common.xml.sdo.Log4JAdapter;
import com.quanotro.mrm.cleanse.dbadapters.LibraryAdapter;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmTable;
import com.quanotro.mrm.repository.loader.RepositoryLoader;
import com.quanotro.mrm.repository.message.MessageUtil;
import com.quanotro.mrm.repository.runtime.changes.MetTransactionContext;
import com.quanotro.mrm.repository.runtime.changes.MetTransactionUtil;
import com.quanotro.mrm.server.CleanseServerOnlinePollerManager;
import com.quanotro.mrm.server.TaskAssignmentManager;
import com.quanotro.mrm.server.TaskNotificationManager;
import com.quanotro.sam.common.SAManager;
import com.quanotro.sam.common.cache.SamResourceCompositeCache;
import com.quanotro.sam.common.cache.SamUserProfileCache;
import com.quanotro.sif.server.SearchResultManager;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.axis.utils.XMLUtils;
import org.apache.log4j.Logger;
import org.eclipse.persistence.logging.AbstractSessionLog;

/**
 * Initialization class. The class is responsible for the initialization process at server startup.
 */
public class Initialization {

  public static final Logger LOGGER = Logger.getLogger(Initialization.class);
	
  /**
   * Default for cmx.appserver.version, so a jboss app server type with no version set counts as
   * version 5, and initializeLogging leaves log4j setup to the server.
   */
  public static final int JBOSS_5 = 5;
  /**
   * Fallback interval that registerClockListeners passes to ClockManager for the user profile
   * cache when cmx.server.sam.cache.user_profile.refresh_interval is unset.
   */
  public static final int DEFAULT_REFRESH_INTERVAL = 30;
  /**
   * Property key naming the encryption plugin jar; when the key is absent,
   * initalizeEncryptionManager does nothing.
   */
  private static final String ENCRYPTION_PLUGIN_JAR = "encryption.plugin.jar";

  /**
   * Created during class initialization. INTERNAL_PROPERTIES is a compile-time constant, so the
   * constructor sees its value even though it is declared below this line.
   */
  private static Initialization instance = new Initialization();
  private static final String INTERNAL_PROPERTIES = "internal";

  /**
   * Path to the internal properties file configuration.
   */
  private static String internalPropertyFile =
    "resources/cmxserver_internal.properties";

  /**
   * Root location of the server configuration files.
   */
  private String propertyFileLocation = null;


  /**
   * Path to the main properties file configuration.
   */
  private String mainPropertyFile = "resources/cmxserver.properties";

  /**
   * Path to the cleanse properties file configuration.
   */
  private String cleansePropertyFile = "resources/cmxcleanse.properties";

  /**
   * Log Configuration Monitor.
   */
  private Log4jManager logConfigMonitor;

  /**
   * Path to the XML schema file.
   */
  private String xmlSchemaFile = null;

  /**
   * Gets if server properties is initialized.
   */
  private boolean isServerPropertyInitialized = false;

  /**
   * Gets if internal properties is initialized.
   */
  private boolean isInternalPropertyInitialized = false;

  /**
   * Gets if logging was initialized.
   */
  private boolean isLoggingInitialized = false;

  /**
   * @return the isDatalayerInitialized
   */
  public boolean isDatalayerInitialized() {
    // Set to true inside load only after initializeDataLayer returns without an exception;
    // initializeUISupport reads it.
    return isDatalayerInitialized;
  }

  /**
   * Gets if datalayer was initialized.
   */
  private boolean isDatalayerInitialized = false;


  /**
   * Gets if monitoring was initialized.
   */
  private boolean isMonitoringInitialized = false;

  /**
   * Constructor
   */
  private Initialization() {
    // Detects the running app server, so later calls to AppServerType.getInstance() can give its
    // type name and JNDI lookup context.
    AppServerType.introspect();
    // Registers the named internal section that loadInternalServerProperties later fetches and
    // loads through AppProperties.getInstance(INTERNAL_PROPERTIES).
    AppProperties.createAppPropertiesSection(INTERNAL_PROPERTIES);

  }

  /**
   * Singleton creator
   *
   * return a unique instance of the initialization class.
   */
  public static Initialization getInstance() {
    return instance;
  }

  /**
   * Returns if monitoring was initialized.
   *
   * @return true if monitoring is initialized; false otherwise.
   */
  public boolean getIsMonitoringInitialized() {
    return isMonitoringInitialized;
  }

  /**
   * Loads Server Properties from internal property files.
   *
   * @throws InitializationException throws initialization exception.
   */
  private void loadServerProperties() throws InitializationException {
    try {
      // The first load reads the classpath resource. This is what supplies cmx.home, which then
      // decides where a file-system copy is searched for.
      AppProperties.getInstance().setPropertiesResourceName(mainPropertyFile);
      AppProperties.getInstance().load();
      // try to load the properties from 3 locations: the cmx.home path, the java user.dir, and from the classpath
      String cmxHome = AppProperties.getInstance().getProperty("cmx.home");
      // cmx.home is tried before user.dir. Example: with cmx.home=/opt/h,
      // /opt/h/resources/cmxserver.properties is checked. If neither directory has a readable
      // copy, propertyFileLocation keeps any value set through setPropertyFileLocation, or stays
      // null and only the classpath copy is used.
      if (cmxHome != null &&
          new File(cmxHome + "/" + mainPropertyFile).canRead()) {
        propertyFileLocation = cmxHome;
      } else {
        String userDir = System.getProperty("user.dir");
        if (userDir != null && new File(userDir + "/" + mainPropertyFile).canRead()) {
          propertyFileLocation = userDir;
        }
      }

      if (propertyFileLocation != null) {
        LOGGER.info("initializing server property file from: " + propertyFileLocation + "/" + mainPropertyFile);
        // A second load reads the file-system copy found above, after the classpath copy has
        // already been loaded.
        AppProperties.getInstance().setPropertiesFileName(propertyFileLocation + "/" + mainPropertyFile);
        AppProperties.getInstance().load();
        try {
          String quanotro = "quanotro";
          String quanotroHome = "home";
          Properties ctxProps = new Properties();
          if (AppServerType.getInstance().getServerTypeName().equalsIgnoreCase("weblogic")) {
            // do not replicate the binding across the WebLogic cluster
            ctxProps.put("weblogic.jndi.replicateBindings", "false");
          }
          // Publishes the chosen configuration directory in JNDI, under the name home inside a
          // subcontext. getSubContext creates that subcontext when it is missing and returns null
          // when it cannot be used.
          InitialContext ic = AppServerType.getInstance().getLookupContext(ctxProps);
          Context quanotroContext = getSubContext(ic, quanotro);
          if (quanotroContext != null) {
            try {
              LOGGER.info("bind quanotro.home to " + propertyFileLocation);
              // bind throws a NamingException when the name is already bound, for example on a
              // second run after reloadAll, so the catch falls back to rebind, which replaces the
              // old value.
              quanotroContext.bind(quanotroHome, propertyFileLocation);
            } catch (NamingException e) {
              LOGGER.info("rebind quanotro.home to " + propertyFileLocation);
              quanotroContext.rebind(quanotroHome, propertyFileLocation);
            }
          }
        } catch (Throwable e) {
          // Any Throwable from the JNDI work is logged and printed, then ignored, so a JNDI
          // failure does not stop property loading or the license check.
          LOGGER.info("Error binding home to JNDI: " + e.getMessage());
          e.printStackTrace(System.out);
        }
      } else {
        LOGGER.info("Initialized server property file from classpath: " + mainPropertyFile);
      }
      // The license check gets cmx.home as read from the loaded properties; this is null when the
      // property is unset.
      LicenseManager.getInstance().verifyAndLoadLicense(cmxHome);
      listProperties();
      setupWebswingProperties();
    } catch (IOException e) {
      // An IOException from either load aborts start-up, wrapped as an InitializationException.
      throw new InitializationException(e, "Couldn't load server properties");
    }


  }

  /**
   * Copies the webswing settings from AppProperties into JVM system properties, deriving the war,
   * config and temp paths from one root directory.
   */
  private void setupWebswingProperties() {
      LOGGER.info("Setting up webswing properties:");
      AppProperties properties = AppProperties.getInstance();

      // Example: with webswing.home unset and cmx.home=/opt/h, the root becomes
      // /opt/h/thirdparty/webswing-home and the war becomes
      // /opt/h/thirdparty/webswing-home/webswing-server-war.war.
      String webSwingHome = properties.getProperty("webswing.home",
                                                   properties.getProperty("cmx.home")
                                                     + "/thirdparty/webswing-home");

      String webswingWarLocation = "webswing.warLocation";
      String webswingConfigFile = "webswing.config";
      String webswingTempDirBase = "webswing.tempDirBase";
      String rootDir = "webswing.rootDir";

      System.setProperty(rootDir, webSwingHome);
      System.setProperty("webswing.host.name", properties.getProperty("webswing.host.name", "localhost"));

      System.setProperty(webswingWarLocation, webSwingHome + "/webswing-server-war.war");
      System.setProperty(webswingConfigFile, webSwingHome + "/webswing.config");
      System.setProperty(webswingTempDirBase, webSwingHome + "/tmp");

      // cmx.appserver.rmi.port is copied to the system properties only when it is set.
      String rmiPort = properties.getProperty("cmx.appserver.rmi.port");
      if (rmiPort != null) {
        System.setProperty("cmx.appserver.rmi.port", rmiPort);
      }
  }

  /**
   * Returns the named subcontext. When the lookup throws, it tries to create the subcontext
   * instead. It returns null when the name is bound to a non-Context object or when creation
   * fails, and the caller then skips the binding.
   */
  private Context getSubContext(Context context, String name) {
    try {
      Object obj = context.lookup(name);
      if (obj instanceof Context) {
        return (Context) obj;
      } else {
        LOGGER.info("Invalid subcontext name '" + name + "', already bound as a " + obj.getClass().getName());
        return null;
      }
    } catch (NamingException e) {
      try {
        LOGGER.info("Creating subcontext '" + name + "'");
        return context.createSubcontext(name);
      } catch (NamingException e1) {
        LOGGER.info("Failed to create subcontext '" + name + "'");
        e1.printStackTrace(System.out);
        return null;
      }
    }
  }

  /**
   * Logs the properties object itself, then each key and value, leaving out any key whose
   * lowercase form contains password. Example: db.Password=x is not printed, but db.user=x is.
   */
  private void listProperties() {
    AppProperties appProps = AppProperties.getInstance();
    LOGGER.info(appProps);
    Enumeration<String> iter = appProps.keys();
    while (iter.hasMoreElements()) {
      String key = iter.nextElement();
      if (key.toLowerCase().indexOf("password") == -1) {
        LOGGER.info(key + "=" + appProps.getProperty(key));
      }
    }
  }

  /**
   * Loads cleanse properties from internal file location.
   *
   * @throws InitializationException throws initialization exception.
   */
  private void loadCleanseProperties() throws InitializationException {
    // Loads the cleanse properties instead of the main server file. It searches the classpath,
    // then cmx.home, then user.dir, and sets the cmx.cleanse.home system property.
    AppProperties appProperties = AppProperties.getInstance();
    LOGGER.info("PropertiesFileName: " + AppProperties.getInstance().getPropertiesFileName());
    // if they specified a property file, and it contains the main property file, and appserver is Jboss then fail
    if (appProperties.getPropertiesFileName() != null &&
        appProperties.getPropertiesFileName().contains(mainPropertyFile) &&
        "jboss".equalsIgnoreCase(appProperties.getProperty("cmx.appserver.type"))) {
      // Start-up is refused when the property file name already set contains the main server file
      // name and the app server type is jboss. SIP-11070 is the message key.
      throw new InitializationException("SIP-11070", null,
                                        appProperties.getPropertiesFileName(), null);
    }
    try {
        appProperties.setPropertiesResourceName(cleansePropertyFile);
        // Set only if the classpath load succeeds. It decides both whether cmx.home can be read
        // before the file search and whether the classpath copy alone is acceptable when no file
        // is found.
        boolean exists_in_jar = false;
        try {
          appProperties.load();
          exists_in_jar = true;
        } catch (Exception e) {
            // throw away and attempt to locate in other locations
        }

        // Stays null when the classpath copy is missing, so the file search below goes straight to
        // user.dir.
        String cmxHome = null;
        if (exists_in_jar) {
            cmxHome = appProperties.getProperty("cmx.home");
        }
        // try to load the properties from 3 locations: the cmx.home path, the java user.dir, and from the classpath
        
        if (cmxHome != null &&
            new File(cmxHome + "/" + cleansePropertyFile).canRead()) {
          propertyFileLocation = cmxHome;
        } else {
            // If neither directory has a readable copy, propertyFileLocation keeps whatever it
            // held before this method ran.
            String userDir = System.getProperty("user.dir");
            if (userDir != null && new File(userDir + "/" + cleansePropertyFile).canRead()) {
                propertyFileLocation = userDir;
            } 
        }

        if (propertyFileLocation != null) {
          LOGGER.info("initializing cleanse property file from: " + propertyFileLocation + "/" + cleansePropertyFile);
          appProperties.setPropertiesFileName(propertyFileLocation + "/" + cleansePropertyFile);
          appProperties.load();
          // After a file load, cmx.home falls back first to the property just loaded, then to the
          // directory the file came from. Example: a file found under user.dir=/srv/c with no
          // cmx.home makes cmx.cleanse.home /srv/c.
          if (cmxHome == null || cmxHome.isEmpty()) {
            cmxHome = appProperties.getProperty("cmx.home");
            if (cmxHome == null || cmxHome.isEmpty()) {
              cmxHome = propertyFileLocation;
            }
          }
        } else if (exists_in_jar) {
            LOGGER.info("Initialized cleanse property file from classpath: " + cleansePropertyFile);
        } else {
            // Neither a classpath copy nor a file-system copy was found, so the cleanse process
            // stops here.
            throw new InitializationException("Couldn't load server properties");
        }
        // Same license check as the server path, with the cmx.home resolved above.
        LicenseManager.getInstance().verifyAndLoadLicense(cmxHome);
        // Reached with cmxHome null only on the classpath-only path with no cmx.home property;
        // cmx.cleanse.home is then left unset.
        if (cmxHome != null) {
          System.setProperty("cmx.cleanse.home", cmxHome);
        }
        listCleanseProperties();
      } catch (IOException e) {
        throw new InitializationException(e, "Couldn't load server properties");
      }
    }

  /**
   * Lists the cleanse properties
   */
  private void listCleanseProperties() {
    // Logs four fixed cleanse keys. Unlike listProperties, it does not enumerate every key.
    AppProperties appProperties = AppProperties.getInstance();
    LOGGER.info("cmx.home: "  + appProperties.getProperty("cmx.home"));
    LOGGER.info("cmx.server.datalayer.cleanse.execution: "  + appProperties.getProperty("cmx.server.datalayer.cleanse.execution"));
    LOGGER.info("cmx.server.datalayer.cleanse.working_files.location: "  + appProperties.getProperty("cmx.server.datalayer.cleanse.working_files.location"));
    LOGGER.info("cmx.server.datalayer.cleanse.working_files: "  + appProperties.getProperty("cmx.server.datalayer.cleanse.working_files"));
  }

  /**
   * Initializes log4j using the log4j configuration file
   *
   * @throws InitializationException throws initialization exception.
   */
  private void initializeLogging() throws InitializationException {

    AppProperties appProperties = AppProperties.getInstance();
    // For a jboss type at version 5, including when no version is set, no Log4jManager is created
    // and logConfigMonitor is not assigned here.
    if ("jboss".equalsIgnoreCase(appProperties.getProperty("cmx.appserver.type")) &&
        appProperties.getIntProperty("cmx.appserver.version", JBOSS_5) == JBOSS_5) {
      // no need to initialize log4j, jboss appserver will take care of it
      LOGGER.info("log initialized by the JBOSS appserver.");
    } else {
      String logConfigFilePath = "conf/log4j.xml";

      String cmxHome = appProperties.getProperty("cmx.home");
      File homeLogFile = new File(cmxHome == null ? null : new File(cmxHome),
                                  logConfigFilePath);
      File userDirLogFile = new File(new File(System.getProperty("user.dir")), logConfigFilePath);
      File logConfigFile;
      // The cmx.home copy wins; the user.dir copy is used only when the first is not readable, and
      // having neither is fatal.
      if (homeLogFile.canRead()) {
          logConfigFile = homeLogFile;
      } else if (userDirLogFile.canRead()) {
          logConfigFile = userDirLogFile;
      } else {
        // cannot initialize log4j
        throw SipRuntimeException.createNotExternalized(
          "Could not find log file at " + homeLogFile.getAbsolutePath() + " nor " + userDirLogFile.getAbsolutePath(), null, null);
      }

      // monitor the log4j configuration file
      logConfigMonitor = new Log4jManager(logConfigFile);
      try {
        // A failure to start the Log4jManager aborts start-up as an InitializationException.
        logConfigMonitor.startStopMonitoring();
      } catch (Exception e) {
        throw new InitializationException(e, "Failed to initialize data changes message queue monitor.");
      }
    }

    // Sends the EclipseLink session log through log4j. This runs in both branches above, whether
    // log4j was set up here or by the server.
    AbstractSessionLog.setLog(new Log4JAdapter());

    // setup the simple java log bridge to log4j
    JUL2L4JAdapter.syncJULwithL4J();
    LOGGER.debug("system properties: " + System.getProperties());
  }

  /**
   * Loads Server's Internal Properties from resource.
   *
   * @throws InitializationException throws initialization exception.
   */
  private void loadInternalServerProperties() throws InitializationException {
    // Uses the named internal section registered in the constructor. It is loaded from the
    // classpath resource alone, with no file-system search.
    AppProperties.getInstance(INTERNAL_PROPERTIES).setPropertiesResourceName(
      internalPropertyFile);
    try {
      AppProperties.getInstance(INTERNAL_PROPERTIES).load();
    } catch (IOException e) {
      throw new InitializationException(e,
                                        "Couldn't load the server's internal properties");
    }
  }

  /**
   * Initializes the Repository Level.
   *
   * @throws InitializationException throws initialization exception.
   */
  private void initializeDataLayer() throws InitializationException {
    // The master database name and type must already be filled in MasterConnectionInfo. Both are
    // checked before any repository work starts.
    if (MasterConnectionInfo.SINGLETON.getDatabaseName() == null ||
        MasterConnectionInfo.SINGLETON.getDatabaseType() == null) {
      throw new InitializationException("Cannot determine master database schema name or database type");
    }
    try {
      // Any exception from ToolInfo.load is wrapped, and the repository layer is not started.
      ToolInfo.load();
    } catch (Exception e) {
      throw new InitializationException(e, "Failed to initialize data layer.");
    }

    initializeRepositoryLayer();
  }

  /**
   * Initializes the Repository Level.
   *
   * @throws InitializationException throws initialization exception.
   */
  private void initializeRepositoryLayer() throws InitializationException {
    try {
      // ServerCache is set up before the node name is read from it, and before
      // notifyCleanseServersToStartCaching, which calls ServerCache.getServerCache().
      ServerCache.initialize();
      ServerCache.getServerCache().retreiveNodeName();
      ReposDatabase.initialize();
      ReposJobMetricType.markMetricTypesForReload();
      ReposDatabaseObjectType.markDatabaseObjectTypesForReload();
      ReposSystem.initialize();
      SystemTables.initialize();
      ReposBpmAdapter.initialize();
      // initializeHM and initializeDeleteColumns go through initializeApp, which logs its failures
      // instead of throwing. Failures in the other calls here are wrapped by the catch below.
      initializeHM();
      initializeSAM();
      initializeDeleteColumns();
      loadMrmRepositoryObjects();
      notifyCleanseServersToStartCaching();
      Mdm.init();
      RepositoryChangeMonitor.addListener(new CacheChangeListner(), true);
      RepositoryChangeMonitor.addListener(new CsSoapDeployer(), true);
      RepositoryChangeMonitor.addListener(new IconLoader.Listener(), false);
      //ESSearch
      AppPropertyAcccessor appPropertyAccessor = AppPropertyAcccessor.getInstance();
      // The search client's key store, trust store, connection and thread limits are set on the
      // shared EsClient before its config listener is registered. This happens only when smart
      // search is enabled.
      if (appPropertyAccessor.isSmartSearchEnabled()) {
        ElasticSearchClient.EsClient.setKeyStore(appPropertyAccessor.getSSLKeyStore());
        ElasticSearchClient.EsClient.setKeyStorePwd(appPropertyAccessor.getSSLKeyStorePassword());
        ElasticSearchClient.EsClient.setTrustStore(appPropertyAccessor.getSSLTrustStore());
        ElasticSearchClient.EsClient.setTrustStorePwd(appPropertyAccessor.getSSLTrustStorePassword());
        ElasticSearchClient.EsClient.setMaxConnectionPerHost(appPropertyAccessor.getESMaxConnectionPerHost());
        ElasticSearchClient.EsClient.setMaxProcessor(appPropertyAccessor.getESMaxThreads());
        RepositoryChangeMonitor.addListener(new ElasticSearchConfigListener(), true);
      }
    } catch (Exception e) {
      // Every exception from the steps above ends start-up as one InitializationException.
      throw new InitializationException(e, "Failed to initialize repository layer.");
    }
  }

  private void initializeUISupport() {
    // Loads the color-schema class by name and calls its static initialize() through reflection. A
    // missing class is logged at debug level, so a class path without it just skips this step.
    // Other reflection failures are logged as errors and start-up continues.
    if (isDatalayerInitialized) {
      String appInitClass = "com.valmeto.mdm.web.ui.impl.ColorSchemaServiceImpl";
      try {
        Class initClass = Class.forName(appInitClass, true, getClass().getClassLoader());

        Method initialize = initClass.getMethod("initialize");
        // The null receiver works only because initialize is static.
        initialize.invoke(null, (Object[]) null);

      } catch (ClassNotFoundException e) {
        LOGGER.debug("Initialization not performed - class not found: " + e.getMessage());
      } catch (NoSuchMethodException e) {
        LOGGER.error(appInitClass + ".initialize not found", e);
      } catch (IllegalAccessException e) {
        LOGGER.error(appInitClass + ".initialize() failed", e);
      } catch (InvocationTargetException e) {
        LOGGER.error(appInitClass + ".initialize() failed", e);
      }
    } else {
      LOGGER.error("Custom Color Theme can't be initialized due to not previously initialized data layer.");
    }
  }

  private void initializeDeleteColumns() {
    initializeApp("InitializeDeleteColumns");
  }

  private void initializeHM() {
    initializeApp("InitializeHM");
  }

  /**
   * Calls the static no-arg initialize() of com.torsanor.cmx.server.<appInitClass>. Failures are
   * logged, not thrown, so startup continues without that component.
   */
  private void initializeApp(String appInitClass) {
    try {

      // Example: InitializeHM is loaded as a class named InitializeHM in this class's own package.
      // The second argument true runs its static initializers before initialize() is called.
      Class initClass = Class.forName("com.torsanor.cmx.server." + appInitClass, true, getClass().getClassLoader());

      Method initialize = initClass.getMethod("initialize");
      initialize.invoke(null, (Object[]) null);

    } catch (ClassNotFoundException e) {
      LOGGER.debug("Initialization not performed - class not found: " + e.getMessage());
    } catch (NoSuchMethodException e) {
      LOGGER.error(appInitClass + ".initialize not found", e);
    } catch (IllegalAccessException e) {
      LOGGER.error(appInitClass + ".initialize() failed", e);
    } catch (InvocationTargetException e) {
      LOGGER.error(appInitClass + ".initialize() failed", e);
    }
  }

  private void initializeMonitors() throws InitializationException {
    // Starts the license, search-result, task notification and assignment, log-rolling and
    // cleanse-server poller background work. The clock is started before registerClockListeners
    // adds the user profile cache to it. Only ReposException and SipRuntimeException are wrapped
    // here; an InitializationException from registerClockListeners passes through unchanged.
    try {
      LicenseManager.getInstance().startStopMonitoring();

      SearchResultManager.getInstance().startStopMonitoring();

      TaskNotificationManager.getInstance().startStopDaemon();
      TaskAssignmentManager.getInstance().startStopDaemon();

      ClockManager.getInstance().startClock();
      registerClockListeners();
      DBLogFileRollingManager.getInstance().startStopMonitoring();

      CleanseServerOnlinePollerManager.getInstance().startStopDaemon();

      StrpCleanupProcess.getInstance().start();
      // This next statement will create the sif bean singleton and perform the necessary
      // singleton initialization contained in the initialize() method.
      AdminSifBeanHelper beanHelper = AdminSifBeanHelper.sifBean;
      // Gets cmx.appserver.type as read; it is null when the property is unset.
      beanHelper.initialize(AppProperties.getInstance().getProperty("cmx.appserver.type"));
    } catch (ReposException | SipRuntimeException e) {
      throw new InitializationException(e, "Failed to initialize data changes message queue monitor.");
    }
  }

  private void notifyCleanseServersToStartCaching() throws InitializationException {
    // For each non-master database that canConnectToDatabase reports as reachable, it opens a
    // connection, passes it through ReposUser.createBogusUserIfUserEmpty, and asks ServerCache to
    // notify the cleanse servers asynchronously. A ReposException for one database is logged and
    // the loop continues; a ReposException from getAllDatabases aborts start-up.
    try {
        Iterator<ReposDatabase> databasesIterator = ReposDatabase.getAllDatabases().values().iterator();
        
        while (databasesIterator.hasNext()) {
            ReposDatabase database = databasesIterator.next();
            AbstractConnectionData connectionData = null;
            if (!database.isMasterDatabase() && database.canConnectToDatabase()) {
                try {
                   connectionData = (AbstractConnectionData) database.getConnection();
                   connectionData = (AbstractConnectionData) ReposUser.createBogusUserIfUserEmpty(connectionData);
                   ServerCache.getServerCache().notifyCleanseServersAsynch(connectionData);
                } catch (ReposException t) {
                   LOGGER.error("Error attempting to getConnection to database '" + database.getDisplayName() + "'", t);
                }
             }
        }
    } catch (ReposException e) {
        throw new InitializationException(e, "Failed to send notifications to registered cleanse servers.");
    }
  }

  private void loadMrmRepositoryObjects() throws InitializationException {
      // One loader is reused for every database in the loop.
      RepositoryLoader loader = new RepositoryLoader();
      try {
          Iterator<ReposDatabase> databasesIterator = ReposDatabase.getAllDatabases().values().iterator();
          
          while (databasesIterator.hasNext()) {
              ReposDatabase database = databasesIterator.next();
              if (!database.isMasterDatabase() && database.canConnectToDatabase()) {
                  try {
                      AbstractConnectionData connectionData = (AbstractConnectionData) database.getConnection();
                      connectionData = (AbstractConnectionData) ReposUser.createBogusUserIfUserEmpty(connectionData);
                      // The loaded repository is handed to the SDO setup below, after the custom
                      // libraries of that database are initialized.
                      MrmRepository repos = loader.loadRepository(connectionData, false);
                      ReposCustomLibrary.initialize(connectionData);
                      // prepare the SDO types of the ORS; a failure is only logged
                      try {
                          // The SDO helper context is requested asynchronously. Any exception
                          // while starting it is only logged as a warning, so the next database is
                          // still processed.
                          new HelperContextAware().getSDOHelperContextAsync(connectionData.getDatabaseId(), repos);
                      } catch (Exception e) {
                          LOGGER.warn("Failed to init SDO types for ORS [" + connectionData.getDatabaseId() + "]",
                                      e);
                      }
                      
                  } catch (ReposException t) {
                      LOGGER.error("Error attempting to getConnection to database '"+database.getDisplayName()+"'", t);
                  } 
              }
          }      
          
      } catch (ReposException e) {
          // A ReposException here comes from getAllDatabases; per-database ReposExceptions are
          // caught inside the loop.
          throw new InitializationException(e, "Failed to send notifications to registered cleanse servers.");
      }
  }

    private void loadCustomLibraryObjects() throws InitializationException {
        // The cleanse-side counterpart of loadMrmRepositoryObjects: it initializes only the custom
        // libraries of each reachable non-master database, without loading the repository or SDO
        // types.
        try {
            Iterator<ReposDatabase> databasesIterator = ReposDatabase.getAllDatabases().values().iterator();

            while (databasesIterator.hasNext()) {
                ReposDatabase database = databasesIterator.next();
                AbstractConnectionData connectionData = null;
                if (!database.isMasterDatabase() && database.canConnectToDatabase()) {
                    try {
                        connectionData = (AbstractConnectionData) database.getConnection();
                        connectionData = (AbstractConnectionData) ReposUser.createBogusUserIfUserEmpty(connectionData);
                        ReposCustomLibrary.initialize(connectionData);
                    } catch (ReposException t) {
                        LOGGER.error("Error attempting to getConnection to database '" + database.getDisplayName() + "'", t);
                    }
                }

            }
        } catch (ReposException e) {
            throw new InitializationException(e, "Failed to load custom library objects");
        }
    }

  private void migrateHMRelTableToVersioningStyle(AbstractConnectionData connectionData) {
    // Converts hierarchy relationship tables whose MultiThreadBatchInd is -2 into versioned,
    // history-tracked, state-managed tables. It sets MultiThreadBatchInd to 1, so a committed
    // table no longer matches the -2 test on the next start-up. Each converted table is committed
    // through migrateRelHM.
    try {
      boolean forcedConnectedUser = false;
      // A user is required to perform modifications of database elements
      try {
        // The admin user is attached only when no user is connected. The finally block detaches it
        // again, so the connection data leaves with the user it arrived with.
        if (connectionData.getConnectedUser() == null) {
          connectionData.setConnectedUser(ReposUser.getUser("admin"));
          forcedConnectedUser = true;
        }
        List<? extends ReposTable> hmTables = ReposTable.getTables(connectionData,
                                                                   new QueryCriteriaAllHmRelationships());

        for (ReposTable relObject : hmTables) {
          // The query returns relationship entries, and each entry's primary key is used to fetch
          // its table by row id.
          ReposTable reposTable = ReposTable.getTableByRowId(connectionData, relObject.getPrimaryKey());
          LOGGER.info("HM table Verion table Checking: " + reposTable.getPhysicalName());
          if (reposTable.getMetaData().getMultiThreadBatchInd().intValue() == -2) {
            // The data object is prepared, and the cross-reference table loaded for base objects,
            // before any metadata flag is changed.
            reposTable.prepareDataObjectForMarking();
            if (reposTable instanceof ReposBaseObject) {
              ReposBaseObject tbl = (ReposBaseObject) reposTable;
              tbl.loadCrossReferenceTable(connectionData);
            }
            reposTable.getMetaData().setVersioningInd(true);
            reposTable.getMetaData().setHistoryIndicator(BooleanUtil.I_TRUE);
            reposTable.getMetaData().setStateManagementIndicator(true);
            reposTable.getMetaData().setNonContiguousInd(2);
            reposTable.getMetaData().setMultiThreadBatchInd(1);
            migrateRelHM(connectionData, reposTable);
          }
        }
      } finally {
        if (forcedConnectedUser) {
          connectionData.setConnectedUser(null);
        }
      }

    } catch (Exception re) {
      // Any exception stops the remaining HM tables of this database. checkForMigration still runs
      // the other migrations for it.
      LOGGER.error("Error upgrading HM tables to versionning style ", re);
    }
  }


  public Result migrateRelHM(ConnectionData connectionData, ReposTable table)
    throws ReposException, AccessException {
    // Commits one table's metadata inside a metadata transaction. In order, it starts the
    // transaction, notes whether a staging table needs synchronizing, commits the table and then
    // the transaction, re-reads the table, syncs code-function parameters for base-object staging
    // tables, and runs the deferred synchronization. On any failure it rolls back the transaction
    // if one was started.
    MetTransactionContext metTransactionContext = null;

    try {
      StopWatch sw = new StopWatch();

      metTransactionContext = MetTransactionUtil.startMetTransaction(connectionData);

      // Errors are reported through the execution result rather than thrown, so both the start and
      // the commit are checked explicitly.
      if (metTransactionContext.getExecutionResult().hasErrors()) {
        // cannot start transaction, report errors
        throw new ReposException(
          "SIP-10349",
          new Object
          []{MessageUtil.getAllChangeErrorMessages(metTransactionContext.getExecutionResult())},
          null, null);
      }

      boolean needMrsSynch = false;
      if (table.getType().equals(TableType.STAGING)) {
        ReposStagingTable stagingTable = (ReposStagingTable) table;
        MrmTable mrmTable = metTransactionContext.getSourceRepository().findTableByName(table.getPhysicalName());
        if (mrmTable != null) {
          ReposTableDataObject dataObject = (ReposTableDataObject) mrmTable.getDataObject();
          // Synchronization is needed only when the edited staging table is marked as synchronized
          // but its copy in the transaction's source repository is not. Example: true and false
          // give true; true and true give false.
          needMrsSynch =
              stagingTable.isMrsSynchronized() && !dataObject.getMrsSynchronized();
          LOGGER.debug("Staging table " + stagingTable.getPhysicalName() +
                             " needs MRS synch: " + needMrsSynch);
        }
      }

      // The table is written into the transaction's source repository before the transaction
      // itself commits.
      table.commit(connectionData, metTransactionContext.getSourceRepository());

      MetTransactionUtil.commitMetTransaction(metTransactionContext);

      if (metTransactionContext.getExecutionResult().hasErrors()) {
        // transaction commit failed, report errors
        throw new ReposException(
          "SIP-10349",
          new Object[]{MessageUtil.getAllChangeErrorMessages(metTransactionContext.getExecutionResult())},
          null, null);
      }

      // Re-read by name after the commit; it is used both as the returned result and as the table
      // to synchronize.
      ReposTable resultTable = ReposTable.getTableByName(connectionData, table.getPhysicalName());

      // initialize all code functions once the base object has been committed
      if (table.getType().equals(TableType.BASE_OBJECT)) {
        ReposBaseObject bo = (ReposBaseObject) table;
        if (bo.hasStagingTables()) {
          for (Object o : bo.getStagingTables().values()) {
            ReposStagingTable stgTable = (ReposStagingTable) o;
            try {
              // A DataAccessException for one staging table is printed, and the loop goes on with
              // the others.
              LibraryAdapter.syncFuncParamsToStagingTable(connectionData, stgTable);
            } catch (DataAccessException e) {
              e.printStackTrace();
            }
          }
        }
      }
      // changes have been committed, now synchronize the staging table with the MRS.
      if (needMrsSynch) {
        MrsSynchronizationUtil.getInstance().synchronizeTable(connectionData, (ReposStagingTable) resultTable);

      }

      LOGGER.debug("commitTable() " + sw);
      sw.restart();
      return new Result(connectionData, resultTable);
    } catch (AccessException e) {
      LOGGER.error("", e);
      if (metTransactionContext != null) {
        metTransactionContext.rollbackTransaction();
      }
      throw e;
    } catch (ReposException e) {
      LOGGER.error("", e);
      if (metTransactionContext != null) {
        metTransactionContext.rollbackTransaction();
      }
      throw e;
    } catch (RuntimeException e) {
      LOGGER.error("", e);
      if (metTransactionContext != null) {
        metTransactionContext.rollbackTransaction();
      }
      // Runtime failures are rethrown as a ReposException with key SIP-10350, keeping the original
      // as its cause.
      throw new ReposException("SIP-10350", null, null, e);
    }
  }


  /**
   * Reloads all the Initializations data.
   */
  public static void reloadAll() throws InitializationException {
    // Clearing these drops any location set through setPropertyFileLocation and the cached schema
    // path. The property search then runs again from cmx.home and user.dir, and getXmlSchemaFile
    // recomputes. Every stage, including the monitors, reruns with forceReload.
    getInstance().propertyFileLocation = null;
    getInstance().xmlSchemaFile = null;
    getInstance().loadWithMonitoring(true);
  }

  /**
   * Executes the initialization.
   *
   * @throws InitializationException Throws initialization Exception.
   */
  public static void perform() throws InitializationException {
    // Runs the property, logging, credential and repository stages, without migrations or
    // monitors.
    getInstance().load(false);
  }
  /**
   * Executes the initialization without master database
   * @throws InitializationException
   */
  public static void performWithoutMasterDatabase() throws InitializationException {
      // Stops after properties, logging, internal properties and the encryption plugin, and never
      // builds the repository layer.
      getInstance().loadWithoutMasterDatabase(false);
    }
  /**
   * Executes the initialization with monitoring.
   *
   * @throws InitializationException Throws an Initialization Exception, if the initialization was not properly executed
   * and messages must be passed to the initialization point.
   */
  public static void performInitializationWithMonitoring()
    throws InitializationException {
      // Full server start-up: load, then the migration check, then the monitors on the first run.
      getInstance().loadWithMonitoring(false);
    LOGGER.info("Quanotro MRM Server initialized");
  }

  /**
   * Execute the initialization for the cleanse process.
   *
   * @throws InitializationException Throws Initialization Exception.
   */
  public static void performInitializationForCleanse()
    throws InitializationException {
      // Uses the cleanse file instead of the main server file, and bypasses the stage flags.
      getInstance().loadForCleanse();
  }


  /**
   * Execute the initialization for Stand Alone process.
   *
   * @throws InitializationException Throws Initialization Exception.
   */
  public static void performInitializationForStandAlone()
    throws InitializationException {
      // Loads only the internal properties: no external property files and no logging setup.
      getInstance().loadForStandAlone();
  }

  private void checkForMigration() {
    // For each reachable non-master database, runs the HM versioning migration, MTIP regeneration,
    // BES migration and PCTL/HPCT table creation, in that order. A ReposException or
    // DataAccessException skips the remaining steps for that database only. A failure of
    // getAllDatabases is logged and start-up continues, unlike the other loops in this class.
    LOGGER.info("Checking to see if any DB migration is required");
    try {

      Iterator<ReposDatabase> databasesIterator = ReposDatabase.getAllDatabases().values().iterator();
      AbstractConnectionData connectionData = null;
      while (databasesIterator.hasNext()) {
        ReposDatabase database = databasesIterator.next();

        if (!database.isMasterDatabase() && database.canConnectToDatabase()) {

          try {
            connectionData = (AbstractConnectionData) database.getConnection();
            connectionData = (AbstractConnectionData) ReposUser.createBogusUserIfUserEmpty(connectionData);

             migrateHMRelTableToVersioningStyle(connectionData);

            MtipMigrationUtil.regenerateMtipIfRequired(connectionData);

            BesMigrationUtil.migrateBesIfRequired(connectionData);

            PctlMigrationFixer pctlMigrationFixer = new PctlMigrationFixer(connectionData);
            pctlMigrationFixer.createPctlHpctTablesIfNeeded();

          } catch (ReposException t) {
            LOGGER.error("Error attempting to getConnection to database '" + database.getDisplayName() + "'", t);
          } catch (DataAccessException t) {
            LOGGER.error("Failed to regenerateMtip for database '" + database.getDisplayName() + "'", t);
          }
        }
      }
    } catch (ReposException e) {
      LOGGER.error("Error attempting to getAllDatabases, error was", e);
    }
  }

  private void loadWithMonitoring(boolean forceReload)
      throws InitializationException {
    // The migration check runs on every call, including reloads, after load has built the
    // repository layer.
    load(forceReload);
    checkForMigration();
    // The flag is set once initializeMonitors returns, before the data change messenger starts,
    // and a later unforced call skips this whole block.
    if (forceReload || !isMonitoringInitialized) {


      initializeMonitors();
      isMonitoringInitialized = true;

      // initialize data changes message queue monitor.
      try {
        DataChangeMessengerBase.getInstance().startStopMonitoring();
      } catch (ReposException e) {
        throw new InitializationException(e, "Failed to initialize data changes message queue monitor.");
      }
    }
  }
  
  private void loadWithoutMasterDatabase(boolean forceReload)
  throws InitializationException {
    // Each flag is set only after its stage returns without an exception, so a stage that failed
    // is tried again on the next call.
    if (forceReload || !isServerPropertyInitialized) {

        loadServerProperties();
     
        isServerPropertyInitialized = true;
    }

    if (forceReload || !isLoggingInitialized) {

        initializeLogging(); // Logging init must come after the server property initialization
        isLoggingInitialized = true;

    }
    if (forceReload || !isInternalPropertyInitialized) {

        loadInternalServerProperties(); // Init of internal properties
        isInternalPropertyInitialized = true;
    }
    // The encryption plugin setup has no flag and runs on every call.
    initalizeEncryptionManager();
  }

  private void loadForCleanse()
    throws InitializationException {
    // The Kerberos lock resource is set up first, as it is in load.
    KerberosCommands.initializeLockResource();

    // Unlike load, each step here runs on every call, with no stage flags.
    loadCleanseProperties();

    initializeLogging(); // Logging init must come after the cleanse property initialization

    loadInternalServerProperties(); // Init of internal properties

    JdbcAuthenticationProperties.INSTANCE.initialize();

    try {
        // Any reflection or IO failure stops start-up; only its message is kept, not the exception
        // as cause.
        CredentialProvider.Provider.loadModules(AppProperties.getInstance().getProperty("cmx.home"));
    } catch (NoSuchMethodException | IOException | InvocationTargetException | IllegalAccessException e) {
        throw new InitializationException("Error loading credential provider " + e.getMessage());
    }
    loadCustomLibraryObjects();

    initializeHM();
    initializeSAM();

    initalizeEncryptionManager();

    // Adds CLEANSE_MARKER=true to the shared properties after the encryption setup. An
    // interruption while adding it is printed, and start-up continues.
    HashMap<String, String> cleanseMarkerProperty = new HashMap<>();
    cleanseMarkerProperty.put("CLEANSE_MARKER", Boolean.TRUE.toString());
    try {
        AppProperties.getInstance().addProperties(cleanseMarkerProperty);
    } catch (InterruptedException e) {
        e.printStackTrace();
    }
    JdbcAuthenticationProperties.INSTANCE.logProperties();

    // initialize data changes message queue monitor.
    try {
      ((DataChangeMessengerWorker) DataChangeMessengerBase.getInstance()).startStopMonitoring();
    } catch (ReposException e) {
      throw new InitializationException(e, "Failed to initialize data changes message queue monitor.");
    }
    LOGGER.info("Internal Cleanse initialization complete - initializing user exits");
  }

  private void initalizeEncryptionManager() throws InitializationException {
    // With the key missing, getProperty returns the null default and the encryption manager stays
    // uninitialized.
    String filename = AppProperties.getInstance().getProperty(ENCRYPTION_PLUGIN_JAR, null);
    if (filename != null) {
        try {
            EncryptionManager.getInstance().init(filename);
        } catch (IOException e) {
            throw new InitializationException(e, "Failed to initialize Encryption manager");
        }
        
    }
    
    
}

private void loadForStandAlone() throws InitializationException {
      loadInternalServerProperties(); // Init of internal properties
  }

private void load(boolean forceReload) throws InitializationException {
      // Builds on loadWithoutMasterDatabase. Credential modules need the cmx.home loaded there,
      // and the JDBC authentication settings are initialized before initializeDataLayer runs.
      KerberosCommands.initializeLockResource();
      loadWithoutMasterDatabase(forceReload);

      // Must come after server property load
      try {
        CredentialProvider.Provider.loadModules(AppProperties.getInstance().getProperty("cmx.home"));
      } catch (NoSuchMethodException | IOException | InvocationTargetException | IllegalAccessException e) {
        throw new InitializationException("Error loading credential provider " + e.getMessage());
      }

      JdbcAuthenticationProperties.INSTANCE.initialize();
      
      if (forceReload || !isDatalayerInitialized) {

        initializeDataLayer();

        if ("weblogic".equalsIgnoreCase(AppProperties.getInstance().getProperty("cmx.appserver.type"))) {
          // use the JDK's Xerces DocumentBuilderFactory on WebLogic
          System.setProperty("javax.xml.parsers.DocumentBuilderFactory", "com.sun.org.apache.xerces.internal.jaxp.DocumentBuilderFactoryImpl");
        } 

        // Logs the class loaders and the XML parser implementations in use. A
        // ParserConfigurationException only suppresses the last log line.
        LOGGER.info("MRM classloader=" + getClass().getClassLoader());
        LOGGER.info("Axis classloader=" + XMLUtils.class.getClassLoader());
        LOGGER.info("Axis SAXParser: " + XMLUtils.getSAXParser());
        try {
          LOGGER.info("Axis DocumentBuilder: " + XMLUtils.getDocumentBuilder());
        } catch (ParserConfigurationException e) {
          // ignore
        }

        // initializeUISupport reads this flag, so it runs only after the flag is set.
        isDatalayerInitialized = true;
        initializeUISupport();
      }

      // Logged on every call, even when the data layer stage was skipped.
      JdbcAuthenticationProperties.INSTANCE.logProperties();

  }
  
  /**
   * Set the cmx.properties home.
   *
   * @param propertyFileLocation cmx.properties home.
   */
  public static void setPropertyFileLocation(String propertyFileLocation) {
    getInstance().doSetPropertyFileLocation(propertyFileLocation);
  }

  /**
   * Set the cmx.properties home.
   *
   * @param propertyFileLocation cmx.properties home.
   */
  private void doSetPropertyFileLocation(String propertyFileLocation) {
    // Also switches mainPropertyFile to the bare name, so the file is looked for as
    // location/cmxserver.properties rather than under resources/. Example: /etc/cmx gives
    // /etc/cmx/cmxserver.properties. loadServerProperties replaces this location when cmx.home or
    // user.dir holds a readable copy, and an unforced load after the properties are loaded does
    // not read it at all.
    this.propertyFileLocation = propertyFileLocation;
    mainPropertyFile = "cmxserver.properties";
  }

  /**
   * Set the cmx.properties file.
   *
   * @param propertyFile cmx.properties file.
   */
  public static void setMainPropertyFile(String propertyFile) {
    getInstance().doSetMainPropertyFile(propertyFile);
  }

  /**
   * Set the cmx.properties file.
   *
   * @param propertyFile cmx.properties file.
   */
  private void doSetMainPropertyFile(String propertyFile) {
    // Leaves propertyFileLocation unchanged. The name is used as the classpath resource and is
    // resolved against the directory that loadServerProperties picks.
    mainPropertyFile = propertyFile;
  }

  /**
   * Gets the location of the XML Schema file.
   *
   * @return The file location if any, otherwise null.
   */
  public String getXmlSchemaFile() {
    // The result is cached after the first non-null value; a null result is recomputed on every
    // call. The cmx.xmlapi.schema.uri property wins over conf/MRMCallXml.xsd under cmx.home, which
    // is used only when readable.
    if (xmlSchemaFile == null) {
      xmlSchemaFile = AppProperties.getInstance().getProperty(
        "cmx.xmlapi.schema.uri");
    }
    if (xmlSchemaFile == null) {
      String cmxHome = AppProperties.getInstance().getProperty("cmx.home");
      if (cmxHome != null) {
        String xsd = cmxHome + "/conf/MRMCallXml.xsd";
        if (new File(xsd).canRead()) {
          xmlSchemaFile = xsd;
        }
      }
    }
    return xmlSchemaFile;
  }

  private void registerClockListeners() throws InitializationException {
    try {
      // The composite resource cache is initialized before the user profile cache is registered
      // with the clock.
      SamResourceCompositeCache.getInstance().initialize();

      SamUserProfileCache cache = SamUserProfileCache.getInstance();
      // Example: with the property unset, the cache is registered under the name UserProfileCache
      // with interval 30.
      int refresh_interval = AppProperties.getInstance().getIntProperty(
          "cmx.server.sam.cache.user_profile.refresh_interval",
          DEFAULT_REFRESH_INTERVAL);
      ClockManager.getInstance().addListener("UserProfileCache", cache, refresh_interval);
    } catch (Exception e) {
      throw new InitializationException(e, "Failed to initialize system timer");
    }

  }

  private void initializeSAM()
    throws InitializationException {
    // Not caught here. In initializeRepositoryLayer its failures are wrapped by that method's
    // catch; in loadForCleanse they propagate as thrown.
    SAManager.getInstance().initialize();
  }


  public Log4jManager getLogManager() {
		// Null when log4j setup was left to the jboss server or initializeLogging has not run.
		return logConfigMonitor;
	}
 


}
