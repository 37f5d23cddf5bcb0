/*
 * Runs a multi-merge write call that folds several source base object records into one surviving
 * target record. The request is wrapped first, and configuration is then built from the table the
 * execution object names. Loading reads merge data for the target and the de-duplicated sources
 * and locks their rows. Processing applies any field update to the target through a put, merges,
 * then flags dirty records. A Workspace carries merge data, storage, the optional task and the put
 * result between these steps, and the user exits and both post-processors read it afterwards.
 */
package com.valmeto.mdm.api.multimerge;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.ExecutionObjectMultiMerge;
import com.torsanor.cmx.server.datalayer.access.ExecutionObjectMultiMergeImpl;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.database.ReposDatabase;
import com.google.common.base.Function;
import com.google.common.base.Predicate;
import com.google.common.collect.FluentIterable;
import com.google.common.collect.HashBasedTable;
import com.google.common.collect.Table;
import com.valmeto.mdm.api.AbstractWriteSifCall;
import com.valmeto.mdm.api.BaseSifCallContext;
import com.valmeto.mdm.api.DealaProvider;
import com.valmeto.mdm.api.SifCallWorkspace;
import com.valmeto.mdm.api.merge.ColumnTrustSetting;
import com.valmeto.mdm.api.merge.MergeCore;
import com.valmeto.mdm.api.merge.MergeData;
import com.valmeto.mdm.api.merge.SourceBaseObjectMergeData;
import com.valmeto.mdm.api.put.PutCore;
import com.valmeto.mdm.api.put.PutInput;
import com.valmeto.mdm.boc.BaseObjectQueries;
import com.valmeto.mdm.boc.BaseObjectRow;
import com.valmeto.mdm.boc.XrefRow;
import com.valmeto.mdm.bvt.TrustWinner;
import com.valmeto.mdm.cs.steps.merge.WinnerForColumnSelector;
import com.valmeto.mdm.dba.deala.CmxLockException;
import com.valmeto.mdm.dba.deala.Deala;
import com.valmeto.mdm.dba.deala.DealaStorage;
import com.valmeto.mdm.dba.deala.Row;
import com.valmeto.mdm.task.ReposTaskAssignmentRow;
import com.valmeto.mdm.util.MetaDataUtils;
import com.quanotro.mrm.repository.beans.schema.MrmBaseObject;
import com.quanotro.mrm.repository.beans.schema.MrmColumn;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.change.bo.BaseObjectUtil;
import com.quanotro.sif.message.BvtTrustOverrideField;
import com.quanotro.sif.message.Field;
import com.quanotro.sif.message.Record;
import com.quanotro.sif.message.mrm.MultiMergeRequest;
import com.quanotro.sif.message.mrm.MultiMergeResponse;

import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.axis.utils.StringUtils;
import org.apache.commons.lang.Validate;
import org.apache.log4j.Logger;

public class MultiMerge extends AbstractWriteSifCall<MultiMergeRequest, MultiMergeResponse, ExecutionObjectMultiMerge, MultiMerge.Workspace> {

    private static Logger g_logger = Logger.getLogger( MultiMerge.class );

    /**
     * Per-call state, built in loadWorkspace, filled by process, and read by the user exits, the
     * response step and both post-processors. getTargetBaseObjectRow needs m_mergeData to be
     * loaded first, or it throws a NullPointerException.
     */
    static class Workspace implements SifCallWorkspace {
        private final Timestamp apiStartTime;
        DealaStorage m_storage = new DealaStorage();
        MergeData m_mergeData;
        ReposTaskAssignmentRow m_taskToClose;
        /**
         * Stays null when no put runs, and callUserExit checks for that before calling the put
         * user exit.
         */
        PutCore.Result putResult = null;

        Workspace(Timestamp apiStartTime) {
            this.apiStartTime = apiStartTime;
        }

        BaseObjectRow getTargetBaseObjectRow() {
            return m_mergeData.getTargetBaseObject().getTargetBaseObject();
        }

        public Timestamp getApiStartTime() {
            return apiStartTime;
        }
    }

