/*
 * Records merges as pending instead of executing them. The constructor makes sure an interaction
 * id exists: when the request lacks one, it generates an id and writes it back into the
 * parameters. Stored pending merges are read from the database only when the id came with the
 * request, and are combined with the request's keys and overrides. processMerge updates the
 * pending merge and then writes it with PendingMergeWriter. Deletions send
 * RemoveMatchedRecordsRequest messages through SIF, all carrying the interaction id fixed at
 * construction.
 */
package com.valmeto.mdm.cs.steps.merge;

import com.google.common.base.Function;
import com.google.common.collect.FluentIterable;
import com.google.common.collect.Table;
import com.valmeto.mdm.cs.server.invoker.Element;
import com.valmeto.mdm.cs.server.invoker.Simple;
import com.valmeto.mdm.cs.server.invoker.StepContext;
import com.valmeto.mdm.cs.steps.StepHelper;
import com.valmeto.mdm.sdo.co.base.KeysAndOverrides;
import com.valmeto.mdm.spi.cs.StepException;
import com.quanotro.sif.message.RecordKey;
import com.quanotro.sif.message.mrm.RemoveMatchedRecordsRequest;

import commonj.sdo.DataObject;

import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

public class UpdatePendingMergeCore extends MergeCOCore {
    private static final Logger LOGGER = Logger.getLogger(UpdatePendingMergeCore.class);
    /**
     * Fixed once in the constructor and put into every removal request this instance sends.
     */
    private final String interactionId;

    UpdatePendingMergeCore(MergeCOParams mergeCOParams, StepContext stepContext) throws StepException {
        super(mergeCOParams, stepContext);
        String interactionIdParam = mergeCOParams.getInteractionId();
        // The flag is inherited; when it is false, no id was given in the request.
        if (!inteactionIdIsSetInRequest) {
            long id = StepHelper.builInteractionId(stepContext);
            interactionIdParam = Long.toString(id);
            // Written back so later readers of the parameters, such as the PendingMergeWriter
            // created in processMerge, use this same id.
            mergeCOParams.setInteractionId(interactionIdParam);
        }
        interactionId = interactionIdParam;
    }

    @Override
    protected KeysAndOverridesHolder getKeysAndOverrides(MergeCOParams params, StepContext stepContext) throws
            StepException {
        KeysAndOverridesBuilder builder = new KeysAndOverridesBuilder(stepContext);
        // The database lookup is done only for an id given in the request; a freshly generated id
        // is never looked up.
        KeysAndOverrides fromDB = inteactionIdIsSetInRequest ? getPendingMergesFromDb(params, builder) : null;
        return new KeysAndOverridesHolder(params.getKeysAndOverrides(), fromDB);
    }

    private KeysAndOverrides getPendingMergesFromDb(MergeCOParams params, KeysAndOverridesBuilder builder)
            throws StepException {
        try {
            return builder.createFromPendingMerges(params.getBusinessEntityKey(), params.getInteractionId());
        } catch (DataNotFoundException e) {
            LOGGER.debug(e.getLocalizedMessage(), e);
            return null;
        }
    }

    @Override
    protected void deleteMerge(DataObject sdo, RequestToMerge mergedData, DataObject response, Simple simple, String
            targetRowid) throws StepException {
        // If the target itself is deleted, every one of its sources is unmerged; otherwise only
        // the sources marked as deleted are.
        if (mergedData.isDeleted(simple.getFullName(), targetRowid)) {
            deleteTarget(simple, mergedData, targetRowid);
        } else {
            deleteSources(simple, mergedData, targetRowid);
        }

    }

    @Override
    protected void deleteMerge(RequestToMerge mergedData, DataObject response) throws StepException {
        // Each cell gives one removal request, e.g. row "E", column "T1", value {S1, S2} removes
        // S1 and S2 from target T1.
        Table<String, String, Set<String>> deletedPairsAfterReMerge = mergedData.getDeletedPairsAfterReMerge();
        for (String be : deletedPairsAfterReMerge.rowKeySet()) {
            // The cast requires the repository element for each row key to be a Simple; any other
            // element type throws ClassCastException.
            Element element = stepContext.getRepository().getCoElement(be);
            Map<String, Set<String>> childrenBySource = deletedPairsAfterReMerge.row(be);
            for (Map.Entry<String, Set<String>> entry : childrenBySource.entrySet()) {
                deleteMerge(((Simple) element).getHubObject().getUid().toString(), entry.getValue(), entry.getKey());
            }

        }
    }

    @Override
    protected void processMerge(Simple simple, RequestToMerge mergeData, String targetRowid, String interactionId,
                                String quanotroObjectUid, Set<String> sources) throws StepException {
        updatePendingMerge(targetRowid, quanotroObjectUid, sources);
        // Runs after updatePendingMerge, with the same parameters, which hold the interaction id
        // set in the constructor.
        new PendingMergeWriter(stepContext, mergeCOParams).execute(simple, mergeData);
    }

    private void deleteTarget(Simple simple, RequestToMerge mergedData, String targetRowid) throws StepException {
        Set<String> sources = mergedData.getSources(simple, targetRowid, false);
        // An empty set sends no request, so no removal is issued without source keys.
        if (!sources.isEmpty()) {
            deleteMerge(simple.getHubObject().getUid().toString(), sources, targetRowid);
        }

    }

    private void deleteSources(Simple simple, RequestToMerge mergedData, String targetRowid) throws
            StepException {
        Set<String> sources = mergedData.getDeletedSources(simple, targetRowid);
        if (!sources.isEmpty()) {
            deleteMerge(simple.getHubObject().getUid().toString(), sources, targetRowid);
        }
    }

    private void deleteMerge(String quanotroObjectUid, Set<String> sources, String targetRowid) throws
            StepException {
        // The request names the object uid, the target as a rowid key and the interaction id, and
        // lists the sources to detach.
        RemoveMatchedRecordsRequest removeMatchedRecordsRequest = new RemoveMatchedRecordsRequest();
        removeMatchedRecordsRequest.setQuanotroObjectUid(quanotroObjectUid);
        removeMatchedRecordsRequest.setRecordKey(RecordKey.rowid(targetRowid));
        removeMatchedRecordsRequest.setInteractionId(interactionId);
        // Each source id becomes one rowid key, in the set's iteration order.
        ArrayList<RecordKey> sourcesKeys = new ArrayList<>(FluentIterable.from(sources).transform(new
                Function<String, RecordKey>() {
            @Override
            public RecordKey apply(String input) {
                return RecordKey.rowid(input);
            }

        }).toList());
        removeMatchedRecordsRequest.setRecordKeyList(sourcesKeys);
        stepContext.getSif().call(removeMatchedRecordsRequest);
    }

}
