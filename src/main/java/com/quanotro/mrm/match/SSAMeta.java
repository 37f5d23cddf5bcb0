package com.quanotro.mrm.match;

import com.torsanor.cmx.server.ServerCache;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.DataObjectType;
import com.torsanor.cmx.server.datalayer.access.ReposMatchPopulationDataObject;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.match.ReposMatchColumn;
import com.torsanor.cmx.server.datalayer.repository.match.ReposMatchColumnSourceColumn;
import com.torsanor.cmx.server.datalayer.repository.match.ReposMatchPathComponent;
import com.torsanor.cmx.server.datalayer.repository.match.ReposMatchPopulation;
import com.torsanor.cmx.server.datalayer.repository.match.ReposMatchRule;
import com.torsanor.cmx.server.datalayer.repository.match.ReposMatchRuleSet;
import com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject;
import com.torsanor.cmx.server.datalayer.repository.table.ReposColumn;
import com.torsanor.cmx.server.datalayer.repository.table.ReposMatchingTable;
import com.torsanor.cmx.server.datalayer.repository.table.ReposTable;
import com.torsanor.cmx.server.datalayer.repository.table.ReposTopObject;
import com.torsanor.cmx.server.datalayer.repository.table.ReposXO;
import com.torsanor.util.AppProperties;
import com.torsanor.util.BooleanUtil;
import com.torsanor.util.database.DatabaseType;
import com.quanotro.common.SipException;
import com.quanotro.mrm.match.cmxma.support.CmxmaBase;
import com.quanotro.mrm.match.tokenize.TokenizeNode;
import com.quanotro.mrm.match.tokenize.TokenizeTables;

import java.io.Serializable;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.log4j.Logger;

/**
 * The Class SSAMeta. This a heavyweight meta data class used to access the meta
 * data repository for the Java SSA module.
 */
public class SSAMeta implements Serializable {

   /*
    * Static variable for specifying a standard system property for the
    * cmx.server.match_case.
    */
   private static final String MATCH_CASE = AppProperties.getInstance().getProperty("cmx.server.match_case", "");
   /**
    * meta data holders.
    */
   private ArrayList<MatchColumnDetails> matchColumnList = new ArrayList<MatchColumnDetails>();
   private HashMap<String, MatchColumnDetails> matchColumnMap = new HashMap<String, MatchColumnDetails>(10);
   /*
    * Map for Population logic
    */
   private HashMap populationMap = null;

   private ConcurrentHashMap SsaBaseObjectMap = new ConcurrentHashMap<String, SsaBasePool>(5);
   
   private MatchColumnDetails[][] matchColumnIndex;
   private String population;
   private int matchColumnCount = 0;
   /**
    * Mapping between the DB data and the meta data used when populating the
    * repository, to ensure the columns match up.
    */
   private int[] DBtoMetaMapping;

   /**
    * The key column number, this is the physical column count, not the
    * tokenized storage system column.
    */
   private int keyColumnNumber;
   
   private int dataKeyColumnNumber;

   /**
    * The key column name, used for presenting the results, when SQL_MATCH
    * building the query and when showing records in GUI.
    */
   private String keyColumn;
   /**
    * The key length, this is the length that the SSA module should use when
    * building the key layout, it is not always the actual data length in the
    * DB.
    */
   private String keyWidth;
   /**
    * Max Unique Columns, this is the maximum number of actual columns
    * represented by data.
    */
   private int maxUniqueColumns;
   /**
    * Basic formula for max unique columns.
    */
   private int maxUniqueColumnsSize;
   /**
    * Format string for use in outputs.
    */
   private StringBuilder MaxUniqueColumnsFormatString = new StringBuilder(10);

   private String defaultMatchRuleSetName;
   private String defaultMatchRuleSetSearchLevel;
   private boolean defaultMatchRuleSetRulesExist;
   private String defaultRuleSetFilter;

   private HashMap<String, MatchRuleSetInfo> matchRuleSetHashMap = new HashMap<String, MatchRuleSetInfo>(10);

   public Map<String, List<ReposMatchRule>> getMatchRulesInRulesetMap() {
      return matchRulesInRulesetMap;
   }

   public void setMatchRulesInRulesetMap(
         Map<String, List<ReposMatchRule>> matchRulesInRulesetMap) {
      this.matchRulesInRulesetMap = matchRulesInRulesetMap;
   }

   /**
    * Match object name, used when needing to report errors.
    */
   private String baseObjectName;
   private boolean matchOnlyOnce;
   private boolean matchLessThan;
   private int dynamicMatchAnalysisThreshold;

   private TokenizeTables ttok;

   private int numOfTables;

   private short[] numOfPhysicalColumns;

   private int maxColumnsInTable;

   private boolean[][] dependencyArray;
   
   
   
   private boolean ruleSetActive = false;

   private String rowid = null;
   
   //Match Rule Sets
   private ReposTopObject matchTopObject ;
   
   //Match rule sets - rule list per RuleSet
   public Map<String, List<ReposMatchRule>> matchRulesInRulesetMap;
   
   private static String blank = "                     ";

   private boolean isUTF16 = MatchProperties.isUTF16a();
   /**
    * Flag to show if this ssa meta has user defined populations.
    */
   private boolean userDefinedPopulations = false;

   private short userDefinedPopulationFieldNumber;

   private short populationFieldAbsoluteNumber = -1;

   /**
    * Number of characters describing a field: the column letter plus a three
    * digit length.
    */
   public static  int fieldLengthCharSize = 4;

   protected final static Logger log = Logger.getLogger(SSAMeta.class);
   
   
   private String serverName = null;
   private String dbName = null;
   private DatabaseType dbType = null;
   private String dbId   = null;

   /**
    * Sets up the rowid, the rule set map and the database details.
    * 
    * @param cd the connection data
    * @param rid the rowid
    */
   private void ssaMetaSetup(ConnectionData cd, String rid) {
      rowid = rid;

      //Match rule sets
      matchRulesInRulesetMap = new HashMap<String, List<ReposMatchRule>>();

      serverName = cd.getDatabaseServerName();
      dbName = cd.getDatabaseName();
      dbType = cd.getDatabaseType();
      dbId   = cd.getDatabaseId();
   }
   
   public SSAMeta(ConnectionData cd, String rid, String rowidJobCtrl) throws SipException {
      ssaMetaSetup(cd, rid);
      // The job id is set before gathering, so setup logging carries the job prefix.
      this.rowidJobCtrl = rowidJobCtrl;
      gather_Meta(cd, rowid);
   }
   
   public SSAMeta(ConnectionData cd, String rid) throws SipException {
      ssaMetaSetup(cd, rid);
      gather_Meta(cd, rowid);
   }

   /* (non-Javadoc)
    * @see java.lang.Object#finalize()
    */
   @Override
   public void finalize() {

      // Closes every SsaBase pool this meta data created. A failure on one pool is logged, and the
      // rest are still closed.
      if (!SsaBaseObjectMap.isEmpty()){
         Iterator  it = SsaBaseObjectMap.entrySet().iterator();
         while (it.hasNext()){
            try {
               Map.Entry entry = (Map.Entry) it.next();
               SsaBasePool pool = (SsaBasePool) entry.getValue();
               pool.closePool();
            } catch (Exception e) {
               log.error("Could not close pool, error was " + e);
            }
         }
      }
   }

   /**
    * Check Column names, SSA_DATE is not a field it is just a marker and so
    * is replaced.
    * 
    * @param ColName the col name
    * 
    * @return the String
    */
   private final String checkColName(String ColName) {

      // SSA_DATE is only a marker, so every name lookup reads it as DATE.
      if (ColName.equals("SSA_DATE")) {
         return "DATE";
      }
      return ColName;
   }

   /**
    * Extract the table name from Component.
    * 
    * @param mPC the mPC
    * 
    * @return the table name from comp
    */
   private final String getTableNameFromComp(ReposMatchPathComponent mPC) {
      // A null component means the base object's _MTIP table.
      if (mPC == null) {
         return baseObjectName + "_MTIP";
      }
      return mPC.getName();
   }

   /**
    * Gets the parent component id of the current component, null if there is
    * none.
    * 
    * @param mPC the mPC
    * 
    * @return the parent component
    */
   private final String getParentComponent(ReposMatchPathComponent mPC) {

      String tableName = mPC.getName();
      log.debug("table from component is '" + tableName + "'");
      mPC.getParentTableId();
      log.debug("parent table id is " + mPC.getParentTableId());
      return mPC.getParentComponentId();
   }

