/*
 * Records one batch job run as a row in C_REPOS_JOB_CONTROL and keeps its counters as rows in
 * C_REPOS_JOB_METRIC, writing both through Deala. An instance is either built from job details,
 * with the system rowid swapped for a name and required fields checked, or attached to an existing
 * run by rowid. registerJob or addToQueue then draws a new rowid and writes the row as processing
 * or pending. m_registeredSuccessfully gates the later calls: setJobStatus rereads the row under
 * lock, stores the final status and releases the job's locks, and the metric methods add to,
 * overwrite or read counters.
 */
package com.valmeto.mdm.jobcontrol;

import com.torsanor.cmx.server.datalayer.repository.batch.JobRunStatus;
import com.google.common.collect.ImmutableSet;
import com.valmeto.mdm.batchcontroller.TaskResult;
import com.valmeto.mdm.dba.deala.CmxLock;
import com.valmeto.mdm.dba.deala.CmxLockException;
import com.valmeto.mdm.dba.deala.Deala;
import com.valmeto.mdm.dba.deala.Row;
import com.valmeto.mdm.sequence.SequenceManager;
import com.valmeto.mdm.util.MetaDataUtils;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmSystem;

import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

/**
 * Used to manage jobs scheduling.  Jobs status is recorded in C_REPOS_JOB_CONTROL table.
 */
public class JobControl {

  /**
   * Holds no rowid until registerJobStatus sets one. setJobStatus replaces it with a fresh locked
   * read, so its getters show the latest state loaded by this instance.
   */
  private ReposJobControlRow m_jobControlRow; // The record in repos_job_control for a given job run.
  private static Logger g_log = LogManager.getLogger(JobControl.class);

  // whether this instance is a ZDT instance
  private boolean m_isZdtEnabled = false;

  // whether the job has been registered
  private boolean m_registeredSuccessfully = false;

  /**
   * Name of the job row table. The SQL and query helpers below build their statements from these
   * table names.
   */
  private static final String REPOS_JOB_CONTROL_TABLE = "C_REPOS_JOB_CONTROL";

  private static final String REPOS_JOB_METRIC_TABLE = "C_REPOS_JOB_METRIC";

  private static final String REPOS_ZDT_BACKFILL_TASK_TABLE = "C_REPOS_ZDT_BACKFILL_TASK";

  private static final String REPOS_ZDT_STATUS_TABLE = "C_REPOS_ZDT_STATUS";

  private static final String MATCH_MERGE_JOB_TYPE = "B";

  //Constants for update
  private static final String UPDATE_JOB_METRIC_VALUE = "UPDATE " + REPOS_JOB_METRIC_TABLE
    + " SET METRIC_VALUE = ? "
    + "WHERE ROWID_JOB = ? AND METRIC_TYPE_CODE = ?";

  /**
   * registerJob skips acquireLock for these job types. setJobStatus still calls releaseLock for
   * them by the job rowid.
   */
  private static final String[] NO_LOCKING_JOB_TYPES = {"B", "BU", "ZB", "RH", "LE", "ME", "FR", "RP"};

  /**
   * addToQueue accepts only these codes and throws IllegalArgumentException with the code for any
   * other job type.
   */
  public static final Set<String> ALLOWED_TO_QUEUE = ImmutableSet.of("RH", "LE", "ME");

  /**
   * Only used to create an instance to interact with an existing job.
   */
  public JobControl(Deala deala,
                    String rowidJob) throws SQLException {

    // Unlocked read that throws SIP-40003 when no row has this rowid. ZDT stays disabled for this
    // instance.
    ReposJobControlRow jobControlRow = getReposJobControlRow(deala, rowidJob, false);
    initialize(false, jobControlRow);

    // Counts as registered so that the status and metric methods act on the loaded row. Because
    // the flag is set, registerJob only logs a debug message for this instance.
    m_registeredSuccessfully = true;

  }

