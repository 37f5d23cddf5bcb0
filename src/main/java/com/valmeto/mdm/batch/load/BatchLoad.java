/*
 * Loads the rows of one staging table into its base object as a batch job. execute registers the
 * job and builds transient tables from the stage and XREF data: a map of supplied rowids and a
 * load table that puts every surviving stage key into a numbered block. When rows remain, it drops
 * indexes, runs a worker chain over the blocks, then rebuilds indexes. It finishes with the
 * optional strip step, post-load database user exits, transient table cleanup, table analysis and
 * the final job status. m_config is filled by the constructor and prepareData and copied into each
 * task's LoadTaskInitialize, while m_overallResult gathers the metrics from every task.
 * registerJob must run before prepareData, because the job rowid names the transient tables, and
 * prepareData must run before the workers start, because it sets the block count.
 */
package com.valmeto.mdm.batch.load;

import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.repository.cleanse.ReposCleanseMatchServer;
import com.torsanor.cmx.server.datalayer.repository.object.ReposTableObject;
import com.torsanor.util.AppProperties;
import com.torsanor.util.BooleanUtil;
import com.torsanor.util.database.DatabaseType;
import com.torsanor.util.database.sql.LiteralColumn;
import com.valmeto.mdm.api.BoRegistryEventPublisher;
import com.valmeto.mdm.api.ForeignKey;
import com.valmeto.mdm.api.put.validationrule.ValidationRuleUtils;
import com.valmeto.mdm.batch.common.BatchConnectionFactory;
import com.valmeto.mdm.batch.common.BatchIndexManager;
import com.valmeto.mdm.batch.match.BatchVerifyNeedToStrip;
import com.valmeto.mdm.batch.smartsearch.SmartReIndexWorker;
import com.valmeto.mdm.batch.smartsearch.SmartSearchHelper;
import com.valmeto.mdm.batchcontroller.BatchJob;
import com.valmeto.mdm.batchcontroller.BatchJobUtil;
import com.valmeto.mdm.batchcontroller.TaskInitialize;
import com.valmeto.mdm.batchcontroller.TaskResult;
import com.valmeto.mdm.batchcontroller.taskprovider.TaskProvider;
import com.valmeto.mdm.batchcontroller.taskprovider.TaskProviderFactory;
import com.valmeto.mdm.dba.deala.CmxLock;
import com.valmeto.mdm.dba.deala.Deala;
import com.valmeto.mdm.dba.deala.StreamDeala;
import com.valmeto.mdm.jobcontrol.JobControl;
import com.valmeto.mdm.jobcontrol.JobType;
import com.valmeto.mdm.loadbalance.ProcessServerType;
import com.valmeto.mdm.loadbalance.WorkerChain;
import com.valmeto.mdm.sequence.SequenceManager;
import com.valmeto.mdm.userexit.UserExitHelper;
import com.valmeto.mdm.util.ChildrenFksProcessor;
import com.valmeto.mdm.util.MetaDataUtils;
import com.valmeto.mdm.util.RepositoryChangeMonitor;
import com.valmeto.mdm.util.TransientTableManager;
import com.valmeto.mdm.util.TransientTableType;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.mrm.repository.beans.schema.MrmBaseObject;
import com.quanotro.mrm.repository.beans.schema.MrmColumn;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmSystem;
import com.quanotro.mrm.repository.beans.schema.MrmTable;
import com.quanotro.mrm.repository.util.UberUtil;
import com.quanotro.mrm.util.LockUtil;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.axis.utils.StringUtils;
import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

/**
 * Batch load job for one staging table; most methods are private steps called in a fixed order
 * from execute.
 */
public class BatchLoad extends BatchJob {

    private static final Logger LOGGER = LogManager.getLogger(BatchLoad.class);

    /**
     * Read once per class from the application properties, default 10; passed both to
     * LoadTablesAnalyzer and to every task.
     */
    private static final int ANALYZE_THRESHOLD_RATE = AppProperties.getInstance()
        .getIntProperty("cmx.server.batch.load.analyze_threshold_rate", 10);

    /**
     * Stage row counts at or below this value build the transient tables with noParallel set.
     */
    private static final int NO_PARALLEL_THRESHOLD = 1000;

    /**
     * Number of keys per block, default 250; it is the divisor in the BLOCK expression of the load
     * table.
     */
    private final int blockSize = AppProperties.getInstance()
        .getIntProperty("cmx.server.batch.load.block_size", 250);

    /**
     * Settings shared by the load steps; createTaskInitialize copies them field by field into each
     * task's initializer.
     */
    private final LoadConfig m_config = new LoadConfig();
    
    private String m_databaseId;
    private Connection m_connection;
    private StreamDeala m_deala;
    private String m_rowidJobGroupControl;
    private String m_rowidJobGroupItem;

    
    /**
     * Accumulates the metrics of all tasks through handleTaskResult; it stays null until
     * registerJob succeeds, and updateJobMetricForNoAction and hasCommittedChanges guard against
     * that.
     */
    private TaskResult m_overallResult;

    private MrmRepository m_repos;
    private MrmTable m_stage;