   /**
    * internal meta data setup.
    * 
    * @param cd the connection data
    * @param topObject the top object
    * 
    * @throws SipException 
    */
   private final void internalGatherMeta(ConnectionData cd, ReposTopObject topObject) throws SipException {
      // Builds all match meta data for the top object: columns, table tree, rule sets, column
      // index and populations. Any failure is logged with its stack trace and rethrown as
      // SIP-16152.
      try {
         population = topObject.getMatchPopulation();
         population = population.toLowerCase();
         logInfo("Population in use is:" + population ,rowidJobCtrl);
         /*
          * Generate the match columns.
          */
         baseObjectName = topObject.getPhysicalName();
         matchOnlyOnce = topObject.getMatchOnlyOnceIndicator();
         logInfo("MatchOnlyOnce  is " + matchOnlyOnce ,rowidJobCtrl);
         
         matchLessThan = topObject.getMatchLessThanIndicator();
         logInfo("MatchLessThan  is " + matchLessThan ,rowidJobCtrl);
         
         dynamicMatchAnalysisThreshold = topObject.getMatchDynamicAnalysis();
         logInfo("MatchAnalysisThreshold  is " + dynamicMatchAnalysisThreshold ,rowidJobCtrl);
         
         logInfo("Adding base object table " + baseObjectName + "_MTIP" ,rowidJobCtrl);
         // The base object's tokenize table, named with the _MTIP suffix, is registered first.
         // Columns without a valid path component are attached to it.
         ttok = new TokenizeTables(baseObjectName + "_MTIP",cd);
         topObject.loadMatchingTable(cd);
         ReposMatchingTable rmt = topObject.getMatchingTable();
         
         logInfo("QQQ - match for table:" + topObject.getPhysicalName() ,rowidJobCtrl);
         rmt.loadMatchColumns(cd);
         rmt.loadMatchPathComponents(cd);
         rmt.loadParentTable(cd);
         List<ReposMatchColumn> columnList = rmt.getMatchColumns();
         Iterator columnIt = columnList.iterator();
         while (columnIt.hasNext()) {
            ReposMatchColumn cColumn = (ReposMatchColumn) columnIt.next();
            String columnName = cColumn.getPhysicalName();
            logDebug("****************************" ,rowidJobCtrl);
            logDebug("Got Column Name " + columnName ,rowidJobCtrl);
            String pathRowid = cColumn.getMatchPathComponentId();
            String tableName = null;
            logDebug("Got Component rowid " + pathRowid ,rowidJobCtrl);
            // A missing path component id, or one that no longer resolves, puts the column in the
            // base object table.
            if (pathRowid == null
                  || rmt.findMatchPathComponentById(pathRowid) == null) {
               // A SIP_POP column marks the base object as using user defined populations. Only
               // enabled populations are loaded, lower-cased, and the one in use is left out.
               if (columnName.equals("SIP_POP")) {
                  logDebug("Meta Data contains SIP_POP, this is a user defined population base object", rowidJobCtrl);
                  if (populationMap == null) {
                     populationMap = new HashMap(5);
                     userDefinedPopulations = true;
                  }
                  try {
                     // Call DataAccessManager and get the list of populations
                     DataAccessManager manager = new DataAccessManager(cd);
                     List populationsDataList = manager.loadDataObjects(DataObjectType.MATCH_POPULATION);
                     List popList = new ArrayList();
                     Iterator iterator = populationsDataList.iterator();
                     while (iterator.hasNext()) {
                        ReposMatchPopulationDataObject dataObject = (ReposMatchPopulationDataObject) iterator
                              .next();
                        if (BooleanUtil.isTrue(dataObject.getEnabledIndicator())) {
                           ReposMatchPopulation popTemp = new ReposMatchPopulation(
                                 dataObject);
                           logDebug(
                                 "Population is "
                                       + popTemp.getName().toLowerCase(), rowidJobCtrl);
                           if (!population
                                 .equals(popTemp.getName().toLowerCase())) {
                              populationMap.put(
                                    popTemp.getName().toLowerCase(),
                                    popTemp.getName().toLowerCase());
                           }
                        }
                     }
                  } catch (DataAccessException exc) {
                     log.error("DataAccessException: ", exc);
                     throw exc;
                  } catch (ReposException exc) {
                     log.error("ReposException: ", exc);

                     throw exc;
                  }
               }
               tableName = getTableNameFromComp(null);
               logDebug("changed to table '" + tableName + "' due to null" , rowidJobCtrl);
            } else {
               ReposMatchPathComponent mPC = rmt.findMatchPathComponentById(pathRowid);
               tableName = getTableNameFromComp(mPC);
               // Now find the parent
               String pCId = null;
               String pTable = null;
               String mtipId = null;
               String parentKeyField = null;
               // Climbs the path components until it finds a parent that has an MTIP id, or runs
               // out of parents. mPC ends on the parent found, or on the last component visited.
               while (true) {
                  mPC = rmt.findMatchPathComponentById(pathRowid);
                  pCId = getParentComponent(mPC);
                  logDebug("parent Component id is " + pCId, rowidJobCtrl);
                  mtipId = null;
                  if (pCId != null) {
                     ReposMatchPathComponent newMpc = rmt
                           .findMatchPathComponentById(pCId);
                     if (newMpc != null) {
                        mPC = newMpc;
                        mtipId = mPC.getMtipId();
                        logDebug("parent Mtip id is " + mtipId, rowidJobCtrl);
                     } else {
                        pCId = null;
                     }
                  }
                  if (mtipId != null || pCId == null)
                     break;
                  logDebug("Move to next highest level" ,rowidJobCtrl);
                  pathRowid = pCId;

               }
               if (pCId == null) {
                  pTable = getTableNameFromComp(null);
                  parentKeyField = "ROWID_OBJECT";
               } else {
                  pTable = getTableNameFromComp(mPC);
                  // The parent key is "ROWID_" plus the parent table name without its first five
                  // characters. The child key on the next line is built the same way.
                  parentKeyField = "ROWID_" + pTable.substring(5);
               }
               logDebug("Found parent table. It is " + pTable, rowidJobCtrl);
               ttok.createParent(pTable, tableName, parentKeyField,
                     "ROWID_" + tableName.substring(5), mPC
                           .isCheckForMissingChildren());
            }
            List sourceList = cColumn.getSourceColumns();
            Iterator sIt = sourceList.iterator();
            int physycalColumnsCntr = 0;
            Boolean isDateType = Boolean.FALSE;
            while (sIt.hasNext()) {
               ReposMatchColumnSourceColumn smc = (ReposMatchColumnSourceColumn) sIt
                     .next();
               String columnId = smc.getSourceColumnId();
               logDebug("Source Column Id is " + columnId ,rowidJobCtrl);
               ReposColumn rColumn = ReposColumn.getColumn(cd, columnId);
               String sourceColumn = rColumn
                     .getPhysicalName();
               logDebug("source column name:" + sourceColumn ,rowidJobCtrl);
               ttok.addTableData(tableName, columnName, sourceColumn);
               physycalColumnsCntr++;
               isDateType = isDateType || rColumn.isDateType();
            }
            // add in information to identify that column should be transformed into date
            isDateType =
            physycalColumnsCntr == 1 ? isDateType : null;
            MatchColumnDetails temp = new MatchColumnDetails(checkColName(cColumn.getPhysicalName().toUpperCase()), cColumn
                  .isFuzzyColumn(), physycalColumnsCntr, isDateType);
            matchColumnMap
                  .put(checkColName(cColumn.getPhysicalName().toUpperCase()),
                        temp);
            // If several columns are flagged as the match key, the last one read wins.
            if (cColumn.isMatchKey()) {
               keyColumn = cColumn.getPhysicalName().toUpperCase();
               keyWidth = cColumn.getMatchKeyWidth().toUpperCase();
               logInfo("Match Key Column is:" + keyColumn + " Match Width is:" + keyWidth, rowidJobCtrl);
               temp.setKeyInd(true);
            }
            matchColumnCount++;
         }
         // We have our columns gathered.
         
         //Match Rule Sets - collect the rules and the settings of each rule set.
         rmt.loadMatchRuleSets(cd);
         List<ReposMatchRuleSet> matchRuleSetList = rmt.getMatchRuleSets();
         Iterator matchRuleSetIt = matchRuleSetList.iterator();
         while (matchRuleSetIt.hasNext()) {
            ReposMatchRuleSet rmrs = (ReposMatchRuleSet) matchRuleSetIt.next();
            String name = rmrs.getName(); 
            List<ReposMatchRule> rulelist = rmrs.getMatchRules();
            // Rule lists are stored by rule set name, and a later set with the same name replaces
            // an earlier one. The same applies to the info map below.
            matchRulesInRulesetMap.put(name, rmrs.getMatchRules());
            boolean rulesExist = false;
            if (rulelist.isEmpty()) {
               logDebug("MatchRuleSet " + name + " has NO rules", rowidJobCtrl);
            } else {
               rulesExist = true;
               logDebug("MatchRuleSet " + name + " has rules", rowidJobCtrl);
            }
            String searchLevel = rmrs.getSearchLevel();
            String ruleSetFilter = null;
            if (rmrs.getFilterIndicator()) {
               ruleSetFilter = rmrs.getFilterSql();
               logDebug("Ruleset has filter : " + ruleSetFilter, rowidJobCtrl);
            } else {
               logDebug("Ruleset has NO filter", rowidJobCtrl);
            }
            logInfo("MatchRuleSet " + name + " Search Level is:" + searchLevel, rowidJobCtrl);
            // If no rule set is the default, ruleSetActive stays false and a null rule set name
            // finds nothing.
            if (rmrs.isDefault()) {
               //Saving below info for default match rule set
               ruleSetActive = true;
               defaultMatchRuleSetName = name;
               defaultRuleSetFilter = ruleSetFilter;
               logInfo("MatchRuleSet " + name + " is default", rowidJobCtrl);
               defaultMatchRuleSetSearchLevel = searchLevel;
               defaultMatchRuleSetRulesExist = rulesExist;
            } 
            boolean searchByRules = rmrs.getSearchByRulesIndicator();
            logInfo("MatchRuleSet " + name + " Search By Rules allowed:" + searchByRules, rowidJobCtrl);
            String nm3KeywordsRangeGen = rmrs.getNm3KeywordsRangeGen();
            // add match rule set info into cache
            matchRuleSetHashMap.put(name, new MatchRuleSetInfo(name, rulesExist, searchLevel, searchByRules, ruleSetFilter,nm3KeywordsRangeGen));
            
         }
         
         ttok.processTables();
         numOfTables = ttok.getNumOfTables();
         numOfPhysicalColumns = ttok.getNumOfPhysicalColumns();
         maxColumnsInTable = 0;
         // The column index is sized to the widest table, so narrower tables leave trailing null
         // entries.
         for (int i = 0; i < numOfTables; i++) {
            if (numOfPhysicalColumns[i] > maxColumnsInTable) {
               maxColumnsInTable = numOfPhysicalColumns[i];
            }
         }
         matchColumnIndex = new MatchColumnDetails[numOfTables][maxColumnsInTable];

         dependencyArray = ttok.getDependencyArray();

         short counter = 0;

         short[] numOfLogicalColumns = ttok.getNumOfColumns();
         for (short tab = 0; tab < numOfTables; tab++) {
            for (short col = 0; col < numOfLogicalColumns[tab]; col++) {
               logDebug("Logical Column is " + ttok.getTableColumnLogicalName(tab, col), rowidJobCtrl);
               // Logical columns that are not match columns exist only for relationships and get
               // no absolute number.
               MatchColumnDetails temp = matchColumnMap.get(checkColName(ttok.getTableColumnLogicalName(tab, col).toUpperCase()));
               if (temp == null) {
                  logDebug("Column " + ttok.getTableColumnLogicalName(tab, col).toUpperCase() + " is not in the the match metaData, is physical column for relationship processing", rowidJobCtrl);
               } else {
                  short columnIsSameAsColumn = ttok.getTableColumnSameAsPhysicalColumnNumber(tab, col);
                  temp.setTableColumnAndDepth(tab, columnIsSameAsColumn, ttok.getDepth(tab));
                  temp.setAbsoluteInd(counter);
                  // Absolute column numbers are given in table order, then column order within
                  // each table. Record letters and getColumnId both depend on this order.
                  matchColumnList.add(counter, temp);
                  if (temp.keyInd) {
                     keyColumnNumber = counter;
                     dataKeyColumnNumber = keyColumnNumber;
                     logDebug("Setting keyColumnNumber to " + keyColumnNumber, rowidJobCtrl);
                  }
                  // A second logical column on the same physical column is recorded as a duplicate
                  // of the first. If it is the key, keyColumnNumber moves to the first column, and
                  // dataKeyColumnNumber keeps the original.
                  if (matchColumnIndex[tab][columnIsSameAsColumn] != null) {
                     logDebug("Column " + temp.columnName + " is a duplicate, it is column " + counter, rowidJobCtrl);
                     temp.setDuplicate();
                     matchColumnIndex[tab][columnIsSameAsColumn].addDuplicate(counter);
                     if (temp.keyInd) {
                        logDebug("Moving keyColumnNumber from " + keyColumnNumber, rowidJobCtrl);
                        keyColumnNumber = matchColumnIndex[tab][columnIsSameAsColumn].absoluteRef;
                        logDebug("Moving keyColumnNumber to " + keyColumnNumber, rowidJobCtrl);
                     }
                  } else {
                     logDebug("Column " + temp.columnName
                           + " is real data, it is column " + counter
                           + "tab, col:" + tab + "," + columnIsSameAsColumn, rowidJobCtrl);
                     matchColumnIndex[tab][columnIsSameAsColumn] = temp;
                  }
                  counter++;
                  // Absolute numbers stop at 95, because the letter encoding and the duplicate
                  // arrays hold 96 columns. A 97th match column raises SIP-16196.
                  if (counter > 95) {
                     throw new SipException("SIP-16196",
                           baseObjectName, null, null);
                  }
               }
            }
         }
         if (userDefinedPopulations) {
            MatchColumnDetails temp = matchColumnMap.get("SIP_POP");
            // The population field number is the physical column within table 0. The absolute
            // number is the field letter used in records.
            userDefinedPopulationFieldNumber = temp.column;
            populationFieldAbsoluteNumber = temp.absoluteRef;
            logDebug("SIP_POP column is " + userDefinedPopulationFieldNumber, rowidJobCtrl);
         }
      } catch (Exception e) {
         StackTraceElement[] fred = e.getStackTrace();
         logError("Problem gathering Match Columns trace has "+fred.length+" elements error was:" + e, e, rowidJobCtrl);
         for(int i=0;i<fred.length;i++)logError("Trace: "+fred[i].toString() ,rowidJobCtrl);
         String[] errordet = new String[] {
               topObject.getPhysicalName(), e.toString() };
         throw new SipException("SIP-16152", errordet, null, e);
      }
   }

   
   private String rowidJobCtrl = null;
   
