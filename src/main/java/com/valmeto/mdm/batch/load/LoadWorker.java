/*
 * Loads one block of staging records into a base object as a batch worker. initialize resolves
 * metadata, opens a dedicated connection wrapped in a batching StreamDeala and builds the PutCore
 * engine. run then processes the block once per version sequence, reading key reference rows
 * joined to staging rows in parallel with foreign key lookup rows and validation rows. Each record
 * is validated, turned into a PutInput and passed to PutCore, followed by hard deletes of
 * cross-references, smart search rows, post-load user exits and metrics. Failed records are
 * counted and, when a reject table exists, written to it. check moves records that conflict with
 * other blocks into a new block.
 */
package com.valmeto.mdm.batch.load;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.database.ReposDatabase;
import com.torsanor.util.AppProperties;
import com.torsanor.util.AppPropertyAcccessor;
import com.torsanor.util.BooleanUtil;
import com.torsanor.util.database.DatabaseType;
import com.valmeto.mdm.api.FkLookupException;
import com.valmeto.mdm.api.delete.DeleteCore;
import com.valmeto.mdm.api.delete.DeleteInput;
import com.valmeto.mdm.api.delete.DeleteMetaData;
import com.valmeto.mdm.api.delete.DeleteWorkspace;
import com.valmeto.mdm.api.delete.DeleteWorkspaceBuilder;
import com.valmeto.mdm.api.put.ActionType;
import com.valmeto.mdm.api.put.FkLookUpResult;
import com.valmeto.mdm.api.put.PutCore;
import com.valmeto.mdm.api.put.PutInput;
import com.valmeto.mdm.batch.common.BatchConnectionFactory;
import com.valmeto.mdm.batch.common.Db2Util;
import com.valmeto.mdm.batch.conflictmanager.BlockConflictManager;
import com.valmeto.mdm.batch.conflictmanager.BlockConflictManagerFactory;
import com.valmeto.mdm.batch.smartsearch.SmartSearchHelper;
import com.valmeto.mdm.batchcontroller.BatchJobUtil;
import com.valmeto.mdm.batchcontroller.TaskCheck;
import com.valmeto.mdm.batchcontroller.TaskProcess;
import com.valmeto.mdm.batchcontroller.TaskResult;
import com.valmeto.mdm.boc.BaseObjectRow;
import com.valmeto.mdm.boc.XrefRow;
import com.valmeto.mdm.dba.deala.Deala;
import com.valmeto.mdm.dba.deala.Key;
import com.valmeto.mdm.dba.deala.OptimisticLockFailureException;
import com.valmeto.mdm.dba.deala.Row;
import com.valmeto.mdm.dba.deala.Stream;
import com.valmeto.mdm.dba.deala.StreamDeala;
import com.valmeto.mdm.loadbalance.Worker;
import com.valmeto.mdm.userexit.PostLoadUserExit;
import com.valmeto.mdm.userexit.UserExitContext;
import com.valmeto.mdm.userexit.UserExitHelper;
import com.valmeto.mdm.userexit.UserExitManager;
import com.valmeto.mdm.util.MetaDataUtils;
import com.valmeto.mdm.util.SqlHelper;
import com.valmeto.mdm.util.TransientTableManager;
import com.valmeto.mdm.util.TransientTableType;
import com.valmeto.mdm.util.columnchangetracker.ColumnChangeIdentifier;
import com.valmeto.mdm.util.columnchangetracker.ColumnChangeIdentifierFactory;
import com.valmeto.mdm.versioning.VersioningUtil;
import com.quanotro.common.SipException;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.mrm.cleanse.beans.Mapping;
import com.quanotro.mrm.cleanse.dbadapters.MappingAdapter;
import com.quanotro.mrm.repository.beans.schema.MrmBaseObject;
import com.quanotro.mrm.repository.beans.schema.MrmColumn;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmTable;
import com.quanotro.mrm.repository.util.UberUtil;
import com.quanotro.sif.message.Field;
import com.quanotro.sif.message.HubStateIndicator;
import com.quanotro.sif.message.Record;
import com.quanotro.sif.server.UserExitThreadLocal;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * run and check share these fields without synchronization: the connection, streams, current block
 * and version are set once and reused across calls.
 */
public class LoadWorker extends Worker<LoadTaskInitialize> {

    public static final String HM_VALID_IND = "HM_VALID_IND";
    private static final Logger LOGGER = Logger.getLogger(LoadWorker.class);

    /**
     * Lookup queries with more than this many ' join ' occurrences (default 30) are opened under
     * DB2 query optimization class 3; see createLookupStream.
     */
    static final int MAX_JOINS_OPTIMIZATION = AppProperties.getInstance()
                                                           .getIntProperty("cmx.server.loadWorker.max.joins.optimization", 30);
    /**
     * When true (the default), validate rejects a staging row that supplies ROWID_OBJECT while its
     * key reference row has none.
     */
    static final boolean CHECK_VALID_ROWID = AppProperties.getInstance().getBooleanProperty("cmx.server.loadWorker.check_valid_rowid", true);

    private Connection m_connection;
    private ConnectionData m_connectionData;
    private StreamDeala m_deala;
    private Stream<KeyReferenceRow> m_streamMain;
    private Stream<Row> m_streamValidation;
    private Stream<Row> m_streamLookup;
    private LoadConfig m_config;
    private PutCore m_put;
    /**
     * Block number of the current TaskProcess; every stream query, failed-row count and version
     * update is filtered by it together with m_versionSequence.
     */
    private long m_block;
    /**
     * Last BO rowid counted as updated in this pass; saveMetricsForBlock uses it so consecutive
     * updates of one rowid count once, and resetMetricsForBlock clears it.
     */
    private String m_previousRowidObject;
    /**
     * m_overallResult is returned by run and accumulates m_blockResult after each version pass;
     * m_blockResult holds counts for the current pass only and is cleared at its start and by
     * logFailedMetrics.
     */
    private TaskResult m_overallResult = new TaskResult(this);
    private TaskResult m_blockResult = new TaskResult(this);
    private boolean m_rejectTableExists;
    private boolean m_boIsStateEnabled;
    private boolean m_boIsVersionEnabled;
    /**
     * Current and last VERSION_SEQ of the block; process steps m_versionSequence from its start
     * value up to m_maximumVersionSequence, which is 1 for objects without versioning.
     */
    private Integer m_versionSequence;
    private Integer m_maximumVersionSequence;
    /**
     * Non-nullable BO user columns without a database default, filled by initialize; validate
     * requires staging values for them.
     */
    private List<String> m_notNullableUserColumns;
    private MrmRepository m_repos;
    private ArrayList<String> m_stageUserColumns;
    private ArrayList<String> m_stageSysColumns;
    private UserExitContext userExitContext;
    private PostLoadUserExit postLoadUserExit;
    private boolean m_javaUserExitEnabled;
    private String m_db2DefaultDegree;
    private MrmTable mrmStagingTable;
    /**
     * Both are set in initialize; the resequencer runs only for version-enabled objects when
     * smartResequencing is on and the base object's non-contiguous indicator is not 2.
     */
    boolean smartResequencing;
    boolean gapsNotAllowed;
    private boolean mTimelineFillOnGap = false;
    private boolean smartSearchForBoActive = false;
    /**
     * Formatted with the LSSO transient table name in initSmartSearch; its parameters are the
     * block, the formatted rowid and the numeric action from SmartSearchHelper.
     */
    private static final String INSERT_SSS_TABLE = "INSERT INTO %s (BLOCK, ROWID_OBJECT, SSS_IND)" +
            "VALUES(?, ?, ?)";
    private String insertIntoSssOutput = null;
    private boolean commitPerBlock;
    /**
     * BO rows of the current block and version keyed by ROWID_OBJECT; refilled by loadBoCache on
     * every attempt and read by readUnit.
     */
    private Map<String, BaseObjectRow> boCache = new HashMap<String, BaseObjectRow>();
    private ColumnChangeIdentifier searchColumnChangeIdentifier;
    private String taskBlockTable;
    /**
     * Null when the factory returns none, in which case check reports no conflicts.
     */
    private BlockConflictManager blockConflictManager;

