/*
 * Merges matched records flagged for automerge on one base object, in passes that repeat until a
 * pass clears no original-match references. Each pass prepares a temporary control table when
 * running Java-only and prunes the matched table. It then builds match groups, hands them in
 * chunks to queue items on a thread pool, and runs a batch merge job over the resulting blocks.
 * After that it removes processed pairs from the matched table. Merge, failure and unique counts
 * add up across passes and are stored as job metrics at the end. The failed-block list from the
 * latest batch job decides which control-table blocks are deleted and skipped during match
 * cleaning.
 */
package com.quanotro.mrm.automerge;

import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.DataLayerUtil;
import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject;
import com.torsanor.util.AppProperties;
import com.torsanor.util.StopWatch;
import com.torsanor.util.database.DatabaseType;
import com.valmeto.mdm.batch.acceptunmatchedrecordsasunique.BatchAcceptUnmatchedRecordsAsUnique;
import com.valmeto.mdm.batch.automerge.AutomergeBatchJob;
import com.valmeto.mdm.batch.automerge.AutomergeTaskInitialize;
import com.valmeto.mdm.batch.common.blocktable.BlockTable;
import com.valmeto.mdm.batch.sql.SqlManager;
import com.valmeto.mdm.batch.sql.operation.SqlOperation;
import com.valmeto.mdm.batch.sql.operation.UpdateStripSqlOperation;
import com.valmeto.mdm.batch.tokenize.StripDMLProperties;
import com.valmeto.mdm.datasource.DatabaseAdapter;
import com.valmeto.mdm.dba.deala.Deala;
import com.valmeto.mdm.matchcleaner.MatchCleaner;
import com.valmeto.mdm.util.MetaDataUtils;
import com.quanotro.common.SipException;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.mrm.match.cmxma.BuildMatchGroups;
import com.quanotro.mrm.match.cmxma.support.CmxmaBase;
import com.quanotro.mrm.repository.beans.schema.MrmBaseObject;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmTable;
import com.quanotro.mrm.repository.util.UberUtil;
import com.quanotro.mrm.util.LockUtil;

import java.io.File;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

import org.apache.log4j.Logger;

/**
 *
 * This is routine to perform AutoMerge processing matched records flagged for autoMerge
 *
 * Match groups are written to a temporary control table and then merged block by block in parallel threads.
 */
public class Automerge extends CmxmaBase {

    /**
     * A progress line is logged each time this many queue items have been submitted.
     */
    private static final int BLOCKS_COUNT_TO_INFO = 1000;
    /**
     * Suffix of the control table name; constructJGMDIndexName puts it back when it has to shorten
     * an index name.
     */
    private static final String JGMD = "_JGMD";
    /**
     * Longest identifier constructJGMDIndexName will produce; longer names are cut to fit.
     */
    private static final int MAX_NAME_LENGTH = 30;

    /**
     * Stays -1 until a pass has run BuildMatchGroups; each pass overwrites it with that pass's
     * final count.
     */
    private int finalCount = -1;
    /**
     * Every queue item submitted by distributeToAutoMerge, kept so progress and failures can be
     * read after submission.
     */
    private ArrayList<AutomergeQItem> amList = new ArrayList<>(50);
    /**
     * Created again at the start of each pass and shut down once all chunks of that pass are
     * submitted.
     */
    private ExecutorService threadPool;
    /**
     * Totals added to after each batch job and written as job metrics once all passes end.
     */
    private volatile int mergeCount = 0;
    private volatile int failedRecordCount = 0;
    private volatile int acceptedAsUnique = 0;
    protected final static Logger log = Logger.getLogger(Automerge.class);
    /**
     * Starts true so the first pass runs; cleared before each pass and set again by
     * updateMatchTable when it nulls any ORIG_ROWID_OBJECT_MATCHED values.
     */
    private boolean outstandingMatchRecords = true;
    /**
     * Set from the base object table name when running Java-only; dropped in execute's finally
     * block.
     */
    private String tempControlTable;
    /**
     * Replaced by the batch job's failed block numbers after each run; those blocks are deleted
     * from the control table and skipped by the match cleaner.
     */
    private List<Long> failedBlocks = new ArrayList<>();

