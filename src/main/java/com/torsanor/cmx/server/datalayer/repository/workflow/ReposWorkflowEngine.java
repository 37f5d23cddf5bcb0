/*
 * Represents one workflow engine row of the master database by wrapping a
 * ReposWorkflowEngineDataObject, which the getters and setters read and write. The static lookups
 * load every engine row through a DataAccessManager on a master connection and then filter the
 * results in memory by name, adapter name or adapter rowid. Instances come either from loaded rows
 * or from createWorkflow, which fills a fresh data object and stores the password encrypted.
 * Deleting an engine first repoints each non-master database that uses it to the engine whose
 * adapter is QUANOTRO. Switching engines clears ROWID_TASK on the match tables, and switching away
 * from QUANOTRO also closes open tasks and marks their pending xrefs deleted.
 */
package com.torsanor.cmx.server.datalayer.repository.workflow;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.ConnectionDataDetails;
import com.torsanor.cmx.server.datalayer.DataSourceConnectionData;
import com.torsanor.cmx.server.datalayer.KeyType;
import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.DataObjectType;
import com.torsanor.cmx.server.datalayer.access.ExecutionObjectSetHubState;
import com.torsanor.cmx.server.datalayer.access.ExecutionObjectType;
import com.torsanor.cmx.server.datalayer.access.ObjectDataObject;
import com.torsanor.cmx.server.datalayer.access.QueryCriteria;
import com.torsanor.cmx.server.datalayer.access.ReposDatabaseVersionDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposSubjectAreaDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposTaskAssignmentDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposTaskDataDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposWorkflowEngineDataObject;
import com.torsanor.cmx.server.datalayer.access.SipTaskUtility;
import com.torsanor.cmx.server.datalayer.access.queries.QueryCriteriaAllRows;
import com.torsanor.cmx.server.datalayer.access.queries.data.QueryCriteriaXrefHubState;
import com.torsanor.cmx.server.datalayer.access.queries.task.QueryCriteriaTaskAssignmentByStatus;
import com.torsanor.cmx.server.datalayer.access.queries.task.QueryCriteriaXrefKeysForTaskAssignments;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.ReposObject;
import com.torsanor.cmx.server.datalayer.repository.ReposObjectControlAdapter;
import com.torsanor.cmx.server.datalayer.repository.database.ReposDatabase;
import com.torsanor.cmx.server.datalayer.repository.table.ReposTable;
import com.torsanor.util.StringUtil;
import com.torsanor.util.base64.Base64;
import com.torsanor.util.database.sql.UpdateStatementBuilder;
import com.quanotro.mrm.workflow.BpmAdapterName;
import com.quanotro.mrm.workflow.TaskStatusEnum;
import com.quanotro.mrm.workflow.WorkflowEngine;
import com.quanotro.sif.client.CertificateHelper;
import com.quanotro.sif.message.HubStateIndicator;

import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

public class ReposWorkflowEngine extends ReposObjectControlAdapter implements ReposObject {
  private static final Logger LOG = Logger.getLogger(ReposWorkflowEngine.class);
  private static final long serialVersionUID = 1L;

  /**
   * The backing row. While it is null, getName returns an empty string, setName does nothing and
   * getPrimaryKey returns null.
   */
  private ReposWorkflowEngineDataObject workflowEngineDataObject;

  /**
   * Leaves the backing row null, so the instance has no stored fields until one is supplied by
   * another path.
   */
  public ReposWorkflowEngine()
  {
  }

  /**
   * Wraps a row that is already loaded; getWorkflowEngines uses it for each result.
   */
  private ReposWorkflowEngine(ReposWorkflowEngineDataObject workflowEngineDataObject) {
	  this.workflowEngineDataObject = workflowEngineDataObject;
	}

  /**
   * Passes a null key so that the password goes through StringUtil.encryptWithHubPublicKey instead
   * of a caller-supplied key.
   */
  private ReposWorkflowEngine(String name, String adapterRowid, String host, String port, String userName, String userPassword,
          String protocol) throws ReposException {
          this(name, adapterRowid, host, port, userName, userPassword, protocol, null);
      }
  /**
   * Creates a new WORKFLOW_ENGINE data object and copies the arguments into it; any
   * DataAccessException is rethrown as a ReposException.
   */
  private ReposWorkflowEngine(String name, String adapterRowid, String host, String port, String userName, String userPassword,
          String protocol, PublicKey pk) throws ReposException

