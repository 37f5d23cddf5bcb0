/*
 * Merges the records of one block of a batch automerge job on the connection and StreamDeala
 * passed to execute, then commits or rolls back that block as a whole. execute loads the block's
 * match-table rows and base object rows, then streams the control-table rows in pairs of surviving
 * target and merged source. It groups consecutive pairs that share a target, hands each group to
 * MergeCore and queues the xref, target and source changes on the deala. After the groups it
 * obsoletes workflow tasks tied to the block, flags matching rows of non-target records as invalid
 * on Oracle, runs the post-merge user exit and commits. When the base object takes part in smart
 * search, affected rowids and their resolved root rowids are also written to a transient output
 * table.
 */
package com.valmeto.mdm.batch.automerge;

import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.access.DataObjectType;
import com.torsanor.util.BooleanUtil;
import com.torsanor.util.database.DatabaseType;
import com.valmeto.mdm.api.BoRegistryEventPublisher;
import com.valmeto.mdm.api.merge.MergeCore;
import com.valmeto.mdm.api.merge.MergeData;
import com.valmeto.mdm.api.merge.SourceBaseObjectMergeData;
import com.valmeto.mdm.api.merge.TargetBaseObjectMergeData;
import com.valmeto.mdm.api.put.ActionType;
import com.valmeto.mdm.batch.smartsearch.SmartSearchHelper;
import com.valmeto.mdm.batchcontroller.BatchJobUtil;
import com.valmeto.mdm.boc.BaseObjectRow;
import com.valmeto.mdm.boc.MatchRow;
import com.valmeto.mdm.boc.XrefRow;
import com.valmeto.mdm.dba.deala.DBType;
import com.valmeto.mdm.dba.deala.OptimisticLockFailureException;
import com.valmeto.mdm.dba.deala.Row;
import com.valmeto.mdm.dba.deala.Stream;
import com.valmeto.mdm.dba.deala.StreamDeala;
import com.valmeto.mdm.task.ReposTaskAssignmentRow;
import com.valmeto.mdm.userexit.PostMergeUserExit;
import com.valmeto.mdm.userexit.UserExitContext;
import com.valmeto.mdm.userexit.UserExitManager;
import com.valmeto.mdm.util.MetaDataUtils;
import com.valmeto.mdm.util.TransientTableManager;
import com.valmeto.mdm.util.TransientTableType;
import com.quanotro.common.SipException;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.mrm.repository.beans.schema.CORoot;
import com.quanotro.mrm.repository.beans.schema.MrmBaseObject;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.SearchableCOConfig;
import com.quanotro.mrm.repository.beans.schema.XmlObject;
import com.quanotro.mrm.repository.change.bo.BaseObjectUtil;
import com.quanotro.mrm.repository.util.COUtil;
import com.quanotro.mrm.workflow.TaskStatusEnum;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

/**
 * Handles batch processing of record set, processed by one thread. Process batch automerge for the
 * given set of data, limited to block number
 */
public class BatchAutomerge {

    static {
        // The instances are discarded; creating them forces each row class to be loaded and
        // statically initialized before the typed stream queries name BaseObjectRow[...] and
        // AutomergeReferenceRow[...].
        new BaseObjectRow();
        new XrefRow();
        new AutomergeReferenceRow();
    }

    private static final Logger LOGGER = LogManager.getLogger(BatchAutomerge.class);

    private MrmRepository repos;
    private MrmBaseObject baseObject;
    /**
     * Control table shared by all blocks; every query here narrows it with BLOCK_NUMBER equal to
     * chunkNum.
     */
    private String tempControlTable;
    /**
     * Block number used as the BLOCK_NUMBER filter and as the BLOCK value of output rows; the
     * debug log prints it plus one.
     */
    private int chunkNum;
    private String userName;

    private Connection conn;
    private StreamDeala deala;
    /**
     * Opened in prepareStreams and closed in the finally block of execute.
     */
    private Stream<AutomergeReferenceRow> streamBo;

    private MergeCore mergeCore;
    /**
     * Counts merged source records, not groups, so a group with three sources adds three.
     */
    private int recordsMerged = 0;
    /**
     * Number of groups for which MergeCore reported accepted-as-unique right after their merge.
     */
    private int acceptedAsUnique = 0;

