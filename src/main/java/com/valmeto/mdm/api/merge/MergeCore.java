/*
 * Merges one or more source base object records into a target record and loads the data such a
 * merge needs. The constructor reads repository metadata once: the XREF table, child and parent
 * foreign keys, message queue triggers and column trust settings. loadMergeData validates the
 * source and target rows and gathers them, the tasks to obsolete and the relevant match rows into
 * a MergeData; merge() then consumes that MergeData. merge() re-points source XREFs to the target,
 * writes merge history, recomputes trust winners, rewrites child foreign keys, sets hub state and
 * consolidation, closes tasks and tickles message queue triggers. callUserExit and the
 * markDirtyRecords/makeSourceParentDirty methods are separate steps a caller invokes around
 * merge().
 */
package com.valmeto.mdm.api.merge;

import com.torsanor.cmx.server.datalayer.ConsolidationId;
import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.util.AppProperties;
import com.torsanor.util.BooleanUtil;
import com.torsanor.util.database.DatabaseType;
import com.valmeto.mdm.api.FksValueProcessor;
import com.valmeto.mdm.api.ForeignKey;
import com.valmeto.mdm.api.MessageQueueTrigger;
import com.valmeto.mdm.boc.BaseObjectHistoryRow;
import com.valmeto.mdm.boc.BaseObjectQueries;
import com.valmeto.mdm.boc.BaseObjectRow;
import com.valmeto.mdm.boc.CtlRow;
import com.valmeto.mdm.boc.HmrgRow;
import com.valmeto.mdm.boc.MatchRow;
import com.valmeto.mdm.boc.VctRow;
import com.valmeto.mdm.boc.VxrRow;
import com.valmeto.mdm.boc.XrefRow;
import com.valmeto.mdm.bvt.BvtHelper;
import com.valmeto.mdm.bvt.TrustWinner;
import com.valmeto.mdm.dba.deala.CmxLock;
import com.valmeto.mdm.dba.deala.Deala;
import com.valmeto.mdm.dba.deala.DealaStorage;
import com.valmeto.mdm.dba.deala.RowsLocker;
import com.valmeto.mdm.dirtyobject.DirtyObjectsHandler;
import com.valmeto.mdm.jobcontrol.JobType;
import com.valmeto.mdm.matchcleaner.MatchCleaner;
import com.valmeto.mdm.statemanagement.HubStateUtil;
import com.valmeto.mdm.task.ReposTaskAssignmentRow;
import com.valmeto.mdm.task.TaskUtils;
import com.valmeto.mdm.trust.TrustUtils;
import com.valmeto.mdm.userexit.PostMergeUserExit;
import com.valmeto.mdm.userexit.UserExitContext;
import com.valmeto.mdm.userexit.UserExitManager;
import com.valmeto.mdm.util.ChildrenFksProcessor;
import com.valmeto.mdm.util.MetaDataUtils;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.mrm.repository.beans.schema.MrmBaseObject;
import com.quanotro.mrm.repository.beans.schema.MrmColumn;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmSystemColumnTrust;
import com.quanotro.mrm.repository.beans.schema.MrmTable;
import com.quanotro.mrm.repository.change.bo.BaseObjectUtil;
import com.quanotro.mrm.repository.util.UberUtil;
import com.quanotro.mrm.workflow.TaskStatusEnum;
import com.quanotro.sif.message.HubStateIndicator;
import com.quanotro.sif.message.TrustSetting;
import com.quanotro.sif.server.mrm.BVTCacheUtil;

import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.Predicate;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * Merge logic
 */
public class MergeCore {

    private static final Logger LOGGER = Logger.getLogger(MergeCore.class);

    /**
     * Read once when the class loads, defaulting to false; callUserExit uses the stored procedure
     * only when this is true and the database is Oracle, and the Java user exit otherwise.
     */
    private static final boolean DB_POST_MERGE_UE = AppProperties.getInstance().getBooleanProperty("cmx.server.dbuserexit.PostMergeUserExit",false);

    private MrmRepository repos;
    private MrmBaseObject boTable;
    /**
     * Resolved by the naming rule "<BO name>_XREF" and handed to BvtHelper when trust winners are
     * calculated.
     */
    private MrmTable xrefTable;
    /**
     * Taken from the table's state management indicator; when false, validateHubStates does
     * nothing and getHubStateIndicator always returns ACTIVE.
     */
    private boolean isStateManagmentEnabled;

    /**
     * Foreign keys in other base objects that point at this base object; their parent-column
     * values are captured before the merge and re-pointed to the target afterwards.
     */
    private List<ForeignKey> childrenForeignKeys;

    /**
     * Parent foreign keys of this base object keyed by column name; the constructor replaces the
     * initial empty map, and fillOldBoFkValues skips its work when the loaded map is null.
     */
    private Map<String, ForeignKey> m_foreignKeyByColumnName = new HashMap<String,ForeignKey>();
    /**
     * Keys have the form "column;rowidXref;xrefValue", each part trimmed, and map to the base
     * object's value of that column before the merge; FksValueProcessor reads it when resolving
     * winning foreign key values.
     */
    private Map<String, Object> knownFkResults = new HashMap<String, Object>();

    /**
     * trust settings for BO table metadata
     */
    private Map<String, MrmSystemColumnTrust> mrmTrustSettings;

    /**
     * In batch mode the match cleaner, history row creation and STRP invalidation
     * are skipped, and the execution start time is used as the merge time.
     */
    private boolean batchMode = false;
    /**
     * Passed to CmxLock.acquire_lock when child rows are locked in lockChildren.
     */
    private String lockGroup;

    /*
     * Is set to true if non-matched records are accepted as unique and no manual match
     * for the target exists. In this case, the cons ind will be set to consolidated.
     * This value will be used by the biz code to determine it this merge has actually happened.
     */
    private boolean acceptedAsUnique = false;

    /**
     * Stays empty unless the base object has message queue rules, so tickleTriggers then handles
     * nothing.
     */
    List<MessageQueueTrigger> mqTriggers = new ArrayList<MessageQueueTrigger>();

    /**
     * The user exit manager, context and exit instance are created lazily on the first
     * callJavaUserExit and reused by later calls on the same instance.
     */
    private UserExitManager<PostMergeUserExit> userExitManager;
    private UserExitContext userExitContext;
    private PostMergeUserExit postMergeUserExit;
    /**
     * Set when the Java post-merge user exit throws, so the caller can tell a failed exit from a
     * failed merge through isUserExitFailed.
     */
    private boolean userExitFailed = false;
    /**
     * Marks parent and merged records dirty; it is also passed to ChildrenFksProcessor while child
     * foreign keys are rewritten.
     */
    private DirtyObjectsHandler m_dirtyObjectsHandler;