  {
    try {
      this.workflowEngineDataObject = (new DataAccessManager().createDataObject(DataObjectType.WORKFLOW_ENGINE));
      // Runs before the setters so that the defaults cannot overwrite the explicit values set
      // below.
      this.workflowEngineDataObject.setToInitialValues();

      this.workflowEngineDataObject.setName(name);
      this.workflowEngineDataObject.setBPMAdapterRowId(adapterRowid);
      this.workflowEngineDataObject.setHost(host);
      this.workflowEngineDataObject.setPort(port);
      this.workflowEngineDataObject.setUsername(userName);
      this.workflowEngineDataObject.setProtocol(protocol);
      // A null key selects the hub public key helper; any other key goes through
      // encryptPasswordUsingHubKey and is stored as Base64 text.
      if(pk==null) {
          this.workflowEngineDataObject.setPassword(StringUtil.encryptWithHubPublicKey(userPassword));
      } else {
    	  userPassword = encryptPasswordUsingHubKey(userPassword, pk);
          this.workflowEngineDataObject.setPassword(userPassword);
      }
    }
    catch (DataAccessException e) {
      throw new ReposException(e, "Couldn't create new workflow due to data access exception", LOG);
    }
  }

  /**
   * Uses the master database connection without a DB transaction, because the two-argument
   * overload passes false.
   */
  public static List<ReposWorkflowEngine> getWorkflowEngines()
    throws ReposException
  {
    LOG.debug("Getting all workflow engines.");
    return getWorkflowEngines(new QueryCriteriaAllRows());
  }

  /**
   * Scans the list in order and returns the first engine whose name matches without regard to
   * case, so "quanotro" finds an engine named "Quanotro". Returns null when nothing matches.
   */
  public static ReposWorkflowEngine getWorkflowEngine(String workflowEnfgineName) throws ReposException {
    List<ReposWorkflowEngine> wfEngines = getWorkflowEngines();

    if (wfEngines != null) {
      for (ReposWorkflowEngine engine : wfEngines) {
        if (engine.getName().equalsIgnoreCase(workflowEnfgineName)) {
          return engine;
        }
      }
    }
    return null;
  }

  /**
   * Returns null when no engine's adapter name equals the QUANOTRO adapter name, ignoring case.
   */
  public static ReposWorkflowEngine getQuanotroWorkflowEngine()
    throws ReposException
  {
    // Each getType call looks up the BPM adapter by rowid, so the loop makes one adapter lookup
    // per engine until it finds the first QUANOTRO match.
    List list = getWorkflowEngines();
    for (int i = 0; i < list.size(); i++) {
      if (BpmAdapterName.QUANOTRO.getName().equalsIgnoreCase(((ReposWorkflowEngine)list.get(i)).getType())) {
        return (ReposWorkflowEngine)list.get(i);
      }
    }
    return null;
  }

  /**
   * Writes the backing row through a manager bound to the given connection; oldCommitWarning runs
   * first.
   */
  public void commit(ConnectionData connectionData) throws ReposException {
    oldCommitWarning(connectionData);
    try {
      DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
      dataAccessManager.commit(this.workflowEngineDataObject);
    }
    catch (DataAccessException e) {
      throw new ReposException(e, "Unable to commit workflow engine: name - " + getName() + ", type - " + getType() + " due to data access error.", LOG);
    }
  }

