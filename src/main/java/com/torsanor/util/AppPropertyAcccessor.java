package com.torsanor.util;

/**
 * Typed access to the server settings that several components share: smart search (the search
 * engine client and indexing), password security and metadata provisioning. Every getter reads the
 * default section of {@link AppProperties} when it is called, so a reload of the properties takes
 * effect on the next call.
 */
public class AppPropertyAcccessor {

  /** Turns smart search on. */
  public static final String SMART_SEARCH_ENABLED = "cmx.ss.enabled";
  /** Number of entities sent to the search engine in one index request. */
  public static final String SS_ENTITIES_PER_REQUEST = "cmx.ss.entities_per_request";
  /** Maximum number of rows kept in the temporary table of a smart search result. */
  public static final String SS_MAX_TEMP_TABLE_SIZE = "cmx.ss.max_temp_table_size";
  /** Turns the grouped (bulk) index build on instead of the per-item build. */
  public static final String SS_INDEX_BUILD_OPTIMIZATION = "cmx.ss.index_build_optimization";
  /** Key store used by the search engine client. */
  public static final String SS_SSL_KEYSTORE = "cmx.ss.ssl.keystore";
  /** Password of the key store used by the search engine client. */
  public static final String SS_SSL_KEYSTORE_PASSWORD = "cmx.ss.ssl.keystore.password";
  /** Trust store used by the search engine client. */
  public static final String SS_SSL_TRUSTSTORE = "cmx.ss.ssl.truststore";
  /** Password of the trust store used by the search engine client. */
  public static final String SS_SSL_TRUSTSTORE_PASSWORD = "cmx.ss.ssl.truststore.password";
  /** Maximum number of connections of the search engine client per host. */
  public static final String SS_ES_MAX_CONNECTION_PER_HOST = "cmx.ss.es.max_connection_per_host";
  /** Maximum number of threads of the search engine client. */
  public static final String SS_ES_MAX_THREADS = "cmx.ss.es.max_threads";
  /** Number of shards of a new search index. */
  public static final String SS_ES_NUMBER_OF_SHARDS = "cmx.ss.es.number_of_shards";
  /** Number of replicas of a new search index. */
  public static final String SS_ES_NUMBER_OF_REPLICAS = "cmx.ss.es.number_of_replicas";
  /** Refresh interval of a search index, in seconds. */
  public static final String SS_ES_INDEX_REFRESH_INTERVAL = "cmx.ss.es.index_refresh_interval";
  /** How user passwords are stored: "hash" or "encryption". */
  public static final String PASSWORD_SECURITY_METHOD = "cmx.server.password.security.method";
  /** Turns partial compare of metadata during provisioning on. */
  public static final String PROVISIONING_PARTIAL_COMPARE = "cmx.server.provisioning.partial_compare";
  /** Turns partial update of metadata during provisioning on. */
  public static final String PROVISIONING_PARTIAL_UPDATE = "cmx.server.provisioning.partial_update";

  /** Password security method used when none is configured. */
  public static final String DEFAULT_PASSWORD_SECURITY_METHOD = "encryption";
  /** Entities per index request used when none is configured. */
  public static final int DEFAULT_SS_ENTITIES_PER_REQUEST = 100;
  /** Temporary table size used when none is configured. */
  public static final int DEFAULT_SS_MAX_TEMP_TABLE_SIZE = 1000;
  /** Connections per host used when none is configured. */
  public static final int DEFAULT_ES_MAX_CONNECTION_PER_HOST = 10;

  /**
   * The instance is created eagerly when the class loads and holds no state, so one instance
   * serves all threads.
   */
  private static final AppPropertyAcccessor INSTANCE = new AppPropertyAcccessor();

  /**
   * Use {@link #getInstance()}.
   */
  protected AppPropertyAcccessor() {
  }

  /**
   * Returns the shared accessor.
   *
   * @return the accessor.
   */
  public static AppPropertyAcccessor getInstance() {
    return INSTANCE;
  }

  /**
   * The default section object is never replaced, so this returns the same object each time.
   * Because getters read values from it at call time, a load() into it applies at the next call.
   */
  private AppProperties properties() {
    return AppProperties.getInstance();
  }

  /**
   * Returns whether smart search is enabled; false when not configured.
   *
   * @return true if smart search is enabled.
   */
  public boolean isSmartSearchEnabled() {
    // This goes through getBooleanProperty, so any value other than "true", "yes" or "on" (for
    // instance "1") leaves smart search off.
    return properties().getBooleanProperty(SMART_SEARCH_ENABLED, false);
  }

  /**
   * Returns the number of entities sent to the search engine in one request.
   *
   * @return the number of entities per request.
   */
  public int getSSEntitiesPerRequest() {
    // A blank or non-numeric value gives 100; zero or negative numbers are returned as configured.
    return properties().getIntProperty(SS_ENTITIES_PER_REQUEST, DEFAULT_SS_ENTITIES_PER_REQUEST);
  }

