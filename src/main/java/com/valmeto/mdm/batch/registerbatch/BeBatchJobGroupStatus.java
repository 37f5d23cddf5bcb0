/*
 * Reads and changes the run status of one job-group control record, identified by the rowid given
 * at construction. find and isCancelable load the record through DataAccessManager. cancel checks
 * that the status is PENDING or PROCESSING, then issues two UPDATEs, first on the group row and
 * then on its job rows, each through execute in an AutonomousDmlThread. registerStartJobGroup
 * moves a PENDING group to PROCESSING through UpdateJobGroupStatus. The public methods that take
 * no record reload it, so no status is cached between calls.
 */
package com.valmeto.mdm.batch.registerbatch;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.DataObjectType;
import com.torsanor.cmx.server.datalayer.access.ReposJobGroupControlDataObject;
import com.torsanor.cmx.server.datalayer.access.queries.batch.QueryCriteriaJobGroupControlRowId;
import com.torsanor.cmx.server.datalayer.repository.batch.JobRunStatus;
import com.google.common.collect.ImmutableSet;
import com.valmeto.mdm.dba.deala.AutonomousDmlThread;
import com.valmeto.mdm.util.MetaDataUtils;
import com.valmeto.mdm.util.SqlHelper;

import java.util.Optional;
import java.util.Set;

