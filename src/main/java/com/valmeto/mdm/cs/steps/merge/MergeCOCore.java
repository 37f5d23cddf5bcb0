/*
 * Merges a business entity's composite object tree. It builds a merge plan from the request's keys
 * and overrides, plus pending merges stored for the interaction, and validates it. It then merges
 * the root record and each child record named in the corrected overrides. For each record,
 * MergeCOTrigger decides the path: either the merge is stored as pending and tied to a merge task,
 * or the hub merge runs at once. MergeCOParams is shared state, so an interaction id or process id
 * written there by one step is read by the later ones.
 */
package com.valmeto.mdm.cs.steps.merge;

import com.valmeto.mdm.cs.server.CoSdoTypeHelper;
import com.valmeto.mdm.cs.server.invoker.CoRoot;
import com.valmeto.mdm.cs.server.invoker.Simple;
import com.valmeto.mdm.cs.server.invoker.StepContext;
import com.valmeto.mdm.cs.steps.StepHelper;
import com.valmeto.mdm.cs.steps.TokenizeUtil;
import com.valmeto.mdm.cs.util.EnforceWinnerRequestsBuilder;
import com.valmeto.mdm.sdo.co.base.KeysAndOverrides;
import com.valmeto.mdm.sdo.cs.base.BusinessEntityKey;
import com.valmeto.mdm.spi.cs.StepException;
import com.quanotro.mrm.repository.beans.schema.MrmColumn;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.sif.message.BvtField;
import com.quanotro.sif.message.BvtTrustOverrideField;
import com.quanotro.sif.message.Field;
import com.quanotro.sif.message.Record;
import com.quanotro.sif.message.RecordKey;
import com.quanotro.sif.message.RecordState;
import com.quanotro.sif.message.QuanotroResponse;
import com.quanotro.sif.message.TrustOverrideField;
import com.quanotro.sif.message.mrm.MultiMergeRequest;
import com.quanotro.sif.message.mrm.MultiMergeResponse;
import com.quanotro.sif.message.mrm.SetRecordStateRequest;
import com.quanotro.sif.message.mrm.SetRecordStateResponse;
import com.quanotro.sif.message.mrm.UpdateMatchRecordRequest;

import commonj.sdo.ChangeSummary;
import commonj.sdo.DataObject;
import commonj.sdo.Property;
import commonj.sdo.Type;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.StringUtils;

public class MergeCOCore implements MergeCore {
    protected final StepContext stepContext;
    protected final MergeCOParams mergeCOParams;
    private final BusinessEntityKey businessEntityKey;
    private final KeysAndOverridesHolder keysAndOverridesHolder;
    private final PreviewHelper previewHelper;
    private final CoRoot coRoot;
    private final MergeCOTrigger trigger;
    /**
     * True when the caller passed a non-blank interaction id. It is captured in the constructor,
     * before the trigger or any hub reply can write another id into the shared params.
     */
    protected final boolean inteactionIdIsSetInRequest;
    protected ChangeSummary rootChangeSummary = null;

    /**
     * Records on the response object which rowids were merged into targetRowid, each with its full
     * path in the plan. The target is added after the sources, so the map holds sources.size()
     * plus one entries unless the target is also a source. Returns the same object it was given.
     */
    private static DataObject addMergeChildForBE(StepContext stepContext, RequestToMerge mergeData, Simple simple, String targetRowid, Set<String> sources, DataObject object) {
        Map<String, String> sourcesAndPaths = new HashMap<>(sources.size());
        for (String source : sources) {
            sourcesAndPaths.put(source, mergeData.getFullPathSource(simple.getFullName(), source));

        }
        sourcesAndPaths.put(targetRowid, mergeData.getFullPathSource(simple.getFullName(), targetRowid));

        PreviewHelper.addMergeChildForBE(stepContext, targetRowid, sourcesAndPaths, object);
        return object;
    }

