/*
 * Decides whether a search record and a file record match under one rule set, and records the
 * number of the first rule that matches in a MatchResult. process_match drops pairs that are the
 * same node, that fall in different user-defined populations, or that arrive while matching is
 * switched off. It prepares both nodes and then takes one of two paths. Rule sets with subtype
 * matching are walked rule by rule. Other rule sets let the RuleSet hand out rule nodes one at a
 * time. Either way each rule node goes to matchNode, which picks an exact, null, segment or fuzzy
 * comparison by its type code.
 */
package com.quanotro.mrm.match;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject;
import com.quanotro.common.SipException;
import com.quanotro.common.encryption.DataEncryptor;
import com.quanotro.common.encryption.EncryptionManager;

import java.text.DecimalFormat;

import org.apache.log4j.Logger;

public class Matcher {

    protected static final Logger log = Logger.getLogger(Matcher.class);

    /**
     * Holds the direction of a one-sided segment match for one rule evaluation. It is created
     * fresh per rule node in doMatchNoSubType and per rule in theyMatch and theySubTypeMatch.
     */
    class AsymStatus {

        /**
         * When false, doSegmentMatchAll tests only the search node and never calls gatherResult,
         * so asymResult stays 0.
         */
        boolean checkForAsym = false;
        short asymResult = 0; //0 means no asym, 1 means search asym, 2 means file asym
        /**
         * Set to true by matchNode when it evaluates a type 10 or type 35 node.
         */
        boolean hasBeenAsymRule = false;

        public AsymStatus(boolean checkFlag) {
            checkForAsym = checkFlag;
        }

        /**
         * Maps the two sides to asymResult: true/true gives 0, true/false gives 2, false/true
         * gives 1. false/false leaves the previous value, which is 0 on a fresh instance.
         */
        private final void gatherResult(boolean searchMatch, boolean fileMatch) {
            if (searchMatch) {
                if (fileMatch) {
                    //no
                    asymResult = 0;
                } else {
                    //file asym
                    asymResult = 2;
                }
            } else {
                if (fileMatch) {
                    //search asym
                    asymResult = 1;
                }
            }

        }


    }

    /**
     * Counts every process_match call, including pairs that return early before any rule runs.
     */
    private long total_calls = 0;
    /**
     * Counts each callSSA attempt, whether or not it reaches a decision.
     */
    private long total_ssa = 0;
    /**
     * Counts every exact comparison made by doExactMatch; the subtype exact path does not touch
     * it.
     */
    private long total_exact = 0;
    /**
     * Incremented in doExactMatch each time an exact comparison fails.
     */
    private long total_reject_from_exact = 0;
    /**
     * Incremented in matchNode when a type 100 fuzzy node ends without a decision.
     */
    private long total_reject_from_ssa = 0;
    private SSAMeta mmeta;

    private RuleSet myRuleSet;
    /**
     * Starts as true but is always overwritten from MatchProperties in buildMatcher. While it is
     * true, process_match returns before comparing anything.
     */
    private boolean noMatchFlag = true;
    /**
     * Only the first constructor can turn this on; the second always passes false.
     */
    private boolean checkForAsymMatch = false;
    /**
     * When true, the fuzzy path skips the minimum populated-field check on the file node. It is
     * also passed into exact and null-to-null comparisons.
     */
    private boolean isSearcher = false;
    /**
     * True only for the constructor that takes a ReposBaseObject. It skips the populated-field
     * check on the search node and the intersecting-column check in doSSAFuzzyMatch.
     */
    private boolean isGetMatch = false;
    /**
     * Either built by the first constructor or handed in by the second. It is passed to mmeta when
     * borrowing and returning SsaBase objects for fuzzy calls.
     */
    private SsaBase ssaObj = null;
    /**
     * Filled only by close(), which adds the SsaBase's own counts into these four fields.
     */
    int lwm_count = 0;
    int lwm_accepted = 0;
    int lwm_rejected = 0;
    int lwm_undecided = 0;
    /**
     * When null, decryptMatchNodeIfNeeded does nothing at all.
     */
    private DataEncryptor dataEncryptor;

