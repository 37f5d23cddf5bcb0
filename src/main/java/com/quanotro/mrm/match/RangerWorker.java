package com.quanotro.mrm.match;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.util.AppProperties;
import com.torsanor.util.StopWatch;
import com.torsanor.util.database.DatabaseType;
import com.valmeto.mdm.batch.common.BatchConnectionFactory;
import com.valmeto.mdm.batch.common.Db2Util;
import com.quanotro.common.SipException;
import com.quanotro.common.encryption.DataEncryptor;
import com.quanotro.common.encryption.EncryptionManager;
import com.quanotro.mrm.util.threads.MatchThread;

import java.math.BigInteger;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.log4j.Logger;

/*Ranger threads store the sort of data they can match against for future use using 
 * this ConcurrentHashMap */
public class RangerWorker extends MatchThread {

    private final static Logger log = Logger.getLogger(RangerWorker.class);
    /**
     * Passed in by the constructor; getRangeCountForRangerNode adds one comparison count and a
     * sample of key values for each range it reports, keyed by the range bounds joined with a
     * hyphen.
     */
    private ConcurrentHashMap<String, Ranger.CompsAndData> searchRangesComparisonsMap;

    /**
     * A static string literal, so every RangerWorker synchronizes on the same object in
     * printRangeSummary and the summaries of different workers are not mixed line by line.
     */
    private static String lockObject = "outputLock";
    /**
     * Static count of constructed workers, raised once per constructor call.
     */
    private static int numThreads = 0;

    /**
     * Input for range generation and for search style: transports of records from the producer,
     * with an empty transport marking the end.
     */
    private final BlockingQueue<RangerNodeTransport> fromProducerQ;
    /**
     * Range generation puts each filled transport here and, when it stops, one empty transport as
     * the end marker.
     */
    private final BlockingQueue<RangerNodeTransport> toRangeSorterQ;
    /**
     * Sorted ranges come back on this queue; an empty transport ends the analysis and matching
     * loops.
     */
    private final BlockingQueue<RangerNodeTransport> fromRangeSorterQ;
    /**
     * Null when no gatherer is given; shutdownSummary's end marker and file loading both put to
     * it.
     */
    private BlockingQueue<MatchRow> toMatchQ;
    /**
     * Null when no hold processor is given; only runMatchAnalyze puts to it.
     */
    private BlockingQueue<HoldRangeNode> toHoldQ;
    private int threadno;
    /**
     * Pairs counted after a record's comparison with itself is skipped; it includes pairs later
     * dropped by the single-match rule or the greater test.
     */
    private long candidates;
    /**
     * Comparisons whose matcher result carried a rule number above zero.
     */
    private long totalMatches = 0;
    private long rangesCreated = 0;
    private long total_ranges_processed = 0;
    private long dbRecsRead = 0;
    /**
     * Pairs that reached the matcher, that is, pairs that passed the greater test, or every
     * counted pair when that test is off.
     */
    private long total_greater = 0;
    /**
     * Records taken from the producer during range generation or search style.
     */
    private long total_in_records;
    /**
     * Sum of candidate count times cntThisRange for each range sent to hold by runMatchAnalyze;
     * getCandidates subtracts it.
     */
    private long totalMatchesMovedToHold = 0;
    @SuppressWarnings("FieldCanBeLocal")
    private long total_rejects_exact = 0;
    @SuppressWarnings("FieldCanBeLocal")
    private long total_rejects_fuzzy = 0;

    /**
     * Rowid of the strip row being compared; status strings show it as Cur RI.
     */
    private long current_RowId;

    /**
     * Strip rows read for the current range or search record; reset to 0 before each query and
     * used as the database side in the statistics tables.
     */
    private int cntThisRange = 0;
    /**
     * DEGREE value read from a DB2 connection in openDB and written back by closeDB.
     */
    private String db2CurrentDegree = "";

    /**
     * Range being checked or matched; getStatusString reads it to show the current bounds.
     */
    private RangerNode currentRN = null;

    /**
     * Transport being drained by getNextSearchRange; null until its first take.
     */
    private RangerNodeTransport currentRNT = null;

    /**
     * Created by makeMatcher in the matching phases only; the statistic getters return 0 while it
     * is null.
     */
    private Matcher mm = null;

    private Connection conn;
    private ConnectionData connectiondata;

    private String stripTableName;
    private String stripTableRowid;
    private char FLD_SEP;

    /**
     * Phase code read by getStatusString: 0 startup, 1 range generation, 2 matching, 3 finishing,
     * 4 external interruption, 5 finished, 6 analysis, 7 search style.
     */
    private int runStatus;
    private SSAMeta mmeta;
    /**
     * Built in the constructor from the key column, key width, batch search level and population;
     * it supplies maxKeys, the search level and the keyword setting for range generation, and
     * runRangeStyle closes it at the end.
     */
    private SsaBase ssaobj = null;
    private int maxKeys;

    /**
     * Selects runMatchAnalyze instead of matching in range style.
     */
    private boolean analyzeFlag;

    /**
     * Limit on candidates times strip rows per range; DISABLE_MOVE_TO_HOLD_VALUE turns the check
     * off. The matching phases replace the constructor value with the metadata's dynamic analysis
     * value.
     */
    private int thresholdToMoveToHold;

    /**
     * Prepared in openDB and bound with a range's from and to keys before each query.
     */
    private PreparedStatement searchPs = null;
    private PreparedStatement fetchCountPS = null;
    /**
     * Prepared only for direct database loading; writeToDB adds rows to its batch.
     */
    private PreparedStatement insertPS = null;

    /**
     * Top-10 table of strip row counts in descending order; maxFrom and maxTo hold the range
     * bounds in range style and maxRI the search record's rowid in search style, each at the same
     * slot as its count.
     */
    private int[] MaxRange = new int[10];
    private String[] maxFrom = new String[10];
    private String[] maxTo = new String[10];
    private long[] maxRI = new long[10];

    /**
     * Second top-10 table, ordered by comparisons, that is candidates times strip rows; compQnum
     * and compDBnum store the two factors at the same slot.
     */
    private String[] compMaxFrom = new String[10];
    private String[] compMaxTo = new String[10];
    private int[] compQnum = new int[10];
    private int[] compDBnum = new int[10];
    private int[] maxComparisonsPerRange = new int[10];

    /**
     * Loop indexes kept as fields and reused by gatherStats, gatherSearchStats and
     * printRangeSummary.
     */
    private int slot;
    private int shiftSlot;
    /**
     * Taken from the match-less-than indicator; when set, a pair is compared only if the search
     * node is greater than the file node.
     */
    private boolean isGreaterThanFlag = false;
    /**
     * Taken from the match-only-once indicator; it limits each search record to one match.
     */
    private boolean isSingleMatchFlag = false;
    /**
     * Ranges rejected by validSearchRange in runMatchCheck.
     */
    private int skippedRanges = 0;
    /**
     * Partition bounds passed to setPartitionRanges; an endUOW of -1 means ranges are not
     * partitioned.
     */
    private int startUOW;
    private int endUOW;

    private String ruleSetName;
    /**
     * Set in realRun; false means search style, which also turns off printRangeSummary output.
     */
    private boolean rangeStyle = true;
    /**
     * True when MatchTableLoader chooses file loading; matches then go to the gatherer queue
     * instead of insertPS.
     */
    private boolean fileLoad = false;
    private String loadMatchTable = null;
    /**
     * Rows per insert batch, read from cmx.server.match.loader_batch_size with 250 as default.
     */
    private int batchSize = 0;
    /**
     * One more than the rows added since the last full batch; openDB, closeDB and each full batch
     * set it back to 1.
     */
    private int cnt = 1;