    /**
     * Table names returned by TransientTableManager: the rowid map (LMAP) and the block-numbered
     * load table (LCT).
     */
    private String m_roMapTable;
    private String m_loadTable;
    private long m_totalRecords;
    private long m_xrefRecords;
    /**
     * Number of blocks the task provider hands out, set to MAX(BLOCK) + 1; it stays 0 when
     * prepareData finds no work.
     */
    private long noOfBlocksToProcess; 
    private boolean m_isBoVersionEnabled;
    private ConnectionData m_connectionData;
    private LoadTablesAnalyzer m_tablesAnalyzer;
    /**
     * Set only when initial take-on is enabled and the XREF table has no rows for this source
     * system.
     */
    boolean m_firstTakeOnIndicator;
    private BatchIndexManager m_indexManager;
    /**
     * Empty XREF-shaped tables for the post-load user exit; created only on Oracle with the exit
     * enabled, otherwise null, and then processDbUe skips them.
     */
    private String tempTablePostLoadUeInserted;
    private String tempTablePostLoadUeUpdated; 
    private boolean smartSearchForBoActive = false; 
    
    /**
     * Resolves the staging table, its parent base object and its source system from the repository
     * metadata, and throws when the staging table name is unknown.
     */
    public BatchLoad(ConnectionData connectionData, String staging, boolean forceUpdateEnabled, 
            String jobGroupControlRowId, String jobGroupItemRowId) throws Exception 
    {
        m_connectionData = connectionData;
        m_config.m_databaseId = m_connectionData.getDatabaseId();
        m_config.m_user = connectionData.getConnectedUser().getName();
        m_rowidJobGroupControl = jobGroupControlRowId;
        m_rowidJobGroupItem = jobGroupItemRowId;
        m_config.m_isForceUpdate = forceUpdateEnabled;
        
        
        m_databaseId = connectionData.getDatabaseId();
        m_repos = MetaDataUtils.getMrmRepository(connectionData);
        // The base object is taken as the stage table's parent, so every later step works on the
        // object that owns this stage.
        m_stage = m_repos.findTableByName(staging);
        
        if (m_stage == null)
        {
            throw new Exception("Staging table " + staging + " is not found");
        }
        
        m_config.m_stageTable = staging;
        m_config.m_bo = (MrmBaseObject) m_repos.findTableById(m_stage.getParentId());
        m_config.m_rowidSystem = m_stage.getTable().getSourceSystemRowId();

        MrmSystem system = m_repos.findSystemById(m_config.m_rowidSystem);
        m_config.m_systemName = system.getName();
        
        m_isBoVersionEnabled = m_config.m_bo.isVersionEnabled();
        m_indexManager = new BatchIndexManager(m_repos, m_config.m_bo);
        // When true, prepareData creates the LSSO table and execute adds a SmartReIndexWorker to
        // the chain.
        smartSearchForBoActive = SmartSearchHelper.getInstance().isBoUsedInSearchableCoConfig(m_repos, m_config.m_bo);
    }
    
