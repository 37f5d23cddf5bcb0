/*
 * Collects put results for one block of loaded rows, merging those that touch the same base-object
 * row into a single queued result keyed by its rowid. add records each result and marks base
 * objects that need history. getProcessResults then creates message queue entries and history for
 * each queued base object, empties both queues and returns the accumulated list. add calls for a
 * block must therefore come before getProcessResults.
 */
package com.valmeto.mdm.batch.load;

import com.valmeto.mdm.api.MessageQueueTrigger;
import com.valmeto.mdm.api.put.ActionType;
import com.valmeto.mdm.api.put.PutCore;
import com.valmeto.mdm.api.put.PutInput;
import com.valmeto.mdm.api.put.PutUtils;
import com.valmeto.mdm.boc.XrefRow;
import com.valmeto.mdm.dba.deala.Deala;
import com.valmeto.mdm.util.columnchangetracker.ColumnChangeIdentifier;
import com.valmeto.mdm.util.columnchangetracker.ColumnChangeIdentifierFactory;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.mrm.repository.beans.schema.MrmTable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

class ResultTracker {
    private MrmTable m_bo;
    private List<MessageQueueTrigger> m_mqTriggers;
    private boolean m_mqEnabled;
    private boolean m_historyEnabled;
    private boolean m_forceUpdate;
    private ColumnChangeIdentifier m_columnChangeIdentifier;
    /**
     * Never cleared here, so results from every getProcessResults call build up in the one list
     * that is returned.
     */
    private List<PutCore.Result> m_blockResultList;

    //Key : BO Rowid_Object
    //Value : Result
    private Map<Object, PutCore.Result> m_bosInQueueForSupportingTasks = Collections.emptyMap();

    //Collection of BO Rowid_Object
    private Set<Object> m_bosInQueueForHistory = Collections.emptySet();

    /**
     * Message queues are enabled only when at least one trigger is given; history follows the base
     * object's own setting.
     */
    ResultTracker(MrmTable bo,
                  List<MessageQueueTrigger> mqTriggers,
                  boolean isForceUpdate) {
        this.m_bo = bo;
        this.m_mqTriggers = mqTriggers;
        this.m_mqEnabled = ((m_mqTriggers != null) && (!m_mqTriggers.isEmpty()));
        this.m_historyEnabled = m_bo.isHistoryEnabled();
        this.m_forceUpdate = isForceUpdate;
        this.m_columnChangeIdentifier = ColumnChangeIdentifierFactory.createBoColumnIdentifier(m_bo);
        this.m_blockResultList = new ArrayList<>();
        this.m_bosInQueueForSupportingTasks = new HashMap<>();
        this.m_bosInQueueForHistory = new HashSet<>();
    }

    void add(PutInput input, PutCore.Result putResult) throws Exception {
        // A null result is rejected with an exception, and a NO_ACTION result is dropped without
        // being queued.
        if (putResult == null) {
            throw new SipRuntimeException("Coding error. Result cannot be null");
        }

        if (putResult.m_actionType == ActionType.NO_ACTION) {
            return;
        }

        putResult.input = input;
        putResult.userexitXrefList.add(putResult.m_xrefRow);

        // An earlier result for the same base object is merged in: its original row is kept, so
        // change detection compares against the state before the block's first change, and its
        // xref rows and action map carry over.
        PutCore.Result blockLevelResult = m_bosInQueueForSupportingTasks.get(putResult.m_rowBo.getRowidObject());

        if (blockLevelResult != null){
            putResult.m_originalBoRow = blockLevelResult.m_originalBoRow;
            putResult.userexitXrefList.addAll(blockLevelResult.userexitXrefList);
            putResult.xrefAction = blockLevelResult.xrefAction;
            // The action map is shared with the earlier result, so a later xref with the same
            // action type replaces the earlier entry.
            putResult.xrefAction.put(putResult.m_actionType, putResult.m_xrefRow);

            // Once a base object has an UPDATE, a later different action is reported as UPDATE;
            // for example, UPDATE followed by INSERT leaves UPDATE.
            if(blockLevelResult.m_actionType == ActionType.UPDATE
                    && blockLevelResult.m_actionType != putResult.m_actionType){
                putResult.m_actionType = blockLevelResult.m_actionType;
            }
        }

        if (putResult.xrefAction == null) {
            putResult.xrefAction = new HashMap<>();
            putResult.xrefAction.put(putResult.m_actionType, putResult.m_xrefRow);
        }

        // The latest merged result replaces the earlier one, so each base object is processed once
        // per block.
        m_bosInQueueForSupportingTasks.put(putResult.m_rowBo.getRowidObject(), putResult);

        // Once marked, a base object stays marked even if a later merged result shows no change.
        if (boHistoryNeeded(putResult)) {
            m_bosInQueueForHistory.add(putResult.m_rowBo.getRowidObject());
        }
    }

    /**
     * Base-object and control history are written only for marked base objects, while xref and vxr
     * history is written for every xref row whenever history is enabled.
     */
    private void processSupportingTasks(Deala deala, PutCore.Result putResult) {
        if (m_mqEnabled) {
            PutUtils.createMessageQueues(deala, m_bo.getRowid(), 
                                         m_mqTriggers,
                                         putResult.m_originalBoRow, putResult.m_rowBo, 
                                         putResult.input,
                                         putResult.m_xrefRow,
                                         putResult.m_actionType, putResult.xrefAction);

        }

        if (m_historyEnabled) {
            if (m_bosInQueueForHistory.contains(putResult.m_rowBo.getRowidObject())) {
                PutUtils.createBoHistory(deala, putResult.m_rowBo);
                PutUtils.createCtlHistory(deala, putResult.m_rowBo.getCtlRow());
            }
            for (XrefRow xrefRow : putResult.m_rowBo.getXrefRows()) {
                PutUtils.createXrefHistory(deala, xrefRow);
                PutUtils.createVxrHistory(deala, xrefRow.getVxrRow());
            }
        }

        m_blockResultList.add(putResult);
    }

    List<PutCore.Result> getProcessResults(Deala deala) {
        // Iterates in HashMap order, not in the order of the add calls.
        for (PutCore.Result result : m_bosInQueueForSupportingTasks.values()) {
            processSupportingTasks(deala, result);
        }

        m_bosInQueueForSupportingTasks.clear();
        m_bosInQueueForHistory.clear();

        return m_blockResultList;
    }


    /**
     * History is needed for inserts, for every row under force update, and otherwise only when the
     * tracked columns differ between the original and current base-object rows.
     */
    private boolean boHistoryNeeded(PutCore.Result result) {
        if (result.m_actionType == ActionType.INSERT) {
            return true;
        }

        if (m_forceUpdate) {
            return true;
        }

        if (m_columnChangeIdentifier.hasChanges(result.m_originalBoRow,
                                                result.m_rowBo)) {
            return true;
        }

        return false;
    }

}
