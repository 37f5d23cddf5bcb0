/*
 * Runs a candidate search for one input record. It builds a match string, derives search ranges
 * from it, streams candidate rows from the database, deals them round-robin to an array of match
 * workers, and merges their results into the caller's map. doSearchMetric calls
 * gatherMetaMatchInfo, generateSearchRanges and then doMatching in that order, because each later
 * step reads fields the earlier ones set (baseObject, localSearchLevel, total_ranges, total_keys,
 * fAuto, isSearch). The thread pool is static and shared by every instance, while the worker array
 * and counters belong to the instance and are never reset between calls.
 */
package com.quanotro.mrm.match.searcher;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject;
import com.torsanor.cmx.server.datalayer.repository.table.ReposTable;
import com.torsanor.util.CollectionUtil;
import com.quanotro.common.SipException;
import com.quanotro.mrm.match.MatchProperties;
import com.quanotro.mrm.match.MatchResult;
import com.quanotro.mrm.match.Rule;
import com.quanotro.mrm.match.RuleNode;
import com.quanotro.mrm.match.RuleSet;
import com.quanotro.mrm.match.SSAMeta;
import com.quanotro.mrm.match.SsaBase;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.loader.RepositoryLoader;
import com.quanotro.sif.message.MatchType;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

public class Searcher {
    private static final Logger log = Logger.getLogger(Searcher.class.getName());

    /**
     * Handed to every database worker, and to each match worker through
     * createSearcherMatchWorkers.
     */
    private ConnectionData connectiondata;
    private Connection connect;

    // these values set in static initializer
    private static final int threadCount;
    /**
     * Rows fed to the workers between matching rounds. For example, 4 threads and a chunk size of
     * 50 give 200, so a round runs after rows 200, 400 and so on.
     */
    private static final int RECCOUNTPERCALL;

    /**
     * A SynchronousQueue stores no tasks, so submit is rejected whenever all threadCount threads
     * are busy; doRealMatchWork retries until it is accepted.
     */
    private static final BlockingQueue<Runnable> workQueue;
    private static final ThreadPoolExecutor threadPool;

    // create array to hold all search workers, one per thread.
    SearcherMatchWorker[] searchWorker;

    static {
        threadCount = MatchProperties.getSearcherThreadCount();

        RECCOUNTPERCALL = threadCount * MatchProperties.getSearcherChunkSize();

        workQueue = new SynchronousQueue<Runnable>();

        // Core and maximum sizes are equal, so the 30-second keep-alive only matters if
        // core-thread timeout is enabled, and it is not enabled here.
        threadPool = new ThreadPoolExecutor(threadCount, threadCount, 30, TimeUnit.SECONDS, workQueue);
    }

    {
        // Runs for each instance so every Searcher gets its own slots. The slots stay null until
        // the first candidate row arrives, and closeSearchWorkers nulls them again.
        searchWorker = new SearcherMatchWorker[threadCount];
    }

    /**
     * Limit in whole seconds, compared with elapsedTime in checkExitConditions.
     */
    private int maxTime = MatchProperties.getMaxTimeSearcher();
    private long elapsedTime = 0;
    /**
     * Holds the start time in milliseconds from the constructor; doSearchMetric overwrites it with
     * the elapsed duration when it finishes.
     */
    private long totalTimer;

    private SSAMeta mmeta;
    private ReposBaseObject baseObject;

    // keep local to simplify code.
    private int recsReturned = 0;
    /**
     * Rowid and data of the row most recently read from a database worker, copied into a
     * SearcherItem.
     */
    private String matchData;
    private long matchRowId;

    /**
     * Number of filled entries in ssa_ranges; a value of zero makes doSearchMetric skip matching
     * entirely.
     */
    private int total_ranges = 0;
    /**
     * Counts only keys newly added to matchHash, not replacements.
     */
    private int total_matches = 0;
    private int total_ssa = 0;
    /**
     * Sized by getMaxKeys, so only the first total_ranges entries are meaningful.
     */
    private String[] ssa_ranges;

    /**
     * Set for match type FAUTO and passed to each match worker as autoOnlyFlag.
     */
    private boolean fAuto = false;
    private boolean isSearch = false;
    /**
     * Chosen by gatherMetaMatchInfo from the match set (search) or the default level (match), then
     * used for key generation and by the workers.
     */
    private String localSearchLevel = null;

    /**
     * Parallel arrays indexed by fixed slot numbers; they stay null unless allocTime runs, and
     * weAreTiming guards every access.
     */
    long timeStart[];
    long timeTotal[];
    String timeName[];
    boolean weAreTiming = false;

