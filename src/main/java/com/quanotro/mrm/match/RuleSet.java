package com.quanotro.mrm.match;

import com.torsanor.cmx.server.ServerCache;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.repository.match.ReposMatchColumn;
import com.torsanor.cmx.server.datalayer.repository.match.ReposMatchRule;
import com.torsanor.cmx.server.datalayer.repository.match.ReposMatchRuleComponent;
import com.torsanor.cmx.server.datalayer.repository.match.ReposMatchRuleSet;
import com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject;
import com.torsanor.cmx.server.datalayer.repository.table.ReposMatchingTable;
import com.torsanor.cmx.server.datalayer.repository.table.ReposTable;
import com.torsanor.cmx.server.datalayer.repository.table.ReposTopObject;
import com.torsanor.cmx.server.datalayer.repository.table.ReposXO;
import com.quanotro.common.SipException;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;

import org.apache.log4j.Logger;

/**
 * 
 * This class is all about rules when Match happens.
 * 
 */
@SuppressWarnings("serial")
public class RuleSet implements Serializable {
    // this is a list of rules strongly ordered - optimally loaded if not already
    private String matchRuleSetName = null; // what is the name of this match - wil help track down rules

    private int numOfRules = 0; // number of rules
    private int numOfNodes = 0; // number of Nodes that the rules carry

    private java.util.LinkedList ruleList = new java.util.LinkedList();

    private Rule[] ruleArray;
    private NodeManager nody = new NodeManager(); // node manager - stores our tree Checker
    private boolean[] ruleStillValid;
    private short[] ruleAsymValue;
    private boolean[] nodeUnprocessed;
    private short[] nodeAsymValue;
    private int currentRuleNumber;
    private int currentNodeNumber;
    private int numberOfNodesInCurrentRule = 0;

    private int tempi;
    private int tempj;
    private int tempk; // just temporary holders

    // stuff used to load the rules up

    private ConnectionData connectionData;
    private SSAMeta mmeta;

    /*
     * The set of rules where constructed to generate matches for searches.
     */
    private boolean isSearcher = false;

    /** Create an instance of the Logger for this class */
    protected final static Logger log = Logger.getLogger(RuleSet.class);

    private static final String absoluteMatchColumnWeightPrefix = "@"; // use @ to signal that this is an Absolute value

    public RuleSet(ConnectionData cd, int verison, SSAMeta meta, String matchSetName, boolean isSearcher)
            throws SipException {
        connectionData = cd;
        mmeta = meta;
        this.isSearcher = isSearcher;
        matchRuleSetName = matchSetName; // the name of the match information so that we can get data
        if (matchRuleSetName == null) {
            matchRuleSetName = mmeta.getMatchSetName();
        }
        matchRuleSetName = gather_match_rules(); // this will actually load the data
    }

    /**
     * Create a new ruleset based on existing one
     * 
     * @param rsCopy
     *            the original ruleset
     */
    public RuleSet(RuleSet rsCopy) {
        connectionData = rsCopy.getConnectionData();
        mmeta = rsCopy.getSSAMeta();
        // The node manager and rule array are shared by reference with the source, not copied;
        // only the per-match state arrays below are new.
        nody = rsCopy.getNodeManager();
        numOfRules = rsCopy.getNumberOfRules();
        ruleArray = rsCopy.getRuleArray();
        isSearcher = rsCopy.isSearcher;

        // calculate the rest
        numOfNodes = nody.getNodeCount();
        // Fresh state arrays start all false and zero; prepForMatch must run before matching to
        // mark rules valid and nodes unprocessed.
        ruleStillValid = new boolean[numOfRules];
        ruleAsymValue = new short[numOfRules];
        nodeUnprocessed = new boolean[numOfNodes];
        nodeAsymValue = new short[numOfNodes];
        matchRuleSetName = rsCopy.matchRuleSetName;
    }
    
    private ConnectionData getConnectionData() {
        return connectionData;
    }