    /**
     * Collects elapsed times only while perfInfo is on.
     */
    private final PerformanceMonitor perfMon = new PerformanceMonitor();
    /**
     * Static, so each constructor call sets it for all workers to the EncryptionManager's current
     * encryptor.
     */
    private static DataEncryptor dataEncryptor;
	/**
	 * Set when the key column is flagged as encrypted; getKeyfieldData then decrypts the sampled
	 * key values.
	 */
	private boolean decryptKeyField = false;

    /*threshold value that disables moving of large ranges to hold */
    public static final int DISABLE_MOVE_TO_HOLD_VALUE = -1;
    /**
     * When true, errors from range generation and from the matcher in processMatchRange are logged
     * and skipped; search style's matching does not consult it.
     */
    boolean ignoreMatchExceptions;
    /**
     * Upper bound on key values sampled per range into the shared workload map.
     */
    private int ssaDataSampleSize;
    /**
     * Job rowid passed to every log call and put at the front of most status strings.
     */
    private String rowidJob;

    /**
     * Wires the worker to the producer, sorter, gatherer and hold queues and reads its settings;
     * matchGatherer and moveToHoldProcessor may be null, which leaves their queues null. The
     * search level is logged for both batch and realtime use, but ssaobj is built with the batch
     * level. No connection is opened here; that waits for openDB in the chosen style.
     */
    @SuppressWarnings("squid:S107")
    public RangerWorker(String bo_table, String skey_rowid, String ruleSetName, int threadNumber, ProducerInterface rproducer,
            RangeSorter rSorter, MatchGatherer matchGatherer, MoveToHoldProcessor moveToHoldProcessor,
            ConnectionData cd, char f_sep, SSAMeta meta, boolean rangerAnalyze, int thresholdToMove, int startUOW,
            int endUOW, ConcurrentHashMap<String, Ranger.CompsAndData> searchRangesComparisonsMapParam,
            String aloadMatchTable, int ssaDataSampleSize,String rowidJob) throws SipException {
        this.rowidJob=rowidJob;
        if (log.isInfoEnabled()) {
            logInfo("Search Level for Batch Execution :" + meta.getBatchSearchLevel(ruleSetName),rowidJob);
            logInfo("Search Level for Realtime Execution :" + meta.getSearchLevel(ruleSetName),rowidJob);
        }

        ssaobj = new SsaBase(meta.getKeyColumn(), meta.getKeyWidth(), meta.getBatchSearchLevel(ruleSetName), meta.getPopulation(),
                meta.getNm3KeywordsRangeGen(ruleSetName),rowidJob);

        // Sizes the per-record range array in runRangeGen.
        maxKeys = ssaobj.getMaxKeys();
        threadno = threadNumber;
        numThreads++;
        fromProducerQ = rproducer.getQueue();
        toRangeSorterQ = rSorter.getToQueue();
        fromRangeSorterQ = rSorter.getFromQueue();
        this.startUOW = startUOW;
        this.endUOW = endUOW;
        this.searchRangesComparisonsMap = searchRangesComparisonsMapParam;
        if (matchGatherer != null) {
            toMatchQ = matchGatherer.getQueue();
        }
        if (moveToHoldProcessor != null) {
            toHoldQ = moveToHoldProcessor.getQueue();
        }
        // The thread name starts the summary log lines written at the end of each phase.
        this.setName("Ranger" + threadno);
        connectiondata = cd;
        stripTableName = bo_table + "_STRP";
        stripTableRowid = skey_rowid;
        FLD_SEP = f_sep;
        runStatus = 0;
        mmeta = meta;
        analyzeFlag = rangerAnalyze;
        thresholdToMoveToHold = thresholdToMove;
        this.ruleSetName = ruleSetName;
        this.loadMatchTable = aloadMatchTable;
        // Decided once from the database type, the match table name and the database id; it fixes
        // for the whole run whether matches are queued or inserted.
        this.fileLoad = MatchTableLoader.isFileLoaderShouldBeUsed(connectiondata.getDatabaseType(), loadMatchTable, connectiondata
                .getDatabaseId());
        this.batchSize = AppProperties.getInstance().getIntProperty("cmx.server.match.loader_batch_size", 250);
        if (log.isDebugEnabled()) {
            logDebug(this.fileLoad ? "File loading is used" : "Direct database loading is used, batch size is " + batchSize,rowidJob);
        }
        this.ignoreMatchExceptions = MatchProperties.ignoreMatchExceptions(connectiondata.getDatabaseId(), bo_table);
        this.ssaDataSampleSize = ssaDataSampleSize;
        dataEncryptor = EncryptionManager.getInstance().getDataEncryptor();
        // Find out if key field needs to be decrypt
        if (dataEncryptor != null && 
        		EncryptionManager.getInstance().isMatchFieldEncrypted(mmeta.getDatabaseId(), mmeta.getBOName(), mmeta.getKeyColumn())){
        	decryptKeyField = true;
        }
    }

    /**
     * Builds a progress line from runStatus and the counters. In the matching case mm and
     * currentRN are first copied into locals, so the null test and the later calls act on one
     * value. CompsPerRange is the candidate count times cntThisRange, with the count cast to long
     * before multiplying.
     */
    @Override
    protected String getStatusString() {
        Matcher tempMm;
        RangerNode wN;
        switch (runStatus) {
        case 0:
            return "[" + rowidJob + "] Startup";

        case 1:
            return "[" + rowidJob + "] Range Generation - Ranges Generated: " + (rangesCreated);

        case 2:
            tempMm = mm;
            if (tempMm == null) {
                return "Matching Initialization";
            } else {
                wN = currentRN;
                if (wN == null) {
                    return "[" + rowidJob + "] Matching TCan:" + (candidates) + " Tgr:" + (total_greater) + " TSSA:"
                            + (tempMm.getTotalSSA()) + " TM:" + (totalMatches) + " TR:" + (total_ranges_processed) + " Cur RI:"
                            + (current_RowId) + " Waiting for data from sorter ";
                } else {
                    return "[" + rowidJob + "] Matching TCan:" + (candidates) + " Tgr:" + (total_greater) + " TSSA:"
                            + (tempMm.getTotalSSA()) + " TM:" + (totalMatches) + " TR:" + (total_ranges_processed) + " Cur RI:"
                            + (current_RowId) + " Cur Range:" + (wN.getfrom()) + " to " + wN.getto() + " CompsPerRange:"
                            + ((long) wN.getCandidateCount() * cntThisRange);
                }
            }

        case 3:
            return "[" + rowidJob + "] Job Finishing";

        case 4:
            return "[" + rowidJob + "] Job Interuppted External Error";

        case 5:
            return "[" + rowidJob + "] Job Finished. Waiting for join to main thread";

        case 6:
            wN = currentRN;
            if (wN == null) {
                return "[" + rowidJob + "] Matching Analysis Initialization";
            } else {
                return "[" + rowidJob + "] Matching Analysis TCan:" + (getCandidates()) + " TR:" + getRangesProcessed();
            }

        case 7:
            return "[" + rowidJob + "] Range searching TCan:" + (candidates) + " Tgr:" + (total_greater) + " TSSA:"
                    + (mm.getTotalSSA()) + " TM:" + (totalMatches) + " TR:" + (total_ranges_processed) + " Cur RI:"
                    + (current_RowId) + " Cur Can:" + cntThisRange;

        default:
            return "[" + rowidJob + "] Ranger Worker Unknown state";
        }
    }

    @Override
    protected String getPerfString() {
        return perfMon.toString();
    }

    /**
     * Candidates minus those moved to hold; for example 10,000 candidates with 1,500 moved gives
     * 8,500.
     */
    public long getCandidates() {
        return candidates - totalMatchesMovedToHold;
    }

    public long getGreater() {
        return total_greater;
    }

    /**
     * This and the following Matcher-based counts read 0 before makeMatcher runs and during
     * analysis, which builds no Matcher.
     */
    public long getSSA() {
        if (this.mm == null) {
            return 0;
        }
        return mm.getTotalSSA();
    }

    public long getTotalMatchCalls() {
        if (this.mm == null) {
            return 0;
        }
        return mm.getTotalCalls();
    }

