/*
 * Unmerges the records of one block of a reference table. initialize must run first: it opens the
 * connection and the data layer, and it builds the BatchUnmergeCore that check and run depend on.
 * Each run reads the block's rows ordered by ROWID_OBJECT and groups them by base object. It then
 * hands each group to the core, and can also write results to an output table and to a
 * smart-search table. Java pre- and post-unmerge user exits may run around this. A successful
 * attempt is flushed and committed; a failed attempt is rolled back and the block is retried after
 * a growing delay.
 */
package com.valmeto.mdm.batch.unmerge;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.repository.database.ReposDatabase;
import com.torsanor.util.AppPropertyAcccessor;
import com.valmeto.mdm.api.put.ActionType;
import com.valmeto.mdm.api.unmerge.UnmergeHelper;
import com.valmeto.mdm.batch.common.BatchConnectionFactory;
import com.valmeto.mdm.batch.conflictmanager.BlockConflictManager;
import com.valmeto.mdm.batch.conflictmanager.BlockConflictManagerFactory;
import com.valmeto.mdm.batch.smartsearch.SmartSearchHelper;
import com.valmeto.mdm.batch.unmerge.BatchUnmergeCore.BoToReIndex;
import com.valmeto.mdm.batchcontroller.BatchJobUtil;
import com.valmeto.mdm.batchcontroller.TaskCheck;
import com.valmeto.mdm.batchcontroller.TaskProcess;
import com.valmeto.mdm.batchcontroller.TaskResult;
import com.valmeto.mdm.dba.deala.OptimisticLockFailureException;
import com.valmeto.mdm.dba.deala.Row;
import com.valmeto.mdm.dba.deala.Stream;
import com.valmeto.mdm.dba.deala.StreamDeala;
import com.valmeto.mdm.loadbalance.Worker;
import com.valmeto.mdm.userexit.PostUnmergeResponse;
import com.valmeto.mdm.userexit.PostUnmergeUserExit;
import com.valmeto.mdm.userexit.PreUnmergeUserExit;
import com.valmeto.mdm.userexit.UnmergeKey;
import com.valmeto.mdm.userexit.UserExitContext;
import com.valmeto.mdm.userexit.UserExitManager;
import com.valmeto.mdm.util.MetaDataUtils;
import com.valmeto.mdm.util.TransientTableManager;
import com.valmeto.mdm.util.TransientTableType;
import com.valmeto.mdm.versioning.VersioningUtil;
import com.quanotro.mrm.repository.beans.schema.MrmBaseObject;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmTable;
import com.quanotro.sif.message.mrm.UnmergeResponse;
import com.quanotro.sif.server.UserExitThreadLocal;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * Worker that unmerges the records of one block of the reference table.
 *
 */
public class BatchUnmergeWorker extends Worker<BatchUnmergeTaskInitialize>
{
    private static final Logger LOGGER = Logger.getLogger(BatchUnmergeWorker.class);
    /**
     * Base of the pause between block retries, multiplied by the retry count and passed to
     * Thread.sleep, so it is in milliseconds.
     */
    private static final int INITIAL_DELAY = 5;
    private static final String INSERT_SSS_TABLE = "INSERT INTO %s (BLOCK, "
            + "BO_NAME, ROWID_OBJECT, SSS_IND)VALUES(?, ?, ?, ?)";

    /**
     * Stays null unless initSmartSearch runs, and while it is null addRowsToOutputTable writes
     * nothing.
     */
    private String insertIntoSssOutput = null;
    /**
     * Computed once per class from the shared SmartSearchHelper and written as SSS_IND for
     * re-index rows that are updates or deletes.
     */
    private static int actionUpdate = SmartSearchHelper.getInstance().convertActionToInt(
            ActionType.UPDATE);
    private static int actionDelete = SmartSearchHelper.getInstance().convertActionToInt(
            ActionType.DELETE);

    /**
     * The two user-exit managers stay null when the exit is configured in the database rather than
     * in Java, which turns off the matching should...UserExit check.
     */
    private UserExitManager<PreUnmergeUserExit> userExitManagerPreUnmerge = null;
    private UserExitContext userExitContext = null;
    private UserExitManager<PostUnmergeUserExit> userExitManagerPostUnmerge = null;

    private TaskResult taskResult;
    private String userName;
    private String referenceTable;
    private MrmRepository repos;
    private Connection connection;
    private ConnectionData m_connectionData;
    private StreamDeala deala;
    private MrmTable bo;
    private BatchUnmergeCore batchUnmergeCore;
    private Stream<Row> streamSource;