    /**
     * Runs the whole load. On failure it rolls back, tries to rebuild the indexes, marks a
     * registered job as failed and rethrows. The finally block always starts the cleanup thread.
     */
    @Override
    public void execute() throws Exception
    {
        long startTime = System.currentTimeMillis();
        
        LOGGER.info("start batch load: " + m_config.m_stageTable);
        LOGGER.info("load block size: " + blockSize);
        LOGGER.info("load analyze threshold rate: " + ANALYZE_THRESHOLD_RATE);
        
        try
        {
            initialize();
            registerJob();
            
            // error out when a synchronize is in progress
            if (MetaDataUtils.runSynchronize(m_connection, m_config.m_bo)) {
                throw new SipRuntimeException("SIP-14517", new String[] { m_config.m_bo.getName() }, null, null);
            }
            
            // False when the stage is empty or when every row is filtered out; the index, worker
            // and strip steps are then skipped, but metrics, user exits, cleanup and status still
            // run.
            boolean hasData = prepareData();
            
            if (hasData)
            {
                // Take-on settings must be known before the sequence step just after, which reads
                // m_firstTakeOnIndicator and m_takeOnGap.
                setInitialTakeOn();
                updateSequenceForInitialTakeOn();
                lockChildrenWithRelationOnUk();
                // Row counts from prepareData are passed in so the index manager can weigh stage
                // volume against XREF size.
                m_indexManager.dropIndexes(m_connectionData, m_totalRecords, m_xrefRecords);
                
                
                // Every chain starts with LoadWorker on a batch server; the reindex worker is
                // appended only for base objects used in a smart-search configuration.
                List<WorkerChain.Item> workers = new ArrayList<>();
                workers.add(new WorkerChain.Item(LoadWorker.class, ProcessServerType.BATCH));
                if (smartSearchForBoActive){
                    workers.add(new WorkerChain.Item(SmartReIndexWorker.class, ProcessServerType.SEARCH));
                }
                
                WorkerChain workerChain = new WorkerChain(workers);
                int threadCount = getThreadCount(); 
                // Runs the chain over noOfBlocksToProcess blocks of blockSize keys; the encrypted
                // password is passed so the workers can open their own connections to the same
                // database.
                startWorkers(workerChain,
                             threadCount,
                             blockSize,
                             noOfBlocksToProcess,
                             m_databaseId,
                             ((AbstractConnectionData) m_connectionData).
                             getEncryptedDatabasePassword());
                
                // Indexes are rebuilt before the commit and before the strip step, which reads the
                // loaded base object.
                m_indexManager.createIndexes(m_connectionData);
                m_deala.commit();
                
                startVerifyNeedToStrip();                
                if (m_tablesAnalyzer != null)
                {
                    m_tablesAnalyzer.close();
                }
            }
            
            
            // Computes the "no action" count from the task metrics; it runs even when no data was
            // loaded, in which case every stage row counts as no action.
            updateJobMetricForNoAction();
            
            // Post-load user exits read the LINS/LUPD tables, so they must run before
            // dropTempTables removes them.
            processDbUes(m_deala, m_config.m_rowidJob, m_config.m_bo.getName(), 
                    m_config.m_stageTable);
            
            dropTempTables();            
            analyzeTables();
            markComplete();
            BoRegistryEventPublisher.getInstance().publishBatch(m_repos, m_deala.getDatabaseId(), m_config.m_bo.getName());            
        }
        catch (Exception e)
        {
            LOGGER.warn("Java load failed", e);
            
            // Discards uncommitted work of the main connection; blocks committed earlier by the
            // workers are not undone here.
            m_deala.rollback();
            try 
            {
                // Indexes dropped before the workers started are rebuilt even on failure; any
                // error from this is swallowed.
                m_indexManager.createIndexes(m_connectionData);
            }
            catch (Exception ex)
            {
                // best effort; the original exception is rethrown below
            }
            
            
            // A failed status can be written only once a job row exists, so failures during
            // connection setup or registration just rethrow.
            if (jobControl != null && jobControl.isRegisteredSuccessfully()) 
            {
                updateJobMetricForNoAction();
                jobControl.setJobStatusToFail(m_deala, e.getLocalizedMessage());
                m_deala.commit();
            }
            
            throw e;
        }
        finally
        {
            cleanUp();
        }
        
        long endTime = System.currentTimeMillis();
        // The elapsed time feeds the records-per-second log line, based on the stage row count.
        long elapse = calculateElapseTime(startTime, endTime);
        
        LOGGER.info("batch load elapsed: " + UberUtil.toElapsedTime(elapse));
        
        long speed = m_totalRecords * 1000 / elapse;
        LOGGER.info("batch load speed: " + speed + " records/second");
    }
    
        
    private void initialize() throws Exception
    {
        createConnection();
    }
    
    
    /**
     * Opens a dedicated batch connection and wraps it in a StreamDeala with batch updates on; the
     * connection is later handed to the cleanup thread.
     */
    private void createConnection() throws Exception
    {
        m_connection = BatchConnectionFactory.createConnection(m_databaseId);
        m_deala = new StreamDeala(m_connection, m_repos);
        m_deala.setBatchUpdate(true);
    }
    
    
    /**
     * Creates the job row with job type "L" and commits only when registration succeeded; the job
     * rowid it yields keys the transient tables, the locks and the user-exit call.
     */
    private void registerJob() throws Exception
    {
        LOGGER.info("register job");
        
        jobControl = new JobControl(m_deala, m_repos,
            m_config.m_user, m_config.m_stageTable, "L", m_rowidJobGroupControl, m_rowidJobGroupItem);
        try {
            jobControl.registerJob(m_deala);
        }
        catch (Exception ex) {
            throw ex;
        }
        finally {
            if (jobControl.isRegisteredSuccessfully()) {
                m_deala.commit();
            }
        }

        m_overallResult = new TaskResult(this);
        m_config.m_rowidJob = jobControl.getRowidJob();
    }    
    
    
    /**
     * Builds the transient tables that drive the load and derives the block count. It returns
     * false when the stage table or the resulting load table is empty.
     */
    private boolean prepareData() throws Exception
    {
        LOGGER.info("start preparing data for load ...");
        
        m_totalRecords = m_deala.queryLong("SELECT COUNT(1) FROM " + m_config.m_stageTable);
        LOGGER.info("number of records in the stage table: " + m_totalRecords);

        if (m_totalRecords == 0)
        {
            return false;
        }
        
        boolean noParallel = m_totalRecords <= NO_PARALLEL_THRESHOLD;

        // The stage row count is recorded under metric 1 and committed before the heavier table
        // creation begins.
        m_overallResult.increaseMetricValue(1L, m_totalRecords);
        m_deala.commit();
        
        
        m_tablesAnalyzer = new LoadTablesAnalyzer(m_config.m_bo, ANALYZE_THRESHOLD_RATE);
        m_tablesAnalyzer.init(m_deala);
        
        // Dictionary statistics give an estimate of the XREF size without a full count.
        m_xrefRecords = m_deala.getRowCountFromDictionary(m_config.m_bo.getName() + "_XREF");
        LOGGER.info("estimated number of records in xref: " + m_xrefRecords);
           
        
        // The WHERE 1=2 select creates an empty table with BLOCK and SSS_IND literal columns
        // beside ROWID_OBJECT, which the smart-search side fills later; the table name is not kept
        // here.
        if (smartSearchForBoActive) {
            StringBuilder select = new StringBuilder();
            LiteralColumn blockColumn = new LiteralColumn(0, "BLOCK");
            LiteralColumn sssColumn = new LiteralColumn(0, "SSS_IND");
            
            select.append("SELECT ");
            select.append(blockColumn.getColumnRepresentation(DatabaseType.getDatabaseType(m_connection))).append(", ");
            select.append("ROWID_OBJECT, ");
            select.append(sssColumn.getColumnRepresentation(DatabaseType.getDatabaseType(m_connection)));
            select.append(" FROM ").append(m_config.m_bo.getName());
            select.append(" WHERE 1=2 ");
            
            TransientTableManager.create(m_connection, 
                                         m_repos, 
                                         m_config.m_rowidJob, 
                                         m_config.m_bo.getName(), 
                                         TransientTableType.LSSO, 
                                         select.toString(), 
                                         noParallel);
        }
        
        StringBuilder select = null;
        String ctas = null;
        
        
        // The map pairs each ROWID_OBJECT supplied in the stage with the XREF ROWID_OBJECT whose
        // ORIG_ROWID_OBJECT equals it; stage rows without a rowid are left out.
        select = new StringBuilder();
        select.append("SELECT DISTINCT XREF.ORIG_ROWID_OBJECT, XREF.ROWID_OBJECT ");
        select.append("FROM %s STAGE ");
        select.append("INNER JOIN %s%s XREF ON XREF.ORIG_ROWID_OBJECT = STAGE.ROWID_OBJECT ");
        select.append("WHERE STAGE.ROWID_OBJECT IS NOT NULL ");
        
        ctas = String.format(select.toString(), m_config.m_stageTable, 
            m_config.m_bo.getName(), TableType.XREF.getTableSuffix());
       
        m_roMapTable = TransientTableManager.create(m_connection, m_repos, m_config.m_rowidJob, 
            m_config.m_bo.getName(), TransientTableType.LMAP, ctas, noParallel);
        
        // Chooses the target rowid per group. When the stage supplies no rowid, the XREF row for
        // the same key and system is used, or null means insert. A supplied rowid missing from the
        // map gives null. Otherwise the mapped rowid is used if no XREF row exists or if it
        // matches that row, else null.
        StringBuilder caseStatement = new StringBuilder();
        caseStatement.append("CASE ");
        // MAX is needed because STAGE.ROWID_OBJECT is not among the GROUP BY columns.
        caseStatement.append("WHEN MAX( STAGE.ROWID_OBJECT ) IS NULL THEN XREF.ROWID_OBJECT ");
        caseStatement.append("ELSE CASE ");
        caseStatement.append("     WHEN ROMAP.ROWID_OBJECT IS NULL THEN NULL ");
        caseStatement.append("     ELSE CASE ");
        caseStatement.append("          WHEN XREF.ROWID_OBJECT IS NULL THEN ROMAP.ROWID_OBJECT ");
        caseStatement.append("          WHEN XREF.ROWID_OBJECT = ROMAP.ROWID_OBJECT THEN ROMAP.ROWID_OBJECT ");
        caseStatement.append("          ELSE NULL ");
        caseStatement.append("END END END AS ROWID_OBJECT ");
    
        StringBuilder inlineSelect = new StringBuilder();
        inlineSelect.append("SELECT STAGE.PKEY_SRC_OBJECT, STAGE.VERSION_SEQ, ");
        inlineSelect.append(caseStatement);
        // %S upper-cases its argument in String.format, so the stage, base object, suffix and map
        // table names are upper-cased, while the system rowid in '%s' keeps its case.
        inlineSelect.append("FROM %S STAGE ");
        inlineSelect.append("LEFT JOIN %S%S XREF ");
        inlineSelect.append("ON XREF.PKEY_SRC_OBJECT = STAGE.PKEY_SRC_OBJECT AND XREF.ROWID_SYSTEM = '%s' ");
        inlineSelect.append("LEFT JOIN %S ROMAP ");
        inlineSelect.append("ON ROMAP.ORIG_ROWID_OBJECT = STAGE.ROWID_OBJECT ");
        
        // With versioning, every positive VERSION_SEQ is kept as its own row; without it, only
        // version 1 is loaded.
        if (m_isBoVersionEnabled)
        {
            inlineSelect.append("WHERE STAGE.VERSION_SEQ > 0 ");
            inlineSelect.append("GROUP BY STAGE.PKEY_SRC_OBJECT, STAGE.VERSION_SEQ, ");
            inlineSelect.append("XREF.ROWID_OBJECT, ROMAP.ROWID_OBJECT ");
            
            // Unless force update is on, a versioned key is kept only if it has no XREF row or if
            // the XREF source date is older than the newest stage date, or is missing.
            if (!isForceUpdate())
            {
                inlineSelect.append("HAVING XREF.ROWID_OBJECT IS NULL ");
                inlineSelect.append("OR ( MAX( XREF.SRC_LUD ) < MAX( STAGE.LAST_UPDATE_DATE ) ");
                inlineSelect.append("OR MAX( XREF.SRC_LUD ) IS NULL ) ");
            }
        }
        else
        {
            inlineSelect.append("WHERE STAGE.VERSION_SEQ = 1 ");
            
            if (!isForceUpdate())
            {
                // The same staleness filter for the unversioned case is applied per row before
                // grouping, not through HAVING.
                inlineSelect.append("AND ( XREF.SRC_LUD < STAGE.LAST_UPDATE_DATE OR XREF.SRC_LUD IS NULL ) ");
            }     
            
            
            inlineSelect.append("GROUP BY STAGE.PKEY_SRC_OBJECT, STAGE.VERSION_SEQ, ");
            inlineSelect.append("XREF.ROWID_OBJECT, ROMAP.ROWID_OBJECT ");
        }
                
        
        // DENSE_RANK gives equal ids to equal values, so all versions of one source key, or all
        // rows with one target rowid, get the same id and therefore the same block.
        StringBuilder selectForRowid = new StringBuilder();
        selectForRowid.append("SELECT ROWID_OBJECT, PKEY_SRC_OBJECT, VERSION_SEQ, ");
        selectForRowid.append("DENSE_RANK( ) OVER (ORDER BY PKEY_SRC_OBJECT) INSERT_ID, ");
        selectForRowid.append("DENSE_RANK( ) OVER (ORDER BY ROWID_OBJECT) UPDATE_ID ");
        selectForRowid.append("FROM ( ");
        selectForRowid.append(inlineSelect);
        selectForRowid.append(") DATA_TABLE ");

        
        // Rows without a rowid use INSERT_ID and the rest use UPDATE_ID; both ranks are computed
        // over all rows, so the ids used by one kind can have gaps. With block size 250, ids 1 to
        // 249 form block 0 and ids 250 to 499 form block 1.
        select = new StringBuilder();
        select.append("SELECT ");
        select.append("FLOOR( CASE WHEN ROWID_OBJECT IS NULL THEN INSERT_ID ELSE UPDATE_ID END / %d ) AS BLOCK, ");
        select.append("ROWID_OBJECT, PKEY_SRC_OBJECT, VERSION_SEQ ");
        select.append("FROM ( ");
        select.append(selectForRowid);
        select.append(") ROWNUM_TABLE ");
       
        // The arguments follow the placeholder order: block size, stage table, base object name
        // and XREF suffix, system rowid, map table.
        ctas = String.format(select.toString(), blockSize, m_config.m_stageTable,
            m_config.m_bo.getName(), TableType.XREF.getTableSuffix(), m_config.m_rowidSystem, m_roMapTable);
        
        m_loadTable = TransientTableManager.create(m_connection, m_repos, m_config.m_rowidJob, 
            m_config.m_bo.getName(), TransientTableType.LCT, ctas, noParallel);
        
        if (BatchJobUtil.tableIsEmpty(m_deala, m_loadTable)) 
        {
            return false;
        }  
        
        // Created only after the load table is known to be non-empty, so an early return leaves
        // both user-exit table names null.
        initializeTempTablesForDbUe(m_connection, m_repos, m_config.m_rowidJob, m_config.m_bo.getName());
        
        
        m_config.m_keyReferenceTable = m_loadTable;
        m_deala.commit();
        
        // Blocks are numbered from 0. For example, 600 insert keys with ids 1 to 600 give
        // MAX(BLOCK) = floor(600/250) = 2, so there are 3 blocks and the last block number is 2.
        noOfBlocksToProcess = m_deala.queryLong("SELECT MAX( BLOCK ) FROM " + m_loadTable) + 1;
        m_config.m_lastBlockNumber = noOfBlocksToProcess - 1;
        
        createLookupObjects();
        createValidationObjects();
        return true;
    }
       

