/*
 * Runs a fuzzy search-match against a base object, or a child of one, by sending match column
 * names and values to a remote match server. The server returns rowids with scores, grouped under
 * rule keys, and these are turned into one UNION ALL SQL query over the table, restricted to those
 * rowids. process() validates the request and collects the match values. populateResponse() then
 * calls the match engine in a loop with a growing limit until the filtered query yields enough
 * rows, and finally attaches scores, sorts, trims and optionally counts the rows.
 * buildMatchResultTable fills the shared fields rulesetToMatchedRowIds and matchedObjects, and
 * buildQuery, buildScoreToRowidsMap and populateMatchInformation read them, so the match call must
 * happen before any of those. With paging enabled, the statement and filter are serialized into a
 * PersistedState under a search token, and search() restores it later to fetch other pages without
 * calling the match engine again.
 */
package com.quanotro.sif.server.mrm;

import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.DataLayerUtil;
import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.ReposSearchResultStateDataObject;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.constraint.ReposKeyConstraint;
import com.torsanor.cmx.server.datalayer.repository.database.ReposDatabase;
import com.torsanor.cmx.server.datalayer.repository.match.ReposMatchColumn;
import com.torsanor.cmx.server.datalayer.repository.match.ReposMatchColumnSourceColumn;
import com.torsanor.cmx.server.datalayer.repository.match.ReposMatchPathComponent;
import com.torsanor.cmx.server.datalayer.repository.match.ReposMatchRuleSet;
import com.torsanor.cmx.server.datalayer.repository.table.ReposColumn;
import com.torsanor.cmx.server.datalayer.repository.table.ReposCrossReferenceTable;
import com.torsanor.cmx.server.datalayer.repository.table.ReposStagingTable;
import com.torsanor.cmx.server.datalayer.repository.table.ReposTable;
import com.torsanor.cmx.server.interact.caller.InteractCleanseClient;
import com.torsanor.cmx.server.interact.caller.ServerUtil;
import com.torsanor.util.AppProperties;
import com.quanotro.common.SipException;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.common.util.StringUtil;
import com.quanotro.mrm.cleanse.api.CleanseException;
import com.quanotro.mrm.cleanse.beans.Mapping;
import com.quanotro.mrm.cleanse.util.CleanDataUtil;
import com.quanotro.mrm.util.BackfillUtil;
import com.quanotro.sam.SecureResource;
import com.quanotro.sif.message.Field;
import com.quanotro.sif.message.MatchType;
import com.quanotro.sif.message.Parameter;
import com.quanotro.sif.message.Record;
import com.quanotro.sif.message.RecordsProvider;
import com.quanotro.sif.message.QuanotroObjectType;
import com.quanotro.sif.message.QuanotroObjectUidProvider;
import com.quanotro.sif.message.QuanotroRequest;
import com.quanotro.sif.message.QuanotroResponse;
import com.quanotro.sif.message.mrm.GetSearchResultsRequest;
import com.quanotro.sif.message.mrm.SearchMatchRequest;
import com.quanotro.sif.message.mrm.SearchMatchResponse;
import com.quanotro.sif.server.FilterCriteriaWrapper;
import com.quanotro.sif.server.PersistingUtil;
import com.quanotro.sif.server.ReposFactory;
import com.quanotro.sif.server.SearchBackfillSupport;
import com.quanotro.sif.server.SearchResultManager;
import com.quanotro.sif.server.SifPerformanceLogger;
import com.quanotro.sif.server.SifTable;
import com.quanotro.sql.beans.ColumnReference;
import com.quanotro.sql.beans.Comparison;
import com.quanotro.sql.beans.Function;
import com.quanotro.sql.beans.FunctionParameter;
import com.quanotro.sql.beans.InList;
import com.quanotro.sql.beans.Literal;
import com.quanotro.sql.beans.SelectColumn;
import com.quanotro.sql.beans.SelectStatement;
import com.quanotro.sql.beans.Table;
import com.quanotro.sql.beans.Value;
import com.quanotro.sql.builder.QueryBuilder;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

import org.apache.log4j.Logger;

/**
 * Core Process Workflow:
 *  - Call remotely to the match server to perform a search match which returns lists of rowids keyed by ruleset combinations.
 *  - Split each rowid list into sub lists based on the score.
 *  - Every sub list will have one query to search the result for each rule.
 *  - All the sub query strings have been joined by UNION ALL tag.
 *  - calculateRecordCount() counts the rows of the joined query if returning total is specified. This returns the total including duplicates. (2 or more rules might be matched for the same record)
 */
public class SearchMatchProcessor extends SearchProcessorAdaptor {
    /**
     * Request name returned by getRequestName, passed to FilterCriteriaWrapper as the request
     * type, and used in the success message built by process().
     */
    private static final String SEARCH_MATCH_REQUEST = "SEARCHMATCH";

    /**
     * Alias of the literal column that each union branch carries with the rule number taken from
     * its rule key; the comparators in populateMatchInformation parse it as a float.
     */
    private static final String RULE_NUMBER_COLUMN_NAME = "RULE_NUMBER";

    /**
     * Alias of the literal column holding the ruleset name rebuilt from the middle parts of the
     * rule key.
     */
    private static final String RULE_SET_COLUMN_NAME = "RULESET_NAME";

    /**
     * Alias of the literal column holding the last part of the rule key.
     */
    private static final String DEFINITE_MATCH_IND_NAME = "DEFINITE_MATCH_IND";

    /**
     * Serves both as the alias of the per-branch score literal and as the word that
     * extractMatchSortCriteria looks for in the sort criteria.
     */
    private static final String MATCH_SCORE = "MATCH_SCORE";

    /**
     * Property key for sorting by score descending; the default comparator in
     * populateMatchInformation reads the same key written out literally.
     */
    private final String SORT_MATCH_SCORE_DESC = "cmx.searchmatch.sortby.matchscore.desc";

    private static final Logger log = Logger.getLogger(SearchMatchProcessor.class);

    /**
     * Times validation and the remote match call; dataLog shares the same logger category and
     * times the database work around the match call.
     */
    private SifPerformanceLogger perfLog = new SifPerformanceLogger("quanotro.performance.sif.SearchMatch");

    private SifPerformanceLogger dataLog = new SifPerformanceLogger("quanotro.performance.sif.SearchMatch");

    /**
     * Keyed by rowid, holding the rule number, ruleset name, indicator and score parsed from the
     * match server reply. It is rebuilt on every match-engine call, and when one rowid appears
     * under several rule keys, the entry processed last replaces the earlier ones.
     */
    private Map<String, MatchedObjectInformation> matchedObjects;

    /**
     * Rowids per rule key, in the order the server listed them and without scores. It stays null
     * until the first match call, which is how populateResponse tells its first loop pass from a
     * retry.
     */
    private Map<String, List<String>> rulesetToMatchedRowIds; // key is ruleset key.

    /**
     * Match column names, each followed by "~", sent to the match server in the same position
     * order as matchColumnValueList.
     */
    private String matchColumnNameList;

    /**
     * Escaped match values, each followed by "~"; a null value leaves an empty slot so that value
     * positions stay aligned with the names.
     */
    private String matchColumnValueList;

    /**
     * Loaded in process() before buildMatchColumnNameValueList runs, because validateMatchColumn
     * and getMatchColumnList search this list.
     */
    private List boMatchColumns = null;//BO Match Columns

    /**
     * Filled by FilterCriteriaWrapper while filter markers are processed, and merged with
     * joinComponentMap before redundant paths are removed.
     */
    private Map<String, ReposMatchPathComponent> reposComponentMap = new HashMap<String, ReposMatchPathComponent>(); // match paths in the filter criteria

    protected Map<String, ReposMatchPathComponent> joinComponentMap = new HashMap<String, ReposMatchPathComponent>(); // extra match paths enabled by filter path criteria, if any

    /**
     * Shared with each FilterCriteriaWrapper created in buildSelectStatement, so state gathered
     * for one branch is visible to the next.
     */
    private Map<String, List<ReposKeyConstraint>> contentMetadataConstraintsMap = new HashMap<String, List<ReposKeyConstraint>>();

    private Map<String, List<String>> contentMetadataNoConstraintMap = new HashMap<String, List<String>>();

    /**
     * Handed to addRecordsToResponse so that filter columns resolved by FilterCriteriaWrapper can
     * be mapped when records are read.
     */
    protected Map<String, ColumnReference> columnNamesMap = new HashMap<String, ColumnReference>(); // filter column names in the filter criteria

    /**
     * Multiplier for the engine limit when the previous filtered query kept no rows at all, so the
     * ratio formula has nothing to divide by.
     */
    private static final int DEFAULT_LIMIT_GROW_RATE = 10;

