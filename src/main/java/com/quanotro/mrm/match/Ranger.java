package com.quanotro.mrm.match;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.Multimap;
import com.quanotro.common.SipException;
import com.quanotro.mrm.match.uploader.DbUploaderHelper;
import com.quanotro.mrm.match.uploader.DbUploaderHelperImpl;
import com.quanotro.mrm.util.threads.ThreadMonitor;

import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.log4j.Logger;

/**
 * Main Match Manger class.
 * 
 * Matching Loop, create appropreate producers, workers, etc. set appropreate values, start them and wait for all worker
 * and supporting threads to finish. After all threads are finished, collect the statistics and return to the caller.
 * 
 */
public class Ranger {
	public char FLD_SEP;

	/** Logger */
	private static final Logger log = Logger.getLogger(Ranger.class);

	/** database connection object. */
	private ConnectionData connectiondata;

	/**
	 * These totals are filled in by doRanger and are read back through the getters after it
	 * returns.
	 */
	private long total_Candidates = 0;
	private long total_Auto_Matches = 0;
	private long total_Manual_Matches = 0;
	private long total_Match_Candidates = 0;
	private long total_matches = 0;
	private long matchesMovedToHold;
	private long recordsMovedToHold;

	private String baseLoaderFilename;
	private String baseSorterFilename;
	private boolean javaOnly;
	// Some statistics - note these are not threadsafe
	long lwm_count = 0;
	long lwm_accepted = 0;
	long lwm_rejected = 0;
	long lwm_undecided = 0;
	
	// For use with percentages
	private final int pctWith4DigitPrecision = 1_000_000;
		
	// If a particular DMAT size fails to split a particular BO nicely, it can be skipped with skipDmatValue
	private static final long DMAT_DISABLED_VALUE = 0L;
	
	public Ranger(ConnectionData cd, File baseFile, boolean javaOnly) {
		connectiondata = cd;
		File tempBaseFile = baseFile;
		log.debug("Temp file base that will be used:" + tempBaseFile.getPath());
		// The loader and sorter file names are derived from the same base path with different
		// suffixes, so their files do not collide.
		baseLoaderFilename = tempBaseFile.getPath() + "-matchf";
		baseSorterFilename = tempBaseFile.getPath() + "-RS";
		this.javaOnly = javaOnly;
	}

	public long getTotalMatched() {
		return total_Match_Candidates;
	}

	public long getTotalMatches() {
		return total_matches;
	}

	public long getAutoMatches() {
		return total_Auto_Matches;
	}

	public long getManualMatches() {
		return total_Manual_Matches;
	}

	public long getTotalPossibleMatches() {
		return total_Candidates;
	}

	public long getMatchesMovedToHold() {
		return matchesMovedToHold;
	}

	public long getRecordsMovedToHold() {
		return recordsMovedToHold;
	}