  /**
   * Builds the job control row from the job details, the given parameters and the optional rowidTableObject.
   */
  private void init(Deala deala,
                    MrmRepository repos,
                    String creator,
                    String tableName,
                    String jobType,
                    String jobGroupControl,
                    String jobGroupItem,
                    String rowidTableObject) throws SQLException {

    // The detail row's SYSTEM_NAME column comes back holding a system rowid, not a name. The loop
    // below resolves it.
    Row jobDetailRow = JobControlHelper.getJobDetailRow(deala, jobType, tableName, rowidTableObject);

    jobDetailRow.set("ROWID_JOB_GROUP_CONTROL", jobGroupControl);
    jobDetailRow.set("ROWID_JOB_GROUP_ITEM", jobGroupItem);
    jobDetailRow.set("CREATOR", creator);
    // Get the SYSTEM name using the SystemRowid
    List<MrmSystem> sys = repos.getSystems();
    // Compares trimmed values. If no system in the repository matches, the rowid text is left in
    // SYSTEM_NAME unchanged.
    if (jobDetailRow.getString("SYSTEM_NAME") != null) {
      for (int i = 0; i < sys.size(); i++) {
        String systemRowId = sys.get(i).getSystem().getRowId().trim();
        String sysRowIdFromJobDetailRow = jobDetailRow.getString("SYSTEM_NAME").trim();
        if (systemRowId.equals(sysRowIdFromJobDetailRow)) {
          jobDetailRow.set("SYSTEM_NAME", sys.get(i).getSystem().getName());
          break;
        }
      }
    }

    // Validation runs after CREATOR and SYSTEM_NAME are filled, so both are checked with their
    // final values.
    checkInput(jobDetailRow);

    ReposJobControlRow jobControlRow = createReposJobControlRow(jobDetailRow);

    // The ZDT flag comes from the repository and is stored for the registerJob checks.
    initialize(repos.isZdt(), jobControlRow);
  }

  public JobControl(Deala deala,
                    MrmRepository repos,
                    String creator,
                    String tableName,
                    String jobType,
                    String jobGroupControl,
                    String jobGroupItem) throws SQLException {
        // Same as the next constructor with a null rowidTableObject, which is passed on to the job
        // detail lookup.
        init(deala,
                        repos,
                        creator,
                        tableName,
                        jobType,
                        jobGroupControl,
                        jobGroupItem,
                        null);
  }

  public JobControl(Deala deala,
                    MrmRepository repos,
                    String creator,
                    String tableName,
                    String jobType,
                    String jobGroupControl,
                    String jobGroupItem,
                    String rowidTableObject) throws SQLException {

      init(deala,
                      repos,
                      creator,
                      tableName,
                      jobType,
                      jobGroupControl,
                      jobGroupItem,
                      rowidTableObject);
  }

  /**
   * Stops at the first required column that is null or empty. It throws SIP-40002 naming that
   * column, e.g. an empty OBJECT_DESC throws SIP-40002 with "OBJECT_DESC".
   */
  private void checkInput(Row inputRow) {
    boolean metricPropertyIsMissing = false;
    String missingMetricProperty = null;
    List<String> requiredColumns = getRequiredColumns((String) inputRow.get("OBJECT_FUNCTION_TYPE_CODE"));
    for (String key : requiredColumns) {
      String value = (String) inputRow.get(key);
      if (value == null || value.isEmpty()) {
        missingMetricProperty = key;
        metricPropertyIsMissing = true;
        break;
      }
    }
    if(metricPropertyIsMissing) {
      g_log.error("Missing job metric property: " + missingMetricProperty);
      throw new SipRuntimeException("SIP-40002", (Object) missingMetricProperty, (Object) null);
    }
  }

  /**
   * Six columns are always required. For job type "L" SYSTEM_NAME is added as a seventh, so a load
   * job whose system name is null fails checkInput.
   */
  private List<String> getRequiredColumns(String jobType) {

    List<String> requiredColumns = new ArrayList<>();
    requiredColumns.add("ROWID_TABLE");
    requiredColumns.add("ROWID_TABLE_OBJECT");
    requiredColumns.add("TABLE_DISPLAY_NAME");
    requiredColumns.add("OBJECT_FUNCTION_TYPE_CODE");
    requiredColumns.add("OBJECT_DESC");
    requiredColumns.add("CREATOR");

    if ("L".equals(jobType))
      requiredColumns.add("SYSTEM_NAME");

    return requiredColumns;
  }