    /**
     * Stays -1 for match types other than DBFILTERED, but isToFilterExactRulesInDB returns before
     * reading it in that case.
     */
    private int total_keys=-1;
    /**
     * A value of -1 or lower disables the candidate cap in checkExitConditions.
     */
    private int maxRecordsSearcher = MatchProperties.getMaxReturnRecordsSearcher();

    public Searcher(ConnectionData cd, Connection connect, SSAMeta meta) {

        // The time limit in checkExitConditions is measured from here, so time spent before
        // doSearch counts against maxTime.
        totalTimer = System.currentTimeMillis();
        this.connectiondata = cd;
        this.mmeta = meta;
        this.connect = connect;

    }

    /**
     * Results accumulate in matchHash, which the caller owns and which may already hold entries;
     * moveData then keeps the lower rule number for a duplicate key.
     */
    public void doSearch(String boName, String matchCol, String matchVal, String matchType, int rowLimit,
            String matchSetName, HashMap<String, MatchResult> matchHash, String in_match_col_list,
            String in_match_val_list) throws SipException {

        doSearchMetric(boName, matchCol, matchVal, matchType, rowLimit, matchSetName, matchHash);

    }

    /**
     * Returns the smaller of rowLimit and the configured maximum, or rowLimit when that maximum is
     * below 1. For example, rowLimit 100 with maximum 50 gives 50, with maximum 0 gives 100, and
     * rowLimit 20 with maximum 50 gives 20.
     */
    private int setRowLimit(int rowLimit) {
        int maxRecords = MatchProperties.getMaxReturnRecordsSearcher();
        if (rowLimit < maxRecords || maxRecords < 1) {

            maxRecords = rowLimit;

            log.debug("Setting max rows returned to:" + maxRecords);
        }

        return maxRecords;
    }

    /**
     * Matches match types by exact, case-sensitive string comparison, so a null matchType throws
     * NullPointerException. It sets the flags and search level that every later step reads.
     */
    private void gatherMetaMatchInfo(String matchType, String matchSetName, String boName) throws SipException {
        log.debug("Match Type is " + matchType);
        log.debug("Matchset to use is " + matchSetName + " (null uses default)");

        if (matchType.equals("FAUTO")) {
            fAuto = true;
        }
        if (matchType.equals("SEARCH")) {
            isSearch = true;
        }

        // The base object must be looked up before the rule checks below, because the SIP-16026
        // message uses its display name.
        baseObject = (ReposBaseObject) ReposTable.getTableByName(connectiondata, boName);
        if (baseObject == null) {
            log.error("Couldn't find base object '" + boName + "'");
            throw new SipException("SIP-16010", boName, null, null);

        }

        // A search that names a match set fails with SIP-16121 unless that set allows search by
        // rules; a null set skips the check.
        if ((isSearch) && (matchSetName != null)) {

            if (!mmeta.isMatchRuleSetSearchByRules(matchSetName)) {
                // Selected MatchSet is not setup for search by rules
                throw new SipException("SIP-16121", matchSetName, null, null);

            }
        }
        // Searches take the search level from the match set. Other match types first require an
        // active rule set and at least one rule, then use the default level.
        if (isSearch) {
            localSearchLevel = mmeta.getSearchLevel(matchSetName);
        } else {

            if (!mmeta.isRuleSetActive()) { // no need to continue if not active
                log.error("No Active Ruleset for matching no need to match");
                throw new SipException("SIP-16026", baseObject.getDisplayName(), null, null);
            }

            if (!mmeta.areThereAnyRules(matchSetName)) {
                log.error("No Rules for matching");
                throw new SipException("SIP-16036", null, null, null);
            }
            localSearchLevel = mmeta.getSearchLevel();
        }
    }

