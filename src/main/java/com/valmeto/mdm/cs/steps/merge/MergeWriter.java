/*
 * Base class for writing merge results back to the hub, and subclasses supply execute. The helpers
 * build SIF put requests for new children, one-to-one links and edit overrides. Each request goes
 * through the step context's SIF, and the interaction id from a response is stored in
 * mergeCOParams so that requests built later carry it. Control rows are prepared so that every
 * trust-enabled column records which xref won, using the HIGH confidence trust setting. The shared
 * lastUpdateDate must be set before the control-row methods run. Pending edit xrefs are written
 * through a PendingMergeDbWriter that is created lazily.
 */
package com.valmeto.mdm.cs.steps.merge;

import com.google.common.base.Optional;
import com.google.common.base.Supplier;
import com.google.common.base.Suppliers;
import com.valmeto.mdm.boc.BaseObjectRow;
import com.valmeto.mdm.boc.CtlRow;
import com.valmeto.mdm.boc.PctlRow;
import com.valmeto.mdm.boc.XrefRow;
import com.valmeto.mdm.cs.server.invoker.Composite;
import com.valmeto.mdm.cs.server.invoker.Constrained;
import com.valmeto.mdm.cs.server.invoker.Simple;
import com.valmeto.mdm.cs.server.invoker.StepContext;
import com.valmeto.mdm.cs.util.EnforceWinnerRequestsBuilder;
import com.valmeto.mdm.dba.deala.Row;
import com.valmeto.mdm.spi.cs.StepException;
import com.quanotro.mrm.repository.beans.schema.MrmBaseObject;
import com.quanotro.mrm.repository.beans.schema.MrmColumn;
import com.quanotro.sif.message.Field;
import com.quanotro.sif.message.Record;
import com.quanotro.sif.message.RecordKey;
import com.quanotro.sif.message.QuanotroObjectType;
import com.quanotro.sif.message.QuanotroResponse;
import com.quanotro.sif.message.TrustSetting;
import com.quanotro.sif.message.mrm.PutRequest;
import com.quanotro.sif.message.mrm.PutResponse;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.Validate;

public abstract class MergeWriter {

    /**
     * Collects winning rowids: each field whose column is trust-enabled and whose value is not
     * blank adds its trimmed value. The result is a set, so the values " 12 " and "12" in two
     * fields produce only {"12"}. Each field name is looked up as a column of mrmBaseObj and that
     * column is used directly, so every name has to match a column.
     */
    public static Set<String> extractRowidsFromWinners(MrmBaseObject mrmBaseObj, Collection<Record> winners) {

        Set<String> rowids = new HashSet<>();
        for (Record winner : winners) {
            for (Field df : winner.getFields()) {

                MrmColumn column = mrmBaseObj.findColumnByName(df.getName());
                if (column.isTrusEnabled() && StringUtils.isNotBlank(df.getStringValue())) {
                    rowids.add(df.getStringValue().trim());
                }
            }
        }
        return rowids;
    }

    protected final StepContext stepContext;
    protected final MergeCOParams mergeCOParams;
    /**
     * This class never sets it. createGenericPutRequest copies it into every request, and the
     * control-row methods stamp it into columns, so a subclass must set it before calling them.
     */
    protected Timestamp lastUpdateDate;
    /**
     * Guava's memoize creates the PendingMergeDbWriter on the first get() and returns that same
     * instance on later calls.
     */
    protected Supplier<PendingMergeDbWriter> dbWriter = Suppliers.memoize(new Supplier<PendingMergeDbWriter>() {

        @Override
        public PendingMergeDbWriter get() {
            return new PendingMergeDbWriter(stepContext);
        }
    });

    public MergeWriter(StepContext stepContext, MergeCOParams mergeCOParams) {
        Validate.notNull(stepContext);
        Validate.notNull(mergeCOParams);
        this.mergeCOParams = mergeCOParams;
        this.stepContext = stepContext;
    }

    public abstract void execute(Simple mergedObject, RequestToMerge toMerge) throws StepException;

    /**
     * Replaces the lazy supplier with a fixed instance, so later get() calls return the given
     * writer.
     */
    void setPendingMergeDbWriter(PendingMergeDbWriter dbWriter) {
        this.dbWriter = Suppliers.ofInstance(dbWriter);
    }

