/*
 * Returns the records that matching has linked to one base object record, together with the match
 * rule that linked each one. process runs the first query, may run a backfill and query again,
 * then stores paging state in SearchResultManager and returns a search token. search rebuilds the
 * same query from that stored state, a "~"-separated string, to fetch later pages. Both paths use
 * getMatchRuleFilter to turn "SET|NUMBER" filters into rowid pairs. Both also use the public
 * getMatchedRecords to convert rows into records, which drops columns the user may not see and
 * records outside the requested hub states. The inherited request, connectionData and backfillUtil
 * fields are set during each call.
 */
package com.quanotro.sif.server.mrm;

import com.torsanor.cmx.server.admin.QueryResult;
import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.ObjectDataObject;
import com.torsanor.cmx.server.datalayer.merge.Merge;
import com.torsanor.cmx.server.datalayer.merge.MergeException;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.match.ReposMatchRule;
import com.torsanor.cmx.server.datalayer.repository.match.ReposMatchRuleSet;
import com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject;
import com.torsanor.cmx.server.datalayer.repository.table.ReposMatchingTable;
import com.torsanor.cmx.server.datalayer.repository.table.ReposTable;
import com.valmeto.mdm.util.Pair;
import com.quanotro.common.SipException;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.mrm.util.BackfillUtil;
import com.quanotro.sam.AuthorizationDecision;
import com.quanotro.sif.message.Field;
import com.quanotro.sif.message.HubStateIndicator;
import com.quanotro.sif.message.Record;
import com.quanotro.sif.message.RecordsProvider;
import com.quanotro.sif.message.QuanotroObjectType;
import com.quanotro.sif.message.QuanotroRequest;
import com.quanotro.sif.message.QuanotroResponse;
import com.quanotro.sif.message.mrm.GetMatchedRecordsRequest;
import com.quanotro.sif.message.mrm.GetMatchedRecordsResponse;
import com.quanotro.sif.message.mrm.GetSearchResultsRequest;
import com.quanotro.sif.server.SearchResultManager;
import com.quanotro.sif.server.SifPerformanceLogger;
import com.quanotro.sif.server.SifTable;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang.StringUtils;

/**
 * 
 * Processor for GetMatchedRecordsRequest requests.
 * 
 */
public class GetMatchedRecordsProcessor extends SearchProcessorAdaptor {

    /**
     * Performance Logger instance to aid with collecting performance metrics for <i>GetMatchedRecords()</i> SIF
     * processor.
     */
    private SifPerformanceLogger perfLog = new SifPerformanceLogger("quanotro.performance.sif.GetMatchedRecords");

    /**
     * The name of the quanotro request processed by this class, i.e. "getMatchedRecords".
     */
    public static final String GET_MATCHED_RECORDS_REQUEST = "getMatchedRecords";
    
    /**
     * Special Match Rules to be taken into account even if they're not part of the match rule catalog
     */
    public static final Set<String> SPECIAL_MATCH_RULES = new HashSet<String>(){{
        // getRuleUid uses these names for rows that have no rule number: a ROWID_MATCH_RULE value
        // found here is shown as is, and any other value is labelled as deleted.
        add("MATCH_FOR_DUPS");
        add("KEY_MATCH");
        add("PUT");
    }};

