/*
 * Reads search keys for a base object table from the database and hands them to a fixed number of
 * worker threads through a bounded blocking queue. doDB runs one ordered query that joins the key
 * table with either the base object table (analyze mode) or a temporary match queue table. It
 * packs the rows into fixed-size RangerNodeTransport batches and puts each full batch on the
 * queue. However the fetch ends, the connection is closed and one extra transport per consumer is
 * enqueued so every worker can stop. realRun records the phase in runStatus, which getStatusString
 * reports, and optional timers feed getPerfString.
 */
package com.quanotro.mrm.match;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.repository.table.ReposTable;
import com.torsanor.util.StopWatch;
import com.torsanor.util.database.DatabaseType;
import com.valmeto.mdm.batch.common.BatchConnectionFactory;
import com.quanotro.common.SipException;
import com.quanotro.mrm.match.cmxma.support.CmxmaBase;
import com.quanotro.mrm.util.threads.MatchThread;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

import org.apache.log4j.Logger;

/*
 * @description Producer for Ranger : Gathers the base objects from the DB
 *              Sends them to the rangerWorkers through blocking queue to do the ranging
 */
public class RangerProducer extends MatchThread implements ProducerInterface {

    /**
     * Bounded by MatchProperties.getQueueLength(), so put blocks while the queue is full and the
     * producer can never run ahead of the workers by more than that many batches.
     */
    private final BlockingQueue<RangerNodeTransport> fromProducerQ;
    /**
     * Number of worker threads; shutdownDB enqueues exactly this many end-of-work transports.
     */
    private int consumer_num;

    /**
     * Reset to zero at the start of doDB and incremented once per fetched row; both the status
     * string and getMatchCandidates read it.
     */
    private int cntCandidates = 0;
    private ConnectionData connectiondata;
    /**
     * Derived in the constructor by appending "_STRP" to the base object table name, for example
     * "C_ABC" becomes "C_ABC_STRP".
     */
    private String skey_table;
    private String baseobj_table;
    /**
     * Selects analyze mode, which probes CONSOLIDATION_IND and reads from the base object table;
     * otherwise rows come from the temporary match queue table.
     */
    private boolean analyzeFlag;
    private int startUOW;
    private int endUOW;  // end of range, -1 if unbounded
    protected static final Logger log = Logger.getLogger(RangerProducer.class);

    /**
     * A single StopWatch is reused for every measurement: each section calls start and then adds
     * getLapTime to one of the three totals below.
     */
    private final StopWatch waitTimer = new StopWatch();

    /**
     * These totals accumulate only when perfInfo is set; otherwise they stay zero.
     */
    private long dbQueryTime;
    private long dbReadTime;
    private long enqueueTime;

    /**
     * Written only by realRun: it is set to 1 before doDB and to 2 after doDB returns normally.
     */
    private int runStatus = 0; // status definition: 0: uninitialized 1: processing 2: finished
    /**
     * When true, the analyze query drops its CONSOLIDATION_IND filter and reads every row that has
     * a valid preferred key.
     */
    boolean matchAnalyzeAllRecords;

    private String rowidJobCtrl;


    public RangerProducer(
        ConnectionData cd, String bo_table, boolean matchAnalyze,
        int threadCount, int startUOW, int endUOW, String rowidJobCtrl) {
        super();
        this.setName("RangerProducer");
        fromProducerQ = new ArrayBlockingQueue<RangerNodeTransport>(MatchProperties.getQueueLength());
        consumer_num = threadCount;
        connectiondata = cd;
        baseobj_table = bo_table;
        skey_table = bo_table + "_STRP";
        analyzeFlag = matchAnalyze;
        this.startUOW = startUOW;
        this.endUOW = endUOW;
        // Looked up per database id and base object table.
        matchAnalyzeAllRecords = MatchProperties.matchAnalyzeAllRecords(cd.getDatabaseId(), bo_table);
        this.rowidJobCtrl = rowidJobCtrl;
    }

    /* (non-Javadoc)
     * @see com.quanotro.mrm.util.threads.MatchThread#getStatusString()
     */
    @Override
    protected String getStatusString() {
        // The failure check comes before the switch, so a thread whose doDB caught an SQL error
        // reports failure even though runStatus reached 2.
        if (this.getFailureFlag())
            return "[" + rowidJobCtrl + "] Thread Failed: Candidates Read:" + cntCandidates;

        switch (runStatus) {
        case 0:
            return "[" + rowidJobCtrl + "] Uninitialized";
        case 1:
            return "[" + rowidJobCtrl + "] Processing. Candidates Read: " + cntCandidates;
        case 2:
            return "[" + rowidJobCtrl + "] Finished Processing. Candidates Read: " + cntCandidates;
        default:
            return "[" + rowidJobCtrl + "] Unknown Status";
        }
    }