   private static final int METADATA = 0;
   private static final int DATA = 1;
   /**
    * gather meta data from repository.
    * 
    * @param cd the connection data
    * @param rowid the rowid
    * @throws SipException 
    */
   private void gather_Meta(ConnectionData cd, String rowid) throws SipException {
      try {
         
         //Populate the matchTopObject depending on type of row id
         TableType tableType = ReposTable.getTableByRowId(cd, rowid).getType();
         // Only base objects and XOs are handled. For any other type matchTopObject stays null,
         // and the failure comes out wrapped as SIP-16011.
         if (tableType==TableType.BASE_OBJECT) {
            ReposBaseObject baseObject = (ReposBaseObject)ReposTable.getTableByRowId(cd, rowid);
            if (baseObject == null) {
               logError("Couldn't find base object '" + rowid + "'", rowidJobCtrl);
               throw new SipException("SIP-16010", rowid, null, null);
            } 
            matchTopObject = baseObject;
         } else if (tableType==TableType.XO) {
            ReposXO xoObject = (ReposXO)ReposTable.getTableByRowId(cd, rowid);
            if (xoObject == null) {
               logError("Couldn't find XO object '" + rowid + "'", rowidJobCtrl);
               throw new SipException("SIP-16010", rowid, null, null);
            } 
            matchTopObject = xoObject;
         }
         
         internalGatherMeta(cd,matchTopObject);

      } catch (Exception e) {
         logError("Problem gathering Match Columns:"+e,e, rowidJobCtrl);
         e.printStackTrace();
         String[] errordet = new String[] { rowid, e.toString() };
         throw new SipException("SIP-16011", errordet, null, e);
      }

   }

   /**
    * Returns the cached meta data for this rowid, building it and putting it in the server cache
    * on a miss. Two callers that miss at the same time may each build an instance. The cache type
    * means caching is turned off while a lock is held.
    */
   public static SSAMeta getSSAMetaByRowid(ConnectionData cd, String rowid, String rowidJobCtrl)
   throws SipException {
      
      String cacheComponentName = "SSAMeta.getSSAMetaByRowId";
      String cacheKey = rowid;
      SSAMeta cachedData = (SSAMeta) ServerCache.getServerCache().get(
            ServerCache.CacheType.DISABLE_WHEN_LOCK, cacheComponentName, cd,
            cacheKey);
      if (cachedData == null) {
         log.debug("No record in cache will create new SSAMeta object:"
               + cacheComponentName + ":" + cacheKey + ":" + cd.getDatabaseId());
         cachedData = new SSAMeta(cd, rowid, rowidJobCtrl);
         ServerCache.getServerCache().autonomousPut(
               ServerCache.CacheType.DISABLE_WHEN_LOCK, cacheComponentName, cd,
               cacheKey, cachedData);

      }
      else{
         log.debug("Found SSAMeta record in cache:"
               + cacheComponentName + ":" + cacheKey + ":" + cd.getDatabaseId()
               );
      }

      return cachedData;
   }
   
   /**
    * Same as the three-argument lookup with no job id, so log lines carry no job prefix. It shares
    * the same cache key, so either overload may return an instance built by the other.
    */
   public static SSAMeta getSSAMetaByRowid(ConnectionData cd, String rowid)
   throws SipException {
      
      String cacheComponentName = "SSAMeta.getSSAMetaByRowId";
      String cacheKey = rowid;
      SSAMeta cachedData = (SSAMeta) ServerCache.getServerCache().get(
            ServerCache.CacheType.DISABLE_WHEN_LOCK, cacheComponentName, cd,
            cacheKey);
      if (cachedData == null) {
         log.debug("No record in cache will create new SSAMeta object:"
               + cacheComponentName + ":" + cacheKey + ":" + cd.getDatabaseId());
         cachedData = new SSAMeta(cd, rowid);
         ServerCache.getServerCache().autonomousPut(
               ServerCache.CacheType.DISABLE_WHEN_LOCK, cacheComponentName, cd,
               cacheKey, cachedData);

      }
      else{
         log.debug("Found SSAMeta record in cache:"
               + cacheComponentName + ":" + cacheKey + ":" + cd.getDatabaseId()
               );
      }

      return cachedData;
   }
   
   /**
    * Gets the primary key.
    * 
    * @return The primary key, the base object rowid
    */
   public String getPrimaryKey() {
      return rowid;
   }

   /**
    * Gets the b o name. The base object name , for reporting issues
    * 
    * @return the b o name
    */
   public String getBOName() {
      return baseObjectName;
   }

   /**
    * this shows the meta data layout.
    */
   public void showcontent() {
      log.debug("Items: " + matchColumnCount);
      for (int i = 0; i < matchColumnList.size(); i++) {
         log.debug("Content = '"
               + matchColumnList.get(i).getColName()
               + "'");
      }
   }

   /**
    * Generats a key layout from the given data.
    * 
    * @param Rec the rec
    * @param isSearch the is search
    * 
    * @return the key layout, or null if no non-empty key was found
    * @throws SipException 
    */
   public String genKeyLayout(String Rec, boolean isSearch) throws SipException {
      int offset = 0;
      int[] field = new int[1];
      int[] len = new int[1];
      int[] start = new int[1];

      // when searching use the data key column, the key column may have been
      // moved to the column it duplicates
      int keyCol = 0;
      // A search uses the column where the key actually sits in the data. Other callers use
      // keyColumnNumber, which setup may have moved to the first column that the key duplicates.
      if (isSearch) {
         keyCol = dataKeyColumnNumber;
      } else {
         keyCol = keyColumnNumber;
      }
      int multiple = 1;
      boolean keyfound = false;

      StringBuilder lsb = new StringBuilder(500);
      int maxRecordsInKey = 255;
      int keyCount = 0;

      // Layout offsets and lengths are counted in bytes, so with UTF-16 each character counts as
      // two. A key at start 4 with length 5 becomes "4,5", or "8,10" in UTF-16.
      if (isUTF16) {
         multiple = 2;
      }

      lsb.append("Layout=");
      keyfound = false;
      int length = Rec.length();
      while (offset < length) {
         offset = getFieldAndLength(Rec, offset, field, start, len);

         if (field[0] == keyCol) {
            // An empty key value is skipped. The offset has already moved past it, so the loop
            // still advances.
            if (len[0] == 0) {

               log.debug("Null key in generate skipping");
               continue; // Override, we cannot have null keys in the match
               // section
            }
            if (keyfound) {
               lsb.append(",");
            }
            keyfound = true;
            lsb.append(start[0] * multiple);
            lsb.append(",");
            lsb.append(len[0] * multiple);
            keyCount++;

         }
         // No more than 255 key entries are written into one layout. Later key values are ignored.
         if (keyCount == maxRecordsInKey)
            break;
      }
      if (keyfound) {
         // keyCount is always positive once keyfound is set, so only the else branch of the
         // earlier check leads to a null return here.
         if (keyCount > 0) {
            // The layout string always ends with a trailing space when it is returned.
            lsb.append(" ");
            return lsb.toString();
         } else {
            log.debug("All keys null in generate no record written");
            return null;
         }

      }
      // We did not find any keys
      log.debug("No Keys found in data, no record written");
      return null;
   }

   /**
    * generate a preferred key layout.
    * 
    * @param Rec the rec
    * @param indxRequested the indx requested
    * 
    * @return the preferred key layout
    * @throws SipException 
    */
   public String genPreferredKeyLayout(String Rec, int indxRequested) throws SipException {
      int offset = 0;
      int[] field = new int[1];
      int[] len = new int[1];
      int[] start = new int[1];
      int multiple = 1;
      boolean keyFound = false;

      StringBuilder lsb = new StringBuilder(500);
      int foundCount = 0;

      if (isUTF16) {
         multiple = 2;
      }

      lsb.append("Layout=");
      keyFound = false;
      int length = Rec.length();
      while (offset < length) {
         offset = getFieldAndLength(Rec, offset, field, start, len);
         // Only non-empty key values are counted, so indxRequested is a zero-based index among
         // non-empty keys. If there are fewer keys than that, the result is null.
         if (field[0] == keyColumnNumber) {
            if (len[0] != 0) {
               if (foundCount == indxRequested) {
                  lsb.append(start[0] * multiple);
                  lsb.append(",");
                  lsb.append(len[0] * multiple);
                  keyFound = true;
               }
               foundCount++;
            }
         }
         if (keyFound)
            break;
      }
      if (keyFound) {
         lsb.append(" ");
         return lsb.toString();
      } else {
         return null;
      }
   }

   /**
    * Checks if is match column fuzzy.
    * 
    * @param item the item
    * 
    * @return true, if is match column fuzzy
    */
   public boolean isMatchColumnFuzzy(int item) {
      return matchColumnList.get(item).getFuzzyFlag();
   }

   /**
    * Gets the match column name.
    * 
    * @param item the item
    * 
    * @return the match column name
    */
   public final String getMatchColumnName(int item) {
      return matchColumnList.get(item).getColName();
   }

   /**
    * Gets the match columns depth.
    * 
    * @param item the item
    * 
    * @return the match column depth
    */
   public final int getMatchColumnDepth(int item) {
      return matchColumnList.get(item).getColDepth();
   }

   /**
    * Get the maximum elapsed match minutes of the match object.
    * 
    * @return the max elapsed match minutes
    */
   public int getMaxElapsedMatchMinutes() {
      return matchTopObject.getMaxElapsedMatchMinutes();
   }

   /**
    * Get the Max Unique columns, the Max total columns across any branch.
    * 
    * @return the max unique columns
    */
   public int getMaxUniqueColumns() {
      return maxUniqueColumns;
   }

   /**
    * Get the Max Unique columns size, the number of characters needed to
    * express the max columns in a number i.e. 26 would need 2 characters.
    * 
    * @return the max unique columns size
    */
   public int getMaxUniqueColumnsSize() {
      return maxUniqueColumnsSize;
   }

   /**
    * Get the Max Unique columns format string a string which says how many
    * characters needed for formatting but using # characters. used for output
    * messages.
    * 
    * @return the max unique columns format string
    */
   public final String getMaxUniqueColumnsFormatString() {
      return MaxUniqueColumnsFormatString.toString();
   }

   /**
    * Get the key width the number of characters ssa should use when in the key
    * layout.
    * 
    * @return the key width
    */
   public String getKeyWidth() {
      return keyWidth;
   }

   /**
    * Get the key column, usually KEY_COL possibly ROWID_OBJECT.
    * 
    * @return the key column
    */
   public String getKeyColumn() {
      return keyColumn;
   }

   /**
    * Get the search level defined by the match meta data.
    * 
    * @return the search level
    */
   public String getSearchLevel() {
      return defaultMatchRuleSetSearchLevel;
   }

   /**
    * Gets the search level. 
    * Usually used for batch processing where a ruleset might not be specified.
    * The search level of the rule set is returned whether or not the rule set
    * allows search by rules.
    * 
    * @param matchRuleSetName the  match rule set name
    * 
    * @return the  search level
    * @throws SipException 
    */
   public String getBatchSearchLevel(String matchRuleSetName) throws SipException {
      
      // Batch processing uses the rule set's level even when search by rules is off.
      MatchRuleSetInfo info = getMatchRuleSetInfo(matchRuleSetName);
      if (info!=null) 
         return info.searchLevel;
      else
         return MatchProperties.getSearcherSearchLevel();
   }
   
   /**
    * Gets the search level. This method can work 2 ways:
    * -- Default search level (defined using the property in the properties file) or 
    * -- Match RuleSet specific Search Level 
    *    (only if the Match RuleSet allows search by rules - else same
    *      as previous point - default configurable property) 
    *    
    * @param matchRuleSetName the  match rule set name
    * 
    * @return the  search level
    * @throws SipException 
    */
   public String getSearchLevel(String matchRuleSetName) throws SipException {
      
      MatchRuleSetInfo info = getMatchRuleSetInfo(matchRuleSetName);
      // The rule set's own search level is used only when it allows search by rules. Otherwise the
      // level comes from the searcher property.
      if (info!=null && info.searchByRules) 
         return info.searchLevel;
      else
         return MatchProperties.getSearcherSearchLevel();
   }
   
