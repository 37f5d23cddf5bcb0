package com.quanotro.mrm.match;

import com.torsanor.cmx.server.datalayer.repository.match.ReposMatchColumn;
import com.torsanor.cmx.server.datalayer.repository.match.ReposMatchRule;
import com.torsanor.cmx.server.datalayer.repository.match.ReposMatchRuleComponent;
import com.quanotro.common.SipException;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Description:
 *
 * Encapsulates information about a match rule: - all of its nodes -
 * auto-merge indicator etc.
 *
 */
public class Rule {
    private short ruleNo;
    /**
     * Nodes are gathered here and only copied into the sorted nodesArray by validate().
     */
    private LinkedList nodesList = new LinkedList();
    /**
     * Null until validate() runs; getNode, getNodeNumber and dumpnodes index it by a zero-based
     * position in sorted order.
     */
    private RuleNode nodesArray[];
    private NodeManager allRuleNodes;
    private int numOfNodes = 0;
    // Row id of the match rule
    private String ruleRowId;

    /* Indicates if this rule is for exact matching  or fuzzy matching */
    private boolean isExact = false;

    /* Indicates if the rule is asymmetrical: set when a node matches nulls to
     * non-nulls or has segmentation matching against the full data set.
     */
    private boolean isAsymetrical = false;

    /* The auto-merge indicator of the match rule */
    private boolean autoMergeInd;

    /* Whether at least one node matches nulls to non-nulls
     * (null matching indicator of 2).
     */
    private boolean nullToNonNullInd = false;

    /* whether at least one node has a submatch type indicator of true.
     * */
    private boolean ruleHasSubTypeMatch = false;
    private Map<String, String> absoluteWeightsMap;
    private String matchOptions;


    protected static final Logger log = Logger.getLogger(Rule.class);

    public Rule(short ruleNumber, NodeManager nodeManager) {
        ruleNo = ruleNumber;
        allRuleNodes = nodeManager;
    }

    /**
     * Constructor used for searchUsingRules
     *
     * Validate that all match columns in the rule have a mapped input column
     * from the map.
     */
    public Rule(SSAMeta mmeta, HashMap inputValues) throws SipException {
        ruleNo = 1;
        allRuleNodes = new NodeManager();
        autoMergeInd = false;
        ruleRowId = "SEARCH";

        Iterator colNameIterator = inputValues.keySet().iterator();
        while (colNameIterator.hasNext()) {
            String colName = (String) colNameIterator.next();
            // Map key order depends on the HashMap, so nodes are added in no fixed order;
            // validate() later sorts them.
            allRuleNodes.addNode(colName, false, this, mmeta.getColumnDepth(colName));
        }
        allRuleNodes.validate(mmeta);
        validate();
    }

    public Rule(short ruleNumber, boolean isExact, NodeManager nodeManager) {
        ruleNo = ruleNumber;
        allRuleNodes = nodeManager;
        this.isExact = isExact;
    }

    public Rule(short ruleNumber,
                NodeManager nodeManager,
                boolean exactInd,
                boolean isNullToNonNullRule,
                String rowid) {
        ruleNo = ruleNumber;
        allRuleNodes = nodeManager;
        ruleRowId = rowid;
        isExact = exactInd;
        nullToNonNullInd = isNullToNonNullRule;
    }

    @Override
    public final String toString() {
        if (isExact)
            return "Exact Rule :" + ruleNo + " AutoMerge Ind :" + autoMergeInd
                + " Asymetrical Ind:" + isAsymetrical + 
                "\n" + dumpnodes();
        else
            return "Fuzzy Rule :" + ruleNo + " AutoMerge Ind :" + autoMergeInd + " Asymetrical Ind:" + isAsymetrical +
                " Match Options:" + matchOptions + 
                "\n" + dumpnodes();
    }

    public final int getNumberOfNodesInRule() {
        return numOfNodes;
    }

    public final String getRuleRowID() {
        return ruleRowId;
    }

    public final int getNodeNumber(int i) { // 0 based
        return nodesArray[i].getRuleNodeNumber();
    }

    public final RuleNode getNode(int i) { // 0 based
        return nodesArray[i];
    }