    /**
     * Merge time outside batch mode; when the API start time is null, the construction time is
     * used instead.
     */
    private final Timestamp startTime;
    /**
     * Merge time in batch mode; merge() overwrites it with the current time before anything reads
     * it through getNow.
     */
    private Timestamp startExecution;



    /**
     * Tells merge() who is calling: BatchAutomerge skips the match-rule lookup in the match rows,
     * and MultiMerge copies OTS trust for every row using the merge time.
     */
    public enum Caller {
        BatchAutomerge, MultiMerge, Merge
    };

    /**
     * Default constructor
     *
     * @param aRepos
     *            User{@link MrmRepository}
     * @param bo
     *            Base object
     * @param apiStartTime
     */
    public MergeCore(MrmRepository aRepos, MrmBaseObject bo, Timestamp apiStartTime) {
        // Delegates with batch mode off and no lock group.
        this(aRepos, bo, false, null, apiStartTime);
    }

    /**
     * Full constructor
     *
     * @param aRepos
     *            User{@link MrmRepository}
     * @param bo
     *            Base object
     * @param abatchMode
     *            Flag to define processing mode
     */
    public MergeCore(MrmRepository aRepos, MrmBaseObject bo, boolean abatchMode, String alockGroup,
            Timestamp startTime) {
        this.repos = aRepos;
        this.boTable = bo;
        this.startTime = (startTime != null) ? startTime : new Timestamp(System.currentTimeMillis());
        // Assigned from the raw parameter rather than the defaulted field, so it can be null until
        // merge() resets it.
        this.startExecution = startTime;
        this.batchMode = abatchMode;
        this.lockGroup = alockGroup;
        // State management is a property of the base object's table and is fixed for the lifetime
        // of this instance.
        this.isStateManagmentEnabled = BooleanUtil.isTrue(bo.getTable().getStateManagementIndicator());
        this.xrefTable = aRepos.findTableByName(bo.getName() + "_XREF");
        this.childrenForeignKeys = MetaDataUtils.getChildrenBOs(this.repos, this.boTable);
        // Triggers are collected only when message queue rules exist; otherwise the empty list
        // from the field initializer stays.
        if (bo.getMessageQueueRules() != null) {
            this.mqTriggers = MetaDataUtils.collectMqTriggers(bo, bo);
        }
        // Trust settings cover only non-system columns, which are the only ones trust winners are
        // calculated for.
        this.mrmTrustSettings = MetaDataUtils.getTrustSettingsForColumns(
                this.repos, this.boTable.getNonSystemColumns());
        this.m_foreignKeyByColumnName = MetaDataUtils.loadParentForeignKeys(
                this.repos, bo);
        this.m_dirtyObjectsHandler = new DirtyObjectsHandler(repos, bo);
    }

    /**
     * Loads the source and target rows, the tasks to obsolete and the match rows needed for a merge.
     */
    public MergeData loadMergeData(
            final Deala deala,
            final DealaStorage storage,
            final String rowidTarget,
            final String originalRowidTarget,
            final List<String> sourceRowids,
            final Long interactionId,
            final ReposTaskAssignmentRow taskToClose,
            final boolean skipMissedRowid,
            final Map<String, TrustSetting> sourceOtsList,
            final Map<String, TrustSetting> targetOtsList)
                    throws SQLException, DataAccessException {

        // Clear section
        Integer val = deala.queryInteger("SELECT EXPLICIT_MERGE_CONSOL_1_IND FROM C_REPOS_DB_RELEASE");
        // A release flag of 0 forbids merging any source whose consolidation indicator is 1; the
        // check is made per source below.
        boolean mergeConsoleInd1NotAllowed = (val.intValue() == 0);

        // Load source and target Bo rows
        BaseObjectRow targetBo = BaseObjectQueries.findBaseObjectByRowid(
                storage, deala, boTable.getName(), rowidTarget);
        // A missing target always fails with SIP-22104, even when skipMissedRowid is set.
        if (targetBo == null) {
            throw new DataAccessException("SIP-22104", new Object[] {rowidTarget}, null, null);
        }
        TargetBaseObjectMergeData targetMergeData;
        // When the loaded target's rowid differs from the rowid originally requested, the original
        // rowid is kept alongside the target so it can be recorded in the merge data.
        if (targetBo.getRowidObject().toString().equals(originalRowidTarget)) {
            targetMergeData = new TargetBaseObjectMergeData(targetBo);
        } else {
            targetMergeData = new TargetBaseObjectMergeData(targetBo, originalRowidTarget);
        }
        List<SourceBaseObjectMergeData> sourceMergeData = new ArrayList<SourceBaseObjectMergeData>();
        // Per source: the target's own rowid and a missing row are skipped when skipMissedRowid is
        // true and fail with SIP-22103 and SIP-22130 otherwise. A forbidden consolidated source
        // always fails with SIP-22132.
        for (String rowid : sourceRowids) {
            if (UberUtil.safeEqual(rowid, rowidTarget)) {
                if (skipMissedRowid) {
                    continue;
                } else {
                    throw new DataAccessException("SIP-22103", null, null, null);
                }
            }

            // Sources are looked up without the storage that is used for the target.
            final BaseObjectRow rowBo = BaseObjectQueries.findBaseObjectByRowid(null, deala, boTable.getName(), rowid);
            if (rowBo == null) {
                if (skipMissedRowid) {
                    continue;
                } else {
                    throw new DataAccessException("SIP-22130", new Object[] {rowid},  null, null);
                }
            }

            if (mergeConsoleInd1NotAllowed && Integer.valueOf(1).equals(rowBo.getConsolidationIndicator())) {
                throw new DataAccessException("SIP-22132",
                        new Object[] {rowid, boTable.getName()}, null, null);
            }

            // Runs before the source's merge data is built, so a hub state conflict aborts the
            // load without loading children for this source.
            validateHubStates(interactionId, rowBo, targetMergeData.getTargetBaseObject());

            // Building the merge data also loads the rows related through the child foreign keys.
            SourceBaseObjectMergeData boMergeData =
                    SourceBaseObjectMergeData.buildBaseObjectMergeData(rowBo, deala, storage, childrenForeignKeys);
            sourceMergeData.add(boMergeData);
        }

        // Load obsolete tasks
        List<ReposTaskAssignmentRow> tasksToObsolete = new ArrayList<ReposTaskAssignmentRow>();
        BaseObjectRow rowTarget = targetMergeData.getTargetBaseObject();
        for (SourceBaseObjectMergeData sourceData : sourceMergeData) {
            final BaseObjectRow sourceRow = sourceData.getBaseObjectRow();
            // Finds the task assignments that link this source with the target.
            List<ReposTaskAssignmentRow> tasks = BaseObjectQueries.findTaskAssignmentRows(deala,
                    sourceRow.getTableName(), sourceRow.getRowidObject(), rowTarget.getRowidObject());

            // The task that is explicitly being closed is dropped here so merge() moves it to
            // history as CLOSED instead of OBSOLETE.
            if (taskToClose != null) {
                CollectionUtils.filter(tasks, new Predicate() {
                    @Override
                    public boolean evaluate(Object arg) {
                        ReposTaskAssignmentRow taskRow = (ReposTaskAssignmentRow) arg;
                        return !UberUtil.equalsTrimmed(taskToClose.getRowidTask().toString(),
                                taskRow.getRowidTask().toString());
                    }
                });
            }
            // Deduplicates by task rowid, because one task can link several sources with the same
            // target.
            for (ReposTaskAssignmentRow task : tasks) {
                boolean found = false;
                for (ReposTaskAssignmentRow check : tasksToObsolete) {
                    if (check.getRowidTask().equals(task.getRowidTask())) {
                        found = true;
                        break;
                    }
                }
                if (!found) {
                    tasksToObsolete.add(task);
                }
            }
        }

        // filtering tasks: source ROWIDs should not be present in tasks anymore
        final Iterator<ReposTaskAssignmentRow> iter = tasksToObsolete.iterator();
        // A task is kept only if every one of its match rows involves a source rowid. For example,
        // with sources {S1} a task whose rows are (S1,T) and (X,Y) is removed on the second row; a
        // task with no match rows is kept.
        while (iter.hasNext()) {
            final ReposTaskAssignmentRow taskRow = iter.next();
            final List<MatchRow> matchRows = loadMatchRowsByTask(deala, taskRow.getRowidTask().toString());

            for (final MatchRow matchRow : matchRows) {
                final String matchRowidObject = StringUtils.trim(matchRow.getRowidObject().toString());
                final String targetRowidObject = StringUtils.trim(matchRow.getMatchedRowidObject().toString());
                if (!sourceRowids.contains(targetRowidObject) && !sourceRowids.contains(matchRowidObject)) {
                    iter.remove();
                    break;
                }
            }
        }

        // Load information about matches between source and target records
        List<MatchRow> matchRows = null;
        // A single source uses the fixed two-rowid query; several sources need the generated IN
        // lists.
        if (sourceRowids.size() == 1) {
            matchRows = loadMatchRowsForMerge(deala, rowidTarget, sourceRowids.get(0));
        } else {
            matchRows = loadMatchRowsForMultiMerge(deala, rowidTarget, sourceRowids);
        }

        return new MergeData(
                sourceMergeData, targetMergeData, tasksToObsolete, matchRows, interactionId,
                sourceOtsList, targetOtsList, taskToClose);
    }

