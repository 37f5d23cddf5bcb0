/*
 * Supplies match, search, cleanse and link-management settings as static getters over the shared
 * AppProperties instance, each naming a property key, a name used in debug logs and a default. The
 * private helpers hold the parsing rules: integers are trimmed and parsed, and values outside the
 * allowed range either fall back to the default or are clamped. The per-table helpers first try a
 * key prefixed with the database id and table name, then the plain key. Nothing is cached, so
 * every getter call queries AppProperties again. Flag getters built on integers treat only the
 * value 1 as true.
 */
package com.quanotro.mrm.match;

import com.torsanor.util.AppProperties;
import com.torsanor.util.ListUtil;

import java.util.Arrays;
import java.util.List;

import org.apache.log4j.Logger;

public final class MatchProperties
{
    private static final Logger log = Logger.getLogger(MatchProperties.class.getName());
    private final static int availableProcessors = Runtime.getRuntime().availableProcessors();
    public static final long API_ROWID = -1L;

    // Build per table configurations
    public static final String oracleLoaderColumnArrayRowsProp = "cmx.server.match.oracle.sqlldr.columnarrayrows";
    public static final String oracleLoaderStreamSizeProp = "cmx.server.match.oracle.sqlldr.streamsize";
    public static final String oracleLoaderReadSizeProp = "cmx.server.match.oracle.sqlldr.readsize";
    
    // Base Object Analyzer configurations
    public static final String matchAnalyzeAllRecordsProp = "cmx.server.match.analyze.all_records";
    public static final String matchAnalyzeSampleSizeProp = "cmx.server.match.analyze.sample_size";
    public static final String matchAnalyzeNumRangerNodesShownProp = "cmx.server.match.analyze.num_ranger_nodes_shown";
    public static final String matchAnalyzeSampleLongTailPctProp = "cmx.server.match.analyze.long_tail_percentage";
    public static final String tokenizeSelectThreadsProp = "cmx.server.match.tokenize.select_threads";
    public static final String ignoreMatchExceptionsProp = "cmx.server.match.ignore_exceptions";

    public static final String thresholdToMoveRangeToHoldProp = "cmx.server.match.threshold_to_move_range_to_hold";
    public static final String rangesToSkipProp = "cmx.server.match.ranges_to_skip";

    /**
     * Reads a positive integer. An unset key yields defaultVal, and a set value is trimmed and
     * parsed, with anything below 1 replaced by defaultVal, so " 0 " and "-3" both give the
     * default. A non-numeric value makes Integer.parseInt throw NumberFormatException to the
     * caller. The default itself is not range-checked, which is how getters with a default of -1
     * or 0 can return it.
     */
    private static int getNumber(String propValue, String pName, int defaultVal) {
        String threadString = AppProperties.getInstance().getProperty(
                propValue);
        int valTemp;
        if (threadString == null) {
            log.debug("No " + pName +
                    " setting in properties file.  Setting to Default :"
                    + defaultVal);
            valTemp = defaultVal;
        } else {
            valTemp = Integer.parseInt(threadString.trim());
            if (valTemp < 1) {
                log.debug(pName +
                        " setting from properties file was less than 1 value:"
                        + valTemp);
                valTemp = defaultVal;
            }
            log.debug(pName + " setting from property file is :" + valTemp);
        }
        return valTemp;
    }
    // Per-table lookup: "<databaseId>.<bo_table>.<property>" first, then the global property.
    private static int getNumber(String databaseId, String bo_table, String propValue, String pName, int defaultVal) {
        int valTemp = defaultVal;
        String orsBoProp = databaseId + "." + bo_table + "." + propValue; 
        
        boolean propRetrieved = false;
        if(AppProperties.getInstance().getProperty(orsBoProp) != null ){
            valTemp = Integer.parseInt(AppProperties.getInstance().getProperty(orsBoProp).trim());
            propRetrieved = true;
            log.debug(orsBoProp + " setting from property file is :" + valTemp);
        } else if(  AppProperties.getInstance().getProperty(propValue) != null){
            valTemp = Integer.parseInt(AppProperties.getInstance().getProperty(propValue).trim());
            propRetrieved = true;
            log.debug(propValue + " setting from property file is :" + valTemp);           
        }
        
        // A per-table value is used even when a global one exists. A per-table value below 1 falls
        // back to defaultVal, not to the global key: with the per-table key at 0 and the global
        // key at 5000, the default is returned.
        if (valTemp < 1 || !propRetrieved) {
                log.debug("No " + propValue +" or "+ orsBoProp + " or properties value was less than 1.  Setting to default: " + defaultVal);
                valTemp = defaultVal;
        }
        return valTemp;
    }
    /**
     * Takes the first value found, per-table key before global key, and splits it on commas
     * without trimming, so "a, b" yields "a" and " b". Values come from the raw Properties map and
     * are turned into text with toString. When neither key is present, defaultVal is returned as
     * given.
     */
    private static String[] getArray(String databaseId, String bo_table, String propValue, String[] defaultVal) {
      String[] values = null;
      String orsBoProp = databaseId + "." + bo_table + "." + propValue;
      
      if(AppProperties.getInstance().getProperties().get(orsBoProp) != null){
        values = AppProperties.getInstance().getProperties().get(orsBoProp).toString().split(",");
        log.debug(orsBoProp + " setting from property file is :" + Arrays.toString(values));
      } else if(  AppProperties.getInstance().getProperties().get(propValue) != null){
        values = AppProperties.getInstance().getProperties().get(propValue).toString().split(",");
        log.debug(propValue + " setting from property file is :" + Arrays.toString(values));
      }
      
      String[] valTemp;
      if (values == null) {
        log.debug("No " + propValue + " or " + orsBoProp + " setting in properties file.  Returning default: " + Arrays.toString(defaultVal));
        valTemp = defaultVal;
      } else {
        valTemp = values;
      }
      return valTemp;
    }
    