    public long getTotalRejectsFromExact() {
        if (this.mm == null) {
            return 0;
        }
        return mm.getTotalRejectsFromExact();
    }

    public long getTotalRejectsFromSsa() {
        if (this.mm == null) {
            return 0;
        }
        return mm.getTotalRejectsFromSsa();
    }

    public long getLwmCount() {
        if (this.mm == null) {
            return 0;
        }
        return mm.lwm_count;
    }

    public long getLwmAccepted() {
        if (this.mm == null) {
            return 0;
        }
        return mm.lwm_accepted;
    }

    public long getLwmRejected() {
        if (this.mm == null) {
            return 0;
        }
        return mm.lwm_rejected;
    }

    public long getLwmUndecided() {
        if (this.mm == null) {
            return 0;
        }
        return mm.lwm_undecided;
    }

    public long getDBRecsRead() {
        return dbRecsRead;
    }

    public long getRangesCreated() {
        return rangesCreated;
    }

    public long getRangesProcessed() {
        return total_ranges_processed;
    }

    public long getMatchesMovedToHold() {
        return totalMatchesMovedToHold;
    }

    /**
     * Accepts a range unless its workload, candidate count times strip row count, reaches the
     * threshold while the threshold is not -1. Example: 40 candidates and 300 strip rows give
     * 12,000, so a threshold of 10,000 rejects the range and 20,000 accepts it. Accepted ranges
     * also go through gatherStats, which reads currentRN and cntThisRange rather than rn. A
     * SQLException from the count becomes SIP-16076.
     */
    private boolean validSearchRange(RangerNode rn) throws SipException {

        long rangeCount = 0;

        try {
            if (perfInfo) {
                perfMon.timer.start();
            }
            rangeCount = getRangeCountForRangerNode(rn);
            if (perfInfo) {
                perfMon.dbReadCount += perfMon.timer.getLapTime();
            }
            if ((rn.getCandidateCount() * rangeCount >= thresholdToMoveToHold) && (thresholdToMoveToHold != DISABLE_MOVE_TO_HOLD_VALUE)) {
                if (log.isInfoEnabled()) {
                    logInfo("Large Range between '" + rn.getfrom() + "' and '" + rn.getto() + "', Search:"
                            + rn.getCandidateCount() + " DB:" + rangeCount + "= Total:" + (rn.getCandidateCount() * rangeCount),rowidJob);
                }
                return false;
            }
            gatherStats();
            return true;
        } catch (SQLException e) {
            logError(" SQL Exception in Match Threshold processing ", e,rowidJob);
            throw new SipException("SIP-16076",e.getLocalizedMessage(),null,e);
        }
    }

    /**
     * Inserts currentRN into both top-10 tables, each kept in descending order. The first slot
     * whose value is not larger than the new one takes it; entries from there down move one slot
     * and the last one drops out. Example: MaxRange 9,5,3,0,... with cntThisRange 5 selects slot 1
     * and gives 9,5,5,3,0,...; a value below all ten is ignored. The arrays start at zero, so
     * early entries fill from slot 0.
     */
    private void gatherStats() {
        /*gather stats */
        slot = 0;
        while (slot < 10) {
            if (cntThisRange >= MaxRange[slot]) {
                shiftSlot = 9;
                while (shiftSlot > slot) {
                    MaxRange[shiftSlot] = MaxRange[shiftSlot - 1];
                    maxFrom[shiftSlot] = maxFrom[shiftSlot - 1];
                    maxTo[shiftSlot] = maxTo[shiftSlot - 1];
                    shiftSlot--;
                }
                MaxRange[slot] = cntThisRange;
                maxFrom[slot] = this.currentRN.getfrom();
                maxTo[slot] = this.currentRN.getto();
                break;
            } else {
                slot++;
            }
        }
        slot = 0;
        while (slot < 10) {
            // Comparisons are the candidate count times the strip rows of this range, multiplied
            // as int.
            if (this.currentRN.getCandidateCount() * cntThisRange >= maxComparisonsPerRange[slot]) {
                shiftSlot = 9;
                while (shiftSlot > slot) {
                    maxComparisonsPerRange[shiftSlot] = maxComparisonsPerRange[shiftSlot - 1];
                    compMaxFrom[shiftSlot] = compMaxFrom[shiftSlot - 1];
                    compMaxTo[shiftSlot] = compMaxTo[shiftSlot - 1];
                    compQnum[shiftSlot] = compQnum[shiftSlot - 1];
                    compDBnum[shiftSlot] = compDBnum[shiftSlot - 1];
                    shiftSlot--;
                }
                maxComparisonsPerRange[slot] = currentRN.getCandidateCount() * this.cntThisRange;
                compMaxFrom[slot] = currentRN.getfrom();
                compMaxTo[slot] = currentRN.getto();
                compQnum[slot] = currentRN.getCandidateCount();
                compDBnum[slot] = this.cntThisRange;
                break;
            } else {
                slot++;
            }
        }
    }

    /**
     * Search-style form of the first table: the same ordered insertion, but keyed by the search
     * record's rowid in maxRI instead of range bounds, and sharing MaxRange with gatherStats.
     */
    private void gatherSearchStats() {
        /*gather search stats */
        slot = 0;
        while (slot < 10) {
            if (cntThisRange >= MaxRange[slot]) {
                shiftSlot = 9;
                while (shiftSlot > slot) {
                    MaxRange[shiftSlot] = MaxRange[shiftSlot - 1];
                    maxRI[shiftSlot] = maxRI[shiftSlot - 1];
                    shiftSlot--;
                }
                MaxRange[slot] = cntThisRange;
                maxRI[slot] = current_RowId;
                break;
            } else {
                slot++;
            }
        }
    }

    /**
     * Counts valid strip rows with SSA_KEY between the node's bounds through fetchCountPS. It
     * returns 0 when openDB has not prepared the statement or when the node or either bound is
     * null. The count query yields one row, so the loop keeps its single value, read with getInt.
     */
    public long fetchStrpCountForThisRangerNode(RangerNode rn) throws SQLException {
        long rangeCount = 0;
        if (this.fetchCountPS == null) {
            return rangeCount;
        }
        /* use the fetchCountPS prepared statement */
        if (rn != null && rn.getfrom() != null && rn.getto() != null) {
            fetchCountPS.setString(1, rn.getfrom());
            fetchCountPS.setString(2, rn.getto());
            try (ResultSet fetchCountRS = fetchCountPS.executeQuery()) {
	            while (fetchCountRS.next()) {
	                rangeCount = fetchCountRS.getInt(1);
	            }
            }
        }
        return rangeCount;
    }

    /* returns the key field data from the MatchNode SSA data */
    private String getKeyfieldData(MatchNode mnParam) {
        // A null node gives an empty string. Example: data with any first character followed by
        // 005ABCDE yields length 5, so the key is characters 4 to 8, ABCDE. A length that is not
        // numeric, or data shorter than the stated length, throws.
        String keyField = "";
        if (mnParam != null) {
            String mnSsaData = mnParam.getData();
            // the key field length is read from positions 1-3, the key field data follows from position 4
            int startIndex = 4;
            int keyFieldLength = Integer.parseInt(mnSsaData.substring(1, startIndex));
            int endIndex = keyFieldLength + startIndex;
            keyField = mnSsaData.substring(startIndex, endIndex);
            if (decryptKeyField) {
            	keyField = dataEncryptor.decrypt(keyField);
            }
        }
        return keyField;
    }