    /**
     * Convenience overload that rejects missing or target-equal source rowids rather than skipping
     * them.
     */
    public MergeData loadMergeData(
            final Deala deala,
            final DealaStorage storage,
            final String rowidTarget,
            final String originalRowidTarget,
            final List<String> sourceRowids,
            final Long interactionId,
            final ReposTaskAssignmentRow taskToClose,
            final Map<String, TrustSetting> sourceOtsList,
            final Map<String, TrustSetting> targetOtsList)
                    throws SQLException, DataAccessException {
        return loadMergeData(deala, storage, rowidTarget, originalRowidTarget, sourceRowids, interactionId, taskToClose,
                false, sourceOtsList, targetOtsList);
    }

    /**
     * Only checked when state management is on and either row is pending. The interaction id
     * protecting each row must then equal the caller's interaction id.
     */
    private void validateHubStates(Long interactionId, BaseObjectRow rowSource, BaseObjectRow rowTarget)
            throws DataAccessException {

        if (!isStateManagmentEnabled()) {
            return;
        }

        if (HubStateUtil.isPending(rowSource) || HubStateUtil.isPending(rowTarget)) {
            Long tgtInteractionId = getInteractionId(rowTarget);
            compareInteractionIds(tgtInteractionId, interactionId);
            Long srcInteractionId = getInteractionId(rowSource);
            compareInteractionIds(srcInteractionId, interactionId);
        }
    }

    /**
     * Returns the interaction id of the first pending XREF that has one, or null when no XREF of
     * the row is pending with an id.
     */
    private Long getInteractionId(BaseObjectRow bo) {
        List<XrefRow> xrefRows = bo.getXrefRows();
        for (XrefRow xrefRow : xrefRows) {
            if (HubStateUtil.isPending(xrefRow) && xrefRow.getInteractionId() != null) {
                return xrefRow.getInteractionId();
            }
        }
        return null;
    }

    /**
     * An unprotected row (null) always passes. A protected row passes only when the input id is
     * non-null and numerically equal, otherwise SIP-22133 is thrown.
     */
    private void compareInteractionIds(Long protectedBy, Long fromInput) throws DataAccessException {
        if (protectedBy == null) {
            return;
        }

        if (protectedBy != null && fromInput != null) {
            if (protectedBy.compareTo(fromInput) == 0) {
                return;
            }
        }

        throw new DataAccessException("SIP-22133", null, null, null);
    }

    /**
     * Load rows from MATCH table by rowidTask.
     * @param deala
     * @param rowidTask
     * @return
     * @throws SQLException
     */
    List<MatchRow> loadMatchRowsByTask(
            final Deala deala, String rowidTask) throws SQLException {
        // Reads the base object's MATCHED-suffix table; the rowid is trimmed before binding.
        return deala.query(null, MatchRow.class,
                boTable.getName() + TableType.MATCHED.getTableSuffix(),
                "ROWID_TASK = ?  ORDER BY ROWID_OBJECT ",
                StringUtils.trim(rowidTask));
    }

