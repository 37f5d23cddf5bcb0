/*
 * Removes the pending merge state of one hub object: it sends a SIF delete request for each
 * pending winner cross-reference key and for each key of a new pending child, then marks the
 * override control rows as deleted and hands them to a database writer. The constructor captures
 * the interaction id and a single timestamp, so every row written through one instance carries the
 * same last-update date. The writer is built lazily, once per instance, through a memoizing
 * supplier. A package-level setter can replace that writer with a given instance before delete
 * runs.
 */
package com.valmeto.mdm.cs.steps.merge;

import com.google.common.base.Supplier;
import com.google.common.base.Suppliers;
import com.valmeto.mdm.boc.PctlRow;
import com.valmeto.mdm.cs.server.invoker.Simple;
import com.valmeto.mdm.cs.server.invoker.StepContext;
import com.valmeto.mdm.cs.steps.delete.DeletePendingMergesRequest;
import com.valmeto.mdm.cs.steps.delete.MatchDeleteParams;
import com.valmeto.mdm.cs.util.SifApiHelper;
import com.valmeto.mdm.dba.deala.Row;
import com.valmeto.mdm.spi.cs.StepException;
import com.quanotro.mrm.repository.beans.schema.MrmBaseObject;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.sif.message.Field;
import com.quanotro.sif.message.Record;
import com.quanotro.sif.message.RecordKey;
import com.quanotro.sif.message.hm.QuanotroObjectRecordKey;
import com.quanotro.sif.message.mrm.DeleteRequest;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class PendingMergeDeleter {
    private final StepContext stepContext;
    private final MatchDeleteParams params;
    private final MrmRepository mrmRepository;
    private final String intercationId;
    /**
     * Set once in the constructor rather than per delete call, so repeated delete calls on one
     * instance stamp rows with the same time.
     */
    private Timestamp lastUpdateDate;
    private Supplier<PendingMergeDbWriter> dbWriter;
    {
        // The instance initializer runs before the constructor body assigns stepContext, which is
        // why the field is read only inside get(); by the time delete calls get(), the field is
        // set, and memoize reuses the first writer for later calls.
        this.dbWriter = Suppliers.memoize(new Supplier<PendingMergeDbWriter>() {
            @Override
            public PendingMergeDbWriter get() {
                return new PendingMergeDbWriter(PendingMergeDeleter.this.stepContext);
            }
        });
    }
    
    public PendingMergeDeleter(final StepContext stepContext, MatchDeleteParams mergeCOParams) {
        this.stepContext = stepContext;
        this.params = mergeCOParams;
        mrmRepository = this.stepContext.getMrmRepository();
        intercationId = this.params.getInteractionId();
        lastUpdateDate = new Timestamp(System.currentTimeMillis());
    }


    /**
     * Replaces the lazy writer with a fixed instance; it must be called before delete, because
     * delete uses whichever supplier is current.
     */
    void setPendingMergeDbWriter(PendingMergeDbWriter dbWriter) {
        this.dbWriter = Suppliers.ofInstance(dbWriter);
    }
    
    /**
     * The SIF deletes run first, and any StepException that executeDelete passes on aborts the
     * call before any override row is written; the base object is looked up by the name part of
     * the hub object's uid.
     */
    public void delete(Simple simple, DeletePendingMergesRequest deleteRequest) throws StepException {
        
        MrmBaseObject mrmBaseObj = mrmRepository.findBaseObjectByName(simple.getHubObject().getUid().getName());
        
        final String uid = simple.getHubObject().getUid().toString();
        
        // Only the map values, the cross-reference keys, are used, and each is sent as its own
        // request under the parent object's uid.
        for (RecordKey recordKey : deleteRequest.getPendingWinners(simple).values()) {
            executeDelete(uid, recordKey);
        }
        
        // Child keys are deleted under their own object uid, not under the parent's.
        for (Collection<QuanotroObjectRecordKey> keys : deleteRequest.getNewPendingChildren(simple).values()) {
            for (QuanotroObjectRecordKey key : keys) {
                executeDelete(key.getQuanotroObjectUid(), key.getRecordKey());
            }
        }
        // When there are no overrides, an empty list still reaches the writer, so writeToDb is
        // called on every successful delete.
        List<PctlRow> toDelete = processOverrides(mrmBaseObj, deleteRequest.getOverrides(simple));


        (dbWriter.get())
            .setModfuleName(this.getClass().getSimpleName())
            .setLastUpdateDate(lastUpdateDate).writeToDb(mrmBaseObj, toDelete);        
       
    }

    



    private void executeDelete(String uid, RecordKey recordKey) throws StepException {
        // Builds a new key object from the source key, the system name and the xref rowid, so the
        // request does not carry the caller's key instance.
        RecordKey copyForRequest = RecordKey.sourceKey(recordKey.getSourceKey(), recordKey.getSystemName());
        copyForRequest.setRowidXref(recordKey.getRowidXref());
        DeleteRequest request = SifApiHelper.createDeleteRequest(intercationId, uid, copyForRequest);
        try {
            SifApiHelper.executeSifs(stepContext, request);
        } catch (StepException e) {
            // Code SIP-10228 (record not found, nothing left to delete) only prints a stack trace;
            // every other StepException is passed on to the caller, so a failed delete stops the
            // rest.
            if("SIP-10228".equals(e.getErrorCode())) {
                e.printStackTrace();
            } else {
                throw e;
            }
        }
    }


    /**
     * Changes each PctlRow in the map in place by setting its state to DELETED, and returns the
     * rows in the map's iteration order; the base object argument is not read.
     */
    private List<PctlRow> processOverrides(MrmBaseObject mrmBaseObj, Map<String, PctlRow> overrides)  {
        if(overrides.isEmpty()){
            return Collections.emptyList();
        }
        
        List<PctlRow> pctls = new ArrayList<PctlRow>(overrides.size());
        
        for(Map.Entry<String, PctlRow> override : overrides.entrySet()){
            PctlRow pctlRow = override.getValue();
            pctlRow.setState(Row.STATE.DELETED);
            pctls.add(pctlRow);
        }
        return pctls;
    }


    /**
     * Builds one new deleted PctlRow per map entry from the override records, using each map key
     * as the row's rowid.
     */
    private List<PctlRow> processOverrides2(MrmBaseObject mrmBaseObj, Map<String, Record> overrides)  {
        if(overrides.isEmpty()){
            return Collections.emptyList();
        }
        
        List<PctlRow> pctls = new ArrayList<PctlRow>(overrides.size());
        
        for(Map.Entry<String, Record> override : overrides.entrySet()){
            PctlRow pctlRow = buildPctlRowForDelete(mrmBaseObj, override.getValue(), override.getKey());
            pctls.add(pctlRow);
        }
        return pctls;
    }

   
    /**
     * The new row starts in DELETED state for the base object's table, takes the given rowid,
     * copies the record's fields and gets system fields; a history row is added only when the base
     * object has history enabled.
     */
    private PctlRow buildPctlRowForDelete(MrmBaseObject mrmBaseObj, Record record, String rowid) {
        
        PctlRow pctlRow = new PctlRow(mrmBaseObj.getName());
        pctlRow.setState(Row.STATE.DELETED);
        pctlRow.setRowidObject(rowid);
        copyData(record, pctlRow);
        updateSystemFields(pctlRow);
        if (mrmBaseObj.isHistoryEnabled()) {
            pctlRow.createHistoryRow();
        }
        return pctlRow;
    }

    private void copyData(Record record, PctlRow row) {
        for (Object o : record.getFields()) {
            // Every element of getFields is cast to Field, so a non-Field element would throw
            // ClassCastException.
            Field field = (Field) o;
            row.set(field.getName(), field.getValue());
        }
    }

    private PctlRow updateSystemFields(PctlRow pctlRow) {
        
        // Creator and updater are both the current user, and create and update dates both get the
        // instance timestamp.
        pctlRow.setInteractionId(intercationId);
        pctlRow.setUpdatedBy(this.stepContext.getUserProfile().getUsername());
        pctlRow.setCreator(this.stepContext.getUserProfile().getUsername());
        pctlRow.setLastUpdateDate(lastUpdateDate);
        pctlRow.setCreateDate(lastUpdateDate);

        return pctlRow;
    }
    

}