    /**
     * @param rows
     * @return map. Map key is string representation of rowid. Map value is row itself
     */
    protected Map<String, BaseObjectRow> collectionToMap(Collection<BaseObjectRow> rows) {
        // Keys are trimmed rowids, which is how the lookups in getBosByRowids and
        // prepareCtlRowFromWinners expect them. If two rows share a rowid, the row put last stays
        // in the map.
        Map<String, BaseObjectRow> map = new HashMap<>();
        for (BaseObjectRow row : rows) {
            map.put(row.getRowidObject().toString().trim(), row);
        }
        return map;
    }

    /**
     * The db writer is tagged with the concrete subclass's simple name before it uploads the BOs.
     */
    protected List<BaseObjectRow> uploadBos(Simple mergedObject, Set<String> rowidObjects)
            throws StepException {
        return dbWriter.get()
                .setModfuleName(this.getClass().getSimpleName())
                .uploadBos(mergedObject, rowidObjects);
    }

    /**
     * Get BO rows using rowids
     * 
     * @param bos - All BO keyed with rowids
     * @param rowids - rowidObjects of Bos that should be returned
     * @return
     */
    protected Collection<BaseObjectRow> getBosByRowids(Map<String, BaseObjectRow> bos, Collection<String> rowids) {
        // The result keeps the order of rowids and silently skips any rowid with no row. Lookups
        // are not trimmed, so the rowids must already match the trimmed keys from collectionToMap.
        List<BaseObjectRow> filtered = new ArrayList<BaseObjectRow>(rowids.size());
        for (String rowid : rowids) {
            BaseObjectRow row = bos.get(rowid);
            if (row != null) {
                filtered.add(row);
            }
        }
        return filtered;
    }

    /**
     * Entries of newChildren map a parent rowid to the new records for one child entity. A
     * one-to-many child becomes a create request pointing at its parent. A one-to-one child is
     * created at once, and its new rowid is then linked into the parent record.
     */
    protected void processNewChildren(Composite composite, RequestToMerge mergeData)
            throws StepException {

        List<PutRequest> requests = new ArrayList<>();
        for (Constrained constrained : composite.getChildren()) {

            Simple child = constrained.getChild();

            // The lookup uses the child's full name, and children that have no entry are skipped.
            Map<String, Collection<Record>> newChildren = mergeData.getNewChildren().row(
                    child.getFullName());
            if (newChildren == null) {
                continue;
            }
            for (Map.Entry<String, Collection<Record>> entry : newChildren.entrySet()) {
                for (Record record : entry.getValue()) {
                    // The entry key plays two roles. For a many child it becomes the child's
                    // parent rowid. For a one-to-one child it becomes the rowid of the parent
                    // record that receives the link.
                    if (constrained.isMany()) {
                        requests.addAll(preparePutRequest(child, entry.getKey(), record));
                    } else {
                        // This sends a SIF call right away, inside the loop, so one-to-one
                        // children exist before any collected request is sent.
                        String parentRowid = createChildAndGetRowid(record);
                        requests.add(preparePutRequest(constrained, entry.getKey(), parentRowid));
                    }
                }
            }
        }
        // The collected requests are sent one by one, in the order they were added, after all
        // one-to-one children have been created.
        processPutRequests(requests);
    }

    /**
     * Prepare put-requests for a new one-to-many child. Returns a single request.
     * 
     * @param child
     * @param parentRowid
     * @param newChild
     * @return
     * @throws StepException
     */

    protected Collection<PutRequest> preparePutRequest(Simple child, String parentRowid,
            Record newChild) throws StepException {
        // The child is cast to Constrained, so the object passed in must be one at runtime. Here
        // the returned list holds exactly one request.
        PutRequest putRequest = preparePutRequestForChild((Constrained) child, parentRowid, newChild);
        List<PutRequest> requests = new ArrayList<>();
        requests.add(putRequest);
        return requests;
    }

    /**
     * For one-to-one create child and put link inside parent
     */
    private String createChildAndGetRowid(Record record) throws StepException {

        // Only one request is sent, so the new child's rowid is read from the first response and
        // trimmed.
        PutRequest putRequest = preparePutRequestForCreateOne2OneChild(record);
        List<QuanotroResponse> responses = processPutRequests(Collections.singletonList(putRequest));
        return ((PutResponse) responses.get(0)).getRecordKey().getRowid().trim();
    }