    /**
     * Load rows from MATCH table by rowidTarget, rowidSource
     * @param deala
     * @param rowidTarget
     * @param rowidSource
     * @return
     * @throws SQLException
     */
    List<MatchRow> loadMatchRowsForMerge(
            final Deala deala, String rowidTarget, String rowidSource) throws SQLException {
        // Parameters bind in the order source, target, source, target to fill the two IN lists;
        // the CHAR(14) casts compare against the fixed-width rowid columns. Ordering by
        // ROWID_OBJECT is what the binary search in findRowidMatchRule depends on.
        return deala.query(null, MatchRow.class,
                boTable.getName() + TableType.MATCHED.getTableSuffix(),
                "ROWID_OBJECT IN (CAST(? AS CHAR(14)), CAST(? AS CHAR(14))) OR "
                    + "ROWID_OBJECT_MATCHED IN (CAST(? AS CHAR(14)),CAST(? AS CHAR(14)))  "
                    + "ORDER BY ROWID_OBJECT ",
                rowidSource, rowidTarget, rowidSource, rowidTarget);
    }

    /**
     * Load rows from MATCH table by rowidTarget and list of source rowids
     * @param deala
     * @param rowidTarget
     * @param sourceRowids
     * @return
     * @throws SQLException
     */
    List<MatchRow> loadMatchRowsForMultiMerge(
            final Deala deala, String rowidTarget, List<String> sourceRowids) throws SQLException {
        // Builds one placeholder per rowid and binds the list twice. For example, two sources plus
        // the target give three "CAST(? AS CHAR(14))," entries with the last comma chopped, and
        // six arguments: the three rowids for ROWID_OBJECT and the same three for
        // ROWID_OBJECT_MATCHED.
        List<String> allRowids = new ArrayList<String>(sourceRowids);
        allRowids.add(rowidTarget);
        String paramString = StringUtils.chop(StringUtils.repeat("CAST(? AS CHAR(14)),", allRowids.size()));
        List<String> paramArgs = new ArrayList<String>(allRowids);
        paramArgs.addAll(allRowids);
        return deala.query(null, MatchRow.class,
                boTable.getName() + TableType.MATCHED.getTableSuffix(),
                "ROWID_OBJECT IN (" + paramString + ") OR "
                + "ROWID_OBJECT_MATCHED IN (" + paramString + ") "
                + "ORDER BY ROWID_OBJECT ",
                paramArgs.toArray());
    }

    /**
     * Fill old foreign keys value in hash
     *
     * @param boRow
     *            Base object to calculate fks value
     */
    private void fillOldBoFkValues(BaseObjectRow boRow) {
        // Records, for every parent foreign key column and every XREF holding a value in it, the
        // base object's current value, so the mapping survives after the rows are rewritten.
        if (m_foreignKeyByColumnName == null) {
            return;
        } else {
            for (String columnName : m_foreignKeyByColumnName.keySet()) {
                for (XrefRow xrefRow : boRow.getXrefRows()) {
                    if (xrefRow.get(columnName) != null) {
                        // For example, column PARENT_ID, XREF rowid " X1 " and XREF value 42 give
                        // the key "PARENT_ID;X1;42", mapped to the base object's PARENT_ID value.
                        knownFkResults.put(columnName + ";" + xrefRow.get("ROWID_XREF").toString().trim() + ";" +
                                xrefRow.get(columnName).toString().trim(), boRow.get(columnName));
                    }
                }
            }
        }
    }