    /**
     * Pads an integer to at least three digits, for example 7 becomes 007.
     */
    private DecimalFormat myFormatter = new DecimalFormat("000");

    /**
     * Builds a matcher with its own SsaBase for the population and job, and finds the rule set by
     * the given rowid. isSearcher is always false on this path.
     */
    public Matcher(ConnectionData cd, SSAMeta meta, String rowid, String matchSetName, boolean checkForAsymMatch, int threadNo, String rowidJob)
            throws SipException {

        ssaObj = new SsaBase(meta.getPopulation(), rowidJob);
        buildMatcher(cd, meta, rowid, matchSetName, false, checkForAsymMatch, threadNo);
        dataEncryptor = EncryptionManager.getInstance().getDataEncryptor();
    }

    /**
     * Shares an SsaBase supplied by the caller and finds the rule set by the base object's primary
     * key. Asymmetric checking is always off on this path, and isGetMatch is set so the fuzzy path
     * skips its field-count checks.
     */
    public Matcher(ConnectionData cd, SsaBase ssaObj, SSAMeta meta, ReposBaseObject baseObject, String matchSetName, boolean isSearcher, int threadNo)
            throws SipException {
        this.ssaObj = ssaObj;
        buildMatcher(cd, meta, baseObject.getPrimaryKey(), matchSetName, isSearcher, false, threadNo);
        isGetMatch = true;
        this.isSearcher = isSearcher;
        dataEncryptor = EncryptionManager.getInstance().getDataEncryptor();
    }

    /**
     * Loads the rule set and reads the engine switch from MatchProperties. Both constructors call
     * this before fetching the data encryptor.
     */
    private final void buildMatcher(ConnectionData cd, SSAMeta meta, String rowid, String matchSetName, boolean isSearcher, boolean checkForAsymMatch,
                                    int threadNo) throws SipException {

        mmeta = meta;
        myRuleSet = RuleSet.getRuleSetByRowid(cd, rowid, matchSetName, mmeta, isSearcher, threadNo);
        noMatchFlag = MatchProperties.getNoMatchEngineToBeExecuted();
        this.checkForAsymMatch = checkForAsymMatch;
        if (noMatchFlag) {
            log.info("No matching will be performed ");
        }
    }

    /**
     * close() also closes an ssaObj that was handed in through the second constructor.
     */
    public void close() throws SipException {

        if (ssaObj != null) {
            ssaObj.close();
            // The counts are read after ssaObj.close(), so they include whatever the SsaBase
            // recorded up to and during its close.
            lwm_count += ssaObj.lwm_count;
            lwm_accepted += ssaObj.lwm_accepted;
            lwm_rejected += ssaObj.lwm_rejected;
            lwm_undecided += ssaObj.lwm_undecided;
        }
    }

    @Override
    public final String toString() {
        return myRuleSet.toString();
    }

    /**
     * Resets only the call and fuzzy counts. The exact and reject counters and the lwm counts keep
     * their values.
     */
    public final void zero_stats() {
        total_calls = 0;
        total_ssa = 0;
    }

    public final String summary() {
        return "Matcher Summary " + ":total_calls: " + total_calls + " SSA Matches: " + total_ssa;
    }

    public final long getTotalCalls() {
        return total_calls;
    }

    public final long getTotalSSA() {
        return total_ssa;
    }

    public final long getTotalRejectsFromExact() {
        return total_reject_from_exact;
    }

    public final long getTotalRejectsFromSsa() {
        return total_reject_from_ssa;
    }

    public boolean isAutoMerge(int rule) {
        return myRuleSet.isAutoMerge(rule);
    }

    public String getRuleRowId(int rule) {
        return myRuleSet.getRuleRowId(rule);
    }

    public String getRuleSetName() {
        return myRuleSet.getRuleSetName();
    }

