/*
 * Applies one queued create, update or disassociate of a composite-object node to the hub as a put
 * request, or as a hierarchy-relationship request when hmEnabled is set. applyChanges runs
 * processUpdate. It builds a Record from the SDO change summary: every set property for a create,
 * only changed properties for an update. It adds parent and child foreign-key values, which it
 * resolves through other queue items, the accepted data, responses or Get calls. For timeline
 * relationships it may first read the version at the reference date to fill unchanged fields and
 * learn its period. A MOVE_PERIOD update then either goes straight to a single matching
 * cross-reference or runs create-and-delete period actions before the update request executes.
 */
package com.valmeto.mdm.cs.steps;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.ReposHmRelObjectFksDataObject;
import com.valmeto.mdm.api.put.BesHierarchyOperations;
import com.valmeto.mdm.boc.BaseObjectQueries;
import com.valmeto.mdm.boc.BaseObjectRow;
import com.valmeto.mdm.boc.XrefRow;
import com.valmeto.mdm.cs.securityfilter.validator.sql.SecurityFilterDataCollector;
import com.valmeto.mdm.cs.server.CoSdoTypeHelper;
import com.valmeto.mdm.cs.server.invoker.Composite;
import com.valmeto.mdm.cs.server.invoker.Constrained;
import com.valmeto.mdm.cs.server.invoker.Element;
import com.valmeto.mdm.cs.server.invoker.Reference;
import com.valmeto.mdm.cs.server.invoker.Relationship;
import com.valmeto.mdm.cs.server.invoker.Simple;
import com.valmeto.mdm.cs.server.invoker.QuanotroUID;
import com.valmeto.mdm.cs.server.invoker.StepContext;
import com.valmeto.mdm.cs.steps.versioning.TimelineAPIActionsBuilder;
import com.valmeto.mdm.cs.util.BeCustomHSMFlag;
import com.valmeto.mdm.cs.util.ForeignKey;
import com.valmeto.mdm.dba.deala.Deala;
import com.valmeto.mdm.sdo.cs.base.EffectivePeriod;
import com.valmeto.mdm.sdo.cs.base.Key;
import com.valmeto.mdm.spi.cs.StepException;
import com.valmeto.mdm.statemanagement.HubStateUtil;
import com.valmeto.mdm.util.MetaDataUtils;
import com.valmeto.mdm.util.SqlHelper;
import com.valmeto.mdm.versioning.Period;
import com.valmeto.mdm.versioning.TimelineAction;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.mrm.repository.beans.schema.BEField;
import com.quanotro.mrm.repository.beans.schema.BEFieldMeta;
import com.quanotro.mrm.repository.beans.schema.CORelationship;
import com.quanotro.mrm.repository.beans.schema.CORelationshipNode;
import com.quanotro.mrm.repository.beans.schema.HmRelationshipObject;
import com.quanotro.mrm.repository.beans.schema.MrmForeignKey;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmSystem;
import com.quanotro.mrm.repository.util.UberUtil;
import com.quanotro.sif.message.DataProvider;
import com.quanotro.sif.message.Field;
import com.quanotro.sif.message.Record;
import com.quanotro.sif.message.RecordKey;
import com.quanotro.sif.message.RecordKeyProvider;
import com.quanotro.sif.message.QuanotroObjectType;
import com.quanotro.sif.message.QuanotroRequest;
import com.quanotro.sif.message.QuanotroResponse;
import com.quanotro.sif.message.XrefKey;
import com.quanotro.sif.message.hm.DeleteRelationshipRequest;
import com.quanotro.sif.message.mrm.DeleteRequest;
import com.quanotro.sif.message.mrm.GetRequest;
import com.quanotro.sif.message.mrm.GetResponse;

import commonj.sdo.ChangeSummary;
import commonj.sdo.DataObject;
import commonj.sdo.Property;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * Unit of work for a single queue item; the inherited queueItem, writeCOParams, stepContext,
 * mrmRepository and rootChangeSummary carry the state that every method here reads, and the queue
 * item's record collects the fields to send.
 */
public class UpdateUoW extends WriteCoUnitOfWork {

    private static final Logger LOGGER = Logger.getLogger(UpdateUoW.class);
    /**
     * The constructor reads this singleton before setHmHelper can replace it, so hmEnabled is
     * always decided by the singleton, while later request building uses whichever helper is set.
     */
    private WriteCOHmHelper hmHelper = WriteCOHmHelper.getInstance();
    /**
     * Used by getValueForReference to find the queue item, accepted data and response that belong
     * to a referenced data object.
     */
    private WriteCoExecutionQueue queue;
    private FileAttachmentHelper fileAttachmentHelper;
    private WriteCOHelper writeCOHelper = new WriteCOHelper();
    /**
     * When true, update and delete requests are built by hmHelper as hierarchy-relationship
     * requests instead of plain put and delete requests; fixed for the life of this unit of work.
     */
    private final boolean hmEnabled;
    /**
     * Timeline actions that address an existing version and therefore need periodReferenceDate;
     * processUpdate rejects them with SIP-50298 when the date is missing, while a null action
     * passes because contains(null) is false here.
     */
    private static final List<TimelineAction> REQUIRES_REFERENCE_DATE = Arrays.asList(TimelineAction.KEEP_PERIOD,
            TimelineAction.COPY_PERIOD, TimelineAction.MOVE_PERIOD);

    public UpdateUoW(StepContext stepContext, WriteCOParams writeCOParams, WriteCoExecutionQueueItem queueItem,
                     WriteCoExecutionQueue queue, MrmRepository mrmRepository, ChangeSummary rootChangeSummary) {
        super(stepContext, writeCOParams, queueItem, mrmRepository, rootChangeSummary);
        this.queue = queue;
        fileAttachmentHelper = new FileAttachmentHelper(stepContext);
        // Computed once here from the queue item's node; setHmHelper does not recompute it.
        hmEnabled = hmHelper.isHmRelationWithoutUniqueKey(mrmRepository, queueItem.getSimple());
    }