    /**
     * Calls the post-load exit once for the inserted-rows table and once for the updated-rows
     * table, in that order.
     */
    private void processDbUes(Deala deala, String rowidJob, String boTableName, String stageTableName) 
            throws SQLException, DataAccessException {        
        
        processDbUe(deala, rowidJob, boTableName, stageTableName, tempTablePostLoadUeInserted);
        processDbUe(deala, rowidJob, boTableName, stageTableName, tempTablePostLoadUeUpdated);
    }

    /**
     * The stored procedure gets four input values and two outputs at positions 5 and 6. The result
     * list follows the order of the out-parameter list, so index 0 is the message and index 1 is
     * the code. Any nonzero code raises SIP-16061 with the code and the message.
     */
    private void processDbUe(Deala deala, String rowidJob, String boTableName, String stageTableName, 
            String actionTableName) throws SQLException, DataAccessException {
        if (!canProcessDbUe() || StringUtils.isEmpty(actionTableName)) 
            return;
        
        int outErrorMsgPosition = 5;
        int outReturnCodePosition = 6;
        
        List<Object> res = deala.executeStoredProcedure("cmxue.post_load", 
                Arrays.asList(
                        new Deala.OutParameter(outErrorMsgPosition, Types.VARCHAR), 
                        new Deala.OutParameter(outReturnCodePosition, Types.INTEGER)),
                rowidJob, boTableName, stageTableName, actionTableName, null, null);
        
        String errorMsg = (String) res.get(0);
        Integer returnCode = (Integer) res.get(1);
        
        if (returnCode != 0) 
        {
            String[] errs = { returnCode.toString(), errorMsg };
            throw new DataAccessException("SIP-16061", errs, null, null);
        }
    }