   /**
    * Gets the nm3keywords range generator parameter for a given match rule set name
    * 
    * @param matchRuleSetName the  match rule set name
    * 
    * @return the parameter as a String, empty if there is no rule set
    * @throws SipException 
    */
   public String getNm3KeywordsRangeGen(String matchRuleSetName) throws SipException {
      
      MatchRuleSetInfo info = getMatchRuleSetInfo(matchRuleSetName);
      if (info!=null) 
         return info.nm3KeywordsRangeGen;
      else
         return "";
   }
   
   /**
    * Checks if MatchRuleSet specific Search Level is allowed for this match rule set.
    *   
    * @return true, if searchByRules is allowed, false if no rule set name is given
    * @throws SipException 
    */
   public boolean isMatchRuleSetSearchByRules(String matchRuleSetName) throws SipException {
      if (matchRuleSetName==null){
         return false;
      }
      MatchRuleSetInfo info = getMatchRuleSetInfo(matchRuleSetName);
      // With a name given, info is never null here, because unknown names throw.
      return info.searchByRules;
   }


   public String getRuleSetFilter(String matchRuleSetName) throws SipException {
      MatchRuleSetInfo info = getMatchRuleSetInfo(matchRuleSetName);
      return info.ruleSetFilter;
   }

   /**
    * A null name means the default rule set. The result is null only when there is no default, and
    * a name that is not known raises SIP-16122.
    */
   private MatchRuleSetInfo getMatchRuleSetInfo(String name) throws SipException {

      if (name == null) {
         name = defaultMatchRuleSetName;
      }

      if (name == null ) {
         return null;
      }

      MatchRuleSetInfo info = matchRuleSetHashMap
      .get(name);

      if (info == null) {
         throw new SipException("SIP-16122", name, null, null);
      }

      return info;

   }
  /**
   * Get the match population this SSA Meta Data refers to.
   * 
   * @return population
   */
   public String getPopulation() {
      return population;
   }
   
   /**
    * @return the matchLessThan
    */
   public boolean getMatchLessThanIndicator() {
      return matchLessThan;
   }
   
   /**
    * @return the matchOnlyOnceIndicator
    */
   public boolean getMatchOnlyOnceIndicator() {
      return matchOnlyOnce;
   }

   /**
    * @return the dynamicMatchAnalysisThreshold
    */
   public int getMatchDynamicAnalysis() {
      return dynamicMatchAnalysisThreshold;
   }

   /**
    * Gets the boolean flag that says if this ssa Meta object has user defined
    * populations.
    * 
    * @return A boolean, as to if this meta data is for a base object with user
    *         defined populations.
    */
   public final boolean hasUserDefinedPopulations() {
      return userDefinedPopulations;
   }
   
   /**
    * Whether a default match rule set is set.
    * @return true, if there is a default match rule set
    */
   public boolean isRuleSetActive() {
      return ruleSetActive;
   }

   /**
    * Whether the match rule set is active.
    * 
    * @param ruleSetName if null, checks the default match rule set
    * @return true, if the named rule set exists; with null, if there is a default match rule set
    * @throws SipException if the named rule set does not exist
    */
   public boolean isRuleSetActive(String ruleSetName) throws SipException {
      if (ruleSetName==null) {
         return ruleSetActive;
      } 
      // Called only for its check: an unknown name throws SIP-16122, so reaching the next line
      // means the rule set exists.
      getMatchRuleSetInfo(ruleSetName);
      return true;
   }

   /**
    * Are there any match rules at the ruleSet level.
    * @return true, if there are rules in the default match ruleset, otherwise false
    */
   public boolean areThereAnyRules() {
      return defaultMatchRuleSetRulesExist;
   }

   /**
    * Are there any match rules at the ruleSet level.
    * @param ruleSetName if null, check default match ruleset
    * @return true, if there are rules in the selected match ruleset, otherwise false
    * @throws SipException 
    */
   public boolean areThereAnyRules(String ruleSetName) throws SipException {
      if (ruleSetName==null) {
         return defaultMatchRuleSetRulesExist;
      } 
      MatchRuleSetInfo info = getMatchRuleSetInfo(ruleSetName);
      return info.rulesExist;
   }
   
   /**
    * gets the absolute column ID from the Set of columns in the base object by
    * name. NB not the columns in the tokenize tables.
    * 
    * @param S the name of the column.
    * 
    * @return the internal column ID, -1 means the ID was not found
    */
   public final short getColumnId(String S) {
      // Lookup is case-insensitive and treats SSA_DATE as DATE. The result is the absolute column
      // number, or -1 if not found.
      MatchColumnDetails temp = matchColumnMap
            .get(checkColName(S.toUpperCase()));
      if (temp != null) {
         return temp.absoluteRef;
      }
      return -1;
   }

   /**
    * Gets the table name where a column is held in the Match_xxx_MTIP hierarchy, 
    * using the column name.
    * 
    * @param S the column name.
    * 
    * @return the column table name, note may be null when searching for
    *         internal fields.
    */
   public final String getColumnTableName(String S) {
      MatchColumnDetails temp = matchColumnMap
            .get(checkColName(S.toUpperCase()));
      if (temp != null) {
         return getTableName(temp.table);
      }
      return null;
   }

   /**
    * getColumnDepth get column depth, i.e. where a column fits in the
    * hierarchy
    * 
    * @param S the name of the column for example COMMUNICATION_TYPE_CODE or
    *           NAME1.
    * 
    * @return the column depth 1 being the top, -1 if not found.
    */
   public final int getColumnDepth(String S) {
      MatchColumnDetails temp = matchColumnMap
            .get(checkColName(S.toUpperCase()));
      if (temp != null) {
         return temp.depth;
      }
      return -1;
   }

   /**
    * Checks if is match column fuzzy.
    * 
    * @param colName the col name
    * 
    * @return true, if is match column fuzzy
    */
   public final Boolean isMatchColumnFuzzy(String colName) {
      MatchColumnDetails temp = matchColumnMap.get(checkColName(colName.toUpperCase()));
      if (temp != null) {
         return temp.fuzzyFlag;
      }
      return null;
   }

   /**
    * @param colName
    * @return true if column is "complex"
    */
   public final Boolean isMatchColumnComplex(String colName) {
      MatchColumnDetails temp = matchColumnMap.get(checkColName(colName.toUpperCase()));
      if (temp != null) {
         // A column built from more than one source column counts as complex.
         return temp.getPhysycalColumnsCntr() > 1;
      }
      return null;
   }

   
   /**
    * @param colName
    * @return true if is date type
    */
   public final Boolean isColumnOfDateType(String colName) {
      MatchColumnDetails temp = matchColumnMap.get(checkColName(colName.toUpperCase()));
      if (temp != null) {
         // Never null for a known column, because the constructor turns a null date flag into
         // false.
         return temp.isDateType.booleanValue();
      }
      return null;
   }
   
   /**
    * Gets the match column count.
    * 
    * @return the match column count
    */
   public final int getMatchColumnCount() {
      return matchColumnCount;
   }

   /**
    * map in the Meta data, we need to check that the data is correct, and
    * also get a mapping between the two.
    * 
    * @param rs the Resultset containing the data
    * 
    * @throws SipException the cMX exception
    */
   public void mapData(ResultSet rs) throws SipException {

      try {

         ResultSetMetaData rsmd = rs.getMetaData();

         int numberOfColumns = rsmd.getColumnCount();
         // The first result column must be ROWID_OBJECT, so the count must be one more than the
         // match columns. For 5 match columns the query needs 6 columns.
         if ((numberOfColumns - 1) != matchColumnCount) {
            log.error("Incorrect number of items from DB:" + numberOfColumns
                  + " compared to Repos Data:" + matchColumnCount);
            String[] errs = { Integer.toString(numberOfColumns),
                  Integer.toString(matchColumnCount) };
            throw new SipException("SIP-16045",
                  errs, null, null);
         }

         // Result columns 2 to n are stored at slots 0 to n-2.
         DBtoMetaMapping = new int[matchColumnCount];
         // Note we start at 1 as column 1 holds ROWID_OBJECT,
         // thus we show 1 more than is used by the column data.
         for (int i = 1; i <= numberOfColumns; i++) {

            if (i == 1) {
               if (!rsmd.getColumnName(i).equals("ROWID_OBJECT")) {
                  log
                        .error("Error has occured ROWID_OBJECT was not in meta data");
                  throw new SipException("SIP-16043",
                        null, null, null);
               }
            } else {
               String tempColName = checkColName(rsmd.getColumnName(i)
                     .toUpperCase());
               // Column names returned by the database are upper-cased and SSA_DATE becomes DATE
               // before lookup. Any column unknown to the meta data stops the mapping with
               // SIP-16046.
               int index = getColumnId(tempColName);
               if (index == -1) {
                  log.error("Meta Data does not contain info from DB row:"
                        + tempColName);
                  throw new SipException("SIP-16046",
                        tempColName, null, null);
               }
               DBtoMetaMapping[i - 2] = index;
            }
         }
      } catch (SQLException e) {
         log.error("SQLException in addData " + e);
         throw new SipException("SIP-16044",
               e.toString(), null, e);
      }
   }

   /**
    * Map external data. External data might be in any order thus this routine
    * works out the order and maps it up - or if it is incorrect throws an
    * exception. If there are less external types than match types then this
    * will fail.
    * 
    * @param rs the rs
    * 
    * @return the int[]
    * @throws SipException 
    */
   public int[] mapExternalData(ResultSet rs) throws SipException {
      int foundCount = 0;
      log.debug("Number of Match Columns is " + matchColumnCount);
      // The array has one slot per match column, indexed by absolute column number, plus a last
      // slot for EXTERNAL_ROWID_OBJECT. Each slot holds a one-based JDBC position. If
      // EXTERNAL_ROWID_OBJECT is absent, the last slot stays 0.
      int[] returnArray = new int[matchColumnCount + 1];
      try {

         ResultSetMetaData rsmd = rs.getMetaData();

         int numberOfColumns = rsmd.getColumnCount();
         for (int i = 1; i <= numberOfColumns; i++) {

            String tempColName = checkColName(rsmd.getColumnName(i)
                  .toUpperCase());

            if (tempColName.equals("EXTERNAL_ROWID_OBJECT")) {
               returnArray[matchColumnCount] = i;
            }
            int index = getColumnId(tempColName);
            if (index >= 0) {
               foundCount++;
               returnArray[index] = i;
            }
         }
      } catch (SQLException e) {
         log.error("SQLException in mapExternalData " + e);
         throw new SipException("SIP-16140",
               e.toString(), null, e);
      }
      // Every match column must be found. A name repeated in the result set counts twice here, and
      // the later position wins.
      if (foundCount != matchColumnCount) {
         throw new SipException("SIP-16169", String
               .valueOf(foundCount), null, null);
      }
      return returnArray;
   }

   /**
    * the meta data mapping, as this may be different from the DB
    * internaloffset.
    * 
    * @param dbColumn the db column
    * 
    * @return the meta column number
    */
   public int getMetaColumnNumber(int dbColumn) {
      return DBtoMetaMapping[dbColumn];
   }

   /**
    * gets the meta data key column number from the DB.
    * 
    * @return the DB key column
    */
   public int getDBKeyColumn() {
      return keyColumnNumber;
   }

