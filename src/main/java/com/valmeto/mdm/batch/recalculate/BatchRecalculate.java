/*
 * Runs a base object recalculate or revalidate batch job. execute() resolves metadata and opens
 * its own connection, then takes a lock or registers a job-control entry, then writes the rowids
 * to process into a transient table split into numbered blocks, and finally starts
 * RecalculateWorker threads over those blocks. The constructors fix the execution type and its
 * options. The overridden createTaskProvider, createTaskInitialize and handleTaskResult hooks read
 * state that execute() has already set: noOfBlocksToProcess, m_bvtTable and m_overallResult. After
 * success or failure, the lock is released or the job is marked complete, the transient tables are
 * cleaned, and the connection is closed.
 */
package com.valmeto.mdm.batch.recalculate;

import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.util.AppProperties;
import com.valmeto.mdm.api.ForeignKey;
import com.valmeto.mdm.batch.common.BatchConnectionFactory;
import com.valmeto.mdm.batchcontroller.BatchJob;
import com.valmeto.mdm.batchcontroller.BatchJobUtil;
import com.valmeto.mdm.batchcontroller.TaskInitialize;
import com.valmeto.mdm.batchcontroller.TaskResult;
import com.valmeto.mdm.batchcontroller.taskprovider.TaskProvider;
import com.valmeto.mdm.batchcontroller.taskprovider.TaskProviderFactory;
import com.valmeto.mdm.dba.deala.CmxLock;
import com.valmeto.mdm.dba.deala.Row;
import com.valmeto.mdm.dba.deala.StreamDeala;
import com.valmeto.mdm.jobcontrol.JobControl;
import com.valmeto.mdm.util.ChildrenFksProcessor;
import com.valmeto.mdm.util.MetaDataUtils;
import com.valmeto.mdm.util.TransientTableManager;
import com.valmeto.mdm.util.TransientTableType;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.mrm.repository.beans.schema.MrmBaseObject;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;

import org.apache.log4j.Logger;

public class BatchRecalculate extends BatchJob
{
    private static final Logger LOG = Logger.getLogger(BatchRecalculate.class);

    /**
     * Both sizes come from application properties. threadCount (default 10) is the number of
     * workers handed to startWorkers. blockSize (default 250) is the divisor in prepareData's
     * block formula.
     */
    private final int threadCount = AppProperties.getInstance().getIntProperty(
        "cmx.server.batch.threads_per_job", 10);

    private final int blockSize = AppProperties.getInstance().getIntProperty(
        "cmx.server.batch.recalculate.block_size", 250);

    private final ConnectionData m_connectionData;

    private final String m_boName;

    private final String m_tableOfRowids;

    private final String m_rowidJob;

    private final String m_jobGroupControlRowId;

    private final String m_jobGroupItemRowId;

    private final boolean m_onlyCmDirty;

    private final boolean m_refreshBvt;

    private final JobExecutionType m_job; // holds JobExecutionType, either
                                          // REVALIDATE or RECALCULATE

    private String m_username;

    private MrmRepository m_repos;

    private MrmBaseObject m_bo;

    private Connection m_connection;

    private StreamDeala m_deala;

    /**
     * Holds the lock group returned by acquire_lock, or the job rowid when registerJob ran. Child
     * base object locks join this group, and releaseLock frees the whole group at once.
     */
    private String m_lockGroup;

    private String m_bvtTable;

    /**
     * Set by prepareData to the highest BLOCK value plus one.
     */
    private Long noOfBlocksToProcess;

    /**
     * Total rows in the transient table, or zero when it is empty. It is the numerator of the
     * speed logged at the end of execute().
     */
    private Long m_totalRecords;

    /**
     * Created only after a lock is acquired or a job is registered, so markJobAsComplete treats
     * null as nothing to report.
     */
    private TaskResult m_overallResult;

    /**
     * Set in execute()'s catch block and read by markJobAsComplete, which runs later in the
     * finally block.
     */
    private boolean exceptionHappened; 

    private String exceptionMessage;

    public TaskResult getM_overallResult()
    {
        return m_overallResult;
    }