    /**
     * Package-private replacement hook; it changes the helper used for requests but leaves
     * hmEnabled as computed in the constructor.
     */
    void setHmHelper(WriteCOHmHelper hmHelper) {
        this.hmHelper = hmHelper;
    }

    /**
     * Order matters: the record is built and merged into the queue item first, shouldExecute then
     * checks that record, and the request is built last from the queue item's record and the
     * possibly adjusted recordKey and period.
     */
    private void processUpdate() throws StepException {
        WriteCOHelper.Actions action = queueItem.getAction();
        // Only CREATE counts as a new object; update and disassociate both address an existing
        // row, which decides full-property versus changed-property records and whether an existing
        // period is read.
        boolean newBo = action == WriteCOHelper.Actions.CREATE;
        DataObject changedDataObject = queueItem.getDataObject();
        Simple simple = queueItem.getSimple();
        String quanotroObjectUid = simple.getHubObject().getUid().toString();
        // Resolved before the record is built; buildRequest may later rewrite this same key to
        // point at a cross-reference instead of the base-object rowid.
        RecordKey recordKey = WriteCOHelper.getRecordKey(simple, changedDataObject, writeCOParams.getSystemName());

        boolean timelineEnabled = simple.getHubObject().isVersionEnabled();
        EffectivePeriod newEffectivePeriod = writeCOParams.getEffectivePeriod();
        Date periodReferenceDate = writeCOParams.getPeriodReferenceDate();
        TimelineAction timelineAction = writeCOParams.getTimelineAction();

        // The reference date is stored as a new Date copy so the context does not share the
        // mutable instance held by writeCOParams.
        if (BESContext.hasBESContext()) {
            Optional.ofNullable(periodReferenceDate)
                    .ifPresent(p -> BESContext.getContext().setPeriodReferenceDate(new Date(p.getTime())));
            BESContext.getContext().setInteractionId(writeCOParams.getInteractionId());
        }
        Optional<EffectivePeriod> existedPeriod = Optional.empty();
        if (REQUIRES_REFERENCE_DATE.contains(timelineAction) && periodReferenceDate == null ) {
            throw new SipRuntimeException("SIP-50298", timelineAction, timelineAction + " requires reference date");
        }

        // Period handling applies only to version-enabled relationships with a finite new period
        // or a reference date; for example, an infinite new period and no reference date gives
        // false, and a plain put is sent.
        boolean updatePeriod = timelineEnabled && simple instanceof Relationship
                && (!StepHelper.infinitePeriod(newEffectivePeriod) || periodReferenceDate != null);

        // A disassociate builds no record here, so it sends only what the queue item's record
        // already holds.
        if (!WriteCOHelper.Actions.DISASSOCIATE.equals(action)) {
            Record record = createRecord(changedDataObject, simple, newBo);

            // Only existing rows have a version to read; processPeriodChange fills untouched
            // fields into this record and returns the aggregate period found at the reference
            // date, or throws SIP-40609 when nothing is there.
            if (updatePeriod && !newBo) {
                existedPeriod = Optional.ofNullable(processPeriodChange(recordKey, periodReferenceDate, timelineAction, record));
                // With a reference date but no explicit new period, the period found at that date
                // becomes the target, so the update stays inside the existing version.
                if (newEffectivePeriod == null && periodReferenceDate != null) {
                    newEffectivePeriod = existedPeriod.orElse(null);
                }
            }
            queueItem.addAllValues(record);
        }
        // Nothing is sent when the merged record has no fields, unless this is a create, which
        // must run even with an empty record.
        if (!shouldExecute())
            return;

        // Done after shouldExecute, so adding HUB_STATE_IND alone can never make an otherwise
        // empty update run.
        setHsiFromQueueItem(action);
        checkIfUnmodifiedSince(recordKey);

        // apply trust settings if provided
        DataObject trustSdo = changedDataObject.getDataObject("TRUST");
        // Trust settings are optional; they apply to the queue item's merged record only when a
        // TRUST child is present.
        if (trustSdo != null) {
            updateTrustSettings(queueItem, trustSdo, queueItem.getRecord());
        }
        // buildRequest may execute extra timeline actions before this final request is sent.
        execute(quanotroObjectUid, buildRequest(updatePeriod, newBo, recordKey, existedPeriod, newEffectivePeriod, periodReferenceDate, timelineAction));
    }

    /**
     * Only a pending state of 0 is copied onto the record; null, 1 or any other value leaves
     * HUB_STATE_IND out, and disassociations never get it.
     */
    private void setHsiFromQueueItem(WriteCOHelper.Actions action) {
        if (!WriteCOHelper.Actions.DISASSOCIATE.equals(action)) {
            Integer hubStateInd = queueItem.getHubStateInd();
            if (hubStateInd != null && 0 == hubStateInd) {
                queueItem.getRecord().setField(new Field("HUB_STATE_IND", hubStateInd));
            }
        }
    }