    /**
     * Presence of either key is tested with getProperty, but the value itself comes from
     * AppProperties.getBooleanProperty. defaultVal is used only when neither the per-table key nor
     * the global key is set.
     */
    private static boolean getBoolean(String databaseId, String bo_table, String propValue, boolean defaultVal) {
      boolean value = false, valTemp;
      boolean propRetrieved = false;

      String orsBoProp = databaseId + "." + bo_table + "." + propValue;
      if(AppProperties.getInstance().getProperty(orsBoProp) != null){
        value = AppProperties.getInstance().getBooleanProperty(orsBoProp);
        propRetrieved = true;
        log.debug(orsBoProp + " setting from property file is :" + value);
      } else if (AppProperties.getInstance().getProperty(propValue) != null){
        value = AppProperties.getInstance().getBooleanProperty(propValue);
        propRetrieved = true;
        log.debug(propValue + " setting from property file is :" + value);
      }
      
      if(!propRetrieved) {
        log.debug("No " + propValue + " or " + orsBoProp + " setting in properties file.  Returning default: " + defaultVal);
        valTemp = defaultVal; 
      } else {
        valTemp = value;
      }
      return valTemp;
    }

    /**
     * Works like the positive-integer reader but accepts 0, and a negative value is clamped to 0
     * instead of being replaced by the default: "-5" gives 0, while an unset key gives defaultVal.
     */
    private static int getNumberZeroAllowed(String propValue, String pName,
            int defaultVal) {
        String threadString = AppProperties.getInstance().getProperty(
                propValue);
        int valTemp;
        if (threadString == null) {
            log.debug("No " + pName +
                    " setting in properties file.  Setting to Default :"
                    + defaultVal);
            valTemp = defaultVal;
        } else {
            valTemp = Integer.parseInt(threadString.trim());
            if (valTemp < 0) {
                log.debug(pName +
                        " setting from properties file was less than 0 value:"
                        + valTemp);
                valTemp = 0;
            }
            log.debug(pName + " setting from property file is :" + valTemp);
        }
        return valTemp;
    }

    /**
     * Returns the trimmed value, or defaultVal, which may be null, when the key is unset.
     */
    private static String getString(String propValue, String pName,
            String defaultVal) {
        String propString = AppProperties.getInstance().getProperty(propValue);
        if (propString == null) {
            log.debug("No " + pName +
                    " setting in properties file.  Setting to Default :"
                    + defaultVal);
            return defaultVal;
        } else {
            propString = propString.trim();

            log.debug(pName + " setting from property file is :" + propString);
            return propString;
        }
    }