  /**
   * Updates each affected ORS before it marks this row deleted and commits the deletion on the
   * original connection.
   */
  public void delete(ConnectionData connectionData)
    throws ReposException
  {
    oldCommitWarning(connectionData);
    try {
      // Finds the replacement engine once, before the loop, rather than once for each database.
      ReposWorkflowEngine quanotroEngine = getQuanotroWorkflowEngine();
      DataAccessManager dataAccessManager = null;

      Map databases = ReposDatabase.getAllDatabases(connectionData);
      Collection databaseList = databases.values();
      Iterator iteList = databaseList.iterator();
      while (iteList.hasNext()) {
        ReposDatabase database = (ReposDatabase)iteList.next();
        // Skips the master database. Names are compared with case here, unlike getWorkflowEngine.
        if ((!database.isMasterDatabase()) && (database.getWorkflowEngine().getName().equals(getName()))) {
          ConnectionData orsConnectionData = database.getConnection();
          dataAccessManager = new DataAccessManager(orsConnectionData);
          // Each ORS records its workflow engine name in its DATABASE_VERSION row, and that row is
          // rewritten and committed on the ORS connection.
          ReposDatabaseVersionDataObject databaseVersionDataObject = dataAccessManager.loadDataObject(DataObjectType.DATABASE_VERSION);

          if (quanotroEngine != null)
            databaseVersionDataObject.setWorkflowEngineName(quanotroEngine.getName());
          else {
            // Fallback when no engine with the QUANOTRO adapter exists, so the databases still
            // refer to some engine name.
            databaseVersionDataObject.setWorkflowEngineName("Quanotro");
          }
          dataAccessManager.commit(databaseVersionDataObject);
        }

      }

      // Builds a new manager because the variable may still point at the last ORS connection from
      // the loop.
      dataAccessManager = new DataAccessManager(connectionData);
      this.workflowEngineDataObject.markAsDeleted();
      dataAccessManager.commit(this.workflowEngineDataObject);
    }
    catch (DataAccessException e) {
      throw new ReposException(e, "Unable to delete workflow engine: name - " + getName() + ", type - " + getType() + " due to data access error.", LOG);
    }
  }

  public ReposObject duplicate() {
    return null;
  }

  /**
   * Trims the stored key and returns null when there is no backing row.
   */
  public String getPrimaryKey() {
    return getDataObject() != null ? getDataObject().getPrimaryKey().trim() : null;
  }

  /**
   * Maps the adapter name to the enum. Returns null when getType returns null, for example when
   * the adapter lookup fails.
   */
  public BpmAdapterName getWorkflowEngineType()
  {
    String type = getType();
    if (type != null) {
      return BpmAdapterName.getBpmAdapterName(type);
    }
    return null;
  }

  public String getHost() {
    return getDataObject().getHost();
  }

  public void setHost(String host) {
    getDataObject().setHost(host);
  }

  /**
   * Logs the lookup failure and returns null instead of throwing, so isWorkflowName and
   * getWorkflowEngineType treat a failed lookup like a missing adapter.
   */
  public String getType() {
	try {
		return getBpmAdapterName();
	} catch (ReposException re) {
		LOG.error("Could not retrieve adapter name", re);
		return null;
	}
  }

  public String getPort() {
    return getDataObject().getPort();
  }

  public void setPort(String port) {
    getDataObject().setPort(port);
  }

  public String getProtocol() {
    return getDataObject().getProtocol();
  }

  public void setProtocol(String protocol) {
    getDataObject().setProtocol(protocol);
  }

  public String getUsername() {
    return getDataObject().getUsername();
  }

  public void setUsername(String username) {
    getDataObject().setUsername(username);
  }

  /**
   * A null or empty stored value gives null; any other value is decrypted with the hub private
   * key.
   */
  public String getPassword() {
	    String password = this.workflowEngineDataObject.getPassword();
	    if (StringUtils.isEmpty(password))
	      return null;
	    return StringUtil.decryptWithHubPrivateKey(password);
	  }

  /**
   * Returns the stored ciphertext unchanged, or null when it is empty.
   */
  public String getEncryptedPassword() {
      String password = this.workflowEngineDataObject.getPassword();
      if (StringUtils.isEmpty(password))
          return null;
      return password;
    }
  /**
   * Encrypts with the hub public key; pair this with getPassword, which decrypts with the hub
   * private key.
   */
  public void setPassword(String password) {
    getDataObject().setPassword(StringUtil.encryptWithHubPublicKey(password));
  }

  /**
   * Encrypts the UTF-8 bytes with the caller's key through CertificateHelper and stores the Base64
   * text. The crypto exceptions reach the caller unchanged.
   */
  public void setPassword(String password, PublicKey pk) throws NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException,
      IllegalBlockSizeException, BadPaddingException
  {
    password = Base64.encodeBytes((CertificateHelper.getInstance().encrypt(password.getBytes(StandardCharsets.UTF_8), pk)), 8);

    getDataObject().setPassword(password);
  }