  private void initialize(boolean isZdtEnabled,
                          ReposJobControlRow jobControlRow) throws SQLException {
    m_isZdtEnabled = isZdtEnabled;
    m_jobControlRow = jobControlRow;
  }

  /**
   * Check for conditions that may prevent starting job.
   * If there is a problem raise an exception.
   * Otherwise, proceed to acquire a lock as needed.
   *
   * Hook to switch behavior or added checks for ZDT migration.
   *
   * @throws SQLException
   */
  public void registerJob(Deala deala) throws SQLException, CmxLockException {

    // A second call on a registered instance does nothing, so it draws no new rowid and takes no
    // second lock.
    if (m_registeredSuccessfully) {
      g_log.debug("Job already registered: " + m_jobControlRow.getRowidJob());

    } else {
      String jobType = m_jobControlRow.getObjectFunctionTypeCode();
      String rowidTable = (String) m_jobControlRow.getRowidTable();

      g_log.debug("Register job " + jobType + " for rowid table: " + rowidTable);

      // A new rowid is drawn before any check. Each rejection below then stores a FAILED row under
      // this rowid before throwing, so refused attempts are also recorded.
      String rowidJob = SequenceManager.getNextSequenceAsRowid(SequenceManager.SEQUENCES_TYPE_NAME.SEQUENCE.getType(),
                                                                   deala.getDatabaseId());
      // prevent start when a job of the same type is already running for the table
      if (jobType.equals("B") || "ZB".equals(jobType)) {
        // Counts rows for the same table and job type with RUN_STATUS 2. A count above zero
        // rejects the start with SIP-40004.
        String sql = "SELECT COUNT( 0 ) FROM  " + REPOS_JOB_CONTROL_TABLE +
                     " WHERE ROWID_TABLE = ? AND OBJECT_FUNCTION_TYPE_CODE = ? AND RUN_STATUS = 2";
        Integer cnt = deala.queryInteger(sql, rowidTable, jobType);
        // In this branch and the two ZDT rejections below, m_registeredSuccessfully stays false.
        // Later setJobStatus and metric calls on this instance then do nothing.
        if (cnt != null && cnt.intValue() > 0) {
          SipRuntimeException e = new SipRuntimeException("SIP-40004");
          registerJobStatus(deala, rowidJob,
                            JobRunStatus.FAILED, e.getMessage());
          throw e;
        }
      }
      // check if it is not one of the ZDT allowed jobs.
      if (m_isZdtEnabled && !JobType.isZdtAllowedJob(jobType)) {

        ReposZdtStatusRow zdtStatusRow = getReposZdtStatusRow(deala);

        // batchJobsDisabledByZdt returns false when there is no status row, so a missing row does
        // not block jobs.
        if (batchJobsDisabledByZdt(zdtStatusRow)) {
          g_log.warn("Batch jobs are disabled by ZDT for rowid table: " + rowidTable);
          SipRuntimeException e = new SipRuntimeException("SIP-40000");
          registerJobStatus(deala, rowidJob,
                            JobRunStatus.FAILED, e.getMessage());
          throw e;
        }

        // Only on the replication target does a backfill task row for this table block the job,
        // with SIP-40001.
        if (instanceIsTheZdtTarget(zdtStatusRow)) {
          ReposZdtBackfillTaskRow zdtBackfillTaskRow = getReposZdtBackfillTaskRow(deala, rowidTable);
          if (zdtBackfillTaskExists(zdtBackfillTaskRow)) {
            g_log.warn("ZDT backfill task exists for rowid table: " + rowidTable);
            SipRuntimeException e = new SipRuntimeException("SIP-40001");
            registerJobStatus(deala, rowidJob,
                              JobRunStatus.FAILED, e.getMessage());
            throw e;
          }
        }
      }
      if (! ArrayUtils.contains(NO_LOCKING_JOB_TYPES,jobType)) {
        try {
          // make sure prior changes are committed before acquiring the lock
          deala.flush();
          acquireLock(deala,
                      rowidJob,
                      jobType,
                      rowidTable);
        } catch (CmxLock.CmxLockLogicException e) {
          registerJobStatus(deala, rowidJob,
                            JobRunStatus.FAILED, e.getMessage());
          deala.flush();
          m_registeredSuccessfully = true; // The failed status has been committed.
          throw e;
        }
      }
      // Runs only after every check and the lock succeed. The row is stored with the new rowid and
      // a processing status.
      registerJobStatus(deala, rowidJob,
                        JobRunStatus.PROCESSING, JobRunStatus.PROCESSING.toString());
      m_registeredSuccessfully = true;
    }
  }

