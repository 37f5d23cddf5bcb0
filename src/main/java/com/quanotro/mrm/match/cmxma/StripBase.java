package com.quanotro.mrm.match.cmxma;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.DataObjectType;
import com.torsanor.cmx.server.datalayer.access.ReposDatabaseVersionDataObject;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject;
import com.torsanor.cmx.server.datalayer.repository.table.ReposTable;
import com.torsanor.util.AppProperties;
import com.torsanor.util.BooleanUtil;
import com.torsanor.util.StopWatch;
import com.valmeto.mdm.batchcontroller.BatchJobUtil;
import com.valmeto.mdm.dba.deala.RowsLocker;
import com.valmeto.mdm.util.DatabaseConstraintUtils;
import com.valmeto.mdm.util.MetaDataUtils;
import com.quanotro.common.SipException;
import com.quanotro.mrm.match.cmxma.support.CmxmaBase;
import com.quanotro.mrm.match.tokenize.Tokenize;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.util.LockUtil;

import java.io.File;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Types;

import org.apache.commons.lang.StringUtils;

/**
 * This class generates match tokens for base object records.  The record
 * selection is determined by a table whose name is passed to us as the
 * action table.
 */
public class StripBase
    extends CmxmaBase
{
    /**
     * Record threshold passed to BatchJobUtil when sizing threads for partial strips; it defaults
     * to 1000 unless overridden by the property.
     */
    private int minRecForMultithreading =
        AppProperties.getInstance().getIntProperty("com.quanotro.mrm.match.cmxma.StripBase.min_rec_for_multithreading",
                                                   1000);

    /**
     * Instance state shared between the try and finally blocks of the no-interop path; it is reset
     * on every call there.
     */
    private boolean rebuildIndexes = false;

    /**
     * Constructor which is where the java-only mode can be set.
     *
     * @param dbConnect           the connection used to connect to the database
     * @param conn                sql connection
     * @param tempBaseFile        location for temporary files
     * @param serverURL           server url
     * @param serverThreadCount   number of threads
     * @param javaOnly            whether or (not) java-only mode should be used
     * @throws SipException       error creating the base class
     */
    public StripBase(ConnectionData dbConnect,
                     Connection conn,
                     File tempBaseFile,
                     String serverURL,
                     int serverThreadCount,
                     boolean javaOnly) throws SipException
    {
        super(dbConnect, conn, tempBaseFile, serverURL, serverThreadCount);
        setJavaOnly(javaOnly);
        setDebugLogModuleName("GENERATE_MATCH_TOKENS", "StripBase");
    }

    /**
     * Constructor used by standalone clients.
     *
     * @param dbConnect    the connection used to connect to the database
     * @param tempBaseFile location for temporary files
     * @param javaOnly     whether or (not) java-only mode should be used
     * @throws SipException error creating the base class
     */
    public StripBase(ConnectionData dbConnect,
                     File tempBaseFile,
                     boolean javaOnly) throws SipException
    {
        super(dbConnect, tempBaseFile);
        setJavaOnly(javaOnly);
        setDebugLogModuleName("GENERATE_MATCH_TOKENS", "StripBase");
    }

    /**
     * The main entry point for this class.
     * <ul>
     * <li>
     * Load repository data for the base object name passed to us.
     * </li><li>
     * Determine whether to rebuild the strip table or do incremental maintenance.
     * </li><li>
     * Call Java routine to do the batch tokenize.
     * </li>
     * </ul>
     * @param inBaseObjectName the name of the base object to be stripped
     * @param inActionTable the name of the action (possibly incremental) table to use
     * @param inInsertInd indicator as to whether this is an update or a full insert
     * @param inDirtyRowCount the number of records in the dirty table
     * @param inUsername user name to use for audit columns
     * @param inRowidJobCtrl Foreign key to the job control table C_REPOS_JOB_CONTROL
     * @param inCallerIsVerifyNeedToStrip indicates whether the caller is verify need to strip
     * @param outStripCount the number of records stripped
     * @param outErrorMessage if an error occurred then a message is returned here
     * @param outReturnCode return code from the strip - 0 means success
     */
    public void execute(String inBaseObjectName, String inActionTable, int inInsertInd,
                        int inDirtyRowCount, String inUsername, String inRowidJobCtrl, boolean inCallerIsVerifyNeedToStrip,
                        int[] outStripCount, String[] outErrorMessage, int[] outReturnCode)
    {
        String moduleName = "Strip_base";
        StopWatch timer = new StopWatch();
        try {
            changeDateFormat();
            ReposBaseObject baseObject = getBaseObjectByName(inBaseObjectName);
            baseObject.loadMatchingTable(dbConnect);
            log.info("This table's EXACT_MATCH_OBJECT_IND is " + baseObject.isExactMatch());
            if (baseObject.isExactMatch()) {
                outErrorMessage[0] = "Base object is exact match so no need to strip.";
                loginfo(outErrorMessage[0]);
                outStripCount[0] = 0;
                outReturnCode[0] = 0;
            }
            else {
                loginfo("*** !START OF STRIP BASE for : " +
                                    inBaseObjectName +
                                    ", action table: " +
                                    inActionTable);
                loginfo("In_insert_ind : " + inInsertInd);
                outStripCount[0] = processBatchTokenize(baseObject, inActionTable, inInsertInd,
                                                        inUsername, inDirtyRowCount, inRowidJobCtrl,
                                                        inCallerIsVerifyNeedToStrip);
            }
            // Also runs for exact match objects, so the exact match message set above is replaced
            // by the completion message.
            outReturnCode[0] = 0;
            outErrorMessage[0] = "Strip Base completed successfully for " + inBaseObjectName + ". Elapsed time " +
                                 timer.toStringLong();
            loginfo(outErrorMessage[0]);
        }
        catch (SQLException e) {
            outReturnCode[0] = e.getErrorCode();
            // Database error codes are reported as negative numbers so they cannot be mistaken for
            // the success value 0; a code that is already zero or negative is kept as is.
            if (outReturnCode[0] > 0) {
                outReturnCode[0] = 0 - outReturnCode[0];
            }
            outErrorMessage[0] = e.getLocalizedMessage();
            log.error(outReturnCode[0] + " " + outErrorMessage[0], e);
        }
        catch(SipException e) {
            String errorCode = e.getErrorCode();
            // row lock errors leave the out parameters unchanged
            if( !"SIP-16093".equals(errorCode) &&
                !"SIP-16094".equals(errorCode) ) {
                // Every other SipException is reported with the fixed code -99.
                outReturnCode[0] = -99;
                outErrorMessage[0] = e.getMessage();
                log.error(moduleName + " We got an exception here:", e);
            }
        }
    }

    /**
     * Majordomo dude of this class.  This method creates a Tokenize object
     * and calls the Java routine.
     *
     * @param baseObject the base object being processed
     * @param actionTable used to determine which records in base object to restrip
     * @param insertInd indicates whether this is a RESTRIP ALL or STRIP NEW ONLY
     * @param username the user name of the user running this process
     * @param stripDirtyRowCount the number of records in the dirty table
     * @param rowidJobCtrl Foreign key to the job control table C_REPOS_JOB_CONTROL
     * @param callerIsVerifyNeedToStrip indicates whether the caller is verify need to strip
     * @return the number of records stripped
     * @throws SQLException database errors
     * @throws SipException MRM errors
     */
    private final int processBatchTokenize(ReposBaseObject baseObject, String actionTable, int insertInd,
                                     String username, int stripDirtyRowCount, String rowidJobCtrl, boolean callerIsVerifyNeedToStrip)
        throws SQLException, SipException
    {
        loginfo("This is a fuzzy match base object to strip base_object: " + baseObject.getDisplayName());
        int stripCount = 0;
        
        // Determine if the DB has LOGGING ON at the global level
        DataAccessManager dataAccessManager = new DataAccessManager(dbConnect);
        ReposDatabaseVersionDataObject databaseVersionDataObject = dataAccessManager.loadDataObject(DataObjectType.DATABASE_VERSION);
        boolean globalNoLoggingIndicator = databaseVersionDataObject.getGlobalNoLoggingIndicator();
        loginfo("The Global No Logging Indicator is: " + globalNoLoggingIndicator);

        // Clean up dirty table before we start
        String dirtyTable = baseObject.getPhysicalName() + "_DRTY";
        // Runs and commits before tokenizing. The catch below can only restore rows when the
        // tokenize step fails, not when this cleanup fails.
        cleanUpDirtyTable(baseObject, actionTable, rowidJobCtrl, callerIsVerifyNeedToStrip, dirtyTable);

         try {
             if ( LockUtil.getApiBatchIterop(dbConnect, conn) ) {
                 stripCount = doBatchTokenizeInteropt(baseObject, actionTable, insertInd, username, stripDirtyRowCount,
                             rowidJobCtrl, globalNoLoggingIndicator);
             }
             else {
                 stripCount = doBatchTokenizeNoInteropt(baseObject, actionTable, insertInd, username, stripDirtyRowCount,
                             rowidJobCtrl, globalNoLoggingIndicator);
             }
        } catch (Exception e) {
            // Any failure in either tokenize path rolls back and re-inserts the action table's
            // rowids into the dirty table, so the rows removed by cleanUpDirtyTable are picked up
            // again by a later strip. The original exception is rethrown unchanged.
            putbackDirtyRecords(dirtyTable, actionTable);
            throw e;
        }
        return stripCount;
    }

    /**
     * Removes everything from the dirty table if we are stripping everything,
     * otherwise deletes only those records that we are going to strip.
     * 
     * @param baseObject the base object being stripped
     * @param actionTable the action table holding the stripping criteria
     * @param rowidJobCtrl sql rowid of the row in the job control table
     * @param callerIsVerifyNeedToStrip indicates whether the caller is verify need to strip
     * @param dirtyTable the dirty table
     * @throws SQLException
     */
    private final void cleanUpDirtyTable(ReposBaseObject baseObject, String actionTable, String rowidJobCtrl, boolean callerIsVerifyNeedToStrip, String dirtyTable) throws SQLException, SipException {
        // if requested, don't delete from dirty table
        if ( callerIsVerifyNeedToStrip ) {
            return;
        }
        // A full strip is recognised only by the action table name matching the base object's
        // physical name exactly, case included.
        if (actionTable.equals(baseObject.getPhysicalName())) {
            loginfo("Remove everything from the dirty table since we will be tokenizing the whole base object");
            deala.truncateTable(dirtyTable);
        }
        else {
            // Remove only records in the dirty table that we are about to strip...this would be
            // the case when we are only doing partial strips
            StringBuilder dml = new StringBuilder();
            dml.append("DELETE FROM ").append(dirtyTable).append(" ");
            dml.append("WHERE ROWID_OBJECT IN (");
            dml.append("SELECT ROWID_OBJECT FROM ").append(actionTable);
            dml.append(")");
            String sql = dml.toString();
            loginfo(sql);
            stmt.execute(sql);
        }
        conn.commit();
    }

    /**
     * Performs the strip of the base object while take the API batch interopt locks into account for a full strip.
     * 
     * @param baseObject The Base Object with its configuration settings
     * @param inActionTable The table to use for tokenization
     * @param insertInd indicates whether this is to be processed as an insert, update, replace, or append
     * @param userName User Name for the user running the job
     * @param dirtyRecordCount the number of records in the action table
     * @param rowidJobCtrl Foreign key to the job control table C_REPOS_JOB_CONTROL
     * @param globalNoLoggingIndicator logging indicator at the db level
     * @return returns an int value indicating the # of records stripped
     * @throws SQLException database errors
     * @throws SipException MRM errors
     */
    private final int doBatchTokenizeInteropt(ReposBaseObject baseObject, 
                     String inActionTable, int insertInd, String userName, 
                     int dirtyRecordCount, String rowidJobCtrl, boolean globalNoLoggingIndicator) 
        throws SQLException, SipException 
    {   
        // The interop path never enables direct path load; this stays 0.
        int directLoadInd = 0;      // direct path load indicator
        int stripRatio     = 0;
        loginfo("The insert_ind is " + insertInd);
        // Rebuild the strip table and do a full strip
        if (insertInd == cmxma_STRIP_TRUNCATE_INSERT) {
            loginfo("Rebuild entire strip table, while api interopt is on");
            loginfo("Before strip, rows to strip (STRIP ALL api interopt on - parameter)");
            
        }
        else {
            int boRecordCount = getRecordCountFromCatalog(baseObject.getPhysicalName());
            loginfo("Base object record count is: " + boRecordCount);
            loginfo("Dirty record count is: " + dirtyRecordCount);
            // Percentage of base object rows that are dirty, truncated toward zero: 250 dirty of
            // 1000 rows gives 25. Float division means a catalog count of zero does not throw; it
            // yields infinity, which the int cast clamps to Integer.MAX_VALUE, or NaN (0/0), which
            // casts to 0.
            stripRatio = (int) (((float) dirtyRecordCount / (float) boRecordCount)*100.0F);
            loginfo("Strip ratio is: " + stripRatio + ", complete_strip_ratio is: " + baseObject.getCompleteStripRatio() + ", strip_ctas_delete_ratio is: " + baseObject.getStripCtasDeleteRatio() + ", strip_ctas_delete_limit is: " + baseObject.getStripCtasDeleteUpperLimit());

            // Only a STRIP_UPDATE is promoted to a full restrip, and only when the ratio strictly
            // exceeds the complete strip ratio; every other insert indicator stays partial however
            // high the ratio is.
            if ((stripRatio > baseObject.getCompleteStripRatio() && insertInd == cmxma_STRIP_UPDATE))  {
                // dirty count higher than threshold, rebuild entire strip table
                insertInd = cmxma_STRIP_TRUNCATE_INSERT;
                // Making the action table the base object itself is what later leaves
                // actionTableIn null and makes getThreadCount use the default thread count.
                inActionTable = baseObject.getPhysicalName();
                loginfo("Restripping all data since " + stripRatio + "% of data needs to be stripped and complete strip ratio is " + baseObject.getCompleteStripRatio());
                loginfo("Before strip, rows to strip (STRIP ALL api interopt on - strip ratio) " + stripRatio );
            }
            else { 
                // otherwise only process new/dirty records
                loginfo("Before strip, rows to strip (STRIP PARTIAL api interopt on) = " + dirtyRecordCount);
            }
        } // end else (insertInd)
        String stripTableName = baseObject.getPhysicalName() + "_STRP";
        int stripCount;
        try
        {
            // Have to commit first since external strip can detect this record
            conn.commit();
            loginfo("Committed before calling external strip with api interopt!");
            Tokenize tokenize = new Tokenize(conn, dbConnect, tempBaseFile, isJavaOnly());
            String actionTableIn = null;
            loginfo("Action table is :" + inActionTable + " baseObject name is " + baseObject.getPhysicalName());                
            if (!inActionTable.equals(baseObject.getPhysicalName())) {
                // The trailing alias X is part of the contract with Tokenize. A null value tells
                // Tokenize to process the whole base object.
                actionTableIn = inActionTable + " X";
            }
            int optimalThreadCount = getThreadCount(serverThreadCount, dirtyRecordCount, baseObject.getPhysicalName(),
                                                    inActionTable);
            loginfo("Calling Tokenize with api interopt.");
            stripCount = tokenize.doBatchTokenizeInteropt(stripTableName, baseObject, false, userName,
                                                                    directLoadInd, actionTableIn, optimalThreadCount,
                                                                    insertInd == cmxma_STRIP_TRUNCATE_INSERT, stripRatio, dirtyRecordCount, globalNoLoggingIndicator, rowidJobCtrl);
            loginfo("Returned from Tokenize with api interopt.  Records processed:" + stripCount);
            resetStripIncomplete(baseObject);
            // In interop mode indexes are never dropped beforehand; they are recreated only when
            // the tokenizer asks for it.
            if (tokenize.isIndexRebuildRequired()) {
                // Rebuild table indexes when the tokenizer requires it.
                recreateStripTableIndexes(stripTableName);
            }
        }
        finally {
            // Commits on both success and failure, so partial work done by the interop tokenize is
            // kept even when an exception leaves this method.
            conn.commit();
        }
        loginfo("StripBase completed , Records processed:" + stripCount);
        return stripCount;
    }
    
    /**
     * Performs the strip of the base object while ignoring the API batch interopt locks.
     * 
     * @param baseObject The Base Object with its configuration settings
     * @param inActionTable The table to use for tokenization
     * @param insertInd indicates whether this is to be processed as an insert, update, replace, or append
     * @param userName User Name for the user running the job
     * @param stripDirtyRowCount the number of records in the action table
     * @param rowidJobCtrl Foreign key to the job control table C_REPOS_JOB_CONTROL
     * @param globalNoLoggingIndicator logging indicator at the db level
     * @return returns an int value indicating the # of records stripped
     * @throws SQLException database errors
     * @throws SipException MRM errors
     */
    private final int doBatchTokenizeNoInteropt(ReposBaseObject baseObject, 
                     String inActionTable, int insertInd, String userName, 
                     int stripDirtyRowCount, String rowidJobCtrl, boolean globalNoLoggingIndicator) 
        throws SQLException, SipException 
    {   
        int directLoadInd = 0;      // direct path load indicator
        int stripRatio     = 0;

        // A row count of zero and a row count above 10000 both select direct path load; counts
        // from 1 through 10000 use conventional inserts.
        if (stripDirtyRowCount == 0) {
            // rowcnt of zero: use direct path load
            directLoadInd = 1;
        }
        else {
            if (stripDirtyRowCount > 10000)  {
                // larger rowcnt counts favor DPL.
                directLoadInd = 1;
            }
            else {
                directLoadInd = 0;
            }
        }

        // Rebuild the strip table and do a full strip
        if (insertInd == cmxma_STRIP_TRUNCATE_INSERT) {
            loginfo("Will be re-creating table indexes since this is strip_truncate_insert");
            loginfo("Before strip, rows to strip (STRIP ALL no check)");
            rebuildIndexes = true;
        }
        else {
            rebuildIndexes = false;
            int boRecordCount = getRecordCountFromCatalog(baseObject.getPhysicalName());
            loginfo("Base object record count is: " + boRecordCount);
            loginfo("Dirty record count is: " + stripDirtyRowCount);
            // Same ratio as the interop path, truncated to an int: 150 dirty of 2000 rows gives 7.
            // With a zero catalog count, a nonzero dirty count gives Integer.MAX_VALUE and zero
            // dirty gives 0.
            stripRatio = (int) (((float) stripDirtyRowCount / (float) boRecordCount)*100.0F);
            loginfo("Strip ratio is: " + stripRatio + ", complete_strip_ratio is: " + baseObject.getCompleteStripRatio() + ", strip_ctas_delete_ratio is: " + baseObject.getStripCtasDeleteRatio() + ", strip_ctas_delete_limit is: " + baseObject.getStripCtasDeleteUpperLimit());
            loginfo("The insert_ind is " + insertInd);

            // Promotion to a full restrip also switches on the index drop and rebuild below. Only
            // STRIP_UPDATE qualifies, and the ratio must strictly exceed the configured limit.
            if ((stripRatio > baseObject.getCompleteStripRatio() && insertInd == cmxma_STRIP_UPDATE))  {
                // Rebuild the entire strip table if the ratio of dirty to base object rows exceeds the limit
                insertInd = cmxma_STRIP_TRUNCATE_INSERT;
                // Once the action table equals the base object, actionTableIn stays null and the
                // default thread count is used.
                inActionTable = baseObject.getPhysicalName();
                loginfo("Restripping all data since " + stripRatio + "% of data needs to be stripped and complete strip ratio is " + baseObject.getCompleteStripRatio());
                rebuildIndexes = true;
                loginfo("Before strip, rows to strip (STRIP ALL) = " + boRecordCount);                
            }
            else { // otherwise only process new/dirty records
                loginfo("Before strip, rows to strip (STRIP PARTIAL) = " + stripDirtyRowCount);
            }
        } // end else (insertInd)
        // The alias is built even for a full strip but is only passed on when the action table
        // differs from the base object.
        String actionTableX = inActionTable + " X ";
        String stripTableName = baseObject.getPhysicalName() + "_STRP";
        int stripCount;
        try
        {
            // shut down indexes
            if(rebuildIndexes) {
                dropStripTableIndexes(stripTableName);
            }
            // Have to commit first since external strip can detect this record
            conn.commit();
            loginfo("Committed before calling external strip!");

            Tokenize tokenize = new Tokenize(conn, dbConnect, tempBaseFile, isJavaOnly());
            String actionTableIn = null;
            loginfo("Action table is :" + inActionTable + " baseObject name is " + baseObject.getPhysicalName());
            if (!inActionTable.equals(baseObject.getPhysicalName())) {
                actionTableIn = actionTableX;
            }
            int optimalThreadCount = getThreadCount(serverThreadCount, stripDirtyRowCount, baseObject.getPhysicalName(),
                                                    inActionTable);
            loginfo("Calling Tokenize.");
            stripCount = tokenize.doBatchTokenizeNoInteropt(stripTableName, baseObject, false, userName,
                                                                    directLoadInd, actionTableIn, optimalThreadCount,
                                                                    insertInd == cmxma_STRIP_TRUNCATE_INSERT, stripRatio, stripDirtyRowCount, globalNoLoggingIndicator, rowidJobCtrl);
            loginfo("Returned from Tokenize. Records processed: " + stripCount);
            // Once a rebuild has been flagged it stays set. Otherwise the tokenizer can request
            // one.
            if(!rebuildIndexes) {
                rebuildIndexes = tokenize.isIndexRebuildRequired();
            }
            rebuild_invalid_indexes(stripTableName, baseObject.getParallelDegree());
            resetStripIncomplete(baseObject);
        }
        finally
        {
            // Rebuild table indexes if a rebuild was flagged.
            if (rebuildIndexes) {
                recreateStripTableIndexes(stripTableName);
                conn.commit();
                loginfo("Analyzing table " + stripTableName);
                // Statistics are gathered only after a rebuild, once the recreated indexes have
                // been committed.
                analyzeTable(stripTableName, 2);
            }
        }
        loginfo("StripBase completed , Records processed:" + stripCount);
        return stripCount;
    }

    /**
     * This method simply returns the optimal thread count based on the record count and table.
     * First, if the action and base object tables are the same, it will return the default thread count.
     * Otherwise, it will return the thread count calculated from the record count and minRecForMultithreading.
     * 
     * @param defaultThreadCount the default thread count
     * @param recordCount the record count
     * @param boTable the base object table
     * @param actionTable the action table
     * @return the optimal thread count
     */
    private final int getThreadCount(int defaultThreadCount, int recordCount, String boTable, String actionTable) {
        // A whole-table strip always uses the server default thread count. A partial strip lets
        // BatchJobUtil scale the count using the record count and minRecForMultithreading.
        if (actionTable.equals(boTable)) {
            // Whole base object is processed: use the default thread count
            return defaultThreadCount;
        } else {
            return BatchJobUtil.getThreadCount(defaultThreadCount, minRecForMultithreading, recordCount);
        }
    }

    /**
     * Rolls back and puts the action table records back into the dirty table.
     */
    private final void putbackDirtyRecords(String dirtyTable,
                                           String inActionTable) throws SQLException
    {
        // A rollback failure is logged and not rethrown, so the re-insert is still attempted.
        try {
        conn.rollback(); // just to be safe
        } catch (SQLException f) {
           log.error("StripBase: Error could not rollback :", f);
        }
        
        StringBuilder dml = new StringBuilder();
        // Only ROWID_OBJECT is filled in, so any other dirty table columns take their defaults.
        // Rows already present are inserted again.
        dml.append("INSERT INTO ").append(dirtyTable).append(" (ROWID_OBJECT) ");
        dml.append("SELECT ROWID_OBJECT FROM ").append(inActionTable);
        String sql = dml.toString();
        loginfo(sql);
        stmt.execute(sql);
        conn.commit();
    }

    /**
     * Disables the strip table indexes and returns how many were disabled.
     */
    private final int dropStripTableIndexes(String stripTableName) throws SQLException, ReposException
    {
        // In java-only mode constraints are disabled through DatabaseConstraintUtils; otherwise
        // the same scope NI is handed to the stored procedure package named by procName.
        if (isJavaOnly()) {
            MrmRepository repos = MetaDataUtils.getMrmRepository(dbConnect);
            DatabaseConstraintUtils.GenerateConstraintsInput input =
                new DatabaseConstraintUtils.GenerateConstraintsInput(stripTableName, DatabaseConstraintUtils.ConstraintScope.NI, false);
            DatabaseConstraintUtils.ProcessResult result = DatabaseConstraintUtils.disableConstraints(dbConnect, repos,input);
            return result.getProcessedCount();
        }
        else {
            loginfo("About to drop local strip table indexes");
            int droppedIndexCount = 0;
            CallableStatement pstmt = conn.prepareCall("{call " + procName + ".disable_constraints (?,?,?,?,?,?,?,?)}");
            pstmt.setString(1, stripTableName);
            pstmt.setString(2, "NI");
            pstmt.setInt(3, 0);
            // Parameters 5 to 7 are registered only so the call binds; just parameter 4 is read.
            pstmt.registerOutParameter(4, Types.INTEGER); // how many constraints disabled
            pstmt.registerOutParameter(5, Types.INTEGER);
            pstmt.registerOutParameter(6, Types.VARCHAR);
            pstmt.registerOutParameter(7, Types.INTEGER);
            pstmt.setInt(8, 0);
            pstmt.executeUpdate();
            droppedIndexCount =  pstmt.getInt(4);
            pstmt.close();
            loginfo("Dropped " + droppedIndexCount + " strip table indexes");
            return droppedIndexCount;
        }
    }

    /**
     * Resets STRIP_INCOMPLETE_IND in C_REPOS_TABLE once the complete strip has been done.
     *
     * @param baseObject object used to get rowid
     * @throws SQLException database errors
     */
    private final void resetStripIncomplete(ReposBaseObject baseObject) throws SQLException {
        // ROWID_TABLE is compared as a fixed width 14 character value, so the key is padded with
        // spaces on the right to match.
        String rowidObject = StringUtils.rightPad(baseObject.getPrimaryKey(), 14);
        String dml = 
            "UPDATE C_REPOS_TABLE SET STRIP_INCOMPLETE_IND = 0 WHERE ROWID_TABLE ='%s'";
        String sql = String.format(dml, rowidObject);
        loginfo(sql);
        stmt.executeUpdate(sql);
        conn.commit();
    }

    /**
     * Load the ReposBaseObject associated with the base object name passed to us.
     *
     * @param boName the name of the base object to look up by name
     * @return the base object if found otherwise alarm bells go off
     * @throws SipException database errors
     */
    private final ReposBaseObject getBaseObjectByName(String boName) throws SipException
    {
        ReposBaseObject baseObject = (ReposBaseObject)ReposTable.getTableByName(dbConnect, boName);
        if (baseObject == null) {
            // An unknown base object name fails with SIP-16067, which execute reports with return
            // code -99.
            throw new SipException("SIP-16067",
                                   boName, null, null);
        }
        return baseObject;
    }

    public static String applyLock(boolean apiBatchInterop, ConnectionData connectionData, ReposBaseObject baseObject, boolean exclusive,
                                       String callingJobType, String rowidJobCtrl, long interactionId,
                                       RowsLocker rowsLocker) throws ReposException {
        // Without API batch interop no lock is taken and null is returned in place of a lock group
        // id.
        if (apiBatchInterop) {
            Object[] lockGroup = LockUtil.applyLock(connectionData, baseObject.getPrimaryKey(),
                                                               exclusive ? BooleanUtil.I_TRUE.intValue() : BooleanUtil.I_FALSE.intValue(), 
                                                               callingJobType, "Tokenize",
                                                               interactionId, rowsLocker, rowidJobCtrl, BooleanUtil.I_TRUE);
            // The first element of the lock group returned by LockUtil is taken as the lock
            // identifier.
            return (String) lockGroup[0];
        } else {
            return null;
        }
    }

    public static String applyLock(ConnectionData connectiondata, Connection connection, ReposBaseObject baseObject, boolean exclusive,
                                   String callingJobType, String rowidJobCtrl, int interactionId,
                                   RowsLocker rowsLocker)
            throws ReposException {
        // Looks up the interop setting on the given connection, then delegates; the int
        // interaction id is widened to long.
        return applyLock(LockUtil.getApiBatchIterop(connectiondata, connection),
                         connectiondata, baseObject, exclusive, callingJobType, rowidJobCtrl, interactionId, rowsLocker);
    }
}