    /**
     * Automerge constructor comment.
     *
     * @param dbConnect
     *            How to connect to the database
     * @param tempBaseFile
     *            Base for all temporary files
     * @param javaOnly
     *            is this a Java Only implementation
     * @throws SipException
     */
    public Automerge(ConnectionData dbConnect, File tempBaseFile, boolean javaOnly) throws SipException {
        super(dbConnect, tempBaseFile);
        // The Java-only flag decides whether executeReal creates the control table and prunes the
        // matched table before building groups.
        setJavaOnly(javaOnly);
        setDebugLogModuleName("MERGE", "Automerge");
    }

    /**
     * Execute the automerge process
     *
     * @param rowidTable
     *            Rowid of the base object table
     * @param username
     *            User performing merges
     * @param lockgroup
     *            Lock group (not used by this implementation)
     * @param rowidJobCtrl
     *            Rowid to job log for status work
     * @param automergeThreadCount
     *            How many threads to use for parallel automerge
     * @param automergeChunkSize
     *            Chunk size for each block passed to AutoMerge threads
     * @throws SipException
     */
    public void execute(String rowidTable, String username, String lockgroup, String rowidJobCtrl, int automergeThreadCount,
            int automergeChunkSize) throws SipException {

        // Any failure in any pass, including SipException, is rewrapped as SIP-16275 with the
        // cause's message.
        try {

            StopWatch sw = new StopWatch();
            while (outstandingMatchRecords) {
                // Cleared before the pass so that only the update at the end of updateMatchTable
                // can request another pass.
                outstandingMatchRecords = false;
                executeReal(rowidTable, username, rowidJobCtrl, automergeThreadCount, automergeChunkSize);
            }

            sw.stop();
            log.info("batch merge elapsed: " + UberUtil.toElapsedTime(sw.getTotalTime()));
            // Writes the totals gathered over all passes to the job control row, one metric id per
            // counter.
            set_metric_value(rowidJobCtrl, 13, acceptedAsUnique, new int[1], new String[1]);
            set_metric_value(rowidJobCtrl, 10, mergeCount, new int[1], new String[1]);
            set_metric_value(rowidJobCtrl, 110, failedRecordCount, new int[1], new String[1]);

        } catch (Exception e) {
            throw new SipException("SIP-16275", e.getLocalizedMessage(), null, e);
        } finally {
            // The property defaults to true; setting it false keeps the control table after the
            // run.
            boolean dropAtCleanUp = AppProperties.getInstance()
                .getBooleanProperty("com.valmeto.mdm.util.TransientTableManager.drop_table_at_clean_up", true);
            if (dropAtCleanUp) {
                drop_table(tempControlTable);
            }
        }
    }