  /**
   * Produces the same Base64 ciphertext as setPassword(String, PublicKey) but returns it without
   * storing it, and turns any crypto exception into a ReposException.
   */
  public String encryptPasswordUsingHubKey(String password, PublicKey pk)
  throws ReposException
{
  try
  {
    password = Base64.encodeBytes((CertificateHelper.getInstance().encrypt(password.getBytes(StandardCharsets.UTF_8), pk)), 8);

    return password;
  }
  catch (NoSuchAlgorithmException | NoSuchPaddingException | InvalidKeyException | IllegalBlockSizeException | BadPaddingException e)
  {
    throw new ReposException("Unable to encrypt password");
  }
}

  
  /**
   * Looks up the adapter row by the stored rowid on every call and returns its name, or null when
   * no adapter has that rowid.
   */
  public String getBpmAdapterName()
		  throws ReposException {
	  ReposBpmAdapter adapter = ReposBpmAdapter.getBpmAdapterByRowId(getDataObject().getBPMAdapterRowId());
	  if (adapter != null) {
		  return adapter.getName();
	  }
	  return null;
  }
  
  public String getBpmAdapterRowId() {
	return getDataObject().getBPMAdapterRowId();
  }
	 
  public void setBpmAdapterRowId(String rowid) {
	getDataObject().setBPMAdapterRowId(rowid);
  }
  
  /**
   * Going to QUANOTRO only clears the task links in the match tables of the given ORS; open tasks
   * are left as they are.
   */
  public void switchWorkflowEngineToQuanotro(ConnectionData connectionData)
    throws ReposException
  {
    setRowidTaskToNullInMatchTables(connectionData);
  }

  /**
   * First closes all OPEN task assignments and remembers the interaction id of each task rowid. It
   * then loads the TASK_DATA rows for those tasks, sets each xref that is still pending to
   * DELETED, and finally clears ROWID_TASK in the match tables.
   */
  public void switchWorkflowEngineFromQuanotro(ConnectionData connectionData)
    throws ReposException
  {
    try
    {
      DataAccessManager dam = new DataAccessManager(connectionData);
      List<ReposTaskAssignmentDataObject> taskAssignments = getOpenTasks(connectionData);
      Map<String, Long> taskInteractionMap = new HashMap();
      if (taskAssignments != null) {
        for (ReposTaskAssignmentDataObject taskAssignmentDO : taskAssignments) {
          LOG.debug("TaskId:" + taskAssignmentDO.getRowId() + " - Interaction Id:" + taskAssignmentDO.getInteractionId());
          // The key is trimmed because deletePendingXrefs looks up trimmed ROWID_TASK values, so a
          // padded key would not be found.
          taskInteractionMap.put(taskAssignmentDO.getRowId().trim(), taskAssignmentDO.getInteractionId());
          // Each assignment is written to history before it is marked deleted, and then all of
          // them are committed together in one call.
          SipTaskUtility.recordToHistory(dam, taskAssignmentDO);
          taskAssignmentDO.markAsDeleted();
        }

        dam.commit(taskAssignments);
      }

      // Duplicate task rowids collapse in the map keys. With no open tasks the array is empty, so
      // the TASK_DATA query is skipped and the list stays empty.
      String[] rowids = taskInteractionMap.keySet().toArray(new String[0]);
      List<ReposTaskDataDataObject> taskDataDOs = new ArrayList<ReposTaskDataDataObject>();
      if ((rowids != null) && (rowids.length > 0)) {
        taskDataDOs = dam.loadDataObjects(DataObjectType.TASK_DATA, new QueryCriteriaXrefKeysForTaskAssignments(rowids));
      }

      List<ReposTaskDataDataObject> pendingXrefTaskDOs = new ArrayList<ReposTaskDataDataObject>();
      if (taskDataDOs != null) {
        for (ReposTaskDataDataObject taskDO : taskDataDOs) {
          // Keeps only the task data rows that have at least one xref record that
          // checkIfPendingXrefExists reports as pending.
          boolean pendingXrefExists = checkIfPendingXrefExists(connectionData, taskDO);
          if (pendingXrefExists) {
            pendingXrefTaskDOs.add(taskDO);
          }
        }
      }
      // Works with an empty list too: nothing is updated, and the match table reset that follows
      // still runs.
      deletePendingXrefs(connectionData, pendingXrefTaskDOs, taskInteractionMap);
      setRowidTaskToNullInMatchTables(connectionData);
    }
    catch (DataAccessException dae) {
      throw new ReposException(dae, "Couldn't update data when the workflow engine is changed from Quanotro for ORS " + connectionData.getDatabaseName() + " due to data access error.", LOG);
    }
  }

