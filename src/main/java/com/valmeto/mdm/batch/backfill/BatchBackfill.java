/*
 * Runs the write-side backfill tasks listed in C_REPOS_ZDT_BACKFILL_TASK, either for one base
 * object or, when no base object rowid is given, for every base object that has such tasks. The
 * public execute() checks whether backfill is needed and opens a batch connection and StreamDeala.
 * It then calls the private execute(rowidBO) for each table, which registers a job, inserts
 * missing control rows and runs backfillBatchBody. That body narrows the rows by the dirty flag
 * and an optional rowid query, sorts the tasks by execution sequence and dispatches each one to
 * trust, recalculate, revalidate, tokenize or HFKM work, stamping the task row after each. All
 * methods share state through m_config, whose connection, deala, job control and task result must
 * be set in that order before the task loop runs.
 */
package com.valmeto.mdm.batch.backfill;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.repository.batch.JobRunStatus;
import com.torsanor.cmx.server.datalayer.repository.cleanse.ReposCleanseMatchServer;
import com.torsanor.cmx.server.datalayer.repository.object.ReposTableObject;
import com.torsanor.cmx.server.interact.caller.InteractCleanseClient;
import com.valmeto.mdm.backfill.BackfillHfkmExecutor;
import com.valmeto.mdm.backfill.BackfillTaskRequestsHolder;
import com.valmeto.mdm.backfill.BackfillTaskType;
import com.valmeto.mdm.backfill.BackfillUsageType;
import com.valmeto.mdm.batch.JobAdapter;
import com.valmeto.mdm.batch.common.BatchConnectionFactory;
import com.valmeto.mdm.batch.recalculate.BatchRecalculate;
import com.valmeto.mdm.batchcontroller.TaskResult;
import com.valmeto.mdm.dba.deala.StreamDeala;
import com.valmeto.mdm.jobcontrol.JobControl;
import com.valmeto.mdm.jobcontrol.ReposZdtBackfillTaskRow;
import com.valmeto.mdm.util.MetaDataUtils;
import com.valmeto.mdm.util.TransientTableManager;
import com.valmeto.mdm.util.TransientTableType;
import com.quanotro.common.SipException;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.common.db.DBUtil;
import com.quanotro.mrm.repository.beans.schema.MrmBaseObject;
import com.quanotro.mrm.repository.util.UberUtil;
import com.quanotro.mrm.util.BackfillUtil;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

/**
 * BatchBackfill job runs the ZDT backfill tasks of base objects.
 * Creates missing CTL and VCT records for the BO records and then executes the
 * trust, recalculate, revalidate, tokenize and HFKM backfill tasks.
 */

public class BatchBackfill extends JobAdapter {

    private static final Logger LOGGER = LogManager.getLogger(BatchBackfill.class);

    /**
     * Holds every piece of state the methods pass between each other: connection data, repository,
     * deala, job control, current base object, counters and the final return code and status
     * message.
     */
    private BatchBackfillConfig m_config = new BatchBackfillConfig();

    /**
     * Lets the caller read returnCode and statusMessage once execute() has finished.
     */
    public BatchBackfillConfig getM_config() {
        return m_config;
    }

    /**
     * Only copies arguments and looks up the repository; no database connection is opened here,
     * which happens later in initialize(). A null rowidBO later selects the run-over-all-tables
     * path in execute().
     */
    private void init(ConnectionData connectionData, String rowidBO, String rowidObjectTable,
                      boolean dirtyOnlyEnabled, String jobGroupControlRowId, String jobGroupItemRowId) throws Exception {
        m_config.m_connectionData = connectionData;
        m_config.m_databaseId = m_config.m_connectionData.getDatabaseId();
        m_config.m_user = connectionData.getConnectedUser().getName();
        m_config.m_rowidJobGroupControl = jobGroupControlRowId;
        m_config.m_rowidJobGroupItem = jobGroupItemRowId;
        m_config.m_rowidObjectTable = rowidObjectTable;
        m_config.m_isDirtyOnlyEnabled = dirtyOnlyEnabled;
        m_config.m_databaseId = connectionData.getDatabaseId();
        m_config.m_repos = MetaDataUtils.getMrmRepository(connectionData);
        m_config.rowidBO = rowidBO;
    }