    /**
     * Execute the automerge process, multi threaded implementation
     *
     * @param rowidTable
     *            Rowid of the base object table
     * @param username
     *            User performing merges
     * @param rowidJobCtrl
     *            Rowid to job log for status work
     * @param noOfThreads
     *            How many threads to use for parallel automerge
     * @param blockSize
     *            Chunk size for each block passed to AutoMerge threads
     * @throws SipException
     */
    private void executeReal(String rowidTable, String username, String rowidJobCtrl, int noOfThreads, int blockSize)
            throws Exception {

        loginfo("Start of Multithread Automerge");
        // The interop flag is only used later to skip analyzing the matched table on MS-SQL.
        boolean isInteropOn = LockUtil.getApiBatchIterop(dbConnect, conn);
        if (isInteropOn) {
            loginfo("Interopt is ON");
        } else {
            loginfo("Interopt is OFF");
        }

        ReposBaseObject baseObject = super.getBaseObject(rowidTable);
        MrmRepository repos = MetaDataUtils.getMrmRepository(dbConnect);
        MrmTable mrmBoTable = repos.findTableById(rowidTable);
        Connection connection = dbConnect.getDatabaseConnection();
        DatabaseAdapter databaseAdapter = DataLayerUtil.getDatabaseAdapter(dbConnect.getDatabaseType());
        try {
            // A base object that still needs synchronizing stops the run with SIP-14518; the
            // borrowed connection is returned either way.
            if (MetaDataUtils.runSynchronize(connection, mrmBoTable)) {
                throw new SipRuntimeException("SIP-14518", new String[] { mrmBoTable.getName() }, null, null);
            }
        } finally {
            dbConnect.endDatabaseConnection(connection);
        }
        // A new fixed pool each pass, because distributeToAutoMerge shuts the previous one down.
        threadPool = Executors.newFixedThreadPool(noOfThreads);

        String boTable = baseObject.getPhysicalName();
        String matchMatcTable = boTable + TableType.MATCHED.getTableSuffix();
        // TABLE USED TO TEMPORARILY STORE THE AUTOMERGE GROUPS
        if (isJavaOnly()) {
            // The name swaps the first two characters of the table name for T$, e.g. C_PARTY gives
            // T$PARTY_JGMD.
            tempControlTable = "T$" + boTable.substring(2) + JGMD;
            // Dropping first lets CREATE TABLE succeed when a table from an earlier pass or run is
            // still there.
            drop_table(tempControlTable);
            String collate = "";
            String tableProperties = "";
            // Only the storage clause differs by database: a collation on MS-SQL, CMX_TEMP
            // tablespaces on DB2 and on every other type.
            if (this.isMSSQL) {
                collate = " COLLATE Database_Default ";
            }
            else if (this.isDb2) {
                tableProperties = " IN CMX_TEMP INDEX IN CMX_TEMP ";
            }
            else {
                tableProperties = " NOLOGGING TABLESPACE CMX_TEMP ";
            }

            // COLLATE is only set for MS-SQL
            String sql = "CREATE TABLE " + tempControlTable +
                    " (RECORD_INDEX INTEGER NOT NULL,  ROWID_OBJECT CHAR(14) " + collate + " NOT NULL ,"
                    + "  SRC_ROWID_OBJECT CHAR(14) " + collate + " ," + "  ORIG_TGT_ROWID_OBJECT CHAR(14) " + collate + " , "
                    + "REVERSE_IND INTEGER, " +
                    " ROWID_MATCH_RULE CHAR(14) " + collate + " , " +
                    " BLOCK_NUMBER INTEGER NOT NULL, " +
                    " BLOCK_GROUP INTEGER NOT NULL, " +
                    " TARGET CHAR(1) " + collate +
                    "  )"
                    + tableProperties;

            execute_sql(sql);

            // The key matches the block-by-block access order; on MS-SQL it is also the clustered
            // index.
            String alterSql = "ALTER TABLE %1$s ADD CONSTRAINT %2$s PRIMARY KEY %3$s( BLOCK_NUMBER, BLOCK_GROUP, RECORD_INDEX, ROWID_OBJECT )";
            execute_sql(String.format(alterSql, tempControlTable, constructJGMDIndexName("_ind1"),
                    isMSSQL ? "CLUSTERED " : ""));

            String indexSql = "CREATE INDEX %1$s ON %2$s ( BLOCK_NUMBER, BLOCK_GROUP, ROWID_OBJECT, RECORD_INDEX )";
            loginfo(indexSql);
            execute_sql(String.format(indexSql, constructJGMDIndexName("_ind1a"), tempControlTable));

            indexSql = "CREATE INDEX %1$s ON %2$s (  BLOCK_NUMBER, TARGET, SRC_ROWID_OBJECT )";
            loginfo(indexSql);
            execute_sql(String.format(indexSql, constructJGMDIndexName("_ind1b"), tempControlTable));

            // Statistics are gathered on the still-empty table, then the DDL work is committed.
            databaseAdapter.analyzeTable(conn, tempControlTable, baseObject.getParallelDegree());
            conn.commit();

            // Check whether there are automerge pairs matching a record to itself; these are removed.
            StringBuilder selectForAutomergeRecords = new StringBuilder();
            // The inner query stops after one row on MS-SQL, DB2 and Oracle, so the count works as
            // an existence check there.
            selectForAutomergeRecords.append("SELECT COUNT(1) FROM ( ");
            selectForAutomergeRecords.append("SELECT ");
            if (isMSSQL) {
                selectForAutomergeRecords.append("TOP 1 ");
            }
            selectForAutomergeRecords.append("ROWID_OBJECT ");
            selectForAutomergeRecords.append("FROM ").append(matchMatcTable).append(" ");
            selectForAutomergeRecords.append("WHERE AUTOMERGE_IND = 1 ");
            selectForAutomergeRecords.append("AND ROWID_OBJECT = ROWID_OBJECT_MATCHED ");
            // Now for database specific extensions
            if (this.isDb2) {
                selectForAutomergeRecords.append("FETCH FIRST 1 ROWS ONLY ");
            }
            if (this.isOracle) {
                // On Oracle the row limit is one more WHERE condition on the same inner query.
                selectForAutomergeRecords.append("AND ROWNUM <= 1 ");
            }
            selectForAutomergeRecords.append(") DUMMY1");
            sql = selectForAutomergeRecords.toString();
            loginfo(sql);

            ResultSet rs = stmt.executeQuery(sql);
            rs.next();
            int automergeRecordCount = rs.getInt(1);
            rs.close();
            if (automergeRecordCount > 0) {
                log.warn(" Removing instances of automerge where ROWID_OBJECT = ROWID_OBJECT_MATCHED"
                        + ", found number of instances to be " + automergeRecordCount);

                // MS-SQL needs the target table named between DELETE and FROM when the FROM clause
                // uses an alias; other databases get an empty string there.
                sql = "DELETE " + (isMSSQL ? matchMatcTable : "") + " FROM " + matchMatcTable
                        + " M " + "WHERE M.AUTOMERGE_IND = 1 "
                        + " AND M.ROWID_OBJECT = M.ROWID_OBJECT_MATCHED ";
                loginfo(sql);
                execute_sql(sql);
            }

            // Delete match pairs that refer to deleted base object records (CONSOLIDATION_IND = 9),
            // either as matched record, matched-to record or original matched record

            sql = "DELETE " + (isMSSQL ? matchMatcTable : "") + " FROM " + matchMatcTable + " M " + "WHERE EXISTS (SELECT 1 FROM "
                    + baseObject.getPhysicalName() + " B " + " WHERE B.CONSOLIDATION_IND = 9 "
                    + "  AND M.ROWID_OBJECT = B.ROWID_OBJECT)";
            loginfo(sql);
            execute_sql(sql);

            // Pairs matched to a deleted record are removed here only when they have no original
            // matched rowid; pairs that have one are judged by that rowid in the next delete.
            sql = "DELETE " + (isMSSQL ? matchMatcTable : "") + " FROM " + matchMatcTable + " M " + "WHERE EXISTS (SELECT 1 FROM "
                    + baseObject.getPhysicalName() + " B " + " WHERE B.CONSOLIDATION_IND = 9 "
                    + "  AND M.ROWID_OBJECT_MATCHED = B.ROWID_OBJECT AND M.ORIG_ROWID_OBJECT_MATCHED IS NULL)";
            loginfo(sql);
            execute_sql(sql);

            sql = "DELETE " + (isMSSQL ? matchMatcTable : "") + " FROM " + matchMatcTable + " M " + "WHERE EXISTS (SELECT 1 FROM "
                    + baseObject.getPhysicalName() + " B " + " WHERE B.CONSOLIDATION_IND = 9 "
                    + "  AND M.ORIG_ROWID_OBJECT_MATCHED = B.ROWID_OBJECT)";
            loginfo(sql);
            execute_sql(sql);
            // All three deletes and the self-match delete are committed together.
            conn.commit();
        }

        // build the match groups
        BuildMatchGroups bmgResult = null;
        try {
            // The group result is read chunk by chunk in distributeToAutoMerge and closed in the
            // finally block below.
            bmgResult = new BuildMatchGroups(dbConnect, conn, tempBaseFile, isJavaOnly());
            bmgResult.setCallerType(getCallerType());
            bmgResult.execute(baseObject, rowidJobCtrl);
            this.finalCount = bmgResult.getFinalCount();

            // ANALYZE the group table after it has been populated
            int parallelDegree = baseObject.getParallelDegree();
            // These analyze calls run only on MS-SQL, and the matched table is skipped when
            // interop is on.
            if (isMSSQL) {
                databaseAdapter.analyzeTable(conn, tempControlTable, parallelDegree);
                if (!isInteropOn) {
                    databaseAdapter.analyzeTable(conn, matchMatcTable, parallelDegree);
                }
            }

            distributeToAutoMerge(bmgResult, baseObject, username, rowidJobCtrl, noOfThreads, blockSize);

            // Each failed block's control rows are deleted and committed on their own, so the
            // matched-table deletes and strip updates below never see them.
            for (Long block : failedBlocks) {
                // remove records of failed blocks
                execute_sql("DELETE FROM " + tempControlTable + " WHERE BLOCK_NUMBER=" + block);
                conn.commit();
            }
            // Statistics are gathered again only when rows were actually removed.
            if (!failedBlocks.isEmpty()) {
                // We need statistics gathering before updating match table
                databaseAdapter.analyzeTable(conn, tempControlTable, baseObject.getParallelDegree());
            }
            invalidateStripRecords(rowidJobCtrl, baseObject);
            updateMatchTable(baseObject, databaseAdapter, matchMatcTable, username);

            // Unmatched records are accepted as unique on each pass, and the job's count adds to
            // the running total.
            if (baseObject.isToAcceptNonMatchedRecordsAsUnique()) {
                BatchAcceptUnmatchedRecordsAsUnique job = new BatchAcceptUnmatchedRecordsAsUnique(dbConnect, boTable, false, rowidJobCtrl);
                job.execute();
                this.acceptedAsUnique += job.getAcceptedAsUnique();
            }
        } finally {
            // Runs even when a step above throws, so the group builder is always closed.
            if (bmgResult != null) {
                bmgResult.close();
            }

            // The post-merge user exit runs only when it is enabled and the database is Oracle;
            // because it sits in finally it also runs after a failed pass.
            if (AutomergeBatchJob.DB_POST_MERGE_UE) {
                if (DatabaseType.ORACLE.equals(dbConnect.getDatabaseType())) {
                    callDBUserExit(rowidJobCtrl, boTable);
                }
            }
        }

    }