    /**
     * Database user exits run only when UserExitHelper enables the post-load exit and the database
     * is Oracle.
     */
    private boolean canProcessDbUe() 
    {
        return UserExitHelper.DB_LOAD_POST_LOAD_UE && 
               DatabaseType.ORACLE.equals(m_connectionData.getDatabaseType());
    }
    
    private void initializeTempTablesForDbUe (Connection connection, MrmRepository mrmRepository, 
            String rowidJob, String tableBoName) throws SQLException {
        
        if (!canProcessDbUe())
            return;
        
        // Both tables copy the XREF table's columns but no rows.
        String ctas = String.format("SELECT * FROM %s WHERE 1=2", 
                m_config.m_bo.getName() + TableType.XREF.getTableSuffix());
        
        tempTablePostLoadUeInserted = TransientTableManager.create(connection, mrmRepository, 
            rowidJob, tableBoName, TransientTableType.LINS, ctas);
        tempTablePostLoadUeUpdated = TransientTableManager.create(connection, mrmRepository, 
            rowidJob, tableBoName, TransientTableType.LUPD, ctas);
    }
    
    private boolean isForceUpdate() 
    {
        return m_config.m_isForceUpdate;
    }
    
    
    /**
     * Lookup settings are copied only when the stage has join information; otherwise they stay
     * null, and createTaskInitialize checks for null FK columns.
     */
    private void createLookupObjects() throws Exception
    {
        LoadLookup loadLookup = new LoadLookup(m_deala, m_repos, m_config.m_bo, m_stage, m_loadTable);
        
        m_config.m_joinInfoList = loadLookup.getJoinInformation();
        
        if (m_config.m_joinInfoList.size() > 0)
        {
            m_config.m_fkLookupQuery = loadLookup.getLookupQuery();
            m_config.m_versioningParams = loadLookup.versioningParams;
            m_config.m_boFkColumns = loadLookup.getFkColumns();
            m_config.m_hmColumns = loadLookup.getHmColumns();
        }
    }