    @Override
    protected List getRequestedResourceList(QuanotroRequest request) {
        // Starts from the parent's resources and adds one SecureResource per match rule set this
        // request will use, each tied to the searched object.
        List resourceList = super.getRequestedResourceList(request);
        SearchMatchRequest searchMatchRequest = (SearchMatchRequest) request;
        String resourceId = makeResourceUid(table().fullObjectUid());
        String matchRuleSetId = searchMatchRequest.getMatchRuleSetUid();
        // An explicit rule set uid needs only that one resource; otherwise every default rule set
        // of the base object is added, because the match server will pick among those.
        if (matchRuleSetId != null) { //specified matchRuleSetUid
            String matchRuleSetUid = makeResourceUid(matchRuleSetId);
            resourceList.add(new SecureResource(matchRuleSetUid, resourceId));
        } else { // If no matchRuleSet, add a list of resources bases on default matchRuleSets
            //find out the matching tables;
            if (!table().isBaseObject() && !table().parentTable().getType().equals(TableType.BASE_OBJECT)) {
                throw new SipRuntimeException("SIP-14140", (Object) new String[] { table().table().getPhysicalName(),
                        table().parentTable().getType().toString() }, (Object) null);
            }
            try {
                // The matching table must be loaded before getMatchRuleSets can read the base
                // object's rule sets.
                table().baseObject().loadMatchingTable(getConnectionData());
                List matchRuleSets = ReposMatchRuleSet.getMatchRuleSets(connectionData, table().baseObject());
                Iterator iter = matchRuleSets.iterator();
                while (iter.hasNext()) {
                    ReposMatchRuleSet matchRuleSet = (ReposMatchRuleSet) iter.next();
                    if (matchRuleSet.isDefault()) {
                        //  create SecureResource from the matchRuleSet and add to resourceList
                        String matchRuleSetUid = makeResourceUid(QuanotroObjectType.MATCH_RULE_SET.makeUid(QuanotroObjectType
                                .makeQuanotroObjectName(table().baseObject().getPhysicalName(), matchRuleSet.getName())));
                        resourceList.add(new SecureResource(matchRuleSetUid, resourceId));
                    }
                }
            } catch (ReposException e) {
                // Repository failures while reading rule sets are rethrown as runtime errors
                // carrying the request context.
                throw SipRuntimeException.appendContext(request, e);
            }
        }
        return resourceList;
    }

    @Override
    public QuanotroResponse process(QuanotroRequest request) {
        perfLog.start();
        SearchMatchRequest searchMatchRequest = (SearchMatchRequest) request;
        SearchMatchResponse searchMatchResponse = new SearchMatchResponse();
        // Filter and sort criteria are checked for injected SQL before anything else, because both
        // are later pasted verbatim into the query text.
        detectSqlInjection(searchMatchRequest.getFilterCriteria(), searchMatchRequest.getSortCriteria(), false);
        // Backfill helpers are created per request; executeQuery uses them when the connection
        // reports that backfill is needed.
        backfillUtil = new BackfillUtil(connectionData, BackfillUtil.ZDT_USAGE_TYPE_READ, getUsername());
        searchBackfillSupport = new SearchBackfillSupport(backfillUtil);
        // Cross-reference children cannot be searched this way and are rejected with SIP-14284.
        if (!table().isBaseObject() && (table().parentTable() instanceof ReposCrossReferenceTable)) {
            throw new SipRuntimeException("SIP-14284", new String[] { searchMatchRequest.getQuanotroObjectUid(),
                    table().parentTable().getType().getTypeName() }, request, null);
        }
        try {
            // Loads the matching table first; getMatchColumns and the rule set lookups depend on
            // it.
            table().baseObject().loadMatchingTable(getConnectionData());

            //If the input request requires to include pending records in the search, then check if state management
            // is enabled in the search object i.e. span (QuanotroRequest) or package (QuanotroRequest).
            if (searchMatchRequest.isIncludePending()) {
                // Pending records can only be included when the base object has state management;
                // otherwise assertStateManagementEnabled stops the request.
                assertStateManagementEnabled(table().baseObject(), searchMatchRequest.getQuanotroObjectUid());
            }
            // Must run before buildMatchColumnNameValueList, because validateMatchColumn and
            // getMatchColumnList both read boMatchColumns.
            boMatchColumns = ReposMatchColumn.getMatchColumns(connectionData, table().baseObject());
            buildMatchColumnNameValueList(searchMatchRequest, getConnectionData());
            perfLog.debugLapTime("Validation");

            dataLog.start();
            // Does the match call, the query loop, sorting, trimming, counting and token storage;
            // afterwards the response holds at most recordsToReturn records.
            populateResponse(searchMatchRequest, searchMatchResponse);
            searchMatchResponse.setMessage("The '" + SEARCH_MATCH_REQUEST + "' request was executed successfully - retrieved "
                    + searchMatchResponse.getRecords().size() + " records");
            perfLog.debugLapTime("Status");

        } catch (SipException e) {
            // Checked SIP exceptions from any step are rethrown unchecked, with the request
            // attached.
            throw SipRuntimeException.appendContext(request, e);
        }

        perfLog.debugTotalTime();
        return searchMatchResponse;
    }

    /**
     * Translates the request's match type into the word the match server expects; any other value,
     * including NONE or null, becomes "SEARCH".
     */
    private String getMatchTypeName(MatchType matchType) {
        if (MatchType.AUTO.equals(matchType)) {
            return "FAUTO";
        } else if (MatchType.BOTH.equals(matchType)) {
            return "FBOTH";
        } else if (MatchType.INDEXSEARCH.equals(matchType)) {
            return "INDEXSEARCH";
        } else if (MatchType.DBFILTERED.equals(matchType)) {
            return "DBFILTERED";
        }

        return "SEARCH";
    }

    private String getMatchRuleSetName(String matchRuleSetUid) {

        // If no matchRuleSetUid is specified, then simply return it as is.  
        // The default matchRuleSet will be selected.
        if (matchRuleSetUid == null || matchRuleSetUid.length() == 0) {
            return matchRuleSetUid;
        }

        // The uid's name part is either "ruleSet" or "baseObject|ruleSet"; for example "TBL|RS1"
        // returns "RS1" only if TBL is this base object's physical name, and "RS1" alone returns
        // "RS1".
        String ruleSetName = QuanotroObjectType.getQuanotroObjectName(matchRuleSetUid, QuanotroObjectType.MATCH_RULE_SET);

        StringTokenizer st = new StringTokenizer(ruleSetName, "|");
        ReposTable parentTable = table().baseObject();
        String boName = null;
        // rule set name only
        if (st.countTokens() == 1) {
            boName = parentTable.getPhysicalName();
        }
        // base object name|rule set name
        else if (st.countTokens() == 2) {
            boName = st.nextToken();
            // The name comparison is exact and case sensitive; a different base object name raises
            // SIP-14249.
            if (!boName.equals(parentTable.getPhysicalName())) {
                throw new SipRuntimeException("SIP-14249", new String[] { boName, parentTable.getPhysicalName() },
                        request, null);
            }
        } else {
            // Three or more "|" separated parts cannot be interpreted and raise SIP-14248.
            throw new SipRuntimeException("SIP-14248", matchRuleSetUid, request, null);
        }

        // The remaining token is the rule set name, whether one or two tokens were present.
        return st.nextToken();
    }

    /**
     * Cuts the MATCH_SCORE term out of the request's sort criteria, returns it, and writes the
     * rest back to the request so the SQL ORDER BY only sees real columns. If MATCH_SCORE is
     * absent, the raw criteria (possibly null) are returned and the request is left unchanged.
     */
    private String extractMatchSortCriteria(SearchMatchRequest request) {
        String rawSortCriteria = request.getSortCriteria();
        String matchScoreSortCriteria = "";
        int msStartIndex;
        if ((rawSortCriteria != null) && (rawSortCriteria != null)
                && ((msStartIndex = StringUtil.findWord(rawSortCriteria, MATCH_SCORE)) != (-1))) {
            // The term runs from MATCH_SCORE to the next comma or to the end; for example,
            // "MATCH_SCORE DESC,LAST_NAME ASC" gives "MATCH_SCORE DESC" with msEndIndex 16,
            // counted from the term's start.
            matchScoreSortCriteria = rawSortCriteria.substring(msStartIndex);
            int msEndIndex = (matchScoreSortCriteria.indexOf(",") == (-1)) ? matchScoreSortCriteria.length() : matchScoreSortCriteria
                    .indexOf(",");
            matchScoreSortCriteria = matchScoreSortCriteria.substring(0, msEndIndex);
            // msEndIndex is relative to the term, so it equals the full length only when the term
            // starts at 0 and has no comma after it; then nothing remains and the sort criteria
            // become "".
            if (msEndIndex != rawSortCriteria.length()) {
                // Term at the end: for "LAST_NAME ASC,MATCH_SCORE DESC", msStartIndex is 14 and 16
                // + 14 reaches the length 30, so the criteria become the first 13 characters,
                // "LAST_NAME ASC", without the trailing comma.
                if ((msEndIndex + msStartIndex) >= rawSortCriteria.length()) {
                    request.setSortCriteria(rawSortCriteria.substring(0, msStartIndex - 1));
                } else {
                    // Term at the start or in the middle: the text before it is kept, and the text
                    // after its comma is appended; "MATCH_SCORE DESC,LAST_NAME ASC" becomes
                    // "LAST_NAME ASC".
                    request.setSortCriteria(rawSortCriteria.substring(0, msStartIndex)
                            + rawSortCriteria.substring(msEndIndex + msStartIndex + 1));
                }
            } else {
                request.setSortCriteria("");
            }
        } else {
            matchScoreSortCriteria = rawSortCriteria;
        }
        return matchScoreSortCriteria;
    }