    public MergeCOCore(MergeCOParams mergeCOParams, StepContext stepContext) throws StepException {
        this.mergeCOParams = mergeCOParams;
        this.stepContext = stepContext;
        businessEntityKey = mergeCOParams.getBusinessEntityKey();
        // Must be set before getKeysAndOverrides runs below, because that method reads this field
        // to decide whether to load pending merges.
        inteactionIdIsSetInRequest = StringUtils.isNotBlank(mergeCOParams.getInteractionId());
        keysAndOverridesHolder = getKeysAndOverrides(mergeCOParams, stepContext);
        previewHelper = new PreviewHelper(stepContext);
        coRoot = (CoRoot) stepContext.getRepository().getCoElement(businessEntityKey.getName());
        trigger = new MergeCOTrigger(stepContext);
        // setParams can replace a blank interaction id with an empty string and flag that a merge
        // task is needed. It runs after the keys and overrides were loaded with the caller's id.
        trigger.setParams(mergeCOParams);
    }

    /**
     * Pending merges are loaded from the database only when the trigger is enabled and the caller
     * supplied a non-blank interaction id; otherwise the holder carries the request's keys and
     * overrides alone. For example, an id of "" is non-null but blank, so nothing is loaded.
     */
    protected KeysAndOverridesHolder getKeysAndOverrides(MergeCOParams params,
                                                         StepContext stepContext) throws StepException {
        if (params.getInteractionId() != null && params.isTriggerEnabled()) {
            KeysAndOverridesBuilder builder = new KeysAndOverridesBuilder(stepContext);
            KeysAndOverrides fromDB = inteactionIdIsSetInRequest ?
                    builder.createFromPendingMerges(params.getBusinessEntityKey(), params.getInteractionId()) : null;
            return new KeysAndOverridesHolder(params.getKeysAndOverrides(), fromDB);
        }
        return new KeysAndOverridesHolder(params.getKeysAndOverrides(), null);
    }

    /**
     * Merge composite object tree
     */
    @Override
    public DataObject merge() throws StepException {
        // All three traversals visit the whole plan from the root before any record is merged.
        RequestToMerge mergedData = previewHelper.buildMergedData(keysAndOverridesHolder, businessEntityKey, null);
        mergedData.traverse(coRoot, new PendingMergeValidator(stepContext, mergeCOParams.getInteractionId()));
        mergedData.traverse(coRoot, new OnHoldValidator(stepContext));
        mergedData.traverse(coRoot, new AttachmentOverrideProcessor(stepContext));

        String targetRowid = businessEntityKey.getKey().getRowid().trim();
        DataObject responseRoot = createSdoForResponse(coRoot, targetRowid);
        // deleteMerge runs when the root itself or any of its sources is marked deleted. In this
        // class it throws StepException, so such a plan stops here, while a subclass that
        // overrides it still goes on to merge the root below.
        if (mergedData.isDeleted(coRoot.getFullName(), targetRowid)) {
            deleteMerge(responseRoot, mergedData, responseRoot, coRoot, targetRowid);
        } else {
            if (!mergedData.getDeletedSources(coRoot, targetRowid).isEmpty()) {
                deleteMerge(responseRoot, mergedData, responseRoot, coRoot, targetRowid);
            }
        }
        // The root is merged before its children. When a merge task is needed, the root's
        // processMerge creates it and stores the process id that the children's pending merges
        // then use.
        merge(responseRoot, coRoot, mergedData, targetRowid);
        // Children are merged only when the corrected overrides hold an object for the root;
        // root=true keeps traverseDo from merging the root a second time.
        DataObject correctedOverrides = mergedData.getCorrectedOverrides();
        if (correctedOverrides != null) {
            DataObject sdo = correctedOverrides.getDataObject(coRoot.getName());
            if (sdo != null) {
                rootChangeSummary = sdo.getChangeSummary();
                traverseDo(sdo, mergedData, responseRoot, true);
            }
        }
        // Does nothing in this class and runs after every record was merged.
        deleteMerge(mergedData, responseRoot);
        // The built responseRoot is returned, so the child merge results it holds are part of the
        // response.
        DataObject response = stepContext.getRepository().getCoOrsTypes().createObject(coRoot.getName());
        response.setDataObject(coRoot.getName(), responseRoot);
        return response;
    }