    /**
     * RECALCULATE mode. tableOfRowids, when given, limits the rows to those listed. The BVT is
     * always refreshed and there is no job group.
     */
    public BatchRecalculate(ConnectionData connectionData, String boName,
        String tableOfRowids, String rowidJob)
    {
        m_connectionData = connectionData;
        m_boName = boName;
        m_tableOfRowids = tableOfRowids;
        m_rowidJob = rowidJob;
        m_jobGroupControlRowId = null;
        m_jobGroupItemRowId = null;
        m_onlyCmDirty = false;
        m_refreshBvt = true;
        m_job = JobExecutionType.RECALCULATE;
    }

    /**
     * REVALIDATE over the base object, optionally only rows with CM_DIRTY_IND = 1. With no
     * rowidJob, acquireLockOrRegisterJob registers a new job-control entry instead of locking.
     */
    public BatchRecalculate(ConnectionData connectionData, String boName,
        String jobGroupControlRowId, String jobGroupItemRowId,
        boolean onlyCmDirty, boolean refreshBvt)
    {
        m_connectionData = connectionData;
        m_boName = boName;
        m_tableOfRowids = null;
        m_rowidJob = null;
        m_jobGroupControlRowId = jobGroupControlRowId;
        m_jobGroupItemRowId = jobGroupItemRowId;
        m_onlyCmDirty = onlyCmDirty;
        m_refreshBvt = refreshBvt;
        m_job = JobExecutionType.REVALIDATE;
    }

    /**
     * REVALIDATE with an existing job rowid, so a lock on the base object is taken instead of
     * registering a job. refreshBvt is false here, so children are not locked.
     */
    public BatchRecalculate(ConnectionData connectionData, String boName,
        String jobGroupControlRowId, String jobGroupItemRowId,
        String tableOfRowids, String rowidJob)
    {
        m_connectionData = connectionData;
        m_boName = boName;
        m_tableOfRowids = tableOfRowids;
        m_rowidJob = rowidJob;
        m_jobGroupControlRowId = jobGroupControlRowId;
        m_jobGroupItemRowId = jobGroupItemRowId;
        m_onlyCmDirty = false;
        m_refreshBvt = false;
        m_job = JobExecutionType.REVALIDATE;
    }

    @Override
    public void execute()
        throws Exception
    {
        long startTime = System.currentTimeMillis();
        LOG.info("start batch recalculate: " + m_boName);

        // Cleared at the start so a reused instance does not report an earlier failure.
        exceptionHappened = false;
        exceptionMessage = null;

        try
        {
            initialize();

            acquireLockOrRegisterJob();

            boolean hasData = prepareData();

            if (hasData)
            {
                // Child locks are taken only when there are rows, and before any worker starts.
                acquireLockOnChildrenWithRelationOnUk();

                String databaseId = m_connectionData.getDatabaseId();
                String hubEncryptedPassword = ((AbstractConnectionData)m_connectionData).getConnectingPassword();
                // Runs until the workers finish. The block count from prepareData sizes the task
                // provider.
                startWorkers(RecalculateWorker.class, threadCount, blockSize,
                    noOfBlocksToProcess.longValue(), databaseId, hubEncryptedPassword);
                // The dirty-indicator update shares m_deala's transaction with the commit that
                // follows, so both take effect together.
                resetDirtyCTLIndicator();
                m_deala.commit();
            }
        } 
        catch (Exception e)
        {
            exceptionHappened = true;
            exceptionMessage = e.getLocalizedMessage();
            e.printStackTrace();
            // m_bo is null when the failure came before or inside the base object lookup. Such
            // errors are replaced by a SipRuntimeException with a fixed code; all later errors are
            // rethrown unchanged.
            if (m_bo == null)
            {
                throw new SipRuntimeException(
                    "SIP-14520");
            }
            else
            {
                throw e;
            }
        } finally
        {
            try
            {
                // m_deala is null only when initialize failed before creating it. In that case
                // there is no lock or job to finish and no transient table to drop.
                if (m_deala != null)
                {
                    releaseLockOrMarkJobAsComplete();
                    cleanUp();
                }
            } finally
            {
                // The nested finally closes the connection even if releasing the lock or cleaning
                // up throws.
                if (m_connection != null)
                {
                    m_connection.close();
                }
            }
        }

        long endTime = System.currentTimeMillis();
        long elapse = calculateElapseTime(startTime, endTime);
        LOG.info("batch load elpased: " + elapse + " milli seconds");
        // For example, 5000 records in 2000 ms gives 5000 * 1000 / 2000 = 2500 records per second.
        long speed = m_totalRecords * 1000L / elapse;
        LOG.info("batch load speed: " + speed + " records/second");

    }