    /**
     * Match rows touching the block's records; process takes out the rows relevant to a group for
     * its merge and adds them back afterwards.
     */
    private List<MatchRow> matchRows = null;
    /**
     * Set only by cleanupOnException.
     */
    private boolean blockFailed = false;
    /**
     * Target rowid to the rowids merged into it in this block; handed read-only to the user exit
     * and then cleared.
     */
    private Map<String, List<String>> usedRowids = new HashMap<>();
    private UserExitManager<PostMergeUserExit> userExitManager;
    private PostMergeUserExit postMergeUserExit;
    private UserExitContext userExitContext;
    /**
     * Passed to the user exit context.
     */
    private String m_rowidJob;
    /**
     * True when this base object is used in the searchable configuration; gates every output-table
     * write of a single row.
     */
    private boolean smartSearchForBoActive = false;
    /**
     * The %s receives the LSSO transient table name; the four parameters are block, BO name,
     * formatted rowid and action code.
     */
    private static final String INSERT_SSS_TABLE = "INSERT INTO %s (BLOCK, BO_NAME, ROWID_OBJECT, SSS_IND)"
            + "VALUES(?, ?, ?, ?)";
    /**
     * Action codes written to the SSS_IND column of the output table.
     */
    private static int actionUpdate = SmartSearchHelper.getInstance().convertActionToInt(ActionType.UPDATE);
    private static int actionDelete = SmartSearchHelper.getInstance().convertActionToInt(ActionType.DELETE);

    /**
     * Stays null unless smart search is active for this base object.
     */
    private String insertIntoSssOutput = null;
    /**
     * Slices of at most 1000 task ids each, filled and emptied within cleanupImpactedTask.
     */
    private List<List<Object>> taskDataID = new ArrayList<List<Object>>();
    /**
     * SQLs that turn a rowid of this base object into root rowids; each takes one rowid parameter
     * and returns ROWID_OBJECT and BO_NAME.
     */
    private List<String> parentResolveSQls = new ArrayList<>();
    /**
     * BO name to root rowids already inserted into the output table, so each is inserted once for
     * the life of this instance.
     */
    private Map<String, List<String>> rowidsSent = new HashMap<>();
    /**
     * Rowid to base object row for every record in the block, filled by loadBoCache.
     */
    private Map<String, BaseObjectRow> boCache = new HashMap<>();

    /**
     * True when this base object is the hub object of a searchable root.
     */
    private boolean isRoot = false;

    /**
     * Constructor
     * 
     * @param repos MrmRepository
     * @param tableName String
     * @param tempControlTable String
     * @param chunkNum int
     * @param userName String
     * @param lockGroup String
     * @throws SipException
     */
    public BatchAutomerge(MrmRepository repos, String tableName, String tempControlTable, int chunkNum,
            String userName, String lockGroup, String m_rowidJob) throws SipException {

        // baseObject is looked up by name here; MergeCore and initSmartSearch below both read it,
        // so it must be set first.
        this.m_rowidJob = m_rowidJob;
        this.repos = repos;
        this.baseObject = this.repos.findBaseObjectByName(tableName);

        this.tempControlTable = tempControlTable;
        this.chunkNum = chunkNum;
        this.userName = userName;

        // One MergeCore, stamped with the construction time, serves every group merged by this
        // instance.
        mergeCore = new MergeCore(this.repos, baseObject, true, lockGroup, new Timestamp(System.currentTimeMillis()));
        initSmartSearch();
    }

    /**
     * Initialize SmartSearch related items
     */
    private void initSmartSearch() {
        // When the BO is not in the searchable configuration, the rest is skipped, leaving
        // insertIntoSssOutput null and parentResolveSQls empty, so no output rows are written.
        smartSearchForBoActive = SmartSearchHelper.getInstance().isBoUsedInSearchableCoConfig(repos, baseObject);
        if (smartSearchForBoActive) {
            String outputTableName = TransientTableManager.getTransientTableName(baseObject, TransientTableType.LSSO);
            insertIntoSssOutput = String.format(INSERT_SSS_TABLE, outputTableName);
            parentResolveSQls.clear();
            buildParentResolveSqls();
        }
    }

    /**
     * Build out the SQL needed to turn the trigger to BO rowids into Root BO rowids
     */
    private void buildParentResolveSqls() {

        SearchableCOConfig searchConfig = repos.getSearchableCOConfig();
        // Roots are matched to the searchable roots by name only.
        List<String> searchableRoots =
                searchConfig.getSearchableRoots().stream().map(root -> root.getName()).collect(Collectors.toList());

        for (CORoot root : repos.getCOConfig().getCoRoots()) {
            if (searchableRoots.contains(root.getName())) {
                buildParentResolveSql(root);
            }
        }
    }

    /**
     * Build out the SQL needed to turn the trigger to BO rowid into a root BO Rowid for a specific configuration
     * 
     * @param root
     */
    private void buildParentResolveSql(CORoot root) {
        String name = baseObject.getName();
        StringBuilder sql = new StringBuilder();
        Map<Integer, XmlObject> path = new HashMap<>();
        // When this base object is the root's hub object no resolve SQL is added and isRoot makes
        // process emit deleted sources directly; otherwise COUtil appends the SQL for this root to
        // parentResolveSQls.
        if (root.getHubObject().equals(name)) {
            isRoot = true;
        } else {
            COUtil.traverseCOConfigBuildSqlToRoot(root, 0, path, parentResolveSQls, baseObject, repos);
        }
    }