    private String outputTable = null;
    private OutputTableController outputTableController = null;
    private boolean treeUnmerge = false;
    
    /**
     * Set at the start of each process call; the source query, the logs and the smart-search
     * inserts all read it.
     */
    private long block;
    private BlockConflictManager blockConflictManager;

    @Override
    public TaskResult check(TaskCheck taskCheck)
        throws Exception
    {
        // Looks for conflicting records of the reference table within the checked task. When it
        // finds any, the result is flagged both as having conflicts and as having created a new
        // block, because the conflicting records are moved out into new blocks.
        boolean hasConflicts = blockConflictManager.findConflictRecords(connection, taskCheck,
                referenceTable);
        TaskResult result = new TaskResult();
        if (hasConflicts) {
            result.setHasConflicts();
            result.setNewBlockCreated();
            // Move conflicted records to new block(s)
            blockConflictManager.moveConflictRecords(connection, taskCheck, referenceTable);
        }
        return result;
    }

    @Override
    public TaskResult run(TaskProcess task)
        throws Exception
    {
        // process fills the shared taskResult, which is returned here after all retries; a final
        // failure is thrown instead.
        process(task);
        return taskResult;
    }

    @Override
    public void forceRelease()
    {
        // Called when the worker is released early: it logs the SQL statistics first and then
        // closes the connection, logging any close error rather than throwing it.
        if (deala != null) {
            deala.logSqlStatistic();
        }

        if (connection != null) {
            try {
                connection.close();
            }
            catch (SQLException e) {
                LOGGER.error("Error releasing database connection.", e);
            }
        }
    }

    @Override
    public void initialize(BatchUnmergeTaskInitialize task)
        throws Exception
    {
        LOGGER.debug("Initialize BatchUnmerge worker");
        taskResult = new TaskResult();

        userName = task.m_user;
        referenceTable = task.m_referenceTable;
        m_connectionData = ReposDatabase.getDatabaseById(task.m_databaseId).getConnection();
        repos = MetaDataUtils.getMrmRepository(m_connectionData);
        // The worker uses its own batch connection, separate from the repository connection data,
        // and the data layer built on it batches updates until flush.
        connection = BatchConnectionFactory.createConnection(task.m_databaseId);
        deala = UnmergeHelper.getStreamDealaForBatchUnmerge(connection, repos);
        deala.setBatchUpdate(true);
        bo = repos.findTableById(task.m_boRowidTable);
        treeUnmerge = task.isTreeUnmerge;
        outputTable = task.getOutputTableName();
        if (StringUtils.isNotEmpty(outputTable))
        {
        	outputTableController = new OutputTableController(outputTable);
        }
        // The core shares this data layer and connection, so its writes take part in the same
        // flush, commit and rollback as the worker's.
        batchUnmergeCore = new BatchUnmergeCore(deala, repos, bo, treeUnmerge, userName);
        
        UserExitThreadLocal.setThreadLocals(task.m_databaseId, task.m_user);
        // Java user exits are set up only when at least one of the two exits is not handled in the
        // database; initUserExits then picks which one needs a Java manager.
        if (!UnmergeHelper.isDbPostUnmergeUserExit() || !UnmergeHelper.isDbPreUnmergeUserExit()) {
            initUserExits();
        }

        // Smart-search output is written only when the repository has at least one searchable root
        // and the application property turns smart search on.
        if ((repos.getSearchableCOConfig() != null) 
                && (!repos.getSearchableCOConfig().getSearchableRoots().isEmpty()) &&
                AppPropertyAcccessor.getInstance().isSmartSearchEnabled()) {
            initSmartSearch();
        }
        MrmBaseObject mrmBo = repos.findBaseObjectByName(bo.getName());
        // Created last because it needs the base object looked up by the name of the table being
        // unmerged.
        blockConflictManager = BlockConflictManagerFactory.getInstance(this, repos, mrmBo);
    }

    // Setting up the relevant variables for placing records into SSS_OUTPUT
    private void initSmartSearch() {
       	// The statement is built once per worker from the LSSO transient table of this base object
       	// and is reused for every row of every block.
       	String outpuTableName = TransientTableManager.getTransientTableName(bo,
                TransientTableType.LSSO);
        this.insertIntoSssOutput = String.format(INSERT_SSS_TABLE,
                outpuTableName);
    }