  public boolean addToQueue(Deala deala) throws SQLException {
    // Returns true at once for a registered instance and writes nothing.
    if (m_registeredSuccessfully) {
      return true;
    }

    String jobType = m_jobControlRow.getObjectFunctionTypeCode();
    if (!ALLOWED_TO_QUEUE.contains(jobType)) {
      throw new IllegalArgumentException(jobType);
    }

    // Stores a PENDING row under a new rowid but leaves m_registeredSuccessfully unchanged. A
    // later registerJob on this instance therefore still runs its checks and draws another rowid.
    String rowidJob = SequenceManager
      .getNextSequenceAsRowid(SequenceManager.SEQUENCES_TYPE_NAME.SEQUENCE.getType(), deala.getDatabaseId());
    registerJobStatus(deala, rowidJob, JobRunStatus.PENDING, JobRunStatus.PENDING.toString());
    return true;
  }
  /**
   * Determine if batch jobs are disabled in the database.
   * By default they are enabled except if ZDT has explicitly disabled them.
   */
  private boolean batchJobsDisabledByZdt(ReposZdtStatusRow row) {

    // True only when the status row exists, its batch disabled indicator is exactly 1 and this
    // instance has ZDT enabled.
    boolean result = false;
    if (row != null &&
        row.getBatchDisabledInd() == 1) {
      result = true;
    }
    return m_isZdtEnabled && result;
  }

  /**
   * True only when the status row exists, its replication target indicator is 1 and ZDT is enabled
   * on this instance.
   */
  private boolean instanceIsTheZdtTarget(ReposZdtStatusRow row) {
    boolean result = false;

    if (row == null) {
      result = false;
    } else {
      result = row.getReplicationTargetInd() == 1;
    }

    return m_isZdtEnabled && result;
  }

  /**
   * Any row found for the table counts as a pending backfill task. None of its fields are
   * inspected.
   */
  private boolean zdtBackfillTaskExists(ReposZdtBackfillTaskRow row) {
    boolean result = false;
    if (row != null) {
      result = true;
    }
    return result;
  }

  /**
   * Lock the table.  The method will throw an exception for conditions
   * like a job of the same type already running.
   *
   * @param rowidJob
   * @param jobType
   * @param rowidTable
   * @throws CmxLockException
   */
  private void acquireLock(Deala deala,
                           String rowidJob,
                           String jobType,
                           String rowidTable) throws CmxLockException {
    // Lock and operation types come from JobType for this job type. The job rowid is passed as
    // well, and releaseLock later frees the locks by that same rowid.
    CmxLock.acquire_lock(deala,
                         rowidTable,
                         JobType.getJobLockType(jobType),
                         JobType.getJobOperationType(jobType),
                         jobType,
                         null,
                         rowidJob,
                         null,
                         0);
  }

  /**
   * Changes the in-memory row and hands it to deala.toUpdate. For FAILED it also sets the end
   * date, because a refused job has no later setJobStatus call to set it.
   */
  private void registerJobStatus(Deala deala,
                                 String rowidJob,
                                 JobRunStatus jobRunStatus,
                                 String statusMessage) throws SQLException {
    m_jobControlRow.setStatusMessage(statusMessage);
    m_jobControlRow.setRunStatus( (long )jobRunStatus.getId());
    m_jobControlRow.setRowidJob(rowidJob);
    if (jobRunStatus.getId() == JobRunStatus.FAILED.getId()) {
      m_jobControlRow.setEndRunDate(new Timestamp(System.currentTimeMillis()));
    }

    deala.toUpdate(m_jobControlRow);
  }

