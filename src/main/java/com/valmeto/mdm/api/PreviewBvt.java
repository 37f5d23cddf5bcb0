/*
 * Computes a best-version-of-the-truth preview for a target base object merged with its member
 * rows, without writing anything back (flushDb is empty). The call runs in hook order:
 * prepareInputData builds the input, initConfig reads that input to load table metadata and trust
 * settings, loadWorkspace reads rows, process computes winners, and fillResponse finishes.
 * loadWorkspace marks unvisited XREFs by changing hub state 0 to 2, and fillResponse turns 2 back
 * to 0. The workspace field is set only in fillResponse, so getWinners, getTargetBO and
 * getRecordLockedByInteractionId work only after the call completes.
 */
package com.valmeto.mdm.api;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.ExecutionObjectPreviewBvt;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.valmeto.mdm.boc.BaseObjectQueries;
import com.valmeto.mdm.boc.BaseObjectRow;
import com.valmeto.mdm.boc.MrmTableQueryHelper;
import com.valmeto.mdm.boc.PctlRow;
import com.valmeto.mdm.boc.XrefRow;
import com.valmeto.mdm.bvt.BvtHelper;
import com.valmeto.mdm.bvt.PreviewBvtHelper;
import com.valmeto.mdm.bvt.TrustWinner;
import com.valmeto.mdm.cs.steps.BESContext;
import com.valmeto.mdm.cs.steps.merge.DataNotFoundException;
import com.valmeto.mdm.dba.deala.Deala;
import com.valmeto.mdm.statemanagement.HubStateUtil;
import com.valmeto.mdm.util.MetaDataUtils;
import com.valmeto.mdm.versioning.VersioningUtil;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmSystemColumnTrust;
import com.quanotro.mrm.repository.beans.schema.MrmTable;
import com.quanotro.sif.message.mrm.PreviewBvtRequest;
import com.quanotro.sif.message.mrm.PreviewBvtResponse;

import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