    /**
     * Runs for a single base object, optionally restricted to the rows returned by
     * rowidObjectTable, which is spliced into SQL as a subquery and so must be query text yielding
     * ROWID_OBJECT.
     */
    public BatchBackfill(ConnectionData connectionData, String rowidBO, String rowidObjectTable,
                         boolean dirtyOnlyEnabled, String jobGroupControlRowId, String jobGroupItemRowId) throws Exception {
        init(connectionData, rowidBO, rowidObjectTable, dirtyOnlyEnabled, jobGroupControlRowId, jobGroupItemRowId);
    }

    /**
     * Leaves the base object rowid null, so execute() walks every table that has write-side
     * backfill tasks, with no rowid subquery and no job group.
     */
    public BatchBackfill(ConnectionData connectionData,
                         boolean dirtyOnlyEnabled) throws Exception {
        init(connectionData, null, null, dirtyOnlyEnabled, null, null);
    }

    /**
     * Processes one base object: resolves its metadata, registers a job, and either completes the
     * job at once when the table has no write-side tasks or syncs control rows and runs the task
     * body; any failure is rolled back, recorded on the job and rethrown.
     */
    private void execute(String rowidBO) throws Exception {

        // Sets the current base object in shared state; registerJob, backfillBatchBody and the SQL
        // builders all read m_bo, so this must come first.
        m_config.m_bo = (MrmBaseObject) m_config.m_repos.findTableById(rowidBO);

        long startTime = System.currentTimeMillis();
        LOGGER.info("start batch Backfill for RowIdBo: " + rowidBO);
        try {

            // Registration creates the TaskResult in m_overallResult, which the put on the next
            // count needs.
            registerJob();

            // Counts the tasks of this table whose usage type is both or write; ROWID_TABLE is
            // trimmed so a padded stored value still matches the bound rowid.
            String sql = "SELECT COUNT( * ) FROM C_REPOS_ZDT_BACKFILL_TASK" +
                " WHERE " +
                " USAGE_TYPE in ('" + BackfillUtil.ZDT_USAGE_TYPE_BOTH + "','" + BackfillUtil.ZDT_USAGE_TYPE_WRITE + "') AND " +
                getTrimFunc(m_config.m_connectionData, "ROWID_TABLE") + " = ?";
            int rowCount = m_config.m_deala.queryInteger(sql, m_config.m_bo.getRowid());
            m_config.m_overallResult.put(new Long(5), new Long(rowCount));
            // With no tasks the job is still closed as successful, so the job table shows a
            // finished run instead of a running one.
            if (rowCount <= 0) {
                String message = "No Backfill tasks for table with RowId:'" +
                    m_config.m_bo.getRowid() + "'";

                setJobStatus(JobRunStatus.COMPLETED_SUCCESSFULLY, message);
                m_config.m_deala.commit();
            } else {
                LOGGER.info("calling verify_records_to_backfill to sync up rowid_object(s) from BO");
                // Control rows are inserted before the task loop so trust and validation work
                // finds a row for every base object record.
                syncRecordsToBackfill();

                backfillBatchBody();
                long endTime = System.currentTimeMillis();
                long elapse = endTime - startTime;
                LOGGER.info("batch Backfill elapsed: " + UberUtil.toElapsedTime(elapse));
                // Uses the processed-record count stored under key 1 by backfillBatchBody; for
                // example 10,000 records in 4,000 ms gives 10000 * 1000 / 4000 = 2500 records per
                // second.
                long speed = m_config.m_overallResult.get(1L) * 1000 / elapse;
                LOGGER.info("batch Backfill speed: " + speed + " records/second");
            }
        } catch (Exception e) {
            LOGGER.warn("Java Batch Backfill failed", e);
            // Discards uncommitted work first, then records metrics and the failure on the job and
            // commits just those updates, but only when the job was registered.
            m_config.m_deala.rollback();
            if (null != m_config.m_jobControl && m_config.m_jobControl.isRegisteredSuccessfully()) {
                setMetricValue();
                m_config.m_jobControl.setJobStatusToFail(m_config.m_deala, e.getLocalizedMessage());
                m_config.m_deala.commit();
            }
            throw e;
        } finally {
            // Runs on success and failure alike, so transient tables created under this job's
            // rowid are handed to the manager for cleanup.
            cleanUp();
        }
    }