    public static String getLuceneIndexDirectory() {
        return getString("cmx.server.match.lucene_directory","lucene_directory",null);
    }
    /**
     * Returns null when the key is unset. Otherwise each element produced by ListUtil.parseList is
     * cast to String and copied in order into an array of the same size.
     */
    public static String[] getLuceneIndexNames() {
        String temp = getString("cmx.server.match.lucene_index_names","lucene_index_names",null);
        if (temp == null) {
            return null;
        }
        List tList = ListUtil.parseList(temp);
        String[] result = new String [tList.size()];
        for (int i=0;i<tList.size();i++) {
            result[i]=(String)tList.get(i);
        }
        return result;
    }
    public static boolean isLuceneAND() {
      // The comparison is exact and case-sensitive after trimming, so only "TRUE" or an unset key
      // gives true, and "true" gives false.
      if (getString("cmx.server.match.lucene_AND","lucene_AND","TRUE").equals("TRUE")) {
            return true;
        } else {
            return false;
        }
    }
    
    
    
    
    
    /**
     * Each getter of this form passes its key, a log name and a default to getNumber, so an unset
     * or non-positive setting here gives 1000.
     */
    public static int getDBfetchSize() {
        return getNumber("cmx.server.match.database_fetch_size", "database_fetch_size",1000);
    }
    public static int getLMHashThreshold() {
        return getNumber("cmx.server.linkManagement.hash_threshold", "hash_threshold",100000);
    }
    public static int getLMMaxInMemory() {
        return getNumber("cmx.server.linkManagement.max_in_memory", "max_in_memory",10000000);
    }


    public static int getQueueLength() {
        return getNumber("cmx.server.match.queue_length", "queue_lengths",50);
    }
    public static int getRangerSorterToRangerWorkerBuffer() {
        return getNumber("cmx.server.match.ranger_sorter_to_ranger_worker_buffer","ranger_sorter_to_ranger_worker_buffer",2);
    }

    public static int getRangerProducerToRangerWorkerBuffer() {
        return getNumber("cmx.server.match.ranger_producer_to_ranger_worker_buffer","ranger_producer_to_ranger_worker_buffer",100);
    }

    /**
     * MatchGatherer multiplies this by its worker count to size its output queue.
     */
    public static int getRangerQueueLength() {
        return getNumber("cmx.server.match.ranger_queue_length", "ranger_queue_lengths",2);
    }

    public static int getMaxMatchRecords() {
        return getNumber("cmx.server.match.max_match_records","max_match_records",500000);
    }

    public static int getMaxRangerRecords() {
        return getNumber("cmx.server.match.max_ranger_records", "max_ranger_records",1000000);
    }
    /**
     * Zero is a valid setting here, and negative values become 0.
     */
    public static int getBOConstraintThreshold() {
      return getNumberZeroAllowed("cmx.server.match.bo_constraint_threshold", "bo_constraint_threshold",100000);
    }
    
    /**
     * Zero is kept, negatives become 0, and an unset key gives 100.
     */
    public static int getParcelArraySize() {
        return getNumberZeroAllowed("cmx.server.match.parcell.array.size", "parcelArrSize",100);
    }
    

    /**
     * A per-table value of 0 falls back to 5000 rather than to the global setting.
     */
    public static int getMaxRecordsPerRangerNode(String databaseId, String bo_table) {
      return getNumber(databaseId, bo_table, "cmx.server.match.max_records_per_ranger_node","max_records_per_ranger_node",5000);
    }
    
    /**
     * Unset, or set below 1, this returns -1.
     */
    public static int getThresholdToMoveRangeToHold(String databaseId, String bo_table) {
      return getNumber("cmx.server.match.threshold_to_move_range_to_hold","threshold_to_move_range_to_hold",-1);
    }

    public static int getMaxSingleDataItemSize() {
        return getNumber("cmx.server.match.max_reasonable_rows_multiple","single_data_item_size",3);
    }
    public static int getMaxSingleFinalDataLength() {
        return getNumber("cmx.server.match.max_reasonable_denormalized_data_length","single_final_data_length",3000);
    }

    /**
     * Returns -1 when the key is unset or set below 1.
     */
    public static int getMaxReturnRecordsSearcher() {
        return getNumber("cmx.server.match.max_return_records_searcher","max_return_records_searcher",-1);
    }

    public static int getMaxTimeSearcher() {
        int temp = getNumber("cmx.server.match.max_time_searcher","max_time_searcher",99999999);
        if (temp < 1) {
            temp = 1;
        }
        return temp;
    }

    public static int getSummaryIntervalMinutes() {
        int temp = getNumber("cmx.server.match.summary_interval_minutes","summary_interval_minutes",1);
        if (temp < 1) {
            temp = 1;
        }
        return temp;
    }