    /*populate the map stats of comparison counts and sample data per search range*/
    private void populateSearchRangesWorkloadMap(RangerNode currentRNParam) {

        // Two ranges share one map entry only when both bounds are equal. The comparison count is
        // the candidate count times the strip row count cached on the node.
        String rangeKey = currentRNParam.getfrom() + "-" + currentRNParam.getto();
        BigInteger currentRNComparisons = BigInteger.valueOf(currentRNParam.getCandidateCount()
                * currentRNParam.getNumFuzzyCandidatesInRange());

        CopyOnWriteArrayList<String> ssaData = new CopyOnWriteArrayList<>();

        if (currentRNParam.getMatchNodeArray() != null) {

            /*select a first few number of matchnodes and add it to the ssa data */
            for (int i = 0; i < this.ssaDataSampleSize && i < currentRNParam.getCandidateCount(); i++) {
                MatchNode sampleMn = currentRNParam.getMatchNodeArray()[i];
                if (sampleMn != null) {
                    String keyData = getKeyfieldData(sampleMn);
                    if (keyData == null) {
                        logError("keyData is null, should not happen, rangeKey: " + rangeKey + ", currentRNComparisons: "
                                + currentRNComparisons,rowidJob);
                    } else {
                        ssaData.add(keyData);
                    }
                }

            }
        }

        /* check if a given range is already there - if so add the new reported comparison to the comparisons map already collected before */
        if (searchRangesComparisonsMap.containsKey(rangeKey)) {
            Ranger.CompsAndData existingComparisonsAndData = searchRangesComparisonsMap.get(rangeKey);
            existingComparisonsAndData.getComparisonCounts().add(currentRNComparisons);
            existingComparisonsAndData.getSsaData().addAll(ssaData);
            searchRangesComparisonsMap.put(rangeKey, existingComparisonsAndData);
        } else {

            /* add a new list of comparison and data for that rangekey*/
            Ranger.CompsAndData newComparisonAndData = new Ranger.CompsAndData();
            newComparisonAndData.getComparisonCounts().add(currentRNComparisons);
            newComparisonAndData.getSsaData().addAll(ssaData);
            searchRangesComparisonsMap.put(rangeKey, newComparisonAndData);
        }
    }

    /**
     * Uses the strip row count cached on the node, querying and caching it only when the cached
     * value is 0. Zero therefore also means not yet counted, so a range with no strip rows is
     * queried again on every call. Each call also reports the range to the workload map.
     */
    private long getRangeCountForRangerNode(RangerNode rn) throws SQLException {
        long rangeCount = 0;
        if (perfInfo) {
            perfMon.timer.start();
        }

        if (rn.getNumFuzzyCandidatesInRange() == 0) {
            rangeCount = fetchStrpCountForThisRangerNode(rn);
            rn.setNumFuzzyCandidatesInRange(rangeCount);
        } else {
            rangeCount = rn.getNumFuzzyCandidatesInRange();
        }
        if (perfInfo) {
            perfMon.dbReadCount += perfMon.timer.getLapTime();
        }

        /*add a mapping here between range and count */
        populateSearchRangesWorkloadMap(rn);
        return rangeCount;

    }

    /**
     * Analysis pass: drains sorted transports until the empty one, checks every node with
     * validSearchRange and sends rejected ranges to the hold queue as from and to pairs; nothing
     * is matched. total_ranges_processed grows by the whole transport count before its nodes are
     * checked. The finally block always sends an empty HoldRangeNode so the hold processor can
     * stop, even when a check throws, and then prints the statistics.
     */
    public void runMatchAnalyze() throws InterruptedException, SipException {
        StopWatch runTimer = null;
        if (perfInfo) {
            runTimer = new StopWatch();
        }
        if (log.isInfoEnabled()) {
            logInfo("Start Match Analyze",rowidJob);
        }
        long timer = System.currentTimeMillis();

        try {
            RangerNodeTransport rnt;
            boolean done = false;

            while (!done) {
                if (perfInfo) {
                    perfMon.timer.start();
                }
                rnt = fromRangeSorterQ.take();
                if (perfInfo) {
                    perfMon.fromRangeSorter += perfMon.timer.getLapTime();
                }
                if (rnt.isEmpty()) {
                    done = true;
                } else {
                    int lCount = rnt.getCount();
                    total_ranges_processed += lCount;
                    for (int i = 0; i < lCount; i++) {
                        currentRN = rnt.getRangerNode(i);
                        if (!validSearchRange(currentRN)) {
                            if (perfInfo) {
                                perfMon.timer.start();
                            }
                            toHoldQ.put(new HoldRangeNode(currentRN.getfrom(), currentRN.getto()));
                            if (perfInfo) {
                                perfMon.toHold += perfMon.timer.getLapTime();
                            }
                            // Adds the rejected range's candidate count times cntThisRange to the
                            // moved total that getCandidates subtracts.
                            totalMatchesMovedToHold += (currentRN.getCandidateCount() * cntThisRange);
                        }
                    }
                }
            }
        } finally {
            if (perfInfo) {
                perfMon.timer.start();
            }
            toHoldQ.put(new HoldRangeNode());
            if (perfInfo) {
                perfMon.toHold += perfMon.timer.getLapTime();
            }
            printRangeSummary();
            if (log.isInfoEnabled()) {
                logInfo(this.getName() + " Total Matches moved to Hold  = " + totalMatchesMovedToHold,rowidJob);
                logInfo(this.getName() + " Total Ranges Processed       = " + total_ranges_processed,rowidJob);
                logInfo(this.getName() + " Total Candidates             = " + candidates,rowidJob);

                // Elapsed milliseconds divided by 1000, truncated to whole seconds.
                timer = System.currentTimeMillis() - timer;
                logInfo(this.getName() + " Time for Analyze             = " + (timer / 1000) + " secs",rowidJob);
            }
        }
        if (perfInfo) {
            logInfo("Completed Match Analyze in " + runTimer.toStringLong(),rowidJob);
        }
    }

    /* creates the Matcher and records its init time */
    private Matcher makeMatcher() throws SipException {
        // Times construction of the Matcher; realRun must already have set isGreaterThanFlag,
        // since it is passed to the constructor.
        if (perfInfo) {
            perfMon.timer.start();
        }
        Matcher matcher = new Matcher(connectiondata, mmeta, stripTableRowid, this.ruleSetName, isGreaterThanFlag, threadno,this.rowidJob);
        if (perfInfo) {
            perfMon.newMatcher += perfMon.timer.getLapTime();
        }
        return matcher;
    }