    private SSAMeta getSSAMeta() {
        return mmeta;
    }

    private NodeManager getNodeManager() {
        return nody;
    }

    public final int getNumberOfRules() {
        return numOfRules;
    }

    private Rule[] getRuleArray() {
        return ruleArray;
    }
    
    /**
     * Create a copy of the current ruleset so we can manipulate it
     * 
     * @return a new ruleset that directly references the nodemanager
     */
    private RuleSet duplicate() {
        return new RuleSet(this);
    }

    public static RuleSet getRuleSetByRowid(ConnectionData cd, String rowid, String matchSetName, SSAMeta meta,
            boolean isSearcher, int threadNo) throws SipException {

        String cacheComponentName = "RuleSet.getRuleSetByRowId"; // name of cache component in which to cache
        // The key joins row id, set name, search flag and thread number; two threads asking for
        // the same rule set get separate cache entries.
        String cacheKey = rowid + matchSetName + isSearcher + threadNo;

        RuleSet cachedData = (RuleSet) (ServerCache.getServerCache().get(ServerCache.CacheType.DISABLE_WHEN_LOCK,
                                                                         cacheComponentName,
                                                                         cd,
                                                                         cacheKey));
        if (cachedData == null) {
            if (log.isDebugEnabled()) {
                log.debug("No record in cache will create new RuleSet object:" + cacheComponentName
                        + ":" + cacheKey + ":" + cd.getDatabaseId());
                log.debug("isSearch is set to " + isSearcher);
            }
            cachedData = new RuleSet(cd, 1, meta, matchSetName, isSearcher);
            ServerCache.getServerCache().autonomousPut(ServerCache.CacheType.DISABLE_WHEN_LOCK, cacheComponentName,
                                                       cd, cacheKey, cachedData);
        } else
            if (log.isDebugEnabled()) {
                log
                        .debug("Found RuleSet record in cache:" + cacheComponentName + ":"
                                + cacheKey + ":" + cd.getDatabaseId());
            }

        // The cached instance is never handed out; each caller gets a copy that shares the rule
        // array and node manager but has its own state arrays, so match progress of one caller
        // cannot disturb another.
        return cachedData.duplicate();
    }

    public final String toString() {
        return "\nRuleset '" + matchRuleSetName + "' has " + numOfRules
                + " rule(s), Search Call:" + isSearcher + "\n" + dumpRules()
                + nody;
    }

    /*
     * We should reset our index variables so that we can begin processing of rule sets.
     */
    public final void prepForMatch() {
        // Assumes at least one rule; with an empty rule array this line throws.
        currentRuleNumber = 0;
        currentNodeNumber = 0;
        numberOfNodesInCurrentRule = ruleArray[currentRuleNumber]
                .getNumberOfNodesInRule();

        for (int i = 0; i < numOfRules; i++) {
            ruleAsymValue[i] = 0;
            ruleStillValid[i] = true;
        }
        for (int i = 0; i < numOfNodes; i++) {
            nodeUnprocessed[i] = true;
            nodeAsymValue[i] = 0;
        }
    }

    /**
     * Returns whether the rule is auto merged or not. This will allow the searches to execute appropriately.
     */
    public boolean isAutoMerge(int ruleNum) {
        // Rule numbers passed in are 1 based; 0 or a value above the rule count throws.
        return ruleArray[ruleNum - 1].isAutoMerge();
    }

    /**
     * @return Returns the nullToNonNull flag of the specified rule.
     * 
     */
    public boolean isNullToNonNull(int ruleNum) {
        return ruleArray[ruleNum - 1].isNullToNonNull();
    }

    /**
     * @return true if the nody tree contains at least one node that is a subtype match column, false
     *         otherwise.
     */
    public boolean doesRuleSetContainSubTypeMatch() {
        return nody.hasSubTypeMatch();
    }