    public static int getBMGTestGenCount() {
        // Any setting below 1, like an unset key, yields 0.
        int temp = getNumber("cmx.server.bmg.test_gen_count","bmg_test_gen_count",0);
        if (temp < 0) {
            temp = 0;
        }
        return temp;
    }
    
    public static int getLinkManagerTestGenCount() {
        int temp = getNumber("cmx.server.bmg.test_gen_count","bmg_test_gen_count",0);
        if (temp < 0) {
            temp = 0;
        }
        return temp;
    }

    public static int getBMGMaxInitialAlloc() {
        int temp = getNumber("cmx.server.bmg.max_initial_allocation","max_initial_allocation",1000000);
        // Settings from 1 to 999 are raised to 1000, so 500 gives 1000, while 0 or an unset key
        // gives the default of 1000000.
        if (temp < 1000) {
            temp = 1000;
        }
        return temp;
    }

    
    public static int getNumberOfRecsBatch() {
        int temp = getNumber("cmx.server.cleanse.number_of_recs_batch","number_of_recs_batch",50);
        if (temp < 1) {
            temp = 1;
        }
        return temp;
    }

    
    public static int getMinSizeForDistribution() {
        int temp = getNumber("cmx.server.cleanse.min_size_for_distribution","min_size_for_distribution",1000);
        if (temp < 1) {
            temp = 1;
        }
        return temp;
    }


    
    public static String getSearcherSearchLevel() {
        return getString("cmx.server.match.searcher_search_level","searcher_search_level","Narrow");
    }    
    public static boolean getRangerAnalyze() {
        // Only a parsed value of exactly 1 enables this. A value of 2 or higher is false, and so
        // are values below 1, which getNumber replaces with the default 0.
        if (getNumber("cmx.server.match.ranger_analyze","ranger_analyze",0) == 1) {
            return true;
        } else { 
            return false;
        }
    }
    
    public static boolean isUTF16a() {
        if (getNumber("cmx.server.match.server_encoding","server_encoding",0) == 1) {
            return true;
        } else { 
            return false;
        }
    }
    
    public static boolean getInsertLoadFlag() {
        if (getNumber("cmx.server.match.insert_load_flag","insert_load_flag",0) == 1) {
            return true;
        } else { 
            return false;
        }
    }    
    
    public static boolean getNoMatchEngineToBeExecuted() {
        if(1 == getNumber("cmx.server.match.no_match_engine", "no_match_engine", 0)){
          return true;
        }else{ 
          return false;
        }
    }    
    public static boolean getDebugTokenize() {
        if (getNumber("cmx.server.match.debug_tokenize","debug_tokenize",0) == 1) {
            return true;
        } else { 
            return false;
        }
    }
    public static boolean isSearcherMetricsEnabled() {
      if (getNumber("cmx.server.match.searcher_metrics","searcher_metrics",0) == 1) {
            return true;
        } else { 
            return false;
        }
    }
    
    public static boolean isSubTypeMatch(){
      if(1 == getNumber("cmx.server.match.subtype.match", "subtype_match", 0)){
        return true;
      }else{
        return false;
      }
    }
    
        
    public static boolean isDistributedMatchEnabled(){
        
        if(1 == getNumber("cmx.server.match.distributed_match", "distributed_match", 0)){
            return true;
          }else{
            return false;
          }
    }
    
    public static boolean isExactMatchOnFuzzyBOAPIEnabled(){
        if(1 == getNumber("cmx.server.match.exact_match_fuzzy_bo_api", "exact_match_fuzzy_bo_api", 0)){
            return true;
        }else{
            return false;
        }
    }
    
    public static boolean isDisableExactSubtypeMatchOnChildren(){
        if(1 == getNumber("cmx.server.match.disable_subtype_match_child", "disable_subtype_match_child", 0)){
            return true;
        }else{
            return false;
        }
    }
    
	public static boolean getRangerMatchUseSearchStyle() {
        if (getNumber("cmx.server.match.search_style","search_style",0) == 1) {
            return true;
        } else { 
            return false;
        }
    } 
	
	public static boolean isScache() {
	    if (getNumber("cmx.server.match.name3_scache","name3_scache",0) == 1) {
	          return true;
	      } else { 
	          return false;
	      }
	  }