    /**
     * Entry point: exits early with return code 0 when backfill is not needed, otherwise opens the
     * connection and processes one table or all tables, then copies the last job's return code and
     * status message into m_config.
     */
    public void execute() throws Exception {
        if (!BackfillUtil.isBackfillNeeded(m_config.m_connectionData)) {
            // This early return happens before initialize(), so no connection is opened for a run
            // that has nothing to do.
            m_config.returnCode = 0L;
            m_config.statusMessage = "No Batch Backfill needed.";
            LOGGER.info(m_config.statusMessage);
            return;
        }
        // Must run before either branch because execute(rowidBO) and the table scan both use the
        // connection and deala it creates.
        initialize();

        if (m_config.rowidBO != null) {
            LOGGER.info("Start BatchBackfill for BO with RowId:" + m_config.rowidBO);
            execute(m_config.rowidBO);
        } else {
            LOGGER.info("Start BatchBackfillAll");
            Statement st = null;
            ResultSet rs = null;

            // DISTINCT yields each table once even when it has several tasks, so each table gets
            // one job and one pass.
            String sql = "SELECT DISTINCT ROWID_TABLE FROM C_REPOS_ZDT_BACKFILL_TASK" +
                " WHERE " +
                " USAGE_TYPE in ('" + BackfillUtil.ZDT_USAGE_TYPE_BOTH + "','" + BackfillUtil.ZDT_USAGE_TYPE_WRITE + "')";
            try {
                st = m_config.m_connection.createStatement();
                rs = executeQuery(st, sql);
                while (rs.next()) {
                    String rowidBO = rs.getString("ROWID_TABLE");
                    // A failure on one table is logged and swallowed, so the loop moves on to the
                    // next table; the failing table has already been rolled back and marked failed
                    // inside execute(rowidBO).
                    try {
                        execute(rowidBO);
                        // Commits after each table so work already done is not lost if a later
                        // table fails.
                        m_config.m_deala.commit(); //commit change by execute(rowidBO) method
                    } catch (Exception e) {
                        LOGGER.error("Got an exception processing BackFill tasks for ROWID table:" + rowidBO +
                            ". Exception is:" + e);
                    }
                }
            } catch (SQLException e) {
                throw e;
            } finally {
                DBUtil.closeQuietly(rs);
                DBUtil.closeQuietly(st);
            }
        }

        // Reads the job control left by the last execute(rowidBO) call, so in the all-tables mode
        // the result reflects the last table processed.
        m_config.returnCode = m_config.m_jobControl.getReturnCode();
        m_config.statusMessage = m_config.m_jobControl.getStatusMessage();
    }

