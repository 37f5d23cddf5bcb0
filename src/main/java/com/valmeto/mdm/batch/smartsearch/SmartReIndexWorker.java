/*
 * Batch worker for smart-search re-indexing. initialize opens the connection for the request's
 * database id, loads the repository, and picks a core through SmartReIndexCore.getInstance; it
 * also copies the children flag when the request is a SmartReIndexTaskInitialize. run then
 * processes one block at a time, so initialize must be called before run or forceRelease.
 */
package com.valmeto.mdm.batch.smartsearch;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.repository.database.ReposDatabase;
import com.valmeto.mdm.batchcontroller.TaskCheck;
import com.valmeto.mdm.batchcontroller.TaskInitialize;
import com.valmeto.mdm.batchcontroller.TaskProcess;
import com.valmeto.mdm.batchcontroller.TaskResult;
import com.valmeto.mdm.loadbalance.Worker;
import com.valmeto.mdm.util.MetaDataUtils;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;

import org.apache.log4j.Logger;

public class SmartReIndexWorker extends Worker<TaskInitialize> {

    /**
     * Column names shared by the core classes when reading driving-table rows.
     */
    public static final String SSS_IND = "SSS_IND";
    public static final String SSS_BO_COLUMN = "BO_NAME";
    private static final Logger LOGGER = Logger.getLogger(SmartReIndexWorker.class);
    private ConnectionData connectionData = null;
    private MrmRepository mrmRepository = null;
    private SmartReIndexCore smartReIndexCore = null;
    /**
     * A single result object is cleared and returned on every run, so a caller must read it before
     * the next run.
     */
    private TaskResult blockResult = new TaskResult(this);


    @Override
    public void initialize(TaskInitialize request) throws Exception {
        this.connectionData = ReposDatabase.getDatabaseById(request.m_databaseId).getConnection();
        this.mrmRepository = MetaDataUtils.getMrmRepository(this.connectionData);
        this.smartReIndexCore = SmartReIndexCore.getInstance(request, this.connectionData, this.mrmRepository);
        // Other request types leave the core's own default for reindexing children.
        if (request instanceof SmartReIndexTaskInitialize) {
            this.smartReIndexCore.setReIndexChildren(((SmartReIndexTaskInitialize) request).isReIndexChildren());
        }
    }

    protected SmartSearchHelper getHelper() {
        return SmartSearchHelper.getInstance();
    }

    @Override
    public TaskResult check(TaskCheck taskCheck) throws Exception {
        // Always answers with an empty result.
        return new TaskResult();
    }

    @Override
    public TaskResult run(TaskProcess request) throws Exception {
        long block = request.getBlock();
        this.blockResult.clear();
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("SmartSearchWorker.run " + request);
            LOGGER.debug(String.format("processing block: %s", request.getBlock()));
        }
        this.smartReIndexCore.processBlock(block, this.blockResult);
        return this.blockResult;
    }

    @Override
    public void forceRelease() {
        this.smartReIndexCore.forceRelease();
    }
}
