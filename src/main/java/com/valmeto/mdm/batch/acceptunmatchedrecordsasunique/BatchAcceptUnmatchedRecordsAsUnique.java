/*
 * Drives the accept unmatched records as unique job. execute creates a block table of candidate
 * records and records its name and block count in the shared context. It starts workers when there
 * is at least one block, then drops the table and throws if any block failed. The overridden hooks
 * read the same context to hand out blocks and worker settings, and handleTaskResult adds each
 * block's count to a running total.
 */
package com.valmeto.mdm.batch.acceptunmatchedrecordsasunique;

import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.valmeto.mdm.batchcontroller.BatchJob;
import com.valmeto.mdm.batchcontroller.TaskInitialize;
import com.valmeto.mdm.batchcontroller.TaskResult;
import com.valmeto.mdm.batchcontroller.TaskResultHelper;
import com.valmeto.mdm.batchcontroller.taskprovider.TaskProvider;
import com.valmeto.mdm.batchcontroller.taskprovider.TaskProviderFactory;
import com.valmeto.mdm.batchserver.ThreadDataHolder;
import com.quanotro.common.SipException;
import com.quanotro.mrm.repository.util.UberUtil;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class BatchAcceptUnmatchedRecordsAsUnique extends BatchJob {

    private static final Logger LOGGER = LogManager.getLogger(BatchAcceptUnmatchedRecordsAsUnique.class);
    /**
     * Collects every block's result so execute can tell whether any block failed.
     */
    private final TaskResultHelper taskResultHelper = new TaskResultHelper();
    private final BatchAcceptUnmatchedRecordsAsUniqueContext context = new BatchAcceptUnmatchedRecordsAsUniqueContext();
    private int acceptedAsUnique;

    /**
     * Only the connection, the base object, the assigned-only flag and the job rowid are set here.
     * The block table and max block are filled in later by execute.
     */
    public BatchAcceptUnmatchedRecordsAsUnique(
            final ConnectionData connectionData,
            final String boName,
            final boolean assignedRecordsOnly,
            final String rowidJob) {

        context.setConnectionData(connectionData);
        context.setBOName(boName);
        context.setAssignedRecordsOnly(assignedRecordsOnly);
        context.setRowidJob(rowidJob);
        
        LOGGER.info(context);
    }

    @Override
    public void execute() throws Exception {

        LOGGER.info("Execute");
        final long startTime = System.currentTimeMillis();

        AcceptUnmatchedRecordsAsUniqueBlockTable blockTable = new AcceptUnmatchedRecordsAsUniqueBlockTable(context);
        blockTable.create();

        context.setBlockTable(blockTable.getTableName());
        context.setMaxBlock(blockTable.getMaxBlock());

        // With zero blocks no workers start, but the table is still dropped and the elapsed time
        // is logged.
        if (blockTable.getMaxBlock() > 0) {
            startWorkers();
        } else {
            LOGGER.info("No records to process");
        }

        blockTable.drop();

        final long elapsedTime = calculateElapseTime(startTime, System.currentTimeMillis());
        LOGGER.info("Batch accept unmatched records as unique elapsed: " + UberUtil.toElapsedTime(elapsedTime));

        // Failed blocks are checked only here, after the table has been dropped, and are reported
        // as a single SipException.
        if (taskResultHelper.hasFailedBlocks()) {
            throw new SipException("SIP-16288", null, "", null);
        }
    }

    private void startWorkers() throws Exception {

        LOGGER.info("Start workers");

        int threadCount = context.getThreadCount();
        int blockSize = context.getBlockSize();
        long noOfBlocks = context.getMaxBlock();
        String databaseId = context.getDatabaseID();
        // The encrypted password handed to workers comes from ThreadDataHolder when that value is
        // non-null and non-empty. Otherwise it comes from the connection data, which must then be
        // an AbstractConnectionData for the cast to succeed.
        String hubEncryptedPassword = "";
        if(ThreadDataHolder.getInstance().getEncryptedPassword() != null 
            && ! ThreadDataHolder.getInstance().getEncryptedPassword().isEmpty()) {
             hubEncryptedPassword = ThreadDataHolder.getInstance().getEncryptedPassword();
         } else {
             hubEncryptedPassword = ((AbstractConnectionData) context.getConnectionData()).getEncryptedDatabasePassword();
         }

        startWorkers(AcceptUnmatchedRecordsAsUniqueWorker.class, threadCount, blockSize, noOfBlocks, databaseId,
                hubEncryptedPassword);
    }

    @Override
    protected TaskProvider createTaskProvider() {
        LOGGER.info("Create task provider");
        // Blocks are handed out in sequence up to the max block count that execute recorded.
        return TaskProviderFactory.createSequentialTaskProvider(context.getMaxBlock());
    }

    @Override
    protected TaskInitialize createTaskInitialize() {
        LOGGER.info("Create task initialize");
        AcceptUnmatchedRecordsAsUniqueTaskInitialize task = new AcceptUnmatchedRecordsAsUniqueTaskInitialize();
        task.storeRequiredContextInformation(context);
        return task;
    }

    @Override
    protected String getJobName() {
        LOGGER.info("Get job name");
        return "Accept Unmatched Records As Unique for " + context.getBOName();
    }

    /**
     * Sums the per-block counts as an int; for example, results of 250 and 120 give 370.
     */
    @Override
    protected void handleTaskResult(TaskResult result) {
        // 13 is the count of records accepted as unique in the block
        acceptedAsUnique = (int) (acceptedAsUnique + result.get(13L));
        LOGGER.debug("Handle task result");
        taskResultHelper.add(result);
    }

	public int getAcceptedAsUnique() {
		return acceptedAsUnique;
	}
}