    /**
     * Gets the rule's rowid for the specified rule
     */
    public String getRuleRowId(int ruleNum) {
        return ruleArray[ruleNum - 1].getRuleRowID();
    }

    /**
     * 
     * Used to actually get the rule data that we will merge 1 based array
     */
    public final Rule getRule(int num) {

        return ruleArray[num - 1];
    }

    public final int getRuleNumber() {
        return currentRuleNumber;
    }

    public final String getRuleSetName() {
        return matchRuleSetName;
    }

    /**
     * We need to advance to find the next valid rule to process.
     * 
     * @return a single valid postion for the next rule to process. 0 means we should process nodes -1 means we
     *         are finished.
     */
    private short findNextValidRule() {
        // Starts one past the current rule; rules already abandoned or marked invalid by a failed
        // node are passed over.
        for (tempk = currentRuleNumber + 1; tempk < numOfRules; tempk++) {
            if (ruleStillValid[tempk]) {
                currentRuleNumber = tempk;
                numberOfNodesInCurrentRule = ruleArray[currentRuleNumber]
                        .getNumberOfNodesInRule();
                currentNodeNumber = 0;
                return findNextValidNode();
            }
        }
        return -1; // no more rules
    }

    /**
     * 
     * @return 0 means we should process nodes, -1 means we are finished, otherwise the number of the
     *         matched rule.
     */
    private short findNextValidNode() {
        // all exact node rules should be at beginning, so skip them
        while (ruleArray[currentRuleNumber].isExact()) {
            // skip this one
            currentRuleNumber++;
            if (currentRuleNumber >= numOfRules) {
                return -1;
            }
            numberOfNodesInCurrentRule = ruleArray[currentRuleNumber]
                    .getNumberOfNodesInRule();
            currentNodeNumber = 0;
        }

        // Walks the current rule's nodes in order; a node already evaluated for an earlier rule is
        // reused through its stored asymmetry value instead of being processed again.
        while (currentNodeNumber != numberOfNodesInCurrentRule) {
            if (nodeUnprocessed[ruleArray[currentRuleNumber]
                    .getNodeNumber(currentNodeNumber)]) {
                return 0; // process this node.
            }
            // we already processed this node. check last result against assymeter
            if (!validateSymCondition(nodeAsymValue[ruleArray[currentRuleNumber]
                                              .getNodeNumber(currentNodeNumber)],
                            ruleAsymValue[currentRuleNumber],
                            ruleArray[currentRuleNumber]
                                    .getNode(currentNodeNumber))) {
                // A cached asymmetry result that conflicts with this rule drops the whole rule and
                // moves on to the next still valid one.
                return findNextValidRule();
            }
            currentNodeNumber++;
        }
        // Rule numbers are 1 based, so a found rule never returns 0 or -1 and cannot be mistaken
        // for the other two results.
        return ruleArray[currentRuleNumber].getRuleNumber(); // found a good rule
    }

    /*
     * The on rules have an asymetic match condition so we may have to disable some rules
     */
    private final void setAllRulesAsym(RuleNode rn, short asym_match) {
        // now set all rules with one of the rows as AsymValue

        tempi = rn.getNumberOfRulesForNode();
        tempj = 0;
        while (tempj < tempi) {
            // Rules are numbered from 1 while the array is 0 based, so rule 3 lands in slot 2.
            ruleAsymValue[rn.getRuleNumber(tempj) - 1] = asym_match; // -1 as rule is not 0 based
            tempj++;
        }
    }