    /**
     * Matches currentRN's in-memory candidates against every strip row in its key range. Each row
     * is loaded into the one fileMatchNode passed in, which is overwritten row by row, and is then
     * compared with each candidate. Matches are queued to the gatherer or added to the insert
     * batch; after the rows, any partial batch is executed and gatherStats records the range with
     * its final cntThisRange. A SQLException becomes SIP-16105.
     */
    private final void processMatchRange(MatchNode fileMatchNode) throws SipException, InterruptedException {
        DBGetter dbG = new DBGetter();
        try {
            searchPs.setString(1, currentRN.getfrom());
            searchPs.setString(2, currentRN.getto());

            cntThisRange = 0;
            if (perfInfo) {
                perfMon.timer.start();
            }
            try (ResultSet searchRs = searchPs.executeQuery()){
	
	            if (perfInfo) {
	                perfMon.dbQuery += perfMon.timer.getLapTime();
	            }
	
	            while (true) {
	                if (perfInfo) {
	                    perfMon.timer.start();
	                }
	
	                if (!searchRs.next()) {
	                    break;
	                }
	                if (perfInfo) {
	                    perfMon.dbFetch += perfMon.timer.getLapTime();
	                }
	
	                this.dbRecsRead++;
	                cntThisRange++;
	
	                // Column 1 is ROWID_OBJECT; getData reads columns 2 and 3, which are
	                // DATA_COUNT and SSA_DATA in searchPs's select list.
	                current_RowId = dbG.getRowidFromDB(searchRs, 1);
	
	                if (perfInfo) {
	                    perfMon.timer.start();
	                }
	
	                String current_Data = dbG.getData(searchRs, 2, 3);
	                if (perfInfo) {
	                    perfMon.dbFetch += perfMon.timer.getLapTime();
	                }
	
	                fileMatchNode.updateMatchNode(current_RowId, current_Data);
	
	                // Rewinds the node's candidate cursor for each strip row; the do-while body
	                // runs once before setnext is first tested.
	                currentRN.setfirst();
	
	                do {
	                    MatchNode searchMatchNode = currentRN.getMatchNode();
	
	                    // A continue inside this do-while jumps to the setnext condition, so every
	                    // skip still moves on to the next candidate. Here a record is kept from
	                    // being compared with itself.
	                    if (searchMatchNode.getRowId() == current_RowId) {
	                        continue;
	                    }
	
	                    candidates++;
	
	                    // With match-only-once on, a candidate that already matched is counted but
	                    // no longer compared.
	                    if (isSingleMatchFlag && searchMatchNode.doesMatchExist()) {
	                        continue;
	                    }
	
	                    if (!isGreaterThanFlag || searchMatchNode.greater(fileMatchNode)) {
	
	                        total_greater++;
	
	                        MatchResult mr = new MatchResult();
	                        if (perfInfo) {
	                            perfMon.timer.start();
	                        }
	                        try {
	                            mm.process_match(searchMatchNode, fileMatchNode, false, mr);
	                        } catch (Exception ex) {
	                            // When exceptions are ignored, both records are logged with their
	                            // data and the loop moves to the next candidate; otherwise the
	                            // exception ends the range and the run.
	                            if (ignoreMatchExceptions) {
	                                logError("Ignoring match exception (cmx.server.match.ignore_exceptions=true)", ex,rowidJob);
	                                logError("Search record Rowid: " + searchMatchNode.getRowId() + " data is "
	                                        + searchMatchNode.getData(),rowidJob);
	                                logError("File record Rowid: " + fileMatchNode.getRowId() + " data is "
	                                        + fileMatchNode.getData(),rowidJob);
	                                continue;
	                            }
	                            throw ex;
	                        }
	
	                        if (perfInfo) {
	                            perfMon.match += perfMon.timer.getLapTime();
	                        }
	
	                        // Rule number 0 means no match; it only triggers trace logging.
	                        if (mr.getRuleNumber() == 0 && log.isTraceEnabled()) {
	                            logTrace("***MATCH TRACE - NO MATCH BETWEEN " + searchMatchNode.getRowId()
	                                    + " and " + fileMatchNode.getRowId() + " - SCORE: "
	                                    + mr.getScore() + ", RULE No: " + mr.getRuleNumber(),rowidJob);
	                            logTrace("***MATCH TRACE - NO MATCH - Search rowid: "
	                                    + searchMatchNode.getRowId() + ", Search record: "
	                                    + searchMatchNode.getData(),rowidJob);
	                            logTrace("***MATCH TRACE - NO MATCH - File rowid: "
	                                    + fileMatchNode.getRowId() + ", File record: "
	                                    + fileMatchNode.getData(),rowidJob);
	                        }
	                        if (mr.getRuleNumber() > 0)  {
	                            totalMatches++;
	
	                            if (log.isTraceEnabled()) {
	                                logTrace("***MATCH TRACE - MATCH FOUND BETWEEN " + searchMatchNode.getRowId()
	                                        + " and " + fileMatchNode.getRowId() + " - SCORE: " + mr.getScore()
	                                        + " RULE No: " + mr.getRuleNumber(),rowidJob);
	                                logTrace("***MATCH TRACE - MATCH FOUND - Search rowid: "
	                                        + searchMatchNode.getRowId() + " Search record: "
	                                        + searchMatchNode.getData(),rowidJob);
	                                logTrace("***MATCH TRACE - MATCH FOUND - File rowid: "
	                                        + fileMatchNode.getRowId() + " File record: "
	                                        + fileMatchNode.getData(),rowidJob);
	                            }
	
	                            // Marks the candidate so that later strip rows in this range skip
	                            // it.
	                            if (isSingleMatchFlag) {
	                                searchMatchNode.setMatchExists();
	                            }
	
	                            // Holds the candidate's rowid, the strip row's rowid, the rule's
	                            // rowid from the matcher, the score and the auto-merge flag.
	                            MatchRow matchRow = new MatchRow(searchMatchNode.getRowId(),
	                                    current_RowId, mm.getRuleRowId(mr.getRuleNumber()),
	                                    mr.getScore(), mm.isAutoMerge(mr.getRuleNumber()), FLD_SEP);
	
	                            if (fileLoad) {
	                                if (perfInfo) {
	                                    perfMon.timer.start();
	                                }
	                                toMatchQ.put(matchRow);
	                                if (perfInfo) {
	                                    perfMon.toMatch += perfMon.timer.getLapTime();
	                                }
	                            } else { /*direct database loading */
	                                writeToDB(matchRow);
	                            }
	
	                        }
	                    }
	                } while (currentRN.setnext());
	            } // while true
	            }
	            
            // Sends rows still in the batch at the end of each range; cnt is not reset here.
            if (!fileLoad) {
                if (perfInfo) {
                    perfMon.timer.start();
                }
                insertPS.executeBatch();
                if (perfInfo) {
                    perfMon.dbWrite += perfMon.timer.getLapTime();
                }
            }
        } catch (SQLException e) {
            throw new SipException("SIP-16105",e.getLocalizedMessage(),null,e);
        }

        gatherStats();
    }

    /*get the next search range from the RangerNodeTransport inside the RangerNodeQueue. This would be 
     * in the order passed by the RangeSorter */
    public final boolean getNextSearchRange() throws InterruptedException {
        // Hands out sorted ranges one at a time, keeping the current transport between calls. It
        // returns false when the sorter sends an empty transport, whether on the first take or
        // when a drained transport is replaced. A drained transport shows up as getNextRangerNode
        // returning null; then one new transport is taken, its counter reset and its first node
        // read. total_ranges_processed rises once per range returned.
        if (currentRNT == null) {
            if (perfInfo) {
                perfMon.timer.start();
            }
            currentRNT = fromRangeSorterQ.take(); //get the range node transport from the range sorter
            if (perfInfo) {
                perfMon.fromRangeSorter += perfMon.timer.getLapTime();
            }
            if (currentRNT.isEmpty()) {
                return false;
            }
            currentRNT.resetCount();
        }

        //if the range node is null, get the next available rangenode from the RANGE SORTER
        currentRN = currentRNT.getNextRangerNode();
        if (currentRN == null) {
            if (perfInfo) {
                perfMon.timer.start();
            }
            currentRNT = fromRangeSorterQ.take();
            if (perfInfo) {
                perfMon.fromRangeSorter += perfMon.timer.getLapTime();
            }
            if (currentRNT.isEmpty()) {
                return false;
            }
            currentRNT.resetCount();
            currentRN = currentRNT.getNextRangerNode();
        }
        if (currentRN == null) {
            logError("##@@ RN is null " + currentRN + " should not be possible",rowidJob);
        }

        total_ranges_processed++;
        return true;
    }

    /**
     * Ends a matching phase: puts an empty MatchRow so the gatherer stops waiting, closes the
     * matcher and logs totals. The gatherer queue must exist, because the marker is sent in direct
     * database loading as well. timer is the phase start in milliseconds; skipped ranges are
     * logged only when dynamic analysis is above zero, the case in which runMatchCheck runs.
     */
    public final void shutdownSummary(long timer) throws InterruptedException, SipException {
        if (perfInfo) {
            perfMon.timer.start();
        }
        toMatchQ.put(new MatchRow()); // Signal Gatherer we have finished adding to Queue
        if (perfInfo) {
            perfMon.toMatch += perfMon.timer.getLapTime();
        }

        if (mm != null) {
            mm.close();
        }

        printRangeSummary();

        if (log.isInfoEnabled()) {
            logInfo(this.getName() + " Total Ranges Processed  = " + total_ranges_processed,rowidJob);
            if (mmeta.getMatchDynamicAnalysis() > 0) {
                logInfo(this.getName() + " Total Ranges Skipped    = " + skippedRanges,rowidJob);
            }
            logInfo(this.getName() + " Total Candidates        = " + candidates,rowidJob);
            logInfo(this.getName() + " Total Matches           = " + totalMatches,rowidJob);
            if (mm != null) {
                logInfo(mm.summary(),rowidJob);
            }

            timer = System.currentTimeMillis() - timer;
            logInfo(this.getName() + " Time Match              = " + (timer / 1000) + " secs",rowidJob);
        }
    }