public class PreviewBvt
        extends AbstractSifCall<PreviewBvtRequest, PreviewBvtResponse, ExecutionObjectPreviewBvt, PreviewBvt.PreviewBvtWorkspace> {
    private static final Logger LOGGER = Logger.getLogger(PreviewBvt.class);

    /**
     * Non-static so that getTargetBaseObject can read the enclosing call's input; holds the loaded
     * rows, the computed winners and the aggregate period results.
     */
    class PreviewBvtWorkspace implements SifCallWorkspace {
        List<BaseObjectRow> previewBoList;
        List<XrefRow> historyXrefs;
        List<TrustWinner> winners;
        Timestamp aggregateStartDate;
        Timestamp aggregateEndDate;
        boolean lockedByInteractionId = false;

        /**
         * Right-pads the target id with spaces to 14 characters before comparing it, ignoring
         * case, with each row's rowid; for example "123" becomes "123" plus 11 spaces. If no row
         * matches, the first row is returned, and an empty list makes get(0) throw.
         */
        BaseObjectRow getTargetBaseObject() {
            String rowidObject = input.getTargetId();
            rowidObject = StringUtils.rightPad(rowidObject, 14);

            for (BaseObjectRow bo : previewBoList) {
                String boRowid = (String) bo.getRowidObject();
                if (boRowid.equalsIgnoreCase(rowidObject)) {
                    return bo;
                }
            }
            return previewBoList.get(0);
        }
    }

    /**
     * Captures the request parameters once, so every later phase reads the same member ids, dates
     * and interaction id.
     */
    static class PreviewBvtInput {

        private String tableRowId;
        private String username;
        private String[] memberIds;
        private String filterClause;
        private Timestamp effectiveDate;
        private Timestamp historyDate;

        private int minHSI;
        private long interactionId;
        private Long originalInteractionId;
        private String targetId;
        private boolean promotePairedXrefs;

        PreviewBvtInput(String aTableRowId, String aUsername, String aTargetId, String aMemberIdList, String aFilterClause,
                Timestamp aeffectiveDate, Timestamp ahistoryDate, int aminHSI, Long aInteractionId, boolean promotePairedXrefs) {
            tableRowId = aTableRowId;
            username = aUsername;
            // The target id is always placed first in the "~"-separated list. Target "T1" with
            // members "M1~M2" yields ["T1","M1","M2"]; a null or empty member list yields ["T1"].
            if (aMemberIdList != null && aMemberIdList.length() > 0) {
                aMemberIdList = aTargetId + "~" + aMemberIdList;
            } else {
                aMemberIdList = aTargetId;
            }
            targetId = aTargetId;
            memberIds = aMemberIdList.split("~");
            filterClause = aFilterClause;
            effectiveDate = aeffectiveDate;
            historyDate = ahistoryDate;
            minHSI = aminHSI;
            // interactionId stays 0 when none is given, and shouldProcessPctl treats 0 as no
            // interaction. originalInteractionId keeps the null so it can be passed on to
            // PreviewBvtHelper.
            if (aInteractionId != null) {
                interactionId = aInteractionId;
            }
            originalInteractionId = aInteractionId;
            this.promotePairedXrefs = promotePairedXrefs;
        }

        PreviewBvtInput(ExecutionObjectPreviewBvt previewBvtObject, boolean promotePairedXrefs) {
            this(previewBvtObject.getRowIdTable(), previewBvtObject.getUserName(), previewBvtObject.getTargetId(),
                    previewBvtObject.getMemberIdList(),
                    previewBvtObject.getFilterClause(), previewBvtObject.getEffectiveDate(), previewBvtObject.getHistoryDate(),
                    previewBvtObject.getMaxHsi(),
                    previewBvtObject.getInteractionId(), promotePairedXrefs);
        }

        String getUsername() {
            return username;
        }

        String getTableRowId() {
            return tableRowId;
        }

        String[] getSourceRowIds() {
            return memberIds;
        }

        /**
         * Joins the member ids with ", " for the completion debug log.
         */
        @Override
        public String toString() {
            StringBuffer sb = new StringBuffer();
            int i = 0;
            for (String m : memberIds) {
                if (i++ != 0) {
                    sb.append(", ");
                }
                sb.append(m);
            }
            return sb.toString();
        }

        String getFilterClause() {
            return filterClause;
        }

        String getMatchRule() {
            return "XMLAPI";
        }

        Timestamp getEffectiveDate() {
            return effectiveDate;
        }

        Timestamp getHistoryDate() {
            return historyDate;
        }

        int getMinHSI() {
            return minHSI;
        }

        String getTargetId() {
            return targetId;
        }

    }

    /**
     * Assigned only in fillResponse; the public getters dereference it.
     */
    private PreviewBvtWorkspace workspace;
    private PreviewBvtInput input;
    private MrmTable boTable;
    private MrmTable xrefTable;
    /**
     * When set, process uses an effective date and computes aggregate period dates; otherwise the
     * effective date stays null.
     */
    private boolean versioning = false;
    private Map<String, ForeignKey> foreignKeyByColumnName;
    private Map<String, MrmSystemColumnTrust> mrmTrustSettings;
    private boolean isHmBo;
    private String smosId;

    public PreviewBvt(ConnectionData connd) throws ReposException {
        MrmRepository repos = MetaDataUtils.getMrmRepository(connd);
        BaseSifCallContext context = new BaseSifCallContext(new DealaProvider(connd, repos), repos);
        setContext(context);
    }

    public List<TrustWinner> getWinners() {
        return workspace.winners;
    }

    public BaseObjectRow getTargetBO() {
        return workspace.getTargetBaseObject();
    }

    public boolean getRecordLockedByInteractionId() {
        return workspace.lockedByInteractionId;
    }

    @Override
    protected void initConfig(MrmRepository repos) {
        boTable = repos.findTableById(input.getTableRowId());
        // The XREF table is found by appending "_XREF" to the base object table name.
        xrefTable = repos.findTableByName(boTable.getName() + "_XREF");
        versioning = boTable.getTable().getVersioningInd();
        foreignKeyByColumnName = MetaDataUtils.loadParentForeignKeys(repos, boTable);
        mrmTrustSettings = MetaDataUtils.getTrustSettingsForColumns(repos, boTable.getNonSystemColumns());
        isHmBo = boTable.isHmTable();
        smosId = HubStateUtil.getSmosId(repos.getSystems());
    }

    @Override
    protected void prepareInputData(PreviewBvtRequest request, ExecutionObjectPreviewBvt execProc, Object... args) {
        input = new PreviewBvtInput(execProc, request.isPromotePairedXrefs());
    }

    @Override
    protected PreviewBvtWorkspace loadWorkspace() throws Exception {
        PreviewBvtWorkspace ws = new PreviewBvtWorkspace();
        Deala deala = getDeala();

        // Loads the rows for the target and all member ids, applying the request's filter clause.
        // A null result is reported as a data access error carrying the requested ids.
        ws.previewBoList =
                BaseObjectQueries.findBaseObjectByRowids(null, deala, boTable.getName(), TableType.XREF,
                        input.getFilterClause(), input.getSourceRowIds());
        if (ws.previewBoList == null) {
            throw new DataAccessException("SIP-22130", input.getSourceRowIds(), null, null);
        }

        // History XREFs are loaded only when a history date is given, keyed by the rowids of the
        // rows just loaded.
        if (input.getHistoryDate() != null) {
            List<String> rowids = new ArrayList<String>();
            for (BaseObjectRow boRow : ws.previewBoList) {
                rowids.add(boRow.getRowidObject().toString());
            }
            ws.historyXrefs = BaseObjectQueries.findXrefHistoryByPeriod(null, deala,
                    new MrmTableQueryHelper(boTable), rowids, input.getHistoryDate(), input.filterClause);
        }

        boolean filterExists = input.getFilterClause() != null && input.getFilterClause().trim().length() > 0;
        // This reduces to "no BES context, or the request asks to promote paired XREFs"; pairing
        // also requires a non-blank filter clause.
        boolean promotePairedXrefsEnabled =
                BESContext.getContext() == null || (BESContext.getContext() != null && input.promotePairedXrefs);
        if (filterExists && promotePairedXrefsEnabled) {
            // Pairing XREFs

            // get the xrefs we encountered and mark them as visited
            for (BaseObjectRow bo : ws.previewBoList) {
                for (XrefRow xref : bo.getXrefRows()) {
                    // Hub state 0 is changed to 2 so the helper treats these XREFs as visited;
                    // fillResponse reverses the change.
                    if (xref.getHubStateIndicator().intValue() == 0) {
                        xref.setHubStateIndicator(2);
                    }
                }
            }
            if (ws.historyXrefs != null) {
                for (XrefRow xref : ws.historyXrefs) {
                    if (xref.getHubStateIndicator().intValue() == 0) {
                        xref.setHubStateIndicator(2);
                    }
                }
            }
        }

        return ws;
    }

    @Override
    protected void process(PreviewBvtWorkspace ws) throws Exception {
        // With versioning, a missing effective date defaults to the current time. Without
        // versioning, the date is null whatever the request holds.
        Timestamp effectiveDate = versioning ? (input.getEffectiveDate() == null
                ? new Timestamp(System.currentTimeMillis())
                : input.getEffectiveDate()) : null;
        BvtHelper bvt = getBvtHelper(ws);

        // The history path needs both a history date and versioning; otherwise the current XREFs
        // of every loaded row are used. Both paths first point every XREF at the target's rowid,
        // so member XREFs are scored as if they were already merged into the target.
        if ((input.getHistoryDate() != null) && versioning) {
            setRowidObjectInXrefs(ws.getTargetBaseObject().getRowidObject(), ws.historyXrefs);
            ws.winners = bvt.calculateTrustWinners(ws.historyXrefs, effectiveDate, input.getHistoryDate(), input.minHSI);
        } else {
            for (BaseObjectRow boRow : ws.previewBoList) {
                setRowidObjectInXrefs(ws.getTargetBaseObject().getRowidObject(), boRow.getXrefRows());
            }
            ws.winners = bvt.calculateTrustWinners(ws.previewBoList, effectiveDate, input.minHSI);
        }
        // Resolves foreign-key column values in the winners, using the parent keys loaded in
        // initConfig.
        FksValueProcessor.processFKValues(ws.winners, foreignKeyByColumnName, getDeala());

        // The hub state is overridden first and then confirmed on the target row, using the same
        // effective and history dates as the winner calculation.
        HubStateUtil.overrideBoHubState(ws.getTargetBaseObject(), smosId, effectiveDate, input.getHistoryDate());
        HubStateUtil.confirmActiveBoHubState(ws.getTargetBaseObject(), effectiveDate, input.getHistoryDate());

        // calculate aggregate period dates and whether the period is locked by the interaction
        if (versioning) {
            // Aggregate dates are always computed from current XREFs, even when winners came from
            // history. If data is missing, the failure is only logged, and whatever was not yet
            // set stays null or false.
            List<XrefRow> xrefs = collectXrefRows(ws.previewBoList);
            try {
                ws.aggregateStartDate = VersioningUtil.calculateAggregateStartDate(xrefs, effectiveDate, smosId);
                ws.aggregateEndDate = VersioningUtil.calculateAggregateEndDate(xrefs, effectiveDate, smosId);
                ws.lockedByInteractionId = VersioningUtil.calculateLockedByInteractionId(xrefs, input.interactionId,
                        effectiveDate, smosId);
            } catch (DataNotFoundException e) {
                LOGGER.debug(e.getLocalizedMessage(), e);
            }
        }
    }


    /**
     * Mutates the given rows in place; the same row objects are later used for winner calculation
     * and returned through getTargetBO.
     */
    private void setRowidObjectInXrefs(Object rowidObjectOfTargetBo, List<XrefRow> xrefRows) {
        for (XrefRow xrefRow : xrefRows) {
            xrefRow.setRowidObject(rowidObjectOfTargetBo);
        }

    }

    private List<XrefRow> collectXrefRows(List<BaseObjectRow> boList) {
        List<XrefRow> xrefs = new ArrayList<XrefRow>();
        for (BaseObjectRow bo : boList) {
            xrefs.addAll(bo.getXrefRows());
        }
        return xrefs;
    }

    @Override
    protected void flushDb() throws SQLException, DataAccessException {}

    /**
     * With no filter clause, the plain helper is used; with a filter, the preview helper also
     * receives the promote flag and the nullable original interaction id.
     */
    private BvtHelper getBvtHelper(PreviewBvtWorkspace ws) {
        if (StringUtils.isEmpty(input.getFilterClause())) {
            return new BvtHelper(mrmTrustSettings, boTable, xrefTable, shouldProcessPctl(ws.previewBoList));
        }

        return new PreviewBvtHelper(mrmTrustSettings, boTable, xrefTable, shouldProcessPctl(ws.previewBoList),
                input.promotePairedXrefs, input.originalInteractionId);
    }

    private boolean shouldProcessPctl(List<BaseObjectRow> previewBoList) {
        // PCTL rows are processed only when one of them belongs to the current interaction
        if (this.input.interactionId > 0L) {
            for (BaseObjectRow bo : previewBoList) {
                PctlRow pctlRow = bo.getPctlRow();
                if (pctlRow != null) {
                    Long id = pctlRow.getInteractionId();
                    if (id != null && id.longValue() == this.input.interactionId) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    @Override
    protected void fillResponse(PreviewBvtWorkspace ws, PreviewBvtResponse response) {
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("PreviewBvt for " + input + " is done.");
        }

        // return the XREFs we previously marked as visited
        for (BaseObjectRow bo : ws.previewBoList) {
            for (XrefRow xref : bo.getXrefRows()) {
                if (xref.getHubStateIndicator().intValue() == 2) {
                    xref.setHubStateIndicator(0);
                }
            }
        }
        if (ws.historyXrefs != null) {
            for (XrefRow xref : ws.historyXrefs) {
                if (xref.getHubStateIndicator().intValue() == 2) {
                    xref.setHubStateIndicator(0);
                }
            }
        }

        // The workspace is kept only from here on, for the public getters to read after the call.
        workspace = ws;
        response.setAggregatePeriodStartDate(ws.aggregateStartDate);
        response.setAggregatePeriodEndDate(ws.aggregateEndDate);
    }
}