    /**
     * @return Returns a response containing the matched records.
     */
    @Override
    public QuanotroResponse process(QuanotroRequest baseRequest) {
        perfLog.start();
        GetMatchedRecordsRequest request = (GetMatchedRecordsRequest) baseRequest;
        // The sort criteria are checked before they reach the query and the stored paging state.
        detectSqlInjectionInSortCriteria(request.getSortCriteria(), false);
        // A fresh read-mode backfill helper is created for each call, because the backfill step
        // below uses it.
        this.backfillUtil = new BackfillUtil(connectionData, BackfillUtil.ZDT_USAGE_TYPE_READ, getUsername());
        // Filtering by record state requires state management on the base object, so this check
        // runs before any query when states are given.
        if (request.getRecordStates().size() > 0) {
            assertStateManagementEnabled(table().baseObject(), request.getQuanotroObjectUid());
        }
        String rowid = table().rowid();

        try {
            int recordsToReturn = request.getRecordsToReturn();

            // The count is clamped to the search limit in the same way as in the other search
            // processors: values of zero or less, or values above the limit, become the limit.
            if ((recordsToReturn <= 0) || (recordsToReturn > getSearchLimit())) {
                recordsToReturn = getSearchLimit();
            } // if

            perfLog.debugLapTime("Validation");
            perfLog.start();
            QueryResult result = getMatchedRecords(request, rowid, recordsToReturn);

            boolean reload = false;
            
            // Check if backfill is required and if so, run a backfill for the matched records
            if (BackfillUtil.isBackfillNeeded(connectionData) && table().isUltimateBaseObject()) {
                for (Iterator iter = result.getData().iterator(); iter.hasNext();) {
                    ObjectDataObject dataObject = (ObjectDataObject) iter.next();
                    if (table().isBaseObject()) {
                        reload |= backfillUtil.executeBackfillFromBoRecord(table().baseObject().getPhysicalName(), table().baseObject().getPrimaryKey(), dataObject);
                    } else {
                        String primaryKeyColumn = "ROWID_OBJECT";  // use this as a default
                        try {
							// If the primary key column cannot be determined, the code falls back
							// to ROWID_OBJECT.
							primaryKeyColumn = table().primaryKeyColumn(true);
						} catch (SipException e) {
							primaryKeyColumn = "ROWID_OBJECT"; // place holder
						}
                        String rowidObject = (String) dataObject.getColumnObject(primaryKeyColumn);
                        reload |= backfillUtil.executeBackfillFromBo(table().baseObject().getPhysicalName(), table().baseObject().getPrimaryKey(), rowidObject);
                    }
                }
            }
            
            // If a backfill was executed, query the matched records again to get the updated data
            if (reload) {
                // The query is repeated after startBackfill so that the response shows the data as
                // it is after the backfill.
                backfillUtil.startBackfill();
                result = getMatchedRecords(request, rowid, recordsToReturn);
            }
            perfLog.debugLapTime("Data");
            perfLog.start();
            GetMatchedRecordsResponse response = new GetMatchedRecordsResponse();

            // store state
            if (!request.isDisablePaging()) {
                String searchToken = SearchResultManager.getInstance().addStateForGetMatchedRecords(getConnectionData(),
                        rowid, table().table().getPhysicalName(), request.getSortCriteria(),
                        request.getMatchRuleFilter(), request.getRecordStates(), getUsername());
                response.setSearchToken(searchToken);
            }
            perfLog.debugLapTime("Status");

            // The total is set only when requested, matching the isReturnTotal flag that decides
            // whether the query computes it.
            if (request.isReturnTotal()) {
                response.setRecordCount(result.getTotalRows());
            }

            // The requested record states are passed again, so records whose HUB_STATE_IND is not
            // among them are also dropped during conversion.
            ArrayList matchedRecordList = getMatchedRecords(getConnectionData(), rowid, result.getData(),
                    table().baseObject(), table(), request.getRecordStates());

            response.setRecords(matchedRecordList);
            perfLog.debugTotalTime();
            return response;
        } catch (DataAccessException e) {
            throw new SipRuntimeException("SIP-14159", GET_MATCHED_RECORDS_REQUEST, request, e);
        } catch (MergeException e) {
            // Merge and repository errors keep their own error code and message instead of being
            // mapped to a SIP code.
            throw SipRuntimeException.createAlreadyExternalized(e.getErrorCode(), e.getMainMessage(), request, e);
        } catch (ReposException e) {
            throw SipRuntimeException.createAlreadyExternalized(e.getErrorCode(), e.getMainMessage(), request, e);
        }
    } // process

    /**
     * This method fetches the matched records, filtered by the match rules passed in the request.
     */
    private QueryResult getMatchedRecords(GetMatchedRecordsRequest request, String rowid, int recordsToReturn)
            throws MergeException, ReposException {
        Set<Pair<String, String>> matchRuleFilter = getMatchRuleFilter(request.getMatchRuleFilter());
        // The first query of process always starts at record 1; later pages go through search with
        // the caller's first record.
        return Merge.getMatchedRecords(getConnectionData(), table(), rowid, 1, recordsToReturn,
                request.isReturnTotal(), request.getSortCriteria(), true, request.getRecordStates(), matchRuleFilter);
    }