    /**
     * The update request is always built and returned; for a MOVE_PERIOD update of an existing
     * rowid-addressed relationship, xrefToUpdateFound edits the key held by the request itself, so
     * a match retargets the request at that cross-reference.
     */
    private QuanotroRequest buildRequest(boolean updatePeriod, boolean newBo, RecordKey recordKey,
                                         Optional<EffectivePeriod> existingPeriod,
                                         EffectivePeriod newEffectivePeriod,
                                         Date periodReferenceDate, TimelineAction timelineAction) throws StepException {
        QuanotroRequest updateRequest = buildUpdateRequste(newBo, recordKey, newEffectivePeriod, periodReferenceDate, timelineAction);

        if (updatePeriod && !newBo && StringUtils.isNotEmpty(recordKey.getRowid()) &&
                TimelineAction.MOVE_PERIOD.equals(timelineAction)) {
            // The cast assumes both request builders return a RecordKeyProvider; the key it
            // exposes is edited in place on a match.
            if (!xrefToUpdateFound(queueItem.getSimple(), newEffectivePeriod, (RecordKeyProvider) updateRequest)) {
                if (writeCOParams.isTaskContext()) {
                    BESContext.getContext().setBeHierarchyOperationName(BesHierarchyOperations.TASK_DEFAULT);
                }
                // With no single cross-reference to update, the difference between the existing
                // and new periods is applied through API actions first, and the update request
                // still follows.
                existingPeriod.ifPresent(e -> executeRequiredApiActions(recordKey, newEffectivePeriod,
                        periodReferenceDate, e));
            } else {
                // A direct cross-reference match sends the timeline action through the context
                // instead of running extra actions.
                if (writeCOParams.isTaskContext()) {
                    BESContext.getContext().setBeHierarchyOperationName(BesHierarchyOperations.TASK_DIRECT_UPDATE);
                }
                BESContext.getContext().setTimelineAction(timelineAction.getValue());
            }
        }
        return updateRequest;
    }

    /**
     * The builder compares the existing period with the new one and yields API actions; each
     * action's responses are gathered in order into one list.
     */
    private List<QuanotroResponse> executeRequiredApiActions(RecordKey recordKey,
                                                             EffectivePeriod newEffectivePeriod,
                                                             Date periodReferenceDate,
                                                             EffectivePeriod existingPeriod) {
        List<QuanotroResponse> requests = new ArrayList<>();
        new TimelineAPIActionsBuilder()
                .setExistingPeriod(new Period<>(existingPeriod.getStartDate(), existingPeriod.getEndDate()))
                .setNewPeriod(new Period<>(newEffectivePeriod.getStartDate(), newEffectivePeriod.getEndDate()))
                .build()
                .forEach(action -> requests.addAll(executeApiAction(recordKey, periodReferenceDate, action)));
        return requests;
    }

    /**
     * Only CreateAndDelete actions do anything; any other action yields an empty list. A
     * CreateAndDelete creates a cross-reference for the action's period on the same base-object
     * rowid with CREATE_PERIOD. Outside a task it then deletes that new cross-reference for the
     * same period.
     */
    private List<QuanotroResponse> executeApiAction(RecordKey recordKey, Date periodReferenceDate,
                                                    TimelineAPIActionsBuilder.ApiAction apiAction) {
        List<QuanotroResponse> responses = new ArrayList<>();
        if (TimelineAPIActionsBuilder.Action.CreateAndDelete.equals(apiAction.getAction())) {
            // Validation runs before any request is built, so a failure sends nothing.
            HubStateUtil.validateInputSystemIsSmos(writeCOParams.getSystemName(), stepContext.getMrmRepository());
            RecordKey newXref = new RecordKey();
            newXref.setRowid(recordKey.getRowid());
            newXref.setSystemName(writeCOParams.getSystemName());
            EffectivePeriod toBeMasked = convert(apiAction.getPeriod());
            try {
                QuanotroRequest putRequest = buildUpdateRequste(false, newXref,
                        toBeMasked, periodReferenceDate, TimelineAction.CREATE_PERIOD);
                // The first record of the put request carries the fields; the state and marker
                // fields are set on it directly.
                Record record = ((DataProvider)putRequest).getData().get(0);
                // Task context writes a pending state of 0, otherwise an active state of 1.
                record.setField(new Field("HUB_STATE_IND", Integer.valueOf(writeCOParams.isTaskContext() ? 0 : 1)));
                if (writeCOParams.isTaskContext()) {
                    // The marker is removed after the call returns; if executeRequest throws, the
                    // record keeps it.
                    record.setField(new Field("DELETED_IND", Integer.valueOf(-999999999)));
                }
                RecordKeyProvider response = (RecordKeyProvider) executeRequest(null, putRequest);
                if (writeCOParams.isTaskContext()) {
                    record.removeField("DELETED_IND");
                }
                responses.add((QuanotroResponse) response);
                // In a task context the created pending cross-reference is kept and no delete is
                // sent; otherwise the delete targets the new cross-reference by its rowid and
                // source key, limited to the action's period.
                if (!writeCOParams.isTaskContext()) {
                    RecordKey keyToDelete = new RecordKey();
                    keyToDelete.setRowidXref(response.getRecordKey().getRowidXref());
                    keyToDelete.setSystemName(writeCOParams.getSystemName());
                    keyToDelete.setSourceKey(response.getRecordKey().getSourceKey());
                    QuanotroRequest deleteRequest = buildDeleteRequest(keyToDelete, apiAction.getPeriod());
                    deleteRequest.setInteractionId(writeCOParams.getInteractionId());
                    responses.add(executeRequest(null, deleteRequest));
                }
            } catch (com.valmeto.mdm.spi.cs.StepException ex) {
                throw new SipRuntimeException(ex.getErrorCode(), null, ex.getLocalizedMessage(), ex);
            }
        }
        return responses;
    }



    /**
     * Turns a versioning Period into an EffectivePeriod SDO with the same start and end dates.
     */
    private EffectivePeriod convert(Period<Date> period) {

        EffectivePeriod toBeMasked = stepContext.getRepository().getCsBaseTypes().create(EffectivePeriod.class);
        toBeMasked.setStartDate(period.getStartDate());
        toBeMasked.setEndDate(period.getEndDate());

        return toBeMasked;
    }