    /**
     * Walks the SDO tree depth first and builds a response tree of the same shape. Each non-null
     * base object child gets a response child, and each non-system pager with items gets a
     * response pager with one "item" per source item. The response node is created before
     * recursing, so a child without rowidObject still leaves an empty node.
     */
    private void traverseDo(DataObject sdo, RequestToMerge mergedData, DataObject response, boolean root) throws StepException {
        if (!root) {
            merge(sdo, mergedData, response);
        }
        for (Property property : (List<Property>) sdo.getInstanceProperties()) {
            Type type = property.getType();
            if (CoSdoTypeHelper.isBaseObjectType(type)) {
                DataObject innerDO = sdo.getDataObject(property);
                if (innerDO != null) {
                    DataObject innerResponse = response.createDataObject(property);
                    traverseDo(innerDO, mergedData, innerResponse, false);
                }
            } else if (!RequestToMerge.SYSTEM_CHILDREN.contains(property.getName()) &&
                    CoSdoTypeHelper.isPagerType(type)) {
                DataObject pager = sdo.getDataObject(property);
                if (pager != null) {
                    Property item = CoSdoTypeHelper.getItemsProperty(type);
                    @SuppressWarnings("unchecked")
                    List<DataObject> items = pager.getList(item);
                    if (items != null && !items.isEmpty()) {
                        DataObject pagerObject = response.createDataObject(property);
                        for (DataObject sdoItem : items) {
                            final DataObject reponseItem = pagerObject.createDataObject("item");
                            traverseDo(sdoItem, mergedData, reponseItem, false);
                        }
                    }
                }
            }
        }
    }

    /**
     * A blank rowidObject skips the record. A record marked deleted only goes to deleteMerge and
     * is not merged. A record with deleted sources goes to deleteMerge and is then merged.
     */
    private void merge(DataObject sdo, RequestToMerge mergedData, DataObject response) throws StepException {
        Simple simple = StepHelper.getSimple(stepContext.getRepository(), sdo);
        String targetRowid = sdo.getString("rowidObject");
        if (StringUtils.isBlank(targetRowid)) {
            return;
        }
        if (mergedData.isDeleted(simple.getFullName(), targetRowid)) {
            deleteMerge(sdo, mergedData, response, simple, targetRowid);
        } else {
            if (!mergedData.getDeletedSources(simple, targetRowid).isEmpty()) {
                deleteMerge(sdo, mergedData, response, simple, targetRowid);
            }
            merge(response, simple, mergedData, targetRowid);
        }
    }

    protected void deleteMerge(DataObject sdo, RequestToMerge mergedData,
                               DataObject response, Simple simple, String rowid) throws StepException {
        throw new StepException("Delete request is not supported!");
    }

    protected void deleteMerge(RequestToMerge mergedData, DataObject response) throws StepException {
        //Not supported
    }

    /**
     * The interaction id is read before processMerge, which may replace it in the params, so
     * executeMerge gets the value from this point.
     */
    private void merge(DataObject response, Simple simple, RequestToMerge mergeData, String targetRowid) throws StepException {
        String interactionId = mergeCOParams.getInteractionId();
        String quanotroObjectUid = simple.getHubObject().getUid().toString();
        response.setString("rowidObject", targetRowid);
        response.setDataObject("key", (DataObject) StepHelper.createKey(stepContext, RecordKey.rowid(targetRowid)));
        Set<String> sources = mergeData.getSources(simple, targetRowid);
        processMerge(simple, mergeData, targetRowid, interactionId, quanotroObjectUid, sources);
        addMergeChildForBE(stepContext, mergeData, simple, targetRowid, sources, response);
    }

    /**
     * Sends one match update per source, linking it to the target under task id processID. Each
     * reply's interaction id replaces the one in the params, so the next request carries it: with
     * sources A and B and a first reply of "42", the request for B is sent with "42". An empty set
     * sends nothing.
     */
    protected void updateMatch(String quanotroObjectUid, Set<String> sources, String targetRowid,
                               String processID) throws StepException {
        for (String source : sources) {
            UpdateMatchRecordRequest updateMatchRequest = new UpdateMatchRecordRequest();
            updateMatchRequest.setQuanotroObjectUid(quanotroObjectUid);
            updateMatchRequest.setRecordKey(RecordKey.rowid(source));
            updateMatchRequest.setMatchedRecordKey(RecordKey.rowid(targetRowid));
            updateMatchRequest.setTaskId(processID);
            updateMatchRequest.setInteractionId(mergeCOParams.getInteractionId());
            QuanotroResponse response = stepContext.getSif().call(updateMatchRequest);
            if (response.getInteractionId() != null) {
                mergeCOParams.setInteractionId(response.getInteractionId());
            }

        }
    }