   /**
    * gets the field count from SSA, this enables developers to start in the
    * data and ignore the field count. Note the return type is an integer
    * because this is internal to this class.
    * 
    * @param strpData the strp data
    * 
    * @return the field count
    */
   public final int getFieldCount(String strpData) {
      // The record starts with the field count, written in maxUniqueColumnsSize digits. With a
      // size of 2, "07..." gives 7.
      return Integer.parseInt(strpData.substring(0, maxUniqueColumnsSize));

   }

   /**
    * gets the data start after the field map is read in, this is really only
    * used internally within this calss.
    * 
    * @param strpData the strp data
    * @param fieldCount the field count
    * 
    * @return the dataStart Position
    */
   public final int getDataStart(String strpData, int fieldCount) {
      // The data starts after the count and one four-character header per field. With a size of 2
      // and 7 fields that is 2 + 28 = 30.
      return maxUniqueColumnsSize + (fieldCount * SSAMeta.fieldLengthCharSize);

   }

   /**
    * This gets the field and the length of the data field starting at the
    * given offset. This can be used in a loop to sequentially read through
    * the data fields. If the data is bad you get an exception.
    * 
    * @param strpData the strp data
    * @param offset the offset
    * @param field the field
    * @param start the start
    * @param length the length
    * 
    * @return the offset of the next field
    * @throws SipException 
    */
   public final int getFieldAndLength(String strpData, int offset,
         int[] field, int[] start, int[] length) throws SipException {

      // A field is one column letter, then a three-digit zero-padded length, then the data. For
      // "a005SMITH" at offset 0: field is 0, length is 5, start is 4, and the next field begins at
      // offset 9.
      field[0] = getColumnId(strpData.charAt(offset));
      try {
         // The length is taken from exactly the three characters after the letter. Non-digits give
         // SIP-16144, and a record cut short inside the header gives SIP-16146. A length that runs
         // past the end of the string is not checked here.
         length[0] = Integer.parseInt(strpData.substring(offset + 1,
               offset + 4));
      } catch (NumberFormatException e) {
         String[] errs = {
               strpData, Integer.toString(offset + 1), Integer.toString(offset + 4) };
         throw new SipException(
               "SIP-16144", errs, null, e);
      } catch (StringIndexOutOfBoundsException e) {
         String[] errs = {
               strpData, Integer.toString(offset + 1), Integer.toString(offset + 4) };
         throw new SipException(
               "SIP-16146", errs, null, e);
      }
      start[0] = offset + fieldLengthCharSize;

      // The next offset skips the four-character header plus the data. Every loop that walks a
      // record depends on this moving forward, even for zero-length fields.
      return (offset + fieldLengthCharSize) + length[0];

   }

   /**
    * create letter column, this gives a printable character from the column.
    * 
    * @param inputColumn the input column
    * 
    * @return The column ID as a char
    */
   public final static char createLetterColumn(int inputColumn) {
      // Maps a column number to the one character that leads each field in a match record. Columns
      // 0 to 30 map to 'a' (97) through the character 127. From 31 the value would pass 127, so 96
      // is taken off: 31 maps to 32 (a space) and 95 maps to 96. This keeps every letter a single
      // 7-bit character, and the 96-column limit enforced at setup keeps the ranges from
      // overlapping.
      int temp = inputColumn + 97;
      if (temp > 127) {
         temp -= 96;
      }
      return (char) temp;
   }

   /**
    * get the column ID internal from the column letter.
    * 
    * @param inputChar the input char
    * 
    * @return the column id
    */
   private final static int getColumnId(char inputChar) {
      // Inverse of createLetterColumn. Characters from 97 up give 0 to 30. Lower characters go
      // negative and get 96 added back, so a space (32) gives 31. Any change to one mapping must
      // be mirrored in the other.
      int temp = inputChar - 97;
      if (temp < 0) {
         temp += 96;
      }
      return temp;
   }
   
   /**
    * Reads one '~'-terminated item starting at offset[0] and moves offset[0] past the '~'. A
    * backslash makes the next character literal, so "\~" and "\\" give '~' and '\'. If the end is
    * reached without a terminator, the result is null, so the last item must also end with '~':
    * "A~B" gives only A, while "A~B~" gives A and B.
    */
   private String tildeParse(String tildeStr, int[] offset) {

      StringBuilder ret = new StringBuilder();
      int i=offset[0];
      int n=tildeStr.length();
      while (i<n) {
         char c= tildeStr.charAt(i);
         if (c=='\\') {
            i++;
            // A backslash as the last character has nothing to escape, so it is rejected.
            if (i>=n)
               throw new IllegalArgumentException(
                     "Some symbol is expected in input parameter tilde ('"+tildeStr+"') at position "+i);
            c= tildeStr.charAt(i);
         } else if (c=='~') {
            break;
         }    
         ret.append(c);
         i++;
      }
      offset[0] = i+1;
      if (i==n) return null;
      return ret.toString();
   }   

   /**
    * Builds a match record from tilde lists of columns and values.
    * 
    * @param matchCol a tilde list layout splitter "~" is special character - '\~' needs to be used to insert it 
    * into query escape character '\' needs to be used too - '\\' inserted
    * @param matchVal a tilde list matching values, it must be in the same size and order as matchCol
    * @return the match record string
    */
   public String createMatchRecord(String matchCol, String matchVal) {

      StringBuilder bufRes = new StringBuilder(1500);
      int[] offCol  = new int[] {0};
      int[] offVal  = new int[] {0};
      String tCol;
      DecimalFormat myFormatter = new DecimalFormat("000");

      // Column names drive the loop. A value list with fewer items gives a null value, which fails
      // when its length is taken.
      while ((tCol=tildeParse(matchCol, offCol))!=null) {

         tCol = checkColName(tCol.toUpperCase());
         String tVal = tildeParse(matchVal, offVal);

         // Names not in the match meta data give -1. That turns into the character 95 ('_') in the
         // record rather than raising an error.
         short colId = getColumnId(tCol);

         // The population field is moved to the front of the record. getUserDefinedPopulation
         // stops at the first field numbered above the population field, so it must come first to
         // be found.
         if (hasUserDefinedPopulations()) {
            if (colId == populationFieldAbsoluteNumber) {
               StringBuilder popBuf = new StringBuilder(50);
               popBuf.append(createLetterColumn(getColumnId(tCol)));
               // Populations that are unknown or disabled for this base object are written as an
               // empty field, and the record is still built.
               tVal = ConvertPopulation(tVal);
               popBuf.append(myFormatter.format(tVal.length()));
               popBuf.append(tVal);

               // Add popbuf to this at point 0.
               bufRes.insert(0, popBuf);
            } else {
               bufRes.append(createLetterColumn(getColumnId(tCol)));
               bufRes.append(myFormatter.format(tVal.length()));
               bufRes.append(tVal);
            }
         } else {
            bufRes.append(createLetterColumn(getColumnId(tCol)));
            bufRes.append(myFormatter.format(tVal.length()));
            bufRes.append(tVal);

         }

      }
      return bufRes.toString();
   }

   /**
    * Builds a hash of column names to the lists of their values, bypassing
    * the string manipulation of createMatchRecord.
    * 
    * @param matchCol a tilde list of column names, "~" is special character - '\~' needs to be used to insert it 
    * into query escape character '\' needs to be used too - '\\' inserted
    * @param matchVal a tilde list of column values.
    * @return the Hash containing the PDO data
    */
   public HashMap createAPIData(String matchCol, String matchVal) {

      // Unlike createMatchRecord, names are only upper-cased, so SSA_DATE is not renamed. Repeated
      // names collect their values in input order.
      int[] offCol  = new int[] {0};
      int[] offVal  = new int[] {0};
      HashMap inputSet = new HashMap(10);

      String tVal;
      String tCol;

      while ((tCol=tildeParse(matchCol, offCol))!=null) {

         tVal = tildeParse(matchVal, offVal);

         tCol = tCol.toUpperCase();

         ArrayList currentList = (ArrayList) inputSet.get(tCol);

         if (currentList == null) {
            currentList = new ArrayList();
            currentList.add(tVal);
            inputSet.put(tCol, currentList);
         } else {
            currentList.add(tVal);
         }
      }
      return inputSet;
   }

   /**
    * createExternalMatchRecord used when we get data from the Text Rows Table,
    * this requires a specific sequential mapping to the match Columns.
    * 
    * @param rs the rs
    * @param layoutDetails the layout details
    * @param myFormatter the my formatter
    * 
    * @return the external matrix record
    * 
    * @throws SQLException the SQL exception
    */
   public RangerNode createExternalMatchRecord(ResultSet rs,
         int[] layoutDetails, DecimalFormat myFormatter) throws SQLException {

      StringBuilder bufRes = new StringBuilder(1500);
      String temp;
      int numberofitems = layoutDetails.length;
      // The last layout entry is the JDBC position of EXTERNAL_ROWID_OBJECT, as placed by
      // mapExternalData. The entries before it are positions in match column order.
      long rowidObject = rs.getLong(layoutDetails[numberofitems - 1]);
      for (int column = 0; column < numberofitems - 1; column++) {
         // A SQL NULL is written as a zero-length field.
         temp = rs.getString(layoutDetails[column]); // Note JDBC is 1 base
         if (temp == null)
            temp = "";
         if (hasUserDefinedPopulations() && column == populationFieldAbsoluteNumber) {
            temp = ConvertPopulation(temp);
         }

         // The loop index is used as the column number, which relies on the layout being in
         // absolute column order.
         bufRes.append(createLetterColumn(column));
         bufRes.append(myFormatter.format(temp.length()));
         bufRes.append(temp);
      }

      return new RangerNode(rowidObject, bufRes.toString());

   }

   /**
    * Gets the default match rule set name.
    * 
    * @return the default match rule set name
    */
   public final String getMatchSetName() {
      return defaultMatchRuleSetName;
   }

   /**
    * gets the select table statement from the DB to populate the table. Note a
    * table id is required to get the select.
    * 
    * @param table the id of the table in the tokenize Table list
    * 
    * @return the select statement model for the Table.
    */
   public final String getSelect(int table) {
      return ttok.getSelect(table);
   }

   /**
    * Gets the where.
    * 
    * @param table the table
    * 
    * @return the where
    */
   public final String getWhere(int table) {
      return ttok.getWhere(table);
   }

   /**
    * gets the order by for the table
    * 
    * @param table the table number.
    * 
    * @return the string
    */
   public final String getOrderBy(int table) {
      return ttok.getOrderBy(table);
   }

   /**
    * gets the number of child tables the current table has.
    * 
    * @param table the id of the table.
    * 
    * @return the number of children.
    */
   public final int getNumberOfChildren(int table) {
      return ttok.getNumberOfChildren(table);
   }

   /**
    * Gets the name of a table in the tokenize table list.
    * 
    * @param table the table id.
    * 
    * @return the table name.
    */
   public final String getTableName(int table) {
      return ttok.getTableName(table);
   }

   /**
    * Gets the table depth, this is its level in the hierarchy.
    * 
    * @param tableName the table name
    * 
    * @return the table depth, 1 is top level (normally the BO_XXX table,
    *         incremental for children.
    */
   public final int getTableDepth(String tableName) {
      return ttok.getDepth(tableName);
   }

   /**
    * Gets the child table number.
    * 
    * @param table the table id.
    * @param childNumber the child number, see getNumberOfChildren
    * 
    * @return the child table number.
    */
   public final int getChildTableNumber(int table, int childNumber) {
      return ttok.getChildTableNumber(table, childNumber);
   }

   /**
    * Checks if is inner join.
    * 
    * @param table the table
    * 
    * @return true, if is inner join
    */
   public final boolean isInnerJoin(int table) {
      return ttok.isInnerJoin(table);
   }