    /**
     * Sets the period on the given key in place when one is provided, then chooses the request
     * type by hmEnabled; both kinds are flagged to delete as SMOS.
     */
    private QuanotroRequest buildDeleteRequest(RecordKey recordKey, Period<Date> datePeriod) {
        if(datePeriod != null) {
            recordKey.setPeriodStartDate(datePeriod.getStartDate());
            recordKey.setPeriodEndDate(datePeriod.getEndDate());
        }
        QuanotroRequest request = null;
        // The hierarchy helper builds the delete from the queue item's data, but its key is then
        // replaced by the period-limited key passed in.
        if (hmEnabled) {
            DeleteRelationshipRequest deleteRequest = null;
            try {
                deleteRequest = hmHelper.createDeleteRequest(mrmRepository, queueItem.getDataObject(),
                        queueItem.getSimple(), writeCOParams.getSystemName(), stepContext, rootChangeSummary);
            } catch (com.valmeto.mdm.spi.cs.StepException e) {
                throw new SipRuntimeException(e.getErrorCode(), null, e.getLocalizedMessage(), e);
            }

            deleteRequest.setDeleteAsSMOS(true);
            deleteRequest.setRecordKey(recordKey);
            request = deleteRequest;
        } else {
            DeleteRequest deleteRequest = createDeleteRequest(recordKey, queueItem.getSimple());
            deleteRequest.setDeleteAsSMOS(true);
            request = deleteRequest;
        }

        return request;
    }

    /**
     * Builds a plain delete holding a single key for the node's hub object.
     */
    public DeleteRequest createDeleteRequest(RecordKey recordKey, Simple simple) {
        DeleteRequest deleteRequest = new DeleteRequest();
        deleteRequest.getRecordKeys().add(recordKey);
        deleteRequest.setQuanotroObjectUid(simple.getHubObject().getUid().toString());
        return deleteRequest;
    }

    /**
     * The flag is set for the whole call and cleared in finally, so it is unset even on the early
     * return or when an exception escapes.
     */
    private void execute(String quanotroObjectUid, QuanotroRequest request) throws StepException {
        try {
            BeCustomHSMFlag.set(true);
            try {
                QuanotroResponse response = executeRequest(queueItem, request);
                tokenize(quanotroObjectUid, request, response);
            } catch (StepException e) {
                // In a task context error SIP-40602 ends the step quietly with no tokenize; any
                // other error, or that error outside a task, propagates.
                if (writeCOParams.isTaskContext() && "SIP-40602".equals(e.getErrorCode())) {
                    return;
                }
                throw e;
            }
        } finally {
            BeCustomHSMFlag.unset();
        }
    }

    /**
     * Reads the version at the reference date and returns the response's aggregate period. Unless
     * the action is KEEP_PERIOD, each non-system field, plus hubStateInd, that the incoming record
     * lacks is copied from the existing record. For example, an incoming record with only NAME,
     * against an existing record with NAME and CITY, gains CITY from the stored version.
     */
    private EffectivePeriod processPeriodChange(RecordKey recordKey, Date periodReferenceDate,
                                          TimelineAction timelineAction, Record record) throws StepException {
        Simple simple = queueItem.getSimple();
        GetRequest getRequest = new GetRequest();
        getRequest.setRecordKey(recordKey);
        getRequest.setQuanotroObjectUid(simple.getHubObject().getUid().toString());
        // A null reference date, possible when updatePeriod came from a finite new period alone,
        // is passed through as the Get effective date.
        getRequest.setEffectiveDate(periodReferenceDate);

        GetResponse getResponse = (GetResponse) stepContext.getSif().call(getRequest);

        List<Record> records = getResponse.getRecords();
        if (!records.isEmpty()) {
            Record existingRecord = records.get(0);
            EffectivePeriod oldEffectivePeriod = createEffectivePeriod(
                    getResponse.getAggregatePeriodStartDate(),
                    getResponse.getAggregatePeriodEndDate());

            // KEEP_PERIOD sends only the changed fields.
            if (!Objects.equals(TimelineAction.KEEP_PERIOD, timelineAction)) {
                List<? extends BEField> fields = simple.toBeNode().getFields(mrmRepository);
                for (BEField field : fields) {
                    BEFieldMeta fieldMeta = field.getMetadata(mrmRepository);
                    // System fields are skipped except hubStateInd; this match is case-sensitive,
                    // unlike canAddFieldToPutRecord.
                    if (fieldMeta.isSystem() && !"hubStateInd".equals(field.getName()))
                        continue;
                    String columnName = QuanotroObjectType.getQuanotroObjectNameSegment(fieldMeta.getUidColumn(), 1);
                    // Values already in the incoming record win; only absent columns are taken
                    // from the existing version.
                    if (!record.hasField(columnName)) {
                        Field sifField = existingRecord.getField(columnName);
                        record.setField(sifField);
                    }
                }
            }
            //add fk for HM
            addChildFkForHM(queueItem.getDataObject(), simple, record);
            return oldEffectivePeriod;
        }
        // No version at the reference date means there is no period to change.
        throw new SipRuntimeException("SIP-40609");
    }

    /**
     * Both builders read the queue item's merged record; the HM path takes the new period, while
     * the put path wraps the reference date, period and action in a TimelineRequest.
     */
    private QuanotroRequest buildUpdateRequste(boolean newBo, RecordKey recordKey,
                                               EffectivePeriod newEffectivePeriod,
                                               Date periodReferenceDate, TimelineAction timelineAction)
            throws StepException {
        Simple simple = queueItem.getSimple();
        return hmEnabled ?
                hmHelper.createUpdateRequest(mrmRepository, simple, queueItem.getDataObject(), writeCOParams.getSystemName(),
                        queueItem.getRecord(), newBo, rootChangeSummary, stepContext, newEffectivePeriod) :
                WriteCOHelper.createPutRequest(recordKey, queueItem.getRecord(), simple, newBo, new TimelineRequest(periodReferenceDate, newEffectivePeriod, timelineAction));
    }