    /**
     * Matching with a workload limit: each range from getNextSearchRange is matched only if
     * validSearchRange accepts it, and rejected ranges are counted in skippedRanges and dropped,
     * not sent to hold. One MatchNode is reused for all strip rows. shutdownSummary runs in
     * finally, so the gatherer gets its end marker after a failure too.
     */
    public void runMatchCheck() throws InterruptedException, SipException {
        StopWatch runTimer = null;
        if (perfInfo) {
            runTimer = new StopWatch();
            logInfo("Start Match Check",rowidJob);
        }
        long timer = System.currentTimeMillis();

        try {
            mm = makeMatcher();
            if (log.isInfoEnabled()) {
                logInfo("Matcher Rules:" + mm.toString(),rowidJob);
            }

            MatchNode dbMatchNode = new MatchNode(mmeta);

            while (getNextSearchRange()) {
                if (validSearchRange(currentRN)) {
                    processMatchRange(dbMatchNode);
                } else {
                    skippedRanges++;
                }
            }
        } finally {
            shutdownSummary(timer);
        }
        if (perfInfo) {
            logInfo("Completed Match Check in " + runTimer.toStringLong(),rowidJob);
        }
    }

    /**
     * Same loop as runMatchCheck without the workload check: every range is matched, and since
     * validSearchRange is never called no workload map entries are made.
     */
    public void runMatch() throws InterruptedException, SipException {
        StopWatch runTimer = null;
        if (perfInfo) {
            runTimer = new StopWatch();
        }
        if (log.isInfoEnabled()) {
            logInfo("Start Match",rowidJob);
        }
        long timer = System.currentTimeMillis();

        try {
            mm = makeMatcher();
            if (log.isInfoEnabled()) {
                logInfo("Matcher Rules:" + mm.toString(),rowidJob);
            }
            MatchNode dbMatchNode = new MatchNode(mmeta);
            while (getNextSearchRange()) {
                processMatchRange(dbMatchNode);
            }

        } finally {
            shutdownSummary(timer);
        }

        if (perfInfo) {
            logInfo("Completed Match in " + runTimer.toStringLong(),rowidJob);
        }
    }

    /**
     * Opens this worker's connection and prepares its statements; it must run before any range
     * count, search or insert. On DB2 the connection's DEGREE is saved and set to 1, and closeDB
     * writes the saved value back. Any failure while connecting becomes SIP-16287, a failure while
     * preparing SIP-16103.
     */
    private void openDB() throws InterruptedException, SipException {
        StopWatch runTimer = null;

        if (perfInfo) {
            runTimer = new StopWatch();
            logInfo("Start open DB",rowidJob);
        }

        try {
            conn = BatchConnectionFactory.createConnection(connectiondata.getDatabaseId());

            if (DatabaseType.DB2.isSameDatabase(connectiondata.getDatabaseType())) {
                // Save the current DEGREE setting
                db2CurrentDegree = Db2Util.getDegree(conn);
                // Set DEGREE=1 for this connection
                Db2Util.setDegree(conn, "1");
            }

        } catch (Exception e) {
            throw new SipException("SIP-16287",null,null,e);
        }

        try {
            // Uses the same key and INVALID_IND filter as searchPs.
            fetchCountPS = conn.prepareStatement("SELECT count(0) from " + stripTableName
                    + " WHERE SSA_KEY BETWEEN ? AND ? AND INVALID_IND = 0");
            fetchCountPS.setFetchSize(1);
            // GROUP BY over all four selected columns returns each distinct row once, and ORDER BY
            // keeps one record's rows together in DATA_ROW order.
            searchPs = conn.prepareStatement("SELECT ROWID_OBJECT, DATA_COUNT, SSA_DATA, DATA_ROW FROM " + stripTableName
                    + " WHERE SSA_KEY BETWEEN ? AND ?  AND INVALID_IND = 0 GROUP BY "
                    + "ROWID_OBJECT, DATA_COUNT, SSA_DATA, DATA_ROW  ORDER BY ROWID_OBJECT,DATA_ROW");
            // Fetch size comes from MatchProperties; the count query needs only one row.
            searchPs.setFetchSize(MatchProperties.getDBfetchSize());

            if (!fileLoad) {
                insertPS = conn.prepareStatement("INSERT into " + this.loadMatchTable
                        + " (ROWID_OBJECT, ROWID_OBJECT_MATCHED, ROWID_MATCH_RULE , MATCH_SCORE, AUTOMERGE_IND) values (?,?,?,?,?)");
            }

        } catch (SQLException e) {
            logError(" SQL Exception trying to open DB ", e,rowidJob);
            throw new SipException("SIP-16103",e.getLocalizedMessage(),null,e);
        }

        cnt = 1;
        if (perfInfo) {
            logInfo("Completed open DB in " + runTimer.toStringLong(),rowidJob);
        }
    }

    /**
     * Writes back the DB2 DEGREE, closes the statements that were prepared, closes the connection
     * through closeConnection and resets cnt. A SQLException while closing statements becomes
     * SIP-16104.
     */
    private void closeDB() throws SipException {
        try {
            if (DatabaseType.DB2.isSameDatabase(connectiondata.getDatabaseType())) {
                // Restore the prior DEGREE setting
                Db2Util.setDegree(conn, db2CurrentDegree);
            }

            if (fetchCountPS != null) {
                fetchCountPS.close();
            }
            if (searchPs != null) {
                searchPs.close();
            }
            if (insertPS != null) {
            	insertPS.close();
            }

        } catch (SQLException e) {
            logError(" SQL Exception while trying to close DB ", e,rowidJob);
            throw new SipException("SIP-16104",e.getLocalizedMessage(),null,e);
        }
        closeConnection(conn, true);
        cnt = 1;
    }

    /**
     * Logs both top-10 tables at info level, in range style only; the shared lock keeps one
     * worker's tables from mixing with another's in the log.
     */
    private void printRangeSummary() {
        if (log.isInfoEnabled()) {
            synchronized (lockObject) {
                if (rangeStyle) {
                    logInfo("Top 10 Range counts:",rowidJob);
                    slot = 0;
                    while (slot < 10) {
                        logInfo(this.getName() + " Max Range " + slot + "          = " + MaxRange[slot]
                                + " between '" + maxFrom[slot] + "' and '" + maxTo[slot] + "'",rowidJob);
                        slot++;
                    }
                    logInfo("Top 10 Range Comparisons counts",rowidJob);
                    slot = 0;
                    while (slot < 10) {
                        logInfo(
                                this.getName() + " Comparison Max Range " + slot + " = " + maxComparisonsPerRange[slot]
                                        + " Q:" + compQnum[slot] + " DB:" + compDBnum[slot] + " between '"
                                        + compMaxFrom[slot] + "' and '" + compMaxTo[slot] + "'",rowidJob);
                        slot++;
                    }
                }
            }
        }
    }