    private void populateResponse(SearchMatchRequest request, SearchMatchResponse response) throws DataAccessException,
            ReposException {
        request.getSortCriteria();
        // Must run before the query is built, because the query uses the rewritten sort criteria
        // while the extracted term drives the in-memory sort in populateMatchInformation.
        String matchScoreSortCriteria = extractMatchSortCriteria(request);
        int recordsToReturn = request.getRecordsToReturn();
        int recordsToSearch = getSearchLimit();

        // A non-positive or oversized count falls back to the search limit, so recordsToReturn
        // always lies between 1 and the limit when the limit is positive.
        if ((recordsToReturn <= 0) || (recordsToReturn > recordsToSearch)) {
            recordsToReturn = recordsToSearch;
        }
        // Without paging nothing is kept for later pages, so the search is capped at what will be
        // returned.
        if (request.isDisablePaging()) {
            recordsToSearch = recordsToReturn;
            if (recordsToSearch <= 0 || recordsToSearch > getSearchLimit()) {
                recordsToSearch = getSearchLimit();
            }
        }
        // A filter can drop matched rows, so the engine is asked for twice as many; with a search
        // limit of 100 and a filter, the first call requests 200 rowids.
        int matchEngineRecordsLimit = StringUtil.isEmpty(request.getFilterCriteria()) ? recordsToSearch : recordsToSearch * 2;
        SelectStatement statement;
        String queryString;
        String primaryKeyColumnName;
        // if filter produced less records than required back to back call match engine and redo filtering
        // with other records that matches the rules
        do {
            // On every pass after the first, the limit grows by how many engine rowids each kept
            // record needed; 200 rowids yielding 40 records gives 200 / 40 + 1 = 6, so the next
            // call asks for 1200.
            if (rulesetToMatchedRowIds != null) {
                // on each iteration we probably need to ask the match engine much more records
                int limitGrowRate;
                if (response.getRecords().size() > 0) {
                    limitGrowRate = getMatchedRowidsCount() / response.getRecords().size() + 1;
                } else
                // we filtered *everything* 
                {
                    limitGrowRate = DEFAULT_LIMIT_GROW_RATE;
                }
                matchEngineRecordsLimit = matchEngineRecordsLimit * limitGrowRate;
            }
            // every time we call match engine the results might have completely different rowids

            buildMatchResultTable(request, matchEngineRecordsLimit);
            // It is possible that the match server returned nothing, in that case, there should be no records found
            if (rulesetToMatchedRowIds.isEmpty()) {
                response.setRecordCount(0);
                log.debug("no records returned from search server");
                return;
            }

            primaryKeyColumnName = table().table().getPrimaryKeyColumn().getPhysicalName();
            // Sums rowids over all rule keys, counting a rowid once per key, so the query fetch
            // size is large enough to hold every union row before the final trim.
            int matchRecordSize = 0;
            Iterator it = rulesetToMatchedRowIds.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, List<String>> pairs = (Map.Entry<String, List<String>>) it.next();
                matchRecordSize = matchRecordSize + pairs.getValue().size();
            }

            perfLog.start();
            // The non-backfill query has one SELECT branch per rule key and distinct score, each
            // limited to its rowids and tagged with rule and score literals.
            statement = buildQuery(request.getSortCriteria(), table().table(), primaryKeyColumnName, rulesetToMatchedRowIds, false);
            queryString = buildQueryString(request.getFilterCriteria(), request.getSortCriteria(), request.isIncludePending(), statement);

            // The filter text is appended to every branch, so its bind parameters are repeated
            // once per branch to line up with the placeholders.
            List<Parameter> filterParameters = getFilterParametersForMatchScores(statement, request.getFilterParameters());

            // Execute query and save into record
            executeQuery(filterParameters, response, Math.max(recordsToReturn, matchRecordSize), 1, queryString, request.getSortCriteria(),
                    statement, request.getFilterCriteria());
        }
        while ((response.getRecords().size() < recordsToReturn) && (getMatchedRowidsCount() == matchEngineRecordsLimit));

        // Scores and sorting are applied to the full fetched set before trimming, so the records
        // kept are the best ones by the chosen order.
        populateMatchInformation(primaryKeyColumnName, response, request.getMatchType(), matchScoreSortCriteria);

        // The sorted records are copied out and re-added one by one so that only the first
        // recordsToReturn remain in the response.
        ArrayList<Record> finalRecords = new ArrayList<Record>(response.getRecords());
        response.getRecords().clear();

        for (int i = 0; (i < recordsToReturn) && (i < finalRecords.size()); i++) {
            response.addRecord(finalRecords.get(i));
        }

        if (request.getReturnTotal()) {
            // The count runs a separate COUNT query over the same union and filter, ignoring the
            // trim above.
            response.setRecordCount(calculateRecordCount(statement, request));
        }

