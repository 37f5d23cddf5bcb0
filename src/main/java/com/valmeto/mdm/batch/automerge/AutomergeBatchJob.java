/*
 * Runs automerge for one base object as a multi-threaded batch job. The constructor captures
 * repository, BO, JDBC connection, task initializer and sizing, and checks once whether smart
 * search uses the BO. execute first prepares the smart search reindex transient table when needed,
 * then builds a worker chain and hands it to the inherited startWorkers with thread count, block
 * size and block count. Blocks come from a prioritized task provider over the reference table, and
 * each worker result returns through handleTaskResult, which sums merge, accepted-as-unique and
 * failed-record counts and collects failed block numbers for the getters.
 */
package com.valmeto.mdm.batch.automerge;

import com.torsanor.util.AppProperties;
import com.torsanor.util.database.DatabaseType;
import com.torsanor.util.database.sql.CastColumn;
import com.torsanor.util.database.sql.Column;
import com.torsanor.util.database.sql.LiteralColumn;
import com.valmeto.mdm.batch.smartsearch.SmartReIndexWorker;
import com.valmeto.mdm.batch.smartsearch.SmartSearchHelper;
import com.valmeto.mdm.batchcontroller.BatchJob;
import com.valmeto.mdm.batchcontroller.TaskInitialize;
import com.valmeto.mdm.batchcontroller.TaskResult;
import com.valmeto.mdm.batchcontroller.taskprovider.TaskProvider;
import com.valmeto.mdm.batchcontroller.taskprovider.TaskProviderFactory;
import com.valmeto.mdm.loadbalance.ProcessServerType;
import com.valmeto.mdm.loadbalance.WorkerChain;
import com.valmeto.mdm.util.TransientTableManager;
import com.valmeto.mdm.util.TransientTableType;
import com.quanotro.mrm.repository.beans.schema.MrmBaseObject;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Automerge.
 */
public class AutomergeBatchJob extends BatchJob {

    /**
     * Read once when the class loads; stays false when the property is missing.
     */
    public static final boolean DB_POST_MERGE_UE = AppProperties.getInstance().getBooleanProperty(
            "cmx.server.dbuserexit.PostMergeUserExit", false);

    /**
     * Property names only; the constructor takes thread count and block size as arguments instead
     * of reading them here.
     */
    public static final String THREAD_COUNT = "cmx.server.automerge.threads_per_job";
    public static final String BLOCK_SIZE = "cmx.server.automerge.block_size";
    
    private final int blockSize;
    private final String databaseId;
    private final String name;
    private final int threadCount;
    private final AutomergeTaskInitialize taskInitialize;
    /**
     * Filled by handleTaskResult; getFailedBlocks returns this same list object.
     */
    private final List<Long> failedBlocks = new ArrayList<Long>();

    private final MrmRepository repos;
    private final MrmBaseObject bo;
    private final Connection connection;
    private final long noOfBlocksToProcess;
    /**
     * Decided once in the constructor; it controls both the reindex table preparation and whether
     * the second worker joins the chain.
     */
    private final boolean smartSearchForBoActive;
    private int mergeCount;
    private int acceptedAsUnique;
    private int failedRecordCount;

    /**
     * Constructor
     * 
     * @param aRepos The repository.
     * @param aBo The BO.
     * @param aConnection The connection.
     * @param aTaskInitialize The task initializer.
     * @param aThreadCount The number of threads.
     * @param aNoOfBlocks The number of blocks.
     * @param aBlockSize The block size.
     */
    public AutomergeBatchJob(MrmRepository aRepos, MrmBaseObject aBo, Connection aConnection,
            AutomergeTaskInitialize aTaskInitialize, int aThreadCount, long aNoOfBlocks, int aBlockSize) {
        repos = aRepos;
        bo = aBo;
        connection = aConnection;
        databaseId = aTaskInitialize.m_databaseId;
        name = aBo.getDisplayName();
        taskInitialize = aTaskInitialize;
        noOfBlocksToProcess = aNoOfBlocks;
        threadCount = aThreadCount;
        blockSize = aBlockSize;
        smartSearchForBoActive = SmartSearchHelper.getInstance().isBoUsedInSearchableCoConfig(aRepos, aBo);
    }

