/*
 * Pending variant of the merge writer: it loads the base object rows touched by overrides and
 * winners, builds pending control rows when the base object has trust columns, sends put requests
 * for edited cross-references and writes the control rows through the inherited writer. New
 * children of a composite are handled before the early return, so they are processed even when
 * there are no overrides or winners. The overridden hooks make the base class produce PctlRow
 * instances, use a pending-aware xref eraser and mark put requests with the pending hub state.
 */
package com.valmeto.mdm.cs.steps.merge;

import com.google.common.base.Optional;
import com.valmeto.mdm.boc.BaseObjectRow;
import com.valmeto.mdm.boc.CtlRow;
import com.valmeto.mdm.boc.PctlRow;
import com.valmeto.mdm.cs.server.invoker.Composite;
import com.valmeto.mdm.cs.server.invoker.Simple;
import com.valmeto.mdm.cs.server.invoker.StepContext;
import com.valmeto.mdm.dba.deala.Row;
import com.valmeto.mdm.spi.cs.StepException;
import com.quanotro.mrm.repository.beans.schema.MrmBaseObject;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.sif.message.Field;
import com.quanotro.sif.message.HubStateIndicator;
import com.quanotro.sif.message.Record;
import com.quanotro.sif.message.mrm.PutRequest;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.Validate;

public class PendingMergeWriter extends MergeWriter {

    public PendingMergeWriter(StepContext stepContext, MergeCOParams mergeCOParams) {
        super(stepContext, mergeCOParams);
    }

    @Override
    public void execute(Simple simple, RequestToMerge mergeData) throws StepException {
              
        Validate.notNull(simple);
        Validate.notNull(mergeData);
        
        // The timestamp is refreshed on each call, so rows from separate calls on one instance
        // carry separate dates.
        this.lastUpdateDate = new Timestamp(System.currentTimeMillis());        
        Map<String, Record> overrides = mergeData.getOverrides(simple);
        Map<String, Record> winners = mergeData.getWinners(simple);
        
        MrmRepository mrmRepository = this.stepContext.getMrmRepository();

        MrmBaseObject mrmBaseObj =
            mrmRepository.findBaseObjectByName(simple.getHubObject().getUid().getName());

                
        if (!mergeData.getNewChildren().isEmpty() && simple instanceof Composite) {
            processNewChildren((Composite) simple, mergeData);
        }
        
        if (overrides.isEmpty() && winners.isEmpty()) {
            //no need to query DB for nothing
            return;
        }
        
        // The set joins override keys, winner keys and rowids found inside winner records, so one
        // load fetches every row either pass may need; a rowid that is both an override key and a
        // winner key is loaded only once.
        Set<String> rowids = new HashSet<String>(overrides.keySet());
        rowids.addAll(winners.keySet());
        rowids.addAll(extractRowidsFromWinners(mrmBaseObj, winners.values()));
        Map<String, BaseObjectRow> bos = collectionToMap(uploadBos(simple, rowids));
        // Only rows whose rowids are override keys take part in override processing and in the
        // xref edit updates.
        Collection<BaseObjectRow> bosWithOverrides = getBosByRowids(bos, overrides.keySet());

        
        // Without trust columns no control rows are built, but put requests are still sent and
        // writeToDb is called with the empty list.
        List<PctlRow> pctls = Collections.emptyList();
        if (mrmBaseObj.hasTrustColumns()) {
            //we have some trusts that need to be updated
            pctls = new ArrayList<PctlRow>(processOverrides(mrmBaseObj, overrides, bosWithOverrides));
            pctls.addAll(processWinners(winners, bos, mrmBaseObj));
        }
        
        processPutRequests(prepareEditXrefsUpdates(overrides, bosWithOverrides));
        writeToDb(mrmBaseObj, pctls);
    
    }