   /**
    * Allocate storage for retrieving data from tokenize tables.
    * 
    * @return the linked list[][]
    */
   public final LinkedList[][] allocateStorageForTokenizeRecord() {
      LinkedList[][] allTableData = new LinkedList[numOfTables][maxColumnsInTable];
      for (int i = 0; i < numOfTables; i++) {
         // Lists are allocated only for columns that carry match data. addData uses a null list to
         // skip relationship-only columns.
         for (int j = 0; j < numOfPhysicalColumns[i]; j++) {
            if (matchColumnIndex[i][j] != null)
               allTableData[i][j] = new LinkedList<String>();
         }
      }
      return allTableData;
   }

   /**
    * Once a result set has been retirved call this method to add the data into
    * the storage structure.
    * 
    * @param table the table
    * @param rs the rs
    * @param allTableData the all table data
    * 
    * @throws SQLException the SQL exception
    */
   public void addData(int table, ResultSet rs,
         LinkedList[][] allTableData) throws SQLException {
      String temp;
      for (int i = 0; i < numOfPhysicalColumns[table]; i++) {
         if (allTableData[table][i] != null) {
            temp = rs.getString(i + 1);
            if (temp == null)
               temp = "";
            // Values are deduplicated per column, and a SQL NULL is stored as an empty string.
            // Because of that, NULL and an empty string collapse into one value.
            if (!allTableData[table][i].contains(temp)) {
               allTableData[table][i].add(temp);
            }
         }
      }
   }

   /**
    * getData For the table and column you are at get the data for the current
    * rowid.
    * 
    * @param currentNode the current node, this is the node we are trying to add
    *           tokens to
    * @param myFormatter the my formatter
    * 
    * @return the data
    * @throws SipException 
    */
   public final StringBuilder getData(TokenizeNode currentNode,
         DecimalFormat myFormatter) throws SipException {
      int table = currentNode.getTableNumber();
      StringBuilder temp;
      int strLen = 0;
      StringBuilder sb = new StringBuilder(50);
      for (int i = 0; i < numOfPhysicalColumns[table]; i++) {
         // Get the Data.
         temp = currentNode.getDataValue(i);
         // Each physical column of the table must have a match column here. A column that exists
         // only for relationships would have a null entry in this index.
         sb.append(createLetterColumn(matchColumnIndex[table][i].absoluteRef));
         strLen = temp.length();
         // The length must fit the three-digit header, so 999 characters is the largest value that
         // can be written.
         if (strLen > 999) {
            String[] errs = {
                  currentNode.getRowId().toString(), temp.toString(),
                  String.valueOf(strLen),
                  Character.toString(createLetterColumn(matchColumnIndex[table][i].absoluteRef))};
            throw new SipException("SIP-16181",
                  errs, null, null);
         }
         sb.append(myFormatter.format(strLen));
         sb.append(temp);
      }
      return sb;
   }

   /**
    * Get the string presentation of a Match Record. This is used from within
    * the GUI and is not performance centric.
    * 
    * @param ssaData The SSA tokenized data, to be displayed.
    * 
    * @return a string containing the whole match record
    * @throws SipException 
    */
   public String getDisplayRecord(String ssaData) throws SipException {

      int length = ssaData.length();

      int offset = 0;
      int[] field = new int[1];
      int[] start = new int[1];
      int[] len = new int[1];

      int currentField = -1;
      int depth = 0;
      int tabNumber = 0;

      StringBuilder resultS = new StringBuilder(1000);
      while (offset < length) {
         offset = getFieldAndLength(ssaData, offset, field, start, len);
         tabNumber = getTableNumber(field[0]);
         depth = getTableDepth(getTableName(tabNumber));
         // The column name is printed once for each run of values from the same field. The values
         // are indented one tab deeper than the name.
         if (currentField != field[0]) {
            for (int i = 1; i < depth; i++)
               resultS.append('\t');
            resultS.append(getMatchColumnName(field[0]));
            resultS.append('\n');
         }
         currentField = field[0];
         for (int i = 0; i < depth; i++) {
            resultS.append('\t');
         }
         resultS.append(ssaData.substring(start[0], start[0] + len[0]));
         resultS.append('\n');
      }
      return resultS.toString();
   }

   /**
    * Gets the spaced data, for use on Range Generation, basically a lot
    * quicker than calling getDisplayRecord.
    * 
    * @param ssaData the ssa data
    * 
    * @return the spaced data
    * 
    * @throws SipException 
    */
   public String getSpacedData(String ssaData) throws SipException {
      int length = ssaData.length();

      int offset = 0;
      int[] field = new int[1];
      int[] start = new int[1];
      int[] len = new int[1];

      StringBuilder resultS = new StringBuilder(1000);
      while (offset < length) {
         offset = getFieldAndLength(ssaData, offset, field, start, len);

         resultS.append(ssaData.substring(start[0], start[0] + len[0]));
         resultS.append(' ');
      }
      return resultS.toString();
   }

   /**
    * createNullData from the current table set all related information to null
    * in the current table and all table below to zero length.
    * 
    * @param table the table id.
    * 
    * @return the null data get data, this is what a Match Record looks like if
    *         no appropriate data was found.
    */
   public final String createNullData(int table) {

      StringBuilder sb = new StringBuilder(100);

      sb.append(getDataNull(table));
      // Get the rest of the data.
      int numberOfChildren = ttok.getNumberOfChildren(table);
      if (numberOfChildren > 0) {
         for (int i = 0; i < numberOfChildren; i++) {
            // Recurses through all descendants, so the result covers the whole subtree below the
            // table.
            sb.append(createNullData(ttok.getChildTableNumber(table, i)));
         }
      }
      return sb.toString();
   }

   /**
    * get data for null elements in the tree, i.e. elements that have a depth
    * relative to trhe root, when not every branch contains nodes.
    * 
    * @param table which table to get null data .
    * 
    * @return the slice of the tree as a NULL set of data.
    */
   private final String getDataNull(int table) {
      StringBuilder sb = new StringBuilder(30);
      for (int i = 0; i < numOfPhysicalColumns[table]; i++) {
         if (matchColumnIndex[table][i] != null) {
            sb.append(createLetterColumn(matchColumnIndex[table][i].absoluteRef));
            // A zero-length field with the "000" length header and no data, so "a000" for column
            // 0.
            sb.append("000");
         }
      }
      return sb.toString();
   }

   /**
    * Gets the tokenize tables.
    * 
    * @return the tokenize tables
    */
   public TokenizeTables getTokenizeTables() {
      return ttok;
   }

   /**
    * Gets the bO rowid column.
    * 
    * @return the rowid column number of the first table + 1
    */
   public int getBORowidColumn() {
      // Returns the rowid column number of the top table, plus one.
      return ttok.getTableRowidColNum(0) + 1;
   }

   /**
    * this is used on verification of keys.
    * 
    * @param matchFieldIndx the match field indx
    * 
    * @return the field count
    */
   public final int getFieldCount(int matchFieldIndx) {
      return matchColumnList.get(matchFieldIndx).numberOfDuplicates;
   }

   /**
    * Gets the dup fields.
    * 
    * @param matchFieldIndx the match field indx
    * @param dupIndx the dup indx
    * 
    * @return the dup fields
    */
   public final int getDupFields(int matchFieldIndx, int dupIndx) {
      return matchColumnList.get(matchFieldIndx).ptrToDuplicates[dupIndx];
   }

   /**
    * Gets the table number.
    * 
    * @param matchFieldIndx the match field indx
    * 
    * @return the table number
    */
   public final int getTableNumber(int matchFieldIndx) {
      return matchColumnList.get(matchFieldIndx).table;
   }

   /**
    * Gets the internal table number.
    * 
    * @param table the table
    * 
    * @return the internal table number
    */
   public final int getInternalTableNumber(int table) {
      return ttok.getInternalTableNumber(table);
   }

   /**
    * Gets the number of tables.
    * 
    * @return the number of tables
    */
   public final int getNumberOfTables() {
      return numOfTables;
   }

   /**
    * Check to see if the first table depends on the second - presumably the
    * higher one depending on the lower one.
    * 
    * @param highTable the high table
    * @param lowTable the low table
    * 
    * @return true, if table depends on
    */
   private final boolean tableDependsOn(ExactMatchTable highTable,
         ExactMatchTable lowTable) {
      // Walk up the parents of the high table looking for the low table.
      String highTableName = highTable.getTableName();
      String lowTableName = lowTable.getTableName();

      // Walks up from the high table through its parents. It returns true if the low table is the
      // high table itself or one of its ancestors.
      while (highTableName != null) {
         if (highTableName.equals(lowTableName)) {
            return true;
         }
         highTableName = ttok.getParent(highTableName);
      }
      return false;
   }

   /**
    * method that checks to see if their is a relationship between two tables
    * for exact match.
    * 
    * @param fromTable the from table
    * @param toTable the to table
    * 
    * @return true, if is there a table dependency
    */
   public final boolean isThereATableDependency(int fromTable, int toTable) {
      return dependencyArray[fromTable][toTable];
   }

   /**
    * isUTF16.
    * 
    * @return true, if the data is UTF-16
    */
   public final boolean isUTF16() {
      return isUTF16;
   }

   /**
    * Since the data is a tree - try to find the commong parent of two tables.
    * 
    * @param table1 the table1
    * @param table2 the table2
    * @param innerJoinInd the inner join ind
    * 
    * @return the string

    */
   private final String findCommonParent(String table1, String table2,
         int[] innerJoinInd) {

      String curTab1 = table1;
      String curTab2 = table2;

      boolean is1Inner = false;
      boolean is2Inner = false;

      // For each ancestor of table1, starting with table1, the loop walks table2 up to the root.
      // It then resets table2 and moves table1 up one level. The first name both share is the
      // common parent.
      while (true) {

         if (curTab1.equals(curTab2)) {
            break;
         }
         if (ttok.isInnerJoin(curTab2)) {
            is2Inner = true;
         }
         curTab2 = ttok.getParent(curTab2);
         if (curTab2 == null) {
            // The inner-join flag for table2 is reset whenever its walk starts again, so only the
            // path that reaches the common parent counts.
            is2Inner = false;
            curTab2 = table2;
            if (ttok.isInnerJoin(curTab1)) {
               is1Inner = true;
            }
            curTab1 = ttok.getParent(curTab1);
            if (curTab1 == null) {
               log
                     .warn("This should never happen a common parent is always the root");
               return null;
            }
         }
      }
      // If any table on either path to the common parent is an inner join, the whole join becomes
      // inner.
      if ((is1Inner) || (is2Inner)) {
         innerJoinInd[0] = 1; // Means we need to use inner joins on all
         // tables.
      } else {
         innerJoinInd[0] = 0; // Means we can use outer joins
      }
      return curTab2;
   }

   /**
    * Does Population exist.
    * 
    * @param populationName the population name
    * 
    * @return a boolean that checks if the population exists.
    */
   private boolean populationExists(String populationName) {
      // populationMap holds the lower-cased names of enabled populations other than the one this
      // meta data was built for. The one in use therefore counts as not found here. The map is
      // only created when SIP_POP exists.
      String pop = (String) populationMap.get(populationName);
      if (pop != null)
         return true;
      return false;
   }

   /**
    * Checks if is population valid, if not then sets to null.
    * 
    * @param currentNode the current node
    * 
    * @return the tokenize node, populated properly, This method gets the
    *         populations and makes sure it is valid for this Base Object. if
    *         not it returns a null as the population, otherwise it returns the
    *         population.
    */
   public final TokenizeNode checkConvertPopulation(TokenizeNode currentNode) {
      // The population lives only in the top table, table 0. Nodes of other tables are returned
      // unchanged.
      if (currentNode.getTableNumber() == 0) {
         String populationName = currentNode.getDataValue(
               userDefinedPopulationFieldNumber).toString();
         if (populationName == null) {
            currentNode.setUserDefinedPopulation(null);
            return currentNode;
         }
         populationName = populationName.toLowerCase();
         if (populationExists(populationName)) {
            currentNode.setDataValue(userDefinedPopulationFieldNumber,
                  populationName);
            currentNode.setUserDefinedPopulation(populationName);
         } else {
            // An unknown population is blanked in the data, and the node is then treated as having
            // no population.
            currentNode.setDataValue(userDefinedPopulationFieldNumber, "");
            currentNode.setUserDefinedPopulation(null);
         }
      }
      return currentNode;
   }

