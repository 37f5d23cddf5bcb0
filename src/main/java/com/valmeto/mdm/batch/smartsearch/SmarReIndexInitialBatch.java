/*
 * Runs the initial Smart Search indexing for one base object as a batch job. execute opens its own
 * connection and registers the job, whose row id is needed to build the driving table. That table
 * is split into numbered blocks; when it has rows, SmartReIndexWorker threads are started with a
 * sequential task provider sized to the block count, and each worker's result is folded into
 * overallResult. After the job status is written, a JMS reindex message with the commit or
 * rollback action is sent if any searchable root matched. The finally block then cleans the
 * transient tables and closes the connection.
 */
package com.valmeto.mdm.batch.smartsearch;

import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.util.AppProperties;
import com.valmeto.mdm.batch.common.BatchConnectionFactory;
import com.valmeto.mdm.batch.stage.BatchStageUtils;
import com.valmeto.mdm.batchcontroller.BatchJob;
import com.valmeto.mdm.batchcontroller.TaskInitialize;
import com.valmeto.mdm.batchcontroller.TaskResult;
import com.valmeto.mdm.batchcontroller.taskprovider.TaskProvider;
import com.valmeto.mdm.batchcontroller.taskprovider.TaskProviderFactory;
import com.valmeto.mdm.cs.server.CoPathItem;
import com.valmeto.mdm.dba.deala.CmxLockException;
import com.valmeto.mdm.dba.deala.StreamDeala;
import com.valmeto.mdm.jobcontrol.JobControl;
import com.valmeto.mdm.loadbalance.ProcessServerType;
import com.valmeto.mdm.loadbalance.WorkerChain;
import com.valmeto.mdm.sss.ReIndexItem;
import com.valmeto.mdm.sss.ReIndexValue;
import com.valmeto.mdm.sss.SmartReIndexRequest;
import com.valmeto.mdm.sss.SmartSearchJmsClient;
import com.valmeto.mdm.util.MetaDataUtils;
import com.valmeto.mdm.util.TransientTableManager;
import com.quanotro.common.ExternalMsgUtil;
import com.quanotro.common.SipException;
import com.quanotro.mrm.cleanse.api.CleanseException;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmTable;
import com.quanotro.mrm.repository.beans.schema.SearchableCOConfig;
import com.quanotro.mrm.repository.beans.schema.SearchableChild;
import com.quanotro.mrm.repository.beans.schema.SearchableComposite;
import com.quanotro.mrm.repository.beans.schema.SearchableRoot;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class SmarReIndexInitialBatch extends BatchJob {
  /**
   * Row count per block, used when none is configured under BLOCK_SIZE.
   */
  protected static final int DEFAULT_BLOCK_SIZE = 250;
  protected static final String BLOCK_SIZE = "cmx.server.batch.smartsearch.initial.block_size";

  private static final Logger LOGGER = LogManager.getLogger(SmarReIndexInitialBatch.class);

  /** Job commit message. */
  private static final String BATCH_JOB_COMMITTED = "BATCH_JOB_COMMITTED";
  /** Job rollback message. */
  private static final String BATCH_JOB_ROLLBACKED = "BATCH_JOB_ROLLBACKED";

  /**
   * Read once per instance and passed to both the driving table builder and startWorkers, so the
   * block layout and the workers use the same size.
   */
  private final int blockSize
      = AppProperties.getInstance().getIntProperty(BLOCK_SIZE, DEFAULT_BLOCK_SIZE);
  private final int threadCount
      = AppProperties.getInstance().getIntProperty("cmx.server.batch.threads_per_job", 10);

  private final ConnectionData connectionData;
  private final String userName;
  private final MrmRepository repos;
  private final MrmTable bo;
  private final String jobGroupControlRowId;
  private final String jobGroupItemRowId;
  private final String jobName;

  private Connection connection;
  private StreamDeala deala;

  /**
   * Stays null until registerJob succeeds; the finally block in execute still passes it to
   * TransientTableManager.clean.
   */
  private String rowidJob = null;
  private TaskResult overallResult;
  /**
   * Remains 0 when the driving table is empty, and createTaskProvider sizes its task sequence from
   * it.
   */
  private long noOfBlocksToProcess = 0;
  private String drivingTableName = null;
  /**
   * Maps each matching searchable root name to its last update date, sorted by name; filled by
   * initialize and sent as-is by setBoAsIndexed.
   */
  private TreeMap<String, Date> mapCos = new TreeMap<String, Date>();

  /**
   * Keeps a root when any composite returned for bo matches the root's name or a name in its child
   * tree. Example: root Party with child Address and composites [Address]: the child check on
   * Address sets found, so Party is put with its last update.
   */
  private static void initialize(Map<String, Date> map, MrmRepository repos, MrmTable bo) throws ReposException, CleanseException {
    SearchableCOConfig searchableCoConfig = repos.getSearchableCOConfig();
    List<SearchableRoot> roots = searchableCoConfig.getSearchableRoots();
    for (SearchableRoot root : roots) {
      boolean found = false;
      String rootName = root.getName();
      String bon = null;
      for (SearchableComposite<?, ?> sc : SmartSearchHelper.getInstance().getSearchableComposites(repos, bo)) {
        bon = sc.getName();
        if (found || (found = rootName.equals(bon))) {
          break;
        }
        List<SearchableChild> searchableChildren = root.getSearchableChildren();
        for (SearchableChild searchableChild : searchableChildren) {
          if (found = isSearchableComposite(bon, searchableChild)) {
            break;
          }
        }
      }
      if (found) {
        map.put(rootName, root.getLastUpdate());
      }
    }
  }
  /**
   * Depth-first search that returns true on the first child, at any depth, whose name equals the
   * given name.
   */
  private static boolean isSearchableComposite(String rootName, SearchableChild searchableChild) {
    String childName = searchableChild.getName();
    if (rootName.equals(childName)) {
      return true;
    }
    List<SearchableChild> scs = searchableChild.getSearchableChildren();
    for (SearchableChild sc : scs) {
      if (isSearchableComposite(rootName, sc)) {
        return true;
      }
    }
    return false;
  }

  public SmarReIndexInitialBatch(
      ConnectionData conData, String rowidBO, String jobGroupControlRowId, String jobGroupItemRowId
  ) throws ReposException {
    this.connectionData = conData;
    this.repos = MetaDataUtils.getMrmRepository(conData);
    this.bo = repos.findTableById(rowidBO);
    this.jobGroupControlRowId = jobGroupControlRowId;
    this.jobGroupItemRowId = jobGroupItemRowId;
    // The job name and user are fixed at construction and reported through getJobName and
    // createTaskInitialize.
    this.jobName = "Initially index Smart Search data for " + bo.getName();
    this.userName = conData.getConnectedUser().getName();
  }

  @Override
  public void execute() throws SipException, SQLException {
    try {
      // This job owns the connection and closes it in the finally block.
      connection = BatchConnectionFactory.createConnection(connectionData.getDatabaseId());
      deala = new StreamDeala(connection, repos);
      // Must run before prepareData, since the driving table build receives rowidJob, and after
      // deala exists, since registration writes through it.
      registerJob();
      boolean hasData = false;
      try {
        hasData = prepareData();
      } catch (Exception e) {
        // The job is marked failed (rollback, status, message) before the exception is wrapped and
        // rethrown.
        markJobAsFail(e.getLocalizedMessage());
        throw new DataAccessException(e, e.getLocalizedMessage());
      }
      // Runs after the driving table exists; if no searchable root relates to bo, the job fails
      // with SIP-53000.
      initialize(mapCos, repos, bo);
      if (mapCos.isEmpty()) {
        String mesage = ExternalMsgUtil.getMessage("SIP-53000", bo.getName());
        markJobAsFail(mesage);
        throw new DataAccessException(mesage);
      }
      // With an empty driving table no workers start, and the job is still marked complete with no
      // blocks.
      if (hasData) {
        try {
          acquireLock();
          // The chain has a single item: SmartReIndexWorker on a SEARCH process server. The cast
          // requires connectionData to be an AbstractConnectionData.
          startWorkers(
              new WorkerChain(new WorkerChain.Item(SmartReIndexWorker.class, ProcessServerType.SEARCH)),
              threadCount, blockSize, noOfBlocksToProcess,
              connectionData.getDatabaseId(), ((AbstractConnectionData) connectionData).getEncryptedDatabasePassword());
        } catch (Exception e) {
          markJobAsFail(e.getLocalizedMessage());
          throw new DataAccessException(e, e.getLocalizedMessage());
        }
      }
      markJobAsComplete();
    } finally {
      // Runs on success and failure alike, so clean may receive a null rowidJob.
      releaseLock();
      TransientTableManager.clean(connection, connectionData.getDatabaseId(), rowidJob);
      if (connection != null) {
        try {
          connection.close();
        } catch (SQLException e) {
          // An exception thrown here replaces any exception already leaving the try block.
          throw new DataAccessException(e, "Error closing database connection executing batch unmerge.");
        }
      }
    }
  }

  @Override
  protected TaskProvider createTaskProvider() {
    // One task per driving-table block.
    return TaskProviderFactory.createSequentialTaskProvider(noOfBlocksToProcess);
  }

  @Override
  protected TaskInitialize createTaskInitialize() {
    // Workers read the table named in m_referenceTable, so prepareData must have set
    // drivingTableName before workers start.
    SmartReIndexTaskInitialize taskInitialize = new SmartReIndexTaskInitialize();

    taskInitialize.m_boRowidTable = bo.getRowid();
    taskInitialize.m_databaseId = connectionData.getDatabaseId();
    taskInitialize.m_rowidJob = rowidJob;
    taskInitialize.m_user = userName;
    taskInitialize.m_referenceTable = drivingTableName;

    taskInitialize.setReIndexChildren(false);

    return taskInitialize;
  }

  @Override
  protected String getJobName() {
    return jobName;
  }

  @Override
  protected void handleTaskResult(TaskResult result) {
    // Accumulates worker results; overallResult exists only after registerJob has completed.
    overallResult.updateTaskResult(result);
  }

  /**
   * Rollback first discards uncommitted work. The status is written and committed only if
   * registration succeeded. Errors from the JMS message are logged, not thrown.
   */
  private void markJobAsFail(String failMessage) throws CmxLockException, SQLException {
    deala.rollback();
    if (jobControl != null && jobControl.isRegisteredSuccessfully()) {
      jobControl.setJobStatusToFail(deala, failMessage);
      deala.commit();
    }
    try {
      setBoAsIndexed(BATCH_JOB_ROLLBACKED);
    } catch (ReposException | CleanseException e) {
      LOGGER.error("Failure to post MQ message", e);
    }
  }

  /**
   * Metrics are stored first, then the status is chosen from the value under key 11L: zero gives
   * success, anything else gives warning or error. The status is committed before the message is
   * sent.
   */
  private void markJobAsComplete() throws CmxLockException, SQLException {
    LOGGER.info("update job status");
    jobControl.setJobMetrics(deala, overallResult);
    long errors = overallResult.get(11L);
    if (errors==0) {
      jobControl.setJobStatusToSuccessful(deala);
    } else {
      jobControl.setJobStatusToHasWarningOrError(deala);
    }

    deala.commit();
    try {
      setBoAsIndexed(BATCH_JOB_COMMITTED);
    } catch (ReposException | CleanseException e) {
      LOGGER.error("Failure to post MQ message", e);
    }
  }

  private void releaseLock() {
  }

  private void acquireLock() throws CmxLockException {
  }

  /**
   * The builder creates and fills the driving table for this job.
   */
  private boolean prepareData() throws SQLException, DataAccessException {
    drivingTableName
        = DrivingTableBuilderFactory.getInstance(). create(repos, connection). build(rowidJob, bo.getName(), blockSize);
    boolean hasData = BatchStageUtils.tableHasData(connection, drivingTableName, connectionData.getDatabaseType());
    if (hasData) {
      // Blocks are numbered from 0, so the count is the maximum plus one; for example, MAX(BLOCK)
      // of 3 gives 4 blocks.
      noOfBlocksToProcess   // number of blocks are 0 based
          = deala.queryLong("SELECT MAX( BLOCK ) FROM " + drivingTableName) + 1;
    }
    return hasData;
  }

  private void registerJob() throws SQLException, DataAccessException {
    LOGGER.info("register job");
    // Jobs are registered with the type code "SR" under the given job group control and item rows.
    jobControl = new JobControl(deala, repos, userName, bo.getName(), "SR", jobGroupControlRowId, jobGroupItemRowId);
    try {
      jobControl.registerJob(deala);
    } catch (CmxLockException e) {
      throw new DataAccessException(e, e.getLocalizedMessage());
    } finally {
      // Commits whenever registration succeeded, even if a CmxLockException is being thrown.
      if (jobControl.isRegisteredSuccessfully()) {
        deala.commit();
      }
    }
    // overallResult and rowidJob are set only when registration threw nothing.
    overallResult = new TaskResult(this);

    rowidJob = jobControl.getRowidJob();
  }

  /**
   * Sends nothing when no root matched. Otherwise it sends one item with an empty CoPath and one
   * value carrying the bo name, the action and mapCos, addressed by the repository's database id
   * with child reindexing off.
   */
  private void setBoAsIndexed(String action) throws ReposException, CleanseException {
    final List<CoPathItem> coPath = Collections.emptyList();
    if (mapCos.isEmpty()) {
      return;
    }
    final List<ReIndexItem> items = new ArrayList<>(1);
    List<ReIndexValue> values = new ArrayList<>();
    values.add(new ReIndexValue(bo.getName(), action, mapCos));
    items.add(new ReIndexItem(coPath, values, true));

    final SmartSearchJmsClient ssc = new SmartSearchJmsClient();

    final SmartReIndexRequest rq = new SmartReIndexRequest();
    final String orsId = repos.getReposSettings().getDatabaseId();
    rq.setOrsId(orsId);
    rq.setReIndexItems(items);
    rq.setReIndexChildren(false);
    ssc.reIndex(rq);
  }

}
