/*
 * Deletes cross-reference records block by block and records the affected records for smart
 * search. For each block it streams the reference table rows in ROWID_OBJECT order and groups
 * consecutive rows with the same parent base object into a Unit. It passes each unit's matching
 * xrefs to DeleteCore and commits once per block. initialize must run before run: it opens the
 * worker's own connection and DEALA, builds the delete metadata and, if the base object is in a
 * searchable configuration, prepares the output insert and parent-resolving queries. A failed
 * block is rolled back and retried, with the record of rowids already sent restored to its state
 * before the block.
 */
package com.valmeto.mdm.batch.delete;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.repository.database.ReposDatabase;
import com.valmeto.mdm.api.delete.DeleteCore;
import com.valmeto.mdm.api.delete.DeleteInput;
import com.valmeto.mdm.api.delete.DeleteMetaData;
import com.valmeto.mdm.api.delete.DeleteParameters;
import com.valmeto.mdm.api.delete.DeleteWorkspace;
import com.valmeto.mdm.api.delete.DeleteWorkspaceBuilder;
import com.valmeto.mdm.batch.common.BatchConnectionFactory;
import com.valmeto.mdm.batch.smartsearch.SmartSearchHelper;
import com.valmeto.mdm.batchcontroller.BatchJobUtil;
import com.valmeto.mdm.batchcontroller.TaskCheck;
import com.valmeto.mdm.batchcontroller.TaskProcess;
import com.valmeto.mdm.batchcontroller.TaskResult;
import com.valmeto.mdm.boc.BaseObjectQueries;
import com.valmeto.mdm.boc.BaseObjectRow;
import com.valmeto.mdm.boc.XrefRow;
import com.valmeto.mdm.dba.deala.OptimisticLockFailureException;
import com.valmeto.mdm.dba.deala.Row;
import com.valmeto.mdm.dba.deala.Stream;
import com.valmeto.mdm.dba.deala.StreamDeala;
import com.valmeto.mdm.loadbalance.Worker;
import com.valmeto.mdm.util.MetaDataUtils;
import com.valmeto.mdm.util.TransientTableManager;
import com.valmeto.mdm.util.TransientTableType;
import com.valmeto.mdm.versioning.VersioningUtil;
import com.quanotro.mrm.repository.beans.schema.CORoot;
import com.quanotro.mrm.repository.beans.schema.MrmBaseObject;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmTable;
import com.quanotro.mrm.repository.beans.schema.SearchableCOConfig;
import com.quanotro.mrm.repository.beans.schema.XmlObject;
import com.quanotro.mrm.repository.util.COUtil;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.log4j.Logger;

public class DeleteWorker extends Worker<DeleteTaskInitialize> {

    private static final Logger LOG = Logger.getLogger(DeleteWorker.class);
    /**
     * Created in initialize, cleared at the start of each block and after each failed attempt, and
     * returned by run, so each run reports only its own block.
     */
    private TaskResult m_taskResult;
    private String m_username;
    /**
     * Table holding the rows to delete: BLOCK, ROWID_OBJECT and ROWID_XREF columns are read from
     * it per block.
     */
    private String referenceTable;
    private Connection m_connection;
    private ConnectionData m_connectionData;
    private StreamDeala m_deala;
    private MrmBaseObject m_bo;
    /**
     * Opened anew for each attempt by createStreamOfSource and closed by cleanUpBlock.
     */
    private Stream<Row> streamSource;
    private long m_block;
    private DeleteParameters inputParameters;
    private DeleteMetaData deleteMetaData;
    /**
     * The %s is replaced by the LSSO transient table name in initSmartSearch; the parameters are
     * block, base object name, rowid and SSS_IND value.
     */
    private static final String INSERT_SSS_TABLE = "INSERT INTO %s "
                                                   + "(BLOCK, BO_NAME, ROWID_OBJECT, SSS_IND)"
                                                   + "VALUES(?, ?, ?, ?)";
    

    /**
     * Unit of processing. It contains all XREF records which are in the reference table
     * and the same parent BO record.
     */
    public static class Unit {
        final String boRowid;
        /**
         * A set, so a ROWID_XREF listed twice for the same parent is deleted once.
         */
        final Set<Long> xrefSet = new HashSet<>();

        public Unit(String rowidBo) {
            boRowid = rowidBo;
        }
    }