    /**
     * Process record set related to single block
     * 
     * @param connection Connection
     * @param aDeala StreamDeala
     * @return int result value
     * @throws OptimisticLockFailureException
     */
    public int execute(Connection connection, StreamDeala aDeala) throws OptimisticLockFailureException {
        try {
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug("start batch automerge: " + baseObject.getDisplayName() + " block: " + (chunkNum + 1));
            }
            // Order matters: init sets the deala and loads match rows, and processUnits needs both
            // the open control stream and the filled boCache.
            init(connection, aDeala);
            prepareStreams(); // open stream over the control table rows
            loadBoCache();
            processUnits();
            // Flushes the changes queued while merging before the task queries read the matched
            // and control tables.
            deala.flush();
            cleanupImpactedTask();
            if (deala.getDBType() == DBType.ORACLE) {
                invalidateStripRows(); // mark contributors for reindexing
            }
            deala.flush();
            // The user exit runs after the last flush and before commit, on the deala's
            // connection.
            callJavaUserExit();
            deala.commit();

            // Published only after a successful commit.
            BoRegistryEventPublisher.getInstance().publishBatch(repos, deala.getDatabaseId(), baseObject.getName());

            return recordsMerged;
        } catch (OptimisticLockFailureException e) {
            cleanupOnException(e);
            throw e;
        } catch (Exception e) {
            cleanupOnException(e);
            throw SipRuntimeException.createAlreadyExternalized("", "", "", e);
        } finally {
            // Runs on success and on failure: closes the control stream, then commits the raw
            // connection, logging a commit failure instead of throwing.
            close(streamBo);
            try {
                conn.commit();
            } catch (SQLException e1) {
                LOGGER.error("Failed to commit and close", e1);
            }
        }
    }

    /**
     * Invalidate open tasks (if any) that were generated as a result of match process and impacted by merge operation
     * 
     * @throws SQLException SQL Exception
     */
    private void cleanupImpactedTask() throws SQLException {
        // Matched table name is the base table name plus the MATCHED suffix.
        String matchedTable = baseObject.getTable().getTableName() + TableType.MATCHED.getTableSuffix();

        List<Object> taskList = new ArrayList<>();
        // Tasks on matched rows whose ROWID_OBJECT is the source rowid of a control row flagged
        // TARGET='Y' in this block; task ids are cast to 14-character strings.
        String sql = "SELECT CAST(m.ROWID_TASK AS CHAR(14)) FROM " + matchedTable + " m, " + tempControlTable
                + " c where m.ROWID_OBJECT=c.SRC_ROWID_OBJECT and c.TARGET='Y' and c.BLOCK_NUMBER=?";

        taskList.addAll(deala.querySingleValueAsList(sql, chunkNum));

        // Same control rows joined on the ROWID_OBJECT_MATCHED side; a task found by both queries
        // is kept once by the distinct below.
        sql = "SELECT CAST(m.ROWID_TASK AS CHAR(14)) FROM " + matchedTable + " m, " + tempControlTable
                + " c where (m.ROWID_OBJECT_MATCHED=c.SRC_ROWID_OBJECT " + "AND c.TARGET='Y' and c.BLOCK_NUMBER=?)";

        taskList.addAll(deala.querySingleValueAsList(sql, chunkNum));
        taskList = taskList.stream().distinct().collect(Collectors.toList());

        if (!taskList.isEmpty()) {
            createTaskDataLoad(taskList);
            // Copying must come before deleting, since the history insert selects from the active
            // task table.
            copyTasksToHistory();
            deleteActiveTasks();
            // taskList is cleared only after both statements used the slices, which are subList
            // views over it; taskDataID is emptied so the next call starts fresh.
            taskList.clear();
            taskDataID.clear();
        }
    }

    /**
     * Do cleanup on exception
     * 
     * @param e Exception
     */
    private void cleanupOnException(Exception e) {
        // A failed rollback is only logged, so the original exception still reaches execute's
        // caller.
        LOGGER.error("Automerge block failed ", e);
        blockFailed = true;
        if (deala != null) {
            try {
                deala.rollback();
            } catch (SQLException e1) {
                LOGGER.error("Failed to rollback transaction", e1);
            }
        }
        try {
            conn.rollback();
        } catch (SQLException e1) {
            LOGGER.error("Failed to rollback transaction", e1);
        }
    }

    /**
     * Process Java user exit
     * 
     * @throws Exception exception
     */
    private void callJavaUserExit() throws Exception {
        // When the database-level post-merge user exit is enabled on Oracle, the Java exit is
        // skipped.
        if (AutomergeBatchJob.DB_POST_MERGE_UE && DatabaseType.ORACLE.equals(deala.getDatabaseType())) {
            return;
        }

        // Manager, context and exit are created on first use and kept on this instance.
        if (userExitManager == null) {
            userExitManager = new UserExitManager<>(deala.getDatabaseId(), PostMergeUserExit.class);
        }
        if (!userExitManager.canProcessUserExit()) {
            return;
        }

        if (userExitContext == null) {
            userExitContext =
                    new UserExitContext(m_rowidJob, baseObject.getTable().getTableName(), deala.getConnection());
        }
        if (postMergeUserExit == null) {
            postMergeUserExit = userExitManager.getUserExit();
        }
        try {
            // The exit gets a read-only view of target rowid to merged rowids; the map is cleared
            // in finally whether the exit returns or throws.
            postMergeUserExit.processUserExit(userExitContext, Collections.unmodifiableMap(usedRowids));
        } catch (Exception e) {
            throw e;
        } finally {
            usedRowids.clear();
        }
    }

    /**
     * Close opened stream
     * 
     * @param stream Stream to close
     */
    private void close(Stream<AutomergeReferenceRow> stream) {
        // Null-safe, since the stream is still null when execute fails before prepareStreams.
        if (stream == null) {
            return;
        }
        stream.close();
    }

    /**
     * Create list of slices of active task items as subviews from the original list (no new real objects created.
     * 
     * @param taskList
     */
    private void createTaskDataLoad(List<Object> taskList) {
        // Cuts taskList into consecutive slices of at most 1000 ids; with 2500 ids it yields
        // [0,1000), [1000,2000) and [2000,2500), stopping once fromIndex reaches 2500. An empty
        // list would give one empty slice, but it is only called with a non-empty list.
        final int entriesUpperLimit = 1000;
        int maxIndex = taskList.size();
        int fromIndex = 0;
        int toIndex = maxIndex > entriesUpperLimit ? entriesUpperLimit : maxIndex;

        while (true) {
            LOGGER.debug("slice data size" + fromIndex + " : " + toIndex);
            taskDataID.add(taskList.subList(fromIndex, toIndex));
            fromIndex = toIndex;
            if (fromIndex >= maxIndex) {
                return;
            }
            // The last slice is cut short at maxIndex.
            toIndex = fromIndex + entriesUpperLimit > maxIndex ? maxIndex : fromIndex + entriesUpperLimit;
        }
    }

    /**
     * Copy active tasks into c_repos_task history
     */
    private void copyTasksToHistory() {
        // Copies each listed task into the history table with its status replaced by the OBSOLETE
        // literal and all other columns as they are.
        String sql = "INSERT INTO C_REPOS_" + DataObjectType.TASK_ASSIGNMENT_HIST
                + " ( ROWID_TASK, INTERACTION_ID, ROWID_USER, ROWID_SUBJECT_AREA, TASK_TYPE, "
                + "TASK_COMMENT, ROWID_PREVIOUS_USER, DUE_DATE, PRIORITY, CREATE_DATE, LAST_UPDATE_DATE, "
                + "CREATOR, UPDATED_BY, STATUS, TITLE, ROWID_PREVIOUS_TASK, ROWID_WORKFLOW_PROCESS) "
                + "select t.ROWID_TASK, t.INTERACTION_ID, t.ROWID_USER, t.ROWID_SUBJECT_AREA, "
                + "t.TASK_TYPE, t.TASK_COMMENT, t.ROWID_PREVIOUS_USER, t.DUE_DATE, t.PRIORITY, "
                + "t.CREATE_DATE, t.LAST_UPDATE_DATE, t.CREATOR, t.UPDATED_BY, '" + TaskStatusEnum.OBSOLETE.name()
                + "', t.TITLE, t.ROWID_PREVIOUS_TASK, t.ROWID_WORKFLOW_PROCESS " + "from C_REPOS_"
                + DataObjectType.TASK_ASSIGNMENT + " t WHERE ROWID_TASK IN ";

        // One statement per slice, with as many placeholders as ids, so a slice of 3 ids gives IN
        // (?,?,?).
        for (List<Object> taskIds : taskDataID) {
            StringBuffer clause = new StringBuffer();
            clause.append("(");
            for (Object item : taskIds) {
                // A length above 1 means a placeholder already follows the opening parenthesis, so
                // a comma goes first.
                if (clause.length() > 1) {
                    clause.append(",");
                }
                clause.append("?");
            }
            clause.append(")");
            deala.toExecute(sql + clause.toString(), taskIds.toArray());
        }
    }

    /**
     * Delete such tasks from C_REPOS_TASK_ASSIGNMENT
     */
    private void deleteActiveTasks() {
        // Deletes the same ids, slice by slice, after they were copied to history.
        String sql = "DELETE FROM C_REPOS_" + DataObjectType.TASK_ASSIGNMENT + " WHERE ROWID_TASK IN ";

        for (List<Object> taskIds : taskDataID) {
            StringBuffer clause = new StringBuffer();
            clause.append("(");
            for (Object item : taskIds) {
                if (clause.length() > 1) {
                    clause.append(",");
                }
                clause.append("?");
            }
            clause.append(")");
            deala.toExecute(sql + clause.toString(), taskIds.toArray());
        }
    }

    /**
     * Mark the matching table rows of the block's non-target records as invalid
     */
    private void invalidateStripRows() {
        // Targets the MATCHING table, not the MATCHED one, setting INVALID_IND for rowids of
        // control rows with TARGET='N' in this block.
        String sql = "UPDATE " + baseObject.getTable().getTableName() + TableType.MATCHING.getTableSuffix()
                + " SET INVALID_IND=? "
                + "WHERE ROWID_OBJECT IN (SELECT ROWID_OBJECT FROM " + tempControlTable
                + " WHERE TARGET='N' and BLOCK_NUMBER=?) ";

        // Parameters are the INVALID_IND value 1 and the block number.
        deala.toExecute(sql, 1, chunkNum);
    }

    /**
     * Process merge units
     * 
     * @throws Exception exception
     */
    private void processUnits() throws Exception {
        // Groups only consecutive units with the same target rowid: (T1,S1), (T1,S2), (T2,S3),
        // (T1,S4) give groups T1:[S1,S2], T2:[S3] and T1:[S4], each merged separately.
        BoTracker boTracker = new BoTracker(baseObject);
        GroupUnit groupUnit = new GroupUnit();
        while (true) {
            Unit unit = readUnit();
            if (unit == null) {
                // End of stream: the last open group still has to be merged.
                if (!groupUnit.isEmpty()) {
                    process(boTracker, groupUnit);
                }
                break;
            }

            if (groupUnit.isEmpty() || groupUnit.isSameTarget(unit.target)) {
                groupUnit.add(unit);
            } else {
                // A new target closes the current group, which is merged before the unit starts a
                // new one.
                process(boTracker, groupUnit);
                groupUnit.clear();
                groupUnit.add(unit);
            }
        }
        // Called once after every group has been passed to boTracker.
        boTracker.clear(deala);
    }

    /**
     * Process single instance of merge
     * 
     * @param boTracker BoTracker
     * @param unit Unit
     * @throws Exception exception
     */
    private void process(BoTracker boTracker, GroupUnit unit) throws Exception {
        // usedRowids accumulates across groups, so a target met again later gets its new sources
        // appended to the earlier list.
        String targetKey = unit.target.getRowidObject().toString();

        List<String> sourceKeys = usedRowids.get(targetKey);
        if (sourceKeys == null) {
            sourceKeys = new ArrayList<>();
        }
        for (SourceUnit source : unit.sources) {
            sourceKeys.add(source.getSource().getRowidObject().toString());
        }
        usedRowids.put(targetKey, sourceKeys);

        // Takes out of matchRows every row touching the target or any source recorded for it,
        // including sources of earlier groups with the same target.
        List<MatchRow> mrList = new ArrayList<>();
        Iterator<MatchRow> i = matchRows.iterator();
        while (i.hasNext()) {
            MatchRow mr = i.next();
            String ro = mr.getRowidObject().toString();
            String rom = mr.getMatchedRowidObject().toString();
            if (targetKey.equals(ro) || targetKey.equals(rom) || sourceKeys.contains(ro) || sourceKeys.contains(rom)) {
                mrList.add(mr);
                i.remove();
            }
        }

        List<SourceBaseObjectMergeData> sourceBOs = new ArrayList<SourceBaseObjectMergeData>();
        for (SourceUnit mergeBo : unit.sources) {
            // Each source is wrapped with an empty map plus the original matched rowid and match
            // rule from its control row.
            Map<String, List<BaseObjectRow>> emptyMap = Collections.emptyMap();
            SourceBaseObjectMergeData sourceBOMD = new SourceBaseObjectMergeData(mergeBo.getSource(), emptyMap,
                    mergeBo.getOriginalMatchedRowidObject(), mergeBo.getRowidMatchRule());
            sourceBOs.add(sourceBOMD);
        }

        TargetBaseObjectMergeData targetBOMD = new TargetBaseObjectMergeData(unit.target);

        List<ReposTaskAssignmentRow> emptyTasks = Collections.emptyList();
        // The merge gets the group's match rows but no tasks.
        MergeData mergeData = new MergeData(sourceBOs, targetBOMD, emptyTasks, mrList, null, null, null, null);

        // MergeCore works on the rows held in mergeData; the writes below save the rows it
        // changed.
        mergeCore.merge(deala, mergeData, userName, null, MergeCore.Caller.BatchAutomerge);

        // save changes
        // 1. change xref to point to target record
        for (SourceUnit mergeBo : unit.sources) {
            // Source xrefs are saved before being moved to the target's list in step 4.
            for (XrefRow xrefRow : mergeBo.getSource().getXrefRows()) {
                deala.toUpdate(xrefRow);
            }
        }

        // 2. save target BO & delete empty pctl row if needed
        deala.toUpdate(unit.target);

        BaseObjectUtil.deletePctlRowIfNeeded(unit.target, deala);

        // 3. delete source BO
        for (SourceUnit mergeBo : unit.sources) {
            deala.toDelete(mergeBo.getSource());
            // For a root base object the deleted source itself is written with the delete action.
            if (isRoot) {
                addRowToOutputTable(null, mergeBo.getSource());
            }
        }
        // Also writes the root rowids resolved from each deleted source, with the update action.
        addDeletedRowToOutputTable(unit.sources);

        // 4. collect new object with new xrefs pointing to it
        for (SourceUnit mergeBo : unit.sources) {
            // After the moves, boTracker receives the target holding its own and all former source
            // xrefs.
            unit.target.getXrefRows().addAll(mergeBo.getSource().getXrefRows());
        }
        boTracker.add(deala, unit.target);

        // Adds the number of sources in this group.
        recordsMerged += sourceBOs.size();
        if (mergeCore.isAcceptedAsUnique()) {
            acceptedAsUnique++;
        }
        // The rows taken out above are returned so later groups can match them again.
        if (mrList != null && !mrList.isEmpty()) {
            this.matchRows.addAll(mrList);
        }

        // 5. mark as to be reindexed - both for non-stripped rows
        // and for contributors as well.
        // In this case all above targets would be reindexed for CS
        // as the source rows are all dirty ripped. And once target
        // records marked as to be reindexed, all source records
        // will be excluded as well.
        mergeCore.markDirtyRecords(deala, sourceBOs, mergeData.getTargetBoOriginal(), unit.target);
        // Written with the update action only when smart search is active.
        addRowToOutputTable(unit.target, null);
    }

    private void addDeletedRowToOutputTable(List<SourceUnit> sources) throws SQLException {
        // Each resolve SQL gets the formatted source rowid and may return several root rows; with
        // no resolve SQLs nothing is written.
        for (SourceUnit source : sources) {
            for (String sql : parentResolveSQls) {
                deala.query(null, sql,
                        MetaDataUtils.getFormatedRowidObject(source.getSource().getRowidObject().toString()))
                        .forEach(row -> {
                            String rowidObject =
                                    MetaDataUtils.getFormatedRowidObject(row.get("ROWID_OBJECT").toString());
                            String boName = (String) row.get("BO_NAME");
                            // Ensures a list exists for this BO name, so a root rowid is inserted
                            // once per BO name however many sources resolve to it.
                            rowidsSent.computeIfAbsent(boName, k -> new ArrayList<String>());
                            if (!rowidsSent.get(boName).contains(rowidObject)) {
                                deala.toExecute(insertIntoSssOutput, chunkNum, boName, MetaDataUtils
                                        .getFormatedRowidObject(row.get("ROWID_OBJECT").toString()), actionUpdate);
                                rowidsSent.get(boName).add(rowidObject);
                            }
                        });
            }
        }
    }

    /**
     * Add a Row to the output tables
     *
     * @param updated
     * @param deleted
     */
    private void addRowToOutputTable(BaseObjectRow updated, BaseObjectRow deleted) {
        // Either argument may be null; the overload below skips null rows and rows without a
        // rowid.
        if (smartSearchForBoActive) {
            addRowToOutputTable(updated, actionUpdate, baseObject.getName());
            addRowToOutputTable(deleted, actionDelete, baseObject.getName());
        }
    }

    /**
     * Add a row to output table for the given affected with action
     *
     * @param affected BaseObjectRow
     * @param action int
     */

    private void addRowToOutputTable(BaseObjectRow affected, int action, String name) {
        if (affected != null) {
            Object rowId = affected.getRowidObject();
            if (rowId != null) {
                deala.toExecute(insertIntoSssOutput, chunkNum, name,
                        MetaDataUtils.getFormatedRowidObject(rowId.toString()), action);
            }
        }
    }

    /**
     * Read unit from the stream
     * 
     * @return Unit
     * @throws SQLException
     */
    private Unit readUnit() throws SQLException {
        // Reads control rows two at a time: the first of a pair gives the surviving target and the
        // second the record merged into it, both resolved through boCache.
        AutomergeReferenceRow refRow1;
        AutomergeReferenceRow refRow2;
        while (true) {
            refRow1 = streamBo.read();
            refRow2 = streamBo.read();
            // Stream end, or a single leftover row, ends reading.
            if (refRow1 == null || refRow2 == null) {
                break;
            }
            refRow1.setBaseObjectRow(boCache.get(refRow1.getRowidObject()));
            refRow2.setBaseObjectRow(boCache.get(refRow2.getRowidObject()));
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug(
                        "Read row with index: " + refRow1.getRecordIndex() + ",  block: " + refRow1.getBlockNumber());
                LOGGER.debug(
                        "Read row with index: " + refRow2.getRecordIndex() + ",  block: " + refRow2.getBlockNumber());
            }
            // A pair with a row missing from the cache is skipped and the next pair is read.
            if (refRow1.getBaseObjectRow() == null) {
                if (LOGGER.isDebugEnabled()) {
                    LOGGER.debug("Failed to find BO with rowid " + refRow1.getRowidObject()
                            + ", will skip this merge " + refRow1.getSrcRowidObject() + " --> "
                            + refRow1.getRowidObject());
                }
                continue;
            }
            if (refRow2.getBaseObjectRow() == null) {
                if (LOGGER.isDebugEnabled()) {
                    LOGGER.debug("Failed to find BO with rowid " + refRow2.getRowidObject()
                            + ", will skip this merge " + refRow1.getSrcRowidObject() + " --> "
                            + refRow1.getRowidObject());
                }
                continue;
            }

            Unit unit = new Unit();
            unit.target = refRow1.getBaseObjectRow();
            unit.merged = refRow2.getBaseObjectRow();
            // Original matched rowid and match rule come from the first row of the pair; the
            // matched rowid may be null.
            if (refRow1.getOrigTgtRowidObject() != null) {
                unit.originalMatchedRowidObject = refRow1.getOrigTgtRowidObject().toString();
            }
            unit.rowidMatchRule = refRow1.getRowidMatchRule().toString();
            return unit;
        }

        // A leftover row means the control rows did not come in complete pairs; it is logged and
        // dropped.
        if (refRow1 != null || refRow2 != null) {
            LOGGER.error("Batch finish is found but one of control record is not null.  row 1: " + refRow1
                    + ", row 2: " + refRow2);
        }
        LOGGER.debug("Batch stream finished.");
        return null;
    }

    /**
     * One control-row pair as read from the stream, before grouping by target.
     */
    private static class Unit {
        BaseObjectRow target;
        BaseObjectRow merged;
        String originalMatchedRowidObject;
        String rowidMatchRule;
    }

    /**
     * A merged record with the match details of its pair, as passed to SourceBaseObjectMergeData.
     */
    private static class SourceUnit {
        BaseObjectRow source;
        String originalMatchedRowidObject;
        String rowidMatchRule;

        SourceUnit(BaseObjectRow source, String originalMatchedRowidObject, String rowidMatchRule) {
            this.source = source;
            this.originalMatchedRowidObject = originalMatchedRowidObject;
            this.rowidMatchRule = rowidMatchRule;
        }

        public BaseObjectRow getSource() {
            return source;
        }

        public String getOriginalMatchedRowidObject() {
            return originalMatchedRowidObject;
        }

        public String getRowidMatchRule() {
            return rowidMatchRule;
        }
    }

    /**
     * Consecutive units sharing one target; a null target marks the group empty.
     */
    private static class GroupUnit {
        BaseObjectRow target;
        List<SourceUnit> sources = new ArrayList<>();

        GroupUnit() {

        }

        boolean isSameTarget(BaseObjectRow targetBoRow) {
            // Compared by rowid object, so different row instances with equal rowids count as the
            // same target.
            return target != null && target.getRowidObject().equals(targetBoRow.getRowidObject());
        }

        void clear() {
            target = null;
            sources.clear();
        }

        boolean isEmpty() {
            return target == null;
        }

        void add(Unit unit) {
            // target is overwritten on each add; callers add only to an empty group or after
            // isSameTarget returned true.
            target = unit.target;
            sources.add(new SourceUnit(unit.merged, unit.originalMatchedRowidObject, unit.rowidMatchRule));
        }
    }

    /**
     * Open the stream over the control table rows of this block, ordered by record index
     * 
     * @throws Exception exception
     */
    private void prepareStreams() throws Exception {
        StringBuilder query = new StringBuilder();
        // Typed query naming the row class and the control table; ORDER BY RECORD_INDEX gives
        // readUnit its pairs in sequence.
        String tableAndAlias = "AutomergeReferenceRow[" + tempControlTable + "] ";
        query.append(tableAndAlias).append("WHERE BLOCK_NUMBER=? ").append("ORDER BY RECORD_INDEX ");
        String finalQuery = query.toString();
        streamBo = deala.queryStream(finalQuery, chunkNum);
    }

    /**
     * Initialize batch automerge
     * 
     * @param connection Connection
     * @param aDeala StreamDeala
     * @throws Exception Exception
     */
    private void init(Connection connection, StreamDeala aDeala) throws Exception {
        // Set first, since every later step and cleanupOnException use them.
        conn = connection;
        deala = aDeala;
        // preprare select who identify records which
        // have matches to be processed by automerge.
        // This query is required due to merge API interface which
        // require not only list of valid rowid pairs but also their match table
        // rows etc.
        // This query runs via single param (block number)
        String subSelect = "SELECT ROWID_OBJECT FROM %s WHERE BLOCK_NUMBER = ? GROUP BY ROWID_OBJECT";
        // Distinct rowids of this block's control rows.
        subSelect = String.format(subSelect, tempControlTable);

        StringBuilder select = new StringBuilder();

        select.append("SELECT M.ROWID_OBJECT, M.ROWID_OBJECT_MATCHED,M.ROWID_MATCH_RULE,M.AUTOMERGE_IND FROM %s M "
                + "WHERE M.ROWID_OBJECT IN ( ");
        select.append(subSelect).append(" ) ");
        select.append("UNION ");

        select.append("SELECT M.ROWID_OBJECT, M.ROWID_OBJECT_MATCHED,M.ROWID_MATCH_RULE,M.AUTOMERGE_IND FROM %s M "
                + "WHERE M.ROWID_OBJECT_MATCHED IN ( ");
        select.append(subSelect).append(" ) ");

        // Both %s placeholders take the matched table, and the two ? take the block number.
        String matchTable = baseObject.getTable().getTableName() + TableType.MATCHED.getTableSuffix();
        String sql = String.format(select.toString(), matchTable, matchTable);

        List<Row> list;
        // Match rows are loaded only when the table's accept-non-matched-as-unique indicator is
        // true; otherwise matchRows stays empty and each merge gets an empty match list.
        if (!BooleanUtil.isTrue(baseObject.getTable().getAcceptNonMatchedRecordsAsUniqueIndicator())) {
            list = new ArrayList<>();
        } else {
            list = deala.query(null, sql, chunkNum, chunkNum);
            // Deduplicates through Row equality and hash codes; result order is not kept.
            list = removeDuplicateRows(list);
        }

        matchRows = new ArrayList<>();
        for (Row row : list) {
            MatchRow matchRow = new MatchRow();
            // Each row becomes a MatchRow marked INTACT and tagged with the matched table name.
            row.copyFields(matchRow);
            matchRow.setState(Row.STATE.INTACT);
            matchRow.setTableName(matchTable);
            matchRows.add(matchRow);
        }
    }

    /**
     * Remove duplicates from match table query results
     * 
     * @param inList List
     * @return List
     */
    private List<Row> removeDuplicateRows(List<Row> inList) {
        return new ArrayList<Row>(new HashSet<Row>(inList));
    }

    /**
     * Load base object cache
     * 
     * @throws Exception exception
     */
    private void loadBoCache() throws Exception {
        // Loads every base object row whose rowid appears in this block's control table, so
        // readUnit can resolve both rows of each pair from memory.
        LOGGER.debug("load bo cache ...");
        StringBuilder query = new StringBuilder();
        query.append("BaseObjectRow[%s] ");
        query.append("WHERE ROWID_OBJECT IN ( ");
        query.append("SELECT ROWID_OBJECT FROM %s WHERE BLOCK_NUMBER=? GROUP BY ROWID_OBJECT ");
        query.append(") ");
        query.append("ORDER BY ROWID_OBJECT ");
        String finalQuery = String.format(query.toString(), baseObject.getName(), tempControlTable);

        BaseObjectRow boRow;
        // Cleared first so rows from an earlier block cannot satisfy a lookup.
        boCache.clear();
        Stream<BaseObjectRow> stream = null;
        try {
            stream = deala.queryStream(finalQuery, chunkNum);

            while ((boRow = stream.read()) != null) {
                boCache.put((String) boRow.getRowidObject(), boRow);
            }
        } catch (Exception e) {
            throw e;
        } finally {
            // The stream is closed whether reading finished or failed.
            BatchJobUtil.closeStream(stream);
        }
    }

    /**
     * Is current block failed
     * 
     * @return boolean
     */
    public boolean isBlockFailed() {
        // True only after execute caught an exception for this block.
        return blockFailed;
    }

    /**
     * Get accepted as unique
     * 
     * @return int
     */
    public int getAcceptedAsUnique() {
        // Counts groups, not records.
        return acceptedAsUnique;
    }
}
