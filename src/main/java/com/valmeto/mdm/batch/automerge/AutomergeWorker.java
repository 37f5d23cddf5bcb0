/*
 * Processes automerge tasks one block at a time inside the batch controller. initialize must run
 * first: it opens a dedicated JDBC connection, builds a batch-update StreamDeala on it, resolves
 * the BO and its block conflict manager, and sets user exit thread locals. check finds conflicting
 * records in a block and moves them, while run builds a BatchAutomerge for the block, retries on
 * optimistic lock failures and reports counts in a TaskResult that
 * AutomergeBatchJob.handleTaskResult sums. forceRelease logs SQL statistics and closes the
 * connection.
 */
package com.valmeto.mdm.batch.automerge;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.repository.database.ReposDatabase;
import com.valmeto.mdm.batch.common.BatchConnectionFactory;
import com.valmeto.mdm.batch.conflictmanager.BlockConflictManager;
import com.valmeto.mdm.batch.conflictmanager.BlockConflictManagerFactory;
import com.valmeto.mdm.batchcontroller.TaskCheck;
import com.valmeto.mdm.batchcontroller.TaskProcess;
import com.valmeto.mdm.batchcontroller.TaskResult;
import com.valmeto.mdm.dba.deala.Deala;
import com.valmeto.mdm.dba.deala.OptimisticLockFailureException;
import com.valmeto.mdm.dba.deala.StreamDeala;
import com.valmeto.mdm.loadbalance.Worker;
import com.valmeto.mdm.util.MetaDataUtils;
import com.valmeto.mdm.versioning.VersioningUtil;
import com.quanotro.mrm.repository.beans.schema.MrmBaseObject;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.sif.server.UserExitThreadLocal;

import java.sql.Connection;
import java.sql.SQLException;

import org.apache.log4j.Logger;

/**
 * Worker for automerge.
 */
public class AutomergeWorker extends Worker<AutomergeTaskInitialize> {

    /**
     * logger
     */
    private static final Logger LOG = Logger.getLogger(AutomergeWorker.class);

    /**
     * Key for block number in task result.
     */
    public static final long AUTOMERGE_BLOCK_NUMBER_KEY = -1001L;
    
    /**
     * Key for "block failed" in task result.
     */
    public static final long AUTOMERGE_BLOCK_FAILED_KEY = -1000L;

    /**
     * Connection
     */
    private Connection m_connection;

    /**
     * Connection data
     */
    private ConnectionData m_connectionData;

    /**
     * Repository
     */
    private MrmRepository m_repos;

    /**
     * Task initializer
     */
    private AutomergeTaskInitialize initTask;

    /**
     * Deala used for batch updates.
     */
    private StreamDeala m_deala;

    /**
     * Conflict manager.
     */
    private BlockConflictManager blockConflictManager;

    /**
     * Initialize the worker.
     * 
     * @param task the initialization params
     */
    @Override
    public void initialize(AutomergeTaskInitialize task) throws Exception {
        initTask = task;
        LOG.debug("Load Worker Task Initialization DatabaseId: " + task.m_databaseId);
        // This connection data serves metadata and versioning setup; block SQL goes through the
        // separate connection opened below.
        m_connectionData = ReposDatabase.getDatabaseById(task.m_databaseId).getConnection();
        MrmRepository repos = MetaDataUtils.getMrmRepository(m_connectionData);

        m_repos = repos;
        m_connection = BatchConnectionFactory.createConnection(task.m_databaseId);
        m_deala = new StreamDeala(m_connection, m_repos);
        // run reuses this deala for every block, so batch update mode applies to all of them.
        m_deala.setBatchUpdate(true);

        MrmBaseObject bo = repos.findBaseObjectByName(task.boTableName);
        // Found by the initializer's BO table name; the conflict manager is built for this worker
        // and that BO.
        blockConflictManager = BlockConflictManagerFactory.getInstance(this, repos, bo);

        // run resets these in its finally block and sets them again on each attempt.
        UserExitThreadLocal.setThreadLocals(initTask.m_databaseId, initTask.m_user);
    }

    /**
     * Check the block for conflicts.
     * 
     * @param taskCheck
     * @return the conflicting block
     */
    @Override
    public TaskResult check(TaskCheck taskCheck) throws Exception {
        String blockTable = initTask.m_referenceTable;
        // With conflicts, the result is flagged both as conflicting and as having a new block,
        // then moveConflictRecords runs on the same connection and table; without conflicts an
        // empty result is returned.
        boolean hasConflicts = blockConflictManager.findConflictRecords(m_connection, taskCheck, blockTable);
        TaskResult result = new TaskResult();
        if (hasConflicts) {
            result.setHasConflicts();
            result.setNewBlockCreated();
            blockConflictManager.moveConflictRecords(m_connection, taskCheck, blockTable);
        }
        return result;
    }