  public String getRowidJob() {
    return (String) m_jobControlRow.getRowidJob();
  }

  public void setJobStatusToSuccessful(Deala deala) throws CmxLockException, SQLException {
    setJobStatus(deala, JobRunStatus.COMPLETED_SUCCESSFULLY, JobRunStatus.COMPLETED_SUCCESSFULLY.toString());
  }

  public void setJobStatusToHasWarningOrError(Deala deala) throws CmxLockException, SQLException {
    setJobStatus(deala, JobRunStatus.COMPLETED_WITH_ERRORS, JobRunStatus.COMPLETED_WITH_ERRORS.toString());
  }

  public void setJobStatusToFail(Deala deala, String errorMessage) throws CmxLockException, SQLException {
    setJobStatus(deala, JobRunStatus.FAILED, errorMessage);
  }

  /**
   * User can use canceled to abandon attempt to run job.
   * If user wanted to cancel, leave as cancelled.
   */
  static JobRunStatus getStatusToSet(Long current, JobRunStatus input) {
    // A run already marked CANCELED stays CANCELED whatever status is requested. Any other current
    // value, or null, yields the requested status.
    if (current != null && current.intValue() == JobRunStatus.CANCELED.getId()) {
      return JobRunStatus.CANCELED;
    }

    return input;
  }

  public void setJobStatus(Deala deala, JobRunStatus jobRunStatus, String statusMessage)
    throws CmxLockException, SQLException {
    // Does nothing unless the job was registered. Refused jobs from registerJob and queued-only
    // instances therefore get no final status.
    if (m_registeredSuccessfully && !mergeCalledByUnmerge()) {
      g_log.debug("Set job status to " + jobRunStatus.toString() + " for rowid table: " + m_jobControlRow.getRowidJob());

      // The locked reread replaces the cached row, so a cancellation written by someone else since
      // registration is seen by getStatusToSet.
      m_jobControlRow = getReposJobControlRow(deala, (String) m_jobControlRow.getRowidJob(), true);

      // The run status may stay CANCELED, but the return code below always takes the requested
      // status. For example, completing a canceled run successfully keeps RUN_STATUS canceled and
      // sets RETURN_CODE to the success id.
      m_jobControlRow.setRunStatus((long) getStatusToSet(m_jobControlRow.getRunStatus(), jobRunStatus).getId());
      m_jobControlRow.setReturnCode((long) jobRunStatus.getId());

      // Messages longer than 1024 characters are logged in full, then cut to the first 1023. A
      // 1500-character message is stored as 1023 characters.
      if (statusMessage != null && statusMessage.length() > 1024) {
        g_log.warn("Job rowId: " + m_jobControlRow.getRowidJob() +
            ": truncating failure message too large for " + REPOS_JOB_CONTROL_TABLE + ": " + statusMessage);
        statusMessage = statusMessage.substring(0, 1024 - 1);
      }

      m_jobControlRow.setStatusMessage(statusMessage);

      m_jobControlRow.setEndRunDate(new Timestamp(System.currentTimeMillis()));
      m_jobControlRow.setLastUpdateDate(new Timestamp(System.currentTimeMillis()));
      // The job's creator is recorded as the updater. No other user is available to this class.
      m_jobControlRow.setUpdatedBy(m_jobControlRow.getCreator());

      deala.toUpdate(m_jobControlRow);
      // Locks are released after the row is queued for writing, including for job types that never
      // acquired one.
      releaseLock(deala, (String) m_jobControlRow.getRowidJob());
    }
  }

  private boolean mergeCalledByUnmerge() {
    return false;
  }

  /**
   * Release the locks held by the job.
   *
   * @throws CmxLockException
   */
  private void releaseLock(Deala deala,
                           String rowidJob)
    throws CmxLockException {
    // The false flag is passed straight to CmxLock, whose meaning is not shown here.
    CmxLock.release_locks(deala, rowidJob, false);
  }