    /**
     * Asks the conflict manager whether records in this task's block clash with other work; on a
     * hit the result is flagged both as conflicting and as having a new block, and the clashing
     * records are moved out of the block table. Without a conflict manager an empty result is
     * returned.
     */
    @Override
    public TaskResult check(TaskCheck taskCheck) throws Exception {
        TaskResult result = new TaskResult();
        if (blockConflictManager != null) {
            boolean hasConflicts = blockConflictManager.findConflictRecords(m_connection, taskCheck, taskBlockTable);
            if (hasConflicts) {
                result.setHasConflicts();
                result.setNewBlockCreated();
                blockConflictManager.moveConflictRecords(m_connection, taskCheck, taskBlockTable);
            }
        }
        return result;
    }

    /**
     * Returns the same result object on every call, so a caller that keeps it will see it cleared
     * by the next run.
     */
    @Override
    public TaskResult run(TaskProcess task) throws Exception {
        process(task);
        return m_overallResult;
    }

    /**
     * Must run before check or run: it fills m_config from the task, opens the worker's own
     * connection and sets every flag the later steps read.
     */
    @Override
    public void initialize(LoadTaskInitialize task) throws Exception {
        taskBlockTable = task.m_referenceTable;
        m_config = new LoadConfig();
        LOGGER.debug("Load Worker Task Initialization DatabaseId: " + task.m_databaseId);
        m_connectionData = ReposDatabase.getDatabaseById(task.m_databaseId).getConnection();
        MrmRepository repos = MetaDataUtils.getMrmRepository(m_connectionData);
        m_repos = repos;
        m_config.m_bo = (MrmBaseObject) repos.findTableById(task.m_boRowidTable);
        m_config.m_fkLookupQuery = task.m_fkLookupQuery;
        m_config.m_versioningParams = task.m_versioningParams;
        m_config.m_hmColumns = task.m_hmColumns;
        m_config.m_isForceUpdate = task.m_isForceUpdate;
        m_config.m_joinInfoList = task.m_joinInfoList;
        m_config.m_rowidJob = task.m_rowidJob;
        m_config.m_rowidSystem = task.m_rowidSystem;
        m_config.m_stageTable = task.m_stageTable;
        m_config.m_analyze_threshold_rate = task.m_analyze_threshold_rate;
        m_config.m_systemName = task.m_systemName;
        m_config.m_initialTakeOnEnabled = task.m_initialTakeOnEnabled;
        m_config.m_takeOnGap = task.m_takeOnGap;
        m_config.m_user = task.m_user;
        m_config.m_validationQuery = task.m_validationQuery;
        m_config.m_keyReferenceTable = task.m_referenceTable;
        m_config.m_databaseId = task.m_databaseId;
        m_config.interSystemTimeDeltaSeconds = MetaDataUtils.getInterSystemTimeDeltaSeconds(repos);
        m_config.tempTablePostLoadUeInserted = task.tempTablePostLoadUeInserted;
        m_config.tempTablePostLoadUeUpdated = task.tempTablePostLoadUeUpdated;
        m_config.m_checkInId = task.checkInId;
        m_config.m_lastBlockNumber = task.lastBlockNumber;

        // The task carries FK column ids per key; they are resolved to repository columns here,
        // and keys whose id is null are left out of the map.
        if (task.m_boFkColumns != null) {
            m_config.m_boFkColumns = new HashMap<String, MrmColumn>();
            Iterator<String> iter = task.m_boFkColumns.keySet().iterator();
            while (iter.hasNext()) {
                String key = iter.next();
                String colValue = task.m_boFkColumns.get(key);
                if (colValue != null) {
                    m_config.m_boFkColumns.put(key, m_repos.findColumnById(colValue));
                }
            }
        }

        // A connection owned by this worker; all block work goes through m_deala on it, with batch
        // updates so writes are queued until a flush.
        m_connection = BatchConnectionFactory.createConnection(m_config.m_databaseId);
        m_deala = new StreamDeala(m_connection, m_repos);
        m_deala.setBatchUpdate(true);
        MrmTable staging = repos.findTableByName(task.m_stageTable);
        mrmStagingTable = staging;
        mTimelineFillOnGap = staging.getTable().getTimelineFillOnGap();
        MrmBaseObject bo = (MrmBaseObject) repos.findTableById(staging.getParentId());

        // Cell-level update is used only when the staging table asks for it and the load is not
        // forced; for example, the flag set with force update on gives false.
        boolean stageCellUpdateInd = BooleanUtil.isTrue(staging.getTable().getCellRefreshUpdateIndicator());

        boolean cellUpdateInd = stageCellUpdateInd && !m_config.m_isForceUpdate;

        m_put = new PutCore(repos, bo, staging, PutCore.Caller.LOAD, m_config.m_isForceUpdate, cellUpdateInd);

        // The reject table is found by name, the staging name plus the reject suffix; if it is
        // missing, failed records are only counted.
        String reject = staging.getName() + TableType.REJECT.getTableSuffix();

        m_rejectTableExists = repos.findTableByName(reject) != null;

        // Staging user column names decide which values go into reject rows and which required
        // columns are checked for existing records.
        m_stageUserColumns = new ArrayList<String>();
        for (MrmColumn column : staging.getNonSystemColumns()) {
            m_stageUserColumns.add(column.getName());
        }

        m_stageSysColumns = new ArrayList<String>();
        for (MrmColumn column : staging.getSystemColumns()) {
            m_stageSysColumns.add(column.getName());
        }

        m_boIsStateEnabled = bo.isStateEnabled();
        m_boIsVersionEnabled = bo.isVersionEnabled();

        // Columns with a default are skipped because the database can fill them; the rest must be
        // supplied for new records.
        m_notNullableUserColumns = new ArrayList<String>();
        for (MrmColumn boColumn : m_config.m_bo.getNonSystemColumns()) {
            if (!boColumn.isNullable()) {
                String dataDefault = boColumn.getColumn().getDataDefault();
                if (dataDefault != null && !dataDefault.isEmpty()) {
                    continue;
                }
                m_notNullableUserColumns.add(boColumn.getName());
            }
        }

        UserExitManager<PostLoadUserExit> userExitManager = new UserExitManager<PostLoadUserExit>(
                m_deala.getDatabaseId(), PostLoadUserExit.class);
        userExitContext = new UserExitContext(task.m_rowidJob, m_config.m_bo.getName(), task.m_stageTable,
                m_deala.getConnection());
        // Java post-load exits are off when database-level post-load exits are configured on
        // Oracle, and otherwise on only when the manager reports an exit it can run; the Oracle
        // case is served by addBlockDataToTempTableForDbUe instead.
        m_javaUserExitEnabled = (!UserExitHelper.DB_LOAD_POST_LOAD_UE || !m_connectionData.getDatabaseType().isSameDatabase(
                DatabaseType.ORACLE)) && userExitManager.canProcessUserExit();
        if (m_javaUserExitEnabled) {
            postLoadUserExit = userExitManager.getUserExit();
            // Thread locals set here are reset at the end of each process call; processBlock sets
            // them again before running exits for each result.
            UserExitThreadLocal.setThreadLocals(task.m_databaseId, task.m_user, task.m_rowidJob, m_config.m_bo.getRowid());
        }
        // The current DB2 degree is saved so processBlock can restore it after forcing degree 1
        // for a flush.
        m_db2DefaultDegree = Db2Util.getDegree(m_deala);
        this.smartResequencing = task.smartResequencing;
        // Gaps are allowed only when the BO's non-contiguous indicator equals 2; any other value
        // turns on stage table resequencing when smart resequencing is requested.
        this.gapsNotAllowed = !m_config.m_bo.getTable().getNonContiguousInd().equals(new Integer(2));

        initSmartSearch();
        // Commits follow each version pass of every block; the other branch in process commits
        // only when the current block is the last one.
        commitPerBlock = true;
        blockConflictManager = BlockConflictManagerFactory.getInstance(this, repos, bo);
    }