    private boolean shouldExecutePostUnmergeUserExit() {
        return userExitManagerPostUnmerge != null
                    && userExitManagerPostUnmerge.canProcessUserExit();
    }

    private boolean shouldExecutePreUnmergeUserExit() {
        return userExitManagerPreUnmerge != null
                    && userExitManagerPreUnmerge.canProcessUserExit();
    }

    private void initUserExits()
        throws Exception
    {
        userExitContext = new UserExitContext(bo.getName(), deala.getConnection());
        if (!UnmergeHelper.isDbPostUnmergeUserExit()) {
            userExitManagerPostUnmerge = UnmergeHelper.initPostUnmergeJavaUserExit(deala);
        }
        if (!UnmergeHelper.isDbPreUnmergeUserExit()) {
            userExitManagerPreUnmerge = UnmergeHelper.initPreUnmergeJavaUserExit(deala);
        }
    }

    private void process(TaskProcess task)
        throws Exception
    {
        // Retry loop: each attempt runs processBlock, and the finally clause rolls back and clears
        // the caches after every attempt, including successful ones.
        VersioningUtil.setupContext(m_connectionData);
        block = task.getBlock();
        taskResult.clear();
        boolean isSuccessful = false;
        boolean doReRun = false;
        int blockRetryCount = 0;
        Exception lastFailure = null;
        try {
            do {
                // An optimistic lock failure does not clear taskResult, but any other exception
                // does. Either one increases the retry count. The loop repeats while the attempt
                // failed and the count has not gone past MAX_RETRY_FOR_BLOCK.
                try {
                    isSuccessful = processBlock();
                }
                catch (OptimisticLockFailureException olf) {
                    lastFailure = olf;
                    blockRetryCount++;
                    // That means the current block was attempted for MAX_RETRY_FOR_BLOCK
                    // Log as error and exit out of loop.
                    if (blockRetryCount >= MAX_RETRY_FOR_BLOCK) {
                        LOGGER.warn(String.format(
                            "Attempt %d to process block %d failed, "
                                + "stop processing the block!", blockRetryCount, block));
                        logExceptionInBlock(blockRetryCount, olf);
                    }
                    else {
                        LOGGER.warn(String.format(
                            "Attempt %d to process block %d failed, " + "retrying again...",
                            blockRetryCount, block));
                    }
                }
                catch (Exception e) {
                    LOGGER.error(e);
                    lastFailure = e;
                    blockRetryCount++;
                    taskResult.clear();
                    logExceptionInBlock(blockRetryCount, e);
                }
                finally {
                    cleanUpBlock();
                }
                doReRun = !isSuccessful && !maxRetryForBlockExceeded(blockRetryCount);
                if (doReRun) {
                    // Linear backoff: after the first failure the thread waits 5 ms, after the
                    // second 10 ms, and so on.
                    Thread.sleep(INITIAL_DELAY * blockRetryCount);
                }
            }
            while (doReRun);
            if (!isSuccessful && lastFailure != null) {
                // Once retries are used up, the last exception is thrown so the caller sees the
                // block as failed.
                throw lastFailure;
            }
        }
        finally {
            // Runs cleanup again even when an exception escapes the loop, and clears the user-exit
            // thread locals set in initialize.
            cleanUpBlock();
            UserExitThreadLocal.resetThreadLocals();
        }
    }

    private boolean processBlock()
        throws Exception
    {
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("Unmerge block " + block);
        }
        // The order is fixed: the core is warmed up for the block, the source rows are streamed
        // and unmerged, and the batched writes are flushed. The post-unmerge exit runs next and
        // the commit comes last. An exception thrown by the exit therefore stops the commit, and
        // the cleanup rolls back the flushed work.
        batchUnmergeCore.warmUpBlock(referenceTable, block);
        createStreamOfSource();

        List<UnmergeResponse> unmergeResponses = processUnits();
        LOGGER.debug("flushing records ...");
        deala.flush();

        if (shouldExecutePostUnmergeUserExit()) {
            callPostUnmergeJavaUserExit(unmergeResponses);
        }

        deala.commit();