   /**
    * This method gets the populations and makes sure it is valid for this Base
    * Object. if not it returns a "", represneting a null population, otherwise
    * it returns the population.
    * 
    * @param pop the pop
    * 
    * @return the user defined population
    */
   private final String ConvertPopulation(String pop) {
      if (pop == null)
         return "";
      pop = pop.toLowerCase();
      if (populationExists(pop)) {
         return pop;
      } else {
         return "";
      }
   }
   
   /**
    * Get a new SsaBase from the object pool for the keycolumn, keywidth, searchLevel, population.
    * @param keyColumn
    * @param keyWidth
    * @param searchLevel
    * @param population
    * @return SsaBase object for manipulation
    * @throws SipException 
    */
   public SsaBase getSsaBase(String keyColumn,String keyWidth,String searchLevel,String population) throws SipException{
      return getSsaBase(keyColumn,keyWidth,searchLevel,population,"");
   }
   
   /**
    * Get a new SsaBase from the object pool for the keycolumn, keywidth, searchLevel, population.
    * @param keyColumn
    * @param keyWidth
    * @param searchLevel
    * @param population
    * @param nm3KeywordsRangeGen
    * @return SsaBase object for manipulation
    * @throws SipException
    */
   public SsaBase getSsaBase(String keyColumn,String keyWidth,String searchLevel,String population, String nm3KeywordsRangeGen) 
   throws SipException{
      
      // Pools are keyed by simple concatenation of the five values, so different splits of the
      // same characters share one pool.
      String hId = keyColumn + keyWidth + searchLevel + population + nm3KeywordsRangeGen;

      SsaBasePool pool = (SsaBasePool) SsaBaseObjectMap.get(hId);
      if (pool == null){
         pool = new SsaBasePool();
         pool.initPool(keyColumn, keyWidth, searchLevel, population, nm3KeywordsRangeGen);
         // If another thread stored a pool under the same key first, this call still borrows from
         // the pool it created, and that pool is not kept in the map.
         SsaBaseObjectMap.putIfAbsent(hId,pool);
      }

      try {
         return pool.borrowSsaObj();
      } catch (Exception e) {
         log.error("Could not borrow from SSA Object pool, error is", e);
         throw new SipException("SIP-16179",e.toString(), null, null);
      }
   }

   /**
    * Create an SSA() object for the current match string and its local search level.
    * If the meta data has been defined with user defined populations we must
    * check each searchable object for a population and create a own SSA object
    * for each population. If the meta data has not been defined with user
    * defined populations there is only one object.
    * 
    * @param matchString the match string
    * @param localSearchLevel current search level for the ranges scan and pre-scan, if there's any ( can be null)
    * @param currSsaBase current SsaBase - comes from the caller ( can be null)
    * 
    * @return a new SsaBase
    * @throws SipException 
    */
   public SsaBase getSsaBase(String matchString,String localSearchLevel,SsaBase currSsaBase) throws SipException{
      
      // A record that carries its own valid population gets an object for that population.
      // Otherwise the caller's object is reused, and only then is one taken for the meta data
      // population.
      if (hasUserDefinedPopulations()) {
         String recordPopulation = getUserDefinedPopulation(matchString);
         if (recordPopulation != null) {
            return getSsaBase(getKeyColumn(),getKeyWidth(),localSearchLevel,recordPopulation);
         }
      }
      
      if (currSsaBase!=null) {
         // If there's already an SSA object for a specific population  or any population - just use it 
         return currSsaBase;
      }
      return getSsaBase(getKeyColumn(),getKeyWidth(),localSearchLevel,getPopulation());
   }
   
   public SsaBase getSsaBase(String matchString,String localSearchLevel, SsaBase currSsaBase, String nm3KeywordsRangeGen) throws SipException{
      
      if (hasUserDefinedPopulations()) {
         String recordPopulation = getUserDefinedPopulation(matchString);
         if (recordPopulation != null) {
            return getSsaBase(getKeyColumn(),getKeyWidth(),localSearchLevel,recordPopulation,nm3KeywordsRangeGen);
         }
      }
      
      if (currSsaBase!=null) {
         // If there's already an SSA object for a specific population  or any population - just use it 
         return currSsaBase;
      }
      return getSsaBase(getKeyColumn(),getKeyWidth(),localSearchLevel,getPopulation(),nm3KeywordsRangeGen);
   }	

   public final String getDatabaseServerName() {
      return serverName;
   }

   public final String getDatabaseName() {
      return dbName;
   }
   
   public final DatabaseType getDatabaseType() {
      return dbType;
   }

   public final String getDatabaseId() {
      return dbId;
   }
      
   public final void returnSsaBase(SsaBase ssaTempObj,SsaBase ssaObj) throws SipException {
      // The caller's own SSA object is not returned to the pool.
      if (ssaTempObj == ssaObj) {
         return;
      }

      // The pool key is built from the same five values as in getSsaBase.
      String hId = ssaTempObj.getKeyField() + ssaTempObj.getKeyLevel()
      + ssaTempObj.getSearchLevel() + ssaTempObj.getPopulation() + ssaTempObj.getNm3KeywordsRangeGen();

      SsaBasePool pool = (SsaBasePool) SsaBaseObjectMap.get(hId);
      if (pool == null) {
         log.warn("Could not find pool for SSA object " + ssaTempObj
               + " this should not be possible, contact support");
         ssaTempObj.close();
         throw new SipException("SIP-16177",
               ssaTempObj.toString(), null, null);
      }

      try {
         pool.returnSsaObj(ssaTempObj);
      } catch (Exception e) {
         log.error("Could not return SSA Object to pool, error is", e);
         throw new SipException("SIP-16178",
               ssaTempObj.toString(), null, e);
      }
   }
   
   public String getUserDefinedPopulation (String matchString) throws SipException {

      int length = matchString.length();
      int offset = 0;
      int[] field = new int[1];
      int[] start = new int[1];
      int[] len = new int[1];
      
      while (offset < length) {
         offset = getFieldAndLength(matchString, offset, field, start, len);
         // The scan stops early, with no match, once it passes the population field number. This
         // relies on the population field being written first, or in column order.
         if (field[0] == populationFieldAbsoluteNumber) {
            if (len[0] == 0) {
               return null;
            }
            return matchString.substring(start[0], start[0] + len[0]);
         } else if (field[0] > populationFieldAbsoluteNumber) {
            return null;
         }
      }
      return null;
   }
   
   /**
    * Get the key data out of a match string, each key value separated by a
    * new line.
    * 
    * @param Rec the rec
    * 
    * @return The key field data, or null when there is no key field
    * @throws SipException 
    */
   public String getKeyFieldData(String Rec) throws SipException {
      int offset = 0;
      int[] field = new int[1];
      int[] len = new int[1];
      int[] start = new int[1];
      int keyCol = keyColumnNumber;
      boolean keyfound = false;

      StringBuilder lsb = new StringBuilder(500);
      int keyCount = 0;

      int length = Rec.length();
      while (offset < length) {
         offset = getFieldAndLength(Rec, offset, field, start, len);
         // Unlike genKeyLayout, empty key values are kept, and each one adds an empty line.
         if (field[0] == keyCol) {
            if (keyfound) {
               lsb.append("\n");
            }
            keyfound = true;
            lsb.append(Rec.substring(start[0], start[0] + len[0]));
            keyCount++;
         }
      }
      if (keyfound) {
         return lsb.toString();
      }
      return null;
   }

   /**
    * Internal Get a column's data from matchrecord for given field Name.
    * 
    * @param rec
    * @param fieldName
    * @param seperator of items
    * @param dataToGet indicates if it is to get meta data or reg. data
    *           METADATA=0 DATA=1
    * @return String
    * @throws SipException 
    */
   public String getFieldDataInternal(String rec, String fieldName,
         String seperator, int dataToGet) throws SipException {

      int offset = 0;
      int[] field = new int[1];
      int[] len = new int[1];
      int[] start = new int[1];
      // An unknown field name gives -1, which matches no field, so the result is null.
      int fieldCol = getColumnId(fieldName);
      boolean keyfound = false;

      StringBuilder lsb = new StringBuilder(500);
      int keyCount = 0;

      int length = rec.length();
      while (offset < length) {
         offset = getFieldAndLength(rec, offset, field, start, len);

         if (field[0] == fieldCol) {
            if (keyfound) {
               lsb.append(seperator);
            }

            keyfound = true;

            if (dataToGet == METADATA) {
               // METADATA returns the four-character header (letter and length) of each matching
               // field, not its data.
               lsb.append(rec.substring(start[0] - 4, start[0]));
            } else if (dataToGet == DATA) {
               lsb.append(rec.substring(start[0], start[0] + len[0]));
            }
            keyCount++;

         }
      }
      if (keyfound) {
         return lsb.toString();
      } else {
         return null;
      }
   }
   
   /**
    * Gets meta data for a column from matchrecord for given field Name.
    * 
    * @param rec
    * @param fieldName
    * @param seperator of items
    * @return
    * @throws SipException 
    */
   public String getFieldMetaData(String rec, String fieldName, String seperator) throws SipException {
      return getFieldDataInternal(rec, fieldName, seperator, METADATA);
   }
   
   /**
    * Gets a record's column data for a given field Name.
    * 
    * @param rec
    * @param fieldName
    * @param seperator of items
    * @return
    * @throws SipException 
    */
   public String getFieldData(String rec, String fieldName, String seperator) throws SipException {
      return getFieldDataInternal(rec, fieldName, seperator, DATA);
   }

   protected void logDebug(String Data, String jobId) {
      if (jobId!=null)
         log.debug("["+jobId+"] "+Data);
      else 
         log.debug(Data);
   }

   protected void logInfo(String Data, String jobId) {
      if (jobId!=null)
         log.info("["+jobId+"] "+Data);
      else 
         log.info(Data);
   }
   
   protected void logError(String Data, String jobId) {
      if (jobId!=null)
         log.error("["+jobId+"] "+Data);
      else 
         log.error(Data);
   }

   protected void logError(String Data, Exception ex, String jobId) {
      if (jobId!=null)
         log.error("["+jobId+"] "+Data, ex);
      else 
         log.error(Data, ex);
   }
   
   /**
    * Sets the job id used in logging and builds the exact match details for the rule.
    */   
   public ExactMatchDetails getDetailsForRule(Rule rule, String rowidJobCtrl) {
      // Sets the job id for all later logging by this shared instance, not just for this call.
      this.rowidJobCtrl = rowidJobCtrl;
      return getDetailsForRule(rule);
   }
   