	private int longTailPercentage;
	private int numLargestComparisonCntsShown;
	private int ssaDataSampleSize;
	/**
	 * This value is static and therefore shared by every Ranger instance. 0 disables the skip.
	 */
	public static int skipDmatValue = 0;
	private File tempDir;
	private String rowidJobCtrl;
	/**
	 * Main ranger method.
	 * 
	 * @param bo_table
	 *            Business Object
	 * @param boTableRowid
	 *            The rowid of the Business Object table.
	 * @param ruleSetName
	 *            Name of the Candidate Rule set to use.
	 * @param mtch_table
	 *            Name of the MATCH table.
	 * @param matchAnalyze
	 *            true if this is match analyze, false if other
	 * @param serverURL
	 *            Passed to the thread monitor when startUOW is not -1
	 * @param threadCount
	 * @param startUOW
	 * @param endUOW
	 * @param rowidJobCtrl
	 *            Job Control Row ID
	 * @throws SipException
	 */
	public void doRanger(String bo_table, String boTableRowid, String ruleSetName, String mtch_table,
			boolean matchAnalyze, String serverURL, int threadCount, int startUOW, int endUOW,
			String rowidJobCtrl) throws SipException {
		long timer = System.currentTimeMillis();
		long total_greater = 0;
		long total_ssa = 0;
		long total_ranges_created = 0;
		long total_dbRecsRead = 0;
		long total_ranges_processed = 0;
		long total_rejects_exact = 0;
		long total_rejects_ssa = 0;
		long total_match_calls = 0;

		this.rowidJobCtrl = rowidJobCtrl;
		BatchAnalysisStatistics BAS = new BatchAnalysisStatistics();
		String loadFileName = null;
		// Exactly one of matchGatherer or moveToHoldProcessor is created, depending on
		// matchAnalyze. Every later use tests the same flag, which avoids touching the null one.
		MatchGatherer matchGatherer = null; // Not used if match_analyze is
											// true
		MoveToHoldProcessor moveToHoldProcessor = null;
		// The value 1 is passed to the uploader as its direct-load indicator.
		int directLoadInd = 1;
		DbUploaderHelper dbL = new DbUploaderHelperImpl(connectiondata, directLoadInd);
		// The field separator depends on the database. It is stored in FLD_SEP and passed to every
		// worker so their output matches what the loader expects.
		FLD_SEP = dbL.getFieldSeperator();//Get delimiter for databases

		int threads = threadCount;
		int maxMatchRecords = MatchProperties.getMaxMatchRecords();
		int maxRangerRecords = MatchProperties.getMaxRangerRecords();
		int maxRecordsPerRangerNode = MatchProperties.getMaxRecordsPerRangerNode(connectiondata.getDatabaseId(), bo_table);
		int thresholdToMove = MatchProperties.getThresholdToMoveRangeToHold(connectiondata.getDatabaseId(), bo_table);
		longTailPercentage =  MatchProperties.matchAnalyzeLongTailPercentage(connectiondata.getDatabaseId(), bo_table);
		numLargestComparisonCntsShown = MatchProperties.matchAnalyzeNumRangerNodesShown(connectiondata.getDatabaseId(), bo_table);
		ssaDataSampleSize = MatchProperties.matchAnalyzeSampleSize(connectiondata.getDatabaseId(), bo_table);

		// java worker threads
		SSAMeta mmeta = SSAMeta.getSSAMetaByRowid(connectiondata, boTableRowid, rowidJobCtrl);
		int maxElapsedMatchMinutes = mmeta.getMaxElapsedMatchMinutes();
		RangerWorker[] rworker = new RangerWorker[threads];
		RangerProducer rProducer = new RangerProducer(connectiondata, bo_table, matchAnalyze, threads, startUOW,
				endUOW, rowidJobCtrl);

		

		if (matchAnalyze) {
			moveToHoldProcessor = new MoveToHoldProcessor(bo_table, threads, connectiondata, boTableRowid, rowidJobCtrl);
			
		} else {
			matchGatherer = new MatchGatherer(baseLoaderFilename, threads, "MatchGatherer", maxMatchRecords, rowidJobCtrl);
		}

		RangeSorter rSorter = new RangeSorter(threads, "RangeSorter", baseSorterFilename, maxRangerRecords, maxRecordsPerRangerNode,
				connectiondata, bo_table, rowidJobCtrl);

		// columns of the match table load file
		String[][] LoadColumns = { { "ROWID_OBJECT", "char", "14" }, { "ROWID_OBJECT_MATCHED", "char", "14" },
				{ "ROWID_MATCH_RULE", "char", "14" }, { "MATCH_SCORE", "int", "0" }, { "AUTOMERGE_IND", "int", "0" } };



		ThreadMonitor rMonitor;
		// A startUOW of -1 uses the monitor without a server URL or connection. Any other value
		// passes both to it.
		if (startUOW == -1) {
			rMonitor = new ThreadMonitor("RangerManger", maxElapsedMatchMinutes, rowidJobCtrl);
		} else {
			rMonitor = new ThreadMonitor("RangerManger", maxElapsedMatchMinutes, serverURL, rowidJobCtrl, connectiondata);
		}

		int i;
		// Each worker is registered with the monitor and started before the producer and consumers
		// start. Workers are therefore already waiting when work arrives.
		for (i = 0; i < threads; i++) {
			try {
				rworker[i] = new RangerWorker(bo_table, boTableRowid, ruleSetName, i, rProducer, rSorter,
						matchGatherer, moveToHoldProcessor, connectiondata, 
						FLD_SEP, mmeta, matchAnalyze, thresholdToMove, startUOW, endUOW, BAS.getSearchRangesComparisonsMap(), mtch_table,
						ssaDataSampleSize, rowidJobCtrl);
			} catch (SipException e) {
				log.error("Failed to create worker");
				e.printStackTrace();
				// The creation failure is rethrown as SIP-16021, keeping the original exception as
				// the cause.
				throw new SipException("SIP-16021", e.getMessage(), null, e);
			}
			rMonitor.add(rworker[i]);
			rworker[i].start();
		}

		rMonitor.add(rProducer);
		if (matchAnalyze) {
			rMonitor.add(moveToHoldProcessor);
		} else {
			rMonitor.add(matchGatherer);
		}
		rMonitor.add(rSorter);
		// The monitor starts after all threads are registered, so it watches the complete set.
		rProducer.start();
		rMonitor.start();
		rSorter.start();
		if (matchAnalyze) {
			moveToHoldProcessor.start();
		} else {
			matchGatherer.start();
		}

		try {
			// Joins wait for the sorter, then the producer, then the consumer, then every worker.
			// The candidate count is read only after the producer has finished.
			rSorter.join();
			rProducer.join();
			total_Match_Candidates = rProducer.getMatchCandidates();
			if (matchAnalyze) {
				moveToHoldProcessor.join();
			} else {
				matchGatherer.join();
			}
			for (i = 0; i < threads; i++) {

				rworker[i].join();
			
			}

			// a detailed ranger node distribution-report-and-suggestions
			if (matchAnalyze) {
				// Print the data
				logInfo("**********************************************", rowidJobCtrl);
				logInfo("*         BEGIN Match Analysis Report        *", rowidJobCtrl);
				logInfo("**********************************************", rowidJobCtrl);
				logInfo("**********************************************", rowidJobCtrl);
				logInfo("*         RangerNode Distribution Report     *", rowidJobCtrl);
				logInfo("**********************************************", rowidJobCtrl);
				// The report is built only after all workers have joined. Only then is the shared
				// comparison map complete.
				displayDMATReportAndReturnCompsToSplit(BAS, threads);
				logInfo("**********************************************", rowidJobCtrl);
				logInfo("*         RangerNode Sample Key Report       *", rowidJobCtrl);
				logInfo("**********************************************", rowidJobCtrl);
				displayComparisonSearchRangesMap(BAS.getAllComparisonSearchRangesMap());
				logInfo("**********************************************", rowidJobCtrl);
				logInfo("*         END Match Analysis Report          *", rowidJobCtrl);
				logInfo("**********************************************", rowidJobCtrl);
			}
			
			// The monitor is interrupted only after every watched thread has finished, and is then
			// joined so that checkResults sees its final state.
			rMonitor.interrupt();

			rMonitor.join();
			rMonitor.checkResults("Ranger");
		} catch (InterruptedException e) {
			log.error("Could not join " + e.getMessage());
			String[] err = { "Ranger", e.getMessage() };
			throw new SipException("SIP-16024", err, null, e);
		}// try-catch
		if (!matchAnalyze) {
			// The load file name is read after the gatherer thread has finished writing it.
			loadFileName = matchGatherer.getFilename();
		}

		if (matchAnalyze) {
			recordsMovedToHold = moveToHoldProcessor.getRecordsMovedToHold();
		} else {
			total_matches = matchGatherer.getMatches();
			total_Auto_Matches = matchGatherer.getAutoMatches();
			total_Manual_Matches = matchGatherer.getManualMatches();
		}
		// get sum of thread results
		for (i = 0; i < threads; i++) {
			total_Candidates += rworker[i].getCandidates();
			total_greater += rworker[i].getGreater();
			total_ssa += rworker[i].getSSA();
			total_ranges_processed += rworker[i].getRangesProcessed();
			total_ranges_created += rworker[i].getRangesCreated();
			total_dbRecsRead += rworker[i].getDBRecsRead();
			total_rejects_exact += rworker[i].getTotalRejectsFromExact();
			total_rejects_ssa += rworker[i].getTotalRejectsFromSsa();
			total_match_calls += rworker[i].getTotalMatchCalls();
			matchesMovedToHold += rworker[i].getMatchesMovedToHold();
			lwm_count += rworker[i].getLwmCount();
			lwm_accepted += rworker[i].getLwmAccepted();
			lwm_rejected += rworker[i].getLwmRejected();
			lwm_undecided += rworker[i].getLwmUndecided();
		}

		boolean fileLoad = MatchTableLoader.isFileLoaderShouldBeUsed(connectiondata.getDatabaseType(),
				mtch_table, connectiondata.getDatabaseId());
		if (!matchAnalyze && fileLoad) {
			if (total_matches > 0) {
				// The load runs with truncation turned off, so existing rows in the match table
				// are kept.
				dbL.setTruncateFlag(false).loadIntoDatabase(mtch_table, LoadColumns, loadFileName, 1);
			} else {
				// With zero matches, nothing is loaded, and the gatherer's first data file is
				// removed only when working files are configured for deletion.
				if (MatchProperties.deleteWorkingFiles()) {
					try {

						// The data file name is the gatherer's base name followed by "0.dat".
						Files.deleteIfExists(Paths.get(loadFileName + 0 + ".dat"));
					} catch (IOException e) {
						// Failure to delete is only logged. The run still completes.
						log.warn("Zero matches but failed to delete temporary file.", e);
					}
				}
			}
		}

		timer = System.currentTimeMillis() - timer;

		if (matchAnalyze) {
			logInfo("**********************************************", rowidJobCtrl);
			logInfo("*         Match Analysis Run Only            *", rowidJobCtrl);
			logInfo("**********************************************", rowidJobCtrl);
			logInfo("Total Matches moved to hold :" + matchesMovedToHold, rowidJobCtrl);
			logInfo("Total Records moved to hold :" + recordsMovedToHold, rowidJobCtrl);
		}
		if (MatchProperties.isLwmEnabled() && MatchProperties.isStatisticsEnabled()) {
			logInfo("LWM count: " + lwm_count, rowidJobCtrl);
			logInfo("LWM accpted: " + lwm_accepted, rowidJobCtrl);
			logInfo("LWM rejected: " + lwm_rejected, rowidJobCtrl);
			logInfo("LWM undecided: " + lwm_undecided, rowidJobCtrl);
		}
		
		logInfo("Total Records to Match      :" + total_Match_Candidates, rowidJobCtrl);
		logInfo("Total DB Records Read       :" + total_dbRecsRead, rowidJobCtrl);
		logInfo("Total Possible Matches      :" + total_Candidates, rowidJobCtrl);
		logInfo("Total Greater               :" + total_greater, rowidJobCtrl);
		logInfo("Total SSA                   :" + total_ssa, rowidJobCtrl);
		logInfo("Total Matches               :" + total_matches, rowidJobCtrl);
		logInfo("Total Auto Matches          :" + total_Auto_Matches, rowidJobCtrl);
		logInfo("Total Manual Matches        :" + total_Manual_Matches, rowidJobCtrl);
		logInfo("Total Ranges Created        :" + total_ranges_created, rowidJobCtrl);
		logInfo("Total Ranges Processed      :" + total_ranges_processed, rowidJobCtrl);
		logInfo("Total Rejects From Exact    :" + total_rejects_exact, rowidJobCtrl);
		logInfo("Total Rejects From Ssa      :" + total_rejects_ssa, rowidJobCtrl);
		logInfo("Total Match Calls           :" + total_match_calls, rowidJobCtrl);
		logInfo("Total time used " + timer / 1000 + " secs", rowidJobCtrl);
		// A fresh statistics object replaces the local reference. The one used in this run is no
		// longer reachable afterwards.
		BAS = new BatchAnalysisStatistics(); // reset the statistics object whether match analysis or not
	}

