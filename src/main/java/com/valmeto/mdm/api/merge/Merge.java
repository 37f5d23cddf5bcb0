/*
 * Runs the MERGE API call, which folds one source record into a target record of a base object.
 * The static execute builds an instance, whose constructor sets the repository context and
 * registers the re-index and BO Registry post-processors, then hands over to the inherited
 * execute. The steps share instance state and need an order: initConfig reads input, so
 * prepareInputData must come first; loadData uses the MergeCore that initConfig builds; process,
 * callUserExit and fillResponse all work on the workspace that loadWorkspace fills and locks.
 */
package com.valmeto.mdm.api.merge;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.ExecutionObjectMerge;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.valmeto.mdm.api.AbstractWriteSifCall;
import com.valmeto.mdm.api.BaseSifCallContext;
import com.valmeto.mdm.api.DealaProvider;
import com.valmeto.mdm.api.MessageQueueTrigger;
import com.valmeto.mdm.api.SifCallWorkspace;
import com.valmeto.mdm.boc.BaseObjectRow;
import com.valmeto.mdm.dba.deala.CmxLockException;
import com.valmeto.mdm.dba.deala.Deala;
import com.valmeto.mdm.dba.deala.DealaStorage;
import com.valmeto.mdm.util.MetaDataUtils;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.mrm.repository.beans.schema.MrmBaseObject;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.change.bo.BaseObjectUtil;
import com.quanotro.sif.message.TrustSetting;
import com.quanotro.sif.message.mrm.MergeRequest;
import com.quanotro.sif.message.mrm.MergeResponse;

import java.sql.SQLException;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

/**
 * MERGE API implementation. 
 */
public class Merge extends AbstractWriteSifCall<MergeRequest, MergeResponse, ExecutionObjectMerge, Merge.MergeWorkspace> {
    private static Logger logger = Logger.getLogger(Merge.class);

    /**
     * Per-call request data; stays null until prepareInputData runs.
     */
    private MergeInput input; // input properties
    /**
     * Stays null when the base object is not found or has no message queue rules.
     */
    public List<MessageQueueTrigger> mqTriggers = null;
    /**
     * Replaced with a fresh storage on every loadData call.
     */
    private DealaStorage storage;
    /**
     * Merge engine built in initConfig for the resolved table and the call start time.
     */
    private MergeCore m_merge;

    /**
     * Carries the data loaded by loadWorkspace; both accessors return null while mergeData is
     * unset.
     */
    public static class MergeWorkspace implements SifCallWorkspace {
        MergeData mergeData;

        /**
         * Gets the first source base object.
         * 
         * @return the source base object found.
         */
        BaseObjectRow getSourceBaseObject() {
            // loadData passes exactly one source rowid, so the first entry is the only source
            // here.
            if (null == mergeData || mergeData.getSourceBaseObjects().isEmpty()) {
                return null;
            }
            return mergeData.getSourceBaseObjects().get(0).getBaseObjectRow();
        }

        /**
         * Unwraps the row held by TargetBaseObjectMergeData, or returns null when nothing is
         * loaded.
         */
        BaseObjectRow getTargetBaseObject() {

            if (null == mergeData || null == mergeData.getTargetBaseObject()) {
                return null;
            }
            return mergeData.getTargetBaseObject().getTargetBaseObject();
        }

    }

    /**
     * Create an instance of Merge SIF API.
     * @param connd a connection data object
     * @throws ReposException if an error occurs while initializing the MRM repository
     */
    protected Merge(ConnectionData connd) throws ReposException {
        super();
        // The repository resolved from the connection is shared by the data provider and the call
        // context.
        MrmRepository repos = MetaDataUtils.getMrmRepository(connd);
        BaseSifCallContext context = new BaseSifCallContext(new DealaProvider(connd, repos), repos);
        setContext(context);
        // Registered in this order: smart re-index first, BO Registry second.
        addPostProcessor(new SmartReIndexAfterMerge(connd));
        addPostProcessor(new BoRegistryAfterMerge());
    }