    @Override
    protected TaskProvider createTaskProvider()
    {
        return TaskProviderFactory.createSequentialTaskProvider(noOfBlocksToProcess);
    }

    @Override
    protected TaskInitialize createTaskInitialize()
    {
        RecalculateTaskInitialize taskInitialize = new RecalculateTaskInitialize();
        taskInitialize.m_databaseId = m_connectionData.getDatabaseId();
        taskInitialize.m_user = m_username;

        // REVALIDATE prefers the rowid of the job that registerJob created, held in the inherited
        // jobControl. When no job was registered, it falls back to the rowid passed to the
        // constructor.
        switch (m_job)
        {
            case RECALCULATE:
                taskInitialize.m_rowidJob = m_rowidJob;
                break;
            case REVALIDATE:
                if (jobControl != null)
                {
                    taskInitialize.m_rowidJob = jobControl.getRowidJob();
                }
                else
                {
                    taskInitialize.m_rowidJob = m_rowidJob;
                }
                break;
            default:
                throw new SipRuntimeException(
                    "Coding error. Execution type is not supported.");
        }
        // m_bvtTable is the block table made by prepareData, so workers can be initialised only
        // after it exists.
        taskInitialize.m_boRowidTable = m_bo.getRowid();
        taskInitialize.m_referenceTable = m_bvtTable;
        taskInitialize.m_refreshBvt = m_refreshBvt;
        taskInitialize.m_job = m_job;
        return taskInitialize;
    }

    @Override
    protected String getJobName()
    {
        StringBuilder jobName = new StringBuilder();
        jobName.append("Recalculate for ").append(m_boName);
        return jobName.toString();
    }

    @Override
    protected void handleTaskResult(TaskResult result)
    {
        // Both modes merge each worker result into m_overallResult, which acquireLock or
        // registerJob created before the workers started.
        switch (m_job)
        {
            case RECALCULATE:
                m_overallResult.updateTaskResult(result);
                break;
            case REVALIDATE:
                m_overallResult.updateTaskResult(result);
                break;
            default:
                throw new SipRuntimeException(
                    "Coding error. Execution type is not supported.");
        }

    }

    private void initialize()
        throws Exception
    {
        m_username = m_connectionData.getConnectedUser().getName();
        m_repos = MetaDataUtils.getMrmRepository(m_connectionData);
        m_bo = m_repos.findBaseObjectByName(m_boName);

        m_connection = BatchConnectionFactory.createConnection(m_connectionData.getDatabaseId());
        m_deala = new StreamDeala(m_connection, m_repos);
    }

    /**
     * Only REVALIDATE without a job rowid registers a job. Every other combination takes a lock.
     */
    private void acquireLockOrRegisterJob()
        throws Exception
    {
        switch (m_job)
        {
            case RECALCULATE:
                acquireLock();
                break;
            case REVALIDATE:
                if (m_rowidJob == null)
                {
                    registerJob();
                }
                else
                {
                    acquireLock();
                }
                break;
            default:
                throw new SipRuntimeException(
                    "Coding error. Execution type is not supported.");
        }
    }

    /**
     * There are three cases. With no job rowid, the lock is on the base object rowid. A nested
     * RECALCULATE locks the job rowid inside that job's group. A nested REVALIDATE locks the base
     * object rowid like the first case.
     */
    private void acquireLock()
        throws Exception
    {
        String module = m_job.getName();
        if (m_rowidJob == null)
        {
            // Not nested in JobExecution Framework
            m_lockGroup = CmxLock.acquire_lock(m_deala, m_bo.getRowid(), true,
                'B', module, null, null, null, 0);
        }
        else
        {
            if (m_job != JobExecutionType.REVALIDATE)
            {
                // Nested in JobExecution Framework, Lock on JobId
                m_lockGroup = CmxLock.acquire_lock(m_deala, m_rowidJob, false,
                    'B', module, null, m_rowidJob, null, 0);
            }
            else
            {
                // Nested in JobExecution Framework, Lock on BO
                m_lockGroup = CmxLock.acquire_lock(m_deala, m_bo.getRowid(),
                    true, 'B', module, null,
                    null, null, 0);
            }
        }
        // The result is created only after acquire_lock returns, so a failed lock leaves it null.
        m_overallResult = new TaskResult(this);
    }