    /**
     * Run an automerge for a block.
     * 
     * @param task
     *            Task Process
     * @return the workload statistics.
     */
    @Override
    public TaskResult run(TaskProcess task) throws Exception {
        // Set up again at the start of each task.
        VersioningUtil.setupContext(m_connectionData);

        BatchAutomerge batch = null;
        int mergeCount = 0;
        int acceptedAsUnique = 0;
        int failedRecordCount = 0;
        boolean isBlockFailed;
        boolean executeFailed = false;
        try {
            // Success and non-lock errors set retry to MAX_RETRY_FOR_BLOCK to leave the loop; only
            // OptimisticLockFailureException increments it, so lock failures get
            // MAX_RETRY_FOR_BLOCK attempts in all.
            int retry = 0;
            // In case of OptimisticLockFailureException retry up to MAX_RETRY_FOR_BLOCK times
            do {
                try {
                    // A new BatchAutomerge per attempt; the block number is narrowed to int.
                    batch = new BatchAutomerge(m_repos, initTask.boTableName, initTask.m_referenceTable,
                            (int) task.getBlock(), initTask.m_user, null, initTask.m_rowidJob);

                    // (Re)set the user exit thread locals
                    UserExitThreadLocal.setThreadLocals(initTask.m_databaseId, initTask.m_user);

                    mergeCount = batch.execute(m_connection, m_deala);
                    acceptedAsUnique = batch.getAcceptedAsUnique();
                    retry = MAX_RETRY_FOR_BLOCK;
                } catch (OptimisticLockFailureException ole) {
                    // If there is an optimistic lock problem try again
                    retry++;
                    // After the last lock failure, batch is non-null and mergeCount is still 0, so
                    // failure status comes from batch.isBlockFailed().
                    if (retry == MAX_RETRY_FOR_BLOCK) {
                        String msg = "OptimisticLock issue in block %d. Number of retry exceeded";
                        LOG.error(String.format(msg, task.getBlock()));
                    }
                    String msg = "OptimisticLock in block %d. This is retry %d";
                    LOG.warn(String.format(msg, task.getBlock(), retry));
                } catch (Exception ex) {
                    // Any other exception ends the loop at once and forces the block to count as
                    // failed.
                    LOG.error(String.format("Automerge failed in block %d", task.getBlock()), ex);
                    executeFailed = true;
                    retry = MAX_RETRY_FOR_BLOCK;
                }
            } while (retry < MAX_RETRY_FOR_BLOCK);
        } finally {
            // Reset the user exit thread locals
            UserExitThreadLocal.resetThreadLocals();

            // A block counts as failed when the automerge threw, no batch was ever built or the
            // last batch reports failure.
            isBlockFailed = executeFailed || batch == null || batch.isBlockFailed();
        }

        if (isBlockFailed) {
            StringBuilder sql = new StringBuilder();
            sql.append("SELECT COUNT(1) AS RECORD_COUNT ");
            sql.append("FROM ").append(initTask.m_referenceTable).append(" ");
            sql.append("WHERE BLOCK_NUMBER = ?");
            Deala deala = new Deala(m_connection);
            // The row count for this block in the reference table is halved with integer division,
            // so 7 rows give 3.
            failedRecordCount = deala.queryInteger(sql.toString(), task.getBlock()) / 2;
        }

        TaskResult result = new TaskResult();
        // Merge counts stay 0 when execute threw; the two negative keys carry the failed flag as 1
        // or 0 and the block number.
        result.put(10L, (long) mergeCount);
        result.put(13L, (long) acceptedAsUnique);
        result.put(110L, (long) failedRecordCount);
        result.put(AutomergeWorker.AUTOMERGE_BLOCK_FAILED_KEY, isBlockFailed ? 1l : 0l);
        result.put(AutomergeWorker.AUTOMERGE_BLOCK_NUMBER_KEY, task.getBlock());
        return result;
    }

    /**
     * Release the worker - does cleanup
     */
    @Override
    public void forceRelease() {
        LOG.debug("Releasing connection.");
        // The null checks cover a worker whose initialize stopped before the deala or connection
        // was created; a SQLException from close is only logged.
        if (m_deala != null) {
            m_deala.logSqlStatistic();
        }
        if (m_connection != null) {
            try {
                m_connection.close();
            } catch (SQLException e) {
                LOG.warn("Problem closing Connection.", e);
            }
        }
    }
}