    /**
     * Builds a single validation query for the load table from the base object's validation rules
     * and the stage columns.
     */
    private void createValidationObjects() throws Exception
    {
        m_config.m_validationQuery = ValidationRuleUtils.getValidationQueryForLoad(
            m_deala, MetaDataUtils.getValidationRules(m_config.m_bo), 
            m_stage.getColumnNames(), m_loadTable, m_stage.getName(), m_config.m_rowidSystem);
    }
    
    /**
     * Enables key-preserving initial take-on only when the stage's indicator is true and its
     * take-on gap is positive. The gap is stored plus one, so a stage gap of 1000 gives
     * m_takeOnGap = 1001.
     */
    private void setInitialTakeOn() throws Exception
    {
        m_config.m_initialTakeOnEnabled = false;
        m_firstTakeOnIndicator = false;
        
        m_config.m_takeOnGap = m_stage.getTable().getTakeonGap() + 1;
        boolean stageTakeOnInd = BooleanUtil.isTrue(m_stage.getTable().getInitialTakeonIndicator());

        if (stageTakeOnInd && m_config.m_takeOnGap > 1)
        {
            String xrefTable = m_config.m_bo.getXrefTable().getName();
            String sourceSystem = m_config.m_rowidSystem;
            StringBuilder selectFirstTakeonCheck = new StringBuilder();

            // Each database gets its own row limit (TOP, FETCH FIRST or ROWNUM). The query returns
            // a single count either way, and a result of 0 means this system has never loaded into
            // the XREF table.
            if (DatabaseType.SQLSERVER.equals(m_connectionData.getDatabaseType()))
            {
                selectFirstTakeonCheck.append("SELECT TOP 1 COUNT(0) FROM ");
            }
            else
            {
                selectFirstTakeonCheck.append("SELECT COUNT(0) FROM ");
            }

            selectFirstTakeonCheck.append(xrefTable);
            selectFirstTakeonCheck.append(" WHERE ROWID_SYSTEM = ?");

            if (DatabaseType.DB2.equals(m_connectionData.getDatabaseType())) 
            {
                selectFirstTakeonCheck.append( " FETCH FIRST 1 ROW ONLY OPTIMIZE FOR 1 ROW");
            }
            else if (DatabaseType.ORACLE.equals(m_connectionData.getDatabaseType())) 
            {
                selectFirstTakeonCheck.append(" AND ROWNUM < 2");
            }
            LOGGER.debug("Query to delect first load for this system: " + selectFirstTakeonCheck.toString());

            if (m_deala.queryLong(selectFirstTakeonCheck.toString(), sourceSystem) == 0)
            {
                m_firstTakeOnIndicator = true;
            }

            m_config.m_initialTakeOnEnabled = true;
            LOGGER.info("Preserve Source System Key will be used for this load");
        }
    }
    
    /**
     * Locks every child base object that refers to this one through a unique-key foreign key,
     * using the same job type "L" that was used to register the job.
     */
    private void lockChildrenWithRelationOnUk() throws Exception
    {
        List<ForeignKey> childrenForeignKeys = ChildrenFksProcessor.getChildrenFksOnUniqueColumns(m_repos,
            m_config.m_bo); 
        
        if (childrenForeignKeys != null && !childrenForeignKeys.isEmpty())
        {
            LOGGER.info("acquire lock on children with unique key relationship");
        }
        
        for (ForeignKey fkOnUk : childrenForeignKeys) 
        {
            lock(fkOnUk.getChildBoTableRowid());
        }
    }
    
