/*
 * Handles one block of an accept-as-unique run inside a worker. processBlock points the
 * BlockDataLoader at the block, moves the block's task assignments to history as OBSOLETE, then
 * runs each loaded base object row through SetRecordStateCore. When smart search is enabled, it
 * then re-indexes all those rows in one call. The task history move and the record state changes
 * both use the worker resource's deala, so commitBlock and rollbackBlock act on them together, and
 * the caller picks which one runs after processBlock.
 */
package com.valmeto.mdm.batch.acceptunmatchedrecordsasunique;

import com.torsanor.cmx.server.datalayer.ConsolidationId;
import com.torsanor.util.AppPropertyAcccessor;
import com.valmeto.mdm.api.setrecordstate.SetRecordStateContext;
import com.valmeto.mdm.api.setrecordstate.SetRecordStateCore;
import com.valmeto.mdm.api.setrecordstate.SetRecordStateInput;
import com.valmeto.mdm.batch.common.BlockDataLoader;
import com.valmeto.mdm.batch.smartsearch.SmartReIndexService;
import com.valmeto.mdm.batchcontroller.TaskCheck;
import com.valmeto.mdm.batchcontroller.TaskProcess;
import com.valmeto.mdm.batchcontroller.TaskResult;
import com.valmeto.mdm.batchcontroller.TaskResultHelper;
import com.valmeto.mdm.boc.BaseObjectRow;
import com.valmeto.mdm.dba.deala.Row;
import com.valmeto.mdm.loadbalance.WorkerResource;
import com.valmeto.mdm.task.ReposTaskAssignmentRow;
import com.valmeto.mdm.task.TaskUtils;
import com.valmeto.mdm.util.MetaDataUtils;
import com.quanotro.common.SipException;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.mrm.workflow.TaskStatusEnum;

import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

/**
 * Process a block of records defined by the block table.
 */
class AcceptUnmatchedRecordsAsUniqueBlockProcessor {

    private static final Logger LOGGER = LogManager.getLogger(AcceptUnmatchedRecordsAsUniqueBlockProcessor.class);
    private final BatchAcceptUnmatchedRecordsAsUniqueContext batchContext;
    private final WorkerResource resource;
    private final BlockDataLoader blockDataLoader;
    private final SetRecordStateCore core;

    /**
     * Builds one SetRecordStateCore for the life of the processor, bound to the worker's deala and
     * to the consolidated consolidation ID, so every row of every block this processor handles
     * goes through that same connection.
     */
    AcceptUnmatchedRecordsAsUniqueBlockProcessor(final BatchAcceptUnmatchedRecordsAsUniqueContext aBatchContext,
            final WorkerResource aResource) {

        batchContext = aBatchContext;
        resource = aResource;
        this.blockDataLoader = new BlockDataLoader(
                aBatchContext.getBO(),
                aBatchContext.getBlockTable(),
                resource);
        
        SetRecordStateContext apiContext = new SetRecordStateContext();
        apiContext.setRepository(aBatchContext.getRepository());
        apiContext.setBO(aBatchContext.getBO());
        apiContext.setDeala(aResource.getDeala());
        apiContext.setUsername(aBatchContext.getUsername());
        apiContext.setConsolidationID(ConsolidationId.CONSOLIDATED);
        
        core = new SetRecordStateCore(apiContext);
    }

    /**
     * Performs no check of its own and returns a new empty TaskResult without reading the block.
     */
    TaskResult checkBlock(final TaskCheck taskCheck) {
        LOGGER.debug("Check block");
        return new TaskResult();
    }

    /**
     * setBlock must come first so both loaders read the current block. The count stored in the
     * result is the number of loaded base object rows: a block holding 250 rows reports 250.
     */
    TaskResult processBlock(final TaskProcess taskProcess) throws SQLException {
        LOGGER.debug("Process block");
        blockDataLoader.setBlock(taskProcess.getBlock());

        List<ReposTaskAssignmentRow> taskAssignmentRows = blockDataLoader.loadTaskAssignmentRows();
        obsoleteTasks(taskAssignmentRows);

        List<BaseObjectRow> boRows = blockDataLoader.loadBORows();
        setRecordState(boRows);

        final TaskResult tr = TaskResultHelper.Factory.createSuccessfulTaskResult();
        // 13 is the count of records accepted as unique
        tr.put(13L, (long) boRows.size());
        return tr;
    }

    private void obsoleteTasks(List<ReposTaskAssignmentRow> taskAssignmentRows) throws SQLException {
        LOGGER.debug("Obsolete task");
        TaskStatusEnum status = TaskStatusEnum.OBSOLETE;
        TaskUtils.moveTaskToHistory(resource.getDeala(), taskAssignmentRows, status, batchContext.getUsername());
    }

    /**
     * Per-row indexing is switched off in the core and collected instead. After core.process, each
     * row's fields are copied into a plain Row with SSS_IND set to 2, so the copy holds any values
     * the core wrote to the row. All copies go to SmartReIndexService in one call after the loop.
     */
    private void setRecordState(List<BaseObjectRow> boRows) throws SQLException {
        boolean indexRecord = AppPropertyAcccessor.getInstance().isSmartSearchEnabled();
        List<Row> acceptedUniqueRecordsToBeIndexed = new ArrayList<>();

        for (BaseObjectRow boRow : boRows) {
            SetRecordStateInput input = createInput(boRow);
            input.setIndexRecord(false);
            core.process(input);       
            if (indexRecord) {
                Row indexRow = new Row();
                for (String colName : input.getBoRow().getFieldNames()) {
                    indexRow.set(colName, input.getBoRow().get(colName));
                }
                indexRow.set("SSS_IND", "2");
                acceptedUniqueRecordsToBeIndexed.add(indexRow);
            }
        }
              
        // Re-index the records accepted as unique.
        if (indexRecord && !acceptedUniqueRecordsToBeIndexed.isEmpty()) {
            // The service is closed by try-with-resources. A SipException is rethrown unchecked
            // with its error code and cause, which ends the block with an exception. An
            // IOException is only logged, and the block carries on.
            try (SmartReIndexService service = new SmartReIndexService.SmartReIndexServiceBuilder()
                                                    .setConnData(batchContext.getConnectionData())
                                                    .setMrmTable(MetaDataUtils.getMrmRepository(batchContext.getConnectionData()).findTableById(batchContext.getBO().getRowid()))
                                                    .setRepository(MetaDataUtils.getMrmRepository(batchContext.getConnectionData())).build()) {
                TaskResult result = service.execute(acceptedUniqueRecordsToBeIndexed);
                LOGGER.info("Index Updated for Records " + result.get(Long.valueOf(121L)));
            } catch (SipException e) {
                throw SipRuntimeException.create(e.getErrorCode(), null, e.getMessage(), e.getCause());
            } catch (IOException e) {
                LOGGER.error("Possible Connection Leak in Accept as Unique Process",e);
            }
        }
    }
    
    /**
     * Each input carries an empty task assignment list, because the block's task assignments are
     * handled separately by obsoleteTasks.
     */
    private SetRecordStateInput createInput(BaseObjectRow boRow) {
        SetRecordStateInput input = new SetRecordStateInput();
        input.setBoRow(boRow);
        input.setTaskAssignmentRows(Collections.emptyList());
        return input;
    }

    /**
     * Acts on the same deala used by the core and by the task history move, so it covers all
     * writes made in processBlock.
     */
    void rollbackBlock() throws SQLException {
        LOGGER.debug("Rollback block");
        resource.getDeala().rollback();
    }

    void commitBlock() throws SQLException {
        LOGGER.debug("Commit block");
        resource.getDeala().commit();
    }
}