    /**
     * Smart search output is prepared only when the BO feeds a searchable configuration and smart
     * search is enabled; the insert statement and the searchable column change identifier stay
     * null otherwise, and addRowToOutputTable is reached only through the flag check in
     * addRowsToOutputTable.
     */
    private void initSmartSearch() {
        MrmBaseObject bo = m_config.m_bo; 
        smartSearchForBoActive = SmartSearchHelper.getInstance().isBoUsedInSearchableCoConfig(m_repos, bo)
                && AppPropertyAcccessor.getInstance().isSmartSearchEnabled();

        if (smartSearchForBoActive) {
            String outpuTableName = TransientTableManager.getTransientTableName(bo, TransientTableType.LSSO);
            insertIntoSssOutput = String.format(INSERT_SSS_TABLE, outpuTableName);
            searchColumnChangeIdentifier = ColumnChangeIdentifierFactory.createSearchColumnIdentifier(m_repos, bo);
        }
    }

    /**
     * Called after the first flush in processBlock, so the BO rowids of inserted rows are
     * realized; does nothing unless smart search is active.
     */
    private void addRowsToOutputTable(List<PutCore.Result> putResultList) {
        if (smartSearchForBoActive) {
            for (PutCore.Result result : putResultList) {
                addRowToOutputTable(result);
            }
        }
    }

    private void addRowToOutputTable(PutCore.Result putResult) {
        // A record is added when the hub state or a searchable column of the BO row has changed.

        ActionType actionType = putResult.m_actionType;

        // A null HUB_STATE_IND maps to a null state, so null in one row and ACTIVE in the other
        // counts as a state change.
        HubStateIndicator oldState = Optional.ofNullable(putResult.m_originalBoRow.getInteger("HUB_STATE_IND"))
                .map(HubStateIndicator::getState).orElse(null);
        HubStateIndicator newState = Optional.ofNullable(putResult.m_rowBo.getInteger("HUB_STATE_IND"))
                .map(HubStateIndicator::getState).orElse(null);
        boolean hsiChanged = oldState != newState;

        boolean searchableFieldsChanged = searchColumnChangeIdentifier.hasChanges(putResult.m_originalBoRow, putResult.m_rowBo);

        // A state change overrides the put action: moving to DELETED is indexed as a delete,
        // leaving DELETED as an insert. For example, an UPDATE from DELETED to ACTIVE is indexed
        // as INSERT.
        if (hsiChanged) {
            if (newState == HubStateIndicator.DELETED) {
                actionType = ActionType.DELETE;
            }
            if (oldState == HubStateIndicator.DELETED) {
                actionType = ActionType.INSERT;
            }
        }

        // Rows are written only for actions the helper maps to a positive number, and only when
        // the state or a searchable field changed; an UPDATE that keeps the state and touches no
        // searchable column adds nothing.
        int action = SmartSearchHelper.getInstance().convertActionToInt(actionType);
        if (action > 0 && ((searchableFieldsChanged || hsiChanged))) {
            // In case if there is change that we have to process - add record to the smart search output table
            Object key = putResult.m_rowBo.getRowidObject();
            // The rowid is either a Key, whose realized value is available after the preceding
            // flush, or a plain value used as a string.
            String rowid = key instanceof Key ? ((Key) key).getRealizedValue().toString() : key.toString();

            // Queued on m_deala and written by the next flush in processBlock.
            m_deala.toExecute(insertIntoSssOutput, m_block, MetaDataUtils.getFormatedRowidObject(rowid), action);
        }
    }

    /**
     * Runs one version pass per VERSION_SEQ of the block, each with its own retry loop, commit and
     * metric merge; user exit thread locals are reset once all passes end.
     */
    private void process(TaskProcess task) throws Exception {
        VersioningUtil.setupContext(m_connectionData);

        m_block = task.getBlock();
        m_versionSequence =0;
        m_overallResult.clear();
        
        // With smart resequencing the stage table is resequenced first and the start becomes the
        // block's lowest VERSION_SEQ minus one, because the loop increments before each pass; for
        // example, a minimum of 3 starts at 2 and the first pass handles 3. Without it passes
        // start at 1.
        if (m_boIsVersionEnabled) {
            if (smartResequencing) {
                startResequencingStageTable();
                String sql = "SELECT MIN( VERSION_SEQ ) FROM %s WHERE BLOCK = ?";
                sql = String.format(sql, m_config.m_keyReferenceTable);
                m_versionSequence = m_deala.queryInteger(sql, m_block);

                // An empty MIN leaves the start at 0; the MAX check below then skips the block.
                if (m_versionSequence == null)
                    m_versionSequence = 0;
                else
                    m_versionSequence--;
            }

            String sql = "SELECT MAX(VERSION_SEQ) FROM %s WHERE BLOCK = ?";
            sql = String.format(sql, m_config.m_keyReferenceTable);
            // A null maximum means the key reference table has no rows for this block, so nothing
            // is processed and no commit happens.
            m_maximumVersionSequence = m_deala.queryInteger(sql, m_block);

            if (m_maximumVersionSequence == null) {
                LOGGER.info("Non Existing block Number, Skip block : " + m_block);
                return;
            }
        } else {
            // Objects without versioning get exactly one pass, with VERSION_SEQ 1.
            m_maximumVersionSequence = 1;
        }
        try {
            do {
                //Process block till all version are processed
                m_versionSequence++;
                if ( LOGGER.isDebugEnabled() )
                    LOGGER.debug(String.format("processing block: %s version sequence: %s", m_block, m_versionSequence));
                // Only an optimistic lock failure leaves attempt below MAX_RETRY_FOR_BLOCK and
                // repeats the pass; success or any other error sets attempt to the limit and ends
                // the loop. Streams are closed after every attempt because processBlock opens new
                // ones.
                int attempt = 0;
                do {
                    try {
                        processBlock();
                        if(commitPerBlock) {
                            m_deala.commit();
                        } else if (lastBlockProcessed()){
                            m_deala.commit();
                        }
                        attempt = MAX_RETRY_FOR_BLOCK;
                    }
                    catch (OptimisticLockFailureException olf) {
                        // Rollback comes first so the retry starts again from committed data.
                        m_deala.rollback();
                        attempt++;
                        processOptimisticLockFailureException(olf, attempt);
                    } catch (Throwable e) {
                        m_deala.rollback();
                        LOGGER.error("error:", e);
                        // Any other error abandons the pass; logFailedMetrics replaces the pass
                        // metrics with a count of the block's rows under metric 110.
                        logFailedMetrics(110L);
                        attempt=MAX_RETRY_FOR_BLOCK;
                    }
                    finally {
                        closeStreams();
                    }
                } while (attempt < MAX_RETRY_FOR_BLOCK);
                // Pass metrics are merged even after a failure, when m_blockResult holds what
                // logFailedMetrics recorded.
                if(commitPerBlock) {
                    m_overallResult.updateTaskResult(m_blockResult);
                } else if (lastBlockProcessed()){
                    	m_overallResult.updateTaskResult(m_blockResult);
                }                
            } while (m_versionSequence < m_maximumVersionSequence);
        } finally {
            UserExitThreadLocal.resetThreadLocals();
        }
    }

    /**
     * Compares the configured last block number with m_block by value.
     */
    private boolean lastBlockProcessed(){
        return m_config.m_lastBlockNumber.compareTo(m_block)==0;
    }
    
