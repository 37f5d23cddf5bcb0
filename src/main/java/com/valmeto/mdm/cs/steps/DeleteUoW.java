/*
 * A unit of work that deletes one queued record, building its request in the constructor. When a
 * period is deleted or a task context applies, it first records an SMOS cross-reference. It then
 * builds either a hierarchy relationship delete or a regular delete request, gathering the rowids
 * involved. doBeforeChange passes those rowids to the security filter collector, and applyChanges
 * sends the request unless construction already produced a response.
 */
package com.valmeto.mdm.cs.steps;

import com.valmeto.mdm.cs.securityfilter.validator.sql.SecurityFilterDataCollector;
import com.valmeto.mdm.cs.server.invoker.Simple;
import com.valmeto.mdm.cs.server.invoker.StepContext;
import com.valmeto.mdm.cs.util.XrefAsForSmosCreator;
import com.valmeto.mdm.sdo.cs.base.EffectivePeriod;
import com.valmeto.mdm.spi.cs.StepException;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.sif.message.RecordKey;
import com.quanotro.sif.message.RecordKeyProvider;
import com.quanotro.sif.message.QuanotroRequest;
import com.quanotro.sif.message.hm.DeleteRelationshipRequest;
import com.quanotro.sif.message.mrm.DeleteRequest;
import com.quanotro.sif.message.mrm.PutResponse;

import commonj.sdo.ChangeSummary;
import commonj.sdo.DataObject;

import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

import org.apache.commons.lang.Validate;

public class DeleteUoW extends WriteCoUnitOfWork {

    private WriteCOHmHelper hmHelper = WriteCOHmHelper.getInstance();
    private QuanotroRequest request;
    /**
     * Rowids taken from the generated request before any key rewriting, reported to the security
     * filter.
     */
    private HashSet<String> rowidsToDelete  = new HashSet<>();
    private static final QuanotroRequest VOID = new QuanotroRequest();

    public DeleteUoW(StepContext stepContext, WriteCOParams writeCOParams, WriteCoExecutionQueueItem executionQueueItem,
                     MrmRepository mrmRepository, ChangeSummary rootChangeSummary) throws StepException {
        super(stepContext, writeCOParams, executionQueueItem, mrmRepository, rootChangeSummary);
        request = createDeleteRequest();
    }