    /**
     * Removes match pairs covered by the merged groups, cleans the rest block by block, and
     * deletes every pair touching a merged source. It then nulls original-match references and
     * flags another pass when it changed any row. It relies on tempControlTable already holding
     * the groups, with failed blocks removed.
     */
    private void updateMatchTable(ReposBaseObject baseObject, DatabaseAdapter databaseAdapter, String matchMatcTable,
            String username) throws SipException, SQLException {

        // Delete the match pairs whose match to the target exists in the control table

        StringBuilder delete = new StringBuilder();
        delete.append("DELETE ");
        if (isMSSQL) {
            delete.append(matchMatcTable).append(" ");
        }

        // Removes pairs whose source row and target row both appear in the same TARGET = 'Y'
        // control row.
        delete.append("FROM ").append(matchMatcTable).append(" M ");
        delete.append("WHERE EXISTS ( ");
        delete.append("SELECT 1 ");
        delete.append("FROM ").append(tempControlTable).append(" D ");
        delete.append("WHERE D.TARGET = 'Y' ");
        delete.append("AND M.ROWID_OBJECT = D.SRC_ROWID_OBJECT ");
        delete.append("AND M.ROWID_OBJECT_MATCHED = D.ROWID_OBJECT ");
        delete.append(") ");

        execute_sql(delete.toString());
        conn.commit();

        // Clean the remaining match pairs block by block, skipping failed blocks

        MrmRepository repos = MetaDataUtils.getMrmRepository(dbConnect);
        Deala deala = new Deala(conn, repos);
        // MAX returns null on an empty control table, and the loop below then covers only block 0.
        Long lastBlock = deala.queryLong("SELECT MAX( BLOCK_NUMBER ) FROM " + tempControlTable);
        if (lastBlock == null) {
            lastBlock = new Long(0);
        }
        // Cleaning runs only if pairs remain; the count covers the whole matched table.
        Long manualMerges = deala.queryLong("SELECT COUNT(*) FROM " + matchMatcTable);
        if (manualMerges > 0) {
            String boName = baseObject.getPhysicalName();
            MatchCleaner matchCleaner = new MatchCleaner(deala, boName, username);
            matchCleaner.setBlockTable(tempControlTable);
            // Blocks run from 0 to lastBlock inclusive, and the failed ones are skipped; e.g.
            // lastBlock 2 with failed [1] cleans blocks 0 and 2. Each cleaned block is flushed and
            // committed.
            for (Long blockNo = 0L; blockNo <= lastBlock; blockNo++) {
                if (!failedBlocks.contains(blockNo)) {
                    matchCleaner.execute(blockNo);
                    deala.flush();
                    conn.commit();
                }
            }
        }
        // Delete all existing match pairs as they have been processed
        String subsql = "select SRC_ROWID_OBJECT from " + tempControlTable + " where TARGET='Y'";
        if (isMSSQL) {
            // The COLLATE clauses on both sides keep the join comparison in the database default
            // collation, which the control table columns use on MS-SQL.
            execute_sql("DELETE " + matchMatcTable + " FROM " + matchMatcTable + " m JOIN " + tempControlTable + " j ON (m.ROWID_OBJECT COLLATE DATABASE_DEFAULT = j.SRC_ROWID_OBJECT COLLATE DATABASE_DEFAULT AND j.TARGET = 'Y')");
            execute_sql("DELETE " + matchMatcTable + " FROM " + matchMatcTable + " m JOIN " + tempControlTable + " j ON (m.ROWID_OBJECT_MATCHED  COLLATE DATABASE_DEFAULT = j.SRC_ROWID_OBJECT  COLLATE DATABASE_DEFAULT AND j.TARGET = 'Y')");
        } else if (isOracle) {
            // create index here before selecting massive amount of records from _JGMD
            String tempControlTableIndex = constructJGMDIndexName("_IND2");
            String indexSql = String.format("CREATE INDEX %s ON %s (SRC_ROWID_OBJECT, TARGET) "
                            + "NOLOGGING TABLESPACE %s PARALLEL (DEGREE %d)",
                    tempControlTableIndex, tempControlTable, baseObject.getIndexSpaceName(), baseObject.getParallelDegree());
            execute_sql(indexSql);

            String alterIndexSql = "ALTER INDEX " + tempControlTableIndex + " NOPARALLEL";
            execute_sql(alterIndexSql);

            // delete with subqueries, one column at a time
            String sql = "DELETE FROM %s WHERE %s IN (%s)";
            // One delete per column, first as source and then as matched record.
            execute_sql(String.format(sql, matchMatcTable, "ROWID_OBJECT", subsql));
            execute_sql(String.format(sql, matchMatcTable, "ROWID_OBJECT_MATCHED", subsql));
        } else {// DB2
            // create index here before selecting massive amount of records from _JGMD
            String tempControlTableIndex = constructJGMDIndexName("_IND2");
            // DB2 builds the same index, gathers statistics, then deletes on both columns in one
            // statement.
            String indexSql = String.format("CREATE INDEX %s ON %s (SRC_ROWID_OBJECT, TARGET) ", tempControlTableIndex,
                    tempControlTable);
            execute_sql(indexSql);

            databaseAdapter.analyzeTable(conn, tempControlTable, baseObject.getParallelDegree());

            String sql = "delete from " + matchMatcTable + " where ROWID_OBJECT in (" + subsql + ") or " + "ROWID_OBJECT_MATCHED in ("
                    + subsql + ")";
            execute_sql(sql);
        }
        // Clear the original matched references to merged records; if any were cleared, another pass is run
        String sql = "update " + matchMatcTable + " set ORIG_ROWID_OBJECT_MATCHED = NULL  where ORIG_ROWID_OBJECT_MATCHED in ("
                + subsql + ")  and ORIG_ROWID_OBJECT_MATCHED is not NULL ";
        // The row count from execute_sql decides whether execute runs another pass.
        int recordsUpdated = execute_sql(sql);
        if(recordsUpdated > 0)
            outstandingMatchRecords = true;
        conn.commit();
    }