  /**
   * Uses one JDBC connection and one statement, which the try-with-resources closes. It commits
   * once after every table is updated and rolls back on an SQLException; a failed rollback is
   * attached as a suppressed exception.
   */
  private void setRowidTaskToNullInMatchTables(ConnectionData connectionData)
    throws ReposException
  {
    try (Connection conn = connectionData.getDatabaseConnection();
         Statement statement = conn.createStatement())
    {
      try
      {
        List<String> baseObjectRowids = getBaseObjectRowidsForSubjectAreas(connectionData);
        if (baseObjectRowids != null) {
          for (String rowidTable : baseObjectRowids) {
            ReposTable baseObjectTable = ReposTable.getTableByRowId(connectionData, rowidTable);
            // The cast requires a ConnectionDataDetails, because the SQL builder factory comes
            // from there.
            UpdateStatementBuilder matchTableUpdate = ((ConnectionDataDetails)connectionData).getSqlBuilderFactory().createUpdateStatementBuilder();
            // The target is the physical name of the base object plus the MATCHED suffix. There is
            // no WHERE clause, so every row of that match table gets ROWID_TASK set to null.
            matchTableUpdate.setTableToUpdate(baseObjectTable.getPhysicalName() + TableType.MATCHED.getTableSuffix());
            matchTableUpdate.addValueToSet("ROWID_TASK", (String)null);
            LOG.debug("Executing SQL for ROWID_TASK update to null on base object: " + matchTableUpdate.getSqlStatement());
            statement.executeUpdate(matchTableUpdate.getSqlStatement());
          }
        }
        conn.commit();
      } catch (SQLException sqlException) {
        try {
          conn.rollback();
        } catch (SQLException rollbackException) {
          sqlException.addSuppressed(rollbackException);
        }

        throw new ReposException(sqlException, "Unexpected database exception.");
      }
    }
    catch (DataAccessException|SQLException exception) {
      throw new ReposException(exception, "Couldn't update rowid_task to null for match tables in ORS " + connectionData.getDatabaseName() + 
        " due to data access error.", LOG);
    } 
  }

  private ReposWorkflowEngineDataObject getDataObject()
  {
    return this.workflowEngineDataObject;
  }

  public String getName() {
    return this.workflowEngineDataObject != null ? this.workflowEngineDataObject.getName() : "";
  }

  public void setName(String name) {
    if (this.workflowEngineDataObject != null)
      this.workflowEngineDataObject.setName(name);
  }

  /**
   * Delegates with useDBTx false, so the master connection is opened without a DB transaction.
   */
  private static List<ReposWorkflowEngine> getWorkflowEngines(QueryCriteria queryCriteria)
    throws ReposException
  {
    return getWorkflowEngines(queryCriteria, false);
  }

  /**
   * Passes useDBTx through to createMasterDatabaseConnection and wraps each loaded row in a new
   * instance, keeping the query order.
   */
  private static List<ReposWorkflowEngine> getWorkflowEngines(QueryCriteria queryCriteria, boolean useDBTx)
    throws ReposException
  {
    try
    {
      DataAccessManager dataAccessManager = new DataAccessManager(DataSourceConnectionData.createMasterDatabaseConnection(useDBTx));

      List<ReposWorkflowEngineDataObject> workflowEngineDataObjects = dataAccessManager.loadDataObjects(DataObjectType.WORKFLOW_ENGINE, queryCriteria);
      List wfEngines = new ArrayList();

      for (ReposWorkflowEngineDataObject wfEngineDataObject : workflowEngineDataObjects) {
        ReposWorkflowEngine wfEngine = new ReposWorkflowEngine(wfEngineDataObject);

        wfEngines.add(wfEngine);
      }
      return wfEngines;
    } catch (DataAccessException e) {
      throw new ReposException(e, "Couldn't get workflow engines due to data access error.", LOG);
    }
  }