	/**
	 * Write debug messages to the log
	 * @param Data - message to write
	 * @param operationId - id to tag at the front of the message
	 */
	protected void logDebug(String Data, String operationId) {
		log.debug("[" + operationId + "]" + " " + Data);
	}

	/**
	 * Write info messages to the log
	 * @param Data - message to write
	 * @param operationId - id to tag at the front of the message
	 */
	protected void logInfo(String Data, String operationId) {
		log.info("[" + operationId + "]" + " " + Data);
	}

	/**
	 * Write error messages to the log
	 * @param Data - message to write
	 * @param e - exception that caused the error
	 * @param operationId - id to tag at the front of the message
	 */
	protected void logError(String Data, Exception e, String operationId) {
		log.error("[" + operationId + "]" + " " + Data, e);
	}
			
	/**
	 * Iterate through Comparison search ranges map passed in and log it.
	 * @param map
	 */
	private void displayComparisonSearchRangesMap(Map<BigInteger, Multimap<String, List<String>>> map) {
		Iterator<?> it = map.entrySet().iterator();
		int i = 0;
		// find out the amount of the largest comparison counts we wish to print
		int startIndex = map.size() - numLargestComparisonCntsShown;
		logInfo("Showing the largest " + numLargestComparisonCntsShown + " RangerNode Comparison Counts and their Search Ranges", rowidJobCtrl);
		logInfo(String.format("Each RangerNode will show up to %s sample match keys", ssaDataSampleSize), rowidJobCtrl);
		while (it.hasNext()) {
			Map.Entry comparisonCountRangesAndData = (Map.Entry) it.next();
			BigInteger comparisonCountForTheseRanges = (BigInteger)comparisonCountRangesAndData.getKey();
			if(i >= startIndex)
			{
				logInfo(String.format("Comparison Count: %d, ", comparisonCountForTheseRanges), rowidJobCtrl);
				Iterator<?> rangesAndDataIt = ((ArrayListMultimap<String,List<String>>) comparisonCountRangesAndData.getValue()).asMap().entrySet().iterator();
				while (rangesAndDataIt.hasNext()) {
					Map.Entry rangeAndData = (Map.Entry) rangesAndDataIt.next();
					String range = (String)rangeAndData.getKey();
					// This gathers the sample data of all ranges under this comparison count, not
					// only the current range. Each range line therefore prints the samples for the
					// whole group.
					Collection<Collection<List<String>>> ssaData = ((ArrayListMultimap<String,List<String>>) comparisonCountRangesAndData.getValue()).asMap().values();
					logInfo(String.format("Search Range: %s,  sample key data for this range: %s ", range , convertCclToString(ssaData)), rowidJobCtrl);
				}
			}
			i++;
		}
	}
	