    /**
     * Borrows an SsaBase from mmeta and hands it back in the finally block, so it is returned even
     * when key or range generation throws.
     */
    private String[] generateSearchRanges(String matchString, String boName, String matchType) throws SipException {
        SsaBase ssaObj = null;

        try{
            ssaObj = mmeta.getSsaBase(matchString, localSearchLevel, ssaObj);
            ssa_ranges = new String[ssaObj.getMaxKeys()];

            // The demographic id passed to the method is an empty string rather than null.
            String demoRowid = "";
            // Fixed room for 1024 keys; only their count, kept in total_keys, is used afterwards.
            String ssa_keys[] = new String[1024];

            // Keys are counted only for DBFILTERED, the only path that reads total_keys.
            if (MatchType.DBFILTERED.toString().equals(matchType)) {
                total_keys = ssaObj.get_keys(demoRowid, matchString, ssa_keys, mmeta);
            }

            try {
                // A failure here is logged together with the match string and rethrown as
                // SIP-16038.
                total_ranges = ssaObj.get_search_ranges(matchString, ssa_ranges, mmeta);
            } catch (SipException e) {
                log.error("Failed to generate ranges. Are we missing a key Value", e);
                log.error("Match Data we attempted to create key for:" + matchString);
                throw new SipException("SIP-16038", matchString, null, null);
            }
        }
        finally{
            if (ssaObj != null){
                mmeta.returnSsaBase(ssaObj, null);
            }
        }
        // Returns the same array that is stored in the ssa_ranges field.
        return ssa_ranges;
    }

    /**
     * Runs one matching round over the items queued on each worker. With a single thread the
     * worker runs inline on the caller's thread; slot 11 is started and stopped at once, so it
     * records almost nothing. With more threads every worker is submitted first, then all are
     * awaited.
     */
    private void doRealMatchWork() throws SipException {
        if (threadCount == 1) {
            addTimeStart(11, "Wait for sync time");
            addTimeStop(11);
            addTimeStart(12, "Do real NAME3 matching");
            searchWorker[0].run();
            addTimeStop(12);
        } else {
            addTimeStart(13, "Do real NAME3 matching");

            Future<?>[] threadFuture = new Future[threadCount];

            // Keep resubmitting each worker until the thread pool accepts it.
            for (int i = 0; i < threadCount; i++) {
                boolean executed = false;
                int tryCount = 0;
                do {
                    try {
                        tryCount++;
                        threadFuture[i] = threadPool.submit(searchWorker[i]);
                        executed = true;
                    } catch (RejectedExecutionException e) {
                        try {
                            // The pause grows by one nanosecond per rejected attempt on this
                            // worker.
                            Thread.sleep(0, tryCount);
                        } catch (InterruptedException ie) {
                        }
                        // Logs only every hundredth rejection to limit log volume.
                        if (tryCount % 100 == 0) {
                            log.warn("RejectedExecutionException received " + tryCount + " times, trying execute again");
                        }
                    }
                } while (!executed);
            }

            // Wait for all workers; record any failure on the worker.
            for (int i = 0; i < threadCount; i++) {

                try {
                    // Failures are not rethrown here; they are stored on the worker, and moveData
                    // turns them into SIP-16198 when results are merged.
                    threadFuture[i].get();
                } catch (InterruptedException e) {
                    log.error("InterruptedException received", e);
                    searchWorker[i].setException(e);
                } catch (ExecutionException e) {
                    log.error("ExecutionException received", e);
                    searchWorker[i].setException(e);
                }

            }
            addTimeStop(13);
        }

    }

    /**
     * Replaces every slot with a fresh worker built from the same arguments;
     * doWorkWithSearchWorker calls it only once, when the first candidate row arrives.
     */
    private void createSearcherMatchWorkers(String matchString, String matchSetName, SSAMeta mmeta2,
            String localSearchLevel2, ConnectionData connectiondata2, boolean isSearch2, ReposBaseObject baseObject2,
            boolean autoOnlyFlag) throws SipException {
        for (int i = 0; i < threadCount; i++) {
            searchWorker[i] = new SearcherMatchWorker(matchString, matchSetName, mmeta2, localSearchLevel2,
                    connectiondata2, isSearch2, baseObject2, autoOnlyFlag);
        }

    }

    /**
     * Reusing a slot overwrites its start time, while addTimeStop adds to its total, so slot 7
     * sums the time spent across all loop iterations.
     */
    private final void addTimeStart(int index, String desc) {
        if (weAreTiming) {
            timeName[index] = desc;
            timeStart[index] = System.nanoTime();
        }
    }

    private final void addTimeStop(int index) {
        if (weAreTiming) {

            // Accumulates rather than assigns, so a slot timed several times reports the sum.
            timeTotal[index] += System.nanoTime() - timeStart[index];
        }
    }

    private final void allocTime(int num) {
        weAreTiming = true;
        timeStart = new long[num];
        timeName = new String[num];
        timeTotal = new long[num];
    }