        return true;
    }
    
    private void createStreamOfSource()
        throws Exception
    {
        StringBuilder stream = new StringBuilder();
        // The table name is concatenated into the SQL while the block is a bound parameter.
        // Ordering by ROWID_OBJECT streams the rows of one base object one after another.
        stream.append("SELECT * FROM ").append(referenceTable);
        stream.append(" WHERE BLOCK = ? ");
        stream.append("ORDER BY ROWID_OBJECT ");
        streamSource = deala.queryStream(stream.toString(), block);
    }

    private void logExceptionInBlock(int blockRetryCount,
                                     Exception exception)
    {
        StringBuilder errorMessage = new StringBuilder();
        // Picks the message: past the retry limit the block's changes are reverted; otherwise it
        // names a lock failure or quotes the exception, and says which retry comes next.
        if (maxRetryForBlockExceeded(blockRetryCount)) {
            errorMessage.append("Maximum retry count has been reached for block: ").append(block)
                        .append(". ");
            errorMessage.append("Changes will be reverted");
        }
        else {
            if (exception instanceof OptimisticLockFailureException) {
                errorMessage.append("Optimistic lock validation failed in block ").append(block);
            }
            else {
                errorMessage.append("Exception encountered in block ").append(block);
                errorMessage.append(" - ").append(exception);
            }

            errorMessage.append(" - Block will be reprocessed. This will be retry number ").append(
                blockRetryCount);
        }
        LOGGER.error(errorMessage);
        LOGGER.debug(exception.getMessage(), exception);
    }
    
    private void cleanUpBlock()
        throws SQLException
    {
        // Rolls back uncommitted work before closing the source stream and clearing the core's
        // block state and cache, so the next attempt or block starts empty. After a successful
        // commit there is nothing left to discard.
        deala.rollback();

        BatchJobUtil.closeStream(streamSource);
        batchUnmergeCore.cleanUpBlock();
        if (batchUnmergeCore != null) {
            batchUnmergeCore.cleanUpCache();
        }
    }

    private boolean maxRetryForBlockExceeded(int blockRetryCount)
    {
        // Strictly greater: a count equal to MAX_RETRY_FOR_BLOCK still allows one more attempt.
        return blockRetryCount > MAX_RETRY_FOR_BLOCK;
    }

    private List<UnmergeResponse> processUnits()
        throws SQLException, DataAccessException
    {
        // Groups the streamed rows by formatted ROWID_OBJECT. End of stream is signalled by a null
        // row, and that triggers the whole unmerge for the block.
        Map<String, List<Row>> sourceRows = new HashMap<String, List<Row>>();
        do {
            Row sourceRow = streamSource.read();
            if (sourceRow == null) {
                if (shouldExecutePreUnmergeUserExit()) {
                    callPreUnmergeJavaUserExit(sourceRows);
                }

                boolean executePostUnmergeUserExit = shouldExecutePostUnmergeUserExit();
                
                List<UnmergeResponse> unmergeResponses = startUnmerge(sourceRows, executePostUnmergeUserExit);

                // The count stored for the block is the number of distinct base objects, not
                // source rows: for example, 5 rows spread over 2 ROWID_OBJECT values store 2.
                int i = sourceRows.size();
                taskResult.put(block, Long.valueOf(i));
                LOGGER.info("Finished block/row " + block + "/" + i);
                // Queues the re-index rows the core collected during this block's unmerge, so they
                // are written in the same transaction.
                addRowsToOutputTable(batchUnmergeCore.getBoItemsForSmartSearch());
                return unmergeResponses;
            }

            String rowIdObject = MetaDataUtils.getFormatedRowidObject(sourceRow.get(
                "ROWID_OBJECT").toString());
            List<Row> boSourceRows = sourceRows.get(rowIdObject);
            if (boSourceRows == null) {
                boSourceRows = new ArrayList<Row>();
                sourceRows.put(rowIdObject, boSourceRows);
            }
            boSourceRows.add(sourceRow);
        } while (true);
    }

    private List<UnmergeResponse> startUnmerge(Map<String, List<Row>> sourceRows, boolean keepResponses) throws DataAccessException 
    {
        // Responses are gathered only for the post-unmerge exit; otherwise an empty list is
        // returned and nothing is added to it.
        List<UnmergeResponse> allResonses = keepResponses ? new ArrayList<UnmergeResponse>(sourceRows.size())
                : Collections.<UnmergeResponse> emptyList();
    	for (Entry<String, List<Row>> sourceRow : sourceRows.entrySet()) 
    	{
            // The explode decision is made per base object from all of its source rows, and it is
            // written as 1 or 0 for each of its output rows.
            boolean explodeNode = UnmergeHelper.isExplodeNode(sourceRow.getValue());
    		List<UnmergeResponse> unmergeResponses = unmergeXrefsFromBo(sourceRow.getKey(), sourceRow.getValue(), explodeNode);
    		
    		for (UnmergeResponse reponse : unmergeResponses)
    		{
	    		if (outputTableController != null)
	    		{
					outputTableController.addResultsToOutputTable(reponse, deala, explodeNode ? 1 : 0);
	    		}
    		}
    		
    		if (keepResponses)
    		{
    		    allResonses.addAll(unmergeResponses);
    		}
    	}
    	
    	return allResonses;
    }
    
    
    private List<UnmergeResponse> unmergeXrefsFromBo(String rowidObject, List<Row> sourceRows, boolean explodeNode) throws DataAccessException
    {
    	// With tree unmerge and no explode, each source row is unmerged on its own. For example, 3
    	// rows give 3 execute calls and 3 responses. Otherwise one call covers all rows and yields
    	// one response.
    	boolean executeSequentially = treeUnmerge && !explodeNode;
    	
    	List<UnmergeResponse> unmergeResponses = new ArrayList<UnmergeResponse>(executeSequentially ? sourceRows.size() : 1);

        if (executeSequentially) {
            // Call 'batchUnmergeCore' for each separate source row.
    		for (Row row : sourceRows)
    		{
    			batchUnmergeCore.execute(rowidObject, Collections.singletonList(row));
    			// getUnmergeResponse is read right after each execute because the core holds only
    			// the response of its latest call.
    			unmergeResponses.add(batchUnmergeCore.getUnmergeResponse());
    		}
    	}
    	else
    	{
    		batchUnmergeCore.execute(rowidObject, sourceRows);
			unmergeResponses.add(batchUnmergeCore.getUnmergeResponse());
    	}
        return unmergeResponses;
   
    }

    
    private void addRowsToOutputTable(Map<String, List<BoToReIndex>> output) {
        if (insertIntoSssOutput != null) {
            for (Entry<String, List<BoToReIndex>> entry : output.entrySet()) {
                addRowToOutputTable(entry.getKey(), entry.getValue());
            }
        }
    }

    private void addRowToOutputTable(String boName, List<BoToReIndex> rowids)
    {
        for (BoToReIndex bo : rowids) {
            // One smart-search row per base object to re-index, marked with the delete code if the
            // base object was deleted and with the update code otherwise.
            deala.toExecute(insertIntoSssOutput, block, boName,
                MetaDataUtils.getFormatedRowidObject(bo.getRowid()),
                bo.isDelete() ? actionDelete : actionUpdate);
        }
    }

    private void callPreUnmergeJavaUserExit(Map<String, List<Row>> sourceRows)
        throws DataAccessException
    {
        // Builds the set of keys from ROWID_SYSTEM and PKEY_SRC_OBJECT of every source row in the
        // block. The exit runs once per block, before any base object is unmerged.
        Set<UnmergeKey> unmergeKeys = new HashSet<UnmergeKey>();
        for (List<Row> boSourceRow : sourceRows.values()) {
            for (Row sourceRow : boSourceRow) {
                String systemRowId = sourceRow.getString("ROWID_SYSTEM");
                String  sourceObjectPKey = sourceRow.getString("PKEY_SRC_OBJECT");
                UnmergeHelper.addUnmergeKey(unmergeKeys, systemRowId, sourceObjectPKey);
            }
        }

        PreUnmergeUserExit preUnmergeUserExit = userExitManagerPreUnmerge.getUserExit();
        try {
            preUnmergeUserExit.processUserExit(userExitContext, unmergeKeys);
        }
        catch (Exception e) {
            throw new DataAccessException(e, "The PreUnmerge User Exit failed!");
        }
    }

    private void callPostUnmergeJavaUserExit(List<UnmergeResponse> unmergeResponses)
            throws DataAccessException
    {
        PostUnmergeUserExit postUnmergeUserExit = userExitManagerPostUnmerge.getUserExit();
        // The responses from the whole block are converted into one set, so the exit is called
        // once per block, after flush and before commit.
        Set<PostUnmergeResponse> reponses = UnmergeHelper.getPostUnmergeReponsesFromUnmergeResponses(unmergeResponses);
        try {
            postUnmergeUserExit.processUserExit(userExitContext, reponses);
        }
        catch (Exception e) {
            throw new DataAccessException(e, "The PostUnmerge User Exit failed!");
        }
    }
}