  /**
   * Removes duplicate table rowids and keeps them in the order first seen; subject areas on tables
   * A, B and A give [A, B], so each match table is updated only once.
   */
  private List<String> getBaseObjectRowidsForSubjectAreas(ConnectionData connectionData)
    throws ReposException
  {
    List<String> baseObjectRowids = new ArrayList();
    List<ReposSubjectAreaDataObject> subjectAreas = getSubjectAreas(connectionData);
    if (subjectAreas != null) {
      for (ReposSubjectAreaDataObject sa : subjectAreas) {
        if (!baseObjectRowids.contains(sa.getRowidTable())) {
          baseObjectRowids.add(sa.getRowidTable());
          LOG.debug("Adding subject area table rowid to list: " + sa.getRowidTable());
        }
      }
    }
    return baseObjectRowids;
  }

  private List<ReposSubjectAreaDataObject> getSubjectAreas(ConnectionData connectionData)
    throws ReposException
  {
    try
    {
      DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
      return dataAccessManager.loadDataObjects(DataObjectType.SUBJECT_AREA, new QueryCriteriaAllRows());
    } catch (DataAccessException e) {
      throw new ReposException(e, "Couldn't get subject areas due to data access error.", LOG);
    }
  }

  /**
   * Selects the task assignments whose status equals the name of TaskStatusEnum.OPEN.
   */
  private List<ReposTaskAssignmentDataObject> getOpenTasks(ConnectionData connectionData)
    throws ReposException
  {
    try
    {
      DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
      return dataAccessManager.loadDataObjects(DataObjectType.TASK_ASSIGNMENT, new QueryCriteriaTaskAssignmentByStatus(TaskStatusEnum.OPEN.name()));
    } catch (DataAccessException e) {
      throw new ReposException(e, "Couldn't get open task assignments due to data access error.", LOG);
    }
  }

  /**
   * Queries the xref records of the task's base object by its physical name and ROWID_XREF.
   * Returns true at the first record whose HUB_STATE_IND prints as "0", and false when there are
   * no records or none match.
   */
  private boolean checkIfPendingXrefExists(ConnectionData connectionData, ReposTaskDataDataObject taskDO)
    throws ReposException
  {
    try
    {
      DataAccessManager dam = new DataAccessManager(connectionData);
      QueryCriteriaXrefHubState criteria = new QueryCriteriaXrefHubState(ReposTable.getTableByRowId(connectionData, taskDO.getRowidTable()).getPhysicalName(), taskDO.getRowidXref());

      List dataObjectList = dam.loadDataObjects(DataObjectType.OBJECT, criteria);
      if ((dataObjectList == null) || (dataObjectList.size() == 0)) {
        return false;
      }
      Iterator iterator = dataObjectList.iterator();

      do {
        if (!iterator.hasNext()) break;
        ObjectDataObject xrefRecord = (ObjectDataObject)iterator.next();
        String hubState = xrefRecord.getColumnObject("HUB_STATE_IND").toString();
        if (hubState.equals("0"))
          return true;
      }while (
        iterator.hasNext());

      return false;
    } catch (DataAccessException e) {
      throw new ReposException(e, "Couldn't getcheck if pending xref exists due to data access error.", LOG);
    }
  }