   /**
    * Builds the exact match SQL statements for the rule.
    */
   public ExactMatchDetails getDetailsForRule(Rule rule) {
      HashMap tableMap = new HashMap(10); // tablename, ExmactMatchTable

      int numOfNodes = rule.getNumberOfNodesInRule();
      String tableName = "";
      String colName;
      ExactMatchTable exTable = null;
      StringBuilder select = null;
      String selectString = null;
      String consolidationString = null;
      String groupStart = null;
      String groupEnd = null;
      int depth;
      String shallowestTable = null;
      ExactMatchTable[] exArr = new ExactMatchTable[numOfNodes];
      RuleNode ruleNode = null;
      // make into array so we can resort.
      for (int i = 0; i < numOfNodes; i++) {
         ruleNode = rule.getNode(i);
         logDebug("Node is " + ruleNode ,rowidJobCtrl);
         colName = ruleNode.getMatchColumnName();
         depth = ruleNode.getMatchColumnDepth();
         tableName = getColumnTableName(colName);
         logDebug("Match Column is " + colName + " Depth " + depth + " Table:"
               + tableName ,rowidJobCtrl);
         // assumes 1 table per column on order starting from top and moving
         // down
         exTable = (ExactMatchTable) tableMap.get(tableName);
         if (exTable == null) {
            exTable = new ExactMatchTable(tableName, depth, colName, ruleNode);
            tableMap.put(tableName, exTable);
         } else {
            exTable.addColumn(colName, ruleNode);
         }
      }
      Collection coll = tableMap.values();
      Object[] exactArr = coll.toArray();
      for (int i = 0; i < exactArr.length; i++) {
         ExactMatchTable tempTable = (ExactMatchTable) exactArr[i];
         logDebug("Before Table is " + tempTable.getTableName()
               + " depth is " + tempTable.getDepth(), rowidJobCtrl);

      }
      // Sorting uses ExactMatchTable's own ordering. The merge loop below depends on the order it
      // produces.
      Arrays.sort(exactArr); // uses comparable

      for (int i = 0; i < exactArr.length; i++) {
         ExactMatchTable tempTable = (ExactMatchTable) exactArr[i];
         logDebug("After Table is " + tempTable.getTableName() + " depth is "
               + tempTable.getDepth(), rowidJobCtrl);
      }

      /*
       * +++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++
       * What we are doing here is starting for the lowest table in the array
       * and finding the first higer level (to use our notation) table and
       * finding the common columns. In a rule for example we might see
       * contact_cell, and contact_phone, for those 2 we would use 1 table. This
       * loop combines the 2 tables or tables in the same "tree."
       * +++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++
       */
      ExactMatchTable lowTable;
      ExactMatchTable highTable;
      for (int i = 0; i < exactArr.length; i++) {
         lowTable = (ExactMatchTable) exactArr[i];
         if (!lowTable.hasBeenMergedTo()) {
            // Each table is merged into the furthest later table that descends from it. Columns of
            // related tables can then be read from one row, for example contact_cell and
            // contact_phone from a single table.
            for (int j = exactArr.length - 1; j > i; j--) {
               highTable = (ExactMatchTable) exactArr[j];
               if (tableDependsOn(highTable, lowTable)) {
                  // Then combine.
                  highTable.merge(lowTable);
                  break;
               }
            }
         }
      }
      int tableCount = 0;
      for (int i = 0; i < exactArr.length; i++) {
         ExactMatchTable tempTable = (ExactMatchTable) exactArr[i];
         if (tempTable.isInUse()) {
            exArr[tableCount] = tempTable;
            tableCount++;
         }
      }
      // This array will now only contain tables that will in the from clause
      // only. so we need to find out how they metch up
      int depth2 = 0;
      int finalDepth;
      // After the merge, the first table still in use is taken as the shallowest one. The WHERE
      // filter and ROWID_OBJECT come from it.
      shallowestTable = exArr[0].getTableName();

      for (int i = 1; i < tableCount; i++) {
         String finalParentCol = null;
         String finalP = null;
         finalDepth = -1;
         int finalInnerJoinInd = 0; // Means outer join. else 1 is innner join
         int[] innerJoinInd = new int[1];
         // Each table joins to the earlier table that shares the deepest common parent with it.
         // That parent's depth decides the join column.
         for (int j = i - 1; j >= 0; j--) {
            ExactMatchTable previousTable = exArr[j];
            String commonParent = findCommonParent(exArr[i].getTableName(),
                  previousTable.getTableName(), innerJoinInd);
            depth2 = getTableDepth(commonParent);
            if (depth2 > finalDepth) {
               finalDepth = depth2;
               finalParentCol = commonParent;
               finalP = previousTable.getTableName();
               finalInnerJoinInd = innerJoinInd[0];
            }
         }
         logDebug("Final Parent Column for " + exArr[i].getTableName() + " is "
               + finalParentCol ,rowidJobCtrl);
         logDebug("Final depth for " + exArr[i].getTableName() + " is "
               + finalDepth ,rowidJobCtrl);
         String joinColumn;
         // At depth 1 the common parent is the top table, so the join is on ROWID_OBJECT. Deeper
         // parents join on "ROWID_" plus the parent name minus its first five characters.
         if (finalDepth == 1) { // Then its joined on ROWID_OBJECT.
            joinColumn = "ROWID_OBJECT";
         } else {
            joinColumn = "ROWID_" + finalParentCol.substring(5);
         }
         exArr[i].addJoin(finalP, joinColumn, finalInnerJoinInd == 1); // TRUE
         // mean
         // INNER
         // JOIN
      }

      // Now time to build the select and from parts.
      select = new StringBuilder(500);
      for (int i = 0; i < tableCount; i++) {
         HashMap colNames = exArr[i].getRuleNodeMap();
         Set entries = colNames.entrySet();
         Iterator ruleIt = entries.iterator();
         while (ruleIt.hasNext()) {
            Map.Entry entry = (Map.Entry) ruleIt.next();
            // MATCH_CASE comes from the cmx.server.match_case property and is inserted between the
            // column and its alias. With the default empty value, only spaces are added.
            select.append(", " + exArr[i].getTableName() + "."
                  + ((String) entry.getKey()).toUpperCase() + " "+MATCH_CASE +" AS "
                  + ((String) entry.getKey()).toUpperCase());
         }
      }
      boolean foundFirstTable = false;

      for (int i = 0; i < tableCount; i++) {
         if (!foundFirstTable) {
            select.append(" FROM ");
            select.append(exArr[i].getTableName());
            foundFirstTable = true;
         } else {
            select
                  .append((exArr[i].isInnerJoin() ? " INNER " : " LEFT OUTER ")
                        + " JOIN "
                        + exArr[i].getTableName()
                        + " ON "
                        + exArr[i].getTableName()
                        + "." + exArr[i].getJoinColName() + "="
                        + exArr[i].getParentTable() + "."
                        + exArr[i].getJoinColName());
         }
      }

      // The match queue table name is the prefix plus the base object name with its first two
      // characters dropped.
      String matchQueueTable = CmxmaBase.TEMP_MATCH_QUEUE_TABLE_PREFIX + baseObjectName.substring(2);

      // Restrict to the ROWID_OBJECTs in the match queue table.
      // BO table is the shallowest in the hirerachy
      StringBuilder toMatchFilter = new StringBuilder();

      toMatchFilter.append(" WHERE ");
      toMatchFilter.append(shallowestTable);

      toMatchFilter.append(".ROWID_OBJECT IN ( ");
      toMatchFilter.append("SELECT ROWID_OBJECT ");
      toMatchFilter.append("FROM ");
      toMatchFilter.append(matchQueueTable);
      toMatchFilter.append(" ) ");

      // With more than one table, a USE_HASH hint naming every joined table is added to each
      // statement. selectString has no match queue filter, unlike the other two statements.
      if (tableCount > 1) {
         StringBuilder tables = new StringBuilder(100);
         tables.append("SELECT /*+ USE_HASH (");
         tables.append(exArr[0].getTableName());
         for (int i = 1; i < tableCount; i++) {
            tables.append(" , " + exArr[i].getTableName());
         }
         tables.append(") */ ");
         selectString = tables.toString() + shallowestTable
               + ".ROWID_OBJECT "
               + select.toString();
         consolidationString = tables.toString()
               + shallowestTable + ".ROWID_OBJECT, "
               + shallowestTable + ".CONSOLIDATION_IND "
               + select.toString()
               + toMatchFilter.toString();
         groupStart = tables.toString() + " MIN("
               + shallowestTable + ".ROWID_OBJECT) GROUP_ID "
               + select.toString()
               + toMatchFilter.toString();
      } else {
         selectString = "SELECT " + shallowestTable
               + ".ROWID_OBJECT " + select.toString();
         consolidationString = "SELECT "
               + shallowestTable + ".ROWID_OBJECT, "
               + shallowestTable + ".CONSOLIDATION_IND "
               + select.toString()
               + toMatchFilter.toString();
         // groupStart ends after the WHERE clause, so callers add the grouping.
         groupStart = "SELECT  MIN("
               + shallowestTable + ".ROWID_OBJECT) GROUP_ID "
               + select.toString()
               + toMatchFilter.toString();

      }
      if (log.isDebugEnabled()) {
         logDebug("selectString=" + selectString ,rowidJobCtrl);
         logDebug("consolidationString=" + consolidationString ,rowidJobCtrl);
         logDebug("groupStart=" + groupStart ,rowidJobCtrl);
      }

      return new ExactMatchDetails(rule, selectString, consolidationString,
            groupStart, tableCount, exArr);
   }
   
   // Details of a single match column.
   private class MatchColumnDetails implements Serializable {
      private static final long serialVersionUID = -383210848835476152L;
      private String columnName;
      private boolean fuzzyFlag;
      private boolean keyInd = false;
      private short table;
      private short column;
      private int depth;
      private short absoluteRef;
      private boolean duplicate = false;  /* unused */
      /**
       * Starts at 1 because the column counts itself, so getFieldCount returns 1 for a column with
       * no duplicates.
       */
      private short numberOfDuplicates = 1;
      /**
       * Slot 0 holds the column's own absolute number, and duplicates follow from slot 1. 96 slots
       * cover the most columns allowed.
       */
      private short[] ptrToDuplicates    = new short[96]; 
      private int physycalColumnsCntr;
      private Boolean isDateType;   
      
      public MatchColumnDetails(String colName, boolean fuzFlag, int physycalColumnsCntr, Boolean isDateType) {
         columnName =colName;
         fuzzyFlag = fuzFlag;
         this.physycalColumnsCntr = physycalColumnsCntr;
         // Null is turned into false, so the date flag is never null once constructed.
         if (isDateType==null)
            isDateType = Boolean.FALSE;
         this.isDateType = isDateType;
      }
      
      protected final String getColName() {
         return columnName;
      }
      
      protected final int getColDepth() {
         return depth;
      }
      
      protected final boolean getFuzzyFlag() {
         return fuzzyFlag;
      }
      
      protected final void setKeyInd(boolean ind) {
         keyInd = ind;
      }
      
      protected final void setTableColumnAndDepth(short tab, short col, int depthOfColumn) {
         column = col;
         table = tab;
         depth = depthOfColumn;
      }
      
      protected final void setDuplicate() {
         duplicate= true;
      }
      
      protected final void addDuplicate(short indx) {
         ptrToDuplicates[numberOfDuplicates] = indx;
         numberOfDuplicates++;
      }
      
      private final void setAbsoluteInd(short counter) {
         absoluteRef = counter;
         ptrToDuplicates[0] = counter;
      }

      int getPhysycalColumnsCntr() {
         return physycalColumnsCntr;
      }

      Boolean getIsDateType() {
         return isDateType;
      }   
   }
   
   
   private class MatchRuleSetInfo implements Serializable {
      private String matchRuleSetName; 
      private boolean rulesExist;
      private String searchLevel;
      private boolean searchByRules;
      private String ruleSetFilter;
      private String nm3KeywordsRangeGen;
      
      public MatchRuleSetInfo(String name, boolean rulesExist, String searchLevel, boolean searchByRules, String ruleSetFilter, String nm3KeywordsRangeGen) {
         matchRuleSetName = name;
         this.rulesExist = rulesExist;
         this.searchLevel = searchLevel;
         this.searchByRules = searchByRules;
         this.ruleSetFilter = ruleSetFilter;
         this.nm3KeywordsRangeGen = nm3KeywordsRangeGen;
      }
   }
      
}
