/*
 * Runs the BVT versions extract as a batch job. The job registers itself in job control, stores
 * the job id, start date and last extract date in the shared config, and picks an execution mode.
 * It then validates the limit date, builds a block table of object ids from that mode, and appends
 * previously rejected objects as extra blocks. Worker tasks then run over the blocks, and their
 * results decide the final job status. The config is the shared state: block table name, emptiness
 * and max block are written here and later read by the reject handler, the task provider and the
 * workers, so the order of steps in execute matters.
 */
package com.valmeto.mdm.batch.extractbvtversions;

import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.valmeto.mdm.batchcontroller.BatchJob;
import com.valmeto.mdm.batchcontroller.TaskInitialize;
import com.valmeto.mdm.batchcontroller.TaskResult;
import com.valmeto.mdm.batchcontroller.taskprovider.TaskProvider;
import com.valmeto.mdm.batchcontroller.taskprovider.TaskProviderFactory;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.mrm.repository.util.UberUtil;

import java.sql.SQLException;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

/**
 * The Extract BVT Versions Batch Job
 *
 * This Task Based Batch Job iterates through a list of different blocks of entity roots,
 * has a calculator to calculate the BVT and stores the results of this calculation
 * in an extract table. Records not successfully calculated are stored into an
 * extract reject table.
 *
 * Call steps see execute method
 *
 */
public class BatchExtractBVTVersions extends BatchJob {

    private static final Logger LOGGER = LogManager.getLogger(BatchExtractBVTVersions.class);

    private final ExtractBVTVersionsConfig                       config;
    private final ExtractBVTVersionsResource                     resource;

    private final HistoricalBOExtractDataHandler                          historicalBOExtractDataHandler;
    private final BOExtractDataHandler boExtractDataHandler;

    private final ExtractBVTVersionsJobControlHelper             jobControlHelper;
    private final ExtractBVTVersionsTaskResultHelper             taskResultHelper;

    /**
     * Chosen in setExecutionParameters from the BO extract table emptiness flag; createBlockTable
     * needs it, so it must be set first.
     */
    private ExtractBVTVersionsExecutionMode                      executionMode;

    /**
     * Stays null until createBlockTable runs, which is why dropBlockTable checks for null when an
     * earlier step has thrown.
     */
    private ExtractBVTVersionsBlockTable                         blockTable;

    /**
     * Every helper gets the same config and resource instances, so values this job writes into
     * config are visible to all of them.
     */
    public BatchExtractBVTVersions(ExtractBVTVersionsConfig aConfig) {
        config = aConfig;
        resource = new ExtractBVTVersionsResource(config);
        historicalBOExtractDataHandler = new HistoricalBOExtractDataHandler(config, resource);
        boExtractDataHandler = new BOExtractDataHandler(config, resource);
        jobControlHelper = new ExtractBVTVersionsJobControlHelper(config, resource);
        taskResultHelper = new ExtractBVTVersionsTaskResultHelper();
    }

    @Override
    public void execute() throws Exception {
        LOGGER.info("Execute");
        long startTime = System.currentTimeMillis();

        try {
            resource.initialize();

            // Register job in Job Control
            jobControlHelper.registerJob();
            // jobControl comes from the parent class; setExecutionParameters reads the job rowid
            // and start date from it, so registration must come first.
            jobControl = jobControlHelper.getJobControl();

            setExecutionParameters();

            // Make sure User Input is OK
            checkExecutionParameters();

            // The block table must exist and its name and max block must be in config before the
            // reject insert, whose SQL reads both.
            createBlockTable();

            // Insert previously rejected records to BLOCK table
            insertRejectsIntoBlockTable();
            // This flag was refreshed after the reject insert, so a run with only rejects to
            // reprocess still starts workers.
            if (config.isBlockTableEmpty()) {
                LOGGER.info("Block table is empty. Nothing to extract");
            } else {
                startWorkers();
            }

            if (taskResultHelper.hasFailedBlocks()) {
                jobControlHelper.markAsCompletedWithWarning();
            } else {
                jobControlHelper.markAsCompleted();
            }

        } catch (Exception e) {
            // Failures are logged and recorded in job control but not rethrown, so execute itself
            // returns normally.
            LOGGER.error(e);
            jobControlHelper.markAsFailed(e.getLocalizedMessage());
        } finally {
            // Runs even after a failure; if the job failed before any task ran, the result helper
            // holds no successful blocks and no historical record is written.
            if (taskResultHelper.hasSuccessfulBlocks()) {
                createHistoricalBOExtractRecord();
                boExtractDataHandler.purgeOldRejectRecords();
            }

            dropBlockTable();
            resource.release();
        }

        long endTime = System.currentTimeMillis();
        long elapse = endTime - startTime;
        LOGGER.info("Job duration: " + UberUtil.toElapsedTime(elapse));
    }