    /* (non-Javadoc)
     * @see com.quanotro.mrm.util.threads.MatchThread#getPerfString()
     */
    @Override
    protected String getPerfString() {
        return String.format("Db query time: %s; db fetch time: %s; wait enqueue to workers: %s", StopWatch.timeToStringLong(dbQueryTime), StopWatch.timeToStringLong(dbReadTime), StopWatch.timeToStringLong(enqueueTime));
    }

    public int getMatchCandidates() {
        return cntCandidates;
    } // end getMatchCandidates


    /**
     * @return the fromProducerQ
     */
    @Override
    public BlockingQueue<RangerNodeTransport> getQueue() {
        return fromProducerQ;
    }

    /**
     * Runs the whole fetch and returns the number of rows read. SQL errors are logged and set the
     * failure flag instead of propagating. Connection failures and out-of-memory during the query
     * become SipException.
     */
    private final int doDB() throws InterruptedException, SipException {
        Connection conn = null;
        String sql_stmt = null;
        Statement gather_stmt = null;
        ResultSet gather_Rs = null;

        // Default filter value; in analyze mode it is replaced by the result of the existence
        // probe below.
        String consolidationInd = analyzeFlag ? "4" : "3";

        if (perfInfo)
            waitTimer.restart();

        try {
            try {
                conn = BatchConnectionFactory.createConnection(connectiondata.getDatabaseId());
            } catch (Exception e) {
                // Any exception from opening the connection, checked or not, is wrapped in this
                // SipException.
                throw new SipException("SIP-16287", null, null, e);
            }

            boolean isMsSql = connectiondata.getDatabaseType().isSameDatabase(DatabaseType.SQLSERVER);

            if (analyzeFlag) {
                String sysTableName;
                // The probe needs a one-row dummy table: dual on Oracle and sysibm.sysdummy1
                // otherwise. SQL Server takes the form without a FROM clause.
                if (connectiondata.getDatabaseType().isSameDatabase(DatabaseType.ORACLE))
                    sysTableName = "dual";
                else
                    sysTableName = "sysibm.sysdummy1";

                if (isMsSql)
                    sql_stmt = "select 1 where exists (select * from " + baseobj_table + " where CONSOLIDATION_IND = 3)";
                else
                    sql_stmt = "select 1 from " + sysTableName + " where exists (select * from " + baseobj_table + " where CONSOLIDATION_IND = 3)";

                if (log.isInfoEnabled())
                    logInfo("About to execute " + sql_stmt, rowidJobCtrl);

                if (perfInfo)
                    waitTimer.start();

                // try-with-resources closes the probe statement and result set before the main
                // query opens.
                try (Statement query_stmt = conn.createStatement();
                     ResultSet rs = query_stmt.executeQuery(sql_stmt);) {
                    if (perfInfo)
                        logInfo("Statement elapsed time: " + waitTimer.toStringLong(), rowidJobCtrl);

                    // If any row has CONSOLIDATION_IND = 3, only those rows are processed; if none
                    // exist, the query falls back to rows with value 4.
                    if (rs.next())
                        consolidationInd = "3";
                    else
                        consolidationInd = "4";
                }

                if (log.isDebugEnabled())
                    if (!matchAnalyzeAllRecords)
                        logDebug("In Analyze going to process ConsolidationInd flag =" + consolidationInd, rowidJobCtrl);
                    else
                        logDebug("In Analyze going to process ALL records.cmx.server.match.analyze.all_records is: " + matchAnalyzeAllRecords, rowidJobCtrl);
            }

            // get the parallel degree
            int parallelDegree = ReposTable.getTableByName(connectiondata, baseobj_table).getParallelDegree();

            // Reads the count and binary data from columns 2 and 3 of each row.
            DBGetter dbGetter = new DBGetter();
            // SQL Server gets a scroll-insensitive statement; every other database gets a
            // forward-only one. Both are read-only and fetch forward.
            if (DatabaseType.SQLSERVER.equals(DatabaseType.getDatabaseType(conn))) {
                gather_stmt = conn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            } else {
                gather_stmt = conn.createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
            }

            gather_stmt.setFetchDirection(ResultSet.FETCH_FORWARD);

            // Memory figures are captured before the query so the out-of-memory handler can report
            // them.
            Runtime rt = Runtime.getRuntime();
            long beforeMaxMem = rt.maxMemory();
            long beforeFreeMem = rt.freeMemory();
            long beforeTotalMem = rt.totalMemory();

            StringBuilder select;
            try {
                gather_stmt.setFetchSize(MatchProperties.getDBfetchSize());

                select = new StringBuilder();

                if (analyzeFlag) {
                    select.append("SELECT ");

                    if (DatabaseType.ORACLE.equals(DatabaseType.getDatabaseType(conn)))
                        select.append("/*+ PARALLEL ORDERED USE_HASH (B, A) */ ");

                    select.append("S.ROWID_OBJECT, S.DATA_COUNT, S.SSA_DATA ");
                    select.append("FROM ").append(baseobj_table).append(" B ");
                    select.append("INNER JOIN ").append(skey_table).append(" S ");
                    select.append("ON (S.ROWID_OBJECT = B.ROWID_OBJECT ");
                    select.append("AND S.PREFERRED_KEY_IND = 1 AND S.INVALID_IND = 0) ");

                    if (!matchAnalyzeAllRecords)
                        select.append("WHERE B.CONSOLIDATION_IND = ").append(consolidationInd).append(" ");

                    // Ordering by SSA_KEY, then ROWID_OBJECT, then DATA_ROW keeps rows that share
                    // a key next to each other. Because batches are enqueued in fetch order, the
                    // workers see that same order across batches.
                    select.append("ORDER BY S.SSA_KEY, S.ROWID_OBJECT, S.DATA_ROW ");
                    if (DatabaseType.SQLSERVER.equals(DatabaseType.getDatabaseType(conn))) {
                        // On SQL Server, the repository parallel degree becomes the query's MAXDOP
                        // hint.
                        select.append("OPTION (MAXDOP ").append(parallelDegree).append(") ");
                    }
                } else { // process the temporary match queue
                    // Drops the first two characters of the table name: "C_ABC" gives the prefix
                    // followed by "ABC".
                    String tempTable = CmxmaBase.TEMP_MATCH_QUEUE_TABLE_PREFIX + baseobj_table.substring(2);

                    select.append("SELECT ");

                    if (DatabaseType.ORACLE.equals(DatabaseType.getDatabaseType(conn)))
                        select.append("/*+ PARALLEL ORDERED USE_HASH (B, A) */ ");

                    select.append("S.ROWID_OBJECT, S.DATA_COUNT, S.SSA_DATA ");
                    select.append("FROM ").append(tempTable).append(" B ");
                    select.append("INNER JOIN ").append(skey_table).append(" S ");
                    select.append("ON (S.ROWID_OBJECT = B.ROWID_OBJECT ");
                    select.append("AND S.PREFERRED_KEY_IND = 1 AND S.INVALID_IND = 0) ");
                    select.append("ORDER BY S.SSA_KEY, S.ROWID_OBJECT, S.DATA_ROW ");
                    if (DatabaseType.SQLSERVER.equals(DatabaseType.getDatabaseType(conn))) {
                        select.append("OPTION (MAXDOP ").append(parallelDegree).append(") ");
                    }
                }
                sql_stmt = select.toString();

                if (log.isDebugEnabled())
                    logDebug("Before SQL Max Memory = " + beforeMaxMem + " Total Memory = " + beforeTotalMem + " Free Memory = " + beforeFreeMem, rowidJobCtrl);

                if (log.isInfoEnabled())
                    logInfo("Start reading Data from STRP Table, sql is:" + sql_stmt, rowidJobCtrl);

                if (perfInfo)
                    waitTimer.start();

                // The fetch size set above controls how many rows the driver retrieves per round
                // trip while this result set is iterated.
                gather_Rs = gather_stmt.executeQuery(sql_stmt);

                if (perfInfo) {
                    dbQueryTime += waitTimer.getLapTime();
                    logInfo(String.format("Statement elapsed time: %s", waitTimer.toStringLong()), rowidJobCtrl);
                }

                if (log.isDebugEnabled())
                    logDebug("After SQL Max Memory = " + rt.maxMemory() + " Total Memory = " + rt.totalMemory() + " Free Memory = " + rt.freeMemory(), rowidJobCtrl);
            } // try
            catch (OutOfMemoryError e) {
                // An out-of-memory error while preparing or running the query is turned into
                // SipException SIP-16175, with the pre-query max, total and free memory as
                // arguments.
                log.error("Could not allocate memory for RangerProducer Fetch Buffer");
                String errs[] = { String.valueOf(beforeMaxMem), String.valueOf(beforeTotalMem), String.valueOf(beforeFreeMem) };
                throw new SipException("SIP-16175", errs, null, null);
            }

            int currentCandidate = -1;
            cntCandidates = 0;
            long data;

            boolean isDistributedJob = false;

            if (endUOW != -1)
                isDistributedJob = true;

            // Rows per batch. For example, with 500 rows per batch and 1200 rows fetched, two full
            // batches go out inside the loop and the remaining 200 rows are flushed at the end.
            int nodeCount = MatchProperties.getRangerProducerToRangerWorkerBuffer();

            RangerNodeTransport rwn = new RangerNodeTransport(nodeCount);

            for (long rowCount = 1; ; rowCount++) {
                if (perfInfo)
                    waitTimer.start();

                // When the result set is exhausted, a partly filled batch is still enqueued; an
                // empty one is not, so consumers never receive an empty data batch from this path.
                if (!gather_Rs.next()) {
                    if (log.isInfoEnabled())
                        logInfo("Finished fetching data from database. Fetched " + rowCount + " BOs", rowidJobCtrl);

                    // Send off what we have
                    if (!rwn.isEmpty()) {
                        if (perfInfo)
                            waitTimer.start();

                        // May block until a worker takes an item off the full queue.
                        fromProducerQ.put(rwn);

                        if (perfInfo)
                            enqueueTime += waitTimer.getLapTime();
                    }
                    break;
                }
                if (perfInfo)
                    dbReadTime += waitTimer.getLapTime();

                currentCandidate++;

                // The data retrieved comes in three part: rowidObject, count, and
                // binary object(count)

                // Now store the data
                data = Long.parseLong(gather_Rs.getString(1).trim());

                // Now process the keys
                rwn.add(data, dbGetter.getData(gather_Rs, 2, 3));

                // Hand a full batch over to the workers
                if (rwn.isFull()) {
                    if (perfInfo)
                        waitTimer.start();

                    // After put, the batch belongs to the consumer, so a new transport is created
                    // below rather than clearing this one, which a worker may already be reading.
                    fromProducerQ.put(rwn);

                    if (perfInfo)
                        enqueueTime += waitTimer.getLapTime();

                    rwn = new RangerNodeTransport(nodeCount);
                }
                // Counted after the row is added, so the count always equals the number of rows
                // placed into batches.
                cntCandidates++;

            } // end fetch loop
        } // end try
        catch (SQLException e) {
            // The SQL exception is swallowed here. The finally block still releases resources and
            // signals the workers, and the method returns the rows counted so far.
            logError("doDB() thread caught SQL Exception ", e, rowidJobCtrl);
            this.setFailureFlag(true, e);
        } finally {
            try {
                // The result set is closed before its statement; references are nulled after
                // closing.
                if (gather_Rs != null) {
                    gather_Rs.close();
                    gather_Rs = null;
                }
                if (gather_stmt != null) {
                    gather_stmt.close();
                    gather_stmt = null;
                }
            } catch (SQLException e) {
                logError("doDB() thread caught SQL Exception in finally ", e, rowidJobCtrl);
                this.setFailureFlag(true, e);
            }
            // Being in finally, this also runs when a SipException or InterruptedException leaves
            // doDB.
            shutdownDB(conn); // This is a must, otherwise if we are running multithreaded, none of the rangers will exit
        }

        if (log.isDebugEnabled())
            logDebug("Total Search Candidates   :" + cntCandidates, rowidJobCtrl);

        return cntCandidates;
    }