    /**
     * Table-level settings built in initConfig; the put core and the merge core both work on the
     * base object m_bo.
     */
    static class Config {
        MrmBaseObject m_bo;
        PutCore m_put;
        MergeCore m_merge;
        /**
         * Read from repository metadata in initConfig and copied into every PutInput.
         */
        int interSystemTimeDeltaSeconds = 0;
        boolean isStateManagmentEnabled(){
            return m_merge.isStateManagmentEnabled();
        }
    }

    private Config m_config;
    private ExecutionObjectMultiMerge m_proc;
    private MultiMergeInput m_input;
    /**
     * These three are passed unchanged into every PutInput; nothing in this class assigns them
     * after their initial values.
     */
    private Timestamp m_periodReferenceTime = null;
    private int  m_timelineAction = 0;
    private boolean isFillOnGap = false;

    /**
     * Post-processors are registered in this order: re-indexing first, then the change registry.
     */
    public MultiMerge(ConnectionData connd) throws ReposException {
        MrmRepository repos = MetaDataUtils.getMrmRepository(connd);
        BaseSifCallContext context = new BaseSifCallContext(new DealaProvider(connd, repos), repos);
        setContext(context);
        addPostProcessor(new SmartReIndexAfterMultiMerge(connd));
        addPostProcessor(new BoRegistryAfterMultiMerge());
    }

    @Override
    protected void initConfig(MrmRepository repos) {
        // Reads m_proc, so prepareInputData must have run before this. The cast throws
        // ClassCastException if the table id resolves to something other than a base object.
        m_config = new Config();
        m_config.m_bo = (MrmBaseObject) repos.findTableById(m_proc.getRowidTable());
        m_config.m_put = new PutCore(repos, m_config.m_bo, null, PutCore.Caller.MULTI_MERGE, false,false);
        m_config.m_merge = new MergeCore(repos, m_config.m_bo, getApiCallStartTime());
        m_config.interSystemTimeDeltaSeconds = MetaDataUtils.getInterSystemTimeDeltaSeconds(repos);
    }

    /**
     * Builds the put request against the surviving target rowid, using the record with its trust
     * override fields removed. The API start time serves as both the source last-update time and
     * the start time. normalizeInput runs last so that it sees every value set above.
     */
    PutInput makePutInput(Workspace ws, MultiMergeInput mergeInput) throws DataAccessException, ParseException {
        String rowidTable = m_config.m_bo.getId();
        String rowid = (String) ws.getTargetBaseObjectRow().getRowidObject();
        String rowidSystem = "SYS0";
        String user = mergeInput.getUser();
        Record record = getRecordForPut(mergeInput);
        PutInput input = new PutInput(rowidTable, rowid, rowidSystem, null, record, user, m_config.m_bo, m_periodReferenceTime, m_timelineAction, isFillOnGap);
        input.setInterSystemTimeDeltaSeconds(m_config.interSystemTimeDeltaSeconds);
        input.setSourceLud(ws.getApiStartTime());
        input.setStartTime(ws.getApiStartTime());
        m_config.m_put.normalizeInput(input);
        return input;
    }

    /**
     * Returns the request record itself when it holds no BvtTrustOverrideField. Otherwise it
     * returns a new record with the same uid and only the other fields, so NAME, an override,
     * PHONE becomes NAME, PHONE. The record must be non-null; put reaches here only after
     * isAnythingToPut has ruled out a null record.
     */
    private static Record getRecordForPut(MultiMergeInput mergeInput) {
        Record input = mergeInput.getRecord();
        if (!hasBvtTrustOverrideField(input)) {
            return input;
        } else {
            Record forPut = new Record();
            forPut.setQuanotroObjectUid(input.getQuanotroObjectUid());
            forPut.setFields(FluentIterable.from(input.getFields())
                    .filter(new Predicate() {
                        @Override
                        public boolean apply(Object input) {
                            return !(input instanceof BvtTrustOverrideField);
                        }
                    })
                    .toList()
            );
            return forPut;
        }
    }