    /**
     * On DB2 and MS-SQL only, builds a block table from the control table and runs the strip
     * update on the base object's matching-suffix table across its blocks. The thread count comes
     * from the strip DML properties, and the block table is dropped afterwards. Other databases do
     * nothing here.
     */
    private void invalidateStripRecords(String rowidJobCtrl, ReposBaseObject baseObject) {
        if (isDb2 || isMSSQL) {
            String boName = baseObject.getPhysicalName();
            BlockTable blockTable = getBlockTable(rowidJobCtrl, boName);
            blockTable.create();

            String stripName = baseObject.getPhysicalName() + TableType.MATCHING.getTableSuffix();
            String driverName = blockTable.getTableName();
            SqlOperation sqlOperation = new UpdateStripSqlOperation(stripName, driverName);

            long lastBlock = blockTable.getMaxBlock();
            int noOfThreads = StripDMLProperties.getInstance().getNoOfThreadsForUpdate();
            SqlManager sqlManager = new SqlManager(dbConnect, noOfThreads, lastBlock, sqlOperation);
            sqlManager.execute();

            blockTable.drop();
        }
    }

    private AutomergeStripInvalidIndBlockTable getBlockTable(String rowidJobCtrl, String boName) {
        // The block table is built from the current control table, so tempControlTable must
        // already be set.
        return new AutomergeStripInvalidIndBlockTable(dbConnect, rowidJobCtrl, boName, tempControlTable);
    }