	/**
	 * Method that takes the collected sample key data and returns a human-readable, formatted string.
	 * This is used for the match analyze "SSA" report.
	 * @param ssaData
	 * @return
	 */
	private String convertCclToString(Collection<Collection<List<String>>> ssaData) {

		StringBuilder sb = new StringBuilder(100);

		Iterator<Collection<List<String>>> clIterator = ssaData.iterator();
		while (clIterator.hasNext()) {
			Collection<List<String>> clString = clIterator.next();
			Iterator<List<String>> lIterator = clString.iterator();
			while (lIterator.hasNext()) {
				List<String> lString = lIterator.next();
				// The sample list is copied before iterating, so that other writers to the source
				// list cannot disturb this loop.
				CopyOnWriteArrayList<String> threadSafeSsaData = new CopyOnWriteArrayList<String>();
				threadSafeSsaData.addAll(lString);
				sb.append("[ ");
				Iterator<String> sIterator = threadSafeSsaData.iterator();
				while (sIterator.hasNext()) {
					sb.append(sIterator.next());
					sb.append(" ] [ ");
				}
				sb.append(" ]");
			}
		}
		return sb.toString();
	}

	/**
	 * Method to map the search range to a collection that contains its comparison count (ordered from smallest to largest)
	 * and also the ssa values for key samples of this record range.
	 * @param BASParam
	 * @return
	 */
	private static BigInteger flipSearchRangesAndComparisonCounts(BatchAnalysisStatistics BASParam) {

		int totalRangeChunks = 0; // ranges we're splitting into chunks
		BigInteger totalNumComparisons = BigInteger.ZERO; // total number of comparisons we are distributing
		// create a flipped map from "comparison count" -> List of ranges & their ssa data & whose total matches the comparison counts
		// NOTE: we create a treeMap which sorts keys by their natural ordering
		Map<BigInteger, Multimap<String, List<String>>> allComparisonSearchRangesMap = new TreeMap<BigInteger, Multimap<String, List<String>>>();
		// iterate over ranges and flip the comparison search map
		Iterator<?> it = BASParam.getSearchRangesComparisonsMap().entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry searchRange = (Map.Entry) it.next();
			CompsAndData comparisonsAndDataForThisRange = (CompsAndData)searchRange.getValue();
			// A range with several comparison counts is counted once per count, so the total is
			// the number of chunks, not the number of distinct ranges.
			totalRangeChunks += comparisonsAndDataForThisRange.getComparisonCounts().size();
			// loop through the different comparisons and associated ranges to split this range into chunks
			for(BigInteger comparisonCountForThisRange : comparisonsAndDataForThisRange.getComparisonCounts()) {
				totalNumComparisons = totalNumComparisons.add(comparisonCountForThisRange);
				Multimap<String, List<String>> rangeWithData;
				// if we have already recorded a range with this comparison count, add it to that existing list
				if (allComparisonSearchRangesMap.containsKey(comparisonCountForThisRange)) {
					rangeWithData = allComparisonSearchRangesMap.get(comparisonCountForThisRange);
					rangeWithData.put((String)searchRange.getKey(),comparisonsAndDataForThisRange.getSsaData());
				} else {					
					// Create a list for this comparison count and add this range's bound identifier and associated ssa data
					rangeWithData = ArrayListMultimap.create();
					rangeWithData.put((String)searchRange.getKey(), comparisonsAndDataForThisRange.getSsaData());
				}
				// add this list with key 'comparison count' to our Map 
				allComparisonSearchRangesMap.put(comparisonCountForThisRange, rangeWithData);
			}
		}
		BASParam.setTotalRangeChunks(totalRangeChunks);
		BASParam.setAllComparisonSearchRangesAndDataMap(allComparisonSearchRangesMap);
		return totalNumComparisons;
	}
		
	/**
	 * Method that uses the flipped map calculated in {@link #flipSearchRangesAndComparisonCounts(BatchAnalysisStatistics)}. It
	 * calculates a running count of the number of ranges and comparisons are possible per comparison count.
	 * It stores a map where the key is a running total of the number of ranges that have this given comparison count and the value is the
	 * running total number of comparisons that those ranges represent. This running total is used to figure out how far "back" into the long tail
	 * the system is going.
	 * @param BASParam
	 */
	 private static void calcRunningRangeAndComparisonCounts(BatchAnalysisStatistics BASParam){
		
		BigInteger runningCountOfComparisons = BigInteger.ZERO; 
		int runningCountOfRangeChunks = 0;
		BigInteger comparisonCntForTheseRanges = BigInteger.ZERO;
		Map<Integer, BigInteger> runningCountsMap = new TreeMap<Integer, BigInteger>();
		List<BigInteger> rangerNodeComparisonCnts = new ArrayList<BigInteger>();
		// iterate over the map to find a running count of ranges and comparisons to the current row
		Iterator<?> sumIterator = BASParam.getAllComparisonSearchRangesMap().entrySet().iterator();
		while (sumIterator.hasNext()) {
			Map.Entry comparisonRange = (Map.Entry) sumIterator.next();
			// Keys arrive in ascending comparison order because the source is a TreeMap. Each step
			// therefore extends the running totals from the smallest nodes toward the largest. For
			// example, counts 5 (2 chunks) and 9 (1 chunk) store 2 -> 10 and then 3 -> 19.
			comparisonCntForTheseRanges = (BigInteger)comparisonRange.getKey();
			// ranges for this comparison count
			int numOfRangeChunksWithThisComparisonCnt = ((ArrayListMultimap<String,List<String>>)comparisonRange.getValue()).size();
			// running range node count 
			runningCountOfRangeChunks += numOfRangeChunksWithThisComparisonCnt;
			// running count of comparisons for these ranges
			runningCountOfComparisons = runningCountOfComparisons.add(comparisonCntForTheseRanges.multiply(BigInteger.valueOf(numOfRangeChunksWithThisComparisonCnt)));
			// added this section in case we have two comparison counts in a row that are the same 
			if(runningCountsMap.get(runningCountOfRangeChunks) == null || runningCountOfRangeChunks == 0) { 
				runningCountsMap.put(runningCountOfRangeChunks, runningCountOfComparisons);
			} else {
				runningCountOfComparisons = runningCountOfComparisons.add(runningCountsMap.get(runningCountOfRangeChunks));
				runningCountsMap.put(runningCountOfRangeChunks, runningCountOfComparisons);
			}
			// RangerNode number -> Comparison count map
			rangerNodeComparisonCnts.add(comparisonCntForTheseRanges);
		}
		BASParam.setRunningCountsMap(runningCountsMap);
		BASParam.setComparisonsForAllRangerNodes(rangerNodeComparisonCnts);
	}
	
	/**
	 * Main base object match analyze report function. Prints out the suggested DMAT, the percentage of total comparisons this dmat represents,
	 * and other useful comparison statistics.
	 * @param BAS
	 * @param threads
	 * @return
	 */
	private long displayDMATReportAndReturnCompsToSplit(BatchAnalysisStatistics BAS, int threads) {
		
		// Get statistics
		BigInteger totalNumComparisons = flipSearchRangesAndComparisonCounts(BAS); // flip the search ranges map
		calcRunningRangeAndComparisonCounts(BAS);
		NumberFormat percentFormat = NumberFormat.getPercentInstance();
		percentFormat.setMaximumFractionDigits(4); // we want four decimal places
		percentFormat.setRoundingMode(RoundingMode.FLOOR); 
		List<BigInteger> comparisonCountForRangerNodes = BAS.getComparisonsForAllRangerNodes();
	
		 logInfo("Showing the largest " + numLargestComparisonCntsShown + " ranger nodes by comparison count",rowidJobCtrl);
		 Iterator<?> it = BAS.getRunningCountsMap().entrySet().iterator();
		 // mapped by running count of ranges to a running count total of the number of comparisons this represents
		 // only show the largest "numLargestComparisonCntsShown"
		 int startIndex = Math.max(BAS.getRunningCountsMap().size() - numLargestComparisonCntsShown,0);
		 int i = 0;
		 int j = 0;
		 while (it.hasNext()) {
			 Map.Entry numRangesAndComparisons = (Map.Entry)it.next();			 
			BigInteger comparisonCountForTheseRangerNodes = (BigInteger) numRangesAndComparisons.getValue();			 
			// calculate % comparisons for this DMAT and format it
			 BigInteger pctComparisonsBigInt = comparisonCountForTheseRangerNodes.multiply(BigInteger.valueOf(pctWith4DigitPrecision)).divide(totalNumComparisons);
			 // Dividing the scaled value back by the same factor gives a fraction in the 0..1
			 // range, which is what the percent formatter expects.
			 float pctComparisonsFloat =  pctComparisonsBigInt.floatValue() / pctWith4DigitPrecision;
			 
			 if(i >= startIndex){
				 String pctComparisons = percentFormat.format(pctComparisonsFloat);
				logInfo(String.format("To process %d/%d of ranger nodes, and %s (%d/%d) of all comparisons, choose a DMAT of: %d",
						numRangesAndComparisons.getKey(), BAS.getTotalRangeChunks(), pctComparisons, numRangesAndComparisons.getValue(), totalNumComparisons, comparisonCountForRangerNodes.get(i).add(BigInteger.ONE)), rowidJobCtrl); // +1 because our starting DMAT is really the one that achieves this %
				j++;
			 }
			 i++;
		 }	
		 
		 BigInteger avgCompCount = BigInteger.ZERO;
		 BigInteger medianCompCount = BigInteger.ZERO;
		 BigInteger maxCompCountOverCleanseThreads = BigInteger.ZERO;
		 if (comparisonCountForRangerNodes != null && comparisonCountForRangerNodes.size() > 0) {
			 // get avg and median counts -- only calculate over the nodes we printed out
             avgCompCount = avgListOfBigInts(comparisonCountForRangerNodes, j);
			 medianCompCount = medianListOfBigInts(comparisonCountForRangerNodes, j);
			 // we use the split dmat here in the calculation
			 maxCompCountOverCleanseThreads = comparisonCountForRangerNodes.get(maxCompCountSmallerThanSplitDmat(comparisonCountForRangerNodes, skipDmatValue)).divide(BigInteger.valueOf(threads)); 
			 
						 }   
		 
		 logInfo("Number of Distinct Comparison Counts across all Ranger Nodes: "+  BAS.getRunningCountsMap().size(), rowidJobCtrl);
		 logInfo("Avg Comparison Count across last " + j + " ranger nodes: " + avgCompCount , rowidJobCtrl);
		 logInfo("Median Comparison Count across last " + j + " ranger nodes: " + medianCompCount, rowidJobCtrl);
		 logInfo("Max Comparison Count divided by Cleanse Match Threads: " + maxCompCountOverCleanseThreads, rowidJobCtrl);		
		
		// The return value is always 0. Callers get the report only through the log.
		return 0L;
	}
	
	/**
	 * Find the maximum comparison count for a row who's comparison count is smaller than the DMAT we are going to use 
	 * to split the ranges
	 * @param comparisonCountForRangerNodes
	 * @param skipDmatValue 
	 * @return
	 */
	private int maxCompCountSmallerThanSplitDmat(List<BigInteger> comparisonCountForRangerNodes, long skipDmatValue) {
		int indexToUse = comparisonCountForRangerNodes.size() - 1; // defaults to the last index of the list
		// 0 means the skip feature is off, and the largest comparison count is used.
		if(skipDmatValue == DMAT_DISABLED_VALUE) return indexToUse; // if skipping dmat functionality has been disabled, we return the biggest DMAT candidate
		int loopIndex = 0;
		BigInteger skipDmatValueBigInt = BigInteger.valueOf(skipDmatValue);
		for (BigInteger compCount : comparisonCountForRangerNodes) {
			if(compCount.compareTo(skipDmatValueBigInt) > 0) {
				// The index just before the first count that exceeds the skip value is used, or
				// index 0 when the first count already exceeds it. The list is ascending, so
				// otherwise this is the largest count not above the skip value.
				indexToUse = Math.max(loopIndex - 1, 0);
				logInfo("compCount exceeds skipDmatValue: " + compCount + " > " + skipDmatValueBigInt, rowidJobCtrl);
				logInfo(comparisonCountForRangerNodes.get(indexToUse) + " will be used to calculate split size", rowidJobCtrl);
				break;
			}
			loopIndex++;
		}
		return indexToUse;
	}
		
	/**
	 * Calculates sum of an list of BigIntegers 
	 * @param listOfBigInts
	 * @return
	 */
	public static BigInteger sumListOfBigInts(List<BigInteger> listOfBigInts) {
		BigInteger sum = BigInteger.ZERO;
		for(BigInteger i : listOfBigInts) {
			sum = sum.add(i);
		}
		return sum;
	}

	/**
	 * Calculates avg of an list of BigIntegers
	 * @param listOfBigInts
	 * @return
	 */
	public static BigInteger avgListOfBigInts(List<BigInteger> listOfBigInts) {
		BigInteger sum = sumListOfBigInts(listOfBigInts);
		BigInteger answer = BigInteger.ZERO;
		if(listOfBigInts.size() > 0) {
			// Integer division truncates the average. An empty list yields zero.
			answer = sum.divide(BigInteger.valueOf(listOfBigInts.size()));
		}
		return answer;
	}
	
	/**
	 * Calculates avg of the last negativeOffset entries of a list of BigIntegers (the whole list if the offset is not positive)
	 * @param listOfBigInts
	 * @return
	 */
	public static BigInteger avgListOfBigInts(List<BigInteger> listOfBigInts, int negativeOffset) {
		BigInteger answer = BigInteger.ZERO;
		if(negativeOffset > 0) {
			// subList takes the last negativeOffset elements, which are the largest because the
			// list is ascending. For example, with size 10 and offset 3, it takes indices 7..9.
			List<BigInteger> partialListOfLargestBigInts = listOfBigInts.subList((listOfBigInts.size() - negativeOffset), (listOfBigInts.size()));
			answer = avgListOfBigInts(partialListOfLargestBigInts);
		} else {
			answer = avgListOfBigInts(listOfBigInts);
		}
		return answer;
	}
	
	/**
	 * Calculates median of a list of BigIntegers
	 * @param listOfBigInts
	 * @return
	 */
	public static BigInteger medianListOfBigInts(List<BigInteger> listOfBigInts) {
		int middle = 0;
		BigInteger answer = BigInteger.ZERO;
		if(listOfBigInts.size() > 0) {
			middle = listOfBigInts.size()/2;
			// The median assumes the list is already sorted, as the ascending comparison list is.
			if (listOfBigInts.size() % 2 == 1) {
				answer = listOfBigInts.get(middle);
			} else {
				// For an even size, the two middle elements are averaged with integer division.
				// For example, 4 and 7 give 5.
				answer = listOfBigInts.get(middle-1).add(listOfBigInts.get(middle)).divide(BigInteger.valueOf(2));
			}
		}
		return answer;
	}
	
	/**
	 * Calculates median of the last negativeOffset entries of a list of BigIntegers (the whole list if the offset is not positive)
	 * @param listOfBigInts
	 * @return
	 */
	public static BigInteger medianListOfBigInts(List<BigInteger> listOfBigInts, int negativeOffset) {
		BigInteger answer = BigInteger.ZERO;
		if(negativeOffset > 0) {
			// Same tail selection as in the average: the last negativeOffset entries.
			List<BigInteger> partialListOfLargestLongs = listOfBigInts.subList((listOfBigInts.size() - negativeOffset), (listOfBigInts.size()));
			answer = medianListOfBigInts(partialListOfLargestLongs);
		} else {
			answer = medianListOfBigInts(listOfBigInts);
		}
		return answer;		
	}
		
	// statistics collected by the worker threads and used afterwards to report how to split the base object
    private static class BatchAnalysisStatistics {
		/**
		 * These fields are filled in stages. Workers populate the concurrent search-range map,
		 * then flipSearchRangesAndComparisonCounts builds the sorted reverse map, then
		 * calcRunningRangeAndComparisonCounts builds the running totals and the per-node list.
		 */
		int totalRangeChunks = 0; // ranges we're splitting into chunks
		/**
		 * This map is concurrent because every worker receives it and writes to it during
		 * matching.
		 */
		ConcurrentHashMap<String, CompsAndData> searchRangesComparisonsMap = new ConcurrentHashMap<String, CompsAndData>();
		Map<BigInteger, Multimap<String, List<String>>> allComparisonSearchRangesAndDataMap = new TreeMap<BigInteger, Multimap<String, List<String>>>(); // reverse mapping of comparison counts-search ranges
		Map<Integer, BigInteger> runningCountsMap = new TreeMap<Integer, BigInteger>();
		List<BigInteger> comparisonsForAllRangerNodes = new ArrayList<BigInteger>();
		public BatchAnalysisStatistics() {}
		/**
		 * Sets total number of range chunks
		 * @param i
		 */
		public void setTotalRangeChunks(int i){
			totalRangeChunks = i;
		}
		/**
		 * Returns total number of range chunks
		 * @return
		 */
		public int getTotalRangeChunks() {
			return totalRangeChunks;
		}
		
		/**
		 * Sets comparisonCount -> search ranges and sample data mapping
		 * @param allComparisonSearchRangesMap
		 */
		public void setAllComparisonSearchRangesAndDataMap(Map<BigInteger, Multimap<String, List<String>>> allComparisonSearchRangesMap) {
			this.allComparisonSearchRangesAndDataMap = allComparisonSearchRangesMap;
		}
		
		/**
		 * Returns comparisonCount -> search ranges and sample data mapping
		 * @return
		 */
		public Map<BigInteger, Multimap<String, List<String>>> getAllComparisonSearchRangesMap() {
			return allComparisonSearchRangesAndDataMap;
		}
		
		/**
		 * Sets search range -> comparisonCount mapping
		 * @param searchRangesComparisonsMapParam
		 */
		public void setSearchRangesComparisonsMap(ConcurrentHashMap<String, CompsAndData> searchRangesComparisonsMapParam) {
			this.searchRangesComparisonsMap = searchRangesComparisonsMapParam;
		}

		/**
		 * Returns search range -> comparisoncount mapping
		 * @return
		 */
		public ConcurrentHashMap<String, CompsAndData> getSearchRangesComparisonsMap() {
			return searchRangesComparisonsMap;
		}
		
		/**
		 * Sets running counts map. Defines how many ranges and how many comparisons we have already accounted for by processing up to this range node
		 * @param runningCountsMap
		 */
		public void setRunningCountsMap(Map<Integer, BigInteger> runningCountsMap) {
			this.runningCountsMap = runningCountsMap;
		}
		
		/**
		 * Returns running counts map. Defines how many ranges and how many comparisons we have already accounted for by processing up to this range node
		 * @return
		 */
		public Map<Integer, BigInteger> getRunningCountsMap() {
			return runningCountsMap;
		}
		/**
		 * Sets the comparison counts for each RangerNode
		 * @param rangerNodeComparisonCnts
		 */
		public void setComparisonsForAllRangerNodes(List<BigInteger> rangerNodeComparisonCnts) {
			this.comparisonsForAllRangerNodes = rangerNodeComparisonCnts;
		}
		
		/**
		 * Returns the comparison counts for each RangerNode
		 * @return
		 */
		public List<BigInteger> getComparisonsForAllRangerNodes() {
			return comparisonsForAllRangerNodes;
		}
	}
    
    /**
     * A wrapper class for holding the comparison counts for each search range and the sample key data used to derive them
     *
     */
    public static class CompsAndData {
    	
    	/**
    	 * One entry is kept per chunk of this range. Each entry becomes a separate ranger node in
    	 * the report.
    	 */
    	List<BigInteger> comparisonCounts;
    	CopyOnWriteArrayList<String> ssaData;
    	/**
    	 * Constructor.    
         */
    	public CompsAndData() {
    		this.comparisonCounts = new ArrayList<BigInteger>();
    		this.ssaData = new CopyOnWriteArrayList<String>();
    	}

    	/**
    	 * Constructor.    
         * @ param comparisonCounts
         * @ param ssaData
         */    	
    	public CompsAndData(List<BigInteger> comparisonCounts, CopyOnWriteArrayList<String> ssaData) {
    		this.comparisonCounts = comparisonCounts;
    		this.ssaData = ssaData;
    	}
    	
    	/**
         * Returns the comparisonCounts 
         * @return the comparisonCounts 
         */
		public List<BigInteger> getComparisonCounts() {
			return comparisonCounts;
		}
		/**
         * Sets the comparisonCounts object
         * @ param comparisonCounts
         */
		public void setComparisonCounts(List<BigInteger> comparisonCounts) {
			this.comparisonCounts = comparisonCounts;
		}
		/**
         * Returns the ssaData 
         * @return the ssaData 
         */
		public CopyOnWriteArrayList<String> getSsaData() {
			return ssaData;
		}
		/**
         * Sets the ssaData object
         * @ param ssaData
         */
		public void setSsaData(CopyOnWriteArrayList<String> ssaData) {
			this.ssaData = ssaData;
		}    	
    }
}