    /**
     * Closes the connection, then enqueues one transport per consumer.
     */
    private void shutdownDB(Connection conn) throws InterruptedException, SipException {
        closeConnection(conn, true);

        // Push SHUTDOWN node into queue, so that consumers die gracefully
        for (int i = 0; i < consumer_num; i++) {
            // Built with capacity 1 and no row is added, which sets it apart from the data batches
            // filled in doDB.
            RangerNodeTransport rwn = new RangerNodeTransport(1);
            if (perfInfo)
                waitTimer.start();

            // Like data batches, this put blocks while the queue is full, so all workers must keep
            // consuming for shutdown to finish.
            fromProducerQ.put(rwn);

            if (perfInfo)
                enqueueTime += waitTimer.getLapTime();
        }
    }

    /**
     * If doDB throws, runStatus stays at 1, while getStatusString still reports failure when the
     * flag was set.
     */
    @Override
    public void realRun() throws InterruptedException, SipException {
        // This local shadows the field; the field is what doDB updates and what the status methods
        // read.
        int cntCandidates = 0;

        runStatus = 1;
        cntCandidates = doDB();
        runStatus = 2;

        if (log.isDebugEnabled())
            logDebug("Processed " + cntCandidates, rowidJobCtrl);
    }
} // end class RangerProducer
