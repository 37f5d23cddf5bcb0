/*
 * Keeps one Infinispan cache per database and CacheType, named databaseId/TYPE, and offers put,
 * get, update and remove on them through a single instance whose state is all static. One of the
 * initialize methods must run first. It reads the XML configuration, derives the cluster name,
 * loads the master database id, starts the master caches, and pulls the cluster-wide enabled-flag
 * map and class loader URLs from the master CMX_INTERNAL cache. Each database's enabled flag lives
 * in activeStatusMap. enableCache, disableCache and first-use creation in isCacheEnabled change it
 * under the fair LOCK and publish the whole map to the cluster through a task on the shared
 * executor. Those isolated writes run in their own JTA transaction, using
 * startNewRequiredTransaction to suspend the caller's transaction and
 * commitTransaction(Transaction) to resume it.
 */
package com.torsanor.cmx.server;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.DataSourceConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.DataObject;
import com.torsanor.cmx.server.datalayer.access.DataObjectType;
import com.torsanor.cmx.server.datalayer.access.ReposDatabaseDataObject;
import com.torsanor.cmx.server.datalayer.access.queries.newcleanse.QueryCriteriaByRowId;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.ReposObject;
import com.torsanor.cmx.server.datalayer.repository.security.ReposUser;
import com.torsanor.cmx.server.em.HubServerProperty;
import com.torsanor.cmx.server.interact.caller.InteractCleanseClient;
import com.torsanor.cmx.server.interact.caller.ServerUtil;
import com.torsanor.util.AppProperties;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.mrm.repository.loader.RepositoryLoader;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Serializable;
import java.net.Inet4Address;
import java.net.URL;
import java.net.URLClassLoader;
import java.net.UnknownHostException;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

import javax.transaction.Status;
import javax.transaction.SystemException;
import javax.transaction.Transaction;
import javax.transaction.TransactionManager;

import org.apache.commons.lang.Validate;
import org.apache.log4j.Logger;
import org.infinispan.AdvancedCache;
import org.infinispan.Cache;
import org.infinispan.commons.CacheConfigurationException;
import org.infinispan.commons.util.CloseableIterator;
import org.infinispan.configuration.cache.Configuration;
import org.infinispan.configuration.cache.ConfigurationBuilder;
import org.infinispan.configuration.global.GlobalConfigurationBuilder;
import org.infinispan.context.Flag;
import org.infinispan.manager.DefaultCacheManager;
import org.infinispan.metadata.Metadata;

/**
 * Instances carry no state of their own: getServerCache returns the one instance and every field
 * is static, so static and instance methods share the same caches, flags and lock.
 */
public class ServerCache {

    private static final Logger LOG = Logger.getLogger(ServerCache.class);
    /**
     * Indexed by the integer that TransactionManager.getStatus() returns, which follows the
     * javax.transaction.Status codes; for example, status 6 (STATUS_NO_TRANSACTION) prints
     * NO_TRANSACTION. It is used only to build debug messages.
     */
    private static final String[] TRANSACTION_STATUS_STRING = { "ACTIVE", "MARKED_ROLLBACK", "PREPARED", "COMMITTED", "ROLLEDBACK", "UNKNOWN", "NO_TRANSACTION", "", "COMMITTING", "ROLLING_BACK" };

    private static final ServerCache SINGLETON = new ServerCache();

    /**
     * Component names of the two cluster-wide entries kept in the master database's CMX_INTERNAL
     * cache, each under key ALL: the map of enabled flags and the set of class loader URLs.
     */
    public static final String ACTIVE_STATUS_MAP = "ActiveStatusMap";
    public static final String CLASS_LOADER_URLS = "ClassLoaderURLs";

    /**
     * Each constant's name serves two purposes: it selects the cache configuration of that name in
     * the XML, and, prefixed with a database id, it names the cache created for that database.
     * clearWhenDisabled marks the types that disableCache empties; alwaysEnabled types count as
     * enabled for any known database, even while its flag is FALSE.
     */
    public static enum CacheType {

        DATA_OBJECTS(true),           // Cache of DataObjects
        REPOS_OBJECTS(true),          // Cache of Repos Objects
        ALWAYS_ENABLE(false, true),         // Cache that will not be disabled
        DISABLE_WHEN_LOCK(true),
        ONE_MINUTE(true),
        CMX_INTERNAL(false),                // Internal cache of stuff
        SEARCH_TOKENS(false, true),         // Cache of search tokens
        MDM_SESSION_MANAGEMENT(false),      // MDM session management 
        SEARCH_BVT_TEMP(true),
        BES_METADATA(true),                     // cache of business entity metadata
        BE_GRAPH(true, true),              // cache of business entity Graphs
        ;

        private final boolean clearWhenDisabled;
        private final boolean alwaysEnabled;

        private CacheType(boolean clearWhenDisabled) {
            this(clearWhenDisabled, false);
        }

        private CacheType(boolean clearWhenDisabled, boolean alwaysEnabled) {
            this.clearWhenDisabled = clearWhenDisabled;
            this.alwaysEnabled = alwaysEnabled;
        }

        public boolean isClearWhenDisabled() {
            return clearWhenDisabled;
        }

        public boolean isAlwaysEnabled() {
            return alwaysEnabled;
        }
    }

    /**
     * Filled lazily by retreiveNodeName from a system property and reused after that; it falls
     * back to NODE_DEFAULT_ID.
     */
    private static String NODE_ID = null;
    private static final String NODE_DEFAULT_ID = "1";

    /**
     * Read once at class load. When set, it replaces the resolved database host address as the
     * first part of the cluster name suffix.
     */
    private static final String CLUSTER_NAME_SUFFIX_OVERRIDE = HubServerProperty.JGROUP_NAME.getPropertyValue();

    /**
     * The string form, D or L, is the middle segment of a cache key. D entries hold values; L
     * entries hold the data key of another entry.
     */
    protected static enum KeyType {

        DATA_KEY("D"),
        LINK_LEY("L"),
        ;

        private String value;

        private KeyType(String value) {
            this.value = value;
        }

        public String toString() {
            return value;
        }
    }

    /**
     * Maps database id to enabled flag. A key is present once that database's caches have been
     * created, and TRUE means enabled. This same map object becomes the value of the shared
     * ACTIVE_STATUS_MAP entry, and synchActiveStatusMap merges maps received from the cluster into
     * it.
     */
    private static final Map<String, Boolean> activeStatusMap = new ConcurrentHashMap<String, Boolean>();
    private static String clusterName;
    private static boolean isInitialized = false;
    private static UpdateableUrlClassLoader cacheClassLoader;
    /**
     * URLs already added to cacheClassLoader. The set is read and extended only inside the
     * synchronized registerClassLoader, and updateCacheLoaderUrls publishes it as a whole.
     */
    private static final Set<URL> cacheLoaderUrls = new HashSet<URL>();
    private static final ExecutorService EXECUTOR_SERVICE;
    private static final ReentrantLock LOCK;
    /**
     * Set by initializeMasterDatabase. It names the database whose CMX_INTERNAL cache holds the
     * shared entries and supplies the transaction manager.
     */
    protected static String masterDatabaseId = null;
    private static GlobalConfigurationBuilder globalConfigBuilder;
    /**
     * One builder per CacheType, read from the parsed configuration. A type missing from the XML
     * gets no entry, and createOrsCaches then skips it.
     */
    private static Map<CacheType, ConfigurationBuilder> configurationBuildersMap = new HashMap<CacheType, ConfigurationBuilder>();
    /**
     * Taken from the master database's CMX_INTERNAL cache when createOrsCaches creates it. Every
     * transaction helper below uses it, so they work only after the master caches exist.
     */
    private static TransactionManager transactionManager;
    /**
     * Built lazily by getCacheManager from globalConfigBuilder, so doInitialization must have
     * filled the builder first.
     */
    private static DefaultCacheManager singleCacheManager;