    /**
     * This method checks and validates the format of the passed filter, and eventually fetches the internal rowid's of
     * the parameters. These rowid's will be later used to filter the records from the matching table.
     * 
     * It's also possible to custom filter for PUTs by using PUT as its name.
     */
    private Set<Pair<String, String>> getMatchRuleFilter(Set<String> matchRuleFilter) throws ReposException {
        // Each filter entry becomes a pair of rule set rowid and rule rowid, "PUT" alone becomes
        // (null, "PUT"), and any other form raises IllegalArgumentException. An empty filter gives
        // an empty set.
        Set<Pair<String, String>> result = new HashSet<Pair<String, String>>(matchRuleFilter.size());
        for (String filter : matchRuleFilter) {
            // The pipe is escaped because split takes a regex. Trailing empty parts are dropped,
            // so "SetA|" has one element and is rejected, while "PUT|" is handled as PUT. "A|B|C"
            // has three elements and is rejected.
            String[] matchRuleFilterElements = filter.split("\\|");
            Pair<String, String> matchRuleFilterPair;
            if (matchRuleFilterElements.length == 2) {
                matchRuleFilterPair = getMatchRuleFilterPair(matchRuleFilterElements[0], matchRuleFilterElements[1]);
            } else if (matchRuleFilterElements.length == 1 && 
                    matchRuleFilterElements[0].equals("PUT")) { // Handle specific case for PUT operation
                matchRuleFilterPair = new Pair<String, String>(null, "PUT");
            } else {
                throw new IllegalArgumentException("Invalid value for parameter " + "matchRuleFilter: " + filter +
                        ". Please specify the match rule in " + "format <MATCH RULE SET NAME>|<MATCH RULE NUMBER>");
            }
            result.add(matchRuleFilterPair);
        }
        return result;
    }

    /**
     * Fetches the rowid for the input filter elements, so that they can be subsequently used in the match rule filter
     * parameter of the Merge.getMatchedRecords.
     */
    private Pair<String, String> getMatchRuleFilterPair(String matchRuleSetName, String matchRuleNumber)
            throws ReposException {
        int ruleNumber;
        try {
            // A non-numeric rule number such as "x" is reported as an invalid filter value instead
            // of surfacing a NumberFormatException.
            ruleNumber = Integer.valueOf(matchRuleNumber);
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("Invalid value for parameter " + "matchRuleFilter: " + matchRuleSetName +
                    "|" + matchRuleNumber + ". Please specify a numeric " + "value for the MATCH RULE NUMBER");
        }
        ReposMatchingTable matchingTable = getMatchingTable(connectionData, table().baseObject());
        ReposMatchRuleSet matchRuleSet = matchingTable.findMatchRuleSetByName(matchRuleSetName);

        // When the rule set name or the rule number is not found, "-1" takes the place of the
        // missing rowid, so the filter is still built instead of raising an error.
        String rowIdRuleSet = "-1";
        String rowIdRule = "-1";
        if (matchRuleSet != null) {
            rowIdRuleSet = matchRuleSet.getPrimaryKey();
            ReposMatchRule rule = null;
            // The first rule in the set that has the requested number is used.
            for (ReposMatchRule reposMatchRule : matchRuleSet.getMatchRules()) {
                if (reposMatchRule.getRuleNumber() == ruleNumber) {
                    rule = reposMatchRule;
                    break;
                }
            }
            
            if (rule != null) {
                rowIdRule = rule.getPrimaryKey();
            }
        }
        return new Pair<String, String>(rowIdRuleSet, rowIdRule);
    }