    /**
     * Merge non-winner records and update target
     *
     * @param deala
     *            Connection
     * @param mergeData
     *            Data object for merging
     * @param user
     *            Merge action initiator
     * @param rowidMatchRule
     *            Match rule
     * @throws Exception
     */
    public void merge(
            final Deala deala,
            final MergeData mergeData,
            final String user,
            String rowidMatchRule,
            final Caller caller)
            throws Exception {
        // Reset on every call so isAcceptedAsUnique reflects only the latest merge.
        acceptedAsUnique = false;
        // Becomes the merge time in batch mode through getNow.
        startExecution = new Timestamp(System.currentTimeMillis());
        // Cleanup BVT cache
        BVTCacheUtil.cleanupBvtCache(mergeData.getTargetBaseObject().getTargetBaseObject(), boTable.getRowid(), deala);
        BaseObjectRow targetBo = mergeData.getTargetBaseObject().getTargetBaseObject();
        // Remember old fk values before the rows are changed
        fillOldBoFkValues(targetBo);

        // Save old foreign keys values
        List<Map<String,Object>> sourceBoOldValuesForChildFks = new ArrayList<Map<String,Object>>(
                mergeData.getSourceBaseObjects().size());
        List<BaseObjectRow> sourceBoRows = new ArrayList<BaseObjectRow>(mergeData
                .getSourceBaseObjects().size());
        // Save target's foreign keys values
        Map<String,Object> oldValuesForChildFks = ChildrenFksProcessor
                .getParentValuesForChildFks(targetBo, childrenForeignKeys);
        sourceBoOldValuesForChildFks.add(oldValuesForChildFks);

        // Merge source records
        for (SourceBaseObjectMergeData sourceBo : mergeData.getSourceBaseObjects()) {
            BVTCacheUtil.cleanupBvtCache(sourceBo.getBaseObjectRow(), boTable.getRowid(), deala);

            // Remember old fk values before the rows are changed
            fillOldBoFkValues(sourceBo.getBaseObjectRow());

            sourceBoRows.add(sourceBo.getBaseObjectRow());
            // Save source's foreign keys values
            oldValuesForChildFks = ChildrenFksProcessor.getParentValuesForChildFks(
                    sourceBo.getBaseObjectRow(), childrenForeignKeys);
            sourceBoOldValuesForChildFks.add(oldValuesForChildFks);
            // Remove user merge assignments of the source record
            String sql = "DELETE C_REPOS_USER_MERGE_ASSIGNMENTS WHERE ROWID_TABLE = ? AND ROWID_OBJECT = ?";
            // Both ids are right-padded to 14 characters to match the fixed-width rowid columns.
            String tableId = StringUtils.rightPad(boTable.getId(), 14);
            String RoID = StringUtils.rightPad(sourceBo.getBaseObjectRow().get("ROWID_OBJECT").toString(), 14);
            deala.toExecute(sql, tableId, RoID);

            // Batch automerge does not look up the rule in the match rows
            String rowidMatchRuleFromMergeTask = null;
            // Outside batch automerge, a rule recorded in the match rows between this source and
            // the target takes precedence over the rule passed in.
            if (!Caller.BatchAutomerge.equals(caller)) {
                rowidMatchRuleFromMergeTask = findRowidMatchRule(mergeData, sourceBo, targetBo);
            }
            // A source's own rule wins over everything. Because rowidMatchRule itself is
            // reassigned, a rule found for one source stays in effect for later sources whose
            // lookup finds none.
            if (sourceBo.getRowidMatchRule() == null) {
                if (rowidMatchRuleFromMergeTask != null) {
                    rowidMatchRule = rowidMatchRuleFromMergeTask;
                }
                merge(deala, sourceBo, mergeData.getTargetBaseObject(),
                      user, rowidMatchRule, mergeData.getInteractionId());
            } else {
                merge(deala, sourceBo, mergeData.getTargetBaseObject(),
                      user, sourceBo.getRowidMatchRule(), mergeData.getInteractionId());

            }
        }

        // Calculated once so the PCTL processing, trust copies and target update all share the
        // same timestamp.
        Timestamp now = getNow();

        final PctlRecordsProcessor pctlRecordsProcessor =
                new PctlRecordsProcessor(targetBo, sourceBoRows, boTable);

        pctlRecordsProcessor.process(now, user);

        // MultiMerge copies OTS trust for the target and each source, looked up by trimmed rowid.
        // A plain single-source merge copies the separate source and target OTS instead; any other
        // multi-source call copies nothing.
        if (Caller.MultiMerge.equals(caller)) {
            TrustUtils.updateCtlUsingOts(
                    now, boTable,
                    targetBo, mergeData.getOts(targetBo.getRowidObject().toString().trim()));

            for (final BaseObjectRow sourceBO : sourceBoRows) {
                TrustUtils.updateCtlUsingOts(
                        now, boTable,
                        sourceBO, mergeData.getOts(sourceBO.getRowidObject().toString().trim()));
            }
        }

        // This copy over the trust values from the OTS to the CTL of XREF for the Non-Multi Merge
        else if (1 == sourceBoRows.size()) {
            TrustUtils.updateCtlUsingOts(repos, boTable, sourceBoRows.get(0), mergeData.getSourceOts());
            TrustUtils.updateCtlUsingOts(repos, boTable, targetBo, mergeData.getTargetOts());
        }

        // Apply to a winning target record "Trust Winners" foreign keys
        BvtHelper bvt = new BvtHelper(mrmTrustSettings, boTable, xrefTable);
        // Trust winners are calculated over all sources plus the target, so the target's own
        // values compete too.
        Collection<BaseObjectRow> bvtBOs = new ArrayList<BaseObjectRow>(sourceBoRows);
        bvtBOs.add(targetBo);
        List<TrustWinner> winners = bvt.calculateTrustWinners(bvtBOs);

        // Winning foreign key values are resolved through the values captured before the merge,
        // before they are applied to the target.
        FksValueProcessor.processFKValues(winners, m_foreignKeyByColumnName, knownFkResults);
        applyTrustWinners(targetBo, winners, user);
        if (LOGGER.isDebugEnabled()) {
            logTrustWinners(winners);
        }

        // Process saved children foreign keys
        for (int count = 0; count < sourceBoOldValuesForChildFks.size(); count++) {
            oldValuesForChildFks = sourceBoOldValuesForChildFks.get(count);
            ChildrenFksProcessor.process(
                    deala, targetBo, oldValuesForChildFks, childrenForeignKeys, m_dirtyObjectsHandler, true);
        }
        targetBo.setLastUpdateDate(now);
        targetBo.setUpdatedBy(user);

        // When determin hubstate of merged record, compare hubstate of target with each
        // source record and take one of them which one is bigger.
        //
        targetBo.setHubStateIndicator(getHubStateIndicator(sourceBoRows, targetBo));

        if (mergeData.getTaskToClose() != null) {
            TaskUtils.moveTaskToHistory(deala, Collections.singletonList(mergeData.getTaskToClose()),
                    TaskStatusEnum.CLOSED, user);
        }

        // The obsolete tasks were already filtered in loadMergeData to those whose match rows all
        // involve a source.
        TaskUtils.moveTaskToHistory(deala, mergeData.getTasksToObsolete(), TaskStatusEnum.OBSOLETE, user);
        // Invoke match cleaner to clean up match data after the merge
        if (!batchMode) {
            MatchCleaner matchCleaner = new MatchCleaner(deala, boTable.getName(), user);
            matchCleaner.execute(mergeData);
        }

        // Runs after the match cleaner but reads the match rows loaded earlier into MergeData.
        processConsolidationIndicator(mergeData, targetBo);

        // History rows and STRP invalidation are skipped in batch mode
        if (!batchMode) {
            BaseObjectUtil.createHistoryRows(boTable, deala, sourceBoRows, targetBo);
            invalidateStrpRows(deala, sourceBoRows, targetBo);
        }

        // Tickle message queue triggers
        tickleTriggers(deala, mergeData.getSourceBaseObjects (),  mergeData.getTargetBaseObject(), mergeData.getMatchRows(),  mergeData.getInteractionId());
    }

    private Timestamp getNow() {
        // Batch mode uses the time merge() started; other modes use the API start time.
        return batchMode ? startExecution : startTime;
    }

    /**
     * For each child foreign key whose parent value differs from the saved old value, locks the
     * child rows referencing the new value. For example, child column PARENT_ID with new value
     * "ABC" gives the filter PARENT_ID='ABC', while the number 7 gives PARENT_ID=7.
     */
    private void lockChildren(Deala deala,
            BaseObjectRow row,
            List<ForeignKey> fKeys,
            Map<String,Object> oldFkValues) throws Exception {
        for (ForeignKey foreignKey : fKeys) {
            Object oldFkValue = oldFkValues.get(foreignKey.getParentColumnName());
            if ((oldFkValue != null) &&
                    !oldFkValue.equals(row.get(foreignKey.getParentColumnName()))) {
                RowsLocker rowsLocker = new RowsLocker(foreignKey.getChildBoTableName());
                StringBuilder rowsFilter = new StringBuilder(foreignKey.getChildColumnName()).append("=");
                Object val = row.get(foreignKey.getParentColumnName());
                if (val instanceof String) {
                    rowsFilter.append("'");
                    rowsFilter.append(val);
                    rowsFilter.append("'");
                } else {
                    rowsFilter.append(val);
                }
                rowsLocker.setFilter(rowsFilter.toString());
                CmxLock.acquire_lock(
                        deala,
                        foreignKey.getChildBoTableRowid(),
                        JobType.getJobLockType("G"),
                        JobType.getJobOperationType("G"),
                        "G", row.getInteractionId(), lockGroup, rowsLocker, 0);
            }
        }
    }