    static {
        // With core size equal to max size, the pool keeps a fixed number of threads, 8 by
        // default. When all threads are busy and the bounded queue (32 by default) is full,
        // new tasks are rejected. A rejected submitted task is cancelled, so callers that wait on
        // its returned Future get an exception from future.get() instead of blocking.
        int maximumPoolSize = AppProperties.getInstance().getIntProperty("cmx.serverCache.maximumPoolSize", 8);
        int maximumQueueSize = AppProperties.getInstance().getIntProperty("cmx.serverCache.maximumQueueSize", 32);
        ArrayBlockingQueue<Runnable> queue = new ArrayBlockingQueue<>(maximumQueueSize);
        EXECUTOR_SERVICE = new ThreadPoolExecutor(maximumPoolSize, maximumPoolSize, 30, TimeUnit.SECONDS, queue);
        ((ThreadPoolExecutor) EXECUTOR_SERVICE).setRejectedExecutionHandler((r, executor) -> {
            if (r instanceof Future) {
                ((Future<?>) r).cancel(false);
            }
        });
        // A fair lock: threads waiting in enableCache, disableCache or isCacheEnabled acquire it
        // in the order in which they asked.
        LOCK = new ReentrantLock(true);
    }

    public static ServerCache getServerCache() {
        return SINGLETON;
    }

    private static MDMSessionManager sessionManager = null;

    private ServerCache() {
    }

    /**
     * Loads the master database record, then derives the cluster name from its host and name. A
     * repeat call after a successful initialization does nothing, and the log line is written only
     * when initialization was attempted here.
     */
    public static synchronized void initialize() throws DataAccessException {
        if (!isInitialized()) {
            ReposDatabaseDataObject masterDatabase = initializeMasterDatabase();
            initialize(masterDatabase.getDatabaseHost(), masterDatabase.getDatabaseName());

            LOG.info("Using CMX_SYSTEM DATABASE_HOST: " + masterDatabase.getDatabaseHost() + " and DATABASE_NAME: " + masterDatabase.getDatabaseName() + " for ServerCache init.");
        }
    }

    /**
     * Opens a connection to the master database and loads its DATABASE row by a fixed row id. As a
     * side effect it stores the database id in masterDatabaseId, which doInitialization and every
     * shared-entry method rely on.
     */
    private static ReposDatabaseDataObject initializeMasterDatabase() throws DataAccessException {
        ConnectionData conn = DataSourceConnectionData.createMasterDatabaseConnection(true);
        conn = ReposUser.createBogusUserIfUserEmpty(conn);
        DataAccessManager dam = new DataAccessManager(conn);
        QueryCriteriaByRowId queryCriteria = new QueryCriteriaByRowId("ROWID_DATABASE", "CMX.MASTER    ");
        ReposDatabaseDataObject masterDatabase = dam.loadDataObject(DataObjectType.DATABASE, queryCriteria);

        masterDatabaseId = masterDatabase.getDatabaseId();
        return masterDatabase;
    }

    public static synchronized void initialize(String databaseHost, String suffix) {
        if (!isInitialized()) {
            InputStream configuration = getConfiguration();
            String clusterNameSuffix = "";
            if (CLUSTER_NAME_SUFFIX_OVERRIDE != null) {
                clusterNameSuffix = CLUSTER_NAME_SUFFIX_OVERRIDE;
            } else {
                // A localhost database host would give the same suffix on every machine. Using the
                // local machine's own address instead gives nodes on different machines different
                // cluster names.
                if (databaseHost.toLowerCase().trim().equals("localhost")) {
                    LOG.warn("WARNING!!!  LOCALHOST detected for CMX_SYSTEM database host.  This will cause cache related performance issues in clustered appserver environments.");
                    try {
                        clusterNameSuffix += Inet4Address.getLocalHost().getHostAddress();
                    } catch (UnknownHostException e) {
                        clusterNameSuffix += databaseHost;
                    }
                } else {
                    try {
                        clusterNameSuffix += Inet4Address.getByName(databaseHost).getHostAddress();
                    } catch (UnknownHostException e) {
                        clusterNameSuffix += databaseHost;
                    }
                }
            }
            // A char plus a String concatenates as text, so this appends an underscore followed by
            // the suffix.
            clusterNameSuffix += '_' + suffix;
            doInitialization(configuration, clusterNameSuffix);
        }
    }

    /**
     * Uses the given name as the whole suffix. doInitialization replaces the clusterName set here
     * with the configured cluster name plus _ and this name, or with the plain configured name if
     * this name is empty. The raw name stays only if parsing the configuration throws.
     */
    public static synchronized void initialize(String name) {
        if (!isInitialized()) {
            ServerCache.clusterName = name;
            InputStream configuration = getConfiguration();
            doInitialization(configuration, name);
        }
    }