    protected void processMerge(Simple simple, RequestToMerge mergeData, String targetRowid,
                                String interactionId, String quanotroObjectUid, Set<String> sources) throws StepException {
        // When the trigger fires, nothing is merged in the hub; the merge is stored as pending and
        // tied to a task. Otherwise the hub merge runs now and DirectMergeWriter records it.
        if (trigger.doTrigger()) {
            // setParams left a blank id, which getInteractionIdAsLong reads as null. A numeric id
            // is therefore generated here, before the pending merge is written with it.
            if (trigger.needToCreateMergeTask() && mergeCOParams.getInteractionIdAsLong() == null) {
                mergeCOParams.setInteractionIdIfAbsent(Long.toString(StepHelper.builInteractionId(stepContext)));
            }
            new PendingMergeWriter(stepContext, mergeCOParams).execute(simple, mergeData);
            // triggerTask clears the flag, so only the first record to reach this point (the root)
            // creates a task.
            if (trigger.needToCreateMergeTask()) {
                String processID = createMergeTask(targetRowid, quanotroObjectUid, sources);
                mergeCOParams.setProcessId(processID);
            }
            // Runs for every record, including the one that just created the task, so its matches
            // are updated again, this time under the process id.
            updatePendingMerge(targetRowid, quanotroObjectUid, sources);
        } else {
            executeMerge(simple, mergeData, targetRowid, interactionId, quanotroObjectUid, sources);
            new DirectMergeWriter(stepContext, mergeCOParams).execute(simple, mergeData);
        }
    }

    private String createMergeTask(String targetRowid, String quanotroObjectUid, Set<String> sources) throws StepException {
        updateMatch(quanotroObjectUid, sources, targetRowid, null);
        return trigger.triggerTask();
    }

    protected void updatePendingMerge(String targetRowid, String quanotroObjectUid, Set<String> sources) throws StepException {
        if (sources.isEmpty()) {
            return;
        }
        updateMatch(quanotroObjectUid, sources, targetRowid, mergeCOParams.getProcessId());
    }

    /**
     * Does nothing for a record without sources. Otherwise every key in the request is first set
     * to UNMERGED, the merge is called, and the target is tokenized. A returned interaction id
     * then replaces the one in the params for later records.
     */
    protected void executeMerge(Simple simple, RequestToMerge mergeData,
                                String targetRowid, String interactionId, String quanotroObjectUid, Set<String> sources) throws StepException {
        if (sources.isEmpty()) {
            return;
        }
        MultiMergeRequest multiMergeRequest = prepareMergeRequest(quanotroObjectUid, interactionId, targetRowid, sources);
        addOverrideToMergeRequest(simple, mergeData, targetRowid, multiMergeRequest);
        setRecordState(quanotroObjectUid, interactionId, multiMergeRequest.getRecordKeyList());
        MultiMergeResponse multiMergeResponse = (MultiMergeResponse) stepContext.getSif().call(multiMergeRequest);
        RecordKey targetKey = RecordKey.rowid(targetRowid);
        new TokenizeUtil(stepContext).tokenizeIfNeeded(targetKey, quanotroObjectUid);
        if (multiMergeResponse.getInteractionId() != null) {
            mergeCOParams.setInteractionId(multiMergeResponse.getInteractionId());
        }
    }

    private DataObject createSdoForResponse(Simple simple) {
        return stepContext.getRepository().getCoOrsTypes().
                createObject(simple.getXmlType().getLocalPart());
    }

    private DataObject createSdoForResponse(Simple simple, String targetRowid) {
        DataObject sdo = createSdoForResponse(simple);
        sdo.setString("rowidObject", targetRowid);
        sdo.setDataObject("key", (DataObject) StepHelper.createKey(stepContext, RecordKey.rowid(targetRowid)));
        // The interaction id is echoed only when the caller did not pass one, since it then comes
        // from the params rather than the request.
        if (!inteactionIdIsSetInRequest && mergeCOParams.getInteractionId() != null) {
            sdo.setString("interactionId", mergeCOParams.getInteractionId());
        }

        return sdo;
    }

    private SetRecordStateResponse setRecordState(String quanotroObjectUid, String interactionId, List<RecordKey> recordKeys) throws StepException {
        SetRecordStateRequest setRecordStateRequest = new SetRecordStateRequest();
        setRecordStateRequest.setQuanotroObjectUid(quanotroObjectUid);
        setRecordStateRequest.setInteractionId(interactionId);
        setRecordStateRequest.getRecordKeys().addAll(recordKeys);
        setRecordStateRequest.setRecordState(RecordState.UNMERGED);
        return (SetRecordStateResponse) stepContext.getSif().call(setRecordStateRequest);
    }