    /**
     * Turns producer records into SSA key ranges and forwards them. For each record a SsaBase is
     * borrowed from the metadata, get_ranges fills an array of up to maxKeys ranges and returns
     * how many it filled, and the object is handed back. The node keeps all ranges, or with a
     * partition only those for startUOW to endUOW, and rangesCreated adds what the node kept.
     * Whole transports go to the sorter in arrival order, and the finally block always sends the
     * empty end transport.
     */
    public void runRangeGen() throws InterruptedException, SipException {
        StopWatch runTimer = null;
        if (perfInfo) {
            logInfo("Start Range Gen",rowidJob);
            runTimer = new StopWatch();
        }
        long timer = System.currentTimeMillis();
        rangesCreated = 0;
        total_in_records = 0L;

        try {
            do {
                if (perfInfo) {
                    perfMon.timer.start();
                }
                RangerNodeTransport rnt = fromProducerQ.take();
                if (perfInfo) {
                    perfMon.fromProducer += perfMon.timer.getLapTime();
                }
                if (rnt.isEmpty()) {
                    break;
                } else {

                    int lcount = rnt.getCount();
                    total_in_records += lcount;
                    if (perfInfo) {
                        perfMon.timer.start();
                    }
                    for (int i = 0; i < lcount; i++) {
                        RangerNode rn = rnt.getRangerNode(i);
                        int numofranges;
                        String[] ssa_ranges = new String[maxKeys];
                        SsaBase ssaTempObj = mmeta.getSsaBase(
                                rn.getData(),
                                ssaobj.getSearchLevel() == null ? mmeta.getSearchLevel() : ssaobj.getSearchLevel(),
                                ssaobj, ssaobj.getNm3KeywordsRangeGen());
                        try {
                            numofranges = ssaTempObj.get_ranges(rn.getRowid(), rn.getData(), ssa_ranges,mmeta);
                        } catch (SipException ex) {
                            // With exceptions ignored, the record is logged and gets no ranges
                            // from this step; the rest of its transport still goes on to the
                            // sorter.
                            if (ignoreMatchExceptions) {
                                logError("Error on range generation ignored (cmx.server.match.ignore_exceptions=true)", ex,rowidJob);
                                logError("Search record Rowid: " + rn.getRowid() + " data is " + rn.getData(),rowidJob);
                                continue;
                            }
                            throw ex;

                        }

                        mmeta.returnSsaBase(ssaTempObj, ssaobj);
                        // An endUOW of -1 means no partitioning.
                        if (endUOW == -1) {
                            rn.setRanges(numofranges, ssa_ranges);
                        } else {
                            rn.setPartitionRanges(numofranges, ssa_ranges, startUOW, endUOW);
                        }
                        int currNumOfRanges = rn.getnumberOfRanges();
                        rangesCreated += currNumOfRanges;
                    }
                    if (perfInfo) {
                        perfMon.rangeGen += perfMon.timer.getLapTime();
                        perfMon.timer.start();
                    }
                    toRangeSorterQ.put(rnt);
                    if (perfInfo) {
                        perfMon.toRangeSorter += perfMon.timer.getLapTime();
                    }
                }

            } while (true);
        } finally {
            shutdownRangeSorter();

            logInfo("Total Records read    = " + total_in_records,rowidJob);
            logInfo("Total Ranges created  = " + rangesCreated,rowidJob);

            timer = System.currentTimeMillis() - timer;
            logInfo("Time Range Generation = " + timer + " ms",rowidJob);
        }
        if (perfInfo) {
            logInfo("Completed Range Gen in " + runTimer.toStringLong(),rowidJob);
        }
    }

    public final long getTotalGreater() {
        return total_greater;
    }

    /**
     * Puts an empty transport on the sorter queue as its end of input; both styles call it from a
     * finally block.
     */
    private void shutdownRangeSorter() throws InterruptedException {
        if (perfInfo) {
            perfMon.timer.start();
        }
        toRangeSorterQ.put(new RangerNodeTransport()); // Signal we have finished adding to Queue
        if (perfInfo) {
            perfMon.toRangeSorter += perfMon.timer.getLapTime();
        }
    }

    /**
     * Search style without range sorting: each producer record is searched directly through
     * StripTableReader, which returns the strip rows for that record's ranges and reports in
     * rangeC[0] how many ranges it read. Each row other than the record itself is compared with
     * the record, and matches go to the gatherer or the insert batch. The threshold comes from
     * dynamic analysis and is handed to the reader. In finally the sorter gets its end marker, the
     * reader is closed, and closeDB runs even if shutdownSummary throws.
     */
    @SuppressWarnings("squid:S134")
    private void runSearchStyle() throws InterruptedException, SipException {
        StopWatch runTimer = null;
        if (perfInfo) {
            runTimer = new StopWatch();
        }
        if (log.isInfoEnabled()) {
            logInfo("Start Search Style",rowidJob);
        }
        long timer = System.currentTimeMillis();
        ResultSet searchRs = null;

        thresholdToMoveToHold = mmeta.getMatchDynamicAnalysis();
        if (log.isInfoEnabled()) {
            logInfo("Match threshold is " + thresholdToMoveToHold,rowidJob);
        }
        DBGetter dbG = new DBGetter();

        MatchNode searchMatchNode = null;
        MatchNode fileMatchNode = null;
        rangesCreated = 0L;
        total_in_records = 0L;
        runStatus = 7;
        openDB();
        // The reader works on the connection openDB has just opened.
        StripTableReader reader = new StripTableReader(stripTableName, conn, thresholdToMoveToHold);

        try {
            mm = makeMatcher();
            if (log.isInfoEnabled()) {
                logInfo("Matcher Rules:" + mm.toString(),rowidJob);
            }

            searchMatchNode = new MatchNode(mmeta);
            fileMatchNode = new MatchNode(mmeta);

            RangerNodeTransport currentRN;
            // One-element array that readRange fills as an output parameter.
            int[] rangeC = new int[1];
            do {
                if (perfInfo) {
                    perfMon.timer.start();
                }
                currentRN = fromProducerQ.take();
                if (perfInfo) {
                    perfMon.fromProducer += perfMon.timer.getLapTime();
                }
                if (currentRN.isEmpty()) {
                    // At end of input the last partial insert batch is sent before leaving the
                    // loop.
                    if (!fileLoad) {
                        if (perfInfo) {
                            perfMon.timer.start();
                        }
                        insertPS.executeBatch();
                        if (perfInfo) {
                            perfMon.dbWrite += perfMon.timer.getLapTime();
                        }
                    }
                    break;
                } else {
                    total_in_records += currentRN.getCount();
                    int lcount = currentRN.getCount();

                    for (int i = 0; i < lcount; i++) {
                        searchMatchNode.updateMatchNode(currentRN.getRowid(i), currentRN.getData(i));
                        if (perfInfo) {
                            perfMon.timer.start();
                        }
                        searchRs = reader.readRange(currentRN.getRowid(i), currentRN.getData(i), ssaobj, mmeta, rangeC);
                        if (perfInfo) {
                            perfMon.dbQuery += perfMon.timer.getLapTime();
                        }
                        rangesCreated += rangeC[0]; //reporting aggregated number of search ranges read
                        cntThisRange = 0;
                        while (true) {
                            if (perfInfo) {
                                perfMon.timer.start();
                            }
                            if (!searchRs.next()) {
                                break;
                            }
                            if (perfInfo) {
                                perfMon.dbFetch += perfMon.timer.getLapTime();
                            }
                            dbRecsRead++;
                            cntThisRange++;
                            current_RowId = dbG.getRowidFromDB(searchRs, 1);
                            // The record's own strip row is counted as read but skipped; its data
                            // goes to skipData instead of getData.
                            if (current_RowId == currentRN.getRowid(i)) {
                                //skip this record
                                if (perfInfo) {
                                    perfMon.timer.start();
                                }
                                dbG.skipData(searchRs, 2, 3);
                                if (perfInfo) {
                                    perfMon.dbFetch += perfMon.timer.getLapTime();
                                }
                                continue;
                            }
                            if (perfInfo) {
                                perfMon.timer.start();
                            }
                            String current_Data = dbG.getData(searchRs, 2, 3);
                            if (perfInfo) {
                                perfMon.dbFetch += perfMon.timer.getLapTime();
                            }
                            fileMatchNode.updateMatchNode(current_RowId, current_Data);
                            candidates++;
                            // A pair failing the greater test is counted as a candidate but not
                            // compared.
                            if (isGreaterThanFlag && !searchMatchNode.greater(fileMatchNode)) {
                                continue;
                            }

                            total_greater++;

                            MatchResult mr = new MatchResult();
                            if (perfInfo) {
                                perfMon.timer.start();
                            }

                            // Unlike processMatchRange, a matcher exception here is not caught,
                            // even with ignoreMatchExceptions set.
                            mm.process_match(searchMatchNode, fileMatchNode, false, mr);
                            if (perfInfo) {
                                perfMon.match += perfMon.timer.getLapTime();
                            }
                            if (mr.getRuleNumber() > 0) {
                                totalMatches++;

                                MatchRow matchRow = new MatchRow(searchMatchNode.getRowId(), current_RowId, mm.getRuleRowId(mr
                                        .getRuleNumber()), mr.getScore(), mm.isAutoMerge(mr.getRuleNumber()), FLD_SEP);

                                if (fileLoad) {
                                    if (perfInfo) {
                                        perfMon.timer.start();
                                    }
                                    toMatchQ.put(matchRow);
                                    if (perfInfo) {
                                        perfMon.toMatch += perfMon.timer.getLapTime();
                                    }
                                } else { /*direct database loading */
                                    writeToDB(matchRow);
                                }

                                // With match-only-once on, the first match ends the scan of this
                                // record's rows, and gatherSearchStats sees the count read so far.
                                if (isSingleMatchFlag) {
                                    break;
                                }
                            }
                        }

                        // Records this search record in the top-10 table by strip rows read;
                        // searchRs is closed before the next record.
                        gatherSearchStats();

                        searchRs.close();
                    }
                }

            } while (true);
        } catch (SQLException e) {
            logError(" SQL Exception in runMatchCheck processing ", e,rowidJob);
            throw new SipException("SIP-16105",e.getLocalizedMessage(),null,e);
        } finally {
            // The sorter receives its end marker in search style too.
            shutdownRangeSorter();
            if (log.isDebugEnabled()) {
                logDebug("Total Records read    = " + total_in_records,rowidJob);
                logDebug("Total Ranges created  = " + rangesCreated,rowidJob);
            }
            reader.close();
            // The nested try makes closeDB run even if shutdownSummary throws.
            try {
                shutdownSummary(timer);
            } finally {
                closeDB();
            }
        }
        if (perfInfo) {
            logInfo("Completed Search Style in " + runTimer.toStringLong(),rowidJob);
        }
    }