    /**
     * A create always runs, even with no fields.
     */
    private boolean shouldExecute() {
        return !queueItem.getRecord().getFields().isEmpty() || queueItem.getAction() == WriteCOHelper.Actions.CREATE;
    }

    /**
     * Looks for exactly one cross-reference of the write system under the base object found by
     * rowid. On a match it edits the request's key in place: rowid cleared, then source key,
     * system, cross-reference rowid and new period set. Zero or several candidates give false; for
     * example, two active cross-references from the system and no source key given are ambiguous.
     */
    private boolean xrefToUpdateFound(Simple simple, EffectivePeriod newEffectivePeriod, RecordKeyProvider recordKeyProvider) {
        try (Connection conn = stepContext.getConnectionData().getDatabaseConnection()) {
            Deala deala = new Deala(conn, stepContext.getMrmRepository());
            RecordKey recordKey = recordKeyProvider.getRecordKey();
            BaseObjectRow bo = BaseObjectQueries.findBaseObjectByRowid(
                    null, deala,
                    simple.getHubObject().getUid().getName(), recordKey.getRowid());
            MrmSystem writeSystsem = stepContext.getMrmRepository().findSystemByName(writeCOParams.getSystemName());

            // Task context looks for pending, undeleted cross-references of this interaction;
            // otherwise for active, undeleted cross-references of the system. Either way a given
            // source key must match after trimming.
            List<XrefRow> candidates = writeCOParams.isTaskContext() ?
                    findPendingXrefForDirectUpdate(recordKey, bo, writeSystsem).collect(Collectors.toList()) :
                    bo.findXrefsBySystem(writeSystsem.getId()).stream()
                            .filter(x -> x.getHubStateIndicator().intValue() == 1 && x.get("DELETED_IND") == null &&
                                    (StringUtils.isEmpty(recordKey.getSourceKey()) ||
                                            UberUtil.equalsTrimmed(recordKey.getSourceKey(), x.getSourceKey().toString())))
                            .collect(Collectors.toList());
            Optional<XrefRow> xref = candidates.size() == 1 ? Optional.of(candidates.get(0)) : Optional.empty();

            if (xref.isPresent()) {
                recordKey.setRowid(null);
                XrefRow x = xref.get();
                recordKey.setSourceKey(x.getSourceKey().toString());
                recordKey.setSystemName(writeSystsem.getSystem().getName());
                recordKey.setRowidXref(x.getRowidXrefAsLong().toString());
                recordKey.setPeriodStartDate(newEffectivePeriod.getStartDate());
                recordKey.setPeriodEndDate(newEffectivePeriod.getEndDate());
                return true;
            }

            return false;
        } catch (SQLException e) {
            throw new SipRuntimeException("SIP-09007", null, e.getLocalizedMessage(), e);
        } catch (DataAccessException e) {
            throw new SipRuntimeException(e.getErrorCode(), null, e.getLocalizedMessage(), e);
        }
    }

    /**
     * Filters the base object's cross-references of the current interaction to those with state 0,
     * no deleted marker, the write system's id and, when the key has a source key, a matching
     * trimmed source key.
     */
    private Stream<XrefRow> findPendingXrefForDirectUpdate(RecordKey recordKey, BaseObjectRow bo,
                                                           MrmSystem writeSystsem) {
        return bo.getXrefRowsByInteractionID(writeCOParams.getInteractionId()).stream()
                .filter(x -> x.getHubStateIndicator().intValue() == 0 &&
                        x.get("DELETED_IND") == null &&
                        UberUtil.equalsTrimmed(x.getRowidSystem(), writeSystsem.getId()) &&
                        (StringUtils.isEmpty(recordKey.getSourceKey()) ||
                                UberUtil.equalsTrimmed(recordKey.getSourceKey(), x.getSourceKey().toString())));
    }

    /**
     * Builds the EffectivePeriod SDO through the helper context's data factory with the given
     * bounds, used for the aggregate period of a Get response.
     */
    private EffectivePeriod createEffectivePeriod(Date startDate, Date endDate) {
        EffectivePeriod effectivePeriod = (EffectivePeriod) stepContext.getRepository().getHelperContext()
                .getDataFactory().create(EffectivePeriod.class);
        effectivePeriod.setStartDate(startDate);
        effectivePeriod.setEndDate(endDate);
        return effectivePeriod;
    }

    @Override
    public void applyChanges() throws StepException {
        processUpdate();
    }

    /**
     * Only existing rows are registered with the security collector, by node and rowid, returning
     * true; a create has no row yet and returns false. The key here is resolved with
     * rootChangeSummary.
     */
    @Override
    public boolean doBeforeChange(SecurityFilterDataCollector collector) throws StepException {
        if (queueItem.getAction() != WriteCOHelper.Actions.CREATE) {
            RecordKey recordKey = WriteCOHelper.getRecordKey(queueItem.getSimple(), queueItem.getDataObject(),
                    writeCOParams.getSystemName(), rootChangeSummary);
            collector.add(queueItem.getSimple(), recordKey.getRowid());
            return true;
        }
        return false;
    }