    private void lock(String rowidTable) throws Exception
    {
            CmxLock.acquire_lock(m_deala, rowidTable, JobType.getJobLockType("L"),
                JobType.getJobOperationType("L"),
                "L", null, m_config.m_rowidJob, null, 0);
    }
    
    /**
     * Read on every call; the default is 10 threads.
     */
    private int getThreadCount() 
    {
        return AppProperties.getInstance().getIntProperty(
            "cmx.server.batch.threads_per_job", 10 );
    }
    
    /**
     * On the first take-on, raises the base object's key sequence to the take-on gap if the
     * largest numeric ORIG_ROWID_OBJECT is below it. For example, a maximum of 500 with a gap of
     * 1001 sets <BO>_PKQ to 1001.
     */
    private void updateSequenceForInitialTakeOn() throws SQLException, InterruptedException
    {
        if (m_firstTakeOnIndicator)
        {
            LOGGER.info("Set Highest Reserved key to " + m_config.m_takeOnGap);
            
            String xrefTable = m_config.m_bo.getXrefTable().getName().toUpperCase();
            StringBuilder select = new StringBuilder();
            select.append("SELECT MAX( CAST( ORIG_ROWID_OBJECT AS INT ) ) "); 
            select.append("FROM "); 
            select.append(xrefTable);
            Long maximumRowidObject = 0l;
            try 
            {
                // The CAST fails when an ORIG_ROWID_OBJECT value is not numeric; that failure is
                // rethrown as a SipRuntimeException with a readable message.
                maximumRowidObject = m_deala.queryLong(select.toString());
            } 
            catch (Exception e) 
            {
                String message = "ORIG_ROWID_OBJECT is in unexpected format. MDM unable to set Highest Reserved Key";
                throw new SipRuntimeException(message);
            }
            
            
            // MAX returns null on an empty XREF table, which is treated as 0.
            maximumRowidObject = (maximumRowidObject != null) ? maximumRowidObject : 0;
            if (maximumRowidObject < m_config.m_takeOnGap) 
            {
                String sequenceName = m_config.m_bo.getName() + "_PKQ";
                SequenceManager.overrideNextSequence(m_deala, sequenceName, m_config.m_takeOnGap);
                m_deala.commit();
                
                // After committing the new sequence value, waits one RepositoryChangeMonitor
                // polling delay plus 2000 ms before the load continues.
                Thread.sleep(RepositoryChangeMonitor.getPollingDelay() + 2000);
            }
        }
    }

    /**
     * Adds the rows the load left untouched to metric 4 and stores all metrics. For example, 1000
     * records with 600 inserted, 300 updated, 250 XREF updates, 100 XREF merges and 20 rejected
     * give 1000 − 600 − max(300, 350) − 20 = 30.
     */
    private void updateJobMetricForNoAction() throws SQLException
    {
        LOGGER.info("update job metrics");

        // Nothing is recorded until the job is registered and a result object exists.
        if (jobControl == null || m_overallResult == null)
        {
            return;
        }
        
        
        long inserted = m_overallResult.get(2L);
        long updated = m_overallResult.get(3L);
        long updatedXref = m_overallResult.get(7L);
        long mergedXref = m_overallResult.get(12L);
        long rejected = m_overallResult.get(11L);
        
        long noAction = m_totalRecords - inserted - Math.max(updated, updatedXref + mergedXref) - rejected;   
        
        m_overallResult.increaseMetricValue(4L, noAction);
        jobControl.setJobMetrics(m_deala, m_overallResult);
        m_deala.commit();
    }
    
    
    /**
     * True as soon as any of metrics 2, 3, 7 or 12 is positive, checked in that order; false when
     * no result exists yet.
     */
    private boolean hasCommittedChanges()
    {
        if (m_overallResult == null)
        {
            return false;
        }
        
        if (m_overallResult.get(2L) > 0)
        {
            return true;
        }
        
        if (m_overallResult.get(3L) > 0)
        {
            return true;
        }

        if (m_overallResult.get(7L) > 0)
        {
            return true;
        }
        
        if (m_overallResult.get(12L) > 0)
        {
            return true;
        }
        
        return false;
    }
    /**
     * Runs only when the base object's strip-on-load indicator is true; the count of stripped
     * records is added to metric 8.
     */
    private void startVerifyNeedToStrip() throws Exception 
    {
       if (BooleanUtil.isTrue(m_config.m_bo.getTable().getStripOnLoadIndicator()))
       {
           LOGGER.info("generate match tokens");
           
           ReposCleanseMatchServer cleanseMatchServer = ReposTableObject.getCleanseMatchServer(m_connectionData);
           BatchVerifyNeedToStrip stripJob = new BatchVerifyNeedToStrip(m_connectionData, 
                   m_config.m_bo, cleanseMatchServer, m_config.m_user, 
                    jobControl.getRowidJob());
           stripJob.execute();
           m_deala.commit();
           
           Long recordsStrippedCount = stripJob.getRecordProcessedCount();
           m_overallResult.increaseMetricValue(8L, recordsStrippedCount);
       }
    }
       
    
    /**
     * Removes every transient table registered under this job's rowid: LMAP, LCT, LSSO and the
     * user-exit tables.
     */
    private void dropTempTables() 
    {
        TransientTableManager.clean(m_connection, m_databaseId, m_config.m_rowidJob);
    }
    