    /**
     * Range style: range generation runs first with no connection, then openDB, then analysis or
     * matching. Matching uses runMatchCheck when dynamic analysis is above zero and runMatch
     * otherwise. runStatus is set to 6 or 2 before the phase and to 3 after a normal finish, and
     * the finally block closes the database and the SsaBase in any case.
     */
    private void runRangeStyle() throws InterruptedException, SipException {
        StopWatch runTimer = null;
        if (perfInfo) {
            runTimer = new StopWatch();
            logInfo("Start Range Style",rowidJob);
        }

        try {
            runRangeGen();
            openDB();

            if (analyzeFlag) {
                runStatus = 6;
                runMatchAnalyze();
            } else {
                runStatus = 2;
                thresholdToMoveToHold = mmeta.getMatchDynamicAnalysis();
                if (thresholdToMoveToHold > 0) {
                    runMatchCheck();
                } else {
                    runMatch();
                }
            }

            runStatus = 3;
        } finally {
            closeDB();
            if (ssaobj != null) {
                ssaobj.close();
                ssaobj = null;
            }
        }
        if (perfInfo) {
            logInfo("Completed Range Style in " + runTimer.toStringLong(),rowidJob);
        }
    }

    /**
     * Thread entry point: sets the greater-than and match-only-once flags from the metadata before
     * either style builds its Matcher, then picks the style from MatchProperties. runStatus
     * reaches 5 only when the style returns normally.
     */
    @Override
    public void realRun() throws InterruptedException, SipException {
        runStatus = 1;
        isGreaterThanFlag = mmeta.getMatchLessThanIndicator();
        isSingleMatchFlag = mmeta.getMatchOnlyOnceIndicator();
        rangeStyle = !MatchProperties.getRangerMatchUseSearchStyle();

        if (rangeStyle) {
            runRangeStyle();
        } else {
            runSearchStyle();
        }

        runStatus = 5;
    }

    /**
     * Adds one match to the insert batch and sends the batch once it reaches batchSize. A score of
     * 0 is stored as NULL and the auto-merge flag as 1 or 0. cnt is compared before it is
     * incremented, so with batchSize 250 the batch is executed on the 250th, 500th and later rows
     * since the last reset, while a batchSize of 0 or 1 sends every row. Only DB2 and SQL Server
     * commit after each full batch.
     */
    private void writeToDB(MatchRow matchRow) throws SQLException {
        if (perfInfo) {
            perfMon.timer.start();
        }
        insertPS.setString(1, String.valueOf(matchRow.getrowId()));
        insertPS.setString(2, String.valueOf(matchRow.getrowIdMatched()));
        insertPS.setString(3, matchRow.getRowIdMatchRule());
        if (matchRow.getMatchScore() == 0) {
            insertPS.setNull(4, Types.SMALLINT);
        } else {
            insertPS.setShort(4, matchRow.getMatchScore());
        }
        insertPS.setInt(5, matchRow.isAuto() ? 1 : 0);
        insertPS.addBatch();

        if (cnt++ >= batchSize) {
            cnt = 1;
            insertPS.executeBatch();
            // Commit here for DB2 or SQL Server
            if (DatabaseType.DB2.equals(connectiondata.getDatabaseType())
                    || DatabaseType.SQLSERVER.equals(connectiondata.getDatabaseType())) {
                insertPS.getConnection().commit();
            }
        }
        if (perfInfo) {
            perfMon.dbWrite += perfMon.timer.getLapTime();
        }
    }

    
    /**
     * Accumulates elapsed time per activity for getPerfString. All measurements use the one timer:
     * a caller starts it and adds its lap time to the matching field.
     */
    private class PerformanceMonitor {
    	
        @Override
        public String toString() {
            // Formats the twelve totals through StopWatch.timeToStringLong in a fixed order.
            return String.format(
            		"Db count read time: %s; db query time: %s; db fetch time: %s; db write time: %s; " +
            		"matcher init time: %s; match time: %s; range gen time: %s; " +
                    "wait dequeue from producer: %s; wait dequeue from range sorter: %s; " +
            		"wait enqueue to range sorter: %s; wait enqueue to match gather: %s; " +
                    "wait enqueue to hold: %s",
                    StopWatch.timeToStringLong(dbReadCount), StopWatch.timeToStringLong(dbQuery), StopWatch.timeToStringLong(dbFetch),
                    StopWatch.timeToStringLong(dbWrite),
                    StopWatch.timeToStringLong(newMatcher), StopWatch.timeToStringLong(match), StopWatch.timeToStringLong(rangeGen),
                    StopWatch.timeToStringLong(fromProducer), StopWatch.timeToStringLong(fromRangeSorter), 
                    StopWatch.timeToStringLong(toRangeSorter), StopWatch.timeToStringLong(toMatch), 
                    StopWatch.timeToStringLong(toHold)
                );
        }
        StopWatch timer = new StopWatch();

        /**
         * Time spent waiting in take and put calls on the worker's queues.
         */
        long fromProducer;
        long toRangeSorter;
        long fromRangeSorter;
        long toMatch;
        long toHold;
        /**
         * Database times for query execution, row fetching, insert batches and range count
         * lookups.
         */
        long dbQuery;
        long dbFetch;
        long dbWrite;
        long dbReadCount;
        /**
         * Time spent in process_match, in Matcher construction and in the range generation loop.
         */
        long match;
        long newMatcher;
        long rangeGen;
    }
}