    /**
     * With "accept non-matched as unique" on, the target becomes CONSOLIDATED and acceptedAsUnique
     * is set unless a match row touching the target has automerge indicator 0. Otherwise ON_HOLD
     * or NEWLY_LOADED targets become UNMERGED.
     */
    private void processConsolidationIndicator(MergeData mergeData, BaseObjectRow targetBo) {

        if (BooleanUtil.isTrue(boTable.getTable().getAcceptNonMatchedRecordsAsUniqueIndicator())) {
            boolean foundMatches = false;
            for (final MatchRow mtchRow : mergeData.getMatchRows()) {
                if (mtchRow.getRowidObject().equals(targetBo.getRowidObject())
                        || mtchRow.getMatchedRowidObject().equals(targetBo.getRowidObject())) {
                        // Only a manual match row (automerge indicator 0) counts. If every row
                        // touching the target has indicator 1, foundMatches stays false and the
                        // target is accepted as unique.
                        foundMatches = mtchRow.getAutomergeIndicator().equals(0);
                        if ( foundMatches) {
                            break;
                        }
                } // ignore unrelated match rows
            } // for

            if (!foundMatches && ConsolidationId.CONSOLIDATED.getId() != targetBo.getConsolidationIndicator()
                    .intValue()) {
               targetBo.setConsolidationIndicator(ConsolidationId.CONSOLIDATED.getId());
               acceptedAsUnique = true;
            }

            // In this mode the ON_HOLD/NEWLY_LOADED rule below is never applied.
            return;
        }

        if (ConsolidationId.ON_HOLD.getId() == targetBo.getConsolidationIndicator().intValue()
            || ConsolidationId.NEWLY_LOADED.getId()== targetBo.getConsolidationIndicator().intValue()) {
            targetBo.setConsolidationIndicator(ConsolidationId.UNMERGED.getId());
        }
    }

    /**
     * Merge non-survivor record to survivor record by providing match rule info,
     * updating XREF parent records from match rule to survivor record
     * @param deala
     * @param sourceBoData
     *            non-survivor Base Object Row{@link BaseObjectRow}
     * @param targetBoData
     *            survivor Base Object Row{@link BaseObjectRow}
     * @param user
     *            Merge action initiator
     * @param rowidMatchRule
     *            Match rule
     */
    private void merge(final Deala deala,
            SourceBaseObjectMergeData sourceBoData,
            TargetBaseObjectMergeData targetBoData,
            String user,
            String rowidMatchRule,
            Long interactionId) {

        // Moves a single source's XREFs to the target and writes one merge history row; the source
        // base object row itself is not changed here.
        BaseObjectRow targetBo = targetBoData.getTargetBaseObject();
        Timestamp now = getNow();

        BaseObjectRow sourceBo = sourceBoData.getBaseObjectRow();
        // Re-parenting each XREF is what actually moves the source's cross references under the
        // target.
        for (XrefRow sourceXref : sourceBo.getXrefRows()) {
            sourceXref.setRowidObject(targetBo.getRowidObject());
            sourceXref.setLastUpdateDate(now);
            sourceXref.setUpdatedBy(user);

            // Clear the interaction id of the xref row unless it is pending
            // and matches the given interaction id
            //
            if (!keepSourceInteractionId(interactionId, sourceXref)) {
                sourceXref.setInteractionId(null);
            }
        }

        // Record the merge history
        HmrgRow mergeHistoryRow = targetBo.createHmrgRow();
        mergeHistoryRow.setHistCreateDate(now);
        mergeHistoryRow.setSourceRowidObject(sourceBo.getRowidObject());
        mergeHistoryRow.setTargetRowidObject(targetBo.getRowidObject());

        // Records the originally matched rowid only when the source carries one.
        if (sourceBoData.getOriginalMatchedRowidObject() != null) {
            mergeHistoryRow.setOrigTargetRowidObject(sourceBoData.getOriginalMatchedRowidObject());
        }

        // Batch merges are recorded as automerges (1); every other merge as 0.
        mergeHistoryRow.setAutomergeIndicator(batchMode ? 1L :  0L);
        mergeHistoryRow.setRowidMatchRule(rowidMatchRule);
        mergeHistoryRow.setCreator(user);
        mergeHistoryRow.setMergeDate(now);
        mergeHistoryRow.setMergeViaUnmergeIndicator(0L);
        deala.toUpdate(mergeHistoryRow);
    }

    /**
     * Looks for a match row linking this source and the target that belongs to a task. It searches
     * first by the source as ROWID_OBJECT, then by the target, and returns that row's rule, or
     * null.
     */
    private String findRowidMatchRule(MergeData mergeData, SourceBaseObjectMergeData sourceBo,
                                      BaseObjectRow targetBo) {
        MatchRow matchRowFound = null;
        if (mergeData.getMatchRows().size() > 0) {
            int indexSource = -1;
            int indexTarget = -1;
            // Compares on the string form of ROWID_OBJECT, matching the ORDER BY of the match row
            // queries; an unsorted list would make the binary search unreliable.
            Comparator<MatchRow> c = new Comparator<MatchRow>() {
                @Override
                public int compare(MatchRow mr1, MatchRow mr2) {
                    return mr1.getRowidObject().toString().compareTo(mr2.getRowidObject().toString());
                };
            };
            // A copy of an existing row serves as the search probe so that only its ROWID_OBJECT
            // needs setting.
            MatchRow referenceMatchRow = mergeData.getMatchRows().get(0).copy();
            // search for rule found by automerge
            referenceMatchRow.setRowidObject(sourceBo.getBaseObjectRow().getRowidObject());

            // With several rows for the same ROWID_OBJECT, the binary search returns any one of
            // them, and only that row is checked against the target.
            indexSource = Collections.binarySearch(mergeData.getMatchRows(), referenceMatchRow, c);
            if (indexSource >= 0 ) {
                matchRowFound = mergeData.getMatchRows().get(indexSource);
                if (matchRowFound.getMatchedRowidObject().toString().equals(targetBo.getRowidObject().toString()) &&
                        matchRowFound.getRowidTask() != null) {
                    return mergeData.getMatchRows().get(indexSource).getRowidMatchRule().toString();
                }
            }
            // search for rule found by merge task
            if (indexSource < 0) {
                referenceMatchRow.setRowidObject(targetBo.getRowidObject());
                indexTarget = Collections.binarySearch(mergeData.getMatchRows(), referenceMatchRow, c);
                if (indexTarget >= 0 ) {
                    matchRowFound = mergeData.getMatchRows().get(indexTarget);
                    if (matchRowFound.getMatchedRowidObject().toString().
                    equals(sourceBo.getBaseObjectRow().getRowidObject().toString()) &&
                    matchRowFound.getRowidTask() != null) {
                        return mergeData.getMatchRows().get(indexTarget).getRowidMatchRule().toString();
                    }
                }
            }
        }
        return null;
    }