    /**
     * Renumbers version sequences of this block in the stage table against the BO's XREF table,
     * only when gaps are not allowed; the resequencer gets its connection from m_connectionData.
     */
    private void startResequencingStageTable() throws SipException, SQLException {
        if (gapsNotAllowed) {
            LOGGER.info("Start Resequencer for stageTable: " + m_config.m_stageTable);
            Resequencer resequencer = new Resequencer(m_connectionData.getDatabaseConnection(),
                    m_config.m_bo.getName() + TableType.XREF.getTableSuffix(), mrmStagingTable,
                    m_config.m_keyReferenceTable, m_block);
            resequencer.reSequenceStageTable();
            LOGGER.info("End Resequencer for stageTable: " + m_config.m_stageTable);
        }
    }

    /**
     * Called after attempt was incremented; once it reaches MAX_RETRY_FOR_BLOCK the exception is
     * logged and the block's rows are recorded as failed under metric 120, otherwise only a retry
     * warning is written.
     */
    private void processOptimisticLockFailureException(OptimisticLockFailureException olf, int attempt) {
        boolean isWarnEnabled = LOGGER.isEnabledFor(Level.WARN);
        if (attempt >= MAX_RETRY_FOR_BLOCK) {
            if (isWarnEnabled) {
                LOGGER.warn(String.format("Attempt %d to load block %d failed, stop processing the block!", attempt,
                        m_block));
            }
            LOGGER.error(olf);
            logFailedMetrics(120L);
        }
        else if (isWarnEnabled) {
            LOGGER.warn(String.format("Attempt %d to load block %d failed, retrying again...", attempt, m_block));
        }
    }

    /**
     * Called for all three streams, even those never opened because no lookup or validation query
     * is configured.
     */
    private void closeStreams() throws SQLException {
        BatchJobUtil.closeStream(m_streamLookup);
        BatchJobUtil.closeStream(m_streamMain);
        BatchJobUtil.closeStream(m_streamValidation);
    }

    /**
     * The count is read on a fresh connection, separate from m_connection, which the caller has
     * just rolled back. The count replaces, rather than adds to, the pass metrics; SQL and data
     * access errors are logged and leave m_blockResult as it was at that point.
     */
    private void logFailedMetrics(long jobMetricType) {
        try (Connection conn = BatchConnectionFactory.createConnection(m_config.m_databaseId)) {
            Deala deala = new Deala(conn, m_repos);
            Long failedRowsCount = countLastBlockSize(deala);
            m_blockResult.clear();
            m_blockResult.increaseMetricValue(jobMetricType, failedRowsCount);
            deala.flush();
            conn.commit();
        }
        catch (SQLException | DataAccessException e) {
            LOGGER.error("Error updating failed block metrics.", e);
        }
    }

    /**
     * With per-block commits the count is the block's key reference rows joined to staging rows on
     * PKEY_SRC_OBJECT; otherwise every row of the key reference table is counted, matching the
     * single commit made at the last block.
     */
    private long countLastBlockSize(Deala deala) throws SQLException {
        StringBuilder select = new StringBuilder();
        if (commitPerBlock) {
            select.append("SELECT COUNT(1) ");
            select.append("FROM ").append(m_config.m_keyReferenceTable).append(" TEMP ");
            select.append("JOIN ").append(m_config.m_stageTable).append(" STG ");
            select.append("ON ( STG.PKEY_SRC_OBJECT = TEMP.PKEY_SRC_OBJECT ) ");
            select.append("WHERE TEMP.BLOCK = ? ");
            return deala.queryLong(select.toString(), m_block);
        } else {
            select.append("SELECT COUNT(1) FROM ").append(m_config.m_keyReferenceTable);
            return deala.queryLong(select.toString());
        }

    }

    /**
     * One attempt of one version pass. Order matters: the BO cache is built from the key reference
     * rows before units are read, the first flush realizes generated keys for the dirty marks and
     * smart search rows, and next-version rowids are assigned only after this version's writes are
     * flushed.
     */
    private void processBlock() throws Exception {
        DatabaseType databaseType = m_deala.getDatabaseType();
        LOGGER.debug("creating streams ...");
        createStreams();
        loadBoCache();
        resetMetricsForBlock();
        LOGGER.debug("processing records ...");
        List<PutCore.Result> putResultList = processUnits();
        LOGGER.debug("flushing records to get realized values for primary key...");
        m_deala.flush(); // flush main rows to get realized keys
        LOGGER.debug("mark dirty records ...");
        for (PutCore.Result result : putResultList) {
            m_put.markDirtyRecords(m_deala, result.m_originalBoRow, result.m_rowBo);
        }
        LOGGER.debug("add records for Smart Search re-index...");
        addRowsToOutputTable(putResultList);
        // The flush of dirty marks and search rows runs with DB2 degree 1, and the saved default
        // is restored afterwards.
        Db2Util.setDegree(m_deala, "1");
        LOGGER.debug("flushing records ...");
        m_deala.flush();
        Db2Util.setDegree(m_deala, m_db2DefaultDegree);
        // Java exits run after the flush, once per user-exit cross-reference of each result, with
        // thread locals set before each result.
        if (m_javaUserExitEnabled) {
            LOGGER.debug("call java user exits ...");
            for (PutCore.Result result : putResultList) {
                if (postLoadUserExit != null) {
                    UserExitThreadLocal.setThreadLocals(m_deala.getDatabaseId(), m_deala.getUserName(),
                            userExitContext.getBatchJobRowid(), m_config.m_bo.getRowid());
                    for (XrefRow userexitXref : result.userexitXrefList) {
                        m_put.callJavaPostLoad(postLoadUserExit, userExitContext, result.m_actionType, result.m_rowBo,
                                userexitXref, result.affectedXrefList);
                    }
                }
            }
        } else if (UserExitHelper.DB_LOAD_POST_LOAD_UE && DatabaseType.ORACLE.equals(databaseType)) {
            // With database-level exits on Oracle, inserted and updated cross-references are
            // copied to temp tables instead.
            addBlockDataToTempTableForDbUe(putResultList);
        }
        // Gives the next version's key reference rows the rowid of records created in this pass,
        // so loadBoCache and readUnit find them as existing records in the next pass.
        if (m_boIsVersionEnabled) {
            LOGGER.debug("assign rowid object to next versions ...");
            assignRowidObjectToNextVersionedRecords();
        }
        // Flushes anything queued by the user exit and version steps before the caller commits.
        m_deala.flush();

    }

    /**
     * Inserts go to the insert temp table and every other non-delete action to the update temp
     * table; deletes are skipped. The queued inserts are flushed at the end.
     */
    private void addBlockDataToTempTableForDbUe(List<PutCore.Result> putResultList) throws SQLException {
        for (PutCore.Result result : putResultList) {
            switch (result.m_actionType) {
                case DELETE:
                    // do nothing for delete action
                    break;
                case INSERT:
                    addRowToTempTable(result, m_config.tempTablePostLoadUeInserted);
                    break;
                default:
                    addRowToTempTable(result, m_config.tempTablePostLoadUeUpdated);
            }
        }
        m_deala.flush();
    }

    /**
     * Copies every field of the result's cross-reference row into a new row for the given table
     * and queues a parameterized insert; a blank table name queues nothing. The values array
     * follows the row's field-name order, which the insert built by SqlHelper relies on.
     */
    private void addRowToTempTable(PutCore.Result result, String tableName) {
        if (StringUtils.isEmpty(tableName)) {
            return;
        }
        Row row = Row.createRow(Row.class);
        result.m_xrefRow.copyFields(row);
        row.setState(Row.STATE.NEW);
        row.setTableName(tableName);

        Set<String> columnSet = row.getFieldNames();
        Object[] values = new Object[columnSet.size()];
        int i = 0;
        for (String columnName : columnSet) {
            values[i] = row.get(columnName);
            i++;
        }
        String insert = SqlHelper.buildInsert(row);
        m_deala.toExecute(insert, values);
    }