    /**
     * The target key always comes first, followed by the sources in the set's iteration order; for
     * target T and sources S1, S2 the list is [T, S1, S2].
     */
    private MultiMergeRequest prepareMergeRequest(String quanotroObjectUid, String interactionId, String targetRowid,
                                                  Set<String> sourceRowids) {
        MultiMergeRequest multiMergeRequest = new MultiMergeRequest();
        multiMergeRequest.setQuanotroObjectUid(quanotroObjectUid);
        multiMergeRequest.setInteractionId(interactionId);

        ArrayList<RecordKey> recordKeys = new ArrayList<>();
        RecordKey masterRecordKey = RecordKey.rowid(targetRowid);
        recordKeys.add(masterRecordKey);
        for (String source : sourceRowids) {
            recordKeys.add(RecordKey.rowid(source));
        }
        multiMergeRequest.setRecordKeyList(recordKeys);
        return multiMergeRequest;
    }

    /**
     * Starts from the plan's overrides for the target, or an empty record when there are none. It
     * adds a field for each best-version value of the target's winner record, if there is one, and
     * stamps the base object uid before attaching the record.
     */
    private void addOverrideToMergeRequest(Simple simple, RequestToMerge mergedData, String targetRowid,
                                           MultiMergeRequest multiMergeRequest) throws StepException {
        Record record = mergedData.getOverrides(simple, targetRowid);

        if (record == null) {
            record = new Record();
        }

        Record winnerOverride = mergedData.getWinners(simple).get(targetRowid);
        if (winnerOverride != null) {
            Map<String, MrmColumn> trustEnabledColumns = getTrustEnabledColumns(simple);

            List<BvtField> bvtFields = PreviewMergeRecordProvider.getBvtFields(stepContext, winnerOverride);
            for (BvtField bvtField : bvtFields) {
                Field field = buildFieldForOverride(trustEnabledColumns, bvtField);
                record.setField(field);
            }
        }

        record.setQuanotroObjectUid(simple.getHubObject().getUid().toString());
        multiMergeRequest.setRecord(record);
    }

    /**
     * trustedColumn is null when the column is not trust-enabled. A trust override result is
     * rebuilt as a BVT trust override naming the source record's rowid, which needs bvtField to be
     * a BeBvtField for the cast to succeed.
     */
    private Field buildFieldForOverride(Map<String, MrmColumn> trustEnabledColumns, BvtField bvtField) throws StepException {
        String fieldName = bvtField.getName();
        MrmColumn trustedColumn = trustEnabledColumns.get(fieldName);

        MrmRepository mrmRepository = StepHelper.getMrmRepository(stepContext.getRepository());
        Field field = EnforceWinnerRequestsBuilder.createField(mrmRepository, trustedColumn, fieldName, bvtField.getValue(), EnforceWinnerRequestsBuilder.Confidence.HIGH);

        if (field instanceof TrustOverrideField) {
            BvtTrustOverrideField bvtTrustOverrideField =
                    new BvtTrustOverrideField(fieldName, RecordKey.rowid(((BeBvtField) bvtField).getRowidObject()));
            bvtTrustOverrideField.setTrustOverride(((TrustOverrideField) field).getTrustOverride());
            return bvtTrustOverrideField;
        }
        return field;
    }

    /**
     * Maps column name to column for the base object's trust-enabled non-system columns; the map
     * is empty when there are none.
     */
    private Map<String, MrmColumn> getTrustEnabledColumns(Simple simple) throws StepException {
        Map<String, MrmColumn> trustEnabledColumns = new HashMap<>();
        List<MrmColumn> nonSystemColumns = StepHelper.getRepository(stepContext).findBaseObjectByName(simple.getHubObject().getUid().getName()).getNonSystemColumns();
        for (MrmColumn nonSystemColumn : nonSystemColumns) {
            if (nonSystemColumn.isTrusEnabled()) {
                trustEnabledColumns.put(nonSystemColumn.getName(), nonSystemColumn);
            }
        }
        return trustEnabledColumns;
    }
}