    /**
     * These fields belong to each DeleteWorker, and its initialize call sets them.
     */
    private boolean smartSearchForBoActive = false;
    /**
     * Set only when smart search is active for the base object; every use is guarded by
     * smartSearchForBoActive.
     */
    private String insertIntoSssOutput;
    /**
     * SSS_IND value written for a record that was itself deleted; records that remain are written
     * with 2.
     */
    private static int SSS_DELETE_ACTION = 3;
    /**
     * Each query takes the formatted rowid of the deleted base object and returns ROWID_OBJECT and
     * BO_NAME rows.
     */
    private List<String> parentResolveSQls = new ArrayList<>();
    /**
     * Maps a base object name to the formatted rowids already queued for the output table, so each
     * one is written only once.
     */
    private Map<String, List<String>> rowidsSent = new HashMap<>();
    /**
     * True once the base object is the hub object of any searchable root; nothing here sets it
     * back to false.
     */
    private boolean isRoot = false;

    @Override
    public TaskResult check(TaskCheck taskCheck) throws Exception {
        // No validation is done; the empty result counts as a passed check.
        return new TaskResult();
    }

    @Override
    public TaskResult run(TaskProcess request) throws Exception {
        process(request);
        return m_taskResult;
    }

    @Override
    public void forceRelease() {
        // Logs the SQL statistics before the connection beneath the DEALA is closed; a failure on
        // close is only logged.
        if (m_deala != null) {
            m_deala.logSqlStatistic();
        }

        if (m_connection != null) {
            try {
                m_connection.close();
            } catch (SQLException e) {
                LOG.warn("Problem closing Connection.", e);
            } 
        }
        
    } 

    @Override
    public void initialize(DeleteTaskInitialize task) throws Exception {
        LOG.debug("Initialize Batch Delete worker");
        m_taskResult = new TaskResult();
        m_username = task.m_user;
        referenceTable = task.m_referenceTable;
        // The repository connection data is used for metadata and versioning; the DEALA gets a
        // separate connection created for this batch.
        m_connectionData = ReposDatabase.getDatabaseById(task.m_databaseId).getConnection(); 

        MrmRepository repos = MetaDataUtils.getMrmRepository(m_connectionData);
        m_connection = BatchConnectionFactory.createConnection(task.m_databaseId);
        m_deala = new StreamDeala(m_connection, repos);
        m_deala.setBatchUpdate(true);
        
       
        MrmTable boTable = repos.findTableById(task.m_boRowidTable);
        // The base object is looked up by the name of the table given by the task.
        m_bo = repos.findBaseObjectByName(boTable.getName());
        inputParameters = task.input;
        
        deleteMetaData = new DeleteMetaData(repos, m_bo, new DeleteBatchCascadeProcessor(task.cascadeDrivers));
        
        initSmartSearch(repos, boTable);
    }

    
    private void initSmartSearch(MrmRepository repos, MrmTable boTable) {
        smartSearchForBoActive = SmartSearchHelper.getInstance().isBoUsedInSearchableCoConfig(repos, boTable);
       
        if (smartSearchForBoActive) {
            String outpuTableName = TransientTableManager.getTransientTableName(boTable, TransientTableType.LSSO);
            insertIntoSssOutput =String.format(INSERT_SSS_TABLE, outpuTableName);
            // Cleared so that a repeated initialize does not add the same queries twice.
            parentResolveSQls.clear();
            buildParentResolveSqls(repos);
        }
    }
    
    private void buildParentResolveSqls(MrmRepository repos) {
        SearchableCOConfig searchConfig = repos.getSearchableCOConfig();
        // Root names are collected so that CO roots can be matched to searchable roots by name.
        List<String> searchableRoots = searchConfig.getSearchableRoots().stream().map(root -> root.getName()).collect(Collectors.toList());
        for (CORoot root : repos.getCOConfig().getCoRoots()) {
            if (searchableRoots.contains(root.getName())) {
                buildParentResolveSql(root, repos);
            }
        } 
    } 

    
    private void buildParentResolveSql(CORoot root, MrmRepository repos) {
        String name = m_bo.getName();
        StringBuilder sb = new StringBuilder();
        Map<Integer, XmlObject> path = new HashMap<>();
        
        // If the base object is the root itself, no query is needed to reach the root; its own
        // rowid is written directly in processUnit.
        if (root.getHubObject().equals(name)) {
            isRoot = true;
        } else {
            COUtil.traverseCOConfigBuildSqlToRoot(root, 0, path, parentResolveSQls, m_bo, repos);
        }
    }