    /**
     * Create Quanotro record entries from the result of the search.
     * 
     * @param connectionData
     *        the connection data
     * @param rowid
     *        row id of the base object record
     * @param queryData
     *        a list of queryResult records
     * @param reposBaseObject
     *        the base object repository object
     * 
     * @return a quanotro record list containing the matched records
     */
    public ArrayList getMatchedRecords(ConnectionData connectionData, String rowid, List queryData,
            ReposBaseObject reposBaseObject, SifTable table, List<HubStateIndicator> hubStates) {
        Record currentRecord = null;
        ObjectDataObject currentObject = null;
        Field currentField = null;
        Object columnObject = null;
        String columnName = null;

        ArrayList result = new ArrayList();
        // The allowed set holds the value of each requested hub state; when it is empty, records
        // are not filtered by state.
        Set allowedStates = new HashSet();

        for (int i = 0; i < hubStates.size(); i++) {
            allowedStates.add(hubStates.get(i).getValue());
        }

        try {
            // iterating each row returned from the QueryResult

            for (Iterator iter = queryData.iterator(); iter.hasNext();) {
                currentObject = (ObjectDataObject) iter.next();

                // creating a new Record
                currentRecord = new Record();
                currentRecord.setQuanotroObjectUid(table.fullObjectUid());

                // iterating each column of the current row
                for (int i = 1; i <= currentObject.getNumOfColumns(); i++) {
                    columnObject = currentObject.getColumnObject(i);

                    columnName = currentObject.getColumnName(i).toString().trim();
                    // Access is decided on the ultimate parent column's UID. A null decision
                    // includes the column, just as an allowed decision does.
                    String columnUid = getUltimateParentColumnUid(columnName, table.table(), connectionData);
                    
                    AuthorizationDecision authorizationDecision = getOptionalAccessDecision(columnUid);
                    if (authorizationDecision == null || authorizationDecision.isAllowed()) {
                        // ROWID_MATCH_RULE, RULE_NO and ROW_NUM are not copied as fields; the rule
                        // information is added below as MATCH_RULE and MATCH_RULE_UID.
                        if (!(columnName.equals("ROWID_MATCH_RULE") || columnName.equals("RULE_NO") || columnName
                                .equals("ROW_NUM"))) {
                            // creating a new Field object with current column value
                            if (columnName.equals("HUB_STATE_IND")) {
                                // Converting through toString makes HUB_STATE_IND a BigDecimal
                                // whatever its numeric type, and the state filter below reads it
                                // as a BigDecimal.
                                columnObject = new BigDecimal(columnObject.toString());
                            }
                            currentField = newField(columnName, columnObject);

                            currentRecord.setField(currentField);
                        }
                    }
                } // for

                Field matchRuleField = new Field("MATCH_RULE");
                // getRuleUid sets the MATCH_RULE field's value as a side effect and returns the
                // rule UID, which is null when the row has no rule number.
                String ruleUid = getRuleUid(connectionData, reposBaseObject, currentObject, matchRuleField);
                currentRecord.setField(matchRuleField);

                currentRecord.setField(new Field("MATCH_RULE_UID", ruleUid));

                // A record is kept when no states were requested, or when the int value of its
                // HUB_STATE_IND field is in the allowed set.
                if (allowedStates.isEmpty() || allowedStates.contains(currentRecord.getField("HUB_STATE_IND")
                        .getBigDecimalValue().intValue())) {
                    result.add(currentRecord);
                }
            } // for
            return result;
        } catch (DataAccessException e) {
            throw new SipRuntimeException("SIP-14159", GET_MATCHED_RECORDS_REQUEST,
                    SipRuntimeException.getAllMessages(e), e);
        } catch (ReposException e) {
            throw SipRuntimeException.createAlreadyExternalized(e.getErrorCode(), e.getMainMessage(),
                    SipRuntimeException.getAllMessages(e), e);
        }
    }