    /**
     * 
     * @param rn RuleNode - the node that previously processed
     * @param result - if this was a go or no go
     * @return 0 if there are more nodes to process, -1 if we are finished, otherwise the number of the
     *         matched rule
     */
    public final short ruleNodeProcessed(RuleNode rn, boolean result,
            short asym_match) {
        // A failed node rules out every rule containing it at once, so shared nodes are never
        // re-evaluated for those rules.
        if (!result) {
            // this node failed so mark all rules that contain it as invalid
            tempi = rn.getNumberOfRulesForNode();
            tempj = 0;
            while (tempj < tempi) {
                ruleStillValid[rn.getRuleNumber(tempj) - 1] = false; // -1 as rule is not 0 based
                tempj++;
            }
            return findNextValidRule();
        }

        // node was processed and worked - see if assym fit
        nodeUnprocessed[ruleArray[currentRuleNumber]
                .getNodeNumber(currentNodeNumber)] = false;
        // The node is recorded as done with its asymmetry value before checking it, so later rules
        // sharing this node reuse the result.
        nodeAsymValue[ruleArray[currentRuleNumber]
                .getNodeNumber(currentNodeNumber)] = asym_match;
        if (validateSymCondition(asym_match, ruleAsymValue[currentRuleNumber],
                rn)) {
            currentNodeNumber++;
            // go to next node
            return findNextValidNode();
        } 
        return findNextValidRule();
    }

    /**
     * 
     * @param symResult the current symetic result
     * @param symRule the rule's symetic result
     * @param rn rulenode we are currently checking
     * @return true if everything was fine and we can process.
     */
    private final boolean validateSymCondition(short symResult, short symRule,
            RuleNode rn) {
        // Zero means no asymmetry was seen, which never conflicts with anything.
        if (symResult == 0) {
            // we did not find anything this run so don't worry
            return true;
        } 
        // The first non-zero result seen for a rule is pushed to every rule that uses this node
        // and accepted.
        if (symRule == 0) {
            // the rule has no recorded situation for this field yet
            setAllRulesAsym(rn, symResult);
            return true;
        } else if (symResult == symRule) {
            // this is valid so we're done
            return true;
        } 
        // rule is different than previous once this fails so set all rules with in this entry to this
        setAllRulesAsym(rn, symResult);
        return false;
    }

    /*
     * This simply looks for a new node row to process - if all rows are processed then it returns null
     */
    public final RuleNode oldgetRuleNode(boolean AutoOnly) {
        // Scans from the current rule and node onward; the node index is not reset when moving to
        // the next rule.
        tempj = currentRuleNumber; // set our temporary variable equal to our current place;

        while (tempj < numOfRules) {
            if (ruleStillValid[tempj]) {
                // first time through we are at 'correct' place - so no need to recalculate or
                // have a if statement to get to this area
                numberOfNodesInCurrentRule = ruleArray[tempj]
                        .getNumberOfNodesInRule();
                tempi = currentNodeNumber;
                while (tempi < numberOfNodesInCurrentRule) {
                    if (nodeUnprocessed[ruleArray[tempj].getNodeNumber(tempi)]) {
                        // the rule is still valid and this has a non processed Node
                        currentRuleNumber = tempj;
                        currentNodeNumber = tempi;
                        // Position is updated before the auto-merge check, so a null here can mean
                        // either no node left or a non auto-merge rule reached.
                        if (AutoOnly && !ruleArray[tempj].isAutoMerge()) {
                            return null;
                        }
                        // found a good rule and node
                        return ruleArray[tempj].getNode(tempi);
                    }
                    tempi++;
                }
                // if here then we could not find any unprocessed nodes in this rule
            }
            tempj++;
        }
        return null;
    }
    
    /**
     * This simply looks for the next node row to process - if all rows are processed then it returns null
     */
    public final RuleNode getRuleNode(boolean AutoOnly) {
        // Returns null when no work remains; otherwise the position already points at an
        // unprocessed node, and a non auto-merge rule also yields null when AutoOnly is set.
        if (findNextValidNode() == -1) {
            return null;
        } 
            if (AutoOnly && !ruleArray[currentRuleNumber].isAutoMerge()) {
                return null;
            }
            return ruleArray[currentRuleNumber].getNode(currentNodeNumber);      
    }

    private final String dumpRules() {
        StringBuffer result = new StringBuffer();
        for (int i = 0; i < numOfRules; i++) {
            Rule currentRule = ruleArray[i];
            result.append(currentRule.toString());
        }
        return result.toString();
    }