    private static boolean hasBvtTrustOverrideField(Record record) {
        for (Object field : record.getFields()) {
            if (field instanceof BvtTrustOverrideField) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void prepareInputData(MultiMergeRequest request, ExecutionObjectMultiMerge execProc, Object... args)
            throws DataAccessException
    {
        // The cast throws ClassCastException for any execution object that is not
        // ExecutionObjectMultiMergeImpl.
        m_input = new MultiMergeInput(execProc, request);
        m_proc = (ExecutionObjectMultiMergeImpl)execProc;
    }

    @Override
    protected MergeData loadData(boolean lockBeforeUpload) throws DataAccessException, SQLException {
        // Loads merge data into its own fresh storage, with no task to close and no locking of
        // rows.
        Deala deala = getDeala();
        DealaStorage storage = new DealaStorage();
        String rowidTarget = m_proc.getSurvivingRowid();
        List<String> sourceRowidsList = extractSourceRowids(m_proc);
        return m_config.m_merge.loadMergeData(deala, storage, rowidTarget, m_input.getOriginalTargetRowid(),
                sourceRowidsList, m_input.getInteractionId(), null, true, null,null);
    }

    @Override
    protected Workspace loadWorkspace() throws DataAccessException, SQLException, ReposException {
        // The workspace keeps the API call start time, later used for the put timestamps and for
        // the MergeCore built in merge.
        Workspace ws = new Workspace(getApiCallStartTime());
        Deala deala = getDeala();
        String rowidTarget = m_proc.getSurvivingRowid();
        List<String> sourceRowidsList = extractSourceRowids(m_proc);

        ReposDatabase reposDatabase = ReposDatabase.getDatabaseById(m_input.m_request.getOrsId());
        reposDatabase.setUseDBTx(false);

        // A task to close is looked up only when a task id is given and the workflow engine is
        // Quanotro.
        if(m_input.getTaskRowid()!=null && reposDatabase.isWorkflowEngineQuanotro()){
            ws.m_taskToClose = BaseObjectQueries.findTaskAssignmentRowByRowid(deala, m_input.getTaskRowid());
        }

        // Merge data lands in the workspace's own storage and carries the task, if any. Locking
        // must come after loading, because lock reads the source rows and their related child rows
        // from this merge data.
        ws.m_mergeData = m_config.m_merge.loadMergeData(deala, ws.m_storage, rowidTarget, m_input.getOriginalTargetRowid(),
                sourceRowidsList, m_input.getInteractionId(), ws.m_taskToClose, true,null,null);
        lock(deala, ws);
        return ws;
    }

    /**
     * Splits the '~'-separated member list and removes duplicates. When there are none, the
     * original order is kept; otherwise the list is rebuilt from a HashSet and its order is
     * unspecified. For example, "A~B~A" gives three entries but a set of two, so the result is A
     * and B in set order. split drops trailing empty segments, so "A~B~" yields A and B.
     */
    private List<String> extractSourceRowids(ExecutionObjectMultiMerge proc) {
        List<String> sourceRowidsList =  new ArrayList<String>(Arrays.asList(proc.getMemberRowIdList().split("~")));
        Set<String> sourceRowidsSet =  new HashSet<String>(sourceRowidsList);
        if(sourceRowidsList.size() != sourceRowidsSet.size()){
           sourceRowidsList.clear();
           sourceRowidsList.addAll(sourceRowidsSet);
        }
        return sourceRowidsList;
    }

    /**
     * Always replaces the overrides on the merge data, with an empty table when the request has no
     * record.
     */
    private void processOverridesByWinner(Workspace ws) {
        if (m_input.getRecord() == null) {
            ws.m_mergeData.setOts(convert(ws, new ArrayList<BvtTrustOverrideField>()));
            return;
        }
        // Keeps only the BvtTrustOverrideField entries from the record; the ordinary fields go to
        // the put instead.
        List<BvtTrustOverrideField> byWinners = FluentIterable.from(m_input.getRecord().getFields())
                .filter(new Predicate<Object>() {
                    @Override
                    public boolean apply(Object input) {
                        return input instanceof BvtTrustOverrideField;
                    }
                })
                .transform(new Function() {
                    @Override
                    public BvtTrustOverrideField apply(Object input) {
                        return (BvtTrustOverrideField) input;
                    }
                })
                .toList();
        Table<String, String, ColumnTrustSetting> overrides = convert(ws, byWinners);
        ws.m_mergeData.setOts(overrides);
    }

    /**
     * Maps each override to a table cell keyed by winner rowid and column name. The cell holds the
     * xref that the winner selector picks for that column on the winner record, plus the requested
     * trust override. A null winner rowid throws IllegalArgumentException, a winner that is
     * neither the target nor a source is skipped, and a repeated rowid and column pair keeps the
     * last entry.
     */
    private Table<String, String, ColumnTrustSetting> convert(Workspace ws, List<BvtTrustOverrideField> byWinners) {
        Table<String, String, ColumnTrustSetting> result = HashBasedTable.create();
        WinnerForColumnSelector winnerSelector = new WinnerForColumnSelector(getContext().getMrmRepository(), m_config.m_bo, m_input.getInteractionId());
        Map<String, BaseObjectRow> bos = getBos(ws);
        for (BvtTrustOverrideField field : byWinners) {
            String rowidObject = field.getWinner().getRowid();
            Validate.notNull(rowidObject);
            // The lookup uses the rowid exactly as sent, while getBos keys are trimmed, so the
            // sent value must equal the trimmed rowid.
            if (!bos.containsKey(rowidObject)) continue;
            TrustWinner winner = winnerSelector.findWinner(bos.get(rowidObject), field.getName());
            XrefRow xref = winner.getXref();
            result.put(field.getWinner().getRowid(), field.getName(), new ColumnTrustSetting(xref.getRowidXref().toString(), xref.getRowidSystem(), field.getTrustOverride()));
        }
        return result;
    }

    /**
     * Keys are trimmed rowid strings. The target goes in first, so a source with the same trimmed
     * rowid would replace it.
     */
    private Map<String, BaseObjectRow> getBos(Workspace ws) {
        Map<String, BaseObjectRow> result = new HashMap<String, BaseObjectRow>();
        result.put(ws.m_mergeData.getTargetBaseObject().getTargetBaseObject().getRowidObject().toString().trim(), ws.m_mergeData.getTargetBaseObject().getTargetBaseObject());
        for (SourceBaseObjectMergeData source : ws.m_mergeData.getSourceBaseObjects()) {
            result.put(source.getBaseObjectRow().getRowidObject().toString().trim(), source.getBaseObjectRow());
        }
        return result;
    }

    @Override
    protected void process(Workspace ws) throws Exception {
        // Overrides must be on the merge data before merge passes that data on, and the put
        // updates the target row before the merge runs. Dirty marking comes last and gets both the
        // original target and the updated target row.
        Deala deala = getDeala();
        m_config.m_merge.makeSourceParentDirty(deala, ws.m_mergeData.getSourceBaseObjects());
        processOverridesByWinner(ws);
        put(ws);
        merge(ws);
        m_config.m_merge.markDirtyRecords(deala, ws.m_mergeData.getSourceBaseObjects(), ws.m_mergeData.getTargetBoOriginal(), ws.m_mergeData.getTargetBaseObject().getTargetBaseObject());
    }

    /**
     * Returns true only if some field names a non-system column of the base object and is not a
     * trust override; fields for unknown or system columns are ignored. The column-name set is
     * rebuilt on each call, and the method runs from both put and callUserExit.
     */
    private boolean isAnythingToPut() {
        //if there is TrustOverrideField field and no other fields - it is not an update so put will not happen, so just nothing to update
        if (m_input.getRecord() == null || m_input.getRecord().getFields().size() == 0) {
            return false;
        }
        Set<String> nonSystenColumns = FluentIterable.from(m_config.m_bo.getNonSystemColumns())
                .transform(new Function<MrmColumn, String>() {
                    @Override
                    public String apply(MrmColumn input) {
                        return input.getName();
                    }
                })
                .toSet();
        for (Field field : m_input.getRecord().getFields()) {
            if (nonSystenColumns.contains(field.getName())) {
                if (!(field instanceof BvtTrustOverrideField)) return true;
            }
        }
        return false;
    }

    private static List<XrefRow> copyXREFsToTarget(Workspace ws) {
        List<SourceBaseObjectMergeData> sourceObjectsMergeData = ws.m_mergeData.getSourceBaseObjects();
        BaseObjectRow targetBo = ws.m_mergeData.getTargetBaseObject().getTargetBaseObject();
        List<XrefRow> newAddedXrefs = new ArrayList<>(sourceObjectsMergeData.size() * 3);
        for (SourceBaseObjectMergeData sourceBo : sourceObjectsMergeData) {
            for (XrefRow sourceXref : sourceBo.getBaseObjectRow().getXrefRows()) {
                XrefRow newTargetXref = targetBo.createXrefRow();
                Object rowid = newTargetXref.getRowidXref();
                sourceXref.copyFields(newTargetXref);
                sourceXref.setRowidObject(rowid);
                targetBo.getXrefRows().add(newTargetXref);
                newAddedXrefs.add(newTargetXref);
            }
        }
        return newAddedXrefs;
    }

    /**
     * Locks, in one call under this class's name and the interaction id, the target row, every
     * source row and every child row linked to a source by foreign key.
     */
    void lock(Deala deala, Workspace ws) throws CmxLockException, SQLException {
        String module = getClass().getName();
        Long interactionId = m_input.getInteractionId();

        List<Row> rows = new ArrayList<Row>();
        rows.add(ws.getTargetBaseObjectRow());
        for (SourceBaseObjectMergeData i : ws.m_mergeData.getSourceBaseObjects()) {
            rows.add(i.getBaseObjectRow());
            for (List<BaseObjectRow> j : i.getRelatedChildBOByFk().values()) {
                rows.addAll(j);
            }
        }

        deala.lock(rows, module, interactionId);
    }

    /**
     * Builds its own MergeCore from the workspace start time instead of using the configured one.
     * A null or empty match rule id falls back to "MULTI_MERGE".
     */
    void merge(Workspace ws) throws DataAccessException, Exception {
        MergeCore merge = new MergeCore(getMrmRepository(), m_config.m_bo, ws.getApiStartTime());
        String matchRuleId = m_input.getMatchRuleId();
        if (StringUtils.isEmpty(matchRuleId)) {
            matchRuleId = "MULTI_MERGE";
        }
        merge.merge(getDeala(), ws.m_mergeData, m_input.getUser(), matchRuleId, MergeCore.Caller.MultiMerge);

        // After the merge, each source row is queued for update and then for deletion, and the
        // target row is queued for update.
        for(SourceBaseObjectMergeData i : ws.m_mergeData.getSourceBaseObjects()){
            getDeala().toUpdate(i.getBaseObjectRow());
            getDeala().toDelete(i.getBaseObjectRow());
        }
        getDeala().toUpdate(ws.getTargetBaseObjectRow());
        BaseObjectUtil.deletePctlRowIfNeeded(ws.getTargetBaseObjectRow(), getDeala());
    }

    /**
     * Skips the put when the request has no field for a non-system column other than overrides.
     * Otherwise it marks the put as an edit, looks up existing data for the target, and stores the
     * result for callUserExit.
     */
    void put(Workspace ws) throws DataAccessException, Exception {
        if(isAnythingToPut()) {
            PutInput input = makePutInput(ws, m_input);
            m_config.m_put.getData().setEdit(true);
            ws.putResult = m_config.m_put.process(getDeala(), ws.getTargetBaseObjectRow(), input, m_config.m_put.lookup(getDeala(), input, ws.getTargetBaseObjectRow()),null);
        }
    }

    @Override
    protected void callUserExit(Workspace ws) throws Exception {
        // The put user exit runs only when there was something to put and a put result exists; the
        // merge user exit runs on every call.
        if (isAnythingToPut() && ws.putResult != null) {
            m_config.m_put.callUserExit(getDeala(), ws.putResult.m_actionType, ws.getTargetBaseObjectRow(), ws.putResult.affectedXrefList, ws.putResult.m_xrefRow, m_input.getUser());
        }
        m_config.m_merge.callUserExit(getDeala(), ws.m_mergeData);
    }

    @Override
    protected void fillResponse(Workspace ws, MultiMergeResponse response) {
        // At debug level, logs the source rowids joined by commas with the target, for example
        // "R1,R2 are merged to T9".
        if (g_logger.isDebugEnabled()) {
            StringBuilder buf = new StringBuilder();
            List<SourceBaseObjectMergeData> sourceData = ws.m_mergeData.getSourceBaseObjects();
            for (int i = 0; i < sourceData.size(); i++) {
                if (i > 0) buf.append(",");
                buf.append(sourceData.get(i).getBaseObjectRow().getRowidObject());
            }
            g_logger.debug(String.format("%s are merged to %s", buf.toString(), ws.getTargetBaseObjectRow().getRowidObject()));
        }
    }
}