    protected PutRequest preparePutRequest(Constrained constrained, String linkRowid,
            String parentRowid) throws StepException {

        // This request updates an existing record: the key is linkRowid under system "Admin", and
        // the SIF is asked to generate the source key (generateSourceKey true). Creating a child
        // works differently and uses a new pending key.
        PutRequest putRequest = createGenericPutRequest();
        Record link = new Record();
        RecordKey recordKey = RecordKey.rowid(linkRowid);
        recordKey.setSystemName("Admin");

        link.setField(new Field(constrained.getChildColumn().getNameSegment(1), parentRowid));
        link.setQuanotroObjectUid(constrained.getParent().getHubObject().getUid().toString());

        // The link record carries only the child column's second name segment, set to the
        // one-to-one child's rowid, and the parent's hub object uid.
        putRequest.setGenerateSourceKey(true);
        putRequest.setRecordKey(recordKey);
        putRequest.setRecord(link);

        return postProcessForPreparePutRequest(putRequest);
    }

    protected List<QuanotroResponse> processPutRequests(List<PutRequest> putRequests)
            throws StepException {
        List<QuanotroResponse> reponses = new ArrayList<>();
        for (PutRequest putRequest : putRequests) {
            PutResponse putResponse = (PutResponse) stepContext.getSif().call(putRequest);
            // Stores the response's interaction id in mergeCOParams. createGenericPutRequest reads
            // it back through getInteractionId, so requests built afterwards carry it.
            mergeCOParams.setInteractionIdIfAbsent(putResponse.getInteractionId());
            reponses.add(putResponse);
        }
        return reponses;
    }

    protected PutRequest preparePutRequestForChild(Constrained constrained, String parentRowid,
            Record newChild)
            throws StepException {

        PutRequest putRequest = createGenericPutRequest();
        // A new pending source key under system "Admin" is supplied, so key generation is turned
        // off.
        RecordKey recordKey = RecordKey.sourceKey(XrefRow.createNewPendingPkey(), "Admin");
        putRequest.setGenerateSourceKey(false);
        putRequest.setRecordKey(recordKey);

        // This changes the caller's record in place, dropping any ROWID_OBJECT before the record
        // is sent as a new child.
        newChild.removeField("ROWID_OBJECT");
        // The child column's second name segment gets the parent rowid, which links the new child
        // to its parent.
        newChild.setField(new Field(constrained.getChildColumn().getNameSegment(1), parentRowid));

        putRequest.setRecord(newChild);

        return postProcessForPreparePutRequest(putRequest);
    }

    protected PutRequest preparePutRequestForCreateOne2OneChild(Record record)
            throws StepException {

        PutRequest putRequest = createGenericPutRequest();
        RecordKey recordKey = RecordKey.sourceKey(XrefRow.createNewPendingPkey(), "Admin");
        putRequest.setGenerateSourceKey(false);
        putRequest.setRecordKey(recordKey);

        record.removeField("ROWID_OBJECT");
        putRequest.setRecord(record);

        return postProcessForPreparePutRequest(putRequest);
    }

    /**
     * The interaction id is null until a response has been recorded, and lastUpdateDate is
     * whatever value it holds when this method is called.
     */
    protected PutRequest createGenericPutRequest() throws StepException {

        PutRequest putRequest = new PutRequest();
        putRequest.setInteractionId(mergeCOParams.getInteractionId());
        putRequest.setLastUpdateDate(lastUpdateDate);

        return putRequest;
    }

    /**
     * Hook that every prepare method passes its finished request through; here it returns the
     * request unchanged.
     */
    protected PutRequest postProcessForPreparePutRequest(PutRequest putRequest) {
        return putRequest;
    }