    /**
     * Steps run in order: properties, then HM child keys for updates only, then the parent key.
     * Filtered fields follow when the object is new or its source key was set, and file
     * attachments come last. Later steps can add to or overwrite fields from earlier ones.
     */
    private Record createRecord(DataObject changedDataObject, Simple simple, boolean isCreated) throws StepException {
        Record record = new Record();
        if (isCreated) {
            // For a create, single child references are reached through addAllProperties, so the
            // separate HM child-key pass is needed only for updates.
            addAllProperties(changedDataObject, simple, record);
        } else {
            addModifiedProperties(changedDataObject, simple, record);
            addChildFkForHM(changedDataObject, simple, record);
        }
        addParentFkValue(changedDataObject, simple, record, isCreated);
        if (isCreated || changedDataObject.isSet("key/sourceKey")) {
            WriteCOHelper.processFieldsWithFilters(simple, changedDataObject, record);
        }
        // process file attachment
        fileAttachmentHelper.handleFileAttachments(simple, record);
        return record;
    }

    /**
     * Writes the foreign key to the parent only for elements inside a many-valued list. The
     * element is found by its full type path, falling back to the container's CO element. The
     * value comes from the parent's queue item and is written when required, or when it differs
     * from the value stored in the database.
     */
    private void addParentFkValue(DataObject changedDataObject, Simple simple, Record record, boolean isCreated)
            throws StepException {
        Element element = CoSdoTypeHelper
                .getElementByFullPath(stepContext.getRepository(), CoSdoTypeHelper.getFullTypePath(changedDataObject, rootChangeSummary));
        if (element == null) {
            element = stepContext.getRepository().getCoElement(CoSdoTypeHelper.getCoElementFullName(changedDataObject.getContainer().getType()));
        }
        if (element instanceof Constrained && ((Constrained) element).isMany()) {
            DataObject parent = changedDataObject.getContainer();
            ReferenceUpdate referenceRequired = isReferenceRequired(simple, isCreated, parent, record);
            if (!ReferenceUpdate.NOT_NEEDED.equals(referenceRequired)) {
                // A pager wrapper is not the real parent, so its container is used.
                if (CoSdoTypeHelper.isPagerType(parent.getType())) {
                    parent = parent.getContainer();
                }
                Element parentElement = CoSdoTypeHelper
                        .getElementByFullPath(stepContext.getRepository(), CoSdoTypeHelper.getFullTypePath(parent, rootChangeSummary));
                Constrained constrained = (Constrained) element;
                QuanotroUID parentUid = constrained.getParentColumn();
                QuanotroUID childUid = constrained.getChildColumn();
                // A Reference parent points at its referenced node; any other parent element is
                // cast to Simple.
                Simple parentSimple = parentElement instanceof Reference
                        ? ((Reference) parentElement).getReferenced()
                        : (Simple) parentElement;
                Object valueForReference = getValueForReference(parent, parentSimple, parentUid, constrained);
                // The value is resolved even for OPTIONAL, so a missing value throws before the
                // comparison runs.
                if (ReferenceUpdate.REQUIRED.equals(referenceRequired) ||
                        shouldUpdateReference(changedDataObject, valueForReference, constrained)) {
                    record.setField(WriteCOHelper.createField(childUid, valueForReference, writeCOParams.getEffectivePeriod()));
                }
            }
        }
    }

    /**
     * Returns true, meaning write the key, when the row has no rowid or the new value is null;
     * otherwise compares with the stored column value, trimming when the new value is a String. A
     * failed lookup gives null, which differs from any non-null value.
     */
    private boolean shouldUpdateReference(DataObject changedDataObject, Object valueForReference, Constrained child) {
        String rowidObject = StepHelper.getRowidObject(changedDataObject);
        if (!StringUtils.isBlank(rowidObject) && valueForReference != null) {
            Object currentReference = currentReference(child.getChildTable().getName(), rowidObject,
                    child.getChildColumn().getNameSegment(1), stepContext.getConnectionData());
            return valueForReference instanceof String ? !UberUtil.equalsTrimmed((String)valueForReference, (String) currentReference) :
                    !Objects.equals(valueForReference, currentReference);
        }
        return true;
    }

    /**
     * Reads the first value of one column for a row; the table and column names are concatenated
     * into the SQL from metadata, while the rowid is a bound parameter.
     */
    private Object currentReference(String name, String rowidObject, String column, ConnectionData connectionData) {
        try (Connection conn = connectionData.getDatabaseConnection()) {
            return SqlHelper.selectFirstValue(conn, "SELECT " + column + " FROM "
                    + name + " WHERE ROWID_OBJECT =?",
                    MetaDataUtils.getFormatedRowidObject(rowidObject));
        } catch (SQLException | DataAccessException e) {
            // Failures are logged and give null rather than stopping the write.
            LOGGER.warn(e.getLocalizedMessage(), e);
        }
        return null;
    }

    /**
     * REQUIRED for a new object, a created or modified parent, or any HM relation. Otherwise
     * OPTIONAL when the record already has fields, and NOT_NEEDED for an unchanged item with an
     * empty record.
     */
    private ReferenceUpdate isReferenceRequired(Simple simple, boolean isCreated,
                                                DataObject parent, Record record) {
        if (!(isCreated || rootChangeSummary.isModified(parent) || rootChangeSummary.isCreated(parent) || hmHelper.isHmRelation(mrmRepository, simple))) {
            return !record.getFields().isEmpty() ?
                    ReferenceUpdate.OPTIONAL : ReferenceUpdate.NOT_NEEDED;
        }
        return ReferenceUpdate.REQUIRED;
    }

    enum ReferenceUpdate {
        REQUIRED, OPTIONAL, NOT_NEEDED;
    }
    /**
     * Each setting in the change summary marks a changed property; its current value, not the old
     * one, is added to the record.
     */
    private void addModifiedProperties(DataObject changedDataObject, Simple simple, Record record)
            throws StepException {
        List<ChangeSummary.Setting> oldValues = rootChangeSummary.getOldValues(changedDataObject);
        for (ChangeSummary.Setting changeSetting : oldValues) {
            Property property = changeSetting.getProperty();
            addPropertyToRequest(changedDataObject, simple, property, record);
        }
    }