    /**
     * Execute Backfill tasks for the current BO table.
     * Reset CM_DIRTY_IND to 0 after processing is complete.
     */
    private void backfillBatchBody() throws Exception {

        boolean isProcessed = false;
        LOGGER.info("Starting backfill_body (batch) for table: " + m_config.m_bo.getName() +
            ", rowidObjectTable " + m_config.m_rowidObjectTable +
            ", dirtyOnlyEnabled " + m_config.m_isDirtyOnlyEnabled);

        StringBuilder selectCnt = new StringBuilder("SELECT COUNT( * ) FROM ");
        StringBuilder selectRowIdObj = new StringBuilder("SELECT B.ROWID_OBJECT FROM ");
        // Shared FROM/WHERE body, later reused for the count, the temporary-table select and
        // nothing else; (1=1) lets each optional filter start with AND.
        StringBuilder select = new StringBuilder();
        select.append(m_config.m_bo.getName());
        select.append(" B WHERE  (1=1)");
        if (m_config.m_isDirtyOnlyEnabled) {
            // NVL-style defaulting makes a null CM_DIRTY_IND count as 0, so only rows explicitly
            // flagged 1 are selected in dirty-only mode.
            select.append(" AND " + getNVLFunc(m_config.m_connectionData) + "(B.CM_DIRTY_IND,0) = 1");
        }
        if (m_config.m_rowidObjectTable != null) {
            // Restricts to base object rows whose ROWID_OBJECT appears in the supplied query, used
            // as derived table T.
            select.append(" AND EXISTS (SELECT 1 FROM(");
            select.append(m_config.m_rowidObjectTable);
            select.append(") T WHERE T.ROWID_OBJECT = B.ROWID_OBJECT)");
        }
        selectCnt.append(select.toString());
        int toProcessRowCount = m_config.m_deala.queryInteger(selectCnt.toString());
        // Stores the row count under key 1; the speed log in execute(rowidBO) divides by this
        // value.
        m_config.m_overallResult.put(new Long(1L), new Long(toProcessRowCount));
        LOGGER.info("will process " + toProcessRowCount + " records for backfill.");

        if (toProcessRowCount <= 0) {
            // C_REPOS_ZDT_BACKFILL_TASK should be updated anyway
            if (null != m_config.m_rowidJob) {
                String error_msg = "No records found to backfill.";
                StringBuilder update = new StringBuilder("UPDATE ");
                update.append("C_REPOS_ZDT_BACKFILL_TASK");
                update.append(" SET LAST_UPDATE_DATE=" + getSysTimeStamp(m_config.m_connectionData) + ",");
                update.append(" ROWID_JOB=?,");
                update.append(" LAST_STATUS_MESSAGE=?,");
                update.append(" LAST_RETURN_CODE=0");
                // Stamps every task row of this table with the job, a message and return code 0,
                // even though no task ran.
                update.append(" WHERE USAGE_TYPE in ('B', 'W')");
                update.append(" AND " + getTrimFunc(m_config.m_connectionData, "ROWID_TABLE") + "=?");

                int updateRowCount = m_config.m_deala.executeUpdate(update.toString(), m_config.m_rowidJob, error_msg, m_config.m_bo.getRowid());
                LOGGER.info("Rows updated:" + updateRowCount);
                String message = "There is nothing to process for table with RowId:'" +
                    m_config.m_bo.getRowid() + "', rowidObjectTable " + m_config.m_rowidObjectTable +
                    ", dirtyOnlyEnabled " + m_config.m_isDirtyOnlyEnabled;

                setJobStatus(JobRunStatus.COMPLETED_SUCCESSFULLY, message);
                m_config.m_deala.commit();
            }
        } else {
            LOGGER.info("Starting loop (backfill_tasks) for " + m_config.m_bo.getName());
            String tempTableName = null;
            // A temporary table is built only when a filter applies; when neither filter is set,
            // tempTableName stays null and later steps work on the whole base object table.
            if (m_config.m_isDirtyOnlyEnabled || m_config.m_rowidObjectTable != null) {
                selectRowIdObj.append(select.toString());
                LOGGER.info("Create temp table for select:" + selectRowIdObj.toString());
                tempTableName =
                    TransientTableManager.create(m_config.m_connection,
                        MetaDataUtils.getMrmRepository(m_config.m_connectionData), m_config.m_rowidJob, m_config.m_bo.getName(),
                        TransientTableType.RIO, selectRowIdObj.toString());

                int tempTableRowCount = m_config.m_deala.queryInteger("SELECT COUNT(0) FROM " + tempTableName);
                LOGGER.info("Table " + tempTableName + " created with " + tempTableRowCount + " records.");

                // A mismatch is only logged; the run continues with the rows the temporary table
                // holds.
                if (tempTableRowCount != toProcessRowCount) {
                    LOGGER.warn("Temp Table row count (" + tempTableRowCount +
                        ") is not equal To Be Processed row count (" + toProcessRowCount + ")");
                }
            }

            StringBuilder dirtyCtlCntSelect = new StringBuilder("SELECT COUNT(0) FROM C_REPOS_COLUMN WHERE TABLE_NAME = ? AND DIRTY_CTL_IND = 1");

            // Task rows come from a holder keyed by database id rather than from a fresh query,
            // filtered to write usage for this table.
            BackfillTaskRequestsHolder backfillRequestHLD = BackfillTaskRequestsHolder.getInstance(m_config.m_databaseId);
            List<ReposZdtBackfillTaskRow> taskRows = backfillRequestHLD.getRequests(m_config.m_bo.getRowid(), true, BackfillUsageType.WRITE);

            Comparator<ReposZdtBackfillTaskRow> comparator = new Comparator<ReposZdtBackfillTaskRow>() {

                @Override
                public int compare(ReposZdtBackfillTaskRow c1, ReposZdtBackfillTaskRow c2) {
                    // Sorts ascending by execution sequence; for example sequences 3, 1, 2 run in
                    // the order 1, 2, 3.
                    return c1.getExecutionSeq().intValue() - c2.getExecutionSeq().intValue();
                }
            };

            Collections.sort(taskRows, comparator);

            // Together with isRevalidated, ensures recalculation and revalidation run at most once
            // per table even when several tasks ask for them.
            boolean isRecalc = false;

            boolean isRevalidated = false;

            for (ReposZdtBackfillTaskRow task : taskRows) {
                // Tasks of other usage types are skipped and leave isProcessed unchanged.
                if (BackfillUtil.ZDT_USAGE_TYPE_BOTH.equals(task.getUsageType()) ||
                    BackfillUtil.ZDT_USAGE_TYPE_WRITE.equals(task.getUsageType())) {

                    // Re-queried for every task, so each task sees the DIRTY_CTL_IND count after
                    // earlier tasks have run.
                    int dirtyCtlCnt = m_config.m_deala.queryInteger(dirtyCtlCntSelect.toString(), m_config.m_bo.getName());
                    LOGGER.info(m_config.m_bo.getName() + " - " + dirtyCtlCnt + " trust column(s) needed to be backfilled");

                    // The stored procedure name is kept apart from procedureName because the
                    // status update below must match the task row as stored, even when the task
                    // was switched to recalculation.
                    String initProcedureName = task.getProcedureName();
                    String procedureName = initProcedureName;
                    LOGGER.info("Initial PROC:" + procedureName);

                    /*
                     * No column has DIRTY_CTL_IND set, so trust backfill is replaced by recalculation
                     */

                    if (BackfillTaskType.TRUST.getTypeName().equals(procedureName) && dirtyCtlCnt == 0) {
                        LOGGER.info("Backfill asked for trust backfill, but " +
                            "we will switch to recalc bvt as initial trust backfill already run");
                        procedureName = BackfillTaskType.RECALCULATE.getTypeName();
                    }

                    BackfillTaskType type = BackfillTaskType.getByTypeName(procedureName);
                    LOGGER.info("Final PROC:" + type.getTypeName());
                    switch (type) {
                        case TRUST:
                            // Passes 0 as the third argument and the job group ids; the returned
                            // count is added to metric key 3.
                            EnableTrustColumns enableTrustColumns = new EnableTrustColumns(m_config.m_connectionData,
                                m_config.m_bo.getRowid(),
                                0,
                                m_config.m_rowidJobGroupControl,
                                m_config.m_rowidJobGroupItem);
                            int enableTrustCount = enableTrustColumns.enableTrustForColumns();
                            m_config.m_overallResult.increaseMetricValue(3L, enableTrustCount);
                            break;
                        case RECALCULATE:
                            // Runs only for the first recalculation request of this table; a
                            // second RECALCULATE task, or a TRUST task switched to recalculation,
                            // does nothing but is still stamped as processed.
                            if (!isRecalc) {
                                /*
                                 * enable trust columns only while some columns have DIRTY_CTL_IND set
                                 */
                                if (dirtyCtlCnt > 0) {
                                    enableTrustColumns = new EnableTrustColumns(m_config.m_connectionData,
                                        m_config.m_bo.getRowid(),
                                        0,
                                        m_config.m_rowidJobGroupControl,
                                        m_config.m_rowidJobGroupItem);
                                    enableTrustCount = enableTrustColumns.enableTrustForColumns();
                                    m_config.m_overallResult.increaseMetricValue(3L, enableTrustCount);
                                }
                                /*
                                 * Check if we need to do revalidation.
                                 * It is run before recalculation.
                                 */
                                if (!isRevalidated) {
                                    if (m_config.m_bo.hasValidationColumns()) {
                                        BatchRecalculate recalculate = new BatchRecalculate(
                                            m_config.m_connectionData,
                                            m_config.m_bo.getName(),
                                            m_config.m_rowidJobGroupControl,
                                            m_config.m_rowidJobGroupItem,
                                            tempTableName, m_config.m_rowidJob + "$");

                                        recalculate.execute();
                                        TaskResult tempResult = recalculate.getM_overallResult();
                                        if (tempResult != null) {
                                            m_config.m_overallResult.updateTaskResult(tempResult);
                                        }
                                    }
                                    // Set even when the object has no validation columns, so later
                                    // REVALIDATE tasks are skipped without re-checking.
                                    isRevalidated = true;
                                }

                                // Works on the temporary table rows when one exists; its task
                                // result is merged into this job's overall result when it is not
                                // null.
                                BatchRecalculate recalculate = new BatchRecalculate(m_config.m_connectionData,
                                    m_config.m_bo.getName(),
                                    tempTableName, null);

                                recalculate.execute();

                                TaskResult tempResult = recalculate.getM_overallResult();
                                if (tempResult != null) {
                                    m_config.m_overallResult.updateTaskResult(tempResult);
                                }
                                isRecalc = true;
                            }
                            break;
                        case REVALIDATE:
                            // Same revalidation as the one done ahead of recalculation, guarded by
                            // the same flag so the two never both run.
                            if (!isRevalidated) {
                                if (m_config.m_bo.hasValidationColumns()) {
                                    BatchRecalculate recalculate = new BatchRecalculate(
                                        m_config.m_connectionData,
                                        m_config.m_bo.getName(),
                                        m_config.m_rowidJobGroupControl,
                                        m_config.m_rowidJobGroupItem,
                                        tempTableName, m_config.m_rowidJob + "$");

                                    recalculate.execute();
                                    TaskResult tempResult = recalculate.getM_overallResult();
                                    if (tempResult != null) {
                                        m_config.m_overallResult.updateTaskResult(tempResult);
                                    }
                                }
                                isRevalidated = true;
                            }
                            break;

                        case TOKENIZE:
                            /*
                             * generate match tokens on the cleanse server
                             */
                            try {

                                ReposCleanseMatchServer cleanseMatchServer = ReposTableObject.getCleanseMatchServer(m_config.m_connectionData);
                                String url = cleanseMatchServer.getServerUrl();
                                InteractCleanseClient interactCleanse = new InteractCleanseClient(url);

                                // The server node count becomes the number of tokenize threads.
                                Integer nThreads = cleanseMatchServer.getServerNodeCount();
                                LOGGER.info("tokenize threads: " + nThreads);

                                interactCleanse.executeGenerateMatchTokens(m_config.m_connectionData,
                                    m_config.m_bo.getRowid(), m_config.m_user,
                                    !m_config.m_isDirtyOnlyEnabled, url,
                                    m_config.m_rowidJobGroupControl, m_config.m_rowidJobGroupItem, nThreads,
                                    m_config.m_jobControl.getRowidJob());

                            } catch (SipException e) {
                                // SipException passes through unchanged, the runtime variant is
                                // wrapped, and any other exception is wrapped with the base object
                                // name so callers only see SipException.
                                throw e;
                            } catch (SipRuntimeException e) {
                                throw new SipException(e);
                            } catch (Exception e) {
                                throw new SipException(m_config.m_bo.getName(), m_config.m_bo.getName(),
                                    e, e, true);
                            }
                            break;
                        case HFKM:
                            LOGGER.info("Backfill HFKM is started!");
                            // Uses the temporary table when one was built; otherwise selects from
                            // the base object, with the dirty filter added only in dirty-only
                            // mode, which in practice is the unfiltered case since dirty-only
                            // always builds a temporary table.
                            String sqlToSelectRowids = tempTableName != null ?
                                "SELECT ROWID_OBJECT FROM " + tempTableName :
                                "SELECT ROWID_OBJECT FROM " + m_config.m_bo.getName() +
                                (m_config.m_isDirtyOnlyEnabled ? " WHERE CM_DIRTY_IND = 1" : "");
                            BackfillHfkmExecutor.getInstance().execute(m_config.m_bo, m_config.m_deala, sqlToSelectRowids);
                            // HFKM work is committed straight away, unlike the other task types
                            // whose changes wait for later commits.
                            m_config.m_deala.commit();
                            LOGGER.info("Backfill HFKM is successfully finished!");
                            break;
                    }
                    LOGGER.info("Updating backfill task ....");
                    String error_msg = "Processed.";
                    StringBuilder update = new StringBuilder("UPDATE ");
                    update.append("C_REPOS_ZDT_BACKFILL_TASK");
                    update.append(" SET LAST_UPDATE_DATE=" + getSysTimeStamp(m_config.m_connectionData) + ",");
                    update.append(" ROWID_JOB=?,");
                    update.append(" LAST_STATUS_MESSAGE=?,");
                    update.append(" LAST_RETURN_CODE=0");
                    // Matches one task row by its stored procedure name, trimmed table rowid and
                    // execution sequence, so each task is stamped separately.
                    update.append(" WHERE PROCEDURE_NAME=?");
                    update.append(" AND " + getTrimFunc(m_config.m_connectionData, "ROWID_TABLE") + "=?");
                    update.append(" AND EXECUTION_SEQ=?");

                    int updateRowCount = m_config.m_deala.executeUpdate(update.toString(),
                        m_config.m_rowidJob,
                        error_msg,
                        initProcedureName,
                        m_config.m_bo.getRowid(),
                        task.getExecutionSeq());

                    LOGGER.info("Rows updated:" + updateRowCount);
                    // Marks that at least one write-side task ran, which is the condition for
                    // clearing the dirty flags below.
                    isProcessed = true;
                }
            }

            if (isProcessed) {
                LOGGER.info("Backfill processed for " + m_config.m_bo.getName() + ". Resetting CM_DIRTY_IND");
                StringBuilder update = new StringBuilder("UPDATE ");
                update.append(m_config.m_bo.getName());
                update.append(" SET CM_DIRTY_IND = 0");
                // With a temporary table only its rows are reset; without one the update has no
                // WHERE clause and clears every row of the table.
                if (tempTableName != null) {
                    update.append(" WHERE ROWID_OBJECT IN (SELECT ROWID_OBJECT FROM ");
                    update.append(tempTableName);
                    update.append(")");
                }
                LOGGER.info("Resetting CM_DIRTY_IND using SQL:" + update.toString());
                int updateRowCount = m_config.m_deala.executeUpdate(update.toString());
                LOGGER.info("Resetting CM_DIRTY_IND. updated rows:" + updateRowCount);
            }
            // Metrics are written and committed before the job is marked successful.
            setMetricValue();
            markComplete();
        }
    }