    /**
     * The base object and XREF tables are analyzed with the table's parallel degree only when
     * API/batch interoperability is off.
     */
    private void analyzeTables() throws SQLException
    {
        boolean isInteropOn = LockUtil.getApiBatchIterop(m_connectionData, m_connection);
        if (isInteropOn)
        {
            LOGGER.info("Interopt is ON");
        }
        else 
        {
            LOGGER.info("Interopt is OFF");
        }
        
        Integer parallelDegree = m_config.m_bo.getTable().getParallelDegree();
        if (!isInteropOn)
        {
            m_deala.analyzeTable(m_config.m_bo.getName(), parallelDegree);
            m_deala.analyzeTable(m_config.m_bo.getName() + "_XREF", parallelDegree);
        }
    }
    
    
    /**
     * The job succeeds only if metrics 11, 110 and 120 are all zero; the first nonzero one in that
     * order sets the warning-or-error status.
     */
    private void markComplete() throws Exception
    {
        LOGGER.info("update job status");

        long errors = m_overallResult.get(11L);
        
        if (errors == 0) 
        {
            errors = m_overallResult.get(110L);
        }
        
        if (errors == 0) 
        {
            errors = m_overallResult.get(120L);    
        }           
        
        if (errors == 0)
        {
            jobControl.setJobStatusToSuccessful(m_deala);
        }
        else 
        {
            jobControl.setJobStatusToHasWarningOrError(m_deala);
        }
        
        m_deala.commit();
    }
    

    /**
     * Hands the load connection to a separate thread, so cleanup runs asynchronously after success
     * or failure.
     */
    private void cleanUp() throws Exception
    {
        LOGGER.info("CleanUp");
        
        BatchLoadCleanupThread cleanup = new BatchLoadCleanupThread(m_connection);
        cleanup.start();
    }
    
    
    /**
     * Blocks are handed out sequentially from the count set in prepareData.
     */
    @Override
    protected TaskProvider createTaskProvider() 
    {
        return TaskProviderFactory.createSequentialTaskProvider(noOfBlocksToProcess);
    }
    
    
    /**
     * Builds the per-task settings from m_config. FK columns are reduced to their rowids and
     * entries with null columns are skipped. The smart resequencing flag is read from the
     * properties on every call, default false.
     */
    @Override
    protected TaskInitialize createTaskInitialize() 
    {
        LoadTaskInitialize task = new LoadTaskInitialize();
        
        if (m_config.m_boFkColumns != null)
        {
            task.m_boFkColumns = new HashMap<>();
            Iterator<String> iter = m_config.m_boFkColumns.keySet().iterator();
            while (iter.hasNext())
            {
                String key = iter.next();
                MrmColumn colValue = m_config.m_boFkColumns.get(key);
                if (colValue != null)
                {
                    task.m_boFkColumns.put(key, colValue.getRowid());                
                }
            }        
        }
        
        task.m_fkLookupQuery = m_config.m_fkLookupQuery;
        task.m_versioningParams = m_config.m_versioningParams;
        task.m_hmColumns = m_config.m_hmColumns;
        task.m_isForceUpdate = m_config.m_isForceUpdate;
        task.m_joinInfoList = m_config.m_joinInfoList;
        task.m_rowidJob = m_config.m_rowidJob;
        task.m_rowidSystem = m_config.m_rowidSystem;
        task.m_stageTable = m_config.m_stageTable;
        task.m_analyze_threshold_rate = ANALYZE_THRESHOLD_RATE;
        task.m_systemName = m_config.m_systemName;
        task.m_initialTakeOnEnabled = m_config.m_initialTakeOnEnabled;
        task.m_takeOnGap = m_config.m_takeOnGap;
        task.m_user = m_config.m_user;
        task.m_validationQuery = m_config.m_validationQuery;
        task.m_referenceTable = m_config.m_keyReferenceTable;
        task.m_databaseId = m_databaseId;
        task.tempTablePostLoadUeInserted = tempTablePostLoadUeInserted;
        task.tempTablePostLoadUeUpdated = tempTablePostLoadUeUpdated;
        task.checkInId = m_config.m_checkInId;
        task.lastBlockNumber = m_config.m_lastBlockNumber;        

        if (m_config.m_bo != null)
        {
            task.m_boRowidTable = m_config.m_bo.getRowid();
        }
        
        task.smartResequencing = AppProperties.getInstance()
                .getBooleanProperty("cmx.server.batch.load.smart_resequencing", false); 
        return task;
    }
    
    @Override
    protected String getJobName() 
    {
        return "Load from " + m_stage.getName();
    }    
    
    /**
     * Merges each finished task's metrics into the overall result and passes them to the tables
     * analyzer, which is null when prepareData returned early.
     */
    @Override
    protected void handleTaskResult(TaskResult result)
    {
        m_overallResult.updateTaskResult(result);
        
        if (m_tablesAnalyzer != null)
        {
            m_tablesAnalyzer.updateRowCounts(result);
        }
    }    
}