    private boolean keepSourceInteractionId( Long targetInteractionId, XrefRow sourceXref ){

       // A null interaction id from the caller keeps every XREF's id; a source XREF without an id
       // has nothing to keep.
       if ( targetInteractionId == null) { return true; }
       if ( sourceXref.getInteractionId() == null) { return false; }

       return HubStateUtil.isPending(sourceXref) && targetInteractionId.compareTo(sourceXref.getInteractionId()) == 0;
    }

    private int getHubStateIndicator(List<BaseObjectRow> sourceBoRows, BaseObjectRow targetBo) {
        // Without state management the merged record is always ACTIVE, whatever the inputs'
        // states.
        if (!isStateManagmentEnabled) {
            return HubStateIndicator.ACTIVE.getValue();
        }

        // For example, a target value of 1 with source values 0 and 2 yields 2.
        Integer maxHubStateInd = targetBo.getHubStateIndicator().getValue();

        for (BaseObjectRow bo: sourceBoRows) {
            maxHubStateInd = Math.max(bo.getHubStateIndicator().getValue(), maxHubStateInd);
        }

        return maxHubStateInd;
    }

    /**
     * Apply "Trust Winners" to BaseObjectRow wrapped by MergeData
     *
     * @param targetBo
     *            Base Object Row where we apply values
     * @param winners
     *            List of Trust Winner records
     * @param user
     *            Action Initiator
     */
    private void applyTrustWinners(BaseObjectRow targetBo, List<TrustWinner> winners,
            String user) {
    	/*
		 * Handles the case when the src and target BOs do not have a ctl row.
		 * This scenario can occur when the BO does not have any trust enabled
		 * columns but the BO is set up for trust. This esnures that the winner
		 * records with trust have a ctl row.
		 */
        if ( BooleanUtil.isTrue(boTable.getTable().getTrustIndicator())) {
            // For trust-enabled base objects, a CTL row is created when missing, even when no
            // winners follow, so trust data can be stored for the target.
            CtlRow rowCtl = targetBo.getCtlRow();
            if (rowCtl == null) {
                Timestamp now = getNow();
                rowCtl = targetBo.createCtlRow();
                rowCtl.setLastUpdateDate(now);
                rowCtl.setUpdatedBy(user);
                rowCtl.setCreator("CMX");
                rowCtl.setCreateDate(now);
                targetBo.setCtlRow(rowCtl);
            }
        }

        // With no winners the target keeps its values; only the CTL row creation above can have
        // happened.
        if (winners.isEmpty()) {
            return;
        }

        CtlRow ctlRow = targetBo.getCtlRow();
        if (ctlRow != null) {
            Timestamp now = getNow();
            ctlRow.setLastUpdateDate(now);
        }
        XrefRow winningXref = null;

        // Per-column trust metadata is copied to CTL only for trust-enabled columns, but the
        // winning value itself is set on the target for every winner.
        for (TrustWinner winner : winners) {
            MrmColumn column = boTable.findColumnByName(winner.getColumnName());
            if (ctlRow != null && column.isTrusEnabled()) {
                ctlRow.setLastUpdateDate(winner.getColumnName(), winner.getLastUpdateDate());
                ctlRow.setLastRowidSystem(winner.getColumnName(), winner.getLastRowidSystem());
                ctlRow.setXrefRowid(winner.getColumnName(), winner.getXref().getRowidXref());
                ctlRow.setOverrideTrustSettings(winner.getColumnName(), winner.getOverrideTrustSettings());
            }
            targetBo.set(winner.getColumnName(), winner.getWinValue());
            updateVctRow(targetBo.getVctRow(), winner);
            // Only the last winner's XREF is remembered, so the target's last system comes from
            // the final entry in the winners list.
            winningXref = winner.getXref();
        }

        if (winningXref != null) {
            targetBo.setLastRowidSystem(winningXref.getRowidSystem());
        }
    }

    /**
     * Update TrustWinner value in VCT row too
     *
     * @param vctRow
     * @param winner
     */
    private void updateVctRow(VctRow vctRow, TrustWinner winner) {
        // Copies the _VOK, _VPC and _RMT columns for the winning column from the winning XREF's
        // VXR row. For example, winner NAME copies NAME_VOK, NAME_VPC and NAME_RMT, and nothing is
        // copied when either row is missing.
        if (vctRow == null) {
            return;
        }
        String columnName = winner.getColumnName();
        String vok = columnName + "_VOK";
        String vpc = columnName + "_VPC";
        String rmt = columnName + "_RMT";

        VxrRow vxrRow = winner.getXref().getVxrRow();
        if (vxrRow != null) {
            vctRow.set(vok, vxrRow.get(vok));
            vctRow.set(vpc, vxrRow.get(vpc));
            vctRow.set(rmt, vxrRow.get(rmt));
        }
    }

    /**
     * Invalidate STRP rows of the merged records
     *
     * @param sourceBos
     * @param targetBo
     */
    private void invalidateStrpRows(
            final Deala deala, final List<BaseObjectRow> sourceBos, final BaseObjectRow targetBo)
        throws SQLException {
        // The same statement is executed for the target and then for each source, flagging their
        // rows in the "<BO name>_STRP" table as invalid.
        StringBuilder dmlForStrip = new StringBuilder();
        dmlForStrip.append("UPDATE ").append(boTable.getName()).append("_STRP ");
        dmlForStrip.append("SET INVALID_IND = 1 ");
        dmlForStrip.append("WHERE ROWID_OBJECT = ?");
        String dml = dmlForStrip.toString();

        deala.executeUpdate(dml, targetBo.getRowidObject());
        for (BaseObjectRow sourceBo : sourceBos) {
            deala.executeUpdate(dml, sourceBo.getRowidObject());
        }
    }

    /**
     * Is state managment enable
     *
     * @return state managment is enable
     */
    public boolean isStateManagmentEnabled() {
        return isStateManagmentEnabled;
    }