    /**
     * This method returns the rule UID from the rule ID.
     */
    private String getRuleUid(ConnectionData connectionData, ReposBaseObject reposBaseObject, 
            ObjectDataObject currentObject, Field matchRuleField) 
            throws DataAccessException, ReposException {
        // ROWID_MATCH_RULE is trimmed in a null-safe way before it is compared with the special
        // rule names or used for lookups.
        Number ruleNumber = (Number) currentObject.getColumnObject("RULE_NO");
        String ruleId = StringUtils.trim((String) currentObject.getColumnObject("ROWID_MATCH_RULE"));
        String ruleUid = null;
        
        if (ruleNumber == null) {
            // For example, a ROWID_MATCH_RULE of "KEY_MATCH" gives MATCH_RULE "KEY_MATCH", while
            // "R1" gives "DELETED: R1"; in both cases the UID stays null.
            if (SPECIAL_MATCH_RULES.contains(ruleId)) {
                matchRuleField.setStringValue(ruleId);
            } else {
                matchRuleField.setStringValue("DELETED: " + ruleId);
            }
        } else {
            // With a rule number, MATCH_RULE holds that number as text, for example 3 becomes "3".
            matchRuleField.setStringValue(ruleNumber.toString());

            ReposMatchingTable matchingTable = null;
            ReposMatchRule matchRule = null;
            ReposMatchRuleSet ruleSet = null;

            matchingTable = getMatchingTable(connectionData, reposBaseObject);

            if (ruleId != null) {
                matchRule = matchingTable.findMatchRuleByRowId(ruleId);
            }

            if (matchRule != null) {
                ruleSet = matchingTable.findMatchRuleSetByRowId(matchRule.getMatchRuleSetRowId());
            }

            // Rule UID: BO|RULESET|RULENO
            ruleUid = QuanotroObjectType.MATCH_RULE.makeUid(QuanotroObjectType.makeQuanotroObjectName(QuanotroObjectType
                    .makeQuanotroObjectName(reposBaseObject.getPhysicalName(), ruleSet.getName()), ruleNumber
                    .toString()));
        }

        return ruleUid;
    }

    /**
     * This method returns the matching table from a Base Object.
     */
    private ReposMatchingTable getMatchingTable(ConnectionData connectionData, ReposBaseObject reposBaseObject) throws ReposException {
        ReposMatchingTable matchingTable = null;    
        
        // get the matching table instance from the base object instead of creating a new one and attaching it to the base object
        if (reposBaseObject.hasMatchingTable()) {
            matchingTable = reposBaseObject.getMatchingTable();
        }
        
        if (matchingTable == null) {
            matchingTable = (ReposMatchingTable) ReposTable.getTableByName(connectionData, reposBaseObject
                    .getPhysicalName()
                    + TableType.MATCHING.getTableSuffix());
            matchingTable.setParentTable(reposBaseObject);
        }

        // The match rule sets are loaded on every call, before callers look up rule sets or rules.
        matchingTable.loadMatchRuleSets(connectionData);
        return matchingTable;
    }