    private void process(TaskProcess task) throws Exception {
        VersioningUtil.setupContext(m_connectionData);
        m_block = task.getBlock();
        m_taskResult.clear();
        int blockRetryCount = 0;
        boolean isSuccessful = false;
        // Snapshot taken before any attempt, so a failed attempt can undo rowids it marked as sent
        // but never committed.
        Map<String, List<String>> sentBeforeBlock = copySent(rowidsSent);

        try {
            do {
                try {
                    // processBlock either returns true or throws, so the loop repeats only after
                    // an exception.
                    isSuccessful = processBlock();
                } catch (Exception e) {
                    blockRetryCount++;
                    m_taskResult.clear();
                    rowidsSent = copySent(sentBeforeBlock);
                    logExceptionInBlock(blockRetryCount, e);
                    // With MAX_RETRY_FOR_BLOCK of 2, failures at counts 1 and 2 retry and the
                    // third failure (count 3 > 2) is rethrown, so there are at most three
                    // attempts.
                    if (maxRetryForBlockExceeded(blockRetryCount)) {
                        throw e;
                    }
                } finally {
                    // Runs after every attempt; after a successful commit the rollback finds
                    // nothing left to undo.
                    cleanUpBlock();
                }
            } while (!isSuccessful && !maxRetryForBlockExceeded(blockRetryCount));
        } finally {
            cleanUpBlock();
        }
    }

    private boolean maxRetryForBlockExceeded(int blockRetryCount) {
        return blockRetryCount > MAX_RETRY_FOR_BLOCK;
    }

    /**
     * The lists are copied as well as the map, so later additions to the live map do not change
     * the snapshot.
     */
    private static Map<String, List<String>> copySent(Map<String, List<String>> sent) {
        Map<String, List<String>> copy = new HashMap<>();
        sent.forEach((k, v) -> copy.put(k, new ArrayList<>(v)));
        return copy;
    }
    
    private void cleanUpBlock() throws SQLException {
        //roll back whatever is left uncommitted in the block
        m_deala.rollback();
        
        //close the open stream
        BatchJobUtil.closeStream(streamSource);
    }

    private void logExceptionInBlock(int blockRetryCount, Exception exception) {
        StringBuilder errorMessage = new StringBuilder();
        
        if (maxRetryForBlockExceeded(blockRetryCount)) {
            errorMessage.append("Maximum retry count has been reached for block: ").append(m_block).append(". ");
            errorMessage.append("Changes will be reverted");
        } else {
            if (exception instanceof OptimisticLockFailureException) {
                errorMessage.append("Optimistic lock validation failed in block ").append(m_block);
            } else {
                errorMessage.append("Exception encountered in block ").append(m_block);
                errorMessage.append(" - ").append(exception);
            }
            
            errorMessage.append(" - Block will be reprocessed. This will be retry number ").append(blockRetryCount);
        }
        
        LOG.error(errorMessage);
    }
    
    private boolean processBlock() throws Exception {
        LOG.debug("batch delete block " + m_block);
        
        createStreamOfSource();
        
        processUnits();
        
        // All units of the block are committed together, so a failure in any unit rolls back the
        // whole block.
        m_deala.commit();
        return true;
    }


    private void createStreamOfSource() throws Exception {
        // The ORDER BY is required by readUnit, which only groups adjacent rows; without it one
        // parent could be split over several units.
        String query = String.format("SELECT * FROM %s WHERE BLOCK = ? ORDER BY ROWID_OBJECT ", referenceTable);
        streamSource = m_deala.queryStream(query, m_block);
    }

    private void processUnits() throws SQLException {
        while (true) {
            Unit unit = readUnit();
            if (unit == null) {
                return;
            }
            processUnit(unit);
        }
    } 