    private final String create_pure_search_match_rules(SSAMeta meta)
            throws SipException {
        Rule curRule = null;
        // Rule number 1 holds all search columns through the default option.
        curRule = new Rule((short) 1, nody); // we create a fuzzy rule
        ruleList.add(curRule);
        numOfRules++; // add to our rule counter
        curRule.addRuleData(meta); // we append ALL of the rule data through default option
        finishInit();

        return "GENERATED SEARCH";
    }

    private final String gather_match_rules() throws SipException {
        // A search whose rule set is not configured to search by rules gets a single generated
        // fuzzy rule instead of the stored rules.
        if ((isSearcher) && !mmeta.isMatchRuleSetSearchByRules(matchRuleSetName)) {
            // cool a match for search where we just want to do the pure rule
            // we do it here as we have access to the connection etc and the base table data
            return create_pure_search_match_rules(mmeta);
        }
        // cool here we have real rules so go get those rules
        return createRuleSetBasedRules();
    }

    /*
     * This is the method which takes the mmeta information and transforms it into usable match rules. Get the
     * Base Object from the repository given the mmeta table name.
     */
    private final String createRuleSetBasedRules() throws SipException {
        // that may return either a base object|relationship object or a relationship

        // try first as a base object then, check if we have an xo instead
        String rowid = mmeta.getPrimaryKey();
        // The row id is looked up once for its type and again for the typed object; only base
        // objects and XOs are handled, any other type throws.
        TableType tableType = ReposTable.getTableByRowId(connectionData,
                rowid).getType();
        if (tableType.getId() == TableType.BASE_OBJECT.getId()) {
            ReposBaseObject baseObject = (ReposBaseObject) ReposTable.getTableByRowId(connectionData,
                    rowid);
            if (baseObject == null) {
                log.error("Couldn't find base object '" + rowid + "'");
                throw new SipException("SIP-16010", rowid, null, null);
            }

            return internalGatherMatchRules(baseObject);
        } else if (tableType.getId() == TableType.XO.getId()) {
            ReposXO xoObject = (ReposXO) ReposTable.getTableByRowId(connectionData,
                    rowid);
            if (xoObject == null) {
                log.error("Couldn't find XO object '" + rowid + "'");
                throw new SipException("SIP-16010", rowid, null, null);
            }

            return internalGatherMatchRules(xoObject);
        }
        log.error("Table '" + rowid + "' is neither a base object nor an XO");
        throw new SipException("SIP-16010", rowid, null, null);
    }

    /*
     * Process the top object passed in
     */
    private final String internalGatherMatchRules(ReposTopObject topObject)
            throws SipException {
        // The matching table, its rule sets and its columns must be loaded in this order before
        // the rule set can be found by name and its components resolved.
        topObject.loadMatchingTable(connectionData); // tells us we may have
        // a match table use the TopObject (BO or XO)
        ReposMatchingTable rmt = topObject.getMatchingTable();
        rmt.loadMatchRuleSets(connectionData); // use the BaseObject to
        // load the rule Sets - find 1st
        rmt.loadMatchColumns(connectionData); // load Columns from Table
        // objects
        ReposMatchRuleSet rmrs = getRuleSet(rmt); // this loads the rules if
        // need be
        if (rmrs != null) {
            java.util.List rulelist = rmrs.getMatchRules();
            if (rulelist != null) {
                Iterator ruleIt = rulelist.iterator();
                // Rules are added in the order the repository lists them; that order decides which
                // rule is tried first during matching.
                while (ruleIt.hasNext()) {
                    // cycle rule by rule
                    processRule((ReposMatchRule) ruleIt.next(), rmt); // process one rule
                }
            }
        }
        finishInit();
        // getRuleSet throws when no rule set matches, so rmrs is never null here.
        return rmrs.getName();
    }

