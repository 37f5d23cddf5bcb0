/*
 * Runs blocks for one worker thread. initialize rebuilds the context from the task initialize,
 * opens a WorkerResource and builds the block processor, and check and run then use that
 * processor. initialize must run before the other methods, because they all read the fields it
 * sets.
 */
package com.valmeto.mdm.batch.acceptunmatchedrecordsasunique;

import com.valmeto.mdm.batchcontroller.TaskCheck;
import com.valmeto.mdm.batchcontroller.TaskProcess;
import com.valmeto.mdm.batchcontroller.TaskResult;
import com.valmeto.mdm.batchcontroller.TaskResultHelper;
import com.valmeto.mdm.loadbalance.Worker;
import com.valmeto.mdm.loadbalance.WorkerResource;
import com.valmeto.mdm.versioning.VersioningUtil;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class AcceptUnmatchedRecordsAsUniqueWorker extends Worker<AcceptUnmatchedRecordsAsUniqueTaskInitialize> {

    private static final Logger LOGGER = LogManager.getLogger(AcceptUnmatchedRecordsAsUniqueWorker.class);
    private BatchAcceptUnmatchedRecordsAsUniqueContext context;
    private WorkerResource resource;
    private AcceptUnmatchedRecordsAsUniqueBlockProcessor processor;

    @Override
    public void initialize(AcceptUnmatchedRecordsAsUniqueTaskInitialize taskInitialize) throws Exception {
        LOGGER.debug("Initialize");
        context = taskInitialize.createContextInstance();
        resource = new WorkerResource(context.getDatabaseID(), context.getRepository());
        resource.initialize();
        processor = new AcceptUnmatchedRecordsAsUniqueBlockProcessor(context, resource);
    }

    @Override
    public TaskResult check(TaskCheck taskCheck) throws Exception {
        LOGGER.debug("Check");
        return processor.checkBlock(taskCheck);
    }

    /**
     * An exception from processBlock is logged and turned into a failed TaskResult after a
     * rollback, so it is not rethrown. The finally block commits on both paths, so on failure the
     * commit follows the rollback.
     */
    @Override
    public TaskResult run(TaskProcess taskProcess) throws Exception {
        LOGGER.debug("Run");
        VersioningUtil.setupContext(context.getConnectionData());
        try {
            return processor.processBlock(taskProcess);
        } catch (Exception e) {
            LOGGER.error(e);
            TaskResult taskResult = TaskResultHelper.Factory.createFailedTaskResult();
            processor.rollbackBlock();
            return taskResult;
        } finally {
            processor.commitBlock();
        }
    }

    /**
     * Releases the resource opened in initialize.
     */
    @Override
    public void forceRelease() {
        LOGGER.debug("Force release");
        resource.release();
    }
}
