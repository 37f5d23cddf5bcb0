package com.valmeto.mdm.task;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.DataSourceConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.ObjectDataObject;
import com.torsanor.cmx.server.datalayer.data.Data;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.database.ReposDatabase;
import com.torsanor.cmx.server.datalayer.repository.security.ReposUser;
import com.torsanor.util.base64.Base64;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.Join;
import com.torsanor.util.database.sql.JoinType;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.Table;
import com.torsanor.util.database.sql.WhereClause;
import com.infa.mdm.quanotro.dsiconfig.BddApplication;
import com.infa.mdm.quanotro.taskdefinition.IDDConfigReader;
import com.infa.mdm.quanotro.taskdefinition.TaskDefProvider;
import com.infa.mdm.quanotro.taskdefinition.TaskDefProviderImpl;
import com.valmeto.mdm.bpm.idd.IDDBPMAdapterException;
import com.valmeto.mdm.util.RepositoryChangeListener;
import com.valmeto.mdm.util.RepositoryChangeMonitor;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/**
 * Caches, per IDD application name, the task definitions of every active configuration together
 * with the ORS database IDs it is bound to, and reloads them all whenever the repository reports a
 * change.
 */
public class IDDTaskDefReader implements RepositoryChangeListener {
  public static final String CONFIG_NAME_FIELD = "CONFIG_NAME";
  public static final String BLOB_DATA_FIELD             = "BLOB_DATA";
  public static final String BLOB_DATA_UPDATE_DATE_FIELD = "BLOB_DATA_UPDATE_DATE";
  public static final String ROWID_DATABASE_FIELD        = "ROWID_DATABASE";
  public static final String LOGICAL_ORS_NAME_FIELD      = "LOGICAL_ORS_NAME";

  public static final int INITIAL_ORS_CAPACITY = 5;

  private static IDDTaskDefReader inst;

  private volatile ConcurrentMap<String, ConfigEntry> configCache = new ConcurrentHashMap<>();

  private IDDTaskDefReader(){

  }

  /**
   * The instance is published only after loadData succeeds, so a failed first load leaves inst
   * null and the next call tries again.
   */
  public static synchronized IDDTaskDefReader getInstance() throws DataAccessException {
    if (inst == null) {
      IDDTaskDefReader tmp = new IDDTaskDefReader();
      tmp.loadData();

      // must add listener and set inst at the same time
      RepositoryChangeMonitor.addListener(tmp, false);
      inst = tmp;
    }
    return inst;
  }

  /**
   * Opens a connection to the master database, using a placeholder user when none is set.
   * @return the master database connection
   * @throws ReposException if the connection cannot be created
   */
  protected ConnectionData getMasterDatabase() throws ReposException {
    return ReposUser.createBogusUserIfUserEmpty(DataSourceConnectionData.createMasterDatabaseConnection(false));
  }

  private void loadData() throws DataAccessException {
    ConnectionData cd = null;
    try {
      cd = getMasterDatabase();

      SelectStatementBuilder selectStatement = cd.createSelectStatementBuilder();

      selectStatement.addToSelectList(new SimpleColumn("CONF", CONFIG_NAME_FIELD));
      selectStatement.addToSelectList(new SimpleColumn("CONF", BLOB_DATA_FIELD));
      selectStatement.addToSelectList(new SimpleColumn("BIND", ROWID_DATABASE_FIELD));
      selectStatement.addToSelectList(new SimpleColumn("BIND", LOGICAL_ORS_NAME_FIELD));

      // One row comes back per ORS binding, so a configuration bound to three databases appears
      // three times with the same CONFIG_NAME.
      selectStatement.addJoin(new Join(JoinType.INNER, new Table("C_REPOS_DS_ORS_BINDING", "BIND"),
          new Table("C_REPOS_DS_CONFIG", "CONF"),
          new SimpleColumn("BIND", "ROWID_DS_CONFIG"),
          new SimpleColumn("CONF", "ROWID_DS_CONFIG")));

      WhereClause whereClause = selectStatement.getWhereClause();
      // Only configurations with ACTIVE_IND equal to "1" are loaded; inactive applications never
      // reach the cache.
      whereClause.addStringComparison(new SimpleColumn("CONF", "ACTIVE_IND"),
          ComparisonOperator.EQUALS, "1");

      List<ObjectDataObject> resultSet = Data.getData(cd, selectStatement, null).getDataList();

      for (ObjectDataObject row : resultSet) {
        processOneDataRow(row);
      }

    } catch (ReposException e) {
      throw new DataAccessException(e, "Failed to get connection to Master database");
    }
  }