    private void registerJob()
        throws Exception
    {
        // The base object name and the job group item link the registered job to its group.
        jobControl = new JobControl(m_deala, m_repos, m_username, 
            m_boName, "H",
            m_jobGroupControlRowId, m_jobGroupItemRowId);
        try
        {
            jobControl.registerJob(m_deala);
        } catch (Exception e)
        {
            throw e;
        } finally
        {
            // The commit runs whenever registration succeeded, even if registerJob then threw, so
            // the job-control row persists and can later be marked failed.
            if (jobControl.isRegisteredSuccessfully())
            {
                m_deala.commit();
            }
        }
        m_overallResult = new TaskResult(this);
        // The job rowid becomes the lock group, so child locks taken later are grouped under the
        // job.
        m_lockGroup = jobControl.getRowidJob();
    }

    /**
     * Only RECALCULATE over the whole base object, with no rowid table, clears DIRTY_CTL_IND on
     * this table's trust columns in C_REPOS_COLUMN. The caller commits the change. The method
     * always returns true.
     */
    private boolean resetDirtyCTLIndicator()
        throws SQLException, Exception
    {
        if (m_job == JobExecutionType.RECALCULATE)
        {
            if (m_tableOfRowids == null)
            {
                StringBuilder update = new StringBuilder("UPDATE ");
                update.append(" C_REPOS_COLUMN ");
                update.append(" SET DIRTY_CTL_IND = 0 ");
                update.append(" WHERE TRUST_IND=1 ");
                update.append(" AND DIRTY_CTL_IND = 1 ");
                update.append(" AND TABLE_NAME=?");
                int updateRowCount = m_deala.executeUpdate(update.toString(),
                    m_boName);
                LOG.info("Reset DIRTY_CTL_IND count: " + updateRowCount
                    + " for " + m_boName);
            }
        }
        return true;
    }

    /**
     * Builds a select that ranks each base object rowid with DENSE_RANK in rowid order and assigns
     * BLOCK = FLOOR(rank / blockSize). With blockSize 250 and 600 rows, ranks 1–249 fall in block
     * 0, 250–499 in block 1 and 500–600 in block 2. The highest block is therefore 2, which gives
     * three blocks. Returns false when no rows qualify.
     */
    private boolean prepareData()
        throws SQLException, Exception
    {
        StringBuilder select = new StringBuilder();
        select.append("SELECT FLOOR( ROWID_RANK / %d ) AS BLOCK, ROWID_OBJECT ");
        select.append("FROM ( SELECT BO.ROWID_OBJECT, DENSE_RANK() OVER ( ORDER BY BO.ROWID_OBJECT ) ROWID_RANK ");
        switch (m_job)
        {
            case RECALCULATE:
                if (m_tableOfRowids == null || m_tableOfRowids.trim().isEmpty())
                {
                    select.append("FROM ").append(m_boName).append(" BO ");
                }
                else
                {
                    select.append("FROM ").append(m_tableOfRowids).append(" RI ");
                    select.append("INNER JOIN ").append(m_boName).append(" BO ON (");
                    select.append("BO.ROWID_OBJECT = RI.ROWID_OBJECT) ");
                }
                break;
            case REVALIDATE:
                select.append("FROM ").append(m_boName).append(" BO ");
                if (m_onlyCmDirty)
                {
                    select.append("WHERE BO.CM_DIRTY_IND IS NOT NULL AND BO.CM_DIRTY_IND = 1 ");
                }
                break;
            default:
                throw new SipRuntimeException(
                    "Coding error. Execution type is not supported.");
        }

        select.append(") ROWNUM_TABLE ");

        // The block size replaces the %d placeholder only after all table names have been
        // appended.
        String ctas = String.format(select.toString(), blockSize);

        // The transient table is tied to m_rowidJob, the same key cleanUp later passes to
        // TransientTableManager.clean.
        m_bvtTable = TransientTableManager.create(m_connection, m_repos, m_rowidJob,
            m_bo.getName(), TransientTableType.RCT, ctas);

        Integer parallelDegree = BatchJobUtil.getParallelDegree(m_bo);
        // The table is analysed and committed before it is checked for rows and queried for the
        // block count.
        m_deala.analyzeTable(m_bvtTable, parallelDegree);
        m_deala.commit();

        // No rows means a total of zero and no workers. execute() then skips the child locks, the
        // dirty reset and its commit.
        if (BatchJobUtil.tableIsEmpty(m_deala, m_bvtTable))
        {
            m_totalRecords = Long.valueOf("0");
            return false;
        }

        List<Row> rows = m_deala.query(null,
            "SELECT MAX( BLOCK ) MAXBLOCK, COUNT(1) TOTALCOUNT FROM "
                + m_bvtTable);
        this.noOfBlocksToProcess = rows.get(0).getLong("MAXBLOCK");
        /* 
         * Blocks start from 0.
         * Need to increment max-block
         * Such that 
         * total number of blocks = maximum block number + 1
         */
        noOfBlocksToProcess++;
        
        LOG.info("number of blocks: " + noOfBlocksToProcess);
        // COUNT(1) counts every rowid in the table, which is the total logged and used for the
        // speed figure.
        this.m_totalRecords = rows.get(0).getLong("TOTALCOUNT");
        LOG.info("number of records: " + m_totalRecords);
        
        return true;

    }