  /**
   * Update the metric which is added above the current value.
   * Create the record if it does not exist.
   *
   * Only the individual metric record is locked.
   *
   * @param deala
   * @param metricTypeCode
   * @param metricTypeValue
   * @throws SQLException
   */
  public void updateJobMetric(Deala deala, long metricTypeCode, long metricTypeValue) throws SQLException {
    // Adds to the stored value. With 10 stored, a call with 5 leaves 15. A missing row is created
    // with the given value, and an unregistered instance changes nothing.
    if (m_registeredSuccessfully) {
      // The two-argument lookup reads the metric row with a lock, so concurrent adders to the same
      // metric wait for each other.
      ReposJobMetricRow metric = getReposJobMetricRow(deala, metricTypeCode);
      if (metric == null) {
        metric = createReposJobMetricRow(metricTypeCode, metricTypeValue);
      } else {
        metric.setMetricValue(metricTypeValue + metric.getMetricValue());
        metric.setUpdatedBy ( m_jobControlRow.getCreator( ) );
        metric.setLastUpdateDate ( new Timestamp ( System.currentTimeMillis ( ) ) );
      }
      deala.toUpdate(metric);
    }
  }

  /**
   * Set the metric to the provided value.
   *
   * @param deala
   * @param metricTypeCode
   * @param metricTypeValue
   * @throws SQLException
   */
  public void setJobMetric(Deala deala, long metricTypeCode, long metricTypeValue) throws SQLException {
    // Same lookup and lock as updateJobMetric, but the existing value is overwritten instead of
    // added to.
    if (m_registeredSuccessfully) {
      ReposJobMetricRow metric = getReposJobMetricRow(deala, metricTypeCode);
      if (metric == null) {
        metric = createReposJobMetricRow(metricTypeCode, metricTypeValue);
      } else {
        metric.setMetricValue(metricTypeValue);
        metric.setUpdatedBy ( m_jobControlRow.getCreator( ) );
        metric.setLastUpdateDate ( new Timestamp ( System.currentTimeMillis ( ) ) );
      }
      deala.toUpdate(metric);
    }
  }

  public void setJobMetrics(Deala deala, TaskResult result) throws SQLException {
    if (m_registeredSuccessfully) {
      String rowidJob = (String) m_jobControlRow.getRowidJob();
      // Rereads the job row under lock so that other metric writers for this job wait. It throws
      // SIP-40003 if the row has gone.
      ReposJobControlRow jobControlRow = getReposJobControlRow(deala, rowidJob, true);
      if (jobControlRow == null) {
        throw new SipRuntimeException("Coding Error. Job control should exists.");
      } else {

        // All existing metrics are loaded once, without locks, to decide per entry whether to
        // create a row or update one.
        Map<Long, ReposJobMetricRow> metricByType = getAllMetrics(deala);
        // Existing rows are updated by direct SQL keyed on this formatted rowid rather than the
        // 14-character padding used by the queries below.
        String formattedRowidObject = MetaDataUtils.getFormatedRowidObject(rowidJob);

        // Each TaskResult value replaces the stored value rather than adding to it. Types not yet
        // stored get new rows through deala.toUpdate.
        for (Map.Entry<Long, Long> entry : result.entrySet()) {
          Long metricTypeCode = entry.getKey();
          Long metricTypeValue = entry.getValue();
          ReposJobMetricRow metric = metricByType.get(metricTypeCode);
          if (metric == null) {
            metric = createReposJobMetricRow(metricTypeCode, metricTypeValue);
            deala.toUpdate(metric);
          } else {
            deala.executeUpdate(UPDATE_JOB_METRIC_VALUE, metricTypeValue, formattedRowidObject, metricTypeCode);
          }
        }
      }
    }
  }