    /**
     * Inserts the BO's ROWID_OBJECTs that are missing from its CTL and VCT tables.
     */
    private void syncRecordsToBackfill() {
        LOGGER.info("backfill CTL/VCT records due to freshly enabled trust / validation");

        if (MetaDataUtils.isCtlEnabled(m_config.m_bo)) {
            LOGGER.info("verify rowid_object(s) in the CTL");
            String insertStmt = getInsert(m_config.m_bo.getName(), TableType.CONTROL.getTableSuffix());
            LOGGER.info(insertStmt);
            // Inserted rows are not committed here; they commit with the later task work or roll
            // back with it on failure.
            int rowCount = m_config.m_deala.executeUpdate(insertStmt);
            LOGGER.info("added " + rowCount + " rowid_object(s) into " + m_config.m_bo.getName() + TableType.CONTROL.getTableSuffix());
        }

        if (m_config.m_bo.hasValidationColumns()) {
            LOGGER.info("verify rowid_object(s) in the VCT");
            String insertStmt = getInsert(m_config.m_bo.getName(), TableType.VALIDATION_CONTROL.getTableSuffix());
            LOGGER.info(insertStmt);
            int rowCount = m_config.m_deala.executeUpdate(insertStmt);
            LOGGER.info("added " + rowCount + " rowid_object(s) into " + m_config.m_bo.getName() + TableType.VALIDATION_CONTROL.getTableSuffix());
        }
    }