    /**
     * Locks the children base objects whose relation with this base object is
     * on a unique key, when the BVT is refreshed.
     * 
     * @throws Exception
     */
    private void acquireLockOnChildrenWithRelationOnUk()
        throws Exception
    {
        // Children are locked only when the BVT is refreshed. Each child base object whose foreign
        // key points at a unique column is locked in m_lockGroup, so releasing the group frees
        // them with the parent.
        if (m_refreshBvt)
        {
            List<ForeignKey> childrenForeignKeys = ChildrenFksProcessor.getChildrenFksOnUniqueColumns(
                m_repos, m_bo);
            for (ForeignKey fkOnUk : childrenForeignKeys)
            {
                String rowidObject = fkOnUk.getChildBoTableRowid();
                CmxLock.acquire_lock(m_deala, rowidObject, false, 'B',
                    m_job.getName(), null,
                    m_lockGroup, null, 0);
            }
        }
    }

    private void releaseLockOrMarkJobAsComplete()
        throws Exception
    {
        // REVALIDATE uses the job path when registerJob created a job-control entry. Otherwise it
        // releases the lock it took, as RECALCULATE does.
        switch (m_job)
        {
            case RECALCULATE:
                releaseLock();
                break;
            case REVALIDATE:
                if (jobControl != null)
                {
                    markJobAsComplete();
                }
                else
                {
                    releaseLock();
                }
                break;
            default:
                throw new SipRuntimeException(
                    "Coding error. Execution type is not supported.");
        }
    }

    private void releaseLock()
        throws Exception
    {
        CmxLock.release_locks(m_deala, m_lockGroup, false);
    }

    private void markJobAsComplete()
        throws Exception
    {
        // A null result means neither a lock nor a registration completed, so there are no metrics
        // or status to write.
        if (m_overallResult == null)
        {
            return;
        }

        // Metrics are committed on their own, so they persist even if the status update fails.
        jobControl.setJobMetrics(m_deala, m_overallResult);
        m_deala.commit();

        if (exceptionHappened)
        {
            jobControl.setJobStatusToFail(m_deala, exceptionMessage);
        }
        else
        {
            // The job gets warning or error status if the count under key 110 is nonzero, or, when
            // that is zero, if the count under key 120 is nonzero. Only both at zero give success.
            long errors = m_overallResult.get(110L);
            if (errors == 0)
            {
                errors = m_overallResult.get(120L);
            }
            if (errors == 0)
            {
                jobControl.setJobStatusToSuccessful(m_deala);
            }
            else
            {
                jobControl.setJobStatusToHasWarningOrError(m_deala);
            }
        }
        m_deala.commit();
    }

    private void cleanUp()
        throws Exception
    {
        // Drops the transient tables created under m_rowidJob and commits.
        TransientTableManager.clean(m_connection, m_connectionData.getDatabaseId(), m_rowidJob);
        m_deala.commit();
    }

}
