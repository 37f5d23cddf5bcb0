/*
 * Adds a cross-reference for a changed data object to an existing base object, or keeps that
 * object unchanged when it is pending in a task. process reads the existing record through SIF and
 * strips its system columns except HUB_STATE_IND. It then resolves an effective period and writes
 * either an HM relationship update or a put request. The key provider, period, stripped record and
 * delete flag go back together in one SmosCreatorResponse.
 */
package com.valmeto.mdm.cs.util;

import com.valmeto.mdm.cs.server.CoSdoTypeHelper;
import com.valmeto.mdm.cs.server.invoker.Relationship;
import com.valmeto.mdm.cs.server.invoker.Simple;
import com.valmeto.mdm.cs.server.invoker.StepContext;
import com.valmeto.mdm.cs.steps.StepHelper;
import com.valmeto.mdm.cs.steps.TimelineRequest;
import com.valmeto.mdm.cs.steps.WriteCOHelper;
import com.valmeto.mdm.cs.steps.WriteCOHmHelper;
import com.valmeto.mdm.cs.steps.WriteCOParams;
import com.valmeto.mdm.sdo.cs.base.EffectivePeriod;
import com.valmeto.mdm.spi.cs.StepException;
import com.valmeto.mdm.statemanagement.HubStateUtil;
import com.valmeto.mdm.versioning.TimelineAction;
import com.quanotro.sif.message.Field;
import com.quanotro.sif.message.HubStateIndicator;
import com.quanotro.sif.message.Record;
import com.quanotro.sif.message.RecordKey;
import com.quanotro.sif.message.RecordKeyProvider;
import com.quanotro.sif.message.hm.UpdateRelationshipRequest;
import com.quanotro.sif.message.mrm.GetRequest;
import com.quanotro.sif.message.mrm.GetResponse;
import com.quanotro.sif.message.mrm.PutRequest;

import commonj.sdo.ChangeSummary;
import commonj.sdo.DataObject;

import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;

/**
 * Each instance works on one changed object with one set of parameters; process is the only public
 * entry point.
 */
public class XrefAsForSmosCreator {
    private final StepContext stepContext;
    private final WriteCOParams writeCOParams;
    private final ChangeSummary rootChangeSummary;
    private DataObject changedDataObject;
    private Simple simple;

    /**
     * Decides whether the simple is an HM relationship and builds HM update requests.
     */
    private WriteCOHmHelper hmHelper = WriteCOHmHelper.getInstance();

    public XrefAsForSmosCreator(StepContext stepContext,
                                DataObject changedDataObject,
                                Simple simple,
                                WriteCOParams writeCOParams,
                                ChangeSummary rootChangeSummary) {
        this.changedDataObject = changedDataObject;
        this.simple = simple;
        this.writeCOParams = writeCOParams;
        this.stepContext = stepContext;
        this.rootChangeSummary = rootChangeSummary;
    }

    /**
     * Order matters: the record must be fetched and stripped before the HUB_STATE_IND check, and
     * that check decides whether the source system is validated.
     */
    public SmosCreatorResponse process() throws StepException {
        String systemName = writeCOParams.getSystemName();
        RecordKey recordKey = WriteCOHelper.getRecordKey(simple, changedDataObject, systemName, rootChangeSummary);
        GetResponse existed = get(recordKey);
        // An empty get result means no base object exists for this key, so a StepException naming
        // the simple and key is thrown.
        if (existed.getRecords().isEmpty()) {
            throw new StepException("SIP-50304", new String[]{simple.getName(), recordKey.toString()});
        }
        Record record = prepareRecord(existed);

        // deleteBo is true only in a task context when the stored HUB_STATE_IND equals PENDING.
        // Prepared records keep HUB_STATE_IND for this comparison.
        boolean deleteBo = writeCOParams.isTaskContext() &&
            HubStateIndicator.PENDING.getBigIntegerValue().equals(record.getField("HUB_STATE_IND").getBigIntegerValue());
        // The system name is validated only when a cross-reference will actually be written.
        if (!deleteBo) {
            HubStateUtil.validateInputSystemIsSmos(systemName, stepContext.getMrmRepository());
        }

        // The aggregate period dates of the existing record serve as a fallback period when no
        // period is passed.
        EffectivePeriod effectivePeriod = prepareEffectivePeriod(writeCOParams.getEffectivePeriod(), existed.getAggregatePeriodStartDate(), existed.getAggregatePeriodEndDate());

        // When deleteBo is true, the get response itself serves as the key provider and nothing is
        // written. Otherwise HM relationships go through an update request and all others through
        // a put.
        RecordKeyProvider response = (deleteBo
                ? existed
                : hmHelper.isHmRelation(stepContext.getMrmRepository(), simple)
                    ? addHmXref(recordKey, record, effectivePeriod)
                    : addXref(recordKey, record, effectivePeriod));

        return new SmosCreatorResponse(response, effectivePeriod, record, deleteBo);
    }

    /**
     * The record is looked up as of the period reference date, under the hub object's UID string.
     */
    private GetResponse get(RecordKey recordKey) throws StepException {
        GetRequest getRequest = new GetRequest();
        getRequest.setRecordKey(recordKey);
        getRequest.setQuanotroObjectUid(simple.getHubObject().getUid().toString());
        getRequest.setEffectiveDate(writeCOParams.getPeriodReferenceDate());
        return (GetResponse) stepContext.getSif().call(getRequest);
    }