  Map<Long, ReposJobMetricRow> getAllMetrics(Deala deala) throws SQLException {
    // Pads the rowid with trailing spaces to 14 characters before binding. A 3-character rowid is
    // sent with 11 trailing spaces.
    String rowid = StringUtils.rightPad((String) m_jobControlRow.getRowidJob(), 14);

    List<ReposJobMetricRow> rows = deala.query(null, ReposJobMetricRow.class, REPOS_JOB_METRIC_TABLE,
            "ROWID_JOB=?", rowid);

    Map<Long, ReposJobMetricRow> rowByType = new HashMap<>();
    for (ReposJobMetricRow row : rows) {
      // Keyed by metric type code. If two rows share a code, the later one in the query result is
      // kept.
      rowByType.put(row.getMetricTypeCode(), row);
    }
    return rowByType;
  }

  public Long getJobMetricValue(Deala deala, long metricTypeCode) throws SQLException {
    // Defaults to a locking read, so a caller inside an update gets the row locked.
    return getJobMetricValue(deala, metricTypeCode, true);
  }

  public Long getJobMetricValue(Deala deala, long metricTypeCode, boolean lock) throws SQLException {
    ReposJobMetricRow row = getReposJobMetricRow(deala, metricTypeCode, lock);
    if (row == null) {
      // A missing metric reads as 0, and so does a null METRIC_VALUE through the default on the
      // next line, so callers cannot tell missing from zero.
      return 0L;
    }
    return row.getLong("METRIC_VALUE", 0L);
  }

  /**
   * Retrieve the controlTableRow from the database.
   *
   * @param deala
   * @param rowidJob
   * @param lock - Lock record.
   * @throws SQLException
   */
  private ReposJobControlRow getReposJobControlRow(Deala deala,
                                                   String rowidJob,
                                                   boolean lock) throws SQLException {
    // Same 14-character padding as the metric queries, applied to the rowid passed in.
    String rowid = StringUtils.rightPad(rowidJob, 14);
    ReposJobControlRow row;
    if (lock) {
      row = deala.querySingleForUpdate(null, ReposJobControlRow.class, REPOS_JOB_CONTROL_TABLE,
              "ROWID_JOB = ?", rowid);
    } else {
      row = deala.querySingle(null, ReposJobControlRow.class, REPOS_JOB_CONTROL_TABLE,
              "ROWID_JOB = ?", rowid);
    }

    // Never returns null. A missing row is logged and thrown as SIP-40003 carrying the rowid.
    if (row == null) {
      g_log.error("Rowid job not found: " + rowidJob);
      SipRuntimeException e = new SipRuntimeException("SIP-40003", (Object) rowidJob, (Object) null);
      throw e;
    } else {
      return row;
    }
  }

  private ReposJobMetricRow getReposJobMetricRow(Deala deala,
                                                 long metricTypeCode) throws SQLException {
    // Locks by default because both callers read before modifying the row.
    return getReposJobMetricRow(deala, metricTypeCode, true);
  }

  /**
   * @param deala
   * @param metricTypeCode
   * @param lock  set to true for updates and false for reads.
   * @throws SQLException
   */
  private ReposJobMetricRow getReposJobMetricRow(Deala deala,
                                                 long metricTypeCode,
                                                 boolean lock) throws SQLException {
    // Uses the current job rowid, so it only finds rows after registration has set one.
    String rowid = StringUtils.rightPad((String) m_jobControlRow.getRowidJob(), 14);
    if (lock) {
      return deala.querySingleForUpdate(null, ReposJobMetricRow.class, REPOS_JOB_METRIC_TABLE,
                                        "ROWID_JOB = ? and METRIC_TYPE_CODE = ?", rowid, metricTypeCode);
    } else {
      return deala.querySingle(null, ReposJobMetricRow.class, REPOS_JOB_METRIC_TABLE,
                               "ROWID_JOB = ? and METRIC_TYPE_CODE = ?", rowid, metricTypeCode);
    }
  }

  /**
   * Get the row for the given tables rowid.
   *
   * @param deala
   * @param rowidTable
   */
  private ReposZdtBackfillTaskRow getReposZdtBackfillTaskRow(Deala deala,
                                                             String rowidTable) throws SQLException {
    // The table rowid is padded to 14 characters like the job rowid lookups.
    String rowid = StringUtils.rightPad(rowidTable, 14);

    return deala.querySingle(null, ReposZdtBackfillTaskRow.class, REPOS_ZDT_BACKFILL_TASK_TABLE,
                                                    "ROWID_TABLE = ?", rowid);
  }