    public final short getRuleNumber() {
        return ruleNo;
    }

    /**
     * Must be called after all nodes are added; nodes added later are not seen until validate()
     * runs again. It always returns true.
     */
    public final boolean validate() {
        log.debug("Validating Rule Number:" + ruleNo);

        numOfNodes = nodesList.size();
        nodesArray = (RuleNode[])nodesList.toArray(new RuleNode[numOfNodes]);

        // Sorting relies on RuleNode's natural order; node numbers are read by position after this
        // step.
        Arrays.sort(nodesArray);
        return true;
    }

    public final boolean isAutoMerge() {
        return autoMergeInd;
    }

    public final boolean isAsymetrical() {
        return isAsymetrical;
    }

    /**
     * Overrides the asymmetrical indicator calculated from the match columns.
     *
     * @param asymValue
     */
    public final void setAsymetrical(boolean asymValue) {
        isAsymetrical = asymValue;
    }

    public final boolean isRuleSubTypeMatch() {
        return ruleHasSubTypeMatch;
    }

    public final boolean isNullToNonNull() {
        return nullToNonNullInd;
    }

    public final boolean isExact() {
        return isExact;
    }

    public final String dumpnodes() {
        StringBuffer result = new StringBuffer(100);

        for (int i = 0; i < numOfNodes; i++) {
            result.append(nodesArray[i].toString() + "\n");
        }
        return result.toString();
    }

    /**
     * One node with the submatch type indicator is enough to flag the whole rule.
     */
    public final void addRuleNode(RuleNode ruleNode) {
        if (ruleNode.getSubMatchTypeInd())
            ruleHasSubTypeMatch = true;

        nodesList.add(ruleNode);
    }

    // Create and add RuleNode to the rule
    public final void addRuleData(String matchColumnName,
                                  ReposMatchRule rmr, ReposMatchRuleComponent rmrc,
                                  ReposMatchColumn rmc, int matchColumnDepth) throws SipException {
        // Every call overwrites the auto-merge flag and row id with values from the rule being
        // added, so the last component's rule sets them.
        autoMergeInd = rmr.isAutoMergeEnabled();
        ruleRowId = rmr.getPrimaryKey();
        if (!nullToNonNullInd)
            if (rmrc.getNullMatchingIndicator() == 2) {
                nullToNonNullInd = true;
                isAsymetrical = true;
            }

        // Segment matching against the full data set also makes the rule asymmetrical.
        if (!isAsymetrical)
            if (rmrc.isSegmentMatchingAgainstFullDataSet()) {
                isAsymetrical = true;
            }
        allRuleNodes.addNode(matchColumnName, rmr, rmrc, rmc, this, matchColumnDepth);
    }

    // Add all match Columns from the SSAMeta info as rule nodes
    public final void addRuleData(SSAMeta mmeta) throws SipException {
        autoMergeInd = false;
        ruleRowId = "SEARCH";

        int i = mmeta.getMatchColumnCount();

        for (int j = 0; j < i; j++) {
            allRuleNodes.addNode(
                mmeta.getMatchColumnName(j),
                mmeta.isMatchColumnFuzzy(j),
                this,
                mmeta.getMatchColumnDepth(j));
        }
    }

    public final void addSearchUsingRulesData(SSAMeta mmeta) throws SipException {

        int i = mmeta.getMatchColumnCount();

        for (int j = 0; j < i; j++) {
            // Only exact match columns are considered for search using rules
            if (!mmeta.isMatchColumnFuzzy(j)) {
                allRuleNodes.addNode(
                    mmeta.getMatchColumnName(j),
                    mmeta.isMatchColumnFuzzy(j),
                    this,
                    mmeta.getMatchColumnDepth(j));
            }
        }
    }

    public Map<String, String> getAbsoluteWeightsMap() {
        return absoluteWeightsMap;
    }

    public void setAbsoluteWeightsMap(Map<String, String> absoluteWeightsMap) {
        this.absoluteWeightsMap = absoluteWeightsMap;
    }

    public String getMatchOptions() {
        return matchOptions;
    }

    public void setMatchOptions(String matchOptions) {
        this.matchOptions = matchOptions;
    }

}