    /**
     * The last extract date is set only when the historical table has rows; otherwise config keeps
     * whatever value it already had.
     */
    private void setExecutionParameters()
            throws SQLException {
        LOGGER.info("Set execution parameters");
        config.setRowidJob(jobControl.getRowidJob());
        config.setJobStartDate(jobControl.getJobStartDate());

        if (historicalBOExtractDataHandler.tableIsEmpty()) {
            LOGGER.info("No last extract date");
        } else {
            config.setLastExtractDate(historicalBOExtractDataHandler.readLatestExtractDate());
        }

        boolean boExtractTableIsEmpty = boExtractDataHandler.tableIsEmpty();
        config.setBOExtractTableEmpty(boExtractTableIsEmpty);

        // Must come after the BO extract emptiness flag is stored, because the factory reads that
        // flag.
        executionMode = ExecutionModeFactory.getInstance(config);
    }

    /**
     * Rejects a missing limit date, and a limit date earlier than the last extract date; the
     * second check is skipped when there is no historical record, since the last extract date was
     * not set then.
     */
    private void checkExecutionParameters() {
        LOGGER.info("Check execution parameters");
        if (config.getLimitDate() == null) {
            throw new SipRuntimeException("SIP-54000");
        }
        if (historicalBOExtractDataHandler.tableIsEmpty()) {
            LOGGER.info("No Historical BO Extract records found");
        } else {
            if (config.getLimitDate().before(config.getLastExtractDate())) {
                throw new SipRuntimeException("SIP-54001");
            }
        }
    }

    private void createBlockTable() {
        blockTable = new ExtractBVTVersionsBlockTable(config, executionMode);
        blockTable.create();
        config.setBlockTableName(blockTable.getTableName());
        config.setBlockTableEmpty(blockTable.isEmpty());
        config.setMaxBlockOfBlockTable(blockTable.getMaxBlock());
    }

    /**
     * The reject insert adds blocks numbered above the old maximum, so emptiness and max block are
     * read again for the worker start and the task provider.
     */
    private void insertRejectsIntoBlockTable() {
        boExtractDataHandler.insertRejectsIntoBlockTable();
        config.setBlockTableEmpty(blockTable.isEmpty());
        config.setMaxBlockOfBlockTable(blockTable.getMaxBlock());
    }

    private void startWorkers() throws Exception {
        LOGGER.info("Start workers");
        int threadCount = config.getThreadCount();
        int blockSize = config.getBlockSize();
        // The highest block number is used as the block count handed to the workers.
        long noOfBlocks = config.getMaxBlockOfBlockTable();
        String databaseId = config.getDatabaseID();
        String hubEncryptedPassword = ((AbstractConnectionData) config.getConnectionData()).getConnectingPassword();
        startWorkers(ExtractBVTVersionsWorker.class, threadCount, blockSize, noOfBlocks, databaseId,
                hubEncryptedPassword);
    }

    private void createHistoricalBOExtractRecord() {
        LOGGER.info("Create Historical BO Extract Record");
        // When configured, the previous historical rows are deleted before the new one is
        // inserted.
        if (config.removePreviousExtractRecords()) {
            historicalBOExtractDataHandler.deleteHistoricalBOExtractRow();
        }
        historicalBOExtractDataHandler.createHistoricalBOExtractRow();
    }

    private void dropBlockTable() {
        if (blockTable != null) {
            if (blockTable.isCreated()) {
                blockTable.drop();
            }
        }
    }

    @Override
    protected TaskProvider createTaskProvider() {
        LOGGER.info("Create task provider");
        // Relies on the max block already reflecting the blocks added for rejects.
        return TaskProviderFactory.createSequentialTaskProvider(config.getMaxBlockOfBlockTable());
    }

    @Override
    protected TaskInitialize createTaskInitialize() {
        LOGGER.info("Create task initialize");
        return new ExtractBVTVersionsTaskInitialize(config);
    }

    @Override
    protected String getJobName() {
        LOGGER.info("Get job name");
        return "ExtractBVTVersions for " + config.getBoName();
    }

    @Override
    protected void handleTaskResult(TaskResult result) {
        LOGGER.debug("Handle task result");
        // The collected results drive the completion status and the finally step in execute.
        taskResultHelper.add(result);
    }

}