    /**
     * Logs each named slot in microseconds, padded so the values line up, then the sum in
     * milliseconds. For example, a 20-character name with total "1234" gets 50 - 20 + 6 - 4 = 32
     * spaces of padding.
     */
    private final void printTimings() {
        if (weAreTiming) {
            final String space = "                                                                            ";
            long total = 0;
            for (int i = 0; i < timeStart.length; i++) {
                if (timeName[i] != null) {
                    String ttime = String.valueOf(timeTotal[i] / 1000);
                    String filler = space.substring(0, 50 - timeName[i].length() + 6 - ttime.length());
                    log.debug(timeName[i] + filler + ttime + " us");
                    total += timeTotal[i];
                }
            }
            String totalDesc = "Total Time accounted ";
            String ttime = String.valueOf(total / 1000000);
            String filler = space.substring(0, 30 - totalDesc.length() + 6 - ttime.length());
            log.debug(totalDesc + filler + ttime + " ms");
        }
    }

    private final void doSearchMetric(String boName, String matchCol, String matchVal, String matchType,
            int rowLimit, String matchSetName, HashMap<String, MatchResult> matchHash) throws SipException {
        if (MatchProperties.isSearcherMetricsEnabled()) {
            // Sixteen slots cover every index used in this class, 0 through 13.
            allocTime(16);
        }

        int maxRecords = setRowLimit(rowLimit);

        addTimeStart(0, "Get Meta Info");
        gatherMetaMatchInfo(matchType, matchSetName, boName);
        addTimeStop(0);

        addTimeStart(1, "Create Match record");
        String matchString = mmeta.createMatchRecord(matchCol, matchVal);
        log.debug("matchString is'" + matchString + "'");
        addTimeStop(1);

        addTimeStart(2, "Generate Search range");
        String[] ranges = generateSearchRanges(matchString, boName, matchType);
        addTimeStop(2);

        // With no ranges, matching is skipped, matchHash is left unchanged and no workers are
        // created.
        if (total_ranges > 0) {
            // matchCol and matchVal arrive in doMatching as the column and value lists that the
            // DBFILTERED path splits on "~".
            doMatching(ranges, boName, maxRecords, matchString, matchSetName, matchHash, matchType, matchCol, matchVal);
        }

        log.debug("Ranges Generated     :" + total_ranges);
        log.debug("Records Returned     :" + recsReturned);
        log.debug("Total Matches        :" + total_matches);
        printTimings();

        totalTimer = System.currentTimeMillis() - totalTimer;
        log.debug("Total time to Search " + totalTimer + " ms");
    }

    /**
     * Called only after a full round. It stops the search when the workers' summed match count
     * exceeds maxRecords (strictly greater), when the candidate cap is reached, or when the time
     * limit has passed.
     */
    private boolean checkExitConditions(int maxRecords, String matchString) {
        // Check to see if we've matched too many times
        int matches = 0;

        for (int i = 0; i < threadCount; i++) {
            matches += searchWorker[i].getMatchCount();
        }

        if (matches > maxRecords) {
            log.debug("Max matches:" + maxRecords + " reached Exiting Searcher");
            return true;
        }

        // limit max returned records
        if (maxRecordsSearcher > -1) {
            if (recsReturned >= maxRecordsSearcher) {
                log.debug("Number of search candidates exceeded max_return_records_searcher:" + recsReturned
                        + " Exiting Searcher");
                return true;
            }
        }

        // Check to see if we've exceed the time spent matching
        if ((recsReturned % (RECCOUNTPERCALL * 10)) == 0) {
            // Integer division truncates to whole seconds, so 1999 ms counts as 1 second.
            elapsedTime = (System.currentTimeMillis() - totalTimer) / 1000;

            if (elapsedTime >= maxTime) {
                log.warn("Max Time:" + maxTime + " seconds reached, Exiting Searcher, matchString was '"
                        + matchString + "'");
                return true;
            }
        }
        return false;
    }