    private void processUnit(Unit unit) throws SQLException {
        BaseObjectRow boRow = BaseObjectQueries.findBaseObjectByRowid(null, m_deala, m_bo.getName(), unit.boRowid);
        
        // Collect Xrefs to be deleted
        List<XrefRow> xrefList = new ArrayList<>();
        // Only xrefs that belong to this base object and are listed in the unit are kept; if none
        // match, the unit is skipped.
        for (XrefRow xref : boRow.getXrefRows()) {
     
            if (unit.xrefSet.contains(xref.getRowidXrefAsLong())) {
               xrefList.add(xref);
            }
        }
        
        if (!xrefList.isEmpty()) {
            DeleteInput deleteInput = null;
            try {
                deleteInput = new DeleteInput(boRow,xrefList, m_username, null,inputParameters.cascading, inputParameters.overrideHistory, inputParameters.purgeHistory, inputParameters.recalculateBvt);
             
                // Batch update is turned off only while the workspace is built, and the previous
                // mode is restored before DeleteCore runs.
                boolean isBatchUpdate = m_deala.isBatchUpdate();
                m_deala.setBatchUpdate(false);
                //Create the workspace                
                DeleteWorkspace ws = DeleteWorkspaceBuilder.buildWorkspace(m_deala, deleteMetaData, deleteInput);
                
                m_deala.setBatchUpdate(isBatchUpdate);
                
                //Process the delete                                                 
                DeleteCore.process(m_deala, deleteInput, deleteMetaData, ws);        

                // Adds 1 to metric 38 when the whole base object was deleted, and the number of
                // deleted xrefs to metric 33.
                m_taskResult.increaseMetricValue(38L, ws.isBoDelete() ? 1L : 0L);
                m_taskResult.increaseMetricValue(33L, ws.xrefsToDelete.size());
                //record the change in the LSSO output table
                if (smartSearchForBoActive) {
                    // If the base object was deleted, or the delete reached the root, a root
                    // object gets action 3 and its parents are queued; a surviving base object is
                    // always written with 2.
                    if (ws.isBoDelete()) {
                        if (isRoot) {
                            m_deala.executeUpdate(insertIntoSssOutput, m_block, m_bo.getName(), boRow.getRowidObject(), SSS_DELETE_ACTION);
                        } 
                        addDeletedRowToOutputTable(boRow);
                    } else if (!ws.isBoDelete()) {
                        if (ws.isRootDelete()) {
                            if (isRoot) {
                                m_deala.executeUpdate(insertIntoSssOutput, m_block, m_bo.getName(), boRow.getRowidObject(), SSS_DELETE_ACTION);
                            }
                            addDeletedRowToOutputTable(boRow);
                        }   
                        m_deala.executeUpdate(insertIntoSssOutput, m_block, m_bo.getName(), ws.currentBo.getRowidObject(), 2);
                    }
                }
            } catch (Exception e) {
                LOG.error("Error processing delete for input: " + deleteInput, e);
                // Wrapped as SQLException so the whole block fails and process retries or rethrows
                // it.
                throw new SQLException("Error processing delete for input: " + deleteInput, e);
            }

        }

    }
    
    private void addDeletedRowToOutputTable(BaseObjectRow boRow) throws SQLException {
        for (String sql : parentResolveSQls) {
            // Each parent-resolving query returns the parents of the deleted row; these inserts go
            // through toExecute, while the other output inserts use executeUpdate.
            m_deala.query(null, sql, MetaDataUtils.getFormatedRowidObject(boRow.getRowidObject().toString())).forEach(row -> {
                String rowidObject = MetaDataUtils.getFormatedRowidObject(row.get("ROWID_OBJECT").toString());
                String boName = (String) row.get("BO_NAME");
                // rowidsSent lives on the worker, so a parent row is written at most once per
                // worker across all committed blocks; a rolled back attempt restores it to its
                // state before the block.
                rowidsSent.computeIfAbsent(boName, k -> new ArrayList<>());
                if (!rowidsSent.get(boName).contains(rowidObject)) {
                    m_deala.toExecute(insertIntoSssOutput, m_block, boName, MetaDataUtils.getFormatedRowidObject(row.get("ROWID_OBJECT").toString()), 2);
                    rowidsSent.get(boName).add(rowidObject);
                }    
            });
        }
    }


    private Unit readUnit() throws SQLException {
        Unit unit = null;
        // Rows (A,1), (A,2), (B,3) give unit A with xrefs {1,2}; peek leaves B unread for the next
        // call, and the end of the stream returns null.
        Row row = streamSource.read();
        if (row != null) {
            String boRowid = row.getString("ROWID_OBJECT");
            unit = new Unit(boRowid);

            while (true) {
                unit.xrefSet.add(row.getLong("ROWID_XREF"));

                row = streamSource.peek();
                if (row == null || !boRowid.equals(row.getString("ROWID_OBJECT"))) {
                    break;
                }

                streamSource.read();
            }
        }

        return unit;
    }

}