    // This is the actual match rule - it will get the matchRuleSet from
    // the BO and throw if not found
    private ReposMatchRuleSet getRuleSet(ReposMatchingTable rmt)
            throws SipException {
        log.debug("Looking for ruleset rowid " + matchRuleSetName);
        ReposMatchRuleSet tempRuleset = rmt.findMatchRuleSetByName(matchRuleSetName);
        if (tempRuleset == null) {
            throw new SipException("SIP-16120", matchRuleSetName, null, null);
        }
        return tempRuleset;
    }

    /**
     * Process the passed in Rule Object and add it to the rule list.
     * 
     * @param currentRule
     *            The individual rule to be processed.
     * @param rmt
     *            Reference to the ReposMatchingTable instance
     * @throws SipException
     */
    private void processRule(ReposMatchRule currentRule, ReposMatchingTable rmt) throws SipException {

        processAllRule(currentRule, rmt);
        // The node manager is finished after each rule so nodes added by this rule are settled
        // before the next rule adds its own.
        nody.finishInit();
    }

    /**
     * Process a rule with all of its match rule components.
     * 
     * @param currentReposRule
     *            current rule to process.
     * @throws SipException
     */
    private void processAllRule(ReposMatchRule currentReposRule, ReposMatchingTable rmt) throws SipException {
        Rule curRule = new Rule((short)currentReposRule.getRuleNumber(),
                currentReposRule.isExactMatchRule(), nody);
        ruleList.add(curRule);
        numOfRules++;
        // Only components whose weight adjustment starts with the absolute prefix go into this
        // map, stored without the prefix; "@5" is kept as "5".
        final HashMap<String,String> absoluteWeightsMapForRule = new HashMap<String,String>();

        // get the components to process them into the rule
        final java.util.List rComp = currentReposRule.getMatchRuleComponents();
        ReposMatchColumn rmc;
        ReposMatchRuleComponent rmrc;
        for (final Iterator compIt = rComp.iterator(); compIt.hasNext();) {
            rmrc = (ReposMatchRuleComponent) compIt.next();
            if (rmrc != null) {
                rmc = rmt.getMatchColumnByRowId(rmrc.getMatchColumnRowId());
                // A component whose column row id is not found would fail here on a null column.
                final String matchColumnName = rmc.getPhysicalName();
                addRuleInfo(matchColumnName,
                        curRule,
                        currentReposRule, rmrc, rmc, mmeta.getColumnDepth(matchColumnName));
                if ((rmrc.getMatchWeightAdjustment() != null)
                        && (rmrc.getMatchWeightAdjustment().startsWith(absoluteMatchColumnWeightPrefix))) {
                    absoluteWeightsMapForRule.put(matchColumnName,
                                                  rmrc.getMatchWeightAdjustment().replace(absoluteMatchColumnWeightPrefix,
                                                                                          ""));
                }

            }
        }
        curRule.setAbsoluteWeightsMap(absoluteWeightsMapForRule);
        curRule.setMatchOptions(currentReposRule.getMatchOptions()); // set all match options
        // For searches every rule also gets the full search data appended after its own
        // components.
        if (isSearcher) {
            // we must now add the ALL SRF data
            curRule.addSearchUsingRulesData(mmeta);
        }
    }

    /**
     * Process a fuzzy rule. NOTE: for a search, we only process fuzzy match columns.
     * 
     * @param currentReposRule
     *            current rule to process.
     * @throws SipException
     */
    private void processFuzzyRule(ReposMatchRule currentReposRule, ReposMatchingTable rmt) throws SipException {
        Rule curRule = new Rule((short)currentReposRule.getRuleNumber(), nody);
        ruleList.add(curRule);
        numOfRules++;

        // get the components to process them into the rule
        final java.util.List rComp = currentReposRule.getMatchRuleComponents();
        ReposMatchColumn rmc;
        ReposMatchRuleComponent rmrc;
        for (final Iterator compIt = rComp.iterator(); compIt.hasNext();) {
            rmrc = (ReposMatchRuleComponent) compIt.next();
            if (rmrc != null) {
                rmc = rmt.getMatchColumnByRowId(rmrc.getMatchColumnRowId());
                final String matchColumnName = rmc.getPhysicalName();
                addRuleInfo(matchColumnName,
                        curRule,
                        currentReposRule, rmrc, rmc, mmeta.getColumnDepth(matchColumnName));                
            }
        }
        if (isSearcher) {
            // we must now add the ALL SRF data
            curRule.addSearchUsingRulesData(mmeta);
        }
    }