        // The statement kept for paging still holds the rowids of the last match call, so later
        // pages come from the same match result.
        if (!request.isDisablePaging()) {
            // save query in state persistence location and set the token
            PersistedState persistedState = new PersistedState(table().table().getPhysicalName(), request.getFilterCriteria(),
                    request.isIncludePending(), request.getFilterParameters(), statement, queryString);
            String searchToken = SearchResultManager.getInstance().addStateForSearchMatch(
                    getConnectionData(),
                    PersistingUtil.serializedStatement(persistedState),
                    request.getSortCriteria(),
                    getUsername());
            response.setSearchToken(searchToken);
        }
    }

    /**
     * Repeats the request's filter parameters once for the head statement and once for each union;
     * with 3 branches and parameters p1, p2 the result is p1, p2, p1, p2, p1, p2, matching the
     * order in which buildQueryString appends the filter.
     */
    private List<Parameter> getFilterParametersForMatchScores(SelectStatement statement,
            List<Parameter> getFilterParametersForOneMatchScore) {
        List<Parameter> filterParametersForMultipleMatchScoresList = new ArrayList<Parameter>();
        List<SelectStatement> unions = statement.getUnions();
        List<SelectStatement> statements = new LinkedList<SelectStatement>(unions);
        statements.add(0, statement);

        for (int i = 0; i < statements.size(); ++i) {
            filterParametersForMultipleMatchScoresList.addAll(getFilterParametersForOneMatchScore);
        }

        return filterParametersForMultipleMatchScoresList;
    }

    /**
     * Total rowids over all rule keys from the latest match call, counting a rowid once per key;
     * populateResponse compares it against the engine limit to decide whether to call again.
     */
    private int getMatchedRowidsCount() {
        int count = 0;
        for (List<String> strings : rulesetToMatchedRowIds.values()) {
            count += strings.size();
        }
        return count;
    }

    /**
     * Renders each branch separately and appends the filter and, when needed, the active-state
     * condition to each one. For two branches with filter f, the result is "SELECT * FROM (b1 AND
     * f UNION ALL b2 AND f) alias_alias_alias ORDER BY ...". Appending " AND " works because each
     * branch built by buildSelectStatement ends in its rowid IN condition.
     */
    private String buildQueryString(String filterCriteria, String sortCriteria, boolean includePending, SelectStatement statement) {
        final String alias = "alias_alias_alias";
        QueryBuilder queryBuilder = getQueryBuilder(getConnectionData());
        List<SelectStatement> unions = statement.getUnions();
        List<SelectStatement> statements = new LinkedList<SelectStatement>(unions);
        // Unions are detached while the branches are rendered one by one and reattached
        // afterwards, so the caller's statement keeps its union list.
        statement.setUnions(new ArrayList<SelectStatement>());
        statements.add(0, statement);
        StringBuilder output = new StringBuilder();
        output.append("SELECT * FROM (");
        for (Iterator<SelectStatement> it = statements.iterator(); it.hasNext();) {
            SelectStatement st = it.next();
            output.append(queryBuilder.buildQuery(st));
            if (!StringUtil.isEmpty(filterCriteria)) {
                output.append(" AND ").append(filterCriteria);
            }

            // On state-managed base objects, only rows with HUB_STATE_IND = 1 are returned unless
            // pending records were requested; the condition is added per branch.
            if (!includePending && table().baseObject().isStateManagementEnabled()) { // return only active records unless pending ones are requested
                output.append(" AND ").append(table().table().getPhysicalName()).append(".")
                        .append("HUB_STATE_IND").append(" = 1");
            }

            if (it.hasNext()) {
                output.append(" UNION ALL ");
            }

        }
        statement.setUnions(unions);

        String sortCriteriaWithAliasPrefix = "";
        if (null != sortCriteria && !sortCriteria.isEmpty()) {
            // The union is wrapped in a derived table, so table-qualified sort columns must be
            // rewritten to the derived table's alias to stay resolvable.
            sortCriteriaWithAliasPrefix = prefixAliasForSortCriteriaColumns(alias, sortCriteria);
        } else {
            sortCriteriaWithAliasPrefix = sortCriteria;
        }

        // The alias names the derived table so that the rewritten ORDER BY columns can refer to
        // it.
        output.append(") " + alias);
        if (!StringUtil.isEmpty(sortCriteria)) {
            output.append(" ORDER BY ").append(sortCriteriaWithAliasPrefix);
        }
        return output.toString();
    }

    /**
     * this method is to replace the table name column with alias
     */
    private String prefixAliasForSortCriteriaColumns(String alias, String sortCriteria) {
        String[] columnNamesWithTableName = sortCriteria.split(",");
        StringBuffer newSortCriteria = new StringBuffer();
        for (int i = 0; i < columnNamesWithTableName.length; i++) {
            String col = columnNamesWithTableName[i];
            // A qualified column keeps only the part after the first dot; for example,
            // "T.LAST_NAME DESC" becomes "alias_alias_alias.LAST_NAME DESC", while unqualified
            // entries such as "MATCH_SCORE" are copied unchanged.
            if (col.indexOf(".") > -1) {
                String newColName = col.substring(col.indexOf(".") + 1, col.length());

                newSortCriteria.append(alias + "." + newColName);
            } else {
                newSortCriteria.append(col);
            }

            if (i != columnNamesWithTableName.length - 1) {
                newSortCriteria.append(",");
            }
        }
        return newSortCriteria.toString();
    }

    /**
     * Builds the backfill WHERE text from the head statement's own condition, its rowid IN list,
     * followed by the request filter when present.
     */
    private String buildBackfillCondition(String filterCriteria, SelectStatement statement) throws DataAccessException {
        QueryBuilder queryBuilder = getQueryBuilder(getConnectionData());
        StringBuffer whereCondition = new StringBuffer();
        whereCondition.append(queryBuilder.buildCondition(statement.getCondition()));

        if (!StringUtil.isEmpty(filterCriteria)) {
            whereCondition.append(" AND ").append(filterCriteria);
        }
        return whereCondition.toString();
    }

    private void executeQuery(List<Parameter> filterParameters, RecordsProvider response, int recordsToReturn, int firstRecord,
            String queryString, String sortCriteria, SelectStatement statement, String filterCriteria)
            throws DataAccessException {
        // When the connection reports that backfill is needed, backfill runs first with the same
        // paging window and sort, before the data query is executed.
        if (BackfillUtil.isBackfillNeeded(connectionData)) {
            String backFillCondition = buildBackfillCondition(filterCriteria, statement);
            searchBackfillSupport.doBackFill(request, true, sortCriteria, filterParameters, getConnectionData(), firstRecord,
                    recordsToReturn, table().table(), getCaseInd(), statement, backFillCondition);
        }

        // The case indicator is passed when binding the filter parameters.
        String caseInd = getCaseInd();
        if (log.isDebugEnabled()) {
            log.debug("Query string: " + queryString);
            for (Parameter p : filterParameters) {
                log.debug("filterParameter: " + p.getStringValue());
            }
            log.debug("recordsToReturn: " + recordsToReturn);
            log.debug("sortCriteria: " + sortCriteria);
            log.debug("caseInd: " + caseInd);
        }
        try {
            try (Connection connection = getConnectionData().getDatabaseConnection();
                    PreparedStatement stmt = connection.prepareStatement(queryString);) {
                // Parameters bind positionally, so their count and order must match the
                // placeholders repeated across the union branches.
                bindParameters(stmt, filterParameters, caseInd);
                stmt.execute();
                try (ResultSet resultSet = stmt.getResultSet();) {
                    response.getRecords().clear(); // clear the records from previous iteration
                    // firstRecord and recordsToReturn select the page window from the ordered
                    // union result.
                    addRecordsToResponse(resultSet, response, table().fullObjectUid(), table().table(), firstRecord,
                            recordsToReturn, columnNamesMap, joinComponentMap);
                }
            }
        } catch (SQLException e) {
            // SQL failures are reported as SIP-14150 and carry the query text.
            throw new SipRuntimeException("SIP-14150", queryString, request, e);
        }
    }

    /**
     * Copies each record's score from matchedObjects onto the record and then sorts the records in
     * memory by rule number and/or score, depending on the match type and the extracted
     * MATCH_SCORE term.
     */
    private void populateMatchInformation(String primaryKeyColName, RecordsProvider response, MatchType matchType,
            String sortCriteria) {
        ArrayList<Record> records = response.getRecords();
        for (Record record : records) {
            Field rowidField = record.getField(primaryKeyColName);
            if (rowidField != null) {
                // The rowid value is trimmed before the lookup, so a value with surrounding spaces
                // still finds its entry; records without an entry keep their fields unchanged.
                MatchedObjectInformation matchedObjectInformation = matchedObjects.get(rowidField.getStringValue().trim());
                if (matchedObjectInformation != null) {
                    if (matchedObjectInformation.hasScore()) {
                        record.setField(newField(MATCH_SCORE, matchedObjectInformation.getScore()));
                    }
                }
            }
        }

        // sort by rule number first when a match type is requested

        if (!matchType.equals(MatchType.NONE)) {
            // For example, records (rule 1, 70), (rule 1, 90), (rule 2, 95) sort as (1, 90), (1,
            // 70), (2, 95); the score comparison is negated to get descending order.
            if (sortCriteria != null && sortCriteria.equals("MATCH_SCORE DESC")) {
                // sort by rule#, match_score desc
                Comparator<Record> RULE_NUMBER_MATCHSCORE_DESC_ORDER = new Comparator<Record>() {
                    @Override
                    public int compare(Record r1, Record r2) {
                        float ruleNumber1 = Float.parseFloat(r1.getField(RULE_NUMBER_COLUMN_NAME).getStringValue());
                        float ruleNumber2 = Float.parseFloat(r2.getField(RULE_NUMBER_COLUMN_NAME).getStringValue());
                        float matchScore1 = Float.parseFloat(r1.getField(MATCH_SCORE).getStringValue());
                        float matchScore2 = Float.parseFloat(r2.getField(MATCH_SCORE).getStringValue());
                        int i = Float.compare(ruleNumber1, ruleNumber2);
                        if (i != 0) {
                            return i;
                        }
                        i = Float.compare(matchScore1, matchScore2);
                        return -1 * i;
                    }
                };
                Collections.sort(records, RULE_NUMBER_MATCHSCORE_DESC_ORDER);
            } else if (sortCriteria != null && sortCriteria.equals("MATCH_SCORE ASC")) {
                // sort by rule# asc, match_score asc
                Comparator<Record> RULE_NUMBER_MATCHSCORE_ASC_ORDER = new Comparator<Record>() {
                    @Override
                    public int compare(Record r1, Record r2) {
                        float ruleNumber1 = Float.parseFloat(r1.getField(RULE_NUMBER_COLUMN_NAME).getStringValue());
                        float ruleNumber2 = Float.parseFloat(r2.getField(RULE_NUMBER_COLUMN_NAME).getStringValue());
                        float matchScore1 = Float.parseFloat(r1.getField(MATCH_SCORE).getStringValue());
                        float matchScore2 = Float.parseFloat(r2.getField(MATCH_SCORE).getStringValue());
                        int i = Float.compare(ruleNumber1, ruleNumber2);
                        if (i != 0) {
                            return i;
                        }
                        i = Float.compare(matchScore1, matchScore2);
                        return i;
                    }
                };
                Collections.sort(records, RULE_NUMBER_MATCHSCORE_ASC_ORDER);
            } else {
                // rule_num asc.
                final Comparator<Record> MATCH_ORDER = new Comparator<Record>() {

                    @Override
                    public int compare(Record r1, Record r2) {
                        float sr1 = Float.parseFloat(r1.getField(!AppProperties.getInstance().getBooleanProperty(
                                "cmx.searchmatch.sortby.matchscore.desc", false) ? RULE_NUMBER_COLUMN_NAME : MATCH_SCORE)
                                .getStringValue());
                        float sr2 = Float.parseFloat(r2.getField(!AppProperties.getInstance().getBooleanProperty(
                                "cmx.searchmatch.sortby.matchscore.desc", false) ? RULE_NUMBER_COLUMN_NAME : MATCH_SCORE)
                                .getStringValue());
                        if (!AppProperties.getInstance()
                                .getBooleanProperty("cmx.searchmatch.sortby.matchscore.desc", false)) {
                            //sort by rule number asc

                            return (sr1 > sr2) ? 1 : ((sr1 == sr2) ? 0 : -1);
                        } else {
                            //sort by score desc when the property is enabled
                            return (sr1 < sr2) ? 1 : ((sr1 == sr2) ? 0 : -1);
                        }
                    }
                };
                Collections.sort(records, MATCH_ORDER);

            }

        }

        // For NONE, an empty term or "MATCH_SCORE DESC" sorts by score descending, "MATCH_SCORE
        // ASC" sorts ascending, and any other non-empty term leaves the SQL order untouched.
        if (matchType.equals(MatchType.NONE)) {
            // sort by score only
            if (!StringUtil.isEmpty(sortCriteria) && !sortCriteria.equals("MATCH_SCORE DESC")) {

                if (sortCriteria != null && sortCriteria.equals("MATCH_SCORE ASC")) {
                    // score asc.
                    final Comparator<Record> SCORE_ORDER = new Comparator<Record>() {

                        @Override
                        public int compare(Record r1, Record r2) {
                            float matchScore1 = Float.parseFloat(r1.getField(MATCH_SCORE).getStringValue());
                            float matchScore2 = Float.parseFloat(r2.getField(MATCH_SCORE).getStringValue());
                            return (matchScore1 > matchScore2) ? 1 : ((matchScore1 == matchScore2) ? 0 : -1);
                        }
                    };
                    Collections.sort(records, SCORE_ORDER);
                }
            } else {
                // Both empty criteria and "MATCH_SCORE DESC" reach this branch, so score
                // descending is the default for NONE.
                final Comparator<Record> SCORE_ORDER = new Comparator<Record>() {

                    @Override
                    public int compare(Record r1, Record r2) {
                        float matchScore1 = Float.parseFloat(r1.getField(MATCH_SCORE).getStringValue());
                        float matchScore2 = Float.parseFloat(r2.getField(MATCH_SCORE).getStringValue());
                        return (matchScore1 < matchScore2) ? 1 : ((matchScore1 == matchScore2) ? 0 : -1);
                    }
                };
                Collections.sort(records, SCORE_ORDER);
            }

        }

    }

    /**
     * Prefers the base object's case indicator and falls back to the searched table's when the
     * base object lookup throws.
     */
    private String getCaseInd() {
        String caseInd = null;
        try {
            caseInd = table().baseObject().getCaseIndicator();
        } catch (Exception ex) {
            caseInd = table().table().getCaseIndicator();
        }
        return caseInd;
    }

    private Integer calculateRecordCount(SelectStatement mainStatement, SearchMatchRequest request) throws DataAccessException {
        // Reuses the same union text without ORDER BY and wraps it in a COUNT, so every branch row
        // is counted.
        String queryString = buildQueryString(request.getFilterCriteria(), null, request.isIncludePending(), mainStatement);
        StringBuffer countQuery = new StringBuffer();
        countQuery.append("SELECT count(1) FROM ( ");
        countQuery.append(queryString);
        countQuery.append(" ) T");

        String queryStringCnt = countQuery.toString();
        // Parameters are repeated per branch exactly as for the data query, since the filter text
        // appears once per branch here too.
        List<Parameter> filterParameters = getFilterParametersForMatchScores(mainStatement, request.getFilterParameters());
        // Execute query and save into record
        try {
            try (Connection conn = getConnectionData().getDatabaseConnection();
                    PreparedStatement stmt = conn.prepareStatement(queryStringCnt);) {
                bindParameters(stmt, filterParameters, getCaseInd());
                stmt.execute();
                try (ResultSet resultSet = stmt.getResultSet();) {
                    // A COUNT query returns one row, so the single next() positions the cursor on
                    // it.
                    resultSet.next();
                    return resultSet.getInt(1);
                }
            }
        } catch (SQLException e) {
            throw new SipRuntimeException("SIP-14150", queryStringCnt, request, e);
        }

    }

    /**
     * Runs the named cleanse mapping over the record's fields and returns a new record whose
     * fields are the mapping's outputs.
     */
    private Record cleanseRecord(ConnectionData connectionData, Record inputRecord, String mappingName) throws SipException {

        Map inputs = createInputMap(inputRecord);
        Map outputs = CleanDataUtil.cleanseData((AbstractConnectionData) connectionData, inputs,
                getMapping(connectionData, mappingName));
        return createRecordFromMap(outputs);
    }

    /**
     * Builds a column-name-to-value map for the cleanse call; names are trimmed, blank or null
     * names are skipped, and values pass through unconverted.
     */
    private Map createInputMap(Record inputRecord) {
        Map inputs = new HashMap();
        Iterator iterator = inputRecord.getFields().iterator();
        while (iterator.hasNext()) {

            Field dataField = (Field) iterator.next();
            String columnName = dataField.getName();
            if ((columnName != null) && (!(columnName.trim().equals("")))) {
                columnName = columnName.trim();

                // use new val of columnName
                Object value = dataField.getValue();
                inputs.put(columnName, value);
            } // end if (columnName != null)

        } // end while iterator.hasNext()
        return inputs;
    }

    /**
     * Turns each output map entry into a field whose name is the key and whose value is the map
     * value.
     */
    private Record createRecordFromMap(Map outputs) {
        Record record = new Record();
        Set entrySet = outputs.entrySet();
        Iterator outputIterator = entrySet.iterator();
        while (outputIterator.hasNext()) {
            Map.Entry entry = (Map.Entry) outputIterator.next();

            // create the dataField
            Field dataField = new Field();
            dataField.setName((String) entry.getKey());
            dataField.setValue(entry.getValue());
            record.setField(dataField);
        } // end while outputIterator.hasNext()
        return record;
    }

    /**
     * Calls the remote match server with the collected match columns and rebuilds
     * rulesetToMatchedRowIds and matchedObjects from its reply; recordsToReturn here is the engine
     * limit chosen by populateResponse.
     */
    private void buildMatchResultTable(SearchMatchRequest searchMatchRequest, int recordsToReturn) {
        // Nothing to match on raises SIP-14184; it is thrown before the try block, so it is not
        // rewrapped by the catch clauses below.
        if (matchColumnNameList == null || matchColumnNameList.equals("")) {
            SipRuntimeException noFuzzyMatchColumn = new SipRuntimeException("SIP-14184");
            log.error("Required fuzzy field is missing.", noFuzzyMatchColumn);
            throw noFuzzyMatchColumn;
        }
        String baseObjectPhysicalName = table().baseObject().getPhysicalName();
        String matchType = getMatchTypeName(searchMatchRequest.getMatchType());
        String matchRuleSetName = getMatchRuleSetName(searchMatchRequest.getMatchRuleSetUid());
        AbstractConnectionData data;
        // This flag is sent to the server as the integer 1 or 0 near the end of the argument list.
        boolean isSecurityEnabled = true;
        ReposDatabase database;
        try {
            String serverUrl = ServerUtil.getCleanseMatchUrl(connectionData, true, true);
            InteractCleanseClient client = new InteractCleanseClient(serverUrl);
            data = connectionData;
            database = data.getConnectedDatabaseInfo();
            // The data timer pauses and the performance timer restarts, so the remote call is
            // timed on its own.
            dataLog.stop();
            perfLog.start();
            // The reply maps each rule key, such as "3-RS-1", to a "~" separated string of rowid
            // and score pairs, such as "101~85~102~70".
            Map<String, String> rulesetRowidsMap = client.match(connectionData, data.getDatabaseType().getBaseName(),
                    database.getHostname(), database.getDatabaseServerName(), connectionData.getDatabaseName(),
                    connectionData.getConnectionPort(), connectionData.getConnectionUrl(), connectionData.getDatabaseId(),
                    connectionData.getConnectionProperties(), data.getDatabaseUserName(), data.getConnectingPassword(),
                    connectionData.getConnectedUser().getPrimaryKey(),
                    baseObjectPhysicalName, matchRuleSetName, recordsToReturn, matchColumnNameList, matchColumnValueList,
                    (isSecurityEnabled ? 1 : 0), matchType);
            rulesetToMatchedRowIds = new HashMap<String, List<String>>(rulesetRowidsMap.size());
            for (Object ruleset : rulesetRowidsMap.keySet()) {
                List<String> rowidList = new ArrayList<String>();
                // Even positions hold rowids and odd positions hold scores, so "101~85~102~70"
                // yields the rowid list [101, 102].
                List<String> valueList = Arrays.asList(rulesetRowidsMap.get(ruleset).split("~"));
                for (int i = 0; i < valueList.size(); i = i + 2) {
                    rowidList.add(valueList.get(i));
                }
                rulesetToMatchedRowIds.put((String) ruleset, rowidList);
            }

            matchedObjects = new HashMap<String, MatchedObjectInformation>(rulesetRowidsMap.size());
            for (Map.Entry<String, String> rulesetRowidMapEntry : rulesetRowidsMap.entrySet()) {
                String ruleset = rulesetRowidMapEntry.getKey();
                // A key splits on "-" into the rule number first and the indicator last, with the
                // middle parts rejoined by "-" as the ruleset name; "2-MY-SET-0" gives rule "2",
                // ruleset "MY-SET" and indicator "0".
                String[] separatedKeys = ruleset.split("-");
                String rulenumber = null;
                String rulesetName = null;
                String definiteMatchInd = null;

                if (!StringUtil.isEmpty(separatedKeys[0])) {
                    rulenumber = separatedKeys[0];
                }
                if (!StringUtil.isEmpty(separatedKeys[1])) {
                    rulesetName = "";
                    for (int i = 1; i < separatedKeys.length - 1; i++) {
                        rulesetName += separatedKeys[i];
                        if (i < separatedKeys.length - 2) {
                            rulesetName += "-";
                        }
                    }
                }
                if (!StringUtil.isEmpty(separatedKeys[separatedKeys.length - 1])) {
                    definiteMatchInd = separatedKeys[separatedKeys.length - 1];
                }
                // Each rowid and score pair becomes one entry, so "101~85" maps rowid 101 to score
                // "85" along with this key's rule number, ruleset name and indicator.
                String[] rowScore = rulesetRowidMapEntry.getValue().split("~");
                int len = rowScore.length;
                for (int i = 0; i < len; i = i + 2) {
                    matchedObjects
                            .put(rowScore[i], new MatchedObjectInformation(rulenumber, rulesetName, definiteMatchInd,
                                    rowScore[i + 1]));
                }
            }
            perfLog.debugLapTime("Cleanse Server");
            dataLog.start();
        } catch (ReposException e) {
            throw new SipRuntimeException("SIP-10090", null, request, e);
        } catch (CleanseException e) {
            throw new SipRuntimeException("SIP-10226", null, request, e);

        } catch (Exception e) {
            log.debug("Unknown Exception");
            throw new SipRuntimeException("SIP-10090", null, request, e);
        }
    }

    // For backfill only the rows flagged by the dirty indicator are selected
    protected SelectStatement buildQuery(String sortCriteria, ReposTable pkg, String primaryKeyColName,
            Map<String, List<String>> matchedRowIds, boolean forBackfill) throws ReposException {
        // get ALL allowed columns in the order
        List<SelectColumn> columnsList = new ArrayList<SelectColumn>();
        // The backfill column list holds the primary key plus only those allowed columns named in
        // the sort criteria, skipping ROWID_OBJECT.
        if (forBackfill) {
            columnsList.add(new SelectColumn(new ColumnReference(pkg.getPhysicalName(), primaryKeyColName)));
            List allowedColumnList = getAllowedPackageColumnsList(pkg, false);

            if (allowedColumnList.isEmpty()) {
                throw new SipRuntimeException("SIP-18026", ((QuanotroObjectUidProvider) request).getQuanotroObjectUid(),
                        request, null);
            }

            if (sortCriteria != null) {
                // identify which allowed columns are in the sort criteria
                String[] sortStrings = sortCriteria.toUpperCase().split("[\\s,]"); // splitting by any spaces or commas
                Arrays.sort(sortStrings);

                for (Iterator iterator = allowedColumnList.iterator(); iterator.hasNext();) {
                    String columnName = (String) iterator.next();
                    if (!columnName.toUpperCase().equals("ROWID_OBJECT")
                            && Arrays.binarySearch(sortStrings, columnName.toUpperCase()) > -1) { //if this column name found in a sort criteria 
                        columnsList.add(new SelectColumn(new ColumnReference(pkg.getPhysicalName(), columnName)));
                    }
                }
            }
        } else {
            // Outside backfill, every allowed column of the table is selected; an empty list
            // raises SIP-18026.
            List allowedColumnList = getAllowedPackageColumnsList(pkg, false);

            if (allowedColumnList.isEmpty()) {
                throw new SipRuntimeException("SIP-18026", ((QuanotroObjectUidProvider) request).getQuanotroObjectUid(),
                        request, null);
            }
            for (Iterator iterator = allowedColumnList.iterator(); iterator.hasNext();) {
                String columnName = (String) iterator.next();
                columnsList.add(new SelectColumn(new ColumnReference(pkg.getPhysicalName(), columnName)));
            }
        }

        SelectStatement selectStatement = new SelectStatement();

        matchedRowIds.keySet().iterator();
        boolean firstSelect = true;
        if (!matchedRowIds.isEmpty()) { //Do not enter into This block when 0 records returned by the match server.

            // Produces one SELECT per rule key and distinct score: the first becomes the head
            // statement and every later one is appended to the head's unions. For example, a key
            // with scores 90 {a, b} and 80 {c}, plus a key with 90 {d}, gives three branches.
            for (String key : matchedRowIds.keySet()) {
                List<String> matchedRowidList = matchedRowIds.get(key);

                HashMap<String, List<String>> scoreToRowids = buildScoreToRowidsMap(matchedRowidList);

                for (String matchScore : scoreToRowids.keySet()) {
                    SelectStatement unionStatement;
                    if (firstSelect) {
                        unionStatement = selectStatement;
                        buildSelectStatement(key, unionStatement, pkg, primaryKeyColName, columnsList, forBackfill, matchScore,
                                scoreToRowids.get(matchScore));
                        firstSelect = false;
                    } else {
                        unionStatement = new SelectStatement();
                        buildSelectStatement(key, unionStatement, pkg, primaryKeyColName, columnsList, forBackfill, matchScore,
                                scoreToRowids.get(matchScore));
                        selectStatement.getUnions().add(unionStatement);
                    }
                }
            }

        } else {
            //Need to define a default statement in case nothing was returned by the match server
            ArrayList<Literal> emptyList = new ArrayList<Literal>();
            emptyList.add(new Literal("''"));
            InList inList = new InList(emptyList);
            inList.setValue(new Value(new ColumnReference(pkg.getPhysicalName(), primaryKeyColName)));
            selectStatement.addCondition(inList);
            selectStatement.getTables().add(new Table(pkg.getPhysicalName()));
            List allowedColumnList = getAllowedPackageColumnsList(pkg, false);
            if (allowedColumnList.size() <= 0) {
                throw new SipRuntimeException("SIP-18026", ((QuanotroObjectUidProvider) request).getQuanotroObjectUid(),
                        null, null);
            }
            for (int i = 0; i < allowedColumnList.size(); i++) {
                selectStatement.getColumns().add(
                        new SelectColumn(new ColumnReference(pkg.getPhysicalName(), (String) allowedColumnList.get(i))));
            }
        }

        // add ROWID_OBJECT compare
        if (forBackfill) {
            selectStatement.getTables().add(new Table(table().baseObject().getPhysicalName()));
            selectStatement.addCondition(new Comparison(new Value(new ColumnReference(pkg.getPhysicalName(), primaryKeyColName)),
                    new Value(new ColumnReference(table().baseObject().getPhysicalName(), "ROWID_OBJECT")),
                    Comparison.EQUAL));


            //add dirty CM_DIRTY_IND
            Function function = new Function();
            function.setName("NVL");

            function.getParameters().add(
                    new FunctionParameter(new ColumnReference(table().baseObject().getPhysicalName(),
                            "CM_DIRTY_IND")));
            function.getParameters().add(new FunctionParameter(new Literal(0L)));
            selectStatement
                    .addCondition(new Comparison(new Value(function), new Value(new Literal(1L)), Comparison.EQUAL));
        }
        return selectStatement;
    }

    /**
     * Groups rowids by their score string, using "0" when matchedObjects has no entry or no score.
     * For example, a(90), b(80), c(90) gives {"90": [a, c], "80": [b]}. Scores are compared as
     * strings, so "90" and "90.0" would form separate groups.
     */
    private HashMap<String, List<String>> buildScoreToRowidsMap(List<String> matchedRowidList) {

        HashMap<String, List<String>> scoreToRowids = new HashMap<String, List<String>>();

        for (String rowid : matchedRowidList) {

            MatchedObjectInformation info = matchedObjects.get(rowid);

            String matchScore = null;

            if (info != null) {
                matchScore = info.getScore();
            }

            if (matchScore == null) {
                matchScore = "0";
            }
            List<String> rowids = scoreToRowids.get(matchScore);

            if (rowids == null) {

                rowids = new ArrayList<String>();

            }

            rowids.add(rowid);
            scoreToRowids.put(matchScore, rowids);

        }

        return scoreToRowids;
    }

    private void buildSelectStatement(String key, SelectStatement selectStatement, ReposTable pkg, String primaryKeyColName,
            List<SelectColumn> columnsList, boolean forBackfill, String matchScore, List<String> matchedRowIds)
            throws ReposException {
        // to add conditions for filters using the match path columns

        SearchMatchRequest searchMatchRequest = (SearchMatchRequest) request;

        // When a filter is present, its match path and column markers are expanded, and the
        // expanded text is stored back on the request. Later branches, buildQueryString and the
        // persisted state therefore see the processed criteria.
        if (searchMatchRequest != null && searchMatchRequest.getFilterCriteria() != null) {

            FilterCriteriaWrapper filterCriteriaWrapper = new FilterCriteriaWrapper(searchMatchRequest.getFilterCriteria(),
                    searchMatchRequest.getFilterParameters(), table(), reposComponentMap, contentMetadataConstraintsMap,
                    contentMetadataNoConstraintMap, request, SEARCH_MATCH_REQUEST,
                    searchMatchRequest.getQuanotroObjectUid(), connectionData);

            if (searchMatchRequest.getFilterCriteria().indexOf(FilterCriteriaWrapper.MATCH_PATH_COMPONENT_MARKER) != -1) {

                searchMatchRequest.setFilterCriteria(filterCriteriaWrapper.processMatchPathsInFilterCriteria());
            }

            if (searchMatchRequest.getFilterCriteria().indexOf(FilterCriteriaWrapper.COLUMN_MARKER) != -1) {

                searchMatchRequest.setFilterCriteria(filterCriteriaWrapper.processColumnsInFilterCriteria());
            }

            // Extra paths enabled by filter criteria are merged in before redundant traversals are
            // pruned, then joined into this branch.
            reposComponentMap.putAll(joinComponentMap);

            FilterCriteriaWrapper.removeRedundantMatchPathsOnTraversal(reposComponentMap, getConnectionData(), getRequestName(),
                    table());

            filterCriteriaWrapper.addMatchPathsToStatement(selectStatement);
        }

        // over-ride input filter criteria with rowids from match engine
        String[] separatedKeys = key.split("-");

        // The branch is restricted to its own rowids through primary key IN (...), with one
        // literal per rowid.
        List<Literal> litIds = new ArrayList<Literal>(matchedRowIds.size());
        for (String id : matchedRowIds) {
            litIds.add(new Literal(id));
        }
        InList inList = new InList(litIds);
        inList.setValue(new Value(new ColumnReference(pkg.getPhysicalName(), primaryKeyColName)));
        selectStatement.setCondition(inList);
        selectStatement.getTables().add(new Table(pkg.getPhysicalName()));
        selectStatement.getColumns().addAll(columnsList);

        // Outside backfill, each branch carries literal columns for the parts of its key and its
        // score. Key "3-RS-1" with score "85" adds '3' RULE_NUMBER, 'RS' RULESET_NAME, '1'
        // DEFINITE_MATCH_IND and '85' MATCH_SCORE, so union rows can be told apart and sorted
        // later.
        if (!forBackfill) {
            if (separatedKeys[0] != null && separatedKeys[0].length() > 0) {
                selectStatement.getColumns().add(new SelectColumn(new Literal(separatedKeys[0]), RULE_NUMBER_COLUMN_NAME));
            }
            if (separatedKeys[1] != null && separatedKeys[1].length() > 0) {
                StringBuffer matchSetName = new StringBuffer();
                for (int i = 1; i < separatedKeys.length - 1; i++) {
                    matchSetName.append(separatedKeys[i]);
                    if (i < separatedKeys.length - 2) {
                        matchSetName.append("-");
                    }
                }
                selectStatement.getColumns().add(new SelectColumn(new Literal(matchSetName.toString()), RULE_SET_COLUMN_NAME));
            }
            if (separatedKeys[separatedKeys.length - 1] != null && separatedKeys[separatedKeys.length - 1].length() > 0) {
                selectStatement.getColumns().add(new SelectColumn(new Literal(separatedKeys[separatedKeys.length - 1]), DEFINITE_MATCH_IND_NAME));
            }

            selectStatement.getColumns().add(new SelectColumn(new Literal(matchScore), MATCH_SCORE));
        }

    }

    /**
     * Builds matchColumnNameList and matchColumnValueList from two sources: explicit match column
     * fields on the request, then the fields of each record to match, which are mapped onto the
     * base object's match columns. For example, two columns give names "C1~C2~" and values "x~y~".
     */
    private void buildMatchColumnNameValueList(SearchMatchRequest request, ConnectionData connectionData) throws SipException {

        StringBuffer columnNameListBuf = new StringBuffer();
        StringBuffer columnValueListBuf = new StringBuffer();

        List matchColumnList = getMatchColumnList(request);

        Iterator it = request.getMatchColumnFields().iterator();

        while (it.hasNext()) {
            Field matchColumnValue = (Field) it.next();

            ReposMatchColumn matchColumn = validateMatchColumn(matchColumnValue.getName());
            String matchColumnName = matchColumn.getPhysicalName();
            String value = convertFieldValue(matchColumnValue.getValue());

            boolean isOfDateType = isOfDateFormat(matchColumn);
            // A date-typed match value must be in the form yyyy/MM/dd HH:mm:ss, or SIP-16284
            // reports the column and the offending value.
            if (isOfDateType && !isCorrectDateFormat(value)) {
                // Throw SIP-16284 error
                throw new SipException("SIP-16284", "[" + matchColumnName + "=\"" + value + "\"]", null, null);
            }

            addNameAndValue(matchColumnName, value, columnNameListBuf, columnValueListBuf);
        }

        Map requestPackageColumnNameMap = new HashMap();
        // Maps the searched table's upper-case column names to their base object column names, for
        // records that carry no uid of their own.
        getPackageColumnNameMapping(table().table(), requestPackageColumnNameMap);


        for (Iterator it1 = request.getRecordsToMatch().iterator(); it1.hasNext();) {
            Record record = (Record) it1.next();

            String recordObjectName;
            Mapping mapping;
            SifTable recordTable;
            String matchUid = record.getQuanotroObjectUid();
            String matchObjectName;
            recordObjectName = table().baseObject().getPhysicalName();
            Map recordPackageColumnNameMap = requestPackageColumnNameMap;
            // A record with its own uid is resolved on its own: packages and base objects map
            // through their columns, while cleanse mappings transform the record first.
            if (matchUid != null && !matchUid.trim().equals("")) {
                recordTable = SifTable.create(connectionData, record.getQuanotroObjectUid(), supportsRemotePackage());

                matchObjectName = QuanotroObjectType.getQuanotroObjectName(recordTable.fullObjectUid());
                if (recordTable.isPackage() || recordTable.isBaseObject()) {
                    recordObjectName = recordTable.baseObject().getPhysicalName();
                    // A record from a different table needs its own column mapping, because the
                    // same field name can mean different base object columns.
                    if (!matchObjectName.equals(table().table().getPhysicalName())) {
                        // solve the problem associated with having either EmployeeSource.PhoneNumber *and/or*
                        // Employee.PhoneNumber
                        recordPackageColumnNameMap = new HashMap();
                        getPackageColumnNameMapping(recordTable.table(), recordPackageColumnNameMap);
                    }
                } else if (recordTable.isMapping()) {
                    record = cleanseRecord(connectionData, record, matchObjectName);
                    mapping = getMapping(connectionData, matchObjectName);
                    String targetTableRowid = mapping.getTargetTableRowid();
                    ReposStagingTable targetTable = (ReposStagingTable) ReposTable.getTableByRowId(connectionData,
                            targetTableRowid);
                    targetTable.loadParentTable(connectionData);
                    recordObjectName = targetTable.getParentTable().getPhysicalName();
                    // no longer use the requestPackageColumnNameMap as the cleansed record
                    // already uses the target columns
                    recordPackageColumnNameMap = null;
                } else { // this should never occur, but if occurs, then we have new unknown type of sifTable
                    throw new SipRuntimeException("SIP-14183",
                            QuanotroObjectType.getQuanotroObjectType(recordTable.fullObjectUid()).getTypeName(),
                            recordTable.fullObjectUid());
                }
            }

            // start populating data value map from record
            HashMap fieldNameValueMap = new HashMap();
            Collection dataFields = record.getFields();
            for (Iterator fieldIterator = dataFields.iterator(); fieldIterator.hasNext();) {
                Field field = (Field) fieldIterator.next();
                // Field keys become "OBJECT|COLUMN" in upper case; unmapped fields are dropped
                // when a column map is in use.
                String fieldName = field.getName().trim().toUpperCase();
                Object fieldValueObject = field.getValue();

                String fieldValue = convertFieldValue(fieldValueObject);
                if (recordPackageColumnNameMap == null) {
                    fieldNameValueMap.put(isolateFieldName(recordObjectName, fieldName), fieldValue);
                } else {
                    // internal mapping
                    String boColumnName = (String) recordPackageColumnNameMap.get(fieldName);
                    if (boColumnName != null) {
                        fieldNameValueMap.put(isolateFieldName(recordObjectName, boColumnName), fieldValue);
                    }
                }
            }

            Map matchColumnToFieldValueMap = new HashMap();
            // Picks the values for each match column whose source table or parent table is this
            // record's object.
            fillMatchColumnValue(connectionData, recordObjectName, fieldNameValueMap, matchColumnList,
                    matchColumnToFieldValueMap);
            int size = matchColumnToFieldValueMap.size();
            String[] matchColumnNames = new String[size];
            StringBuffer[] values = new StringBuffer[size];
            // Names and values come from the keySet and values views of the same unchanged
            // HashMap, which iterate in the same order, so index i pairs a column with its own
            // value.
            matchColumnToFieldValueMap.keySet().toArray(matchColumnNames);
            matchColumnToFieldValueMap.values().toArray(values);
            for (int i = 0; i < size; i++) {
                addNameAndValue(matchColumnNames[i], values[i], columnNameListBuf, columnValueListBuf);
            }
        }

        matchColumnNameList = columnNameListBuf.toString();
        matchColumnValueList = columnValueListBuf.toString();
    }

    /**
     * Only a match column with exactly one source column can count as a date; columns combined
     * from several sources are never treated as dates.
     */
    private boolean isOfDateFormat(ReposMatchColumn matchColumn) throws ReposException {
        boolean retVal = false;

        List<ReposMatchColumnSourceColumn> srcCols = matchColumn.getSourceColumns();
        if (srcCols.size() == 1) {
            ReposMatchColumnSourceColumn srcCol = srcCols.get(0);
            String colRowId = srcCol.getSourceColumnId();
            ReposColumn col = ReposColumn.getColumn(connectionData, colRowId);
            retVal = col.isDateType();
        }

        return retVal;
    }

    private static boolean isCorrectDateFormat(String dateAsString) {
        boolean retVal = false;

        // A fresh formatter per call keeps the non-thread-safe SimpleDateFormat local to this
        // call.
        SimpleDateFormat FORMATTER = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        try {
            // Lenient parsing accepts one-digit parts and ignores text after the seconds, so the
            // length checks below do the real format enforcement.
            FORMATTER.parse(dateAsString);

            String[] parts = dateAsString.split(" ");
            if (parts.length > 0) {
                parts = parts[0].split("/");

                // The date part must split into exactly three pieces of lengths 4, 2 and 2.
                if (parts.length == 3) {
                    String year = parts[0];
                    String month = parts[1];
                    String day = parts[2];

                    // Just in case somehow strange things went through like 2016/1/02
                    retVal = (year.length() == 4) && (month.length() == 2) && (day.length() == 2);
                }
            }
        } catch (ParseException e) {
            retVal = false;
        }

        return retVal;
    }

    private String isolateFieldName(String tableName, String fieldName) {
        // Keys take the form "TABLE|COLUMN"; fillMatchColumnValue looks values up with the same
        // form.
        return tableName + '|' + fieldName;
    }

    /**
     * Strings pass through unchanged, numbers use toString, and dates use yyyy/MM/dd HH:mm:ss in
     * the US locale, matching isCorrectDateFormat. Other types and null give null.
     */
    private String convertFieldValue(Object fieldValueObject) {
        String fieldValue = null;
        if (fieldValueObject != null) {
            if (fieldValueObject instanceof String) {
                fieldValue = (String) fieldValueObject;
            } else if (fieldValueObject instanceof Number) {
                fieldValue = fieldValueObject.toString();
            } else if (fieldValueObject instanceof Date) {
                Date date = (Date) fieldValueObject;
                // format date into string
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.US);
                fieldValue = dateFormat.format(date).toString();
            }
        }
        return fieldValue;
    }

    /**
     * The name and the value each get a trailing "~", so both lists grow by one slot per call; a
     * null value leaves the slot empty, for example name "N" with null adds "N~" and "~".
     */
    private void addNameAndValue(String matchColumnName, Object value, StringBuffer columnNameListBuf,
            StringBuffer columnValueListBuf) {
        columnNameListBuf.append(matchColumnName);
        columnNameListBuf.append('~');
        if (value != null) {
            // Values are escaped for the put call before they are added to the "~" separated list.
            columnValueListBuf.append(DataLayerUtil.prepareDataValueForPutCall(value.toString()));
        } // else don't escape nulls into empty strings
        columnValueListBuf.append('~');
    }

    /**
     * Without explicit match column uids, every match column of the base object is used.
     */
    private List getMatchColumnList(SearchMatchRequest request) {
        if (request.getMatchColumnUids() == null || request.getMatchColumnUids().size() == 0) {
            return boMatchColumns;
        } else {
            List list = new ArrayList();
            for (Iterator it = request.getMatchColumnUids().iterator(); it.hasNext();) {
                String matchColumnUid = (String) it.next();
                ReposMatchColumn column = validateMatchColumn(matchColumnUid);
                list.add(column);
            }
            return list;
        }
    }

    /**
     * Accepts "COL" or "BO|COL"; a wrong base object name raises SIP-14255, and a name not found
     * in boMatchColumns by exact match raises SIP-14253.
     */
    private ReposMatchColumn validateMatchColumn(String matchColumnUid) {
        String matchColumnName = QuanotroObjectType.getQuanotroObjectName(matchColumnUid, QuanotroObjectType.MATCH_COLUMN);
        StringTokenizer stringTokenizer = new StringTokenizer(matchColumnName, "|");
        if (stringTokenizer.countTokens() == 2) {
            String tableName = stringTokenizer.nextToken();
            if (!tableName.equals(table().baseObject().getPhysicalName())) {
                throw new SipRuntimeException("SIP-14255", new Object[] { matchColumnUid,
                        table().baseObject().getPhysicalName() }, request, null);
            }
        }

        matchColumnName = stringTokenizer.nextToken();
        ReposMatchColumn column = null;
        for (int i = 0; i < boMatchColumns.size(); i++) {
            ReposMatchColumn c = (ReposMatchColumn) boMatchColumns.get(i);
            if (c.getPhysicalName().equals(matchColumnName)) {
                column = c;
                break;
            }
        }
        if (column == null) {
            throw new SipRuntimeException("SIP-14253", new Object[] { matchColumnName,
                    table().baseObject().getPhysicalName() }, null, null);
        }
        return column;
    }

    /**
     * Fills the map with upper-case column name to upper-case parent column name, or to itself
     * when there is no parent; a failed parent lookup is treated as no parent.
     */
    private void getPackageColumnNameMapping(ReposTable reposTable, Map packageColumnNameMap) {
        List packageColumns = reposTable.getColumns();
        int numColumns = packageColumns.size();
        for (int i = 0; i < numColumns; i++) {
            ReposColumn column = (ReposColumn) packageColumns.get(i);
            ReposColumn parentColumn = null;
            try {
                parentColumn = column.getParentColumn();
            } catch (ReposException e) {
            }

            String columnName = column.getPhysicalName().trim().toUpperCase();
            if (parentColumn == null) {
                packageColumnNameMap.put(columnName, columnName);
            } else {
                String parentColumnName = parentColumn.getPhysicalName().trim().toUpperCase();
                packageColumnNameMap.put(columnName, parentColumnName);
            }
        }
    }

    /**
     * For each relevant match column, concatenates the values of its source columns into one
     * buffer. Two sources with values "A" and "B" give "A B ", with a space after each non-empty
     * value. A key present with a null value counts as "", and a missing key is skipped.
     */
    private void fillMatchColumnValue(ConnectionData connectionData, String recordBaseObjectName, HashMap fieldNameValueMap,
            List matchColumnList, Map matchColumnToFieldValueMap) throws ReposException {
        int size = matchColumnList.size();
        for (int i = 0; i < size; i++) {
            ReposMatchColumn reposMatchColumn = (ReposMatchColumn) matchColumnList.get(i);
            String matchColumnName = reposMatchColumn.getPhysicalName();
            String parentTableName = reposMatchColumn.getOwningTable().getParentTable().getPhysicalName();
            ReposTable sourceTable = ReposFactory.getMatchColumnSourceTable(connectionData, reposMatchColumn);
            String sourceTableName = sourceTable.getPhysicalName();
            // A match column whose source table and parent table both differ from the record's
            // object contributes nothing for this record.
            if (!recordBaseObjectName.equalsIgnoreCase(sourceTableName)
                    && !recordBaseObjectName.equalsIgnoreCase(parentTableName)) {
                continue;
            }
            List sourceColumnList = reposMatchColumn.getSourceColumns();
            int numSourceColumns = sourceColumnList.size();
            for (int j = 0; j < numSourceColumns; j++) {
                ReposMatchColumnSourceColumn sourceColumn = (ReposMatchColumnSourceColumn) sourceColumnList.get(j);
                ReposColumn column = sourceTable.getColumnByRowId(sourceColumn.getSourceColumnId());
                String columnName = column.getPhysicalName();
                String isolatedTable;
                // The lookup key uses whichever of the two table names matched the record's
                // object, so it agrees with the keys built in buildMatchColumnNameValueList.
                if (recordBaseObjectName.equalsIgnoreCase(sourceTableName)) {
                    isolatedTable = sourceTableName;
                } else {
                    isolatedTable = parentTableName;
                }
                String isolatedName = isolateFieldName(isolatedTable, columnName);
                String value = (String) fieldNameValueMap.get(isolatedName);
                if (value == null && fieldNameValueMap.containsKey(isolatedName)) {
                    value = "";
                }
                if (value != null) {
                    StringBuffer buffer = (StringBuffer) matchColumnToFieldValueMap.get(matchColumnName);
                    if (buffer == null) {
                        buffer = new StringBuffer();
                        matchColumnToFieldValueMap.put(matchColumnName, buffer);
                    }
                    buffer.append(value);
                    if (numSourceColumns > 1 && !value.equals("")) {
                        buffer.append(" ");
                    }
                }
            }
        }
    }

    @Override
    public RecordsProvider search(ConnectionData connectionData, GetSearchResultsRequest request, RecordsProvider response) {
        // The request field is set first, because executeQuery and the helpers it calls read it.
        this.request = request;
        try {
            if (getConnectionData() == null && connectionData != null) {
                // connection data needed for metadata get. If no connection data got thru setConnectionData,
                // save one passed to this method. But, this should not normally happens - metadata connection data
                // is set by paging processor that delegates to this one
                this.connectionData = (AbstractConnectionData) connectionData;
            }
            //To retrieve the data of getSearchResults based on search token
            ReposSearchResultStateDataObject dataObject = getDataObject(request);
            backfillUtil = new BackfillUtil(connectionData, BackfillUtil.ZDT_USAGE_TYPE_READ, getUsername());
            searchBackfillSupport = new SearchBackfillSupport(backfillUtil);
            // A token with no stored state returns the response untouched.
            if (dataObject == null) {
                return response;
            }
            String sortCriteria = dataObject.getSorting();
            // Restores the statement, filter, parameters and pending flag saved by
            // populateResponse, so later pages reuse the stored rowids without calling the match
            // engine again.
            PersistedState persistedState = PersistedState.restore(dataObject.getQuery());
            int recordsToReturn = request.getRecordsToReturn();
            // Page size follows the same clamping to the search limit as the first search.
            if (recordsToReturn <= 0 || recordsToReturn > getSearchLimit()) {
                recordsToReturn = getSearchLimit();
            }
            SelectStatement statement = persistedState.getSelectStatement();
            String queryString = buildQueryString(persistedState.getFilterCriteria(), sortCriteria,
                    persistedState.isIncludePending(), statement);

            List<Parameter> filterParameters = getFilterParametersForMatchScores(statement, persistedState.getFilterParameters());

            // The window starts at the request's firstRecord, and the sort comes from the stored
            // state, not from this request.
            executeQuery(filterParameters, response, recordsToReturn, request.getFirstRecord(), queryString, sortCriteria,
                    statement, persistedState.getFilterCriteria());

            return response;
        } catch (SipException e) {
            throw SipRuntimeException.appendContext(request, e);
        }
    }

    @Override
    protected String getRequestName() {
        // Also passed to FilterCriteriaWrapper when pruning match paths.
        return SEARCH_MATCH_REQUEST;
    }

    /**
     * Serializable paging state stored under the search token and read back by search(); objectUid
     * receives the table's physical name from populateResponse.
     */
    public static class PersistedState implements Serializable {
        private static final long serialVersionUID = 1L;

        private String objectUid;

        private String filterCriteria;

        private boolean includePending;

        private List<Parameter> filterParameters;

        private SelectStatement selectStatement;

        private String queryString;

        /**
         * Reads back the bytes written through PersistingUtil.serializedStatement in
         * populateResponse.
         */
        private static PersistedState restore(byte[] query) {
            return (PersistedState) PersistingUtil.deserializedStatement(query);
        }

        private PersistedState(String objectUid, String filterCriteria, boolean includePending,
                List<Parameter> filterParameters, SelectStatement selectStatement, String queryString) {
            this.objectUid = objectUid;
            this.filterCriteria = filterCriteria;
            this.filterParameters = filterParameters;
            this.selectStatement = selectStatement;
            this.queryString = queryString;
            this.includePending = includePending;
        }

        public String getObjectUid() {
            return objectUid;
        }

        public String getFilterCriteria() {
            return filterCriteria;
        }

        public boolean isIncludePending() {
            return this.includePending;
        }

        public List<Parameter> getFilterParameters() {
            return filterParameters;
        }

        public SelectStatement getSelectStatement() {
            return selectStatement;
        }

        public String getQueryString() {
            return queryString;
        }

    }

    /**
     * Holds the parts parsed from one rule key together with one rowid's score; each has method
     * reports whether that part is non-empty.
     */
    private static class MatchedObjectInformation {

        private final String rulenumber;
        private final String rulesetName;
        private final String definiteMatchInd;
        private final String score;

        MatchedObjectInformation(String rulenumber, String rulesetName, String definiteMatchInd, String score) {
            this.rulenumber = rulenumber;
            this.rulesetName = rulesetName;
            this.definiteMatchInd = definiteMatchInd;
            this.score = score;
        }

        boolean hasRulenumber() {
            return !StringUtil.isEmpty(rulenumber);
        }

        String getRulenumber() {
            return rulenumber;
        }

        boolean hasScore() {
            return !StringUtil.isEmpty(score);
        }

        String getScore() {
            return score;
        }

        boolean hasRulesetName() {
            return !StringUtil.isEmpty(rulesetName);
        }

        String getRulesetName() {
            return rulesetName;
        }

        boolean hasDefiniteMatchId() {
            return !StringUtil.isEmpty(definiteMatchInd);
        }

        String getDefiniteMatchId() {
            return definiteMatchInd;
        }
    }
}