    /**
     * Builds an INSERT that adds every base object ROWID_OBJECT missing from table plus suffix;
     * for table T and suffix S it gives "INSERT INTO TS (ROWID_OBJECT) SELECT ROWID_OBJECT FROM T
     * BO WHERE NOT EXISTS (SELECT 1 FROM TS WHERE ROWID_OBJECT = BO.ROWID_OBJECT)".
     */
    private String getInsert(String tableName, String tableSuffix) {
        StringBuilder insert = new StringBuilder("INSERT INTO ");
        StringBuilder from = new StringBuilder(" SELECT ROWID_OBJECT FROM ");
        StringBuilder where = new StringBuilder(" WHERE NOT EXISTS (SELECT 1 FROM ");
        insert.append(tableName).append(tableSuffix).append(" (ROWID_OBJECT) ");
        insert.append(from.toString()).append(tableName).append(" BO");
        insert.append(where.toString()).append(tableName).append(tableSuffix).
            append(" WHERE ROWID_OBJECT = BO.ROWID_OBJECT)");

        // When a rowid query was supplied, only rows it returns are added, matching the filter
        // used by the task body.
        if (m_config.m_rowidObjectTable != null) {
            insert.append(" AND EXISTS (SELECT 1 FROM (").append(m_config.m_rowidObjectTable)
                .append(") WHERE ROWID_OBJECT = BO.ROWID_OBJECT)");
        }
        return insert.toString();
    }