    /**
     * Process an exact rule.
     * 
     * @param currentReposRule
     *            current rule to process.
     * @throws SipException
     */
    private void processExactRule(ReposMatchRule currentReposRule, ReposMatchingTable rmt) throws SipException {
        boolean isNullToNonNullRule = false;

        // Exact rules are refused outright when the rule set is used for a search.
        if (isSearcher) {
            // we don't handle this one here
            throw new SipException("SIP-16118", currentReposRule.getReposMatchRuleSet().getName(), null, null);
        }
        ReposMatchRuleComponent rmrc;
        java.util.List rComp = currentReposRule.getMatchRuleComponents();
        for (Iterator compit = rComp.iterator(); compit.hasNext();) {
            rmrc = (ReposMatchRuleComponent) compit.next();        
            // 2 marks a null to non-null matching component
            if (rmrc.getNullMatchingIndicator() == 2) {
                isNullToNonNullRule = true;
            }   
        }
        Rule curRule = new Rule((short)currentReposRule.getRuleNumber(), nody,
                true, isNullToNonNullRule, currentReposRule.getPrimaryKey());
        ruleList.add(curRule);
        numOfRules++;
    }

    /**
     * Add rule info from rule to our random access holder.
     * 
     * @param matchColumnName
     * @param curRule
     * @param rmr
     * @param rmc
     * @throws SipException
     */
    private final void addRuleInfo(String matchColumnName, Rule curRule, ReposMatchRule rmr,
            ReposMatchRuleComponent rmrc, ReposMatchColumn rmc, int matchColumnDepth) throws SipException {

        // Searches accept only fuzzy columns; any other column aborts the whole rule set load.
        if (isSearcher) {
            // if a search for not a fuzzy then we are in trouble
            if (!rmc.isFuzzyColumn()) {
                throw new SipException("SIP-16119", rmc.getPhysicalName(), null, null);
            }
        }
        curRule.addRuleData(matchColumnName, rmr, rmrc, rmc, matchColumnDepth);
    }

    private final void finishInit() throws SipException {
        // Nodes are finished and checked against the metadata aliases before the rule array is
        // built.
        nody.finishInit(); // validate pass through
        // validate aliases in the Nodes match our meta data
        nody.validate(mmeta);

        // The counter is kept next to the list; a mismatch means a rule was added without being
        // counted.
        if ((numOfRules) != ruleList.size()) {
            log.error("TRAGIC Error Rule array and Number of rules do not match");
            throw new SipException("SIP-16029", null, null, null);
        }
        ruleArray = (Rule[]) ruleList.toArray(new Rule[ruleList
                .size()]);

        // Each rule validates itself only after all rules and nodes exist.
        for (int i = 0; i < numOfRules; i++) {
            ruleArray[i].validate(); // validate rule and auto limit lists etc
        }
    }

    /*
     * Returns the Nodes to original state
     */

    public final void resetAllNodes() {
        nody.resetAllNodes();
    }
    
    /**
     * Returns true if there is at least one fuzzy match rule
     * 
     * @return
     */
    public final boolean hasFuzzy() {
        // Returns false for an empty rule array as well as one holding only exact rules.
        for (int i = 0; i < ruleArray.length; i++) {
            if (!ruleArray[i].isExact())
                return true;
        }
        return false;
    }
}
