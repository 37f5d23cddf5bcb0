/*
 * Runs a batch delete for one base object, with the rows to delete held in a driver table split
 * into numbered blocks. The constructor records the inputs and, when the object takes part in
 * smart search, creates an empty transient table for it. execute then sizes the work from the
 * driver table and takes a lock on the base object. Next it starts worker threads that each take
 * blocks from a sequential task provider, commits, and publishes a batch event. The lock is
 * released in a finally block. Results reported by each task are merged into one overall
 * TaskResult.
 */
package com.valmeto.mdm.batch.delete;

import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.util.AppProperties;
import com.torsanor.util.database.DatabaseType;
import com.torsanor.util.database.sql.CastColumn;
import com.torsanor.util.database.sql.Column;
import com.torsanor.util.database.sql.LiteralColumn;
import com.valmeto.mdm.api.BoRegistryEventPublisher;
import com.valmeto.mdm.api.delete.DeleteParameters;
import com.valmeto.mdm.batch.smartsearch.SmartReIndexWorker;
import com.valmeto.mdm.batch.smartsearch.SmartSearchHelper;
import com.valmeto.mdm.batchcontroller.BatchJob;
import com.valmeto.mdm.batchcontroller.TaskInitialize;
import com.valmeto.mdm.batchcontroller.TaskResult;
import com.valmeto.mdm.batchcontroller.taskprovider.TaskProvider;
import com.valmeto.mdm.batchcontroller.taskprovider.TaskProviderFactory;
import com.valmeto.mdm.dba.deala.CmxLock;
import com.valmeto.mdm.dba.deala.Row;
import com.valmeto.mdm.loadbalance.ProcessServerType;
import com.valmeto.mdm.loadbalance.WorkerChain;
import com.valmeto.mdm.util.TransientTableManager;
import com.valmeto.mdm.util.TransientTableType;
import com.quanotro.mrm.repository.beans.schema.MrmBaseObject;
import com.quanotro.mrm.repository.util.UberUtil;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

/**
 * represents a batch delete JOB for a base object
 */