    /**
     *
     * @return whether the target record has been accepted as unique
     */
    public boolean isAcceptedAsUnique() {
        return acceptedAsUnique;
    }

    /**
     * Anytime a record is merged, check to see if it should 'tickle' any message queue triggers. This method will
     * perform that trickling.
     *
     * @param deala
     *            Connection{@link Deala}
     * @param sourceBoData
     *            List of source BaseObjectMergeData objects to merge to target objects
     * @param targetBoData
     *            Target BaseObjectMergeData object
     * @param matchRows
     *            Match information between source and target records
     * @param interactionId
     *            Interaction id
     * @throws Exception
     */
    void tickleTriggers(
            final Deala deala,
            final List<SourceBaseObjectMergeData> sourceBoData,
            final TargetBaseObjectMergeData targetBoData,
            final List<MatchRow> matchRows,
            final Long interactionId) throws Exception {

        // One handler serves all triggers, sharing the match rows and interaction id.
        final MergeMessageQueueHandler handler =
                new MergeMessageQueueHandler(boTable, deala, matchRows, interactionId);

        for (MessageQueueTrigger trigger : mqTriggers) {
            for (SourceBaseObjectMergeData j : sourceBoData) {
                // Each source is handled with the target as its merge partner, then the target is
                // handled against itself to publish the winning values.
                handler.handle(trigger, j.getBaseObjectRow(), targetBoData.getTargetBaseObject());
            }
            // win value
            handler.handle(trigger, targetBoData.getTargetBaseObject(), targetBoData.getTargetBaseObject());
        }
    }

    /**
     * When the manager reports it cannot process the exit, no context or exit is created and
     * nothing is called.
     */
    private void callJavaUserExit(Deala deala, MergeData mergeData) throws Exception {
        if (userExitManager == null) {
            userExitManager = new UserExitManager<PostMergeUserExit>(deala.getDatabaseId(),
                    PostMergeUserExit.class);
        }
        if (!userExitManager.canProcessUserExit())
            return;

        if (userExitContext == null) {
            userExitContext = new UserExitContext(boTable.getName(), deala.getConnection());
        }
        if (postMergeUserExit == null) {
            postMergeUserExit = userExitManager.getUserExit();
        }

        List<String> sourceKeys = new ArrayList<String>();
        Map<String, List<String>> recordKeys = new HashMap<String, List<String>>();
        for (SourceBaseObjectMergeData sourceMergeData : mergeData.getSourceBaseObjects()) {
            sourceKeys.add(sourceMergeData.getBaseObjectRow().getRowidObject().toString());
        }
        // The exit receives a single entry mapping the target rowid to the list of source rowids.
        recordKeys.put(mergeData.getTargetBaseObject().getTargetBaseObject().getRowidObject().toString(), sourceKeys);
        try {
            postMergeUserExit.processUserExit(userExitContext, recordKeys);
        } catch (Exception e) {
            userExitFailed = true;
            throw e;
        }
    }

    public boolean isUserExitFailed() {
        return userExitFailed;
    }

    /**
     * Call PL/SQL post merge logic implementation
     *
     * @param deala
     *            {@link Deala}
     * @param data
     *            {@link MergeData}
     * @throws Exception
     */
    private void callDbUserExit(Deala deala, MergeData data) throws Exception {
        BaseObjectRow rowTargetBo = data.getTargetBaseObject().getTargetBaseObject();

        // The target rowid is inlined as a literal into a one-row SELECT that the procedure
        // receives as a query fragment.
        String sqlParam = "( SELECT '"+rowTargetBo.getRowidObject()+"' TGT_ROWID_OBJECT FROM DUAL) X ";
        // Output parameters 4 and 5 return an error message and a return code, read back in that
        // order from the result list.
        List<Object> res = deala.executeStoredProcedure("cmxue.POST_MERGE", Arrays.asList(
               new Deala.OutParameter(4, Types.VARCHAR),
               new Deala.OutParameter(5, Types.INTEGER)
            ), "", boTable.getName(), sqlParam, null, null);
        String errorMsg = (String) res.get(0);
        Integer returnCode = (Integer) res.get(1);

        // A missing return code raises SIP-14386, and any non-zero code raises an exception
        // carrying the procedure's error message.
        if (returnCode == null) {
            throw new SipRuntimeException("SIP-14386");
        } else if (returnCode != 0) {
            throw new Exception(errorMsg);
        }
    }

    public void callUserExit(Deala deala, MergeData data) throws Exception {
        if (DB_POST_MERGE_UE && (DatabaseType.ORACLE.equals(deala.getDatabaseType()))) {
            callDbUserExit(deala, data);
        } else {
            callJavaUserExit(deala, data);
        }
    }

    private void logTrustWinners(List<TrustWinner> winners) {
        LOGGER.debug("List of trust winners");
        for (TrustWinner winner : winners) {
            LOGGER.debug(winner);
        }
    }

    public void markDirtyRecords(Deala deala,
            BaseObjectRow sourceBo,
            BaseObjectHistoryRow targetBoBefore,
            BaseObjectRow targetBoAfter)
            throws SQLException {
        // Only the target's before and after state is passed to the dirty objects handler for
        // merge marking.
        m_dirtyObjectsHandler.markDirtyForMerge(deala, targetBoBefore, targetBoAfter);
    }

    public void markDirtyRecords(Deala deala,
            List<SourceBaseObjectMergeData> sourceBos,
            BaseObjectHistoryRow targetBoBefore,
            BaseObjectRow targetBoAfter)
            throws SQLException {
        // Marks each source's parents first, then marks the target for the merge.
        for (SourceBaseObjectMergeData sourceBo : sourceBos) {
            m_dirtyObjectsHandler.markParents(deala, null, sourceBo.getBaseObjectRow());
        }
        m_dirtyObjectsHandler.markDirtyForMerge(deala, targetBoBefore, targetBoAfter);
    }

    public void makeSourceParentDirty(Deala deala, BaseObjectRow sourceBo)
            throws SQLException {
        // Marks only the parents of the source; nothing is marked for the target.
        m_dirtyObjectsHandler.markParents(deala, null, sourceBo);
    }

    public void makeSourceParentDirty(Deala deala, List<SourceBaseObjectMergeData> sourceBos)
            throws SQLException {
        // Same as the single-row overload, applied to each source in the list.
        for (SourceBaseObjectMergeData sourceBo : sourceBos) {
            m_dirtyObjectsHandler.markParents(deala, null, sourceBo.getBaseObjectRow());
        }
    }
}