  /**
   * Any failure here propagates out of loadData, so one bad row aborts the whole load rather than
   * skipping that application.
   */
  private void processOneDataRow(ObjectDataObject row) throws DataAccessException {
    String appName = (String)row.getColumnObject(CONFIG_NAME_FIELD);
    String rowidDatabase = (String)row.getColumnObject(ROWID_DATABASE_FIELD);
    // BLOB_DATA is stored as Base64 text and is decoded to the raw zip bytes that readFromZip
    // expects.
    byte[] blobData = Base64.decode((String) row.getColumnObject(BLOB_DATA_FIELD));

    IDDConfigReader reader = new IDDConfigReader();
    BddApplication iddConfig = null;
    try {
      iddConfig = reader.readFromZip(blobData);
    } catch (IDDBPMAdapterException e) {
      throw new DataAccessException(e, "Problem loading IDD configuration.");
    }

    // Each row builds its own provider, but addConfigEntry keeps only the one from the first row
    // seen for an application name.
    TaskDefProviderImpl impl = new TaskDefProviderImpl(iddConfig.getTasks());

    String orsId;
    try {
      // The rowid is trimmed before lookup because it may carry padding from the column.
      ReposDatabase database = ReposDatabase.getDatabase(rowidDatabase.trim());
      orsId = database.getDatabaseId();
    } catch (ReposException e) {
      throw new DataAccessException(e, "Error retrieving databaseID for IDD configuration ." + appName);
    }

    this.addConfigEntry(appName, impl, orsId);
  }

  /**
   * Rows sharing an application name accumulate their ORS IDs on the first entry, for example two
   * bindings give an entry holding two IDs; a repeated binding adds the same ID twice.
   */
  private void addConfigEntry(String appName, TaskDefProvider taskDefProvider, String orsId) {
    // The get-then-put is not atomic, which is acceptable only because loads run under the
    // synchronized getInstance or reset.
    ConfigEntry configEntry = configCache.get(appName);
    if(configEntry == null){
      configEntry = new ConfigEntry(appName, taskDefProvider);
      configCache.put(appName, configEntry);
    }

    configEntry.getOrsIDs().add(orsId);
  }

  /**
   * Returns the task definition provider for the given IDD application name.
   * @param iddApplicationName The name of the IDD application.
   * @return a TaskDefProvider
   * @throws DataAccessException if there is no configuration for the application.
   */
  public TaskDefProvider getTaskDefinitions(String iddApplicationName) throws DataAccessException {
    // A lookup racing with reset sees either the previous or the reloaded cache.
    ConfigEntry configEntry = configCache.get(iddApplicationName);
    if(null != configEntry) {
      return configEntry.taskDefProvider;
    }

    throw new DataAccessException("No configuration for "+iddApplicationName);
  }

  public boolean isActiveApplication(String iddApplicationName) {
    //The cache may be reset between this check and a later lookup.
    return configCache.containsKey(iddApplicationName);
  }

  /**
   * Loads into a fresh cache and swaps it in only on success, so if loadData throws, the
   * previous cache stays in place until the next successful reset.
   */
  public synchronized void reset() throws DataAccessException {
    IDDTaskDefReader fresh = new IDDTaskDefReader();
    fresh.loadData();
    configCache = fresh.configCache;
  }

  /**
   * Reloads the configuration.
   * @param databaseId the removed database
   * @throws DataAccessException if reloading fails
   */
  @Override
  public void onDatabaseRemoved(String databaseId) throws DataAccessException {
    // Any database removal triggers a full reload regardless of which database was removed.
    reset();
  }

  /**
   * Reloads the configuration.
   * @param databaseId the changed database
   * @param currentDbDate the database time of the change
   * @throws DataAccessException if reloading fails
   */
  @Override
  public void onRepositoryChange(String databaseId, Timestamp currentDbDate) throws DataAccessException {
    // The changed database and timestamp are not used; every change rebuilds the whole cache.
    reset();
  }

  private static class ConfigEntry {
    private String appName;
    private TaskDefProvider taskDefProvider;
    /**
     * Starts with room for INITIAL_ORS_CAPACITY IDs and grows as more bindings are added.
     */
    private List<String> orsIDs = new ArrayList<String>(INITIAL_ORS_CAPACITY);

    public ConfigEntry(String appName, TaskDefProvider taskDefProvider) {
      this.appName = appName;
      this.taskDefProvider = taskDefProvider;
    }

    public List<String> getOrsIDs() {
      return orsIDs;
    }
  }
}