    /**
     * Prepare ctl row from overrides. Reuses the ctl row of the bo or creates a new one, puts the
     * overrides and marks trusted columns as won by the created xref.
     */
    protected CtlRow prepareCtlRowFromOverrides(MrmBaseObject mrmBaseObj, BaseObjectRow bo,
            Record overrides) throws StepException {

        // The control row is made ready and its history row created before the overrides are sent
        // as an edit put.
        CtlRow ctlRow = buildCtlRowForUpdate(bo);

        PutResponse putResponse = (PutResponse) stepContext.getSif().call(
                preparePutRequest(bo, overrides));
        mergeCOParams.setInteractionIdIfAbsent(putResponse.getInteractionId());

        // The xref that the edit put created or updated is recorded as the winner for each
        // overridden column below.
        String rowidXref = putResponse.getRecordKey().getRowidXref();

        // If lastUpdateDate is null this throws IllegalArgumentException, though the put above has
        // already been sent by then.
        Validate.notNull(lastUpdateDate);

        // Only columns that are trust-enabled and have a HIGH confidence trust setting are
        // stamped. The source system is "SYS0", and every stamped column gets the same xref and
        // date.
        for (Field df : overrides.getFields()) {
            MrmColumn column = mrmBaseObj.findColumnByName(df.getName());
            if (!column.isTrusEnabled()) {
                continue;
            }
            TrustSetting highConfidenceTrust = EnforceWinnerRequestsBuilder.createTrustSetting(
                    stepContext.getMrmRepository(), column,
                    EnforceWinnerRequestsBuilder.Confidence.HIGH);
            if (highConfidenceTrust == null) {
                continue;
            }
            String value = highConfidenceTrust.getAsEncodedStringNoWrapper();
            ctlRow.setLastUpdateDate(df.getName(), lastUpdateDate);
            ctlRow.setLastRowidSystem(df.getName(), "SYS0");
            ctlRow.setXrefRowid(df.getName(), rowidXref);
            ctlRow.setOverrideTrustSettings(df.getName(), value);

        }
        return updateSystemFields(bo, ctlRow);
    }

    /**
     * An existing INTACT control row becomes DIRTY, and any other state, such as NEW, is kept. If
     * the BO has no control row, a new PctlRow in state NEW is attached to it. A history row is
     * created in both cases.
     */
    protected CtlRow buildCtlRowForUpdate(BaseObjectRow bo) {

        CtlRow ctlRow = bo.getCtlRow();
        if (ctlRow != null) {

            // The constant comes first, so a control row with a null state does not throw.
            if (Row.STATE.INTACT.equals(ctlRow.getState())) {
                ctlRow.setState(Row.STATE.DIRTY);
            }
        } else {
            ctlRow = new PctlRow(bo.getTableName());
            ctlRow.setState(Row.STATE.NEW);
            bo.setCtlRow(ctlRow);
        }
        ctlRow.createHistoryRow();
        return ctlRow;
    }

    /**
     * Builds an edit put keyed by the BO's rowid under system "Admin". The source key is the edit
     * pkey derived from that rowid, so no key is generated.
     */
    protected PutRequest preparePutRequest(BaseObjectRow bo, Record overrides)
            throws StepException {

        PutRequest putRequest = createGenericPutRequest();
        String rowid = bo.getRowidObject().toString();
        RecordKey recordKey = RecordKey.rowid(rowid, "Admin");

        recordKey.setSourceKey(XrefRow.createEditPkey(rowid));
        putRequest.setGenerateSourceKey(false);

        putRequest.setRecordKey(recordKey);

        // This changes the overrides record in place, tagging it with the base-object uid of the
        // BO's table.
        overrides.setQuanotroObjectUid(QuanotroObjectType.BASE_OBJECT.makeUid(bo.getTableName()));

        putRequest.setRecord(overrides);

        return postProcessForPreparePutRequest(putRequest);
    }

    /**
     * Username and timestamp are the same for both fields of each pair: updated-by and creator,
     * and last-update and create date.
     */
    private <T extends CtlRow> T updateSystemFields(BaseObjectRow bo, T ctlRow) throws StepException {

        ctlRow.set("ROWID_OBJECT", bo.getRowidObject());
        ctlRow.setUpdatedBy(stepContext.getUserProfile().getUsername());
        ctlRow.setCreator(stepContext.getUserProfile().getUsername());
        ctlRow.setLastUpdateDate(lastUpdateDate);
        ctlRow.setCreateDate(lastUpdateDate);

        return ctlRow;
    }