    /**
     * For an HM relation, each foreign key of the relationship object is matched to the child
     * whose relationship UID it equals. The child's value is then added from the same-named
     * property of the data object. For a plain relationship with a timeline action, the from and
     * to key columns are always added, loading values when needed.
     */
    private void addChildFkForHM(DataObject changedDataObject, Simple simple, Record record)
            throws StepException {
        if (hmHelper.isHmRelation(mrmRepository, simple)) {
            HmRelType hmRelType = new HmRelType(mrmRepository, simple, changedDataObject, stepContext);

            HmRelationshipObject hmRelationshipObject = hmRelType.getHmRelationshipObject();

            // The cast to Composite below assumes an HM relation node always has children.
            for (ReposHmRelObjectFksDataObject fk : hmRelationshipObject.getRelObjectFks()) {
                MrmForeignKey relTypeForeignKey = mrmRepository.findForeignKeyById(fk.getRowidKeyConstraint());
                String keyUid = relTypeForeignKey.getQuanotroObjectUid(mrmRepository);

                Collection<Constrained> children = ((Composite) simple).getChildren();
                for (Constrained child : children) {
                    String relationshipName = QuanotroObjectType.makeRelationshipName(child.getChildTable().getName(),
                            Collections.singletonList(child.getChildColumn().getNameSegment(1)),
                            child.getParentTable().getName(),
                            Collections.singletonList(child.getParentColumn().getNameSegment(1)));
                    String relUid = QuanotroObjectType.RELATIONSHIP.makeUid(relationshipName);
                    // Only the first child with a matching relationship UID is used for each
                    // foreign key.
                    if (relUid.equals(keyUid)) {
                        for (Property property : (List<Property>) changedDataObject.getInstanceProperties()) {
                            if (child.getName().equals(property.getName())) {
                                DataObject childDataObject = changedDataObject.getDataObject(property);
                                if (childDataObject != null) {
                                    addChildOneFieldToRequest(record, childDataObject);
                                    break;
                                }
                            }
                        }
                        // Only the first same-named property holding a non-null child is used.
                        break;
                    }
                }
            }
        } else if (simple instanceof Relationship) {
            if (writeCOParams.getTimelineAction() != null) {
                CORelationship coRelationship = (CORelationship) mrmRepository.getCOConfig().findAnyRelationship(simple.getName())
                        .orElseThrow(() -> new com.valmeto.mdm.spi.cs.StepException("SIP-50131", new Object[]{simple.getName()}));
                record.setField(createField(coRelationship.getFrom(), changedDataObject));
                record.setField(createField(coRelationship.getTo(), changedDataObject));
            }
        }
    }

    /**
     * The constraint's child column names the field, and the value is read from the relationship
     * data object or loaded by writeCOHelper.
     */
    private Field createField(CORelationshipNode<?> meta, DataObject relDo) {
        ForeignKey fk = new ForeignKey(meta.getConstraint());
        return new Field(fk.getChildColumn(), writeCOHelper.getOrLoadFkValue(stepContext, meta, relDo));
    }

    /**
     * Unset properties are skipped, so a create sends only the values the caller supplied.
     */
    private void addAllProperties(DataObject changedDataObject, Simple simple, Record record)
            throws StepException {
        for (Property property : (List<Property>) changedDataObject.getInstanceProperties()) {
            if (changedDataObject.isSet(property)) {
                addPropertyToRequest(changedDataObject, simple, property, record);
            }
        }
    }

    /**
     * Key-type properties are never sent as fields. Data properties become fields when the node
     * defines a putable field, and object properties become a single foreign-key field.
     */
    private void addPropertyToRequest(DataObject changedDataObject, Simple simple, Property property, Record record)
            throws StepException {
        if (CoSdoTypeHelper.isKeyType(property.getType())) {
            return;
        }
        // test if field type data
        if (property.getType().isDataType()) {
            com.valmeto.mdm.cs.server.invoker.Field field = StepHelper.getFieldByName(simple, property.getName());
            if (canAddFieldToPutRecord(field)) {
                // A changed property that is now unset is sent as null, which clears the column.
                Object value = changedDataObject.isSet(property) ? changedDataObject.get(property) : null;
                record.setField(WriteCOHelper.createField(field, value));
            }
        } else {
            // single child reference
            DataObject dataObject = changedDataObject.getDataObject(property);
            if (dataObject != null) {
                addChildOneFieldToRequest(record, dataObject);
            }
        }
    }

    /**
     * Allows putable fields, all non-system fields, and hubStateInd by case-insensitive name; a
     * null field is never added.
     */
    private static boolean canAddFieldToPutRecord(com.valmeto.mdm.cs.server.invoker.Field field) {
        return field != null &&
                (field.isPutable() || !field.isSystem() || "hubStateInd".equalsIgnoreCase(field.getName()));
    }

    /**
     * Adds a foreign key only for a single-valued constrained element whose target resolves to a
     * node, and never overwrites a field already set. In an update, the property pass therefore
     * wins over the later HM child-key pass for the same column.
     */
    private void addChildOneFieldToRequest(Record record, DataObject dataObject) throws StepException {
        if (CoSdoTypeHelper.isPagerType(dataObject.getType())) {
            return;
        }
        List<String> fullTypePath = CoSdoTypeHelper.getFullTypePath(dataObject, rootChangeSummary);
        Element element = CoSdoTypeHelper.getElementByFullPath(stepContext.getRepository(), fullTypePath);
        if (element instanceof Constrained) {
            if (!((Constrained) element).isMany()) {
                Simple refSimple = null;
                if (element instanceof Simple) {
                    refSimple = (Simple) element;
                } else if (element instanceof Reference) {
                    refSimple = ((Reference) element).getReferenced();
                }
                if (refSimple != null) {
                    Field field = createField((Constrained) element, dataObject, refSimple);
                    if (!record.hasField(field.getName())) {
                        record.setField(field);
                    }
                }
            }
        }
    }

