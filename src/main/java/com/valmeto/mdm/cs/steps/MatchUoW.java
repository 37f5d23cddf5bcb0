/*
 * Turns an edit of a record's MATCH list, read from the change summary, into SIF requests. The
 * constructor builds them at once: one removal of all previously matched keys, if any, then one
 * update per current key, each tied to the master record key. The row ids it touches are collected
 * for the security filter in doBeforeChange. applyChanges sends the requests in order and carries
 * forward any interaction id returned. linkChangesToTask sends them again, with the task id set on
 * update requests.
 */
package com.valmeto.mdm.cs.steps;

import com.google.common.base.Function;
import com.google.common.collect.FluentIterable;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.valmeto.mdm.cs.securityfilter.validator.sql.SecurityFilterDataCollector;
import com.valmeto.mdm.cs.server.invoker.Simple;
import com.valmeto.mdm.cs.server.invoker.StepContext;
import com.valmeto.mdm.sdo.co.base.MatchedRecord;
import com.valmeto.mdm.sdo.cs.base.Key;
import com.valmeto.mdm.spi.cs.StepException;
import com.quanotro.common.xml.sdo.SDOUtils;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.sif.message.RecordKey;
import com.quanotro.sif.message.QuanotroRequest;
import com.quanotro.sif.message.QuanotroResponse;
import com.quanotro.sif.message.mrm.RemoveMatchedRecordsRequest;
import com.quanotro.sif.message.mrm.UpdateMatchRecordRequest;

import commonj.sdo.ChangeSummary;
import commonj.sdo.DataObject;
import commonj.sdo.Property;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class MatchUoW extends WriteCoUnitOfWork {
    private static final Logger LOG = Logger.getLogger(MatchUoW.class);

    /**
     * Guava Function pulling the key from each matched record, used for both old and new lists.
     */
    private static final Function<MatchedRecord, Key> MATCHED_RECORD_KEY_FUNCTION = new Function<MatchedRecord, Key>() {
        @Override
        public Key apply(MatchedRecord input) {
            return input.getKey();
        }
    };

    private static final Function<Key, RecordKey> RECORD_KEY_FUNCTION = new Function<Key, RecordKey>() {
        @Override
        public RecordKey apply(Key key) {
            // The null second argument builds a record key from the key alone.
            return WriteCOHelper.getRecordKey(key, null);
        }
    };

    private List<QuanotroRequest> quanotroRequests = new ArrayList<>();

    private List<String> affectedRowIds = new ArrayList<>();

    public MatchUoW(StepContext stepContext, WriteCOParams writeCOParams,
            WriteCoExecutionQueueItem queueItem, MrmRepository mrmRepository, ChangeSummary rootChangeSummary)
            throws StepException {
        super(stepContext, writeCOParams, queueItem, mrmRepository, rootChangeSummary);
        // Requests are built here so they already exist when doBeforeChange and applyChanges run.
        processMatchRequest();
    }

    private void processMatchRequest() throws StepException {
        DataObject changedDataObject = queueItem.getDataObject();
        if (LOG.isDebugEnabled()) {
            LOG.debug("Trying to update match records: \n" + SDOUtils.toString(changedDataObject, stepContext.getRepository().getHelperContext()));
        }

        Simple simple = queueItem.getSimple();
        String quanotroObjectUid = simple.getHubObject().getUid().toString();
        DataObject match = changedDataObject.getDataObject("MATCH");

        // Check if match records are updated
        if (rootChangeSummary.isModified(match) && rootChangeSummary.getOldValue(match, match.getInstanceProperty("item")) != null) {
            // FluentIterable.transform is a lazy view, so keys are read from the current item list
            // each time it is iterated.
            FluentIterable<Key> newKeys = FluentIterable.from(match.getList("item")).transform(MATCHED_RECORD_KEY_FUNCTION);
            // Examine old values

            Property itemProperty = match.getInstanceProperty("item");
            ChangeSummary.Setting oldValue = rootChangeSummary.getOldValue(match, itemProperty);

            List<MatchedRecord> oldMatchRecords = (List<MatchedRecord>) oldValue.getValue();
            FluentIterable<Key> oldKeys = FluentIterable.from(oldMatchRecords).transform(MATCHED_RECORD_KEY_FUNCTION);

            RecordKey masterRecordKey = WriteCOHelper.getRecordKey(simple, changedDataObject, writeCOParams.getSystemName());

            // Removes every old match and then re-adds every new one: old {A,B} and new {B,C}
            // yield one removal of A and B plus updates for B and C.
            if (!oldKeys.isEmpty()) // drop all previously matched records
            {
                ArrayList<RecordKey> recordKeys = Lists.newArrayList(Iterables.transform(oldKeys, RECORD_KEY_FUNCTION));

                RemoveMatchedRecordsRequest removeMatchRequest = new RemoveMatchedRecordsRequest();

                removeMatchRequest.setQuanotroObjectUid(quanotroObjectUid);
                removeMatchRequest.setRecordKey(masterRecordKey);
                removeMatchRequest.setRecordKeyList(recordKeys);

                quanotroRequests.add(removeMatchRequest);
                // The master row id is added once for the removal and again for each update, so
                // the list can hold duplicates.
                affectedRowIds.add(masterRecordKey.getRowid());
                for (RecordKey recordKey : recordKeys) {
                    affectedRowIds.add(recordKey.getRowid());
                }
            }

            for (Key key : newKeys) {
                UpdateMatchRecordRequest updateMatchRequest = new UpdateMatchRecordRequest();

                updateMatchRequest.setQuanotroObjectUid(quanotroObjectUid);
                updateMatchRequest.setRecordKey(masterRecordKey);
                RecordKey matchedRecordKey = WriteCOHelper.getRecordKey(key, null);
                updateMatchRequest.setMatchedRecordKey(matchedRecordKey);

                quanotroRequests.add(updateMatchRequest);
                affectedRowIds.add(masterRecordKey.getRowid());
                affectedRowIds.add(matchedRecordKey.getRowid());
            }
        }
    }

    @Override
    public void applyChanges() throws StepException {
        for (QuanotroRequest quanotroRequest : quanotroRequests) {
            // Each request carries the current interaction id; if a response returns one, every
            // later request uses that id.
            quanotroRequest.setInteractionId(writeCOParams.getInteractionId());
            QuanotroResponse matchResponse = stepContext.getSif().call(quanotroRequest);
            if (matchResponse.getInteractionId() != null) {
                writeCOParams.setInteractionId(matchResponse.getInteractionId());
            }
        }
    }

    @Override
    public void linkChangesToTask(String processId) throws StepException {
        // Every request is sent again; only update requests get the task id, and removal requests
        // are resent as built.
        for (QuanotroRequest quanotroRequest : quanotroRequests) {
            if (quanotroRequest instanceof UpdateMatchRecordRequest) {
                ((UpdateMatchRecordRequest) quanotroRequest).setTaskId(processId);
            }
            stepContext.getSif().call(quanotroRequest);
        }
    }


    @Override
    public boolean doBeforeChange(SecurityFilterDataCollector collector) {
        for (String affectedRowId : affectedRowIds) {
            collector.add(queueItem.getSimple(), affectedRowId);
        }

        // True only when at least one row id was collected, meaning requests exist for the filter
        // to check.
        return !affectedRowIds.isEmpty();
    }
}