    private QuanotroRequest createDeleteRequest() throws StepException {
        DataObject changedDataObject = queueItem.getDataObject();
        Simple simple = queueItem.getSimple();
        EffectivePeriod effectivePeriod = writeCOParams.getEffectivePeriod();
        Date periodReferenceDate = writeCOParams.getPeriodReferenceDate();

        // Whether this delete removes a period is decided from the record, the effective period
        // and the reference date.
        boolean deletePeriod = XrefAsForSmosCreator.isDeletePeriod(simple, effectivePeriod, periodReferenceDate);
        boolean hmRelation = hmHelper.isHmRelation(mrmRepository, simple);
        String systemName = writeCOParams.getSystemName();

        RecordKeyProvider keyProvider = null;
        // The SMOS cross-reference path is taken when deleting a period or when running in a task
        // context.
        boolean shouldAddSmosXref = (deletePeriod || writeCOParams.isTaskContext());
        if (writeCOParams.isTaskContext()) {
            BESContext.getContext().setInteractionId(writeCOParams.getInteractionId());
        }

        boolean shouldDeleteBo = false;
        // The creator's response supplies the effective period to use, the key provider and
        // whether the base record itself must be deleted.
        if (shouldAddSmosXref) {
            XrefAsForSmosCreator.SmosCreatorResponse smosCreatorResponse = new XrefAsForSmosCreator(stepContext, changedDataObject, simple,
                    writeCOParams, rootChangeSummary).process();
            effectivePeriod = smosCreatorResponse.getEffectivePeriod();
            keyProvider = smosCreatorResponse.getKeyProvider();
            shouldDeleteBo = smosCreatorResponse.isDeleteBo();
        } else {
            // Outside the SMOS path the effective period is cleared, so the regular delete request
            // is built without one.
            effectivePeriod = null;
        }

        // In a task context the record is only kept as SMOS xref, no delete request is sent
        if (writeCOParams.isTaskContext() && !shouldDeleteBo) {
            // A task context always sets shouldAddSmosXref, so keyProvider here comes from the
            // SMOS creator. Returning null leaves request null, and applyChanges then sends
            // nothing.
            PutResponse response = new PutResponse();
            response.setInteractionId(writeCOParams.getInteractionId());
            response.setRecordKey(keyProvider.getRecordKey());
            response.setMessage("Success");
            queueItem.setResponse(response);
            return null;
        }

        // Records that form hierarchy relationships take the relationship delete path and return
        // before the regular request is built.
        if (hmRelation) {
            DeleteRelationshipRequest deleteRequest = hmHelper.createDeleteRequest(mrmRepository, changedDataObject, simple, systemName, stepContext, rootChangeSummary);
            RecordKey recordKey = deleteRequest.getRecordKey();
            // The rowid is captured before the key is replaced, so the security filter sees the
            // original record.
            rowidsToDelete.add(recordKey.getRowid());

            if (shouldAddSmosXref) {
                deleteRequest.setDeleteAsSMOS(!shouldDeleteBo);
                // postProcessKey clears the rowid so the delete targets the SMOS key; when the
                // base record is deleted, the provider's rowid is put back.
                deleteRequest.setRecordKey(postProcessKey(effectivePeriod, deletePeriod, keyProvider));
                if (shouldDeleteBo) {
                    deleteRequest.getRecordKey().setRowid(keyProvider.getRecordKey().getRowid());
                }
            }
            return deleteRequest;
        }

        DeleteRequest deleteRequest = WriteCOHelper.createDeleteRequest(rootChangeSummary, changedDataObject, simple, systemName, effectivePeriod);
        List<RecordKey> keys = deleteRequest.getRecordKeys();
        for (RecordKey recordKey : keys) {
            rowidsToDelete.add(recordKey.getRowid());
        }
        if (shouldAddSmosXref) {
            deleteRequest.setDeleteBORecord(shouldDeleteBo);
            deleteRequest.setDeleteAsSMOS(!shouldDeleteBo);
            RecordKey recordKey = postProcessKey(effectivePeriod, deletePeriod, keyProvider);
            if (shouldDeleteBo) {
                recordKey.setRowid(keyProvider.getRecordKey().getRowid());
            }
            deleteRequest.setRecordKeys(Collections.singletonList(recordKey));
        }
        return deleteRequest;
    }

    /**
     * Copies the provider's key fields into a new RecordKey, so the provider's own key is left
     * unchanged. When a period is deleted, the copied period dates are replaced by the effective
     * period's dates. Validate.notNull throws IllegalArgumentException if the provider, or for
     * period deletes the effective period, is null.
     */
    private RecordKey postProcessKey(EffectivePeriod effectivePeriod, boolean deletePeriod, RecordKeyProvider keyProvider) {
        Validate.notNull(keyProvider);

        RecordKey recordKey = new RecordKey();
        recordKey.setRowid(keyProvider.getRecordKey().getRowid());
        recordKey.setSourceKey(keyProvider.getRecordKey().getSourceKey());
        recordKey.setRowidXref(keyProvider.getRecordKey().getRowidXref());
        recordKey.setSystemName(keyProvider.getRecordKey().getSystemName());
        recordKey.setGBIDs(keyProvider.getRecordKey().getGBIDs());
        recordKey.setPeriodStartDate(keyProvider.getRecordKey().getPeriodStartDate());
        recordKey.setPeriodEndDate(keyProvider.getRecordKey().getPeriodEndDate());
        if (deletePeriod) {
            Validate.notNull(effectivePeriod);
            recordKey.setPeriodStartDate(effectivePeriod.getStartDate());
            recordKey.setPeriodEndDate(effectivePeriod.getEndDate());
        }

        // The rowid is always cleared, leaving the key to identify the record by source key,
        // cross-reference and system; callers that delete the base record restore the rowid.
        recordKey.setRowid(null);
        return recordKey;

    }

    @Override
    public boolean doBeforeChange(SecurityFilterDataCollector filterDataCollector) {
        // Returns true even when the rowid set is empty.
        filterDataCollector.add(queueItem.getSimple(), rowidsToDelete);
        return true;
    }

    @Override
    public void applyChanges() throws StepException {
        // Request is null when the task-context path already stored a response on the queue item.
        if (request != null) {
            executeRequest(queueItem, request);
        }
    }
}