  /**
   * Returns the maximum number of rows of a smart search temporary table.
   *
   * @return the maximum temporary table size.
   */
  public int getSSMaxTempTableSize() {
    return properties().getIntProperty(SS_MAX_TEMP_TABLE_SIZE, DEFAULT_SS_MAX_TEMP_TABLE_SIZE);
  }

  /**
   * Returns whether the grouped index build is used; false when not configured.
   *
   * @return true if the index build optimization is enabled.
   */
  public boolean isIndexBuildOptimizationEnabled() {
    return properties().getBooleanProperty(SS_INDEX_BUILD_OPTIMIZATION, false);
  }

  /**
   * Returns the key store of the search engine client.
   *
   * @return the key store path, or null if not configured.
   */
  public String getSSLKeyStore() {
    return properties().getProperty(SS_SSL_KEYSTORE);
  }

  /**
   * Returns the key store password of the search engine client.
   *
   * @return the password, or null if not configured.
   */
  public String getSSLKeyStorePassword() {
    // The password is returned exactly as stored in the properties, or null when the key is unset.
    return properties().getProperty(SS_SSL_KEYSTORE_PASSWORD);
  }

  /**
   * Returns the trust store of the search engine client.
   *
   * @return the trust store path, or null if not configured.
   */
  public String getSSLTrustStore() {
    return properties().getProperty(SS_SSL_TRUSTSTORE);
  }

  /**
   * Returns the trust store password of the search engine client.
   *
   * @return the password, or null if not configured.
   */
  public String getSSLTrustStorePassword() {
    return properties().getProperty(SS_SSL_TRUSTSTORE_PASSWORD);
  }

  /**
   * Returns the maximum number of connections per host of the search engine client.
   *
   * @return the maximum connections per host.
   */
  public int getESMaxConnectionPerHost() {
    // A blank or non-numeric value gives 10; a configured 0 is returned unchanged.
    return properties().getIntProperty(SS_ES_MAX_CONNECTION_PER_HOST, DEFAULT_ES_MAX_CONNECTION_PER_HOST);
  }

  /**
   * Returns the maximum number of threads of the search engine client; by default the number of
   * available processors.
   *
   * @return the maximum number of threads.
   */
  public int getESMaxThreads() {
    // The default follows the machine: on 8 available processors an unset value gives 8.
    // availableProcessors() runs on every call, whether or not the key is set.
    return properties().getIntProperty(SS_ES_MAX_THREADS, Runtime.getRuntime().availableProcessors());
  }

  /**
   * Returns the number of shards of a new search index.
   *
   * @return the number of shards, or null if not configured.
   */
  public String getNumberOfShards() {
    // The value is returned as stored text, neither parsed nor trimmed; an empty value gives ""
    // rather than null.
    return properties().getProperty(SS_ES_NUMBER_OF_SHARDS);
  }

  /**
   * Returns the number of replicas of a new search index.
   *
   * @return the number of replicas, or null if not configured.
   */
  public String getNumberOfReplicas() {
    return properties().getProperty(SS_ES_NUMBER_OF_REPLICAS);
  }

  /**
   * Returns the refresh interval of a search index in seconds.
   *
   * @return the refresh interval, or null if not configured.
   */
  public String getESIndxRfrshIntrvl() {
    // The value is not parsed here, so non-numeric text is returned as it stands.
    return properties().getProperty(SS_ES_INDEX_REFRESH_INTERVAL);
  }

  /**
   * Returns how user passwords are stored, "hash" or "encryption".
   *
   * @return the password security method, never null.
   */
  public String getPasswordSecurityMethod() {
    // The default applies only when the key is absent, so "cmx.server.password.security.method="
    // yields "" rather than "encryption". The trim turns "hash " into "hash"; the value is not
    // checked against "hash" or "encryption", and its case is kept.
    return properties().getProperty(PASSWORD_SECURITY_METHOD, DEFAULT_PASSWORD_SECURITY_METHOD).trim();
  }

  /**
   * Returns whether provisioning compares metadata partially; false when not configured.
   *
   * @return true if partial compare is enabled.
   */
  public boolean isProvisioningPartialCompare() {
    // Both provisioning flags stay off unless set to a value that BooleanUtils reads as true.
    return properties().getBooleanProperty(PROVISIONING_PARTIAL_COMPARE, false);
  }

  /**
   * Returns whether provisioning updates metadata partially; false when not configured.
   *
   * @return true if partial update is enabled.
   */
  public boolean isProvisioningPartialUpdate() {
    return properties().getBooleanProperty(PROVISIONING_PARTIAL_UPDATE, false);
  }
}