    /**
     * Merges one worker's results into matchHash. It throws first if the worker recorded a
     * failure. On a duplicate key the result with the strictly lower rule number wins, and a tie
     * keeps the existing entry. It returns false once total_matches reaches maxRecords so the
     * caller stops merging further workers.
     */
    private boolean moveData(SearcherMatchWorker searcherMatchWorker, HashMap<String, MatchResult> matchHash,
            int maxRecords) throws SipException {

        Exception e = searcherMatchWorker.getException();
        if (e != null) {
            throw new SipException("SIP-16198", e.toString(), null, e);
        }
        // The iterator is raw, so each entry is cast unchecked to String and MatchResult.
        @SuppressWarnings("rawtypes")
        Iterator iter = searcherMatchWorker.getResultsIterator();
        Map.Entry<String, MatchResult> pairs;
        String key;
        MatchResult newMatchResult;
        MatchResult existingMatchResult;
        while (iter.hasNext()) {
            pairs = (Map.Entry<String, MatchResult>) iter.next();
            key = pairs.getKey();
            newMatchResult = pairs.getValue();
            existingMatchResult = matchHash.get(key);
            if (existingMatchResult == null) {
                matchHash.put(key, newMatchResult);
                total_matches++;
            } else {
                // keep the result from the lower-numbered rule
                if (newMatchResult.getRuleNumber() < existingMatchResult.getRuleNumber()) {
                    matchHash.put(key, newMatchResult);
                }
            }
            // Uses at-or-above, so counting includes the matches already in matchHash for this
            // search.
            if (total_matches >= maxRecords) {
                return false;
            }
        }
        return true;
    }

    public void doMatching(String[] ranges, String boName, int maxRecords, String matchString, String matchSetName,
            HashMap<String, MatchResult> matchHash, String matchType, String in_match_col_list, String in_match_val_list)
            throws SipException {
        SearcherDatabaseWorkerMultiThreaded searchDBWorker;
        /*
         * grab the set once, this will not change as it is the primary key
         */
        addTimeStart(3, "get rule set");
        // Loaded once and shared by both paths below.
        RuleSet ruleSet = RuleSet.getRuleSetByRowid(connectiondata, baseObject.getPrimaryKey(), matchSetName, mmeta, false, 0);
        addTimeStop(3);

        // One instance is shared by every database worker of this search, so the workers are
        // created once and the round-robin position carries over from one query to the next.
        WorkerParameters wp = new WorkerParameters();
        wp.matchersStarted = false;
        wp.currentThread = 0;

        try {
            if (isToFilterExactRulesInDB(matchType, ruleSet, matchSetName)) {
                findDBFiltered(boName, matchSetName, ruleSet, in_match_col_list, in_match_val_list, ranges, wp, matchHash,
                        matchString, maxRecords);

            } else {
                addTimeStart(4, "get DB worker");
                // The non-filtered path reads the table named by the base object plus "_STRP",
                // using every generated range.
                searchDBWorker = new SearcherDatabaseWorkerMultiThreaded(connectiondata, connect, boName + "_STRP",
                        total_ranges, ranges);
                addTimeStop(4);

                doWorkWithSearchWorker(searchDBWorker, wp, matchHash, matchString, matchSetName,
                        maxRecords, null);

            }

        } finally {
            // total_ssa is summed only for the debug log and only when workers exist; the summing
            // runs before the workers are closed and nulled.
            if (log.isDebugEnabled() && (wp.matchersStarted)) {
                for (int i = 0; i < threadCount; i++) {
                    total_ssa += searchWorker[i].getSSA();
                }
                log.debug(threadCount + " searchWorker(s) total_ssa calls: " + total_ssa);
            }
            // Runs even when matching throws, so match workers are always closed and their slots
            // cleared.
            closeSearchWorkers();
        }
        addTimeStop(4);
    }

    // State shared across successive database workers of one search.
    private class WorkerParameters {
        boolean matchersStarted;
        int currentThread;

        public WorkerParameters() {
        }

    }