    /**
     * Prepare the empty SSS reindex transient table if smart search is used for the BO.
     * 
     * @throws SQLException
     */
    private void prepareSssReIndexTable() throws SQLException {
        // Nothing is created when smart search does not use the BO.
        if (smartSearchForBoActive) {
            StringBuilder select = new StringBuilder();
            LiteralColumn block = new LiteralColumn(0, "BLOCK");
            // Each literal is rendered for the connection's database type; BO_NAME is cast to
            // VARCHAR(100) so its column type comes from the cast, not from the empty literal.
            Column boName = new CastColumn(new LiteralColumn(""), "VARCHAR(100)", "BO_NAME");
            LiteralColumn ind = new LiteralColumn(0, "SSS_IND");

            select.append("SELECT ");
            select.append(block.getColumnRepresentation(DatabaseType.getDatabaseType(connection))).append(", ");
            select.append(boName.getColumnRepresentation(DatabaseType.getDatabaseType(connection))).append(", ");
            select.append("ROWID_OBJECT, ");
            select.append(ind.getColumnRepresentation(DatabaseType.getDatabaseType(connection)));
            select.append(" FROM ").append(bo.getName());
            // The 1=2 condition matches no rows, so the select supplies only the column list and
            // the table starts empty.
            select.append(" WHERE 1=2 ");
            TransientTableManager.create(connection, repos, taskInitialize.m_rowidJob, bo.getName(),
                    TransientTableType.LSSO, select.toString(), false);
        }
    }

    /**
     * Run the Automerge job
     */
    @Override
    public void execute() throws Exception {
        // Runs before startWorkers, so the table exists before any worker of the chain starts.
        prepareSssReIndexTable();
        List<WorkerChain.Item> workers = new ArrayList<WorkerChain.Item>();
        // Automerge on batch process servers is first in the list; the smart reindex worker on
        // search servers is appended only when smart search uses the BO.
        workers.add(new WorkerChain.Item(AutomergeWorker.class, ProcessServerType.BATCH));
        if (smartSearchForBoActive) {
            workers.add(new WorkerChain.Item(SmartReIndexWorker.class, ProcessServerType.SEARCH));
        }
        WorkerChain workerChain = new WorkerChain(workers);
        startWorkers(workerChain, threadCount, blockSize, noOfBlocksToProcess, databaseId, taskInitialize.m_encryptedDBPassword);
    }

    @Override
    protected TaskProvider createTaskProvider() {
        // Tasks come from the reference table, prioritized by its BLOCK_NUMBER and BLOCK_GROUP
        // columns, the same columns AutomergeReferenceRow maps.
        return TaskProviderFactory.createPrioritizedTaskProvider(noOfBlocksToProcess, databaseId, taskInitialize.m_referenceTable, "BLOCK_NUMBER", "BLOCK_GROUP");
    }

    @Override
    protected TaskInitialize createTaskInitialize() {
        // Returns the constructor's initializer unchanged; AutomergeWorker.initialize reads its
        // database id, user, reference table and BO table name.
        return taskInitialize;
    }

    @Override
    protected String getJobName() {
        return "Automerge for " + name;
    }

    @Override
    protected void handleTaskResult(TaskResult result) {
        // Keys 10, 13 and 110 match what AutomergeWorker.run puts for merges, accepted-as-unique
        // and failed records; results carrying 5 and then 3 under key 10 leave mergeCount at 8.
        // Compound assignment narrows each long to int.
        mergeCount += result.get(10L);
        acceptedAsUnique += result.get(13L);
        failedRecordCount += result.get(110L);
        // The worker puts 1 under this key only for a failed block, so only those block numbers
        // are collected.
        if (result.get(AutomergeWorker.AUTOMERGE_BLOCK_FAILED_KEY) == 1l) {
            failedBlocks.add(result.get(AutomergeWorker.AUTOMERGE_BLOCK_NUMBER_KEY));
        }
    }

    /**
     * Did the job fail.
     * 
     * @return true: failed, false: not failed.
     */
    public boolean isFailed() {
        // Only the inherited jobError decides this; failed blocks alone do not make it true.
        return jobError != null;
    }

    /**
     * Return a list of failed blocks
     * 
     * @return blocks
     */
    public List<Long> getFailedBlocks() {
        return failedBlocks;
    }

    /**
     * Get merge count.
     * 
     * @return merge count.
     */
    public int getMergeCount() {
        return mergeCount;
    }

    /**
     * Get accept as unique count.
     * 
     * @return accept as unique count.
     */
    public int getAcceptedAsUnique() {
        return acceptedAsUnique;
    }

    /**
     * Get the failed record count.
     * 
     * @return failed record count.
     */
    public int getFailedRecordCount() {
        return failedRecordCount;
    }
}
