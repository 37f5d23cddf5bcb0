/*
 * Runs one extraction worker in the load-balancing framework. initialize prepares state once,
 * check and run are then called for each block, and forceRelease frees the database resources.
 * initialize looks up the connection data for the job's database, loads the repository metadata
 * from it, and stores both, with the encrypted password, in the shared config. Only after that
 * does it build the resource and the processor, which read these config values. run hands each
 * block to the processor and turns any exception into a failed result, after recording the block
 * as rejected.
 */
package com.valmeto.mdm.batch.extractbvtversions;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.repository.database.ReposDatabase;
import com.valmeto.mdm.batchcontroller.TaskCheck;
import com.valmeto.mdm.batchcontroller.TaskProcess;
import com.valmeto.mdm.batchcontroller.TaskResult;
import com.valmeto.mdm.loadbalance.Worker;
import com.valmeto.mdm.util.MetaDataUtils;
import com.valmeto.mdm.versioning.VersioningUtil;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class ExtractBVTVersionsWorker extends Worker<ExtractBVTVersionsTaskInitialize> {

    private static final Logger LOGGER = LogManager.getLogger(ExtractBVTVersionsWorker.class);

    private ExtractBVTVersionsConfig config;
    private ExtractBVTVersionsResource resource;
    private ExtractBVTVersionsBlockProcessor processor;

    @Override
    public void initialize(ExtractBVTVersionsTaskInitialize taskInitialize) throws Exception {
        LOGGER.debug("Initialize");

        // The config must be filled in before resource.initialize, because the resource builds its
        // deala with the repository set here.
        ConnectionData connectionData = ReposDatabase.getDatabaseById(taskInitialize.m_databaseId).getConnection();
        MrmRepository repository = MetaDataUtils.getMrmRepository(connectionData);

        config = taskInitialize.getConfig();
        config.setConnectionData(connectionData);
        config.setEncryptedPassword(taskInitialize.m_encryptedDBPassword);
        config.setRepository(repository);

        resource = new ExtractBVTVersionsResource(config);
        resource.initialize();

        ExtractBVTVersionsExecutionMode executionMode = ExecutionModeFactory.getInstance(config);

        processor = new ExtractBVTVersionsBlockProcessor(config, resource, executionMode);
    }

    @Override
    public TaskResult check(TaskCheck taskCheck) throws Exception {
        LOGGER.debug("Check");
        return processor.checkBlock(taskCheck);
    }

    @Override
    public TaskResult run(TaskProcess taskProcess) throws Exception {
        LOGGER.debug("Run");

        // The versioning context is set up from the connection data on every run call, before the
        // block is processed.
        VersioningUtil.setupContext(config.getConnectionData());

        TaskResult taskResult;
        try {
            taskResult = processor.processBlock(taskProcess);
            processor.commitBlock();
        } catch (Exception e) {
            LOGGER.error(e);
            taskResult = ExtractBVTVersionsTaskResultHelper.Factory.createFailedTaskResult();
            processor.rollbackBlock();
            processor.processBlockForReject(taskProcess, e.getMessage());
            processor.commitBlock();
        }

        return taskResult;
    }

    @Override
    public void forceRelease() {
        LOGGER.debug("Force release");
        resource.release();
    }

}