    /**
     * 
     * @see com.quanotro.sif.server.mrm.SearchProcessorAdaptor#search(com.torsanor.cmx.server.datalayer.ConnectionData,
     *      com.quanotro.sif.message.mrm.GetSearchResultsRequest, com.quanotro.sif.message.RecordsProvider)
     */
    @Override
    public RecordsProvider search(ConnectionData connectionData, GetSearchResultsRequest request,
            RecordsProvider response) {
        this.request = request;
        // Connection data passed in is used only when the processor has none of its own yet.
        if (this.getConnectionData() == null && connectionData != null) {
            this.connectionData = (AbstractConnectionData) connectionData;
        }

        // The saved query is "table~rowid~sort~filter~state~state...", split on "~"; an empty sort
        // part means no sorting, the filter part holds the match rule filter separated by "," and
        // every part from the fifth on is a hub state.
        String query = new String(getDataObject(request).getQuery());
        // For example, "T~R~~SetA|1,PUT" splits into four parts: table T, rowid R, an empty sort
        // that becomes null, and a filter of "SetA|1" and "PUT", with no hub states. The parts
        // before the table name and rowid are assumed to be present.
        String[] st = query.split("~");

        SifTable table = SifTable.create(connectionData, st[0], false);
        ReposBaseObject reposBaseObject = table.baseObject();
        String rowid = st[1];
        ArrayList<HubStateIndicator> hubStates = new ArrayList<HubStateIndicator>();
        Set<String> matchRuleFilter = new HashSet<String>();
        QueryResult queryResult = null;
        String sortCriteria = null;

        if (st.length > 2) {
            sortCriteria = st[2];

            if (StringUtils.isEmpty(sortCriteria)) {
                sortCriteria = null;
            }
        }
        if (st.length > 3) {
            matchRuleFilter.addAll(Arrays.asList(StringUtils.split(st[3], ',')));
        }
        for (int index = 4; index < st.length; index++) {
            // Each state is parsed with HubStateIndicator.valueOf, so the stored text must match
            // one of its names.
            hubStates.add(HubStateIndicator.valueOf(st[index]));
        }

        try {
            int recordsToReturn = request.getRecordsToReturn();

            if ((recordsToReturn <= 0) || (recordsToReturn > getSearchLimit())) {
                recordsToReturn = getSearchLimit();
            } // if

            Set<Pair<String, String>> matchRuleFilterPairs = getMatchRuleFilter(matchRuleFilter);
            // Unlike process, this query starts at the caller's first record and never asks for a
            // total.
            queryResult = Merge.getMatchedRecords(getConnectionData(), table, rowid, request.getFirstRecord(),
                    recordsToReturn, false, sortCriteria, true, hubStates, matchRuleFilterPairs);
            
            boolean reload = false;
            
            // A new read-mode helper is created here, because search can run without process
            // having set one up.
            backfillUtil = backfillUtil = new BackfillUtil(connectionData, BackfillUtil.ZDT_USAGE_TYPE_READ, getUsername());
            // Check if backfill is required and if so, run a backfill for the matched records
            if (BackfillUtil.isBackfillNeeded(connectionData) && table.isUltimateBaseObject()) {
                for (Iterator iter = queryResult.getData().iterator(); iter.hasNext();) {
                    ObjectDataObject dataObject = (ObjectDataObject) iter.next();
                    if (table.isBaseObject()) {
                        reload |= backfillUtil.executeBackfillFromBoRecord(table().baseObject().getPhysicalName(), table().baseObject().getPrimaryKey(), dataObject);
                    } else {
                        String primaryKeyColumn = "ROWID_OBJECT";  // use this as a default
                        try {
							primaryKeyColumn = table.primaryKeyColumn(true);
						} catch (SipException e) {
							primaryKeyColumn = "ROWID_OBJECT"; // place holder
						}
                        
                        try {
                            String rowidObject = (String) dataObject.getColumnObject(primaryKeyColumn);
                            reload |= backfillUtil.executeBackfillFromBo(table.baseObject().getPhysicalName(), table().baseObject().getPrimaryKey(), rowidObject);
                        } catch (DataAccessException e) {
                            throw new SipRuntimeException("SIP-14159", GET_MATCHED_RECORDS_REQUEST, request, e);
                        }
                    }
                }
            }
            
            // If a backfill was executed, query the matched records again to get the updated data
            if (reload) {
                backfillUtil.startBackfill();
                queryResult = Merge.getMatchedRecords(getConnectionData(), table, rowid, request.getFirstRecord(),
                        recordsToReturn, false, sortCriteria, true, hubStates, matchRuleFilterPairs);
            }
            
            ArrayList matchedRecordList = getMatchedRecords(getConnectionData(), rowid, queryResult.getData(), reposBaseObject, table,
                    hubStates);

            response.setRecords(matchedRecordList);

            return response;
        } catch (MergeException e) {
            throw SipRuntimeException.createAlreadyExternalized(e.getErrorCode(), e.getMainMessage(),
                    SipRuntimeException.getAllMessages(e), e);
        } catch (ReposException e) {
            // Repository failures on this path are reported as SIP-14151 and do not keep the
            // original error code.
            throw new SipRuntimeException("SIP-14151", null, null, e);
        }
    }

    /**
     * Returns the name of the request processed by this class.
     * 
     * @see com.quanotro.sif.server.mrm.SearchProcessorAdaptor#getRequestName()
     */
    @Override
    protected String getRequestName() {
        return GET_MATCHED_RECORDS_REQUEST;
    }
} // GetMatchedRecordsProcessor