    private void initialize() throws Exception {
        createConnection();
    }

    private void createConnection() throws Exception {
        m_config.m_connection = BatchConnectionFactory.createConnection(m_config.m_databaseId);
        m_config.m_deala = new StreamDeala(m_config.m_connection, m_config.m_repos);
        // Batch update mode is switched on for every statement this deala runs for the rest of the
        // job.
        m_config.m_deala.setBatchUpdate(true);
    }

    /**
     * Creates and registers a job for the current base object, commits the registration when it
     * succeeded even if an exception is rethrown, then sets up the task result and job rowid used
     * by all later steps.
     */
    private void registerJob() throws Exception {
        LOGGER.info("register job");
        m_config.m_jobControl = new JobControl(m_config.m_deala, m_config.m_repos, m_config.m_user,
            m_config.m_bo.getName(), "ZB",
            m_config.m_rowidJobGroupControl, m_config.m_rowidJobGroupItem);
        try {
            m_config.m_jobControl.registerJob(m_config.m_deala);
        } catch (Exception e) {
            throw e;
        } finally {
            // In finally so a registration that succeeded is committed even if registerJob threw
            // afterwards.
            if (m_config.m_jobControl.isRegisteredSuccessfully()) {
                m_config.m_deala.commit();
            }
        }

        // Created only after registration succeeds; if registration fails, m_overallResult stays
        // as it was and the caller's catch block skips the failure status update.
        m_config.m_overallResult = new TaskResult(this);
        m_config.m_rowidJob = m_config.m_jobControl.getRowidJob();
    }