    public static boolean writeKeyFile() {
        if (getNumber("cmx.server.match.write_key_file","write_key_file",0) == 1) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean deleteWorkingFiles() {
        // Returns true unless the trimmed value is exactly "KEEP". The default "FALSE" and any
        // other text, including "keep", give true.
        if (!getString("cmx.server.datalayer.cleanse.working_files","working_files","FALSE" ).equals("KEEP")) {
            return true;
        } else {
            return false;
        }
    }

    public static int getAutomergeBatchInsertSize() {
        int temp = getNumber("cmx.server.automerge.batch_insert_size", "batch_insert_size", 10000);
        if (temp < 1) {
            temp = 1;
        }
        return temp;
    }

    public static boolean failFirstAutomergeChunk() {
        if (getNumber("cmx.server.automerge.fail_first_chunk","fail_first_chunk",0) == 1) {
            return true;
        } else { 
            return false;
        }
    }

    /**
     * An unset or non-positive setting gives one searcher thread.
     */
    public static int getSearcherThreadCount() {
        return getNumber("cmx.server.match.searcher_thread_count","SearcherThreadCount",  1);
    }

    public static boolean isSearcherDatabaseWorkerMultithreaded() {
        // Read straight from AppProperties.getBooleanProperty with false as the fallback, so no
        // debug log is written for this setting.
        return AppProperties.getInstance().
            getBooleanProperty("cmx.server.match.searcher.database.worker.multithreaded", false);
    }

    public static int getSearchResultSetSize() {
        return getNumber("cmx.server.match.searcher.resultset.size","SearchResultSetSize",  1000);
    }

    public static int getSearchDbFilteredMaxKey() {
        return getNumber("cmx.server.match.searcher.dbfiltered.max.key.size","SearchResultSetSize",  1);
    }

    
    public static int getSearcherChunkSize() {
        return getNumber("cmx.server.match.searcher_chunk_size","SearcherChunkSize",  20) ;
    }

    public static boolean isLwmEnabled() {
        return AppProperties.getInstance().getBooleanProperty("cmx.server.match.lwm", false);
    }

    public static String getLwmParameter() {
        return getString("cmx.server.match.lwm_param","LWM parameter", "");
    }


    public static boolean isStatisticsEnabled() {
        return AppProperties.getInstance().getBooleanProperty("cmx.server.match.stats", false);
    }
    
    
    /**
     * Like the other per-table getters, this tries the base key prefixed with
     * "<databaseId>.<bo_table>." before the base key alone. It returns 200000 when neither yields
     * a positive number.
     */
    public static int getOracleLoaderColumnArrayRows(String databaseId, String bo_table) {
        return getNumber(databaseId, bo_table, oracleLoaderColumnArrayRowsProp, "columnarrayrows", 200000);
    }

    public static int getOracleLoaderStreamSize(String databaseId, String bo_table) {
        return getNumber(databaseId, bo_table, oracleLoaderStreamSizeProp, "streamsize", 2560000);
    }

    public static int getOracleLoaderReadSize(String databaseId, String bo_table) {
        return getNumber(databaseId, bo_table, oracleLoaderReadSizeProp, "readsize", 10048576);
    }
    
    public static boolean matchAnalyzeAllRecords(String databaseId, String bo_table) {
      return getBoolean(databaseId, bo_table, matchAnalyzeAllRecordsProp, false);
    }
    
    public static int matchAnalyzeSampleSize(String databaseId, String bo_table) {
      return getNumber(databaseId, bo_table, matchAnalyzeSampleSizeProp, "sample_size", 10);
    }
    
    public static int matchAnalyzeNumRangerNodesShown(String databaseId, String bo_table){
      return getNumber(databaseId, bo_table, matchAnalyzeNumRangerNodesShownProp, "num_largest_ranger_nodes_to_show", 30);
    }
    
    public static int matchAnalyzeLongTailPercentage(String databaseId, String bo_table){
      return getNumber(databaseId, bo_table, matchAnalyzeSampleLongTailPctProp, "long_tail_percentage", 30);
    }
    
    public static int tokenizeSelectThreads(String databaseId, String bo_table) {
      return getNumber(databaseId, bo_table, tokenizeSelectThreadsProp, "select_threads", 3);
    }
    
    /**
     * A per-table setting takes precedence over the global key, and false is returned when neither
     * key is set.
     */
    public static boolean ignoreMatchExceptions(String databaseId, String bo_table) {
      return getBoolean(databaseId, bo_table, ignoreMatchExceptionsProp, false);
    }

    public static String[] getRangesToSkip(String databaseId, String bo_table) {
      // A new empty array is the default, so an unset key gives a zero-length array rather than
      // null.
      return getArray(databaseId, bo_table, rangesToSkipProp, new String[]{});
    }

}