    /**
     * Removes all system columns except HUB_STATE_IND from the first record.
     *
     * @return record
     */
    private Record prepareRecord(GetResponse getResponse) {
        // Edits the first record of the response in place through the iterator, so the
        // GetResponse's record loses those fields too.
        Record record = getResponse.getRecords().get(0);
        Iterator<Field> iterator = record.getFields().iterator();
        Map<String, String> boSystemFields = CoSdoTypeHelper.getBoSystemFields();
        Collection<String> systemColumns = boSystemFields.values();
        while (iterator.hasNext()) {
            Field sifField = iterator.next();
            // The name check against HUB_STATE_IND ignores case, so a field named hub_state_ind is
            // kept as well.
            if (systemColumns.contains(sifField.getName())
                && !sifField.getName().equalsIgnoreCase("HUB_STATE_IND")) {
                iterator.remove();
            }
        }
        return record;
    }

    private EffectivePeriod prepareEffectivePeriod(EffectivePeriod effectivePeriod, Date startDate, Date endDate) {
        // A period passed by the caller always wins over the stored aggregate dates.
        if (effectivePeriod != null) {
            return effectivePeriod;
        }
        // Without a passed period, a new period is built only when isDeletePeriod holds. Otherwise
        // null is returned.
        if (!isDeletePeriod(simple, effectivePeriod, writeCOParams.getPeriodReferenceDate())) {
            return null;
        }
        // The new period is created through the repository's SDO data factory and copies the
        // aggregate start and end dates from the get response.
        EffectivePeriod response = (EffectivePeriod)
            stepContext.getRepository().getHelperContext().getDataFactory().create(EffectivePeriod.class);
        response.setStartDate(startDate);
        response.setEndDate(endDate);
        return response;
    }

    private RecordKeyProvider addHmXref(RecordKey recordKey,
                                        Record record,
                                        EffectivePeriod effectivePeriod) throws StepException {
        // The record passed to the HM helper is the stripped existing record. The record finally
        // set on the request is a new one holding only the task-context fields, and it stays empty
        // outside a task context.
        UpdateRelationshipRequest updateRequest = (UpdateRelationshipRequest) hmHelper.createUpdateRequest(stepContext.getMrmRepository(), simple,
            changedDataObject, writeCOParams.getSystemName(), record, false, rootChangeSummary,
            stepContext, effectivePeriod);
        Record recordUpdate = new Record();

        updateRequest.setRecordKey(recordKey);
        // In a task context the update joins the task's interaction and is marked PENDING, with a
        // fixed DELETED_IND value.
        if (writeCOParams.isTaskContext()) {
            updateRequest.setInteractionId(writeCOParams.getInteractionId());
            recordUpdate.setField(new Field("HUB_STATE_IND", Integer.valueOf(HubStateIndicator.PENDING.getValue())));
            recordUpdate.setField(new Field("DELETED_IND", Integer.valueOf(-999999999)));
        }
        updateRequest.setRecord(recordUpdate);
        return (RecordKeyProvider) stepContext.getSif().call(updateRequest);
    }

    private RecordKeyProvider addXref(RecordKey recordKey,
                                      Record record,
                                      EffectivePeriod effectivePeriod) throws StepException {
        // Writes the stripped record back under the same key as a new timeline period, using the
        // reference date and the resolved effective period.
        PutRequest putRequest = WriteCOHelper.createPutRequest(recordKey, record, simple,
            false, new TimelineRequest(writeCOParams.getPeriodReferenceDate(),
                effectivePeriod, TimelineAction.CREATE_PERIOD));
        // In a task context the put also asks for a generated source key, besides the same PENDING
        // and DELETED_IND fields as the HM path.
        if (writeCOParams.isTaskContext()) {
            putRequest.setGenerateSourceKey(true);
            putRequest.setInteractionId(writeCOParams.getInteractionId());
            putRequest.getRecord().setField(new Field("HUB_STATE_IND", Integer.valueOf(HubStateIndicator.PENDING.getValue())));
            putRequest.getRecord().setField(new Field("DELETED_IND", Integer.valueOf(-999999999)));
        }
        return (RecordKeyProvider) stepContext.getSif().call(putRequest);
    }

    /**
     * True only for a Relationship whose hub object has versioning enabled, and only when the
     * period is not infinite or a reference date is given.
     */
    public static boolean isDeletePeriod(Simple simple, EffectivePeriod effectivePeriod, Date periodReferenceDate) {
        return simple.getHubObject().isVersionEnabled() && simple instanceof Relationship
            && (!StepHelper.infinitePeriod(effectivePeriod) || periodReferenceDate != null);
    }

    /**
     * Carries the result of process. The record is the stripped existing record, and the period
     * may be null.
     */
    public static class SmosCreatorResponse {
        private final RecordKeyProvider keyProvider;
        private final EffectivePeriod effectivePeriod;
        private final Record record;
        private final boolean deleteBo;

        public boolean isDeleteBo() {
            return deleteBo;
        }

        public SmosCreatorResponse(RecordKeyProvider keyProvider, EffectivePeriod effectivePeriod, Record record, boolean deleteBo) {
            this.keyProvider = keyProvider;
            this.effectivePeriod = effectivePeriod;
            this.record = record;
            this.deleteBo = deleteBo;
        }

        public RecordKeyProvider getKeyProvider() {
            return keyProvider;
        }

        public EffectivePeriod getEffectivePeriod() {
            return effectivePeriod;
        }

        public Record getRecord() {
            return record;
        }
    }
}