    private void setMetricValue() throws SQLException {
        LOGGER.info("update job metrics");
        // Does nothing before a job and task result exist, so it is safe to call from the failure
        // path of execute(rowidBO).
        if (null != m_config.m_jobControl && m_config.m_overallResult != null) {
            m_config.m_jobControl.setJobMetrics(m_config.m_deala, m_config.m_overallResult);
            m_config.m_deala.commit();
        }
    }

    private void markComplete() throws Exception {
        LOGGER.info("update job status");
        // Assumes a job was registered; the status change is committed at once.
        m_config.m_jobControl.setJobStatusToSuccessful(m_config.m_deala);
        m_config.m_deala.commit();
    }

    /**
     * Appends the job rowid on a new line to the message, writes metrics, then sets the status;
     * the status change is not committed here, so callers commit afterwards.
     */
    private void setJobStatus(JobRunStatus status, String message) throws Exception {
        if (null != m_config.m_jobControl && m_config.m_jobControl.isRegisteredSuccessfully()) {
            String internalMessage = message + "\n" + m_config.m_jobControl.getRowidJob();
            LOGGER.info("Set job status to " + status + ". Message:" + internalMessage);

            setMetricValue();
            m_config.m_jobControl.setJobStatus(m_config.m_deala, status, internalMessage);
        } else {
            LOGGER.warn("Can not set job status to " + status + " and Job Message to " + message +
                ", because m_config.m_jobControl == null or m_config.m_jobControl.isRegisteredSuccessfully() == false");
        }
    }

    private void cleanUp() throws Exception {
        LOGGER.info("register temporary tables for cleanup");
        // No job rowid means no job was registered, so no transient tables exist under it.
        if (null != m_config.m_rowidJob) {
            TransientTableManager.clean(m_config.m_connection, m_config.m_databaseId, m_config.m_rowidJob);
        }
    }
}