    /**
     * Reads every candidate row, deals rows to the workers in turn and runs a matching round after
     * every RECCOUNTPERCALL rows, stopping early when checkExitConditions says so. With 3 threads,
     * rows go to workers 0, 1, 2, 0 and so on. After the loop it closes the database worker, runs
     * a final round for the leftover items and merges the workers' results in order.
     */
    void doWorkWithSearchWorker(SearcherDatabaseWorkerMultiThreaded searchDBWorker, WorkerParameters wp,
            HashMap<String, MatchResult> matchHash, String matchString, String matchSetName, int maxRecords,
            Set<String> exactColumnNames) throws SipException {

        int totalRecPerSQL = 0;
        try {
            addTimeStart(6, "rs searchDBWorker open resule set");
            searchDBWorker.openResultSet();
            addTimeStop(6);

            addTimeStart(7, "rs searchDBWorker got next - starting to perform");

            while (searchDBWorker.next()) {

                addTimeStop(7);
                // recsReturned counts rows across every query of the search, so round boundaries
                // and the candidate cap span several database workers.
                recsReturned++;
                totalRecPerSQL++; //for logging total number records per SQL

                if (!wp.matchersStarted) {
                    addTimeStart(8, "create Searcher Match Workers");
                    createSearcherMatchWorkers(matchString, matchSetName, mmeta, localSearchLevel, connectiondata,
                            isSearch, baseObject, fAuto);
                    wp.matchersStarted = true;
                    addTimeStop(8);
                }

                addTimeStart(9, "get Data from DB");
                matchRowId = searchDBWorker.getRowid();
                matchData = searchDBWorker.getData();
                addTimeStop(9);
                addTimeStart(10, "place record in Searcher Match Worker");
                // Items only queue here; matching happens in doRealMatchWork.
                searchWorker[wp.currentThread].addSearcherItem(new SearcherItem(matchRowId, matchData));

                wp.currentThread++;
                if (wp.currentThread == threadCount) {
                    wp.currentThread = 0;
                }
                addTimeStop(10);
                if ((recsReturned % RECCOUNTPERCALL) == 0) {

                    doRealMatchWork();

                    // Breaking stops reading rows, but items already queued are still matched by
                    // the final round below.
                    if (checkExitConditions(maxRecords, matchString)) {
                        break;
                    }
                }

                addTimeStart(7, "rs searchDBWorker Next-end of the loop");
            }

            if (log.isDebugEnabled() && null != exactColumnNames){
                log.debug("Total number of records found for exact columns " + exactColumnNames + "  is ..." +
                        totalRecPerSQL);
            }
            addTimeStop(7);

        } finally {
            // Closed in finally, so the result set and connection are released even when matching
            // throws.
            searchDBWorker.closeResultSet();
            searchDBWorker.closeConnection();
        }

        // Matches the items queued since the last round.
        if (wp.matchersStarted) {
            doRealMatchWork();
        }
        if (wp.matchersStarted) {
            for (int i = 0; i < threadCount; i++) {
                // Stops at the first worker whose merge reaches maxRecords, leaving later workers
                // unmerged.
                if (!moveData(searchWorker[i], matchHash, maxRecords)) break;
            }
        }

    }

    /**
     * Nulling each slot after close makes a repeated call do nothing.
     */
    private void closeSearchWorkers() throws SipException {
        for (int i = 0; i < threadCount; i++) {
            if (searchWorker[i] != null) {
                searchWorker[i].close();
                searchWorker[i] = null;
            }
        }
    }

    /**
     * For each non-exact rule, numbered from 1, it collects nodes of type 50 whose match column is
     * named and not complex, keyed by column name, so a repeated column keeps its last node. A
     * query runs only when every such column has a parsed input value and the column set is not
     * already contained in earlier sets. The repository is loaded lazily, once for all queries.
     */
    private void findDBFiltered(String boName, String matchSetName, RuleSet ruleSet, String matchColList,
            String matchValList, String[] ranges, WorkerParameters wp, HashMap<String, MatchResult> matchHash, String matchString, int maxRecords)
            throws SipException {
        HashMap<String, RuleNode> exactRuleNodesHash;
        // Pairs are parsed from the "~"-separated lists; a column missing from them makes
        // containsAll fail for any rule needing it.
        HashMap<String, ColumnValuePair> parsedColVals = ColumnValuePair.tildeParse(matchColList, matchValList, mmeta);
        ArrayList<Set<?>> rulesWithExactsAlreadyAdded = new ArrayList<Set<?>>();
        MrmRepository repository=null; // Load the repository only once for searching

        for (int j = 1; j <= ruleSet.getNumberOfRules(); j++) {
            Rule rule = ruleSet.getRule(j);

            if (rule.isExact()) { //Skipped exact rules as we search Database using the non-exact rules
                continue;
            }

            int totalNodes = rule.getNumberOfNodesInRule();
            exactRuleNodesHash = new HashMap<String, RuleNode>(totalNodes);

            for (int i = 0; i < totalNodes; i++) {
                RuleNode rn = rule.getNode(i);
                int nodeType = rn.getType();
                if ( 50 == nodeType) { 
                	String matchColumnName = rn.getMatchColumnName();
                    if (  null!=matchColumnName && ! mmeta.isMatchColumnComplex(matchColumnName))
                    {                    	         
                   		exactRuleNodesHash.put(matchColumnName, rn);                    
                    }                                                      
                } 
            }

            // The node map is never empty here, because isToFilterExactRulesInDB, which runs first
            // on the same rule set, throws for any non-exact rule without a qualifying node.
            if (parsedColVals.keySet().containsAll(exactRuleNodesHash.keySet())
                    && !CollectionUtil.isSetContainedInSetsCollection(rulesWithExactsAlreadyAdded, exactRuleNodesHash.keySet())) {
                // Stores this rule's key-set view; a fresh map is built for each rule, so the
                // stored set does not change later.
                rulesWithExactsAlreadyAdded.add(exactRuleNodesHash.keySet());
                addTimeStart(4, "get DB worker");
                
                if (repository==null){
                	 RepositoryLoader loader = new RepositoryLoader();          
                	 repository =loader.loadRepository(this.connectiondata, true, true, false, true);               	        	
                }                               
                
                // Unlike the other path, this worker gets the bare base object name together with
                // the exact nodes, parsed values and repository.
                SearcherDatabaseWorkerMultiThreaded searcherDatabaseWorker = new SearcherDatabaseWorkerMultiThreaded(connectiondata, connect,
                        boName, total_ranges, ranges, exactRuleNodesHash, parsedColVals, repository);
                addTimeStop(4);

                doWorkWithSearchWorker(searcherDatabaseWorker, wp, matchHash, matchString, matchSetName, maxRecords, exactRuleNodesHash.keySet());
            }
        }
    }