  /**
   * Get the ZDT status row.
   * Returns null if not found
   * @param deala
   */
  private ReposZdtStatusRow getReposZdtStatusRow(Deala deala) throws SQLException {
    // Queries with no condition and returns the single row found, or null when the table is empty.
    ReposZdtStatusRow row = deala.querySingle(null, ReposZdtStatusRow.class, REPOS_ZDT_STATUS_TABLE, null /*condition*/);
    return row;
  }

  /**
   * Initialize a ReposJobControlRow based on the contents of the job detail row.
   * Job detail row fields must match the repos_job_control field names for this to work properly.
   *
   * @param jobDetailRow
   */
  private ReposJobControlRow createReposJobControlRow(Row jobDetailRow) throws SQLException {
    // Start, create and last update dates share one timestamp. ROWID_JOB and run status stay unset
    // until registerJobStatus.
    Timestamp time = new Timestamp( System.currentTimeMillis( ));
    ReposJobControlRow row = new ReposJobControlRow();

    row.setStartRunDate( time );
    // The object type code is a fixed "P" for every row built here.
    row.setObjectTypeCode ("P");

    row.setRowidTable((String) jobDetailRow.get("ROWID_TABLE"));
    row.setTableDisplayName((String) jobDetailRow.get("TABLE_DISPLAY_NAME"));
    row.setRowidTableObject((String) jobDetailRow.get("ROWID_TABLE_OBJECT"));
    row.setObjectDesc((String) jobDetailRow.get("OBJECT_DESC"));
    row.setObjectFunctionTypeCode((String) jobDetailRow.get("OBJECT_FUNCTION_TYPE_CODE"));

    row.setRowidJobGroupControl((String) jobDetailRow.get("ROWID_JOB_GROUP_CONTROL"));
    row.setRowidJobGroupItem((String) jobDetailRow.get("ROWID_JOB_GROUP_ITEM"));

    row.setCreator((String) jobDetailRow.get("CREATOR"));
    row.setCreateDate( time );
    // The creator also fills UPDATED_BY for the first write.
    row.setUpdatedBy ((String) jobDetailRow.get("CREATOR"));
    row.setLastUpdateDate( time );
    row.setSystemName((String)jobDetailRow.get("SYSTEM_NAME"));
    return row;
  }

  private ReposJobMetricRow createReposJobMetricRow(long metricTypeCode, long metricValue) {
    ReposJobMetricRow row = new ReposJobMetricRow();

    // Copies the job rowid at call time, so the metric row links to the registered run.
    row.setRowidJob(m_jobControlRow.getRowidJob());
    row.setMetricTypeCode(metricTypeCode);
    row.setMetricValue(metricValue);
    row.setCreateDate(new Timestamp(System.currentTimeMillis()));
    row.setCreator(m_jobControlRow.getCreator());

    return row;
  }

  /**
   * Whether registered successfully.
   */
  public boolean isRegisteredSuccessfully() {
    return m_registeredSuccessfully;
  }

  /**
   * Return the job status message.
   */
  public String getStatusMessage ( ) {
    // Each getter returns the cached row's value, refreshed only by constructing the instance or
    // calling setJobStatus.
    return m_jobControlRow != null ? m_jobControlRow.getStatusMessage ( ) : null;
  }

  /**
   * Return the job run status.
   */
  public Long getRunStatus ( ) {
    return m_jobControlRow != null ? m_jobControlRow.getRunStatus ( ) : null;
  }

  /**
   * Return the job return code.
   */
  public Long getReturnCode ( ) {
    return m_jobControlRow != null ? m_jobControlRow.getReturnCode ( ) : null;
  }

  /**
   * Return the job description.
   */
  public String getObjectDesc ( ) {
    return m_jobControlRow != null ? m_jobControlRow.getObjectDesc ( ) : null;
  }

  /**
   * Return job start time.
   */
  public Timestamp getJobStartDate ( ) throws SQLException {
    return m_jobControlRow != null ? m_jobControlRow.getStartRunDate  ( ) : null;
  }



}