    /**
     * Builds an update for this block and the next VERSION_SEQ that fills a missing ROWID_OBJECT
     * from the XREF row with the same PKEY_SRC_OBJECT and this job's source system, limited to one
     * row in the dialect's syntax. For example, a source key first inserted at version 1 gets its
     * new rowid on its version 2 row; rows without an XREF match stay null.
     */
    private void assignRowidObjectToNextVersionedRecords() throws SQLException {
        String xref = m_config.m_bo.getName() + "_XREF";
        String keyReferenceTable = m_config.m_keyReferenceTable;

        StringBuilder sql = new StringBuilder();
        sql.append("SELECT ").append(BatchJobUtil.getTop(m_deala.getDBType(), 1)).append(" %s.ROWID_OBJECT ");
        sql.append("FROM %s ");
        sql.append("WHERE %s.PKEY_SRC_OBJECT = %s.PKEY_SRC_OBJECT ");
        sql.append("AND %s.ROWID_SYSTEM = ? ");
        sql.append(BatchJobUtil.getRownum(m_deala.getDBType(), "AND", 1));
        String select = String.format(sql.toString(), xref, xref, xref, keyReferenceTable, xref);

        sql = new StringBuilder();
        sql.append("UPDATE %s ");
        sql.append("SET %s.ROWID_OBJECT = ( ").append(select).append(" ) ");
        sql.append("WHERE %s.BLOCK = ? ");
        sql.append("AND %s.VERSION_SEQ = ? ");
        sql.append("AND %s.ROWID_OBJECT IS NULL ");
        String update = String.format(sql.toString(), keyReferenceTable, keyReferenceTable, keyReferenceTable, keyReferenceTable, keyReferenceTable);

        // Parameters follow the placeholders: rowid system inside the subquery, then block, then
        // next version, the last two bound as strings.
        m_deala.executeUpdate(update, m_config.m_rowidSystem, Long.toString(m_block), Long.toString(m_versionSequence + 1));
    }

    /**
     * Called at the start of each attempt, so a retried pass does not count the same records
     * twice.
     */
    private void resetMetricsForBlock() {
        m_previousRowidObject = null; // Reset previous rowid object per block.
        if (commitPerBlock) {
            m_blockResult.clear(); // Reset metrics result per block.
        }
    }

    /**
     * Opened in this order on each attempt and closed by closeStreams.
     */
    private void createStreams() throws Exception {
        createMainStream();
        createLookupStream();
        createValidationStream();
    }

    /**
     * Key reference rows joined with their staging rows, sorted by ROWID_OBJECT then
     * PKEY_SRC_OBJECT; this keeps the rows of one BO record together, which the update count in
     * saveMetricsForBlock relies on.
     */
    private void createMainStream() throws Exception {
        StringBuilder query = new StringBuilder();
        query.append("KeyReferenceRow[%s]{StagingRow[%s]} ");
        query.append("WHERE BLOCK=? AND VERSION_SEQ=? ");
        query.append("ORDER BY ROWID_OBJECT, PKEY_SRC_OBJECT ");
        String finalQuery = String.format(query.toString(), m_config.m_keyReferenceTable, m_config.m_stageTable);
        m_streamMain = m_deala.queryStream(finalQuery, m_block, m_versionSequence);
    }

    /**
     * Opens the foreign key lookup stream only when a lookup query is configured, binding block,
     * version and any versioning parameters in that order.
     */
    private void createLookupStream() throws Exception {
        if (m_config.m_fkLookupQuery != null) {
            // Lower the db2 query optimization class if the lookup query has more joins than MAX_JOINS_OPTIMIZATION
            String dftQueryOptimization = new String("");
            // Joins are counted as occurrences of ' join ' with surrounding spaces; for example,
            // 31 under the default limit of 30 opens the stream under class 3, and the saved class
            // is restored right after.
            int joinCount = StringUtils.countMatches(StringUtils.lowerCase(m_config.m_fkLookupQuery), " join ");
            if (joinCount > MAX_JOINS_OPTIMIZATION) {
                LOGGER.info("MAX_JOINS_OPTIMIZATION value :" + MAX_JOINS_OPTIMIZATION + " No of joins :" + joinCount);
                dftQueryOptimization = Db2Util.getQueryOptimization(m_deala);
                Db2Util.setQueryOptimization(m_deala, "3");
            }

            List<Object> params = new LinkedList<Object>();
            params.add(m_block);
            params.add(m_versionSequence);
            if (!m_config.m_versioningParams.isEmpty()) {
                params.addAll(m_config.m_versioningParams);
            }

            m_streamLookup = m_deala.queryStream(m_config.m_fkLookupQuery, params.toArray());

            // restore the previous db2 query optimization class
            if (joinCount > MAX_JOINS_OPTIMIZATION) {
                Db2Util.setQueryOptimization(m_deala, dftQueryOptimization);
            }
        }
    }

    /**
     * Bound to the same block and version as the main stream.
     */
    private void createValidationStream() throws Exception {
        if (m_config.m_validationQuery != null) {
            m_streamValidation = m_deala.queryStream(m_config.m_validationQuery, m_block, m_versionSequence);
        }
    }

    /**
     * Clears and refills boCache with the BO rows referenced by the block's key reference rows at
     * the current version, so readUnit can attach each existing record without a query per row;
     * clearing first keeps rows of an earlier pass from being reused.
     */
    private void loadBoCache() throws Exception {
        LOGGER.debug("load bo cache ...");
        StringBuilder query = new StringBuilder();
        query.append("BaseObjectRow[%s] ");
        query.append("WHERE ROWID_OBJECT IN ( ");
        query.append("SELECT ROWID_OBJECT FROM %s WHERE BLOCK=? AND VERSION_SEQ=? GROUP BY ROWID_OBJECT ");
        query.append(") ");
        query.append("ORDER BY ROWID_OBJECT ");
        String finalQuery = String.format(query.toString(), m_config.m_bo.getName(), m_config.m_keyReferenceTable);
        boCache.clear();
        Stream<BaseObjectRow> stream = null;
        try {
            stream = m_deala.queryStream(finalQuery, m_block, m_versionSequence);
            while (true) {
                BaseObjectRow boRow = stream.read();
                if (boRow == null) {
                    break;
                }
                boCache.put((String) boRow.getRowidObject(), boRow);
            }
        } catch (Exception e) {
            throw e;
        } finally {
            BatchJobUtil.closeStream(stream);
        }
    }
    /**
     * Reads units until the main stream is empty; failures inside a unit are rejected by process,
     * so only SQL errors from reading or collecting results reach the caller.
     */
    private List<PutCore.Result> processUnits() throws SQLException {
        ResultTracker resultTracker = new ResultTracker(m_config.m_bo, m_put.getMqTriggers(), m_config.m_isForceUpdate);
        while (true) {
            Unit unit = readUnit();
            if (unit == null) {
                break;
            }

            process(resultTracker, unit);
        }

        // The returned results drive dirty marks, search rows and user exits in processBlock.
        return resultTracker.getProcessResults(m_deala);
    }