    /**
     * System shall filter the search (SSA table) by searching database table(s)
     * with search keys based on one of the non-concatenated exact rule.Condition to
     * do search by database filter is,
     * <ul>
     * <li>Match type = DBFILTERED
     * <li>Total found SSA KEY(s) not above threshold.</li>
     * </ul>
     */
    private boolean isToFilterExactRulesInDB(String matchType, RuleSet ruleSet, String matchSetName)
            throws SipException {
        // Returns false for every other match type without examining the rules.
        if (!MatchType.DBFILTERED.toString().equals(matchType)) {
            return false;
        }
        
        boolean atLeastOneExactNodeInSet = false;

        // Every non-exact rule must contain at least one usable exact RuleNode.
        for (int j = 1; j <= ruleSet.getNumberOfRules(); j++) {
            Rule rule = ruleSet.getRule(j);
            if (rule.isExact()) { //In case the entire rule is an exact rule we do not considered.
                continue;
            }
            int totalNodes = rule.getNumberOfNodesInRule();
            // Check for any of the Exact Rule Node Exists in the rule or not
            boolean isExactExists = false;
            // The loop stops at the first node of type 50 that has a named, non-complex match
            // column.
            for (int i = 0; i < totalNodes && !isExactExists; i++) {
                RuleNode rn = rule.getNode(i);
                int nodeType = rn.getType();
                if ( 50 == nodeType ) {
                	String matchColumnName = rn.getMatchColumnName();
                	if (  null!=matchColumnName && ! mmeta.isMatchColumnComplex(matchColumnName)) {
                		isExactExists = true;
                		atLeastOneExactNodeInSet = true;
                	}                    
                }  
            }
            // Throws SIP-14379 with the rule set name, rule number and rule rowid instead of
            // returning false.
            if (!isExactExists) {
                log.debug(" Decision:NOT TO FILTER ON DATABASE because RuleSet=" + ruleSet.getRuleSetName() + " rule number=" + j
                        + " <RuleRowID=" + rule.getRuleRowID() + "> does not have non-concatenated, NULL disabled exact rule!"
                        + "EXCEPTION IS THROWN!");
                Object[] args = { ruleSet.getRuleSetName(), j, rule.getRuleRowID() };
                throw new SipException("SIP-14379", args, null, null);
            }
        }

        // Requires at least one qualifying node and a key count within the configured maximum. For
        // example, a maximum of 10 with 12 keys gives false, and doMatching then uses the "_STRP"
        // table. A set holding only exact rules also gives false.
        boolean decision=atLeastOneExactNodeInSet && total_keys <= MatchProperties.getSearchDbFilteredMaxKey();

        if (log.isDebugEnabled()) {
            log.debug("Testing  whether or not to filter on database:<matchType:" + matchType + ", Total SSA KEYS found: " + total_keys +
            ",  Decision:" + (decision ?"" : "NOT ") +  "TO FILTER ON DATABASE>");
        }
        return decision;
    }

    public int getTotal_ranges() {
        return total_ranges;
    }

    /**
     * One column value parsed from the "~" lists, with the date flag looked up once from mmeta.
     */
    static class ColumnValuePair {
        /**
         * The two date patterns are tried in this order.
         */
        private static String FORMAT1 = "yyyy/MM/dd HH:mm:ss";
        private static String FORMAT2 = "dd-MM-yyyy HH:mm:ss";
        final String colName;
        final String value;
        final Boolean isDateType;