  /**
   * Creates one SET_HUB_STATE execution object for each task and runs it at once with that task's
   * table, xref, connected user name and the new state DELETED. When a later task fails, the
   * earlier ones have already been executed.
   */
  private void deletePendingXrefs(ConnectionData connectionData, List<ReposTaskDataDataObject> pendingTaskDOs, Map<String, Long> taskInteractionMap)
    throws ReposException
  {
    try
    {
      for (ReposTaskDataDataObject taskDO : pendingTaskDOs) {
        DataAccessManager dam = new DataAccessManager(connectionData);
        KeyType keyType = KeyType.PKEY;
        taskDO.getRowidXref();
        ExecutionObjectSetHubState setHubStateExecutionObject = dam.createExecutionObject(ExecutionObjectType.SET_HUB_STATE);
        setHubStateExecutionObject.setTableRowId(taskDO.getRowidTable());
        setHubStateExecutionObject.setRowIdXref(taskDO.getRowidXref());
        setHubStateExecutionObject.setUsername(connectionData.getConnectedUser().getUserName());
        LOG.debug("Interaction Id for ROWID_TASK " + taskDO.getRowidTask().trim() + " : " + taskInteractionMap.get(taskDO.getRowidTask().trim()));
        // The interaction id comes from the map filled in switchWorkflowEngineFromQuanotro, keyed
        // by the trimmed ROWID_TASK.
        setHubStateExecutionObject.setInteractionId(taskInteractionMap.get(taskDO.getRowidTask().trim()));
        setHubStateExecutionObject.setNewState(HubStateIndicator.DELETED.getValue());

        dam.execute(setHubStateExecutionObject);
      }
    } catch (DataAccessException e) {
      throw new ReposException(e, "Couldn't check if pending xref exists due to data access error.", LOG);
    }
  }

  /**
   * Compares the adapter name without regard to case; returns false when getType gives null.
   */
  private boolean isWorkflowName(BpmAdapterName adapter) {
    String type = getType();
    if ((type != null) && (type.equalsIgnoreCase(adapter.getName())))
      return true;
    return false;
  }

  public boolean isQuanotroWorkflow() {
    return isWorkflowName(BpmAdapterName.QUANOTRO);
  }

  
  /**
   * Only builds the instance; the password is encrypted with the hub public key.
   */
  public static ReposWorkflowEngine createWorkflow(String name, String adapterRowid, String host, String port, String userName, String userPassword, String protocol)
    throws ReposException
  {
    return new ReposWorkflowEngine(name, adapterRowid, host, port, userName, userPassword, protocol);
  }
  
  /**
   * Encrypts the password with the supplied key instead of the hub helper.
   */
  public static ReposWorkflowEngine createWorkflow(String name, String adapterRowid, String host, String port, String userName, String userPassword, String protocol, PublicKey pk)
  throws ReposException
{
	return new ReposWorkflowEngine(name, adapterRowid, host, port, userName, userPassword, protocol, pk);
}

  
  /**
   * Equality depends only on the name, compared with case, which matches hashCode. Two engines
   * with the same name but different hosts are equal, and two engines without a row are equal
   * because both names are "".
   */
  public boolean equals(Object obj)
  {
    if ((obj instanceof ReposWorkflowEngine)) {
      ReposWorkflowEngine workflow = (ReposWorkflowEngine)obj;
      return workflow.getName().equals(getName());
    }
    return false;
  }

  public int hashCode() {
    return getName().hashCode();
  }

  /**
   * Returns null without any lookup when no adapter rowid is stored; the lookup itself can also
   * return null.
   */
  public ReposBpmAdapter getBpmAdapterForWorkflowEngine()
    throws ReposException
  {
    if (getBpmAdapterRowId() != null)
      return ReposBpmAdapter.getBpmAdapterByRowId(getBpmAdapterRowId());
    return null;
  }

  /**
   * Compares trimmed rowids, so a stored " R1 " matches an argument "R1".
   */
  public static List<ReposWorkflowEngine> getWorkflowEnginesForBpmAdapter(String bpmAdapterRowId)
    throws ReposException
  {
    List<ReposWorkflowEngine> engines = getWorkflowEngines();
    List<ReposWorkflowEngine> result = new ArrayList<ReposWorkflowEngine>();
    for (ReposWorkflowEngine engine : engines) {
      if (engine.getBpmAdapterRowId().trim().equals(bpmAdapterRowId.trim())) {
        result.add(engine);
      }
    }

    return result;
  }

  /**
   * Builds the runtime engine from the stored fields, the decrypted password and the adapter's
   * class names. Throws when the adapter cannot be found.
   */
  public WorkflowEngine getWorkflowEngineObject() throws ReposException {
    ReposBpmAdapter adapter = getBpmAdapterForWorkflowEngine();
    if (adapter == null) {
      throw new ReposException("The BPM adapter does not exist for the workflow engine");
    }
    return new WorkflowEngine(getType(), 
      getName(), getHost(), getPort(), getUsername(), getPassword(), 
      adapter.getBpmAdapterClass(), adapter.getMergeTaskGeneratorClass());
  }
}