    /**
     * Names up to MAX_NAME_LENGTH pass through unchanged; longer ones are cut so the result is
     * exactly 30 characters. For example, T$CUSTOMER_ADDRESSES_JGMD (25) with _ind1a (6) keeps the
     * first 19 characters, T$CUSTOMER_ADDRESSE, and adds _JGMD_ind1a.
     */
    private String constructJGMDIndexName(String suffix) {
        if (tempControlTable.length() + suffix.length() > MAX_NAME_LENGTH) {
            return tempControlTable.substring(0, MAX_NAME_LENGTH - JGMD.length() - suffix.length()) + JGMD + suffix;
        }
        return tempControlTable + suffix;
    }

    /**
     * This method calls the database user exit cmxue.POST_MERGE after an Automerge run. The third parameter
     * contains a subquery on the temporary control table (_JGMD) selecting the target rowids.
     * The user exit runs in the same transaction as the automerge process.
     *
     * @throws Exception
     */
    @SuppressWarnings("resource")
    private void callDBUserExit(String rowidJobControl, String tableName) throws Exception {

        // Passed as SQL text, a derived table named X over the target rowids, for the procedure to
        // use in its own queries.
        String sqlParam = "( SELECT ROWID_OBJECT FROM " + tempControlTable + " WHERE TARGET='Y') X ";
        CallableStatement pstmt = conn.prepareCall("{call cmxue.POST_MERGE (?,?,?,?,?)}");

        pstmt.setString(1, rowidJobControl);
        pstmt.setString(2, tableName);
        pstmt.setString(3, sqlParam);
        pstmt.registerOutParameter(4, Types.VARCHAR);
        pstmt.registerOutParameter(5, Types.INTEGER);

        // Parameter 4 returns an error message and parameter 5 a return code; a nonzero code
        // becomes an exception carrying that message.
        pstmt.executeUpdate();
        String errorMsg = pstmt.getString(4);
        Integer returnCode = pstmt.getInt(5);
        pstmt.close();
        if (returnCode == null)
            throw new SipRuntimeException("SIP-14386");
        if (returnCode != 0)
            throw new Exception(errorMsg);

    }