    /**
     * Prefers cmx.home/resources/infinispanConfig.xml when that file exists and otherwise uses the
     * classpath resource. It returns an in-memory copy with placeholders replaced: $cmx.home$
     * becomes that resources directory, and $node$ and $machine$ become N or M followed by the
     * current time in milliseconds, so the names differ between starts.
     */
    private static InputStream getConfiguration() {
        InputStream configStream = null;
        String homedir = AppProperties.getInstance().getProperty("cmx.home") + "/resources";
        File externalConfigFile = new File(homedir, "infinispanConfig.xml");
        if (externalConfigFile.exists() && externalConfigFile.isFile()) {
            try {
                configStream = new FileInputStream(externalConfigFile);
                LOG.info("loading jbossCacheConfig.xml from: " + externalConfigFile.getAbsolutePath());
            } catch (FileNotFoundException ignore) {
            }
        }
        // If the external file cannot be opened between the exists check and the open,
        // configStream is still null here, and the classpath copy is used.
        if (configStream == null) {
            configStream = ServerCache.class.getResourceAsStream("/resources/infinispanConfig.xml");
            LOG.info("loading jbossCacheConfig.xml from: " + ServerCache.class.getResource("/resources/infinispanConfig.xml"));
        }

        BufferedReader reader = new BufferedReader(new InputStreamReader(configStream));
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(baos));
        try {
            for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                line = line.replace("$cmx.home$", homedir);
                line = line.replace("$node$", "N" + System.currentTimeMillis());
                line = line.replace("$machine$", "M" + System.currentTimeMillis());
                writer.write(line);
            }
            writer.flush();
            writer.close();
        } catch (IOException e1) {
            LOG.debug(e1.getLocalizedMessage(), e1);
        }
        return new ByteArrayInputStream(baos.toByteArray());
    }

    /**
     * Parses the configuration with an unstarted cache manager only to read its global and
     * per-type settings. It then prepares the settings of the real manager: the cluster name, and
     * a class loader that can grow at run time. isInitialized is set last, so any exception leaves
     * it false and is only logged, and a later initialize call runs everything again.
     */
    private static synchronized void doInitialization(InputStream configuration, String clusterNameSuffix) {
        try {
            DefaultCacheManager cacheManager = new DefaultCacheManager(configuration, false);
            globalConfigBuilder = new GlobalConfigurationBuilder();
            globalConfigBuilder.read(cacheManager.getCacheManagerConfiguration());

            clusterName = clusterNameSuffix.length() > 0 ? cacheManager.getClusterName() + "_" + clusterNameSuffix : cacheManager.getClusterName();
            // Starts with no URLs and with the thread's context class loader as parent.
            // registerClassLoader adds URLs later, when objects from other class loaders are
            // cached or URLs arrive from the cluster.
            cacheClassLoader = new UpdateableUrlClassLoader(new URL[0], Thread.currentThread().getContextClassLoader());
            globalConfigBuilder.classLoader(cacheClassLoader);
            globalConfigBuilder.transport().clusterName(clusterName);

            for (CacheType cacheType : CacheType.values()) {
                ConfigurationBuilder configBuilder = new ConfigurationBuilder();
                // The configuration is looked up by the enum constant's name, so each CacheType
                // needs a cache of the same name in the XML.
                Configuration cacheConfiguration = cacheManager.getCacheConfiguration(cacheType.toString());
                if (cacheConfiguration == null) {
                    LOG.error("Can't get cache configuration for " + cacheType);
                } else {
                    configBuilder.read(cacheConfiguration);
                    configurationBuildersMap.put(cacheType, configBuilder);
                }
            }

            // initialize(String), and initialize(host, suffix) called directly, arrive here
            // without the master row loaded, so it is loaded now; initialize() has already loaded
            // it.
            if (masterDatabaseId == null) {
                initializeMasterDatabase();
            }
            // The master database's caches, including CMX_INTERNAL and its transaction manager,
            // must exist before the two shared entries can be read below.
            createOrsCaches(masterDatabaseId);

            retrieveCacheLoaderURLs();
            retrieveActiveStatusMap();

            LOG.info("Server cache initialized. Cluster name: " +clusterName + "");
            isInitialized = true;
        } catch (Exception e) {
            LOG.error("ServerCache initialization failed.", e);
        }
    }

    /**
     * Created once and started immediately from globalConfigBuilder, so it needs doInitialization
     * to have set that builder first.
     */
    @SuppressWarnings("deprecation")
    private static DefaultCacheManager getCacheManager() {
        if (singleCacheManager == null) {
            singleCacheManager = new DefaultCacheManager(globalConfigBuilder.build(), true);
        }
        return singleCacheManager;
    }

    @SuppressWarnings("deprecation")
    private static void createOrsCaches(String databaseId) {
        for (CacheType cacheType : CacheType.values()) {
            String cacheName = getCacheName(cacheType, databaseId);
            DefaultCacheManager defaultCacheManager = getCacheManager();
            if (!defaultCacheManager.cacheExists(cacheName)) {
                ConfigurationBuilder configBuilder = configurationBuildersMap.get(cacheType);
                if (configBuilder != null) {
                    if (!cacheType.equals(CacheType.CMX_INTERNAL)) {
                        defaultCacheManager.defineConfiguration(cacheName, configBuilder.build());
                        defaultCacheManager.startCaches(cacheName);
                    } else if (databaseId.equals(masterDatabaseId)) {
                        defaultCacheManager.defineConfiguration(cacheName, configBuilder.build());
                        defaultCacheManager.startCaches(cacheName);
                        Cache<?, ?> cache = defaultCacheManager.getCache(cacheName);
                        cache.addListener(new RegionManagerCacheListener());
                        transactionManager = cache.getAdvancedCache().getTransactionManager();
                    }
                }
            }
        }
    }

    private static <K, V> Cache<K, V> getCache(CacheType cacheType, String databaseId) {
        return getCacheManager().getCache(getCacheName(cacheType, databaseId));
    }

    /**
     * For example, database ORS1 and DATA_OBJECTS give ORS1/DATA_OBJECTS, the name getCache passes
     * to the cache manager.
     */
    private static String getCacheName(CacheType cacheType, String databaseId) {
        return databaseId + "/" + cacheType.toString();
    }

    /**
     * Only componentName, key type and key form the key; for example, componentName Lookup,
     * DATA_KEY and key 42 give Lookup/D/42. The cache type and database already select the cache
     * through its name, so the other two parameters do not enter the key.
     */
    static String getCacheKey(CacheType cacheType, String databaseId, String componentName, KeyType keyType, String key) {
        return componentName + "/" + keyType + "/" + key;
    }

    /**
     * Takes the database id from the connection. A null connection is rejected before any cache
     * work.
     */
    public Object put(CacheType cacheType, String componentName, ConnectionData conn, Object key, Object cachedObject) {
        if (conn == null)
            throw new NullPointerException("connection data must not be null; " + "componentName=" + componentName + ", key=" + key + ", cachedObject=" + cachedObject);
        String databaseId = conn.getDatabaseId();
        return put(cacheType, componentName, databaseId, key, cachedObject);
    }

    /**
     * Writes inside the caller's transaction. If the write throws, including through the
     * null-argument checks, the entry is removed instead, trying up to 50 times, each in a
     * separate transaction, so no outdated value stays cached. The first successful removal ends
     * the loop and the method returns null. If every attempt fails, a RuntimeException wrapping
     * the original error is thrown.
     */
    public Object put(final CacheType cacheType, final String componentName, final String databaseId, final Object key, final Object cachedObject) {
        try {
            return put(cacheType, componentName, databaseId, key, cachedObject, false);
        } catch (Exception e) {
            LOG.warn("can't put synchronously in cache, drop it then", e);
            int N = 50;
            boolean successfulDrop = false;
            Transaction oldTransaction = null;
            for (int i = 0; i < N && !successfulDrop; i++) {
                try {
                    // Each removal runs in a new transaction with the caller's transaction
                    // suspended. The finally block commits it and resumes the suspended
                    // transaction whether or not the removal worked.
                    oldTransaction = startNewRequiredTransaction();
                    remove(cacheType, componentName, databaseId, key);
                    successfulDrop = true;
                } catch (Exception e1) {
                    LOG.warn("can't remove synchronously from jboss cache due to jboss cache issue, retry again", e1);
                } finally {
                    try {
                        commitTransaction(oldTransaction);
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                    oldTransaction = null;
                }
            }

            if (!successfulDrop) {
                throw new RuntimeException("Synchronous put in server cache failed and then " + N + " attempts to invalidate the object failed too", e);
            }
        }
        return null;
    }

    /**
     * Shared body of put and autonomousPut. When caching is off, or the object is not
     * Serializable, it returns the object without storing it. A wrong value type for DATA_OBJECTS
     * or REPOS_OBJECTS is only logged, not refused. Errors in the storage step are logged and
     * swallowed, so the null checks are the main exceptions that reach the caller.
     */
    private Object put(final CacheType cacheType, final String componentName, final String databaseId, final Object key, final Object cachedObject, final boolean createNoUpdate) {
        if (!isInitialized) {
            LOG.debug("Cache is not initialized. Put did nothing.");
            return cachedObject;
        }
        if (!isCacheEnabled(cacheType, databaseId)) {
            LOG.debug("Cache is not enabled. Put did nothing.");
            return cachedObject;
        }
        if (componentName == null)
            throw new NullPointerException("componentName must not be null; databaseId=" + databaseId + ", key=" + key + ", cachedObject=" + cachedObject);
        if (databaseId == null)
            throw new NullPointerException("orsDatabaseId must not be null; componentName=" + componentName + ", key=" + key + ", cachedObject=" + cachedObject);
        if (key == null)
            throw new NullPointerException("key must not be null; componentName=" + componentName + ", databaseId=" + databaseId + ", cachedObject=" + cachedObject);
        if (cachedObject == null)
            throw new NullPointerException("cachedObject must not be null; componentName=" + componentName + ", databaseId=" + databaseId + ", cachedObject=" + cachedObject);

        if (LOG.isDebugEnabled())
            LOG.debug("Put " + cacheType.toString() + '/' + componentName + '/' + databaseId + '/' + key);
        if (LOG.isTraceEnabled())
            LOG.trace(debugTrace(5));

        if (cacheType.equals(CacheType.DATA_OBJECTS) && !(cachedObject instanceof DataObject)) {
            final String[] arg = { cachedObject.getClass().getName(), cacheType.toString() };
            LOG.warn("Incompatible data type on Cache put", new SipRuntimeException("SIP-10340", (Object) arg, (Object) null));
        }

        if (cacheType.equals(CacheType.REPOS_OBJECTS) && !(cachedObject instanceof ReposObject)) {
            // A Map value is accepted for REPOS_OBJECTS; each of its values that is not a
            // ReposObject is logged separately.
            if (cachedObject instanceof Map) {
                Map<?, ?> map = (Map<?, ?>) cachedObject;
                for (Object currentObject : map.values()) {
                    if (!(currentObject instanceof ReposObject)) {
                        final String[] arg = { currentObject.getClass().getName(), cacheType.toString() };
                        LOG.warn("Incompatible data type on Cache put", new SipRuntimeException("SIP-10340", (Object) arg, (Object) null));
                    }
                }
            } else {
                final String[] arg = { cachedObject.getClass().getName(), cacheType.toString() };
                LOG.warn("Incompatible data type on Cache put", new SipRuntimeException("SIP-10340", (Object) arg, (Object) null));
            }
        }

        if (!(cachedObject instanceof Serializable)) {
            LOG.warn("Can not put non serializable objects in cache. Object class: " + cachedObject.getClass().getName());
            return cachedObject;
        }

        if (LOG.isDebugEnabled()) {
            try {
                String transactionInfo = "";
                if (transactionManager != null && transactionManager.getTransaction() != null) {
                    transactionInfo = "transaction " + transactionManager.getTransaction().toString() + " transaction manager status: " + transactionManager.getStatus() + " " + TRANSACTION_STATUS_STRING[transactionManager.getStatus()];
                }
                LOG.debug("cache add, " + cacheType + "/" + componentName + "/" + databaseId + "/" + key + debugTrace(0) + transactionInfo);
            } catch (SystemException ignore) {
            }
        }
        // If the object's class comes from a URLClassLoader other than the thread's context
        // loader, that loader's URLs are added to the cache class loader before the value is
        // stored. If any URL is new, the set is also published to the cluster.
        ClassLoader objectClassLoader = cachedObject.getClass().getClassLoader();
        if (objectClassLoader != null && objectClassLoader != Thread.currentThread().getContextClassLoader() && objectClassLoader instanceof URLClassLoader) {
            URL[] urls = ((URLClassLoader) objectClassLoader).getURLs();
            if (urls != null && urls.length > 0) {
                updateCacheLoaderUrls(urls);
            }
        }

        try {
            Cache<Object, Object> cache = getCache(cacheType, databaseId);
            // Plain values, and DataObject or ReposObject values cached under their own class
            // name, go directly under componentName/D/key. Other DataObject or ReposObject values
            // are stored once under their class name and primary key, with a link entry
            // componentName/L/key that holds that data key, so several components can reach one
            // copy.
            if (!(cachedObject instanceof DataObject || cachedObject instanceof ReposObject) || componentName.equals(cachedObject.getClass().getName())) {
                String dataKey = ServerCache.getCacheKey(cacheType, databaseId, componentName, KeyType.DATA_KEY, key.toString());
                // putForExternalRead stores only when the key is absent and runs outside the
                // caller's transaction, so autonomousPut never overwrites an existing entry.
                if (createNoUpdate) {
                    cache.putForExternalRead(dataKey, cachedObject);
                } else {
                    cache.put(dataKey, cachedObject);
                }
            } else {
                String primaryKey = null;
                if (cachedObject instanceof DataObject) {
                    try {
                        primaryKey = ((DataObject) cachedObject).getPrimaryKey();
                    } catch (Exception ignore) {
                    }
                } else if (cachedObject instanceof ReposObject) {
                    try {
                        primaryKey = ((ReposObject) cachedObject).getPrimaryKey();
                    } catch (Exception ignore) {
                    }
                }
                // When getPrimaryKey throws or returns null, the key falls back to the hash code,
                // such as H_12345, so two objects of one class with the same hash code share a
                // data key.
                if (primaryKey == null) {
                    primaryKey = "H_" + cachedObject.hashCode();
                }

                // For example, component Lookup, key abc and a pkg.Foo with primary key 7 give
                // data key pkg.Foo/D/7 and link key Lookup/L/abc, whose value is pkg.Foo/D/7.
                String dataKey = ServerCache.getCacheKey(cacheType, databaseId, cachedObject.getClass().getName(), KeyType.DATA_KEY, primaryKey);
                String linkKey = ServerCache.getCacheKey(cacheType, databaseId, componentName, KeyType.LINK_LEY, key.toString());
                if (createNoUpdate) {
                    cache.putForExternalRead(dataKey, cachedObject);
                    cache.putForExternalRead(linkKey, dataKey);
                } else {
                    cache.put(dataKey, cachedObject);
                    cache.put(linkKey, dataKey);
                }
            }
        } catch (Exception e) {
            LOG.warn("Can not put object in cache. Object class: " + cachedObject.getClass().getName() + " cache type: " + cacheType.toString() + " componentName: " + componentName + " key: "
                    + key, e);
        }
        return cachedObject;
    }

    /**
     * Stores through putForExternalRead, so an existing entry is kept and the write does not join
     * the caller's transaction. Unlike put, it does not attempt a removal on failure.
     */
    public void autonomousPut(CacheType cacheType, String componentName, String databaseId, Object key, Object cachedObject) {
        if (LOG.isDebugEnabled())
            LOG.debug("AutonomousPut " + cacheType.toString() + '/' + componentName + '/' + databaseId + '/' + key);
        if (LOG.isTraceEnabled())
            LOG.trace(debugTrace(5));
        put(cacheType, componentName, databaseId, key, cachedObject, true);
    }

    public void autonomousPut(CacheType cacheType, String componentName, ConnectionData conn, Object key, Object cachedObject) {
        if (conn == null)
            throw new NullPointerException("connection data must not be null; " + "componentName=" + componentName + ", key=" + key + ", cachedObject=" + cachedObject);
        autonomousPut(cacheType, componentName, conn.getDatabaseId(), key, cachedObject);
    }

    /**
     * Returns the raw cache only when the cache is initialized and the type is enabled for the
     * database, and this call may itself create the database's caches through isCacheEnabled. A
     * null or empty database id throws IllegalArgumentException from Validate.
     */
    public static <K, V> Optional<Cache<K, V>> get(CacheType cacheType, String databaseId) {
        Validate.notNull(cacheType);
        Validate.notEmpty(databaseId);

        if (isInitialized && isCacheEnabled(cacheType, databaseId)) {
            if (LOG.isTraceEnabled()) LOG.trace(debugTrace(5));
            return Optional.ofNullable(getCacheManager().getCache(getCacheName(cacheType, databaseId)));
        }
        return Optional.empty();
    }

    @SuppressWarnings("unchecked")
    public <T> T get(CacheType cacheType, String componentName, String databaseId, String key, boolean forceLock) {
        if (!isInitialized) {
            return null;
        }
        if (!isCacheEnabled(cacheType, databaseId)) {
            return null;
        }
        if (componentName == null)
            throw new NullPointerException("componentName must not be null; databaseId=" + databaseId + ", key=" + key);
        if (databaseId == null)
            throw new NullPointerException("orsDatabaseId must not be null; componentName=" + componentName + ", key=" + key);
        if (key == null)
            return null;

        if (LOG.isDebugEnabled())
            LOG.debug("Get " + cacheType.toString() + '/' + componentName + '/' + databaseId + '/' + key);
        if (LOG.isTraceEnabled())
            LOG.trace(debugTrace(5));

        Cache<Object, Object> cache = getCache(cacheType, databaseId);
        if (forceLock) {
            cache = cache.getAdvancedCache().withFlags(Flag.FORCE_WRITE_LOCK);
        }
        T result;
        String dataKey = ServerCache.getCacheKey(cacheType, databaseId, componentName, KeyType.DATA_KEY, key.toString());
        result = (T) cache.get(dataKey);

        if (result == null) {
            String linkKey = ServerCache.getCacheKey(cacheType, databaseId, componentName, KeyType.LINK_LEY, key.toString());
            String linkValue = (String) cache.get(linkKey);
            if (linkValue != null) {
                result = (T) cache.get(linkValue);
            }
        }
        return result;
    }

    public <T> T get(CacheType cacheType, String componentName, String databaseId, String key) {
        return get(cacheType, componentName, databaseId, key, false);
    }

    public Object get(CacheType cacheType, String componentName, ConnectionData conn, String key, boolean forceLock) {
        if (conn != null) {
            return get(cacheType, componentName, conn.getDatabaseId(), key);
        }
        return null;
    }

    public Object get(CacheType cacheType, String componentName, ConnectionData conn, String key) {
        return get(cacheType, componentName, conn, key, false);
    }

    /**
     * Finds the data key either directly or through the link entry, then replaces the value at
     * that key using the current entry's metadata, so settings held there, such as lifespan, carry
     * over. Returns false when the cache is not initialized, the type is disabled, or neither key
     * is present.
     */
    public boolean update(CacheType cacheType, String componentName, String databaseId, Object key, Object newValue) {
        if (!isInitialized) {
            return false;
        }
        if (!isCacheEnabled(cacheType, databaseId)) {
            return false;
        }
        if (componentName == null)
            throw new NullPointerException("componentName must not be null; databaseId=" + databaseId + ", key=" + key);
        if (databaseId == null)
            throw new NullPointerException("orsDatabaseId must not be null; componentName=" + componentName + ", key=" + key);
        if (key == null)
            throw new NullPointerException("key must not be null; componentName=" + componentName + ", databaseId=" + databaseId);

        if (LOG.isDebugEnabled())
            LOG.debug("Update " + cacheType.toString() + '/' + componentName + '/' + databaseId + '/' + key);
        if (LOG.isTraceEnabled())
            LOG.trace(debugTrace(5));

        Cache<Object, Object> cache = getCache(cacheType, databaseId);
        AdvancedCache<Object, Object> advancedCache = cache.getAdvancedCache();
        Object result;
        String dataKey = ServerCache.getCacheKey(cacheType, databaseId, componentName, KeyType.DATA_KEY, key.toString());
        result = advancedCache.get(dataKey);
        if (result == null) {
            String linkKey = ServerCache.getCacheKey(cacheType, databaseId, componentName, KeyType.LINK_LEY, key.toString());
            dataKey = (String) advancedCache.get(linkKey);
        }

        if (dataKey == null) {
            return false;
        }

        Metadata metadata = advancedCache.getCacheEntry(dataKey).getMetadata();
        advancedCache.replace(dataKey, newValue, metadata);

        return true;
    }

    /**
     * Deletes both the direct entry and the link entry for componentName and key. For a value
     * stored under its class name and primary key, only the link is removed, and the data entry
     * stays for other links.
     */
    public void remove(CacheType cacheType, String componentName, String databaseId, Object key) {
        if (!isInitialized) {
            return;
        }
        if (!isCacheEnabled(cacheType, databaseId)) {
            return;
        }
        if (componentName == null)
            throw new NullPointerException("componentName must not be null; databaseId=" + databaseId + ", key=" + key);
        if (databaseId == null)
            throw new NullPointerException("orsDatabaseId must not be null; componentName=" + componentName + ", key=" + key);
        if (key == null)
            throw new NullPointerException("key must not be null; componentName=" + componentName + ", databaseId=" + databaseId);

        if (LOG.isDebugEnabled())
            LOG.debug("Remove " + cacheType.toString() + '/' + componentName + '/' + databaseId + '/' + key);
        if (LOG.isTraceEnabled())
            LOG.trace(debugTrace(5));

        Cache<Object, Object> cache = getCache(cacheType, databaseId);
        String dataKey = ServerCache.getCacheKey(cacheType, databaseId, componentName, KeyType.DATA_KEY, key.toString());
        cache.remove(dataKey);
        String linkKey = ServerCache.getCacheKey(cacheType, databaseId, componentName, KeyType.LINK_LEY, key.toString());
        cache.remove(linkKey);
    }

    public void remove(CacheType cacheType, String componentName, ConnectionData conn, Object key) {
        if (conn != null) {
            remove(cacheType, componentName, conn.getDatabaseId(), key);
        }
    }

    /**
     * Computes the keys on the calling thread and hands the removal to the shared executor,
     * returning at once. The task removes both keys in its own transaction. If both the pool and
     * the queue are full, the task is cancelled and nothing is removed.
     */
    public void autonomousRemove(CacheType cacheType, String componentName, String databaseId, Object key) {
        if (!isInitialized) {
            return;
        }
        if (!isCacheEnabled(cacheType, databaseId)) {
            return;
        }
        if (componentName == null)
            throw new NullPointerException("componentName must not be null; databaseId=" + databaseId + ", key=" + key);
        if (databaseId == null)
            throw new NullPointerException("orsDatabaseId must not be null; componentName=" + componentName + ", key=" + key);
        if (key == null)
            throw new NullPointerException("key must not be null; componentName=" + componentName + ", databaseId=" + databaseId);

        if (LOG.isDebugEnabled())
            LOG.debug("AutonomousRemove " + cacheType.toString() + '/' + componentName + '/' + databaseId + '/' + key);
        if (LOG.isTraceEnabled())
            LOG.trace(debugTrace(5));

        Cache<Object, Object> cache = getCache(cacheType, databaseId);
        final String dataKey = ServerCache.getCacheKey(cacheType, databaseId, componentName, KeyType.DATA_KEY, key.toString());
        final String linkKey = ServerCache.getCacheKey(cacheType, databaseId, componentName, KeyType.LINK_LEY, key.toString());

        EXECUTOR_SERVICE.submit(new Runnable() {
            public void run() {
                Transaction oldTransaction = null;
                try {
                    oldTransaction = startNewRequiredTransaction();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                cache.removeAsync(dataKey);
                cache.removeAsync(linkKey);
                try {
                    commitTransaction(oldTransaction);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Object());
    }

    public void autonomousRemove(CacheType cacheType, String componentName, ConnectionData conn, Object key) {
        if (conn != null) {
            remove(cacheType, componentName, conn.getDatabaseId(), key);
        }
    }

    /**
     * Covers only databases already present in activeStatusMap; a database that has never been
     * enabled, disabled or checked has no caches here.
     */
    public void clear() {
        LOG.debug("Clearing server cache for all components and ORSes.");

        for (String databaseId : activeStatusMap.keySet()) {
            clear(databaseId);
        }
    }

    public void clear(ConnectionData conn) {
        if (conn == null)
            throw new NullPointerException("connection data must not be null");
        clear(conn.getDatabaseId());
    }

    /**
     * Empties every cache type of the database key by key, including always-enabled and internal
     * types. A CacheConfigurationException from getCache is logged, and that type is skipped.
     */
    public void clear(String databaseId) {
        for (CacheType cacheType : CacheType.values()) {
            Cache<?, ?> cache;
            try {
                cache = getCache(cacheType, databaseId);
            } catch (CacheConfigurationException e) {
                LOG.error(e.getLocalizedMessage(), e);
                cache = null;
            }
            if (cache != null) {
                CloseableIterator<?> it = cache.keySet().iterator();
                while (it.hasNext()) {
                    cache.remove(it.next());
                }
                it.close();
            }
        }
    }

    public static String getClusterName() {
        return clusterName;
    }

    public static boolean isInitialized() {
        return isInitialized;
    }

    /**
     * Begins a transaction only when the thread has none. The return value tells the caller
     * whether it owns the new transaction and so must commit or roll it back.
     */
    public static boolean startTransaction() throws Exception {
        boolean newTransaction = false;
        LOG.debug("Start transaction, transaction manager status: " + transactionManager.getStatus() + " " + TRANSACTION_STATUS_STRING[transactionManager.getStatus()]);
        if (transactionManager.getStatus() == Status.STATUS_NO_TRANSACTION) {
            newTransaction = true;
            transactionManager.begin();
            LOG.debug("Transaction started: " + transactionManager.getTransaction().toString());
        }
        return newTransaction;
    }

    /**
     * Suspends any transaction on the thread and begins a fresh one. The suspended transaction, or
     * null, must be passed to commitTransaction(Transaction) so that it is resumed afterwards.
     */
    public static Transaction startNewRequiredTransaction() throws Exception {
        Transaction oldTransaction = null;
        LOG.debug("Start new required transaction before suspend, transaction manager status: " + transactionManager.getStatus() + " " + TRANSACTION_STATUS_STRING[transactionManager.getStatus()]);
        if (transactionManager.getStatus() != Status.STATUS_NO_TRANSACTION) {
            oldTransaction = transactionManager.suspend();
            LOG.debug("Start new required transaction after suspend, transaction manager status: " + transactionManager.getStatus());
        }
        transactionManager.begin();
        LOG.debug("Transaction started: " + transactionManager.getTransaction().toString());
        return oldTransaction;
    }

    /**
     * The transaction text is captured before commit, because after commit the thread is no longer
     * associated with that transaction.
     */
    public static void commitTransaction() throws Exception {
        String trasnasctionId = transactionManager.getTransaction().toString();
        LOG.debug("Before commiting transaction " + transactionManager.getTransaction().toString() + ", transaction manager status: " + transactionManager.getStatus() + " "
                + TRANSACTION_STATUS_STRING[transactionManager.getStatus()]);
        transactionManager.commit();
        LOG.debug("After commiting transaction " + trasnasctionId + ", transaction manager status: " + transactionManager.getStatus() + " " + TRANSACTION_STATUS_STRING[transactionManager.getStatus()]);
    }

    /**
     * Commit errors are printed, not thrown. The finally block resumes oldTransaction when it is
     * non-null, so the caller's suspended transaction is back on the thread whether or not the
     * commit succeeded.
     */
    public static void commitTransaction(Transaction oldTransaction) throws Exception {
        try {
            String trasnasctionId = transactionManager.getTransaction().toString();
            LOG.debug("Before commiting transaction " + transactionManager.getTransaction().toString() + ", transaction manager status: " + transactionManager.getStatus() + " "
                    + TRANSACTION_STATUS_STRING[transactionManager.getStatus()]);
            transactionManager.commit();
            LOG.debug("After commiting transaction " + trasnasctionId + ", transaction manager status: " + transactionManager.getStatus() + " " + TRANSACTION_STATUS_STRING[transactionManager.getStatus()]);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (oldTransaction != null) {
                LOG.debug("Before resuming transaction " + transactionManager.getTransaction() + ", transaction manager status: " + transactionManager.getStatus() + " "
                        + TRANSACTION_STATUS_STRING[transactionManager.getStatus()]);
                transactionManager.resume(oldTransaction);
            }
        }
    }

    /**
     * Rolls back the thread's current transaction; no suspended transaction is resumed here.
     */
    public static void rollbackTransaction() throws Exception {
        LOG.debug("Before rollback transaction " + transactionManager.getTransaction().toString() + ", transaction manager status: " + transactionManager.getStatus() + " "
                + TRANSACTION_STATUS_STRING[transactionManager.getStatus()]);
        transactionManager.rollback();
    }

    /**
     * Enables the cache locally and in the cluster, then tells the cleanse servers the resulting
     * state.
     */
    public void enableCache(ConnectionData conn) {
        if (conn != null) {
            enableCache(conn.getDatabaseId());
            notifyCleanseServers(conn);
        }
    }

    /**
     * Disabling and then enabling wipes every cache type marked clearWhenDisabled; a database
     * whose cache was disabled (a write lock is held) stays disabled. The repository loader entry
     * in ALWAYS_ENABLE is then removed by hand, because disabling never clears that type.
     */
    public void brainWashCache(String databaseId) {
        boolean disabled = Boolean.FALSE.equals(activeStatusMap.get(databaseId));
        disableCache(databaseId);
        if (!disabled) {
            enableCache(databaseId);
        }
        remove(CacheType.ALWAYS_ENABLE, RepositoryLoader.CACHE_COMPONENT_NAME, databaseId, RepositoryLoader.CACHE_COMPONENT_KEY);
    }

    /**
     * Does nothing before initialization. Otherwise, under LOCK, it switches a disabled or unknown
     * database to TRUE and publishes the map, waiting for the executor task to finish.
     */
    public void enableCache(String databaseId) {
        if (!isInitialized()) {
            return;
        }
        LOG.debug("**LOCAL** Enable cache Request for: " + databaseId);
        debugLockTrace();
        LOCK.lock();
        try {
            // For an unknown database, its caches are created, the flag is set and the state is
            // still pushed to the cluster. An already enabled database returns early without
            // pushing.
            if (!activeStatusMap.containsKey(databaseId)) {
                createOrsCaches(databaseId);
                activeStatusMap.put(databaseId, Boolean.TRUE);
            } else if (activeStatusMap.get(databaseId)) {
                return;
            }
            LOG.debug("**LOCAL** Enable cache for: " + databaseId);
            activeStatusMap.put(databaseId, Boolean.TRUE);
            updateActiveStatusMap(true, false);
            LOG.debug("**LOCAL** Cache for: " + databaseId + " is enabled.");
        } finally {
            LOCK.unlock();
        }
    }

    /**
     * Disables the cache locally and in the cluster, then tells the cleanse servers the resulting
     * state.
     */
    public void disableCache(ConnectionData conn) {
        if (conn != null) {
            disableCache(conn.getDatabaseId());
            notifyCleanseServers(conn);
        }
    }

    /**
     * Unlike enableCache, there is no initialization check. Under LOCK, a database that is already
     * FALSE returns at once. Otherwise the flag becomes FALSE and is published before each
     * clearWhenDisabled cache of the database is emptied, so local readers see the database as
     * disabled before its entries disappear. An unknown database has its caches created first.
     */
    public void disableCache(String databaseId) {
        LOG.debug("**LOCAL** Disable cache Request for: " + databaseId);
        debugLockTrace();
        LOCK.lock();
        try {
            if (!activeStatusMap.containsKey(databaseId)) {
                createOrsCaches(databaseId);
                activeStatusMap.put(databaseId, Boolean.FALSE);
            } else if (!activeStatusMap.get(databaseId)) {
                return;
            }
            LOG.debug("**LOCAL** Disable cache for: " + databaseId);
            activeStatusMap.put(databaseId, Boolean.FALSE);
            updateActiveStatusMap(true, false);
            for (CacheType cacheType : CacheType.values()) {
                if (cacheType.isClearWhenDisabled()) {
                    Cache<?, ?> cache = getCache(cacheType, databaseId);
                    if (cache != null) {
                        CloseableIterator<?> it = cache.keySet().iterator();
                        while (it.hasNext()) {
                            cache.remove(it.next());
                        }
                        it.close();
                    }
                }
            }
            LOG.debug("**LOCAL** Cache for: " + databaseId + " is disabled.");
        } finally {
            LOCK.unlock();
        }
    }

    /**
     * Reads the database-level state through DISABLE_WHEN_LOCK, which is not alwaysEnabled, so the
     * result follows the database's flag; for an unknown database this may also create its caches.
     */
    public boolean isDatabaseCacheEnabled(ConnectionData conn) {
        return conn != null && isCacheEnabled(CacheType.DISABLE_WHEN_LOCK, conn.getDatabaseId());
    }

    public boolean isCacheEnabled(CacheType cacheType, ConnectionData conn) {
        return conn != null && isCacheEnabled(cacheType, conn.getDatabaseId());
    }

    public boolean isDatabaseCacheEnabled(String databaseId) {
        return isCacheEnabled(CacheType.DISABLE_WHEN_LOCK, databaseId);
    }

    /**
     * Fast path: always-enabled types, and enabled databases, skip the lock. The first call for an
     * unknown database creates its caches under LOCK. It marks the database FALSE while creating,
     * so concurrent readers see it disabled, and then TRUE. The tryLock waits at most 20 seconds.
     * On timeout nothing is created, and an unknown database is then reported as disabled.
     */
    public static boolean isCacheEnabled(CacheType cacheType, String databaseId) {
        if (!isInitialized()) {
            return false;
        }
        if (cacheType.isAlwaysEnabled() && activeStatusMap.containsKey(databaseId))
            return true;
        // getOrDefault makes an unknown database count as not enabled here, so it falls through to
        // the creation path. A known FALSE database also falls through, but then finds its key
        // present and creates nothing.
        if (activeStatusMap.getOrDefault(databaseId, Boolean.FALSE).booleanValue()) {
            return activeStatusMap.get(databaseId);
        }

        boolean haveLocked;

        try {
            // Interruption is treated like a timeout, so nothing is created.
            haveLocked = LOCK.tryLock(20, TimeUnit.SECONDS);
        } catch (InterruptedException e1) {
            LOG.debug("Fail to obtain the cache Lock for " + databaseId, e1);
            haveLocked = false;
        }
        try {
            // The key is checked again after taking the lock, because another thread may have
            // created the caches while this one waited.
            if (haveLocked && !activeStatusMap.containsKey(databaseId)) {
                activeStatusMap.put(databaseId, Boolean.FALSE);
                createOrsCaches(databaseId);
                // This TRUE is set before the map is published, so other nodes learn of it at
                // once.
                activeStatusMap.put(databaseId, true);
                updateActiveStatusMap(true, false);
            }
        } catch (Throwable t) {
            // Removing the half-created entry lets the next call try creation again instead of
            // reading a permanent FALSE.
            if (haveLocked) {
                activeStatusMap.remove(databaseId);
            }
            LOG.error(t.getLocalizedMessage(), t);
        } finally {
            if (haveLocked) {
                LOCK.unlock();
            }
        }
        return activeStatusMap.getOrDefault(databaseId, Boolean.FALSE);
    }

    /**
     * Private, and each call in this class passes autonomous true and asynchronous false. In that
     * case a task on the executor puts the whole map under the ACTIVE_STATUS_MAP/D/ALL key of
     * CMX_INTERNAL, in a new transaction on that thread, and the caller waits. A rejected task is
     * cancelled, so future.get throws, the error is only printed, and the cluster copy stays as it
     * was.
     */
    private static void updateActiveStatusMap(boolean autonomous, boolean asynchronous) {
        if (!isInitialized)
            return;
        LOG.debug("**LOCAL** Send activeStatusMap synch request");
        final Cache<Object, Object> cache = getCache(CacheType.CMX_INTERNAL, masterDatabaseId);
        final String dataKey = ServerCache.getCacheKey(CacheType.CMX_INTERNAL, masterDatabaseId, ACTIVE_STATUS_MAP, KeyType.DATA_KEY, "ALL");
        if (autonomous) {
            Future<?> future = EXECUTOR_SERVICE.submit(new Runnable() {
                public void run() {
                    Transaction oldTransaction = null;
                    try {
                        oldTransaction = startNewRequiredTransaction();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    cache.put(dataKey, activeStatusMap);
                    try {
                        commitTransaction(oldTransaction);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, new Object());
            if (!asynchronous) {
                try {
                    future.get();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            cache.put(dataKey, activeStatusMap);
        }
        LOG.debug("**LOCAL** ActiveStatusMap synched up");
    }

    @SuppressWarnings("unchecked")
    private static void retrieveActiveStatusMap() {
        Cache<Object, Object> cache = getCache(CacheType.CMX_INTERNAL, masterDatabaseId);
        String dataKey = ServerCache.getCacheKey(CacheType.CMX_INTERNAL, masterDatabaseId, ACTIVE_STATUS_MAP, KeyType.DATA_KEY, "ALL");

        Map<String, Boolean> newActiveStatusMap = (Map<String, Boolean>) cache.get(dataKey);

        if (newActiveStatusMap != null) {
            synchActiveStatusMap(newActiveStatusMap);
        }
    }

    /**
     * Creates caches for each database first heard of from the cluster, then takes the remote flag
     * for every entry, so the remote value replaces the local one. Databases known only locally
     * keep their entries.
     */
    protected static void synchActiveStatusMap(Map<String, Boolean> newActiveStatusMap) {
        LOG.debug("**REMOTE** Request for synching the activeStatusMap");

        if (newActiveStatusMap != null) {
            for (Map.Entry<String, Boolean> entry : newActiveStatusMap.entrySet()) {
                Boolean oldValue = activeStatusMap.get(entry.getKey());
                if (oldValue == null || oldValue != entry.getValue()) {
                    LOG.debug("**REMOTE** " + ((boolean) entry.getValue() ? "Enable" : "Disable") + " cache for: " + entry.getKey());
                    if (!activeStatusMap.containsKey(entry.getKey())) {
                        createOrsCaches(entry.getKey());
                    }
                }
                activeStatusMap.put(entry.getKey(), entry.getValue());
            }
        }
        LOG.debug("**REMOTE** ActiveStatusMap is synched up");
    }

    @SuppressWarnings({ "rawtypes", "unchecked" })
    private static void retrieveCacheLoaderURLs() {
        Cache cache = getCache(CacheType.CMX_INTERNAL, masterDatabaseId);
        String dataKey = ServerCache.getCacheKey(CacheType.CMX_INTERNAL, masterDatabaseId, CLASS_LOADER_URLS, KeyType.DATA_KEY, "ALL");

        Set newCacheLoaderUrls = (Set<URL>) cache.get(dataKey);

        synchCacheLoaderURLs(newCacheLoaderUrls);
    }

    /**
     * Registers the class loader URLs shared through the cluster cache.
     * 
     * @param urls
     */
    protected static void synchCacheLoaderURLs(@SuppressWarnings("rawtypes") Set urls) {
        LOG.debug("**REMOTE** Request for synching the class loader URL's");

        if (urls != null && !urls.isEmpty()) {
            registerClassLoader(urls);
        }
        LOG.debug("**REMOTE** Class loader URL's are synched up");
    }

    /**
     * Registers the URLs locally. Only when at least one is new does it publish the whole known
     * set under the CLASS_LOADER_URLS/D/ALL key of CMX_INTERNAL, in a new transaction on the
     * executor, and wait for it. Failures, including a cancelled rejected task, are printed and
     * ignored.
     */
    private void updateCacheLoaderUrls(URL[] urls) {
        LOG.debug("**LOCAL** Send class loaders url's synch request");
        Set<URL> newLoaderUrls = new HashSet<URL>();
        Collections.addAll(newLoaderUrls, urls);
        if (registerClassLoader(newLoaderUrls)) {
            final Cache<Object, Object> cache = getCache(CacheType.CMX_INTERNAL, masterDatabaseId);
            final String key = getCacheKey(CacheType.CMX_INTERNAL, masterDatabaseId, CLASS_LOADER_URLS, KeyType.DATA_KEY, "ALL");
            Future<?> future = EXECUTOR_SERVICE.submit(new Runnable() {
                public void run() {
                    Transaction oldTransaction = null;
                    try {
                        oldTransaction = startNewRequiredTransaction();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    cache.put(key, cacheLoaderUrls);
                    try {
                        commitTransaction(oldTransaction);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, new Object());
            try {
                future.get();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        LOG.debug("**LOCAL** Class loaders url's synched up");
    }

    /**
     * Adds unknown URLs to the cache class loader.
     * 
     * @param newLoaderUrls
     * @return true if at least one URL was not registered yet
     */
    private static synchronized boolean registerClassLoader(Set<URL> newLoaderUrls) {
        // For example, with {a, b} known, the new set {b, c} adds only c to the class loader,
        // records all three and returns true; the set {a} returns false and nothing is published.
        if (!cacheLoaderUrls.containsAll(newLoaderUrls)) {
            for (URL url : newLoaderUrls) {
                if (!cacheLoaderUrls.contains(url)) {
                    cacheClassLoader.addNewUrl(url);
                }
            }
            cacheLoaderUrls.addAll(newLoaderUrls);
            return true;
        }
        return false;
    }

    /**
     * Sends only non-master databases. Each cleanse server URL from ServerUtil.getCleanseServers
     * receives the status through InteractCleanseClient. A failing server is logged and the
     * remaining servers are still tried, and a ReposException while listing servers is only
     * logged. A null conn fails on isMaster.
     */
    public void notifyCleanseServers(ConnectionData conn, boolean status) {
        if (!conn.isMaster()) {
            //send this database id to all cleanse servers
            try {
                List<String> cleanseServers = ServerUtil.getCleanseServers(conn);
                //Call each cleanse server's client
                for (String url : cleanseServers) {
                    InteractCleanseClient client = new InteractCleanseClient(url);
                    try {
                        client.serverCache(conn, status);
                    } catch (Exception e) {
                        LOG.warn("Failed to notify cleanse server " + url + " of writelock " + (isDatabaseCacheEnabled(conn) ? "enable" : "disable") + " for database " + conn.getDatabaseId()
                                + " . This is not critical, cleanse/match server can check for itself.", e);
                    }
                }
            } catch (ReposException e) {
                LOG.warn("Failed to notify cleanse servers of writelock " + (isDatabaseCacheEnabled(conn) ? "enable" : "disable") + " of database " + conn.getDatabaseId()
                        + " . This is not critical, cleanse/match server can check for itself.", e);
            }
        }
    }

    /**
     * Sends the database's current enabled state, as read through isDatabaseCacheEnabled.
     */
    public void notifyCleanseServers(ConnectionData conn) {
        boolean status = isDatabaseCacheEnabled(conn);
        notifyCleanseServers(conn, status);
    }
    
    /**
     * Runs on the shared executor and returns at once. It retries every 30 seconds, but only for
     * exceptions that escape notifyCleanseServers, since that method already logs repository and
     * per-server failures. An interrupt during the wait ends the loop, and if the executor rejects
     * the task, nothing is sent.
     */
    public void notifyCleanseServersAsynch(final ConnectionData conn) {
        EXECUTOR_SERVICE.submit(new Runnable() {
            @Override
            public void run() {
                while (true) {
                    try {
                        notifyCleanseServers(conn);
                    } catch (Exception ex) {
                        LOG.error("Error in notifying cleanse server for cache ", ex);
                        try {
                            Thread.sleep(30000);    // 30 Seconds retryTime
                            continue;
                        } catch (InterruptedException exi) {
                            LOG.error("Error in notifying cleanse server for cache ", exi);
                        }
                    }
                    LOG.info("Notified Cleanse Server for Cache");
                    break;
                }
            }
        });
    }

    /**
     * Helper method for diagnostic and debug
     * 
     * @param maxItems number of stack frames to include; below 1 gives an empty string
     * @return
     */
    private static String debugTrace(int maxItems) {
        if (maxItems < 1) {
            return "";
        }
        StringBuilder traceStringBuff = new StringBuilder("\n\tStack trace: ");
        // Array index 0 is the Thread.getStackTrace frame and is skipped, and the loop stops
        // before maxItems, so maxItems 5 prints frames 1 to 4.
        for (int index = 1; index < Thread.currentThread().getStackTrace().length && index < maxItems; index++) {
            traceStringBuff.append("\n\t").append(Thread.currentThread().getStackTrace()[index]);
        }
        return traceStringBuff.toString();
    }

    /**
     * Helper method for diagnostic and debug
     */
    private static void debugLockTrace() {
        if (LOG.isDebugEnabled()) {
            LOG.debug("Thread " + Thread.currentThread().getName() + " try to aquire LOCK");
            // The stack is logged only when another thread holds LOCK, showing where this caller
            // is about to wait.
            if (LOCK.isLocked() && !LOCK.isHeldByCurrentThread()) {
                LOG.debug("Lock: " + LOCK.toString() + " Stuck here: " + debugTrace(10));
            }
        }
    }

    /**
     * Helper method to destroy the serverChache Executor service
     */
    public static void destroyServerCache() {
        // Already queued tasks still run. Tasks submitted afterwards are rejected, and
        // the rejection handler cancels them.
        EXECUTOR_SERVICE.shutdown();
    }

    /**
     * Helper method to retrieve the hub server node name from system.properties
     */
    public String retreiveNodeName() {
        // Read once into the static NODE_ID, so later changes to the property are not seen. A
        // missing property, or a failure reading it, gives 1.
        final String key = "mdm.node.groupid";
        if (NODE_ID == null) {
            try {
                NODE_ID = (String) System.getProperties().get(key);
            } catch (SecurityException | NullPointerException e) {
                LOG.error(e);
                NODE_ID = NODE_DEFAULT_ID;
            }
            if (NODE_ID == null) {
                NODE_ID = NODE_DEFAULT_ID;
            }
        }
        LOG.info("Hub Server is in Group Number: " + NODE_ID);
        return NODE_ID;
    }
    /**
     * Created once, under the class lock, over the master database's ALWAYS_ENABLE cache. It
     * therefore needs initialization to have set masterDatabaseId and the cache manager's
     * configuration.
     */
    public static synchronized MDMSessionManager getMDMSessionManager(){
    	if(null == sessionManager){
    		sessionManager = new MDMSessionManager(getCache(CacheType.ALWAYS_ENABLE, masterDatabaseId), 1800);
    		LOG.info("Session manager initialized with a cache "+sessionManager.toString()+" masterDatabaseId "+masterDatabaseId);
    	}
        return sessionManager;
    }
}