import org.apache.commons.lang.Validate;
import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class BeBatchJobGroupStatus {

  private static final Logger LOGGER = LogManager.getLogger(BeBatchJobGroupStatus.class);
  /**
   * Statuses from which a group may be cancelled. The same set decides isCancelable and fills the
   * IN list of both cancel statements, so the Java check and the SQL filter stay in step.
   */
  public static final Set<JobRunStatus> CANCELABLE =
      ImmutableSet.of(JobRunStatus.PENDING, JobRunStatus.PROCESSING);

  public static final String CANCEL_JOB_GROUP_TEMPLATE =
      "UPDATE C_REPOS_JOB_GROUP_CONTROL SET RUN_STATUS = ?,"
          + "STATUS_MESSAGE = ?,"
          + "END_RUN_DATE = CURRENT_TIMESTAMP,"
          + "LAST_UPDATE_DATE = CURRENT_TIMESTAMP WHERE ROWID_JOB_GROUP_CONTROL LIKE ? AND RUN_STATUS IN (%s)";
  public static final String CANCEL_JOB_TEMPLATE =
      "UPDATE C_REPOS_JOB_CONTROL SET RUN_STATUS = ?,"
          + "STATUS_MESSAGE = ?,"
          + "END_RUN_DATE = CURRENT_TIMESTAMP,"
          + "LAST_UPDATE_DATE = CURRENT_TIMESTAMP WHERE ROWID_JOB_GROUP_CONTROL LIKE ? AND RUN_STATUS IN (%s)";

  public static final String CANCEL_JOB_GROUP_SQL;
  public static final String CANCEL_JOB_SQL;

  static {
    // Builds the IN list from the status ids in CANCELABLE's iteration order: with ids p and q the
    // buffer becomes "p,q," and dropping the last comma leaves "p,q". CANCELABLE must not be
    // empty, since deleteCharAt(-1) would throw and class initialisation would fail.
    StringBuilder buffer = new StringBuilder();
    CANCELABLE.forEach(s -> buffer.append(s.getId()).append(","));

    // drop the trailing comma delimiter
    buffer.deleteCharAt(buffer.length() - 1);
    CANCEL_JOB_GROUP_SQL = String.format(CANCEL_JOB_GROUP_TEMPLATE, buffer.toString());
    CANCEL_JOB_SQL = String.format(CANCEL_JOB_TEMPLATE, buffer.toString());
  }

  private ConnectionData connectionData;

  private DataAccessManager dam;

  /**
   * Rowid of the group control record; it is fixed for the object's life and used by every lookup
   * and update here.
   */
  private final String jobGroupControlRowId;

  /**
   * Validate throws IllegalArgumentException for a null connection or a null or empty rowid, so
   * the other methods use both without further checks.
   */
  public BeBatchJobGroupStatus(ConnectionData conn, String jobGroupControlRowId) {
    Validate.notNull(conn);
    Validate.notEmpty(jobGroupControlRowId);
    this.connectionData = conn;
    this.jobGroupControlRowId = jobGroupControlRowId;
    this.dam = new DataAccessManager(conn);
  }

  /**
   * Locate the {@linkplain ReposJobGroupControlDataObject} from its {@code rowId}
   *
   * @return the job group control record
   * @throws DataAccessException
   *           If an error occurs while accessing the database or the record is not found
   */
  public ReposJobGroupControlDataObject find() throws DataAccessException {
    Optional<ReposJobGroupControlDataObject> dao = findDAO();
    return dao
        .orElseThrow(() -> new DataAccessException("Batch group [" + jobGroupControlRowId + "] not found!"));
  }

  /**
   * Returns empty instead of throwing when loadDataObject yields null, which lets isCancelable
   * answer false for a missing record while find turns the same case into an exception.
   */
  private Optional<ReposJobGroupControlDataObject> findDAO() throws DataAccessException {
    return Optional.ofNullable(this.dam.loadDataObject(
        DataObjectType.JOB_GROUP_CONTROL, new QueryCriteriaJobGroupControlRowId(jobGroupControlRowId)));

  }


  public boolean isCancelable() throws DataAccessException {
    return isCancelable(findDAO());
  }

  /**
   * A missing record counts as not cancelable; otherwise the stored status id is mapped to a
   * JobRunStatus and looked up in CANCELABLE.
   */
  public boolean isCancelable(Optional<ReposJobGroupControlDataObject> dao) throws DataAccessException {
    if (!dao.isPresent()) {
      return false;
    }
    JobRunStatus currentStatus = JobRunStatus.mapFromStatusId(dao.get().getRunStatus());
    return CANCELABLE.contains(currentStatus);
  }

  /**
   * Cancel this batch group, return true if the cancellation was handled
   *
   * @throws DataAccessException
   *           If an error occurs while accessing the database
   */
  public boolean cancel() throws DataAccessException {



    // The status check here is repeated in the SQL's RUN_STATUS IN clause, so if the group leaves
    // PENDING or PROCESSING between this read and the update, no row changes.
    Optional<ReposJobGroupControlDataObject> dao = findDAO();
    if (!isCancelable(dao)) {
      return false;
    }

    // Execute the DML
    Validate.notNull(connectionData);
    // Update job group and job status
    int cnt = execute(CANCEL_JOB_GROUP_SQL);
    // A negative count is execute's marker for an exception; any other value is a row count.
    if (cnt < 0) {
      throw new DataAccessException("Cancel of batch group [" + jobGroupControlRowId + "] failed!");
    }
    // Zero rows means the status changed after the read or no rowid matched the LIKE pattern; the
    // jobs are then left untouched and false is returned.
    if (cnt != 1) {
      return false;
    }
    // Only a failed job update is reported: a group with no matching jobs still reports success.
    if (execute(CANCEL_JOB_SQL) < 0) {
      throw new DataAccessException("Cancel of jobs of batch group [" + jobGroupControlRowId + "] failed!");
    }
    return true;
  }

  /**
   * Runs the status update through an AutonomousDmlThread. Errors are logged and rethrown as an
   * IllegalStateException, so a failed update reaches the caller.
   */
  private void registerJobGroupStatus(ReposJobGroupControlDataObject controls, JobRunStatus status) {

    AutonomousDmlThread autonomousDmlThread =
        new AutonomousDmlThread();
    Integer done;
    try {
      // The callback does not use its conn argument: UpdateJobGroupStatus obtains its own
      // connection from connectionData, and its row count is not checked, so only an exception
      // counts as failure here.
      done = autonomousDmlThread.executeUpdate(connectionData, conn -> {
        UpdateJobGroupStatus statusUpdater = new UpdateJobGroupStatus(
            this.connectionData, controls.getRowid(), status.getId(),
            status.getBatchStatusMessage());
        try {
          statusUpdater.executeSetJobStatus();
        } catch (DataAccessException e) {
          LOGGER.error(e.getLocalizedMessage(), e);
          throw new IllegalStateException(e.getLocalizedMessage(), e);
        }
        return 0;
      });

    } catch (Exception e) {
      LOGGER.error(e.getLocalizedMessage(), e);
      throw new IllegalStateException(e.getLocalizedMessage(), e);
    }
    // An interrupted wait for the update's own thread yields no result.
    if (done == null) {
      throw new IllegalStateException("Status update of batch group [" + controls.getRowid() + "] failed!");
    }

  }

  public boolean isPending() throws DataAccessException {
    ReposJobGroupControlDataObject control = find();
    return JobRunStatus.PENDING.getId() == control.getRunStatus();
  }

  public ReposJobGroupControlDataObject registerStartJobGroup() throws DataAccessException {
    ReposJobGroupControlDataObject control = find();
    // Only a PENDING group may start. A null status is reported as "unknown", and any other status
    // is named by its JobRunStatus in the IllegalStateException.
    if (control.getRunStatus() == null || JobRunStatus.PENDING.getId() != control.getRunStatus()) {
      {
        throw new java.lang.IllegalStateException("Status is " + (control.getRunStatus() == null
            ? "unknown" :  JobRunStatus.mapFromStatusId(control.getRunStatus())));
      }
    }
    registerJobGroupStatus(control, JobRunStatus.PROCESSING);
    // The returned object was read before the update and is not reloaded, so its run status still
    // shows the earlier value.
    return control;
  }

  /**
   * Returns -1 when the update throws; the error is logged, and callers can tell a failure from
   * no matching rows.
   */
  private int execute(String sql) {
    AutonomousDmlThread autonomousDmlThread =
        new AutonomousDmlThread();
    int result = 0;
    try {

      // The three binds fill RUN_STATUS, STATUS_MESSAGE and the LIKE pattern in that order. Both
      // cancel statements share this order, so execute serves either one.
      result = autonomousDmlThread.executeUpdate(connectionData, conn -> {
        int cnt = SqlHelper.executeUpdate(conn, sql, JobRunStatus.CANCELED.getId(),
            JobRunStatus.CANCELED.getBatchStatusMessage(),
            MetaDataUtils.getFormatedRowidObject(jobGroupControlRowId));

        // Commits only when the connection is not in auto-commit mode; with auto-commit on, the
        // update is already committed.
        if (!conn.getAutoCommit()) {
          conn.commit();
        }
        return cnt;
      });

    } catch (Exception e) {
      LOGGER.error(e.getLocalizedMessage(), e);
      result = -1;
    }

    return result;
  }

}