    /**
     * Submits one queue item per chunk from the group result, waits for the pool to finish, then
     * runs the batch merge job over the numbered blocks. It takes the job's counts and failed
     * blocks and throws SIP-16276 if the job or any queue item failed.
     */
    private void distributeToAutoMerge(BuildMatchGroups bmgResult,
                                       ReposBaseObject baseObject,
                                       String username,
                                       String rowidJobCtrl,
                                       int noOfThreads,
                                       int blockSize) throws SipException, SQLException {
        // currentId counts submitted items and prevId marks the start of the next logged range.
        // With 2500 items the log shows 1 to 1000, 1001 to 2000, then 2001 to 2500 after the loop.
        int currentId = 0;
        int prevId = 1;
        loginfo("Writing data to temporary control table " + tempControlTable);
        // Shared block counter for all queue items
        AtomicLong blockNo = new AtomicLong(-1);
        AutomergeChunk amc = new AutomergeChunk();
        String infoStatus = "Blocks from %d to %d are ready to be written";
        // getNextChunk returns null once the group result is used up, which ends submission.
        while ((amc = amc.getNextChunk(amc, blockSize, bmgResult)) != null) {
            AutomergeQItem amq = new AutomergeQItem(dbConnect, tempBaseFile, rowidJobCtrl, currentId, amc, tempControlTable, blockNo,
                    blockSize);
            currentId++;
            amList.add(amq);
            if (log.isDebugEnabled()) {
                log.debug(amq.toString());
            }
            if (currentId % BLOCKS_COUNT_TO_INFO == 0) {
                loginfo(String.format(infoStatus, prevId, currentId));
                prevId += BLOCKS_COUNT_TO_INFO;
            }
            // Each item goes to the pool as soon as it is built, so writing overlaps with
            // submission.
            threadPool.execute(amq);
        }
        if (currentId > prevId) {
            loginfo(String.format(infoStatus, prevId, currentId));
        }
        // No more items are accepted; those already queued still run to completion.
        threadPool.shutdown();

        loginfo("Waiting for threads to finish");

        // every iteration equals 3 seconds
        int count = 0;
        long startTime = System.currentTimeMillis();
        // Polls every 3 seconds and logs status on the first poll and every 20th after, about once
        // a minute.
        while (!threadPool.isTerminated()) {
            try {
                Thread.sleep(3000);
            } catch (InterruptedException e) {
                log.warn(e);
            }
            if (count % 20 == 0) {
                int done = 0;
                int failed = 0;
                for (AutomergeQItem amq : amList) {
                    if (amq.hasFinished()) {
                        done++;
                    }
                    if (amq.hasFailed()) {
                        failed++;
                    }
                }

                int currentSecs = (int) (System.currentTimeMillis() - startTime) / 1000;
                loginfo("Multithread Automerge of BO " + baseObject.getDisplayName() + " has been running for " + currentSecs + " seconds, "
                        + done + " of " + amList.size() + " blocks done, " + "failed :" + failed);
            }
            count++;
        }

        // analyse the control table before running the batch job
        DatabaseAdapter databaseAdapter = DataLayerUtil.getDatabaseAdapter(dbConnect.getDatabaseType());
        // Statistics are gathered after every queue item has written its rows, before the batch
        // job reads the table.
        databaseAdapter.analyzeTable(conn, tempControlTable, baseObject.getParallelDegree());

        MrmRepository repos = MetaDataUtils.getMrmRepository(dbConnect);
        MrmBaseObject bo = repos.findBaseObjectByName(baseObject.getPhysicalName());
        loginfo("Start data processing for " + baseObject.getDisplayName());

        AutomergeTaskInitialize taskInitialize = new AutomergeTaskInitialize();
        taskInitialize.boTableName = baseObject.getPhysicalName();
        taskInitialize.m_boRowidTable = baseObject.getPrimaryKey();
        taskInitialize.m_databaseId = dbConnect.getDatabaseId();
        taskInitialize.m_referenceTable = tempControlTable;
        taskInitialize.m_rowidJob = rowidJobCtrl;
        taskInitialize.m_user = username;
        taskInitialize.m_encryptedDBPassword = ((AbstractConnectionData) dbConnect).getEncryptedDatabasePassword();

        // One more than the last block number taken from the shared counter.
        long noOfBlocks = blockNo.get() + 1;
        loginfo("There are " + noOfBlocks + " blocks to be processed by Automerge");
        AutomergeBatchJob batchJob = new AutomergeBatchJob(repos, bo, conn, taskInitialize, noOfThreads, noOfBlocks, blockSize);
        try {
            // Any job failure is logged and rethrown as SIP-16276 before counts or failed blocks
            // are collected.
            batchJob.execute();
        } catch (Exception e) {
            log.error("Failed to execute job", e);
            throw new SipException("SIP-16276", e.getMessage(), null, e);
        }

        loginfo("Finished all threads, check for errors");
        boolean failed = false;
        String errorText = "";
        failed = batchJob.isFailed();
        // The job's failed blocks replace the list from the previous pass, and its counts add to
        // the running totals.
        failedBlocks = batchJob.getFailedBlocks();
        this.mergeCount += batchJob.getMergeCount();
        this.failedRecordCount += batchJob.getFailedRecordCount();
        this.acceptedAsUnique += batchJob.getAcceptedAsUnique();

        // Each failed queue item adds a full blockSize to the failed record count; when several
        // fail, only the last one's error message is kept.
        for (AutomergeQItem amq : amList) {
            if (amq.hasFailed()) {
                loginfo("Thread " + amq.getThreadId() + " Failed");
                errorText = amq.getErrorMessage();
                this.failedRecordCount += blockSize;
                failed = true;
            }
        }

        // Thrown after the counters are updated, so the totals include this pass even though the
        // run stops here.
        if (failed) {
            loginfo("At least one thread failed, issue needs to be resolved and job rerun");
            throw new SipException("SIP-16276", errorText, null, null);
        }
    }

    /**
     * Reflects only the failed blocks of the most recent batch job.
     */
    public boolean hasBlockFailures() {
        return !failedBlocks.isEmpty();
    }

    /**
     * -1 when no pass has built match groups.
     */
    public int getFinalCount() {
        return finalCount;
    }

    public int getMergeCount() {
        return mergeCount;
    }
}