    /**
     * Any exception from validation, put, delete or metrics sends this unit to the reject path,
     * while the other units of the block continue.
     */
    private void process(ResultTracker resultTracker, Unit unit) {
        try {
            // The unit's validation and lookup rows are read first, so that a unit failing below
            // still consumes them and the next unit gets its own.
            Row validationResults = getValidationResult(unit);
            BaseObjectRow rowBo = unit.m_bo;
            Map<String, FkLookUpResult> lookups = createLookups(unit);

            PutInput input = toPutInput(unit);

            // Validation runs after the lookups and input are built; a rowid or required-column
            // failure throws SipRuntimeException and skips the put.
            validate(unit, lookups);
            m_put.cleanupUserData();
            PutCore.Result result = m_put.process(m_deala, rowBo, input, lookups, validationResults);
            boolean isBoDeleted = false;
            // When the put asks for cross-references to be hard deleted they are removed at once,
            // and the workspace tells whether the BO record went with them.
            if ((result.m_xrefsToDelete != null) && (!result.m_xrefsToDelete.isEmpty())) {
                DeleteWorkspace deleteWs = hardDeleteXrefs(result.m_xrefsToDelete, rowBo);
                isBoDeleted = deleteWs.isBoDelete();
            }
            // The result is tracked before metrics are saved, so an error in saveMetricsForBlock
            // leaves the result in the list while the unit is also rejected.
            resultTracker.add(input, result);
            saveMetricsForBlock(result, isBoDeleted);
        } catch (Exception x) {
            logException(x);
            insertToRejectTable(unit, x);
        }
    }

    /**
     * Builds one FkLookUpResult per foreign key column from the unit's lookup rows. A later row
     * can replace an earlier result unless that result is complete or neither carries a BO or XREF
     * value. A reference whose hub state is below the stage record's, or whose period differs, is
     * kept with its BO and XREF values cleared.
     */
    private Map<String, FkLookUpResult> createLookups(Unit unit) throws SQLException {
        Map<String, FkLookUpResult> lookups = new HashMap<String, FkLookUpResult>();
        if (m_streamLookup != null) {
            /*
             * Lookup rows are keyed by PKEY_SRC_OBJECT. For each foreign key column they carry the input, BO and
             * XREF values, the hub state of the referenced record and its rowid period; the stage record's hub state
             * and rowid period are in STAGE_HSI and STAGE_RP.
             */
            Object pkeyValue = unit.m_rowStaging.getSourceKey();
            List<Row> lookupRows = m_streamLookup.readRows("PKEY_SRC_OBJECT", pkeyValue);
            if (LOGGER.isTraceEnabled()) {
                LOGGER.trace(String.format("%s has %d lookup records", pkeyValue, lookupRows.size()));
            }

            if (lookupRows.size() > 0) {
                int successfulLookupCount = 0;
                for (Row row : lookupRows) {
                    validateHmColumns(lookups, row);

                    for (TableJoinInfo joinInfo : m_config.m_joinInfoList) {
                        String fkColumn = joinInfo.m_fkColumn;
                        String inputColumn = LoadUtils.getColumnNameWithPrefix(fkColumn, ColumnSuffixes.INPUT);
                        String boColumn = LoadUtils.getColumnNameWithPrefix(fkColumn, ColumnSuffixes.BO);
                        String xrefColumn = LoadUtils.getColumnNameWithPrefix(fkColumn, ColumnSuffixes.XREF);
                        String stageHsiColumn = "STAGE_HSI";
                        String fkHsiColumn = LoadUtils.getColumnNameWithPrefix(fkColumn, ColumnSuffixes.HSI);
                        String stageRowidPeriodColumn = "STAGE_RP";
                        String fkRowidPeriodColumn = LoadUtils.getColumnNameWithPrefix(fkColumn, ColumnSuffixes.RP);
                        Object inputValue = row.get(inputColumn);
                        Object boValue = row.get(boColumn);
                        Object xrefValue = row.get(xrefColumn);
                        // A missing hub state is read as 1 on either side; for example, stage 1
                        // and referenced 0 fails the check below, while stage 1 with a missing
                        // referenced value passes.
                        int stageHsiInt = convertHsiObjectToInt(row, stageHsiColumn);
                        int fkHsiInt = convertHsiObjectToInt(row, fkHsiColumn);
                        String stageRowidPeriodString = row.getString(stageRowidPeriodColumn);
                        String fkRowidPeriodString = row.getString(fkRowidPeriodColumn);
                        if (LOGGER.isTraceEnabled()) {
                            LOGGER.trace(String.format("%s %s", inputColumn, inputValue));
                            LOGGER.trace(String.format("%s %s", boColumn, boValue));
                            LOGGER.trace(String.format("%s %s", xrefColumn, xrefValue));
                            LOGGER.trace(String.format("%s %d", stageHsiColumn, stageHsiInt));
                            LOGGER.trace(String.format("%s %d", fkHsiColumn, fkHsiInt));
                            if (joinInfo.m_periodicVersioningCheckRequired) {
                                LOGGER.trace(String.format("%s %s", stageRowidPeriodColumn, stageRowidPeriodString));
                                LOGGER.trace(String.format("%s %s", fkRowidPeriodColumn, fkRowidPeriodString));
                            }
                        }
                        // Validating the foreign key reference.
                        boolean isPeriodValid;

                        // Periods are compared trimmed only for joins that need a periodic
                        // versioning check; other joins always pass.
                        if (joinInfo.m_periodicVersioningCheckRequired) {
                            isPeriodValid = UberUtil.equalsTrimmed(stageRowidPeriodString, fkRowidPeriodString);
                        }
                        else {
                            isPeriodValid = true;
                        }

                        FkLookUpResult lookUpFromMap = lookups.get(fkColumn);
                        boolean isHsiValid = (fkHsiInt >= stageHsiInt);

                        // A column seen before is skipped when its result is complete, or when
                        // both it and this row lack BO and XREF values; otherwise this row's
                        // values replace it.
                        if (lookUpFromMap != null) {
                            if ((lookUpFromMap.hasCompleteLookUpInfo())
                                    || (lookUpFromMap.getFkBoValue() == null && lookUpFromMap.getFkXrefValue() == null
                                            && boValue == null && xrefValue == null)) {
                                continue;
                            }
                        } else {
                            // Only first-seen columns with input, BO and XREF values and a valid
                            // state and period count toward success.
                            if (inputValue != null && boValue != null && xrefValue != null && isHsiValid && isPeriodValid) {
                                successfulLookupCount++;
                            }
                        }
                        MrmColumn boMrmColumn = m_config.m_boFkColumns.get(fkColumn);

                        /*
                         * If the referenced record has a lower hub state than the stage record, or its rowid period
                         * does not match, the reference is not used.
                         */
                        if (!isHsiValid || !isPeriodValid) {
                            /*
                             * Treat this situation as if this foreign key reference is not populated.
                             */
                            boValue = null;
                            xrefValue = null;
                        }
                        // The referenced hub state is kept even when the values were cleared.
                        FkLookUpResult lookUpResult = new FkLookUpResult(boMrmColumn, inputValue, boValue, xrefValue,
                                fkHsiInt);
                        lookups.put(fkColumn, lookUpResult);

                        // Returns as soon as the count matches the number of joins; for example,
                        // with two joins and a first row complete for both, the remaining lookup
                        // rows are not examined.
                        if (m_config.m_joinInfoList.size() == successfulLookupCount) {
                            return lookups; // All lookups are successful
                        }
                    }
                }
            }
        }

        return lookups;
    }

    /* Marks the lookups as failed when a missing HM column value cannot be loaded */
    private void validateHmColumns(Map<String, FkLookUpResult> lookups, Row row) {
        // For each configured hierarchy column that is null in the lookup row, a loader is asked
        // to fill it; each failure puts the HM$REL$FAILED key with a null value among the lookups
        // handed to PutCore.
        if (m_config.m_hmColumns != null && !m_config.m_hmColumns.isEmpty()) {

            for (String hmColumn : m_config.m_hmColumns) {
                if (row.get(hmColumn) == null) {
                    if (!new HmHierarchyCodeLoader(m_connectionData, m_config.m_bo, m_repos, m_config.m_user)
                            .load(row)) {
                        lookups.put("HM$REL$FAILED", null);
                    }
                }
            }
        }
    }

    /**
     * Null hub state columns default to 1 for the comparison in createLookups.
     */
    private int convertHsiObjectToInt(Row row, String hsiColumnName) {
        if (row.get(hsiColumnName) == null) {
            return 1;
        }
        return row.getInteger(hsiColumnName);
    }