public class BatchDelete
        extends BatchJob {

    private static Logger log = LogManager.getLogger(BatchDelete.class);
    private final DeleteParameters input;
    private final BatchDeleteWorkspace ws;
    private final MrmBaseObject bo;
    private final String driver;
    private final Map<String, String> cascadeDrivers;
    /** lock group acquired on the base object */
    private String lockGroup;
    /** number of blocks to process */
    private long noOfBlocksToProcess;
    private TaskResult overallResult;
    protected static final String BLOCK_SIZE = "cmx.server.batch.delete.block_size";
    /**
     * Passed to startWorkers together with the thread count. It falls back to 250 when the
     * property is unset, and the thread count falls back to 10.
     */
    private final int blockSize = AppProperties.getInstance().getIntProperty(BLOCK_SIZE, 250);
    private final int threadCount = AppProperties.getInstance().getIntProperty("cmx.server.batch.threads_per_job", 10);
    /**
     * Decides both whether the transient table is created and whether getWorkerClass adds the
     * smart re-index step.
     */
    private boolean mSmartSearchEnabled = false;

    /**
     * allocate input param
     *
     * @param workspace           workspace
     * @param baseObject          base object
     * @param inputParameters     input param
     * @param driverTable         driver table
     * @param cascadeDriverTables cascade drivers
     * @throws SQLException if the smart search table cannot be created
     */
    public BatchDelete(BatchDeleteWorkspace workspace, MrmBaseObject baseObject, DeleteParameters inputParameters,
            String driverTable, Map<String, String> cascadeDriverTables)
            throws SQLException {
        this.input = inputParameters;
        this.ws = workspace;
        this.bo = baseObject;
        this.driver = driverTable;
        this.cascadeDrivers = cascadeDriverTables;

        mSmartSearchEnabled = SmartSearchHelper.getInstance().isBoUsedInSearchableCoConfig(ws.repos, bo);

        if (mSmartSearchEnabled) {
            generateSmartSearchTable(ws);
        }
    }

    private void generateSmartSearchTable(BatchDeleteWorkspace ws) throws SQLException {
        StringBuilder select = new StringBuilder();
        // The three literal columns only fix the shape of the new table. Each one is rendered for
        // the database type of the workspace connection, and the cast makes BO_NAME a VARCHAR(100)
        // column.
        LiteralColumn blockColumn = new LiteralColumn(0, "BLOCK");
        Column boColumn = new CastColumn(new LiteralColumn(""), "VARCHAR(100)", "BO_NAME");
        LiteralColumn sssColumn = new LiteralColumn(0, "SSS_IND");
        select.append("SELECT ");
        select.append(blockColumn.getColumnRepresentation(DatabaseType.getDatabaseType(ws.connection))).append(", ");
        select.append(boColumn.getColumnRepresentation(DatabaseType.getDatabaseType(ws.connection))).append(", ");
        select.append("ROWID_OBJECT, ");
        select.append(sssColumn.getColumnRepresentation(DatabaseType.getDatabaseType(ws.connection)));
        select.append(" FROM ").append(bo.getName());
        // create table without data
        select.append(" WHERE 1=2 ");
        TransientTableManager.create(ws.connection, ws.repos, bo.getRowid(), bo.getName(),
                TransientTableType.LSSO, select.toString(), false);
    }

    @Override
    public void execute()
            throws Exception {
        long startTime = System.currentTimeMillis();
        log.debug("start batch delete: " + bo.getName());
        try {
            // Created before any worker runs, because handleTaskResult merges every task result
            // into it.
            overallResult = new TaskResult(this);
            prepareData();
            acquireLock();
            // prepareData must run first, because noOfBlocksToProcess sizes both this call and the
            // sequential task provider.
            startWorkers(getWorkerClass(), threadCount, blockSize, noOfBlocksToProcess, getDatabaseId(), getDatabasePassword());
            ws.deala.commit();
            BoRegistryEventPublisher.getInstance().publishBatch(ws.repos, getDatabaseId(), bo.getName());
        } catch (Exception e) {
            log.error("Error in batch delete main thread", e);
            throw e;
        } finally {
            // Runs on both success and failure, so the lock group does not outlive the job.
            releaseLock();
        }
        long endTime = System.currentTimeMillis();
        long elapse = calculateElapseTime(startTime, endTime);
        log.info("batch delete elapsed: " + UberUtil.toElapsedTime(elapse));
    }

    /**
     * get number of blocks to process
     *
     * @throws SQLException if the driver table query fails
     */
    private void prepareData()
            throws SQLException {
        List<Row> rows = ws.deala.query(null, "SELECT MAX( block ) MAXBLOCK, COUNT(1) TOTALCOUNT FROM " + this.driver);
        // Block numbers are treated as starting at 0, so the count is the highest block plus one.
        // For a maximum block of 4 this gives 5 blocks, numbered 0 to 4.
        noOfBlocksToProcess = rows.get(0).getLong("MAXBLOCK") + 1;
        log.info("number of blocks: " + noOfBlocksToProcess);
    }

    private void acquireLock()
            throws Exception {
        // The returned lock group identifier is kept so that releaseLock can free exactly the
        // locks taken here.
        lockGroup = CmxLock.acquire_lock(ws.deala, bo.getRowid(), false, 'B', getJobName(), null, null, null, 0);
    }

    private void releaseLock()
            throws Exception {
        // release all locks generated
        CmxLock.release_locks(ws.deala, lockGroup, false);
    }

    @Override
    protected TaskProvider createTaskProvider() {
        // Hands out block numbers in sequence, based on the block count from prepareData.
        return TaskProviderFactory.createSequentialTaskProvider(noOfBlocksToProcess);
    }

    @Override
    protected TaskInitialize createTaskInitialize() {
        // Bundles everything a worker needs to process a block: database, user, driver table, job
        // row id, base object row id, delete parameters and cascade driver tables.
        final DeleteTaskInitialize taskInitialize = new DeleteTaskInitialize();
        taskInitialize.m_databaseId = getDatabaseId();
        taskInitialize.m_user = ws.username;
        taskInitialize.m_referenceTable = this.driver;
        taskInitialize.m_rowidJob = ws.rowidJob;
        taskInitialize.m_boRowidTable = bo.getRowid();
        taskInitialize.input = input;
        taskInitialize.cascadeDrivers = this.cascadeDrivers;
        return taskInitialize;
    }

    protected String getDatabaseId() {
        return ws.connectionData.getDatabaseId();
    }

    protected String getDatabasePassword() throws ReposException {
        // The connection data must be an AbstractConnectionData, otherwise this cast fails. The
        // password is returned in encrypted form.
        return ((AbstractConnectionData) ws.connectionData).getEncryptedDatabasePassword();
    }

    @Override
    protected String getJobName() {
        return BatchDelete.class.getName();
    }

    protected WorkerChain getWorkerClass() {
        List<WorkerChain.Item> list = new ArrayList<WorkerChain.Item>();

        /* Add regular batch worker */
        WorkerChain.Item item = new WorkerChain.Item(DeleteWorker.class, ProcessServerType.BATCH);
        list.add(item);

        /* Add smart search worker */
        if (mSmartSearchEnabled) {
            item = new WorkerChain.Item(SmartReIndexWorker.class, ProcessServerType.SEARCH);
            list.add(item);
        }

        return new WorkerChain(list);
    }

    @Override
    protected void handleTaskResult(TaskResult result) {
        // Each finished task's result is folded into the single job-level result that
        // getOverallResult exposes.
        overallResult.updateTaskResult(result);
    }

    public TaskResult getOverallResult() {
        return overallResult;
    }
}