    /**
     * The record field is named by the constraint's child column and holds the referenced node's
     * parent-column value; a ROWID_OBJECT value is trimmed, and the cast assumes it is a String.
     */
    private Field createField(Constrained constrained, DataObject dataObject, Simple refSimple) throws StepException {
        QuanotroUID parentUid = constrained.getChildColumn();
        Object valueForReference = getValueForReference(dataObject, refSimple, constrained.getParentColumn(), constrained);
        Field field = WriteCOHelper.createField(parentUid, valueForReference, writeCOParams.getEffectivePeriod());
        if (field.getName().equals("ROWID_OBJECT")) {
            if (field.getValue() != null) {
                field.setValue(((String) field.getValue()).trim());
            }
        }
        return field;
    }

    /**
     * For a ROWID_OBJECT column it prefers a source-key form built from the referenced item's
     * source key and system. The order is the update response, the data object field, the accepted
     * data, any response, then the data object's own key. A self-referencing table skips the
     * source-key form. For example, a parent returned with source key A1 from system S yields
     * XrefKey.sourceKey of A1 and S instead of a rowid.
     */
    private Object getValueForReference(DataObject dataObject, Simple refSimple,
                                        QuanotroUID childUid, Constrained constrained) throws StepException {
        String columnName = childUid.getNameSegment(1);
        boolean isChildColumnRowid = columnName.equals("ROWID_OBJECT");
        WriteCoExecutionQueueItem parentItem = queue.getItemByDataObject(dataObject);
        DataObject acceptedDO = parentItem.getAcceptedDO();
        QuanotroResponse response = parentItem.getResponse();
        String fieldName = StepHelper.getFieldByColumnUid(refSimple, childUid).getName();
        // Child table equal to parent table means a self-reference, where only a rowid value is
        // returned.
        boolean beIsAnFkRel = constrained.getChildTable().equals(constrained.getParentTable());

        // An updated parent is checked first because its response and its current field value are
        // the freshest.
        if (isChildColumnRowid) {
            if (WriteCOHelper.Actions.UPDATE == parentItem.getAction()) {
                if (!beIsAnFkRel && response instanceof RecordKeyProvider) {
                    RecordKeyProvider keyProvider = (RecordKeyProvider) response;
                    if (keyProvider.getRecordKey() != null &&
                            keyProvider.getRecordKey().getSourceKey() != null &&
                            keyProvider.getRecordKey().getSystemName() != null) {

                        return XrefKey.sourceKey(keyProvider.getRecordKey().getSourceKey(), keyProvider.getRecordKey().getSystemName());
                    }
                }
                if (dataObject.isSet(fieldName)) {
                    return dataObject.getString(fieldName);
                }
            }
            // Accepted data is used when no update path applied: its key in source-key form, or
            // else its field value.
            if (acceptedDO != null) {
                if (!beIsAnFkRel && acceptedDO.isSet("key")) {
                    RecordKey recordKey = WriteCOHelper.getRecordKey((Key) acceptedDO.get("key"), null);
                    if (recordKey.getSourceKey() != null && recordKey.getSystemName() != null) {
                        return XrefKey.sourceKey(recordKey.getSourceKey(), recordKey.getSystemName());
                    }
                }
                if (acceptedDO.isSet(fieldName)) {
                    return acceptedDO.getString(fieldName);
                }
            }
            // Any response with a key falls back to its rowid when no source-key form can be used.
            if (response instanceof RecordKeyProvider) {
                RecordKeyProvider keyProvider = (RecordKeyProvider) response;

                if (!beIsAnFkRel && keyProvider.getRecordKey().getSourceKey() != null
                        && keyProvider.getRecordKey().getSystemName() != null) {
                    return XrefKey.sourceKey(keyProvider.getRecordKey().getSourceKey(), keyProvider.getRecordKey().getSystemName());
                }
                return keyProvider.getRecordKey().getRowid();
            }
            // A key on the data object with no response is resolved by a Get call when the
            // source-key form does not apply.
            if (dataObject.isSet("key")) {
                RecordKey recordKey = WriteCOHelper.getRecordKey((Key) dataObject.get("key"), null);
                if (!beIsAnFkRel && recordKey.getSourceKey() != null && recordKey.getSystemName() != null) {

                    return XrefKey.sourceKey(recordKey.getSourceKey(), recordKey.getSystemName());
                }
                return writeCOHelper.getValueForColumnByGetApi(stepContext, recordKey, refSimple, columnName);
            }
        } else {
            // For other columns, accepted data is used only without a response, and the data
            // object's own field only with a response but no accepted data. Otherwise the value is
            // loaded by Get from the response key or from rowidObject.
            if (acceptedDO != null && response == null && acceptedDO.isSet(fieldName)) {
                return acceptedDO.getString(fieldName);
            }
            if (acceptedDO == null && response != null && dataObject.isSet(fieldName)) {
                return dataObject.getString(fieldName);
            }
            if (response instanceof RecordKeyProvider) {
                RecordKeyProvider provider = (RecordKeyProvider) response;
                return writeCOHelper.getValueForColumnByGetApi(stepContext, provider.getRecordKey(), refSimple, columnName);
            }

            if (dataObject.isSet("rowidObject")) {
                RecordKey recordKey = new RecordKey();
                recordKey.setRowid(dataObject.getString("rowidObject"));
                return writeCOHelper.getValueForColumnByGetApi(stepContext, recordKey, refSimple, columnName);
            }
        }
        // Reached when no path yields a value; the message names the referenced node and field.
        throw new StepException("Can't find value for " + refSimple.getFullName() + "." + fieldName);
    }

}