    /**
     * Utility method for executing the API.
     * @throws DataAccessException when errors happened during API execution.
     */
    public static void execute(ConnectionData connd, ExecutionObjectMerge mergeObject, MergeRequest request,
            MergeResponse response) throws DataAccessException {

        Merge merge;
        // Any failure while logging or constructing, including ReposException, is wrapped in a
        // DataAccessException with an empty message.
        try {
            // Key strings are built only when debug logging is on.
            if (logger.isDebugEnabled()) {

                String source = toString(request.getSourceRecordKey());
                String target = toString(request.getTargetRecordKey());
                logger.debug("merging " + source + " with " + target);
                logger.debug("sid: " + request.getQuanotroObjectUid());
            }

            merge = new Merge(connd);
        } catch (Exception e) {
            throw new DataAccessException(e, "");
        }
        // Called outside the try block, so its DataAccessException reaches the caller without
        // being wrapped again.
        merge.execute(mergeObject, request, response);

    }

    @Override
    protected void initConfig(MrmRepository repos) {
        // initialize BO table
        MrmBaseObject boTable = (MrmBaseObject) repos.findTableById(input.getTableRowId());
        // The table rowid comes from the execution object; MergeCore is built even if no table is
        // found for it.
        m_merge = new MergeCore(repos, boTable, getApiCallStartTime());
        // mqTriggers is left null unless the table exists and has message queue rules.
        if (boTable != null && boTable.getMessageQueueRules() != null) {
            mqTriggers = MetaDataUtils.collectMqTriggers(boTable, boTable);
        }
    }

    /**
     * Snapshot of one call's input: most getters read through to the execution object, while the
     * original target rowid and the OTS maps come from the request.
     */
    public static class MergeInput {

        private ExecutionObjectMerge mergeObject;
        private String originalTargetRowid;
        private Map<String, TrustSetting> sourceOtsList;
        private Map<String, TrustSetting> targetOtsList;

        MergeInput(ExecutionObjectMerge aMergeObject, MergeRequest mergeRequest) {
            this.mergeObject = aMergeObject;
            // Taken from the request's target key, kept apart from the execution object's target
            // rowid; loadData passes both.
            originalTargetRowid = mergeRequest.getTargetRecordKey().getRowid();
            collectOts(mergeRequest.getPromoteString());
        }

        /**
         * Splits the promote string into per-column trust settings by winning side. Each match
         * needs a dotted name, "~", one word character naming the winner, at least one more word
         * character holding the encoded setting, and a closing "~", as in
         * TABLE.COLUMN~S<encoded>~. Text that does not match is skipped, and a null or empty
         * string leaves both maps null.
         */
        private void collectOts(String encodedOts) {
            if (encodedOts == null || encodedOts.isEmpty()) {
                return;
            }

            Pattern MERGE_PROMOTE_PATTERN = Pattern.compile("([\\w]++[\\.][\\w]++)([~])([\\w])([\\w]++)([~])");
            Matcher otsMatcher = MERGE_PROMOTE_PATTERN.matcher(encodedOts);
            while (otsMatcher.find()) {
                String rowidColumn = otsMatcher.group(1);
                String winner = otsMatcher.group(3);
                String encodedTrustSetting = otsMatcher.group(4);
                // Maps are created only on first use, so a side with no entries stays null, not
                // empty; a repeated column replaces the earlier setting.
                if ("S".equals(winner)) {
                    if (sourceOtsList == null) {
                        sourceOtsList = new HashMap<String, TrustSetting>();
                    }
                    sourceOtsList.put(rowidColumn, TrustSetting.createFromEncodedString(encodedTrustSetting));

                } else if ("T".equals(winner)) {
                    if (targetOtsList == null) {
                        targetOtsList = new HashMap<String, TrustSetting>();
                    }
                    targetOtsList.put(rowidColumn, TrustSetting.createFromEncodedString(encodedTrustSetting));
                } else {
                    // Any winner letter other than S or T stops parsing with a runtime exception.
                    throw new SipRuntimeException("Coding error. Winner type is not supported.");
                }
            }
        }

        public String getUsername() {
            return mergeObject.getUsername();
        }

        public String getMatchRule() {
            return mergeObject.getMatchRule();
        }

        /**
         * initConfig uses this rowid to look up the base object table.
         */
        public String getTableRowId() {
            return mergeObject.getBasedObjectRowId();
        }

        public String getSourceRecordRowId() {
            return mergeObject.getSourceRecordRowId();
        }

        public String getTargetRecordRowId() {
            return mergeObject.getTargetRecordRowId();
        }

        public Long getInteractionId() {
            return mergeObject.getInteractionId();
        }