    /**
     * Takes the next validation row regardless of the unit's key, or null without a validation
     * query, so the validation rows must arrive in the main stream's order.
     */
    private Row getValidationResult(Unit unit) throws SQLException {
        return m_streamValidation == null ? null : m_streamValidation.read();
    }

    /**
     * Hard-deletes the given cross-references through the delete API with the configured user and
     * returns the workspace, so the caller can read whether the BO record was deleted too.
     */
    private DeleteWorkspace hardDeleteXrefs(List<XrefRow> xrefsToDelete, BaseObjectRow rowBo) throws SQLException {
        DeleteMetaData metadata = new DeleteMetaData(m_repos, m_config.m_bo);
        DeleteInput input = new DeleteInput(rowBo, xrefsToDelete, m_config.m_user, null, true, false, false, true);
        DeleteWorkspace ws = DeleteWorkspaceBuilder.buildWorkspace(m_deala, metadata, input);
        DeleteCore.process(m_deala, input, metadata, ws);
        return ws;
    }

    /**
     * Adds the outcome of one put to the pass metrics by action type, plus counts for hard deletes
     * and updated cross-references. An unsupported action type throws, which process turns into a
     * rejected unit.
     */
    private void saveMetricsForBlock(PutCore.Result result, boolean isBoDeleted) {
        switch (result.m_actionType) {
            case DELETE:
                if (result.m_mergeHistoryCreated) {
                    m_blockResult.increaseMetricValue(12L, 1L);
                }
                else {
                    m_blockResult.increaseMetricValue(4L, -1L);
                }
                break;
            case INSERT:
                m_blockResult.increaseMetricValue(2L, 1L);
                break;
            case UPDATE:
                String rowidObject = result.m_rowBo.getString("ROWID_OBJECT");
                // For example, three consecutive source rows updating rowid 100 add 1 to metric 3,
                // while their XREF changes are counted three times.
                if (m_previousRowidObject == null || !m_previousRowidObject.equals(rowidObject)) {
                    // Count each BO record only once, even if several consecutive source records update it.
                    m_previousRowidObject = rowidObject;
                    m_blockResult.increaseMetricValue(3L, 1L);
                }
                saveMetricsForXrefChanges(result);
                break;
            case UPDATE_XREF:
                saveMetricsForXrefChanges(result);
                break;
            case NO_ACTION:
                break;
            default:
                throw new SipRuntimeException("Coding error. Action Type is not supported. " + result.m_actionType);
        }
        if (isBoDeleted) {
            m_blockResult.increaseMetricValue(34L, 1L);
        }
        // A null delete list counts as zero.
        long xrefDeletedCount = (result.m_xrefsToDelete == null) ? 0 : result.m_xrefsToDelete.size();
        if (xrefDeletedCount > 0) {
            m_blockResult.increaseMetricValue(33L, xrefDeletedCount);
        }
        // Each updated cross-reference adds to both metric 7 and metric 4.
        if (result.m_updatedXrefs > 0) {
            m_blockResult.increaseMetricValue(7L, result.m_updatedXrefs);
            m_blockResult.increaseMetricValue(4L, result.m_updatedXrefs);
        }
    }

    /**
     * Adds one per result: to metric 12 when merge history was created, otherwise to metric 7.
     */
    private void saveMetricsForXrefChanges(PutCore.Result result) {
        if (result.m_mergeHistoryCreated) {
            m_blockResult.increaseMetricValue(12L, 1L);
        }
        else {
            m_blockResult.increaseMetricValue(7L, 1L);
        }
    }

    /**
     * SipRuntimeException goes to info, FK lookup failures to debug and anything else to error,
     * each with the stack trace.
     */
    private void logException(Exception x) {
        if (x instanceof SipRuntimeException) {
            LOGGER.info(x.getMessage(), x);
        } else if (x instanceof FkLookupException) {
        	LOGGER.debug(x,x);
        } else {
            LOGGER.error(x,x);
        }
    }

    /**
     * Turns a unit's staging row into a PutInput: user columns become record fields, while
     * timeline values, period dates, source last update date and the inter-system time delta are
     * set on the input itself, and PutCore normalizes it before it is returned.
     */
    private PutInput toPutInput(Unit unit) throws DataAccessException, ParseException {
    	StagingRow row = unit.m_rowStaging.getStaging();
        String sourceKey = (String) row.get("PKEY_SRC_OBJECT");
        Record record = new Record();

        Timestamp m_periodReferenceTime = (Timestamp)row.get("PERIOD_REFERENCE_TIME");
        // The timeline action stays 0 unless the BO is version-enabled and the staging row has a
        // value.
        int m_timelineAction = 0; 
        if (m_boIsVersionEnabled && row.getInteger("TIMELINE_ACTION") != null) {
            m_timelineAction = row.getInteger("TIMELINE_ACTION"); 
            if (m_timelineAction >= 0) {
                m_timelineAction = row.getInteger("TIMELINE_ACTION");
            }
        }

        for (String col : row.getFieldNames()) {
            // Stage system columns and the two timeline columns are never copied; HUB_STATE_IND is
            // copied only for state-enabled BOs and only when not explicitly set to null.
            if (LoadUtils.isSystemColumnOfAStageTable(col)
                    || ("HUB_STATE_IND".equals(col) && (!m_boIsStateEnabled || row.isSetNullValue(col)))
                    || "PERIOD_REFERENCE_TIME".equals(col) || "TIMELINE_ACTION".equals(col)) { // skip system columns
                continue;
            }
            Object val = row.get(col);
            record.setField(new Field(col, val));
        }

        // Change-controlled BOs also get the task's check-in id as a field.
        if (m_config.m_bo.getTable().getChangeControlInd()) {
            record.setField(new Field("CHECKIN_ID", m_config.m_checkInId));
        }

        String rowid = (String) row.get("ROWID_OBJECT");
        // During initial take-on a numeric source key below the take-on gap becomes the rowid; for
        // example, key '500' with gap 1000 gives rowid '500', and key '2000' keeps the staging
        // ROWID_OBJECT. A key such as 'A7' fails to parse, logs a warning and also keeps it.
        if(m_config.m_initialTakeOnEnabled) {
            try {
                Long srcKey = Long.parseLong(sourceKey);
                if (srcKey < m_config.m_takeOnGap) {
                    rowid = sourceKey;
                }
            } catch (Exception e) {
                String message = "Non-numeric source key '%s'. Will use system generated rowid object";
                message = String.format(message, sourceKey);
                LOGGER.warn(message);
            }
        }

        PutInput input = new PutInput(m_config.m_bo.getId(), rowid, m_config.m_rowidSystem, sourceKey, record,
                m_config.m_user, m_config.m_bo,m_periodReferenceTime, m_timelineAction, mTimelineFillOnGap );
        Timestamp srcLud = (Timestamp) row.get("LAST_UPDATE_DATE");
        input.setSourceLud(srcLud);
        // Period dates are read only for version-enabled BOs.
        if (m_boIsVersionEnabled) {
            input.setPeriodStartDate((Timestamp) row.get("PERIOD_START_DATE"));
            input.setPeriodEndDate((Timestamp) row.get("PERIOD_END_DATE"));
        }
        input.setInterSystemTimeDeltaSeconds(m_config.interSystemTimeDeltaSeconds);

        m_put.normalizeInput(input);
        return input;
    }