    /**
     * Iterates the loaded rows, not the map, and trims each row's rowid before the lookup so a
     * padded rowid string still matches its override key; an override key with no loaded row
     * yields no control row.
     */
    private List<PctlRow> processOverrides(MrmBaseObject mrmBaseObj, Map<String, Record> overrides,
            Collection<BaseObjectRow> bos) throws StepException {
        
        if (overrides.isEmpty()) {
            return Collections.emptyList();
        }

        List<PctlRow> pctls = new ArrayList<PctlRow>(bos.size());

        for (BaseObjectRow bo : bos) {
            PctlRow pctlRow =
                prepareCtlRowFromOverrides(mrmBaseObj, bo, overrides.get(bo.getRowidObject().toString().trim()));
            pctls.add(updateSystemFields(pctlRow));
        }

        return pctls;
    }

    /**
     * Winners for which the base class returns no control row are skipped, and each row that is
     * kept gets the interaction id.
     */
    private List<PctlRow> processWinners(Map<String, Record> winners, Map<String, BaseObjectRow> bos,
            MrmBaseObject mrmBaseObj) throws StepException {
        
        if (winners.isEmpty()) {
            return Collections.emptyList();
        }

        List<PctlRow> pctls = new ArrayList<PctlRow>(bos.size());

        for (String rowid : winners.keySet()) {
            Optional<PctlRow> pctlRow = preparePctlRowFromWinners(mrmBaseObj, winners.get(rowid), rowid, bos);
            if (pctlRow.isPresent()) {
                pctls.add(updateSystemFields(pctlRow.get()));
            }
        }

        return pctls;
    }

    // update system fields for pctlRow
    protected PctlRow updateSystemFields(PctlRow pctlRow) throws StepException {
        // No user or date fields are set here; the last-update date reaches the writer separately,
        // in writeToDb.
        pctlRow.setInteractionId(this.mergeCOParams.getInteractionId());
        return pctlRow;
    }

    private void writeToDb(MrmBaseObject mrmBaseObj, Collection<PctlRow> pctls) throws StepException {
        (this.dbWriter.get())
            .setLastUpdateDate(this.lastUpdateDate)
            .writeToDb(mrmBaseObj, pctls);
    }

    /**
     * Narrows the base class result to PctlRow by a cast, and an absent result stays absent.
     */
    private Optional<PctlRow> preparePctlRowFromWinners(MrmBaseObject mrmBaseObj, Record winners, String rowid,
            Map<String, BaseObjectRow> bos) throws StepException {

        Optional<CtlRow> base = super.prepareCtlRowFromWinners(mrmBaseObj, winners, rowid, bos);

        if(!base.isPresent()) {
            return Optional.absent();
        }
        
        return Optional.of((PctlRow) base.get());
    }

    @Override
    protected PctlRow buildCtlRowForUpdate(BaseObjectRow bo) {
        // An existing INTACT row becomes DIRTY so the writer sees a change, while NEW or DIRTY
        // rows keep their state; otherwise a NEW row is created and attached to the base object
        // row so later calls on it reuse that row. A history row is created in both cases, with no
        // check on whether history is enabled.
        PctlRow pctlRow = bo.getPctlRow();
        if (pctlRow != null) {
            if (Row.STATE.INTACT.equals(pctlRow.getState())) {
                pctlRow.setState(Row.STATE.DIRTY);
            }
        } else {
            pctlRow = new PctlRow(bo.getTableName());
            pctlRow.setState(Row.STATE.NEW);
            bo.setPctlRow(pctlRow);
        }
        
        pctlRow.createHistoryRow();        
        return pctlRow;
    }

    @Override
    protected PctlRow prepareCtlRowFromOverrides(MrmBaseObject mrmBaseObj, BaseObjectRow bo, Record overrides)
            throws StepException {
        return (PctlRow) super.prepareCtlRowFromOverrides(mrmBaseObj, bo, overrides);
    }
    

    @Override
    protected XrefValueEraser prepareEraser(MrmBaseObject mrmBaseObj) {
        // The pending eraser changes only the pending console-edit xref of a row.
        return new PendingXrefValueEraser(mrmBaseObj);
    }

    @Override
    protected PutRequest postProcessForPreparePutRequest(PutRequest putRequest) {
        // Each put request that passes through this hook is marked with the pending hub state
        // indicator before it is sent.
        putRequest.getRecord().setField(new Field("HUB_STATE_IND", HubStateIndicator.PENDING.getValue()));
        return putRequest;
    }

}