        public String getOriginalTargetRowid() {
            return originalTargetRowid;
        }

        public Map<String, TrustSetting> getSourceOtsList() {
            return sourceOtsList;
        }

        public Map<String, TrustSetting> getTargetOtsList() {
            return targetOtsList;
        }
    }

    @Override
    protected void prepareInputData(MergeRequest request, ExecutionObjectMerge execProc, Object... args)
            throws DataAccessException {
        // Extra arguments are not used.
        input = new MergeInput(execProc, request);
    }

    @Override
    protected MergeData loadData(boolean lockBeforeUpload) throws DataAccessException, SQLException {
        Deala deala = getDeala();

        storage = new DealaStorage();

        String rowidTarget = input.getTargetRecordRowId();
        // Passes a one-element source list and both OTS maps, either of which may be null.
        return m_merge.loadMergeData(deala, storage, rowidTarget, input.getOriginalTargetRowid(),
                Arrays.asList(input.getSourceRecordRowId()), input.getInteractionId(), null, input.getSourceOtsList(),
                input.getTargetOtsList());
    }

    @Override
    protected MergeWorkspace loadWorkspace() throws DataAccessException, SQLException, ReposException {

        // Data is loaded before locking because lock reads the source and target rows from the
        // workspace.
        MergeWorkspace workspace = new MergeWorkspace();
        Deala deala = getDeala();
        workspace.mergeData = loadData(true);
        lock(deala, workspace);
        return workspace;
    }

    /**
     * Lock affected records: source base object, target base object, child records of source.
     * 
     * @param deala
     *            Deala instance to use.
     * @param ws
     *            MergeWorkspace instance
     * @throws CmxLockException
     *             When loading/locking fails.
     * @throws SQLException 
     */
    private void lock(Deala deala, MergeWorkspace ws) throws CmxLockException, SQLException {

        // The runtime class name and the interaction id identify the lock owner.
        String module = getClass().getName();
        Long interactionId = input.getInteractionId();

        // lock source and target base objects
        deala.lock(ws.getSourceBaseObject(), null, module, interactionId);
        deala.lock(ws.getTargetBaseObject(), null, module, interactionId);

        // lock source child records
        Collection<List<BaseObjectRow>> childrenLists = ws.mergeData.getSourceBaseObjects().get(0)
                .getRelatedChildBOByFk().values();
        // Children of the source are grouped by foreign key, and each group is locked as a list.
        for (List<BaseObjectRow> childBos : childrenLists) {
            deala.lock(childBos, module, interactionId);
        }
    }

    @Override
    protected void process(MergeWorkspace workspace) throws Exception {

        // Order matters: the source parent is marked dirty, the merge runs, both rows are queued
        // for update, the source is queued for deletion, the target PCTL row is removed if needed,
        // and affected records are marked dirty.
        BaseObjectRow sourceBo = workspace.getSourceBaseObject();
        BaseObjectRow targetBo = workspace.getTargetBaseObject();

        Deala deala = getDeala();
        m_merge.makeSourceParentDirty(deala, sourceBo);
        m_merge.merge(deala, workspace.mergeData, input.getUsername(), input.getMatchRule(), MergeCore.Caller.Merge);

        // Both rows are queued for update after the merge has changed them.
        deala.toUpdate(sourceBo);
        deala.toUpdate(targetBo);

        // The source is queued for deletion after its update has been queued.
        deala.toDelete(sourceBo);

        // delete PCTL row of target if needed
        BaseObjectUtil.deletePctlRowIfNeeded(targetBo, getDeala());

        // mark affected records dirty
        m_merge.markDirtyRecords(deala, sourceBo, workspace.mergeData.getTargetBoOriginal(), targetBo);

    }

    @Override
    protected void fillResponse(MergeWorkspace workspace, MergeResponse response) {
        // The message is fixed; the rowids are logged only at debug level.
        response.setMessage("The MERGE was executed successfully");
        if (logger.isDebugEnabled()) {
            logger.debug(workspace.getSourceBaseObject().getRowidObject() + " and "
                    + workspace.getTargetBaseObject().getRowidObject() + " are merged");
        }
    }

    @Override
    protected void callUserExit(MergeWorkspace workspace) throws Exception {
        // The user exit runs through MergeCore with the loaded merge data.
        m_merge.callUserExit(getDeala(), workspace.mergeData);
    }
}