    /**
     * Rejects a unit by throwing SipRuntimeException: SIP-40200 when the rowid check is on and the
     * staging row names a rowid the key reference row did not resolve, and SIP-40203 with the
     * column name when a required column has no value. A new record fails on any such column.
     */
    private void validate(Unit unit, Map<String, FkLookUpResult> lookups) throws SQLException {
    	KeyReferenceRow keyReferenceRow = unit.m_rowStaging;
	    StagingRow stageRow = keyReferenceRow.getStaging();
        Object rowidObjectInKeyReference = keyReferenceRow.get("ROWID_OBJECT");
        Object rowidObjectInStage = stageRow.get("ROWID_OBJECT");

        if (CHECK_VALID_ROWID && rowidObjectInStageIsInvalid(rowidObjectInKeyReference, rowidObjectInStage)) {
            throw new SipRuntimeException("SIP-40200", (Object) (String) rowidObjectInStage, (Object) null);
        }

        for (String columnName : m_notNullableUserColumns) {
        	// empty strings are treated like nulls for not-null columns in SQLServer
            if (isEmptySQLServerColumnName(columnName, stageRow) || isNullColumnStageRow(columnName, stageRow)) {
                if (rowidObjectInKeyReference == null) {
                    throw new SipRuntimeException("SIP-40203", (Object) columnName, (Object) null);
                }
                else if (m_stageUserColumns.contains(columnName)) {
		            // for existing records, reject only if the staging table supplies this column
		            throw new SipRuntimeException("SIP-40203", (Object) columnName, (Object) null);
		        }
            }
        }
    }

    /**
     * True only on SQL Server, and only for a value equal to the empty string.
     */
    private boolean isEmptySQLServerColumnName(String columnName, StagingRow stageRow) throws SQLException {
        return stageRow.get(columnName) != null &&
                stageRow.get(columnName).equals("") &&
                DatabaseType.SQLSERVER.equals(m_deala.getDatabaseType());
    }

    /**
     * A column counts as null when the row holds no value or was explicitly set to null.
     */
    private boolean isNullColumnStageRow(String columnName, StagingRow stageRow) {
        return stageRow.isSetNullValue(columnName) || stageRow.get(columnName) == null;
    }

    /**
     * For example, stage rowid '123' with a null key reference rowid is invalid, while both null
     * passes.
     */
    private boolean rowidObjectInStageIsInvalid(Object rowidObjectInKeyReference, Object rowidObjectInStage) {
        return rowidObjectInKeyReference == null && rowidObjectInStage != null;
    }

    /**
     * Every failure adds one to metric 11, plus one to metric 17 when the message carries a code
     * checked by isInvalidRowidOrLookup. With a reject table, the row gets the error text, source
     * rowid, job, current time and staging user columns, and the mapped source row's columns when
     * there are any. It is then queued on m_deala.
     */
    private void insertToRejectTable(Unit unit, Exception x) {
        if (isInvalidRowidOrLookup(x)) {
            m_blockResult.increaseMetricValue(17L, 1L);
        }

        m_blockResult.increaseMetricValue(11L, 1L);
        if (m_rejectTableExists) {
        	StagingRejectRow rejectRow = new StagingRejectRow();
            StagingRow stagingRow = unit.m_rowStaging.getStaging();

            rejectRow.setErrorDescription(x.getLocalizedMessage());
            rejectRow.setTableName(stagingRow.getTableName() + TableType.REJECT.getTableSuffix());
            rejectRow.setSrcRowid(stagingRow.getSrcRowid());
            rejectRow.setRowidJob(m_config.m_rowidJob);
            rejectRow.setLastUpdateDate(new Timestamp(System.currentTimeMillis()));

            for (String columnName : m_stageUserColumns) {
                rejectRow.set(columnName, stagingRow.get(columnName));
            }

            // A repository error while finding the mapping is logged, and the reject row is still
            // queued with the staging values.
            MappingAdapter mappingAdapter = new MappingAdapter();
            try {
                Mapping mapping = mappingAdapter.getMappingForStagingTable(m_connectionData,
                        m_repos.findTableByName(m_config.m_stageTable).getId());
                if (mapping != null) {
                    MrmTable sourceTable = m_repos.findTableById(mapping.getSourceTableRowid());
                    if (sourceTable != null) {
                        tryToSetValuesToRejectRow(sourceTable, stagingRow, rejectRow, x);
                    }
                }
            }
            catch (ReposException e) {
                LOGGER.error(e.getMessage(), e);
            }

            m_deala.toUpdate(rejectRow);
        }
    }

    /**
     * Looks up the source row by its rowid (Oracle's ROWID pseudo-column, SRC_ROWID elsewhere) and
     * copies all its columns when exactly one row matches, overwriting staging values of the same
     * name; zero or several matches only extend the error text.
     */
    private void tryToSetValuesToRejectRow(MrmTable sourceTable, StagingRow stagingRow,
            StagingRejectRow rejectRow, Exception x) {
        try {
            String sqlPredicateColumn;
            if (DatabaseType.ORACLE.equals(m_deala.getDatabaseType())) {
                sqlPredicateColumn = "ROWID";
            }
            else {
                sqlPredicateColumn = "SRC_ROWID";
            }
            StringBuilder sql = new StringBuilder();
            sql.append(" SELECT * FROM ").append(sourceTable.getName())
                    .append(" WHERE ").append(sqlPredicateColumn).append(" =  ? ");
            // The source rowid is bound as a string.
            List<Row> rows = m_deala.query(null, sql.toString(), stagingRow.getSrcRowid().toString());

            if (rows.isEmpty()) {
                rejectRow.setErrorDescription(x.getLocalizedMessage() +
                        " : Row with source rowid " + stagingRow.getSrcRowid().toString() +
                        " does not exist in source table");
            }
            else if (rows.size() > 1) {
                rejectRow.setErrorDescription(x.getLocalizedMessage() +
                        " : Duplicate rows found with source rowid " + stagingRow.getSrcRowid().toString() +
                        " in source table");
            }
            else {
                for (String columnName : sourceTable.getColumnNames()) {
                    rejectRow.set(columnName, rows.get(0).get(columnName));
                }
                rejectRow.set("SRC_ROWID", stagingRow.getSrcRowid().toString());
            }
        }
        catch (SQLException e) {
            // A failed query is reported in the reject row as a missing source row.
            rejectRow.setErrorDescription(x.getLocalizedMessage() +
                    " : Row with source rowid " + stagingRow.getSrcRowid().toString() +
                    " does not exist in source table");
            LOGGER.error(e.getMessage());
        }
    }

    /**
     * Matches on message text, so a null or empty message never matches.
     */
    private boolean isInvalidRowidOrLookup(Exception x) {
        if (x.getMessage() != null && !x.getMessage().isEmpty()) {
            return (x.getMessage().contains("SIP-40200") || x.getMessage().contains("SIP-23014") || x
                    .getMessage().contains("SIP-23015") || x.getMessage().contains("SIP-23016"));
        }
        return false;
    }

    /**
     * Returns null at end of stream. New records, with no rowid in the key reference row, get a
     * null BO row, as do rowids missing from the cache.
     */
    private Unit readUnit() throws SQLException {
        KeyReferenceRow rowKeyRef = readNextStageRow();
        if(rowKeyRef == null) {
            return null;
        }
        Unit unit = new Unit();
        unit.m_rowStaging = rowKeyRef;
        unit.m_bo = rowKeyRef.getRowidObject() == null ? null : boCache.get(rowKeyRef.getRowidObject());
        return unit;
    }

    private KeyReferenceRow readNextStageRow() throws SQLException {
        return m_streamMain.read();
    }

    /**
     * Shuts the worker down: logs SQL statistics and closes the streams, ignoring errors, then
     * rolls back any uncommitted work and closes the connection, logging failures.
     */
    @Override
    public void forceRelease() {
        LOGGER.debug("worker exits");
        if (m_deala != null) {
            m_deala.logSqlStatistic();
        }

        if (m_connection != null) { // graceful disconnection
            try {
                closeStreams();
            } catch (SQLException e) {
                // We do not need to report issue that connection already closed;
            }
            if (m_connection != null) {
                try {
                    m_connection.rollback();
                    m_connection.close();
                } catch (SQLException e) { // best effort for disconnection
                    LOGGER.error("Error closing connection", e);
                }
            }
        }
    }
}