    /**
     * Both nodes must pass segmentMatch with the rule node's segment count, lengths and values for
     * its match column. The file node is tested only if the search node passes.
     */
    private final boolean doSegmentMatch(MatchNode searchNode, MatchNode fileNode, RuleNode currentRN) {

        short matchColumnId = currentRN.getMatchColumnId();

        if (searchNode.segmentMatch(currentRN.getNumberofSegments(),
                currentRN.getMatchSegmentLengths(),
                currentRN.getMatchSegmentValues(),
                matchColumnId)) {

            if (fileNode.segmentMatch(currentRN.getNumberofSegments(),
                    currentRN.getMatchSegmentLengths(),
                    currentRN.getMatchSegmentValues(),
                    matchColumnId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same two-sided rule as doSegmentMatch, but with segmentMatchSubType. Node contents are
     * logged before and after each call at debug level.
     */
    private final boolean doSegmentMatchSubType(MatchNode searchNode, MatchNode fileNode, RuleNode currentRN) {

        log.debug("About to start displaying data");
        log.debug("searchNode before subType " + searchNode);
        log.debug("fileNode before subType " + fileNode);
        short matchColumnId = currentRN.getMatchColumnId();
        if (searchNode.segmentMatchSubType(currentRN.getNumberofSegments(),
                                           currentRN.getMatchSegmentLengths(),
                                           currentRN.getMatchSegmentValues(),
                                           matchColumnId)) {

            log.debug("searchNode after subType " + searchNode);
            if (fileNode.segmentMatchSubType(currentRN.getNumberofSegments(),
                                             currentRN.getMatchSegmentLengths(),
                                             currentRN.getMatchSegmentValues(),
                                             matchColumnId)) {
                log.debug("fileNode after subType " + fileNode);
                return true;
            }
        }
        return false;

    }


    /**
     * Succeeds if either side passes the segment test. The file side is tested only when
     * asymmetric checking is on, otherwise the result is the search side alone. Example: with
     * checking on, search fails and file passes, so this returns true with asymResult 1.
     */
    private final boolean doSegmentMatchAll(MatchNode searchNode, MatchNode fileNode, RuleNode cRN, AsymStatus asym) {

        short matchColumnId = cRN.getMatchColumnId();
        boolean searchMatch = false;
        boolean fileMatch = false;

        if (searchNode.segmentMatch(cRN.getNumberofSegments(),
                cRN.getMatchSegmentLengths(),
                cRN.getMatchSegmentValues(),
                matchColumnId)) {
            searchMatch = true;
        }
        if (asym.checkForAsym) {
            if (fileNode.segmentMatch(cRN.getNumberofSegments(),
                    cRN.getMatchSegmentLengths(),
                    cRN.getMatchSegmentValues(),
                    matchColumnId)) {
                fileMatch = true;
            }
            asym.gatherResult(searchMatch, fileMatch);
        }
        return (fileMatch || searchMatch);
    }

    /**
     * Only the search node is tested, so the file node has no effect on the result, and no
     * asymmetric status is recorded.
     */
    private final boolean doSegmentMatchAllSubType(MatchNode searchNode, MatchNode fileNode, RuleNode cRN) {

        short matchColumnId = cRN.getMatchColumnId();
        boolean searchMatch = false;
        if (searchNode.segmentMatchSubType(cRN.getNumberofSegments(),
                                           cRN.getMatchSegmentLengths(),
                                           cRN.getMatchSegmentValues(),
                                           matchColumnId)) {
            searchMatch = true;
        }

        return (searchMatch);
    }


    /**
     * Runs nullToNonNullMatch in both directions, each node against the other. It returns true if
     * either direction holds.
     */
    private final boolean doNullToNonNullMatch(MatchNode searchNode, MatchNode fileNode, RuleNode cRN, AsymStatus asym) {

        int matchColumnId = cRN.getMatchColumnId();
        boolean searchMatch = false;
        boolean fileMatch = false;
        if (searchNode.nullToNonNullMatch(fileNode, matchColumnId)) {
            searchMatch = true;
        }

        if (fileNode.nullToNonNullMatch(searchNode, matchColumnId)) {
            fileMatch = true;
        }

        return (fileMatch || searchMatch);
    }

    /**
     * Subtype form of the two-way null-to-non-null test; either direction is enough.
     */
    private final boolean doNullToNonNullMatchSubType(MatchNode searchNode, MatchNode fileNode, RuleNode cRN) {

        int matchColumnId = cRN.getMatchColumnId();
        boolean searchMatch = false;

        if (searchNode.nullToNonNullMatchSubType(fileNode, matchColumnId)) {
            searchMatch = true;
        }

        boolean fileMatch = false;

        if (fileNode.nullToNonNullMatchSubType(searchNode, matchColumnId)) {
            fileMatch = true;
        }

        return (searchMatch || fileMatch);
    }

    /**
     * The anti-match indicator and the searcher flag are passed through, so the meaning of a true
     * result is left to MatchNode.exactMatch.
     */
    private final boolean doExactMatch(MatchNode searchNode, MatchNode fileNode, RuleNode cRN) {

        total_exact++;
        int matchColumnId = cRN.getMatchColumnId();
        String matchColumnName = cRN.getMatchColumnName();
        boolean result = searchNode.exactMatch(fileNode, matchColumnId, cRN.getAntiMatchInd(), isSearcher);
        // Guarding with isTraceEnabled keeps the string building off the normal path.
        if(log.isTraceEnabled()) {
            log.trace("***Matcher DEBUG: matchColumnName: " + matchColumnName + ". matchColumnId: " + matchColumnId);
            log.trace("***Matcher DEBUG: cRN.getAntiMatchInd(): " + cRN.getAntiMatchInd());
            log.trace("***Matcher DEBUG: isSearcher: " + isSearcher);
            log.trace("***Matcher DEBUG: exact match result for matchColumnName: " + matchColumnName + " is: " + result );
        }
        if (!result) {
            total_reject_from_exact++;
        }
        return result;
    }

    /**
     * The final false selects the exact-value form of exactMatchSubType. doNullToNullMatchSubType
     * calls the same method with true.
     */
    private final boolean doExactMatchSubType(MatchNode searchNode, MatchNode fileNode, RuleNode cRN) {

        int matchColumnId = cRN.getMatchColumnId();
        log.debug("searchNode before exact subtype " + searchNode);
        log.debug("fileNode before exact subtype " + fileNode);
        boolean tempVal = searchNode.exactMatchSubType(fileNode, matchColumnId, cRN.getAntiMatchInd(), isSearcher, false);
        log.debug("searchNode after exact subtype " + searchNode);
        log.debug("fileNode after exact subtype " + fileNode);
        return tempVal;
    }

    private final boolean doNullToNullMatch(MatchNode searchNode, MatchNode fileNode, RuleNode cRN) {

        int matchColumnId = cRN.getMatchColumnId();
        return searchNode.nullMatchNull(fileNode, matchColumnId, cRN.getAntiMatchInd(), isSearcher);
    }

    /**
     * Reuses exactMatchSubType with its last flag set to true, instead of calling a separate null
     * method.
     */
    private final boolean doNullToNullMatchSubType(MatchNode searchNode, MatchNode fileNode, RuleNode cRN) {

        int matchColumnId = cRN.getMatchColumnId();
        return searchNode.exactMatchSubType(fileNode, matchColumnId, cRN.getAntiMatchInd(), isSearcher, true);
    }

    /**
     * Borrows an SsaBase from mmeta, chosen from the search data and search level with ssaObj
     * passed along. It runs the fuzzy match, which fills mr, then hands the object back. A
     * SipException is rethrown as SIP-16037 carrying both row ids.
     */
    private final void callSSA(MatchNode searchNode, String searchLayout, MatchNode fileNode, String fileLayout, RuleNode cRN, MatchResult mr)
            throws SipException {

        try {
            total_ssa++;
            SsaBase ssaTempObj = mmeta.getSsaBase(searchNode.getData(), mmeta.getSearchLevel(), ssaObj);
            ssaTempObj.match(searchNode, searchLayout, fileNode, fileLayout,
                    cRN, mr);
            if(log.isTraceEnabled()) {
                log.trace("***MATCH TRACE Purpose: " + cRN.getSSAMatchPurpose() + ", Match Level: " + cRN.getSSAMatchLevel()
                        + ", SSA Adj: " + cRN.getSSAAdjustWeight() + ", SSA Geocode Radius: " + cRN.getSSAGeocodeRadius());
                log.trace("***MATCH TRACE Search Layout: " + searchLayout + ", data: " + searchNode.getData());
                log.trace("***MATCH TRACE File Layout: " + fileLayout + ", data: " + fileNode.getData());
                log.trace("***MATCH TRACE Search Rowid: " + searchNode.getRowId() + ", File Rowid: " + fileNode.getRowId() + ", MatchResult: " + mr.toString());
            }
            mmeta.returnSsaBase(ssaTempObj, ssaObj);
        } catch (SipException e) {
            String[] errs = {String.valueOf(searchNode.getRowId()), String.valueOf(fileNode.getRowId())};
            throw new SipException("SIP-16037", errs, null, e);
        }
    }

    /**
     * Decrypts the encrypted match fields in the data of a MatchNode,
     * if it has not been decrypted yet.
     *
     * @param mnParam
     * @param ssaNodeList
     *
     * @throws SipException
     */
    private void decryptMatchNodeIfNeeded(MatchNode mnParam, SSANode[] ssaNodeList) throws SipException {

        // The isDecrypted flag makes this run at most once per node. setDecrypted is called even
        // when no field was encrypted, so later rule nodes skip the scan.
        if (dataEncryptor != null && !mnParam.isDecrypted()) {

            boolean needToRegenSsaMeta = false;
            String originalFullData = mnParam.getData();
            String decryptedFullData = originalFullData;

            for (SSANode node : ssaNodeList) {
                String encField = "";
                String encFieldMeta = "";
                String decryptedFieldWithMeta = "";
                // Encryption is checked per field, keyed by database id, business object name and
                // SSA field name.
                if (EncryptionManager.getInstance().isMatchFieldEncrypted(mmeta.getDatabaseId(), mmeta.getBOName(), node.getSsaName())) {
                    if(log.isTraceEnabled()) {
                        log.trace("Encrypted match field found: " + mmeta.getDatabaseId() + ", " + mmeta.getBOName() + ", " + node.getSsaName());
                    }

                    // The field's metadata prefix and value are both cut from the node's
                    // comma-separated data. Their concatenation is the text that gets replaced.
                    encFieldMeta = mmeta.getFieldMetaData(mnParam.getData(), node.getSsaName(), ",");
                    encField = mmeta.getFieldData(mnParam.getData(), node.getSsaName(), ",");

                    if (encFieldMeta != null) {
                        decryptedFieldWithMeta = SsaBase.decryptMatchStringPortion(mmeta.getFieldMetaData(mnParam.getData(), node.getSsaName(), ","),
                                mmeta.getFieldData(mnParam.getData(), node.getSsaName(), ","));

                        // String.replace swaps every literal occurrence of metadata-plus-value for
                        // the decrypted text. Each field's replacement builds on the result of the
                        // previous one.
                        decryptedFullData = decryptedFullData.replace(encFieldMeta + encField, decryptedFieldWithMeta);
                    }

                    // This is set for any encrypted field, even when no metadata was found and
                    // nothing was replaced.
                    needToRegenSsaMeta = true;
                }
            }

            // setData is called only when an encrypted field exists, and it passes true so the
            // node rebuilds its SSA metadata.
            if (needToRegenSsaMeta) {
                mnParam.setData(decryptedFullData, needToRegenSsaMeta);
            }

            mnParam.setDecrypted();
        }
    }

    /**
     * Tries the fuzzy match for one type 100 node and returns true only when the SsaBase call
     * leaves a decision in mr. One SSA field needs 1 populated column per side; more than one
     * needs 2. Example: 3 SSA nodes means each side needs 2 populated fields and at least 2
     * intersecting columns.
     */
    private final boolean doSSAFuzzyMatch(MatchNode searchNode, MatchNode fileNode, RuleNode cRN, MatchResult mr) throws SipException {

        int ssaNodeCount = cRN.getSSANodeCount();
        int minColumnsForAMatch = 1;
        SSANode[] ssaNodeList = cRN.getSSANodeArray();
        if (ssaNodeCount > 1) {
            minColumnsForAMatch = 2;
        }
        int constraintCount = searchNode.getConstraintsCount();
        // With no constraints the whole node gives one layout. Otherwise each constraint index
        // gives its own layout pair, tried in order.
        if (constraintCount == 0) {

            // decrypt
            decryptMatchNodeIfNeeded(searchNode, cRN.getSSANodeArray());

            String searchLayout = searchNode.getLayout(ssaNodeCount, ssaNodeList, mmeta.isUTF16());
            // Matchers built for a base object skip the search-side field count.
            if (isGetMatch || searchNode.getNumberOfPopulatedFields() >= minColumnsForAMatch) {

                // decrypt
                decryptMatchNodeIfNeeded(fileNode, cRN.getSSANodeArray());

                String fileLayout = fileNode.getLayout(ssaNodeCount, ssaNodeList, mmeta.isUTF16());

                // A searcher skips the file-side count, but the intersecting-column check is still
                // made unless isGetMatch is set.
                if (isSearcher || fileNode.getNumberOfPopulatedFields() >= minColumnsForAMatch) {
                    if (isGetMatch || fileNode.checkForIntersectingColumns(searchNode, minColumnsForAMatch, ssaNodeCount)) {
                        callSSA(searchNode, searchLayout, fileNode, fileLayout, cRN, mr);
                        if (mr.isDecision()) {
                            return true;
                        }
                    }
                }
            }
        } else {
            // Stops at the first constraint whose fuzzy call reaches a decision. If none does, the
            // loop falls through to return false.
            for (int curCons = 0; curCons < constraintCount; curCons++) {
                log.debug("Doing fuzzy Subtype match " + curCons);
                String searchLayout = searchNode.getLayout(curCons, ssaNodeCount, ssaNodeList, mmeta.isUTF16());
                if (isGetMatch || searchNode.getNumberOfPopulatedFields() >= minColumnsForAMatch) {
                    String fileLayout = fileNode.getLayout(curCons, ssaNodeCount, ssaNodeList, mmeta.isUTF16());
                    if (isSearcher || fileNode.getNumberOfPopulatedFields() >= minColumnsForAMatch) {
                        if (isGetMatch || fileNode.checkForIntersectingColumns(searchNode, minColumnsForAMatch, ssaNodeCount)) {
                            callSSA(searchNode, searchLayout, fileNode, fileLayout, cRN, mr);
                            if (mr.isDecision()) {
                                return true;
                            }
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Counts the call first, then returns early for identical nodes, for a disabled engine and for
     * differing user-defined populations, in that order. Both nodes are prepared before any rule
     * runs.
     */
    public final void process_match(MatchNode searchNode, MatchNode fileNode, boolean autoOnlyInd, MatchResult mr) throws SipException {

        total_calls++;

        if (searchNode.equals(fileNode)) {
            return;
        }

        if (noMatchFlag) {
            return;
        }

        if (mmeta.hasUserDefinedPopulations() && searchNode.isDifferentPopulation(fileNode, mmeta)) {
            return;
        }

        searchNode.prepareForMatch(mmeta);
        fileNode.prepareForMatch(mmeta);

        // theyMatch trusts any rule node already marked as evaluated, so resetAllNodes runs before
        // each pair is walked rule by rule.
        if (myRuleSet.doesRuleSetContainSubTypeMatch()) {

            myRuleSet.resetAllNodes();
            doMatchRuleByRule(searchNode, fileNode, autoOnlyInd, mr);
        } else {
            doMatchNoSubType(searchNode, fileNode, autoOnlyInd, mr);
        }

    }

    /**
     * Dispatches on the rule node's type code. 5 and 30 are segment, 10 and 35 segment-all, 15 and
     * 40 null-to-null, 20 and 45 exact with a null-to-non-null fallback, 25 and 50 exact only, and
     * 100 fuzzy. Codes below 30 are the subtype forms. Any other code is logged and thrown as
     * SIP-16151 with the type and node text.
     */
    private final boolean matchNode(MatchNode searchNode, MatchNode fileNode, RuleNode currentNode, AsymStatus asym, MatchResult mr)
            throws SipException {

        boolean matchResult = false;

        switch (currentNode.getType()) {

            /* SUBTYPE TYPES */
            case 5:
                matchResult = doSegmentMatchSubType(searchNode, fileNode, currentNode);
                break;
            case 10:
                asym.hasBeenAsymRule = true;
                matchResult = doSegmentMatchAllSubType(searchNode, fileNode, currentNode);
                break;
            case 15:
                matchResult = doNullToNullMatchSubType(searchNode, fileNode, currentNode);
                break;
            case 20:
                matchResult = doExactMatchSubType(searchNode, fileNode, currentNode);
                // Returning here has the same effect as break, because matchResult is already
                // true.
                if (matchResult) {
                    return matchResult;
                }

                matchResult = doNullToNonNullMatchSubType(searchNode, fileNode, currentNode);
                break;
            case 25:
                matchResult = doExactMatchSubType(searchNode, fileNode, currentNode);
                break;
            /* NON SUBTYPE TYPES */
            case 30:
                matchResult = doSegmentMatch(searchNode, fileNode, currentNode);
                break;
            case 35:
                asym.hasBeenAsymRule = true;
                matchResult = doSegmentMatchAll(searchNode, fileNode, currentNode, asym);
                break;
            case 40:
                matchResult = doNullToNullMatch(searchNode, fileNode, currentNode);
                break;
            case 45:
                matchResult = doExactMatch(searchNode, fileNode, currentNode);
                if (matchResult) {
                    break;
                }
                // Reached only when the exact test failed, so that failure is already counted in
                // total_reject_from_exact even if this fallback succeeds.
                matchResult = doNullToNonNullMatch(searchNode, fileNode, currentNode, asym);
                break;
            case 50:
                matchResult = doExactMatch(searchNode, fileNode, currentNode);
                break;
            case 100:
                // the call to doSSAFuzzyMatch populates mr
                matchResult = doSSAFuzzyMatch(searchNode, fileNode, currentNode, mr);
                // Fuzzy rejections are counted here rather than in doSSAFuzzyMatch.
                if (!matchResult) {
                    total_reject_from_ssa++;
                }
                break;
            default:
                log.error("Unknown match type " + currentNode.getType());
                String[] errs = {String.valueOf(currentNode.getType()), currentNode.toString()};
                throw new SipException("SIP-16151", errs, null, null);
        } // switch
        return matchResult;
    }

    /**
     * The rule set decides which node comes next and what each result means. getRuleNode returns
     * null when no nodes remain. ruleNodeProcessed returns a positive rule number when a rule is
     * satisfied, a negative value to stop, and 0 to continue. Example: a return of 3 records rule
     * 3 in mr and ends the loop.
     */
    private final void doMatchNoSubType(MatchNode searchNode, MatchNode fileNode, boolean autoOnlyInd, MatchResult mr) throws SipException {

        short ruleNum = 0;
        boolean matchResult = false;
        myRuleSet.prepForMatch();

        while (true) {
            matchResult = false;
            RuleNode cRN = myRuleSet.getRuleNode(autoOnlyInd);
            if (cRN == null) {
                break;
            }

            // A fresh AsymStatus per rule node keeps one node's direction from leaking into the
            // next call to ruleNodeProcessed.
            AsymStatus asym = new AsymStatus(checkForAsymMatch);
            matchResult = matchNode(searchNode, fileNode, cRN, asym, mr);
            ruleNum = myRuleSet.ruleNodeProcessed(cRN, matchResult, asym.asymResult);
            if (ruleNum > 0) {
                mr.matchOnRule(ruleNum);
                break;
            }

            if (ruleNum < 0) {
                // negative stops processing
                break;
            } else {
                continue; // 0 moves on to the next rule node
            }
        }
    }

    /**
     * Rules are numbered from 1 to getNumberOfRules inclusive, and the first matching rule's
     * number goes into mr. With autoOnlyInd set, the walk stops at the first rule that is not
     * auto-merge, so only the leading run of auto-merge rules is tried. Exact rules are skipped on
     * this path.
     */
    private final void doMatchRuleByRule(MatchNode searchNode, MatchNode fileNode, boolean autoOnlyInd, MatchResult mr) throws SipException {

        int numberOfRules = myRuleSet.getNumberOfRules();

        for (short i = 1; i <= numberOfRules; i++) {
            log.debug("Processing Rule Number " + i);

            Rule currentRule = myRuleSet.getRule(i);
            log.debug("The rule is " + currentRule);
            if (autoOnlyInd && !currentRule.isAutoMerge()) {
                break; //end of auto merge rules
            }

            if (currentRule.isExact()) {
                //should have been processed elsewhere
                log.debug("This rule is exact rule it is processed elsewhere");

            } else if (currentRule.isRuleSubTypeMatch()) {
                log.debug("Do crazy subType rule process");
                // A one-element array is passed so theySubTypeMatch receives a mutable flag.
                boolean[] asymFlag = new boolean[1];
                asymFlag[0] = false;
                if (theySubTypeMatch(searchNode, fileNode, currentRule, asymFlag, mr)) {
                    mr.matchOnRule(i); //store the rule number that matched
                    log.debug("they SubType match on rule " + i);
                    return;
                } else if (asymFlag[0] && checkForAsymMatch) {
                    if (theySubTypeMatch(fileNode, searchNode, currentRule, asymFlag, mr)) {
                        mr.matchOnRule(i); //store the rule number that matched
                        log.debug("they reverse SubType match on rule " + i);
                        return;
                    }
                }
            } else {
                log.debug("Do normal rule process");
                if (theyMatch(searchNode, fileNode, currentRule, mr)) {
                    mr.matchOnRule(i); //store the rule number that matched
                    log.debug("they match on rule " + i);
                    return;
                }
            }
        } //rules loop
    }

    /**
     * A rule matches only if every node matches. Nodes already evaluated reuse their stored
     * result: a stored failure ends the rule at once, and a stored match brings back its asym
     * direction. New results are stored through failed() or matched().
     */
    private final boolean theyMatch(MatchNode searchNode, MatchNode fileNode, Rule currentRule, MatchResult mr) throws SipException {

        int numberOfNodes = currentRule.getNumberOfNodesInRule();
        // Clears any subtype state left on either node by an earlier subtype rule before this
        // plain rule is tested.
        searchNode.clearSubtypeState();
        fileNode.clearSubtypeState();
        AsymStatus asym = new AsymStatus(checkForAsymMatch);

        short localAsym = 0;

        for (int i = 0; i < numberOfNodes; i++) {
            RuleNode currentNode = currentRule.getNode(i);
            if (currentNode.hasNodeBeenEvaluated()) {
                if (!currentNode.hasNodeMatched()) {
                    return false;
                } else {
                    asym.asymResult = currentNode.getAsym();
                }
            } else {
                if (!matchNode(searchNode, fileNode, currentNode, asym, mr)) {
                    currentNode.failed();
                    return false;
                }
                currentNode.matched(asym.asymResult);
            }
            // The first nonzero direction is fixed for the rule, and a later node with the other
            // nonzero direction fails it. Example: node 1 gives 1 (search side) and node 2 gives 2
            // (file side), so the rule returns false.
            if (localAsym == 0) {
                localAsym = asym.asymResult;
            } else {
                if (asym.asymResult != 0 && asym.asymResult != localAsym) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Every node in the rule must match, checked fresh each time with no cached node results. New
     * subtype state is created on both nodes first.
     */
    private final boolean theySubTypeMatch(MatchNode searchNode, MatchNode fileNode, Rule currentRule, boolean[] asymFlag, MatchResult mr) throws SipException {

        int numberOfNodes = currentRule.getNumberOfNodesInRule();
        AsymStatus asym = new AsymStatus(checkForAsymMatch);

        searchNode.createNewSubtypeState();
        fileNode.createNewSubtypeState();

        for (int i = 0; i < numberOfNodes; i++) {
            RuleNode currentNode = currentRule.getNode(i);
            if (!matchNode(searchNode, fileNode, currentNode, asym, mr)) {
                return false;
            }
        } // all the nodes

        return true;
    }

    /**
     * matchRule is a rule number as stored by matchOnRule; the rule's text form is returned.
     */
    public String getMatchDetail(int matchRule) {
        return myRuleSet.getRule(matchRule).toString();
    }

}