    /**
     * Create new version of ctl row for a latest bo.
     * 
     * @param mrmBaseObj
     * @param winners
     * @return
     * @throws StepException
     */
    protected Optional<CtlRow> prepareCtlRowFromWinners(MrmBaseObject mrmBaseObj, Record winners,
            String rowid, Map<String, BaseObjectRow> bos) throws StepException {

        // rowid must name a BO in bos, or else Validate throws IllegalArgumentException.
        BaseObjectRow boRow = bos.get(rowid);
        Validate.notNull(boRow);
        CtlRow ctlRow = buildCtlRowForUpdate(boRow);
        // The selector gets the interaction id as a long, or null when no interaction id has been
        // recorded yet.
        WinnerForColumnSelector selector = new WinnerForColumnSelector(stepContext.getMrmRepository(),
                mrmBaseObj,
                mergeCOParams.getInteractionId() != null ? mergeCOParams.getInteractionIdAsLong()
                        : null);
        XrefValueEraser eraser = prepareEraser(mrmBaseObj);
        // Keyed by xref rowid, so a pending edit erased for several columns is written only once.
        Map<Long, XrefRow> pendingEditsToUpdate = new HashMap<>();

        for (Field df : winners.getFields()) {
            MrmColumn column = mrmBaseObj.findColumnByName(df.getName());
            if (!column.isTrusEnabled()) {
                continue;
            }

            TrustSetting highConfidenceTrust = EnforceWinnerRequestsBuilder.createTrustSetting(
                    stepContext.getMrmRepository(), column,
                    EnforceWinnerRequestsBuilder.Confidence.HIGH);
            if (highConfidenceTrust == null) {
                continue;
            }
            String value = highConfidenceTrust.getAsEncodedStringNoWrapper();

            // A winner value is a rowid. It is first matched against the BO keys; otherwise the
            // first BO that holds an xref with that original rowid is taken.
            BaseObjectRow override = bos.get(df.getStringValue().trim());
            if (override == null) {
                // the winner value may be the original rowid of an xref of another bo
                for (BaseObjectRow bo : bos.values()) {
                    if (bo.findXrefByOrigRowid(df.getStringValue().trim()) != null) {
                        override = bo;
                        break;
                    }
                }
            }
            Validate.notNull(override);
            // The default eraser returns absent, so with it nothing is collected and no database
            // write follows.
            Optional<XrefRow> erased = eraser.erase(override, df.getName());
            if (erased.isPresent()) {
                pendingEditsToUpdate.put(erased.get().getRowidXrefAsLong(), erased.get());
            }

            // The selector's winning xref is used first, and the fallback below is tried only when
            // it is null.
            XrefRow xref = selector.findWinner(override, df.getName()).getXref();
            if (xref == null) {
                // Falls back to the xref whose original rowid equals the trimmed winner value.
                xref = override.findXrefByOrigRowid(df.getStringValue().trim());
            }

            // Returns absent before any pending edits are written. The control row set up by
            // buildCtlRowForUpdate stays attached to boRow with any columns already stamped.
            if (xref == null) {
                return Optional.absent();
            }
            ctlRow.setLastUpdateDate(df.getName(), lastUpdateDate);
            ctlRow.setLastRowidSystem(df.getName(), xref.getRowidSystem());
            ctlRow.setXrefRowid(df.getName(), xref.getRowidXref());
            ctlRow.setOverrideTrustSettings(df.getName(), value);
        }
        // Collected pending edits are written in one call, using the same module name and
        // lastUpdateDate as the control row.
        if (!pendingEditsToUpdate.isEmpty()) {

            dbWriter.get()
                    .setModfuleName(this.getClass().getSimpleName())
                    .setLastUpdateDate(lastUpdateDate)
                    .writeToDb(mrmBaseObj, pendingEditsToUpdate.values());
        }
        return Optional.of(updateSystemFields(boRow, ctlRow));
    }

    /**
     * Default eraser that never erases. A subclass can return its own eraser to clear xref values
     * for a column.
     */
    protected XrefValueEraser prepareEraser(MrmBaseObject mrmBaseObj) {

        return new XrefValueEraser() {

            @Override
            public Optional<XrefRow> erase(BaseObjectRow boRow, String columnName) {
                return Optional.absent();
            }
        };
    }

    protected List<PutRequest> prepareEditXrefsUpdates(
            Map<String, Record> overrides, Collection<BaseObjectRow> bos) throws StepException {
        // Empty overrides give an empty list, even when bos is not empty.
        if (overrides.isEmpty()) {
            return Collections.emptyList();
        }

        List<PutRequest> putRequests = new ArrayList<>(bos.size());
        for (BaseObjectRow bo : bos) {
            // Each BO's overrides are looked up by trimmed rowid. preparePutRequest calls a method
            // on that record, so overrides must hold an entry for every BO.
            putRequests.add(preparePutRequest(bo, overrides.get(bo.getRowidObject().toString()
                    .trim())));
        }
        return putRequests;
    }
}