        public ColumnValuePair(String colName, String value, Boolean isDateType) {
            super();
            this.colName = colName;
            this.value = value;
            this.isDateType = isDateType;
        }

        /**
         * Pairs the nth "~"-terminated column with the nth "~"-terminated value and stops when
         * either list runs out. For example, "A~B~" with "1~2~" gives A=1 and B=2, while "A~B"
         * with "1~2" gives only A, since text after the last "~" is dropped. A repeated column
         * keeps its last value, and a null list throws NullPointerException from the matcher.
         */
        static HashMap<String, ColumnValuePair> tildeParse(String in_match_col_list, String in_match_val_list, SSAMeta mmeta) {
            String patternStr = "~";
            int colLastEnd = 0;
            int valLastEnd = 0;
            HashMap<String, ColumnValuePair> columnValPair = new HashMap<String, ColumnValuePair>();

            Pattern pattern = Pattern.compile(patternStr);
            Matcher colMatcher = pattern.matcher(in_match_col_list);
            Matcher valMatcher = pattern.matcher(in_match_val_list);
            while (colMatcher.find() && valMatcher.find()) {
                String colName = in_match_col_list.substring(colLastEnd, colMatcher.start());
                columnValPair.put(colName, new ColumnValuePair(colName, in_match_val_list.substring(valLastEnd, valMatcher
                        .start()), mmeta.isColumnOfDateType(colName)));
                colLastEnd = colMatcher.end();
                valLastEnd = valMatcher.end();
            }
            return columnValPair;
        }

        /**
         * Values not flagged as dates come back as the original String. A date is parsed with
         * FORMAT1, then FORMAT2, and becomes a java.sql.Date; if both fail, the error is logged
         * and the original String is returned.
         */
        Object getTransformedValue() {
            Object transformed = this.value;
            // Boolean.TRUE.equals treats a null flag as not a date.
            if (Boolean.TRUE.equals(this.isDateType)) {
                // A new SimpleDateFormat is built for each call because that class is not
                // thread-safe.
                SimpleDateFormat FORMATTER1 = new SimpleDateFormat(FORMAT1);
                try {
                    Date d = FORMATTER1.parse(this.value);
                    transformed = new java.sql.Date(d.getTime());
                } catch (Exception e) {
                    try {
                        SimpleDateFormat FORMATTER2 = new SimpleDateFormat(FORMAT2);
                        Date d = FORMATTER2.parse(this.value);
                        transformed = new java.sql.Date(d.getTime());
                    } catch (Exception e2) {
                        log.error("Cannot format date falue:" + value + "! Tried to format using [" + FORMAT1
                                + "," + FORMAT2 + "]");
                    }
                }
            }
            return transformed;
        }

        /**
         * Uses the same two-pattern fallback as getTransformedValue but produces text through a
         * database query. The result is an empty string when the query fails or returns no row,
         * and the raw value when neither pattern parses.
         */
        String getFormattedValue(Connection conn) {
            String formatted = this.value;
            if (Boolean.TRUE.equals(this.isDateType)) {

                try {
                    SimpleDateFormat FORMATTER1 = new SimpleDateFormat(FORMAT1);
                    Date d = FORMATTER1.parse(this.value);
                    formatted = getFormattedDate(d, conn);
                } catch (Exception e) {
                    try {
                        SimpleDateFormat FORMATTER2 = new SimpleDateFormat(FORMAT2);
                        Date d = FORMATTER2.parse(this.value);
                        formatted = getFormattedDate(d, conn);
                    } catch (Exception e2) {
                        log.error("Cannot format date falue:" + value + "! Tried to format using [" + FORMAT1
                                + "," + FORMAT2 + "]");
                    }
                }
            }
            return formatted;
        }

        /**
         * Binds the date as a java.sql.Date, returns the first column of the first row as a
         * string, and on SQLException prints the stack trace and returns an empty string.
         */
        private String getFormattedDate(Date d, Connection conn) {
            String s = "";
            String sql = "Select to_char(?) from dual";
            try {
                PreparedStatement ps = conn.prepareStatement(sql);
                ps.setDate(1, new java.sql.Date(d.getTime()));
                ResultSet rs = ps.executeQuery();
                if (rs.next()) {
                    s = rs.getString(1);
                }
                rs.close();
                ps.close();
            } catch (SQLException e) {
                e.printStackTrace();
            }
            return s;
        }
    }
}
