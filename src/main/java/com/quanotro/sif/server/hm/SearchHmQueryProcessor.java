/*
 * Runs searches over one entity type or relationship type of an HM configuration, and serves later
 * pages of the same search. process() validates the request and resolves the configuration and the
 * type's display package into mainPackage. It then builds a grouped SELECT with buildQuery(), may
 * rewrite it against temporary versioned tables, loads the first page and stores the request XML
 * plus the temporary-table mapping behind a token. search() decodes that stored state, repeats the
 * checks and query building, and reads the requested page. loadPackage() needs searchRequest and
 * hmConfig set first, and buildQuery() and the resource lists need mainPackage.
 */
package com.quanotro.sif.server.hm;

import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.DataObjectType;
import com.torsanor.cmx.server.datalayer.access.ObjectDataObject;
import com.torsanor.cmx.server.datalayer.access.QueryCriteria;
import com.torsanor.cmx.server.datalayer.access.ReposSearchResultStateDataObject;
import com.torsanor.cmx.server.datalayer.access.queries.QueryCriteriaFromSqlStatement;
import com.torsanor.cmx.server.datalayer.access.queries.data.QueryCriteriaSelectStatement;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.HmUsageTypePackages;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposBoClass;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposHmClass;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposHmConfig;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposRelationshipType;
import com.torsanor.cmx.server.datalayer.repository.table.ReposPackage;
import com.torsanor.cmx.server.datalayer.repository.table.ReposTable;
import com.torsanor.util.AppProperties;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.LogicalOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.common.util.StringUtil;
import com.quanotro.mrm.util.BackfillUtil;
import com.quanotro.sam.SecureResource;
import com.quanotro.sif.message.CastorUtil;
import com.quanotro.sif.message.RecordsProvider;
import com.quanotro.sif.message.QuanotroObjectType;
import com.quanotro.sif.message.QuanotroRequest;
import com.quanotro.sif.message.QuanotroResponse;
import com.quanotro.sif.message.hm.SearchHmQueryRequest;
import com.quanotro.sif.message.hm.SearchHmQueryResponse;
import com.quanotro.sif.message.mrm.GetSearchResultsRequest;
import com.quanotro.sif.server.SearchResultManager;
import com.quanotro.sif.server.SifPerformanceLogger;
import com.quanotro.sif.server.mrm.SearchProcessorAdaptor;
import com.quanotro.sif.server.mrm.SearchQueryBvtUtil;
import com.quanotro.sql.beans.ColumnReference;
import com.quanotro.sql.beans.SelectColumn;
import com.quanotro.sql.beans.SelectStatement;
import com.quanotro.sql.beans.Table;
import com.quanotro.sql.parser.ParseException;
import com.quanotro.sql.parser.SqlParser;

import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import org.apache.log4j.Logger;

/**
 * Inherits connectionData, request, backfillUtil and the data-object and resource helpers it
 * calls. It keeps per-request state in instance fields, so the calls made for one search depend on
 * running in the right order.
 */
public class SearchHmQueryProcessor extends SearchProcessorAdaptor {
    private static final Logger LOG = Logger
            .getLogger(SearchHmQueryProcessor.class);
    /**
     * Lap timings are taken around validation, data loading and state storage, and each lap is
     * opened by start().
     */
    private SifPerformanceLogger perfLog = new SifPerformanceLogger(
            "quanotro.performance.sif.SearchHmQuery");
    public static final String SEARCH_HM_QUERY = "Search HM Query";
    /**
     * Returned by getSupportedQuanotroObjectTypeForRequest. The static block fills it once with
     * the entity-type and relationship-type kinds, and all instances share it.
     */
    private static final List<QuanotroObjectType> supportedObjectTypes = new ArrayList<>();
    /**
     * Set by process, search, getOptionalResourceList and both getRequestedResourceList overloads.
     * It is read by loadPackage, buildQuery, the validators and needBvtRecalculation.
     */
    protected SearchHmQueryRequest searchRequest = null;
    /**
     * Holds the last SQL text built by buildQuery, or the count SQL on the versioned-table path.
     * search() puts it into its error.
     */
    protected String queryString = null;
    /**
     * Resolved from the request's configuration UID. loadPackage and buildQuery look up the
     * searched entity or relationship type in it.
     */
    protected ReposHmConfig hmConfig = null;
    /**
     * Display package of the searched type, set only by loadPackage. Its physical name is the FROM
     * table in buildQuery, and its allowed columns are the selected columns.
     */
    private ReposPackage mainPackage = null;
    
    static {
        supportedObjectTypes.add(QuanotroObjectType.HM_ENTITY_TYPE);
        supportedObjectTypes.add(QuanotroObjectType.HM_RELATIONSHIP_TYPE);
    }

    
    @Override
    protected List getRequestedResourceList(QuanotroRequest request) {
        // Any other request class is rejected before the cast below.
        if (!(request instanceof SearchHmQueryRequest)) {
            throw new SipRuntimeException("SIP-14123", SEARCH_HM_QUERY, null,
                    null);
        }
        List resourceList;
        String resourceUid;
        searchRequest = (SearchHmQueryRequest) request;
        // The configuration name obtained from the UID must contain a '|' character. A name
        // without it is rejected with SIP-14246 before the configuration is looked up.
        if (QuanotroObjectType.getQuanotroObjectName(searchRequest.getHmConfigurationUid(), 
                QuanotroObjectType.HM_CONFIGURATION).indexOf('|') < 0) {
            throw new SipRuntimeException("SIP-14246", searchRequest.getHmConfigurationUid(), null, null);
        }
        hmConfig = EntityBaseProcessor.getHmConfig(searchRequest.getHmConfigurationUid(), SEARCH_HM_QUERY,
                getConnectionData());

        //  secure resource: hm profile
        resourceUid = makeResourceUid(QuanotroObjectType.HM_PROFILE.makeUid(hmConfig.getProfile().getName()));
        resourceList = new ArrayList();
        resourceList.add(new SecureResource(resourceUid));
        
        // secure resource: package of entityType or relationshipType
        searchRequest.getQuanotroObjectUid();
        // loadPackage has to run here because mainPackage is unset on a fresh processor. It also
        // leaves mainPackage filled for the later getOptionalResourceList call.
        loadPackage();
        // The package resource is named by the physical name of the package that loadPackage just
        // chose.
        resourceUid = makeResourceUid(QuanotroObjectType.PACKAGE
                .makeUid(mainPackage.getPhysicalName()));
        resourceList.add(new SecureResource(resourceUid));
        return resourceList;
    }

    @Override
    protected List getOptionalResourceList(QuanotroRequest request) {
        // Relies on mainPackage having been set earlier by getRequestedResourceList. hmConfig is
        // resolved again from the request, but mainPackage is not reloaded here.
        searchRequest = (SearchHmQueryRequest) request;
        hmConfig = EntityBaseProcessor.getHmConfig(searchRequest.getHmConfigurationUid(), SEARCH_HM_QUERY,
                getConnectionData());
        return getPackageColumnsResourceList(mainPackage);
    }

    @Override
    public List getOptionalResourceList(ConnectionData connectionData,
            GetSearchResultsRequest request) {
        // Both arguments are ignored. The result comes from the searchRequest and mainPackage
        // stored by the preceding getRequestedResourceList(ConnectionData,
        // GetSearchResultsRequest) call, so that call must come first.
        return getOptionalResourceList(searchRequest);
    }

    /**
     * get the request resource list based on requestQuery string sent in previous response  
     */
    @Override
    public List getRequestedResourceList(ConnectionData connectionData,
            GetSearchResultsRequest request) {

        this.connectionData = (AbstractConnectionData) connectionData;
        this.request = request;
        // The stored state is split on '~'. The first token is skipped and the second is the
        // request XML, which is the same layout search() reads.
        StringTokenizer stringTokenizer = new StringTokenizer(
                new String(getDataObject(request).getQuery()), "~");
        stringTokenizer.nextToken();
        String requestQuery = stringTokenizer.nextToken();
        searchRequest = (SearchHmQueryRequest) CastorUtil.getInstance()
                .xmlStringToBean(requestQuery);
        // The rebuilt request goes through the same configuration and package checks as a fresh
        // search.
        return getRequestedResourceList(searchRequest);
    }

    @Override
    protected List<QuanotroObjectType> 
            getSupportedQuanotroObjectTypeForRequest() {
        return supportedObjectTypes;
    }

    /**
     * Sets a single main package.
     */
    private void loadPackage() {
        ReposHmClass hmClass = null;
    	makeResourceUid(QuanotroObjectType.HM_PROFILE.makeUid(hmConfig
                .getProfile().getName()));
        // The type kind encoded in the UID picks the lookup: entity types come from
        // getBoClassByUid, and every other kind from getRelationshipTypeByUid. validateObjectTypes
        // runs only after this method in process and search.
        String resourceId = searchRequest.getQuanotroObjectUid();
        if (QuanotroObjectType.getQuanotroObjectType(resourceId).equals(
                QuanotroObjectType.HM_ENTITY_TYPE)) {
            hmClass = hmConfig.getBoClassByUid(resourceId);
        } else {
            hmClass = hmConfig.getRelationshipTypeByUid(resourceId);
        }
        // A UID unknown to the configuration raises SIP-14137 with the type name and the UID.
        if (hmClass == null) {
            throw new SipRuntimeException("SIP-14137", new String[] {
                    QuanotroObjectType.getQuanotroObjectType(resourceId)
                            .getTypeName(), searchRequest.getQuanotroObjectUid() }, null,
                    null);
        }
        // The display package supplies both the searched table and, through
        // getAllowedPackageColumnsList, the selected columns.
        mainPackage = hmClass.getSuperPackageForDisplay();
        try {
        	// The package's queries are loaded here. A repository failure is logged with the
        	// package name and rethrown as SIP-14107.
        	ReposPackage.loadQueriesIntoPackages(getConnectionData(), Collections
                    .singletonList(mainPackage));
        } catch (ReposException ex) {
            LOG.error("Error loading query for package: "
                    + mainPackage.getPhysicalName(), ex);
            throw new SipRuntimeException("SIP-14107", SEARCH_HM_QUERY, null, null);
        }
    }
    
    /**
     * Writes every request field to the debug log. process guards the call with isDebugEnabled,
     * and this method checks it again itself.
     */
    private void printLog(SearchHmQueryRequest r) {
        if (LOG.isDebugEnabled()) {
            LOG.debug("----------------------------------------------------------------------");
            LOG.debug("get aggregate criteria: " + r.getAggregateCriteria());
            LOG.debug("get effective date: " + r.getEffectiveDate());
            LOG.debug("get filter criteria: " + r.getFilterCriteria());
            LOG.debug("get history date: " + r.getHistoryDate());
            LOG.debug("get hm configuration UID: " + r.getHmConfigurationUid());
            LOG.debug("get is disabled paging: " + r.isDisablePaging());
            LOG.debug("get sort criteria: " + r.getSortCriteria());
            LOG.debug("get records to return: " + r.getRecordsToReturn());
            LOG.debug("get return total: " + r.getReturnTotal());
            LOG.debug("get quanotro object uid: " + r.getQuanotroObjectUid());
        }
    }
    
    @Override
    public QuanotroResponse process(QuanotroRequest request) {
        // The timer starts before validation, so the first lap, "Validation", covers the type
        // checks and the configuration lookup.
        perfLog.start();
        SearchHmQueryResponse response = new SearchHmQueryResponse();
        if (!(request instanceof SearchHmQueryRequest)) {
            throw new SipRuntimeException("SIP-14123", SEARCH_HM_QUERY, null,
                    null);
        }
        searchRequest = (SearchHmQueryRequest) request;
        LOG.debug("Starting of SearchHmQueryProcessor.process() ...");
        if (LOG.isDebugEnabled()) {
            printLog(searchRequest);
        }
        // Created for reads under the current user. It is used only when
        // BackfillUtil.isBackfillNeeded reports true after the data load.
        backfillUtil = new BackfillUtil(connectionData,
                BackfillUtil.ZDT_USAGE_TYPE_READ, getUsername());
        if (QuanotroObjectType.getQuanotroObjectName(searchRequest.getHmConfigurationUid(), 
                QuanotroObjectType.HM_CONFIGURATION).indexOf('|') < 0) {
            throw new SipRuntimeException("SIP-14246", searchRequest.getHmConfigurationUid(), null, null);
        }
        hmConfig = EntityBaseProcessor.getHmConfig(searchRequest.getHmConfigurationUid(), SEARCH_HM_QUERY,
                getConnectionData());
        // Order matters here: loadPackage needs hmConfig, and buildQuery needs mainPackage. The
        // three validators run before any SQL is built, so bad criteria fail without touching the
        // database.
        loadPackage();
        validateObjectTypes();
        validateFilterCriteria();
        validateAndParseAggregateCriteria();
        // Maps each base table of the parsed statement to a temporary table. It stays empty unless
        // buildBvtTablesForVersioning fills it, and an empty map selects the plain query path
        // below.
        Map<Table,String> tempTableMapping = new HashMap<>();
        try {
            DataAccessManager dataAccessManager = new DataAccessManager(
                    getConnectionData());

            // Build the sql.
            perfLog.debugLapTime("Validation");
            perfLog.start();
            SelectStatementBuilder selectStatementBuilder = buildQuery();
            QueryCriteria query = null;
            // needBvtRecalculation(1) is true when an effective date or history date is given, or
            // when the buildBvtTempForNullEffectiveDate property is set.
            boolean needBvtCalculation = needBvtRecalculation(1);
            SelectStatement selectStatement = null;
            if (needBvtCalculation) {
                // The physical name of the main package's parent table is passed to
                // buildBvtTablesForVersioning together with the effective and history dates.
                String mainTableName = mainPackage.getParentTable().getPhysicalName();
                String selectSql = selectStatementBuilder.getSqlStatement();
                LOG.debug("Initial sql before bvt " + selectSql);
                // The builder's SQL is parsed back into a SelectStatement bean so its tables can
                // be swapped for temporary tables. A parse failure becomes SIP-14159.
                SqlParser parser = new SqlParser(new StringReader(selectSql));
                try {
                    selectStatement = parser.parseSelectStatement();
                } catch (ParseException ex) {
                    LOG.error(ex);
                    throw new SipRuntimeException("SIP-14159", 
                            new String[] { SEARCH_HM_QUERY }, null, ex);
                }
                SearchQueryBvtUtil.buildBvtTablesForVersioning(selectStatement, 
                        null, null, null, new ArrayList(0), null, null, tempTableMapping, 
                        connectionData, searchRequest.getEffectiveDate(), searchRequest.getHistoryDate(), 
                        false, mainTableName, false);
            }
            // Plain path: the builder is used as it is, and the total comes from wrapping it in a
            // COUNT(*) subquery.
            if (tempTableMapping.isEmpty()) {
                query = new QueryCriteriaSelectStatement(selectStatementBuilder);
                if (searchRequest.getReturnTotal()) {
                    ObjectDataObject countObject = dataAccessManager
                            .loadDataObject(DataObjectType.OBJECT,
                                    buildCountQuery(selectStatementBuilder));
                    // The count is read through Number because the numeric type returned for
                    // COUNT(*) is not fixed. Column index 1 is the only selected column.
                    int countValue = ((Number)countObject.getColumnObject(1)).intValue();
                    response.setRecordCount(countValue);
                }
            } else {
                // Versioned path: every mapped base table in the parsed statement is replaced by
                // its temporary table.
                SelectStatement finalMainStatement = SearchQueryBvtUtil.replaceBoWithTempTable(
                        selectStatement, tempTableMapping);
                if (searchRequest.getReturnTotal()) {
                    // The total statement copies only the tables and joins of the rewritten
                    // statement and selects count(*). Its SQL text is kept in queryString.
                    SelectStatement getTotalStatement = new SelectStatement();
                    getTotalStatement.getTables().addAll(finalMainStatement.getTables());
                    getTotalStatement.getJoins().addAll(finalMainStatement.getJoins());
                    ColumnReference countColumn = new ColumnReference();
                    countColumn.setColumnName("count(*)");
                    getTotalStatement.getColumns().add(new SelectColumn(countColumn));
                    StringBuffer totalQueryStringBuffer = getQueryStringFromStatement(connectionData, getTotalStatement);
                    queryString = totalQueryStringBuffer.toString();
                    ObjectDataObject countObject = dataAccessManager
                            .loadDataObject(DataObjectType.OBJECT, new QueryCriteriaFromSqlStatement(queryString));
                    int countValue = ((Number) countObject.getColumnObject(1)).intValue();
                    response.setRecordCount(countValue);
                }
                // exclude CM_DIRTY_IND column from result set
                Iterator columnsIt = finalMainStatement.getColumns().iterator();
                while (columnsIt.hasNext()) {
                    SelectColumn column = (SelectColumn)columnsIt.next();
                    if (column.getColumnReference().getColumnName().equals("CM_DIRTY_IND")) {
                        columnsIt.remove();
                    }
                }
                // The same column is also dropped from GROUP BY, so the grouped columns stay in
                // step with the trimmed select list.
                Iterator groupByIt = finalMainStatement.getGroupByList().iterator();
                while (groupByIt.hasNext()) {
                    ColumnReference columnRef = (ColumnReference)groupByIt.next();
                    if (columnRef.getColumnName().equals("CM_DIRTY_IND")) {
                        groupByIt.remove();
                    }
                }
                // The rewritten bean is turned back into SQL text and run as a raw statement,
                // because it no longer has a builder.
                StringBuffer finalQueryStringBuffer = getQueryStringFromStatement(connectionData, finalMainStatement);
                String finalQueryString = finalQueryStringBuffer.toString();
                query = new QueryCriteriaFromSqlStatement(finalQueryString);
            }
            
            // fall back to the search limit when no record count is requested
            int recordsToReturn = searchRequest.getRecordsToReturn();
            if (recordsToReturn <= 0) { 
                recordsToReturn = getSearchLimit();
            }
            // Only the first page is read here, records 1 to recordsToReturn (1..50 when the
            // request asks for 50). search() applies the same limit rule with a caller-chosen
            // first record.
            query.setRecordRange(1, recordsToReturn);
            // Each returned element is an ObjectDataObject row. The backfill step below reads
            // ROWID_OBJECT from these rows.
            List data = dataAccessManager
                    .loadDataObjects(DataObjectType.OBJECT, query);
            
            // check is backfill needed
            if (BackfillUtil.isBackfillNeeded(connectionData)) {
                QuanotroObjectType quanotroObjectType = QuanotroObjectType.getQuanotroObjectType(searchRequest.getQuanotroObjectUid());
                // Determine the main table and the rowid column for this main object being searched on
                String parentTableName = "", parentTableRowid = null;
                if (quanotroObjectType.equals(QuanotroObjectType.HM_ENTITY_TYPE)) {
                    ReposBoClass boClass = hmConfig.getBoClassByUid(searchRequest.getQuanotroObjectUid());
                    ReposPackage superPackage = boClass.getSuperPackageForPut();
                    ReposTable parentTable = getUltimateNonPackageParentTable(superPackage);
                    parentTableName = parentTable.getPhysicalName();
                    parentTableRowid = parentTable.getPrimaryKey();
                } else if (quanotroObjectType.equals(QuanotroObjectType.HM_RELATIONSHIP_TYPE)) {
                    ReposRelationshipType relType = hmConfig.getRelationshipTypeByUid(searchRequest.getQuanotroObjectUid());
                    ReposPackage superPackage = relType.getSuperPackageForPut();
                    ReposTable parentTable = getUltimateNonPackageParentTable(superPackage);
                    parentTableName = parentTable.getPhysicalName();
                    parentTableRowid = parentTable.getPrimaryKey();
                }
                // Call the backfillFromBo method in BackfillUtil for each rowid that is found
                // Once finished inserting into the temp table, run a select again to get the actual records to be sent back
                boolean needBackfill = false;
                // Each row's ROWID_OBJECT is offered to executeBackfillFromBo, and the results are
                // OR-ed, so one row needing backfill is enough. For example, three rows returning
                // false, true and false leave needBackfill true.
                for (Object o : data) {
                    ObjectDataObject objectDataObject = (ObjectDataObject) o;
                    String rowid = (String)objectDataObject.getColumnObject("ROWID_OBJECT");
                    needBackfill |= backfillUtil.executeBackfillFromBo(parentTableName, parentTableRowid, rowid);
                }
                // After startBackfill the same query runs again, so the response holds the records
                // as they are after the backfill rather than the first read.
                if (needBackfill) {
                    backfillUtil.startBackfill();
                    data = dataAccessManager.loadDataObjects(DataObjectType.OBJECT, query);
                }
            }
            perfLog.debugLapTime("Data");
            perfLog.start();
            // With paging, the state is kept for later pages and the temporary tables stay alive.
            // Without paging, those tables are dropped at once because no later call reads them.
            if (!searchRequest.isDisablePaging()) {
                String queryString = CastorUtil.getInstance().beanToXmlString(
                        searchRequest);
                // Stored layout: the request XML, '~', then one "baseTable|alias|tempTable" entry
                // per temporary table, with entries joined by '|'. A missing alias is written as a
                // single space because StringTokenizer skips empty tokens, and search() reads
                // three tokens per entry. Example: base C_A without alias and temp T_1 give
                // "...~C_A| |T_1".
                queryString = queryString + "~";
                if (!tempTableMapping.isEmpty()) {
                    Iterator<Table> tableIt = tempTableMapping.keySet().iterator();
                    while (tableIt.hasNext()) {
                        Table boTable = tableIt.next();
                        String tempTableName = tempTableMapping.get(boTable);
                        String boTableName = boTable.getTableName();
                        String boTableAlias = boTable.getAlias() != null ?
                                boTable.getAlias() : " ";
                        queryString = queryString + boTableName + "|" + 
                                boTableAlias + "|" + tempTableName;
                        if (tableIt.hasNext()) {
                            queryString = queryString + "|";
                        }
                    }
                }
                // The state string is stored with the searched type UID, the user and the table
                // mapping. The returned token is what later GetSearchResultsRequest calls present.
                String token = SearchResultManager.getInstance()
                        .addStateForSearchHMQuery(getConnectionData(),
                                searchRequest.getQuanotroObjectUid(),
                                queryString, getUsername(), tempTableMapping);
                response.setSearchToken(token);
            } else {
                SearchQueryBvtUtil.deleteAllTempTables(tempTableMapping, connectionData);
            }
            perfLog.debugLapTime("Status");
            // The first page of records is added after the token has been set on the response.
            addRecordsToResponse(data, response, searchRequest.getQuanotroObjectUid());
        } catch (DataAccessException e) {
            // Any data-access failure first drops the temporary tables built so far. A database
            // message containing the ambiguous-column text is reported as SIP-14247, and
            // everything else as SIP-14159.
            SearchQueryBvtUtil.deleteAllTempTables(tempTableMapping, connectionData);
            if (e.getMainMessage().indexOf("ORA-00918: column ambiguously defined") >= 0) {
                throw new SipRuntimeException("SIP-14247", null, null, e);
            } else {
                throw new SipRuntimeException("SIP-14159", new String[] { SEARCH_HM_QUERY }, null, e);
            }
        } catch (ReposException re) {
            // delete any tables created for BVT
            SearchQueryBvtUtil.deleteAllTempTables(tempTableMapping, connectionData);
            throw new SipRuntimeException("SIP-14159", new String[] { SEARCH_HM_QUERY }, 
                    null, re);
        }
        response.setMessage("The Search HM Query request was processed successfully");
        perfLog.debugTotalTime();
        LOG.debug("End of SearchHmQueryProcessor.process() ...");
        return response;
    }

    /**
     * Builds the search SQL from searchRequest and mainPackage, and keeps its text in queryString.
     * Every allowed package column is both selected and grouped, so rows multiplied by the
     * relationship join collapse to one per main record and HAVING aggregates can count them. The
     * type restriction, the caller's filter, the join conditions, the state IN list and the ORDER
     * BY are added in that order.
     */
    private SelectStatementBuilder buildQuery() {
        ReposHmClass hmClass = null;
        ReposPackage relPackage = null;
        ReposPackage criteriaPackage = null;
        SelectStatementBuilder selectStatement = getConnectionData()
                .createSelectStatementBuilder();
        ReposRelationshipType relType = null;
        Iterator iter = null;
        String mainJoinColumn = null;
        String criteriaJoinColumn = null;
        boolean isIndirect = false;
        boolean isEntitySearch = true;
        // Entity UIDs look up a business-object class. Every other kind is taken as a relationship
        // type and marks the search as non-entity.
        if (QuanotroObjectType.getQuanotroObjectType(searchRequest
                .getQuanotroObjectUid()).equals(QuanotroObjectType.HM_ENTITY_TYPE)) {
            hmClass = hmConfig.getBoClassByUid(searchRequest
                    .getQuanotroObjectUid());
        } else {
            isEntitySearch = false;
            hmClass = hmConfig.getRelationshipTypeByUid(searchRequest
                    .getQuanotroObjectUid());
        }
        if (hmClass == null) {
            throw new SipRuntimeException("SIP-14137", new String[] {
                    QuanotroObjectType.getQuanotroObjectType(
                            searchRequest.getQuanotroObjectUid()).getTypeName(),
                    searchRequest.getQuanotroObjectUid() }, null, null);
        }
        // validate recordStates against package state management
        if (searchRequest.getRecordStates().size() > 0) {
            assertStateManagementEnabled(mainPackage, searchRequest
                    .getQuanotroObjectUid());
        }

        // Indirect relationship
        if (searchRequest.getRelTypeUid() != null
                && searchRequest.getRelTypeUid().length() > 0) {
            isIndirect = true;
            relType = hmConfig.getRelationshipTypeByUid(searchRequest
                    .getRelTypeUid());
            if (relType == null) {
                throw new SipRuntimeException("SIP-14137", new String[] {
                        QuanotroObjectType.HM_RELATIONSHIP_TYPE.getTypeName(),
                        searchRequest.getRelTypeUid() }, null, null);
            }
            relPackage = relType.getHmUsageTypePackages().getHmPackage(
                    HmUsageTypePackages.PKG_USG_TYPE_SEARCH);
            // The searched class must be one of the relationship's two classes. When it is class
            // 1, the criteria package comes from class 2, the main table joins on node column 1
            // and the criteria table on node column 2; for class 2 the roles swap. A relationship
            // whose two classes are both the searched class takes the class-1 branch.
            if (relType.getBoClass1().compareTo(hmClass) != 0
                    && relType.getBoClass2().compareTo(hmClass) != 0) {
                throw new SipRuntimeException("SIP-14228", new String[] {
                        searchRequest.getQuanotroObjectUid(),
                        searchRequest.getRelTypeUid() }, null, null);
            } else if (relType.getBoClass1().compareTo(hmClass) == 0) {
                criteriaPackage = relType.getBoClass2()
                        .getHmUsageTypePackages().getHmPackage(
                                HmUsageTypePackages.PKG_USG_TYPE_SEARCH);
                mainJoinColumn = relType
                        .getNodeColumnFromDisplayPkg(1);
                criteriaJoinColumn = relType
                        .getNodeColumnFromDisplayPkg(2);
            } else {
                criteriaPackage = relType.getBoClass1()
                        .getHmUsageTypePackages().getHmPackage(
                                HmUsageTypePackages.PKG_USG_TYPE_SEARCH);
                mainJoinColumn = relType
                        .getNodeColumnFromDisplayPkg(2);
                criteriaJoinColumn = relType
                        .getNodeColumnFromDisplayPkg(1);
            }
        }

        // from clause: main package, aliased when joined indirectly
        String fetchTable = null;
        // In the indirect case the main package gets the alias "f", so its columns are qualified
        // as f.column, apart from the same-named columns of the relationship and criteria
        // packages. Otherwise columns are qualified by the package name.
        if (isIndirect) {
            fetchTable = "f";
            selectStatement.addToFromList(new com.torsanor.util.database.sql.Table(
                    mainPackage.getPhysicalName(), fetchTable));
        } else {
            fetchTable = mainPackage.getPhysicalName();
            selectStatement.addToFromList(fetchTable);
        }
        iter = getAllowedPackageColumnsList(mainPackage).iterator();
        while (iter.hasNext()) {
            String columnName = (String) iter.next();
            SimpleColumn simpleColumn = new SimpleColumn(fetchTable, columnName);
            selectStatement.addToSelectList(simpleColumn);
            selectStatement.addGroupBy(simpleColumn);
        }
        // where clause
        if (isEntitySearch) {
            selectStatement.getWhereClause().addStringComparison(
                    new SimpleColumn(fetchTable, hmClass
                            .getHmClassColumnNameFromDisplayPkg()),
                    ComparisonOperator.EQUALS, hmClass.getHmClassColumnValue());
            if (isIndirect) {
                selectStatement.getWhereClause().addLogicalOperator(
                        LogicalOperator.AND);
                selectStatement.getWhereClause().addStringComparison(
                        new SimpleColumn(relPackage.getPhysicalName(), relType
                                .getHmClassColumnNameFromDisplayPkg()),
                        ComparisonOperator.EQUALS,
                        relType.getHmClassColumnValue());
            }
        } else {
            selectStatement.getWhereClause().addStringComparison(
                    new SimpleColumn(fetchTable, hmClass
                            .getHmClassColumnNameFromDisplayPkg()),
                    ComparisonOperator.EQUALS, hmClass.getHmClassColumnValue());
        }
        // filter criteria
        if (searchRequest.getFilterCriteria() != null
                && searchRequest.getFilterCriteria().length() > 0) {
            // The filter is wrapped in parentheses so an OR inside it cannot escape the preceding
            // AND. For example, the filter "a=1 OR b=2" becomes "... AND (a=1 OR b=2)" instead of
            // matching every row with b=2 whatever its class.
            selectStatement.getWhereClause().addLogicalOperator(
                    LogicalOperator.AND);
            selectStatement.getWhereClause().addToClause(
                    "(" + searchRequest.getFilterCriteria() + ")");
        }
        // join conditions
        if (isIndirect) {
            // The relationship and criteria packages are joined by ROWID_OBJECT to the node
            // columns chosen above. Aggregate criteria reach HAVING only here, and
            // validateObjectTypes already rejects them when there is no relationship.
            selectStatement.addToFromList(relPackage.getPhysicalName());
            selectStatement.addToFromList(criteriaPackage.getPhysicalName());
            selectStatement.getWhereClause().addLogicalOperator(
                    LogicalOperator.AND);
            selectStatement.getWhereClause().addStringComparison(
                    new SimpleColumn(fetchTable, "ROWID_OBJECT"),
                    ComparisonOperator.EQUALS,
                    new SimpleColumn(relPackage.getPhysicalName(),
                            mainJoinColumn));
            selectStatement.getWhereClause().addLogicalOperator(
                    LogicalOperator.AND);
            selectStatement.getWhereClause().addStringComparison(
                    new SimpleColumn(criteriaPackage.getPhysicalName(),
                            "ROWID_OBJECT"), ComparisonOperator.EQUALS,
                    new SimpleColumn(relPackage.getPhysicalName(),
                            criteriaJoinColumn));
            if (searchRequest.getAggregateCriteria() != null
                    && searchRequest.getAggregateCriteria().length() > 0) {
                selectStatement.getHavingClause().addToClause(
                        searchRequest.getAggregateCriteria());
            }
        }
        // state criteria for state mgmt
        if (searchRequest.getRecordStates() != null
                && searchRequest.getRecordStates().size() > 0) {
            // The request's record states are turned into their integer values for an IN list on
            // the main table's HUB_STATE_IND.
            int hubStates[] = new int[searchRequest.getRecordStates().size()];
            for (int i = 0; i < searchRequest.getRecordStates().size(); i++) {
                hubStates[i] = searchRequest.getRecordState(i).getValue();
            }
            selectStatement.getWhereClause().addLogicalOperator(
                    LogicalOperator.AND);
            selectStatement.getWhereClause().addInComparison(
                    new SimpleColumn(fetchTable,
                            "HUB_STATE_IND"), hubStates);
        }

        // add order condition
        if (searchRequest.getSortCriteria() != null
                && searchRequest.getSortCriteria().length() > 0) {
            selectStatement.addOrderByClause(searchRequest.getSortCriteria());
        }
        // The text is kept for error messages raised later in process and search.
        queryString = selectStatement.getSqlStatement();
        LOG.debug("Built query: " + selectStatement.getSqlStatement());
        return selectStatement;
    }
    
    /**
     * Wraps the search as subquery "S" under SELECT COUNT(*). The ORDER BY is taken off while the
     * count statement is built and logged, then put back, because the caller keeps using the same
     * builder for the data query.
     */
    private QueryCriteria buildCountQuery(SelectStatementBuilder subSelect) {
        SelectStatementBuilder selectStatement = getConnectionData()
                .createSelectStatementBuilder();
        selectStatement.addToSelectList("COUNT(*)");
        String orderByClause = subSelect.getOrderByClause();
        subSelect.clearOrderBy();
        selectStatement.addToFromList(subSelect, "S");
        QueryCriteria result = new QueryCriteriaSelectStatement(selectStatement);
        LOG.debug("Built count query: " + selectStatement.getSqlStatement());
        subSelect.addOrderByClause(orderByClause);
        return result;
    }

    /**
     * Checks run in this order: the configuration UID must be present and of configuration kind;
     * the searched UID must be an entity or relationship type; a relTypeUid needs an entity search
     * and must itself be a relationship type; aggregate criteria without a relTypeUid are rejected
     * with SIP-14226.
     */
    private void validateObjectTypes() {
        QuanotroObjectType quanotroObjectType = QuanotroObjectType
                .getQuanotroObjectType(searchRequest.getQuanotroObjectUid());
        if (searchRequest.getHmConfigurationUid() == null
                || searchRequest.getHmConfigurationUid().length() == 0
                || !QuanotroObjectType.getQuanotroObjectType(
                        searchRequest.getHmConfigurationUid()).equals(
                        QuanotroObjectType.HM_CONFIGURATION)) {
            throw new SipRuntimeException("SIP-14222", new String[] {
                    "hmConfigurationUid", "HM_CONFIGURATION", SEARCH_HM_QUERY }, null, null);
        }
        if (!quanotroObjectType.equals(QuanotroObjectType.HM_ENTITY_TYPE)
                && !quanotroObjectType
                        .equals(QuanotroObjectType.HM_RELATIONSHIP_TYPE)) {
            throw new SipRuntimeException("SIP-14222", new String[] {
                    "quanotroObjectUid",
                    "HM_ENTITY_TYPE or HM_RELATIONSHIP_TYPE", SEARCH_HM_QUERY }, null,
                    null);
        }
        if (searchRequest.getRelTypeUid() != null
                && searchRequest.getRelTypeUid().length() > 0) {
            if (!quanotroObjectType
                    .equals(QuanotroObjectType.HM_ENTITY_TYPE)) {
                throw new SipRuntimeException("SIP-14225", null, null, null);
            }
            if (!QuanotroObjectType.getQuanotroObjectType(
                    searchRequest.getRelTypeUid()).equals(
                    QuanotroObjectType.HM_RELATIONSHIP_TYPE)) {
                throw new SipRuntimeException("SIP-14222", new String[] {
                        "relTypeUid", "HM_RELATIONSHIP_TYPE", SEARCH_HM_QUERY }, null,
                        null);
            }
        } else if (searchRequest.getAggregateCriteria() != null
                && searchRequest.getAggregateCriteria().length() > 0) {
            throw new SipRuntimeException("SIP-14226", null, null, null);
        }
    }

    /**
     * Aggregate functions are barred from the filter, which goes into WHERE. The check is a
     * case-insensitive substring test for "count(" and "sum(", and a null filter passes.
     */
    private void validateFilterCriteria() {
        if (searchRequest.getFilterCriteria() != null) {
            if ((searchRequest.getFilterCriteria().toLowerCase()
                    .indexOf("count(") >= 0)
                    || (searchRequest.getFilterCriteria().toLowerCase()
                            .indexOf("sum(") >= 0)) {
                throw new SipRuntimeException("SIP-14223", null, null, null);
            }
        }
    }
    
    /**
     * Null or empty criteria pass. Otherwise the text is split on " or "/" OR ", each part on "
     * and "/" AND ", and every term must contain "count(" or "sum(". For example, "count(x) > 1
     * AND sum(y) < 10" passes, while "count(x) > 1 and status = 'A'" fails on its second term with
     * SIP-14224. buildQuery adds the text unchanged to HAVING.
     */
    private void validateAndParseAggregateCriteria() {
        if (searchRequest.getAggregateCriteria() == null
                || searchRequest.getAggregateCriteria().length() == 0) {
            return;
        }
        String orCriteria[] = searchRequest.getAggregateCriteria().split(
                " or | OR ");
        for (int i = 0; i < orCriteria.length; ++i) {
            String andCriteria[] = orCriteria[i].split(" and | AND ");
            for (int j = 0; j < andCriteria.length; ++j) {
                if (andCriteria[j].toLowerCase().indexOf("count(") < 0
                        && andCriteria[j].toLowerCase().indexOf("sum(") < 0) {
                    throw new SipRuntimeException("SIP-14224", null, null,
                            null);
                }
            }
        }
    }

    /**
     * Serves a later page from stored state. The processor's existing connection is kept, and the
     * given one is adopted only when none is set.
     */
    @Override
    public RecordsProvider search(ConnectionData connectionData,
            GetSearchResultsRequest request, RecordsProvider response) {
        this.request = request;
        if (getConnectionData() == null && connectionData != null) {
            this.connectionData = (AbstractConnectionData) connectionData;
        }
        try {
            ReposSearchResultStateDataObject dataObject = getDataObject(request);
            // An unknown token returns the response unchanged, without records.
            if (dataObject == null) {
                return response;
            }
            String requestQuery = new String(getDataObject(request).getQuery(),
                    StandardCharsets.UTF_8);
            // Anything after the "@dropTableRowidList@" marker is a '|'-separated list of rowids,
            // and each one is passed to SearchResultManager.getDataObject with the current user.
            // Only the text before the marker is the stored search.
            String[] splitStr = requestQuery.split("@dropTableRowidList@");
            requestQuery = splitStr[0];
            if (splitStr.length > 1) {
                String dropTableRowidList = splitStr[1];
                StringTokenizer stringTokenizer = new StringTokenizer(
                        dropTableRowidList, "|");
                while (stringTokenizer.hasMoreTokens()) {
                    String rowid = stringTokenizer.nextToken();
                    SearchResultManager.getInstance().getDataObject(
                            getConnectionData(), rowid, getUsername());
                }
            }
            // Token 0 is skipped, token 1 is the request XML, and token 2, when present, is the
            // temporary-table mapping written by process. Fewer than two tokens returns the
            // response unchanged.
            String[] splitRequest = requestQuery.split("~");
            if (splitRequest.length < 2) {
                return response;
            }
            requestQuery = splitRequest[1];
            Map<Table, String> tempTableMapping = new HashMap<>();
            if (splitRequest.length > 2) {
                String tempBvtString = splitRequest[2];
                if (!StringUtil.isEmpty(tempBvtString.trim())) {
                    StringTokenizer tempBvtTokenizer = new StringTokenizer(tempBvtString, "|");
                    // Tokens are read three at a time: base table, alias, temporary table. A blank
                    // alias, such as the single space written by process, leaves the rebuilt table
                    // without an alias.
                    while (tempBvtTokenizer.hasMoreTokens()) {
                        String tableName = tempBvtTokenizer.nextToken();
                        String tableAlias = tempBvtTokenizer.nextToken();
                        String tempTableName = tempBvtTokenizer.nextToken();
                        Table boTable = new Table(tableName);
                        if (!StringUtil.isEmpty(tableAlias.trim())) {
                            boTable.setAlias(tableAlias);
                        }
                        tempTableMapping.put(boTable, tempTableName);
                    }
                }
            }
            // The request is rebuilt and run through the same lookups, validators and buildQuery
            // as in process, so each page uses the same SQL. Existing temporary tables are reused
            // rather than rebuilt, and no total or backfill is computed here.
            searchRequest = (SearchHmQueryRequest) CastorUtil.getInstance()
                    .xmlStringToBean(requestQuery);
            hmConfig = EntityBaseProcessor.getHmConfig(searchRequest.getHmConfigurationUid(), SEARCH_HM_QUERY,
                    getConnectionData());
            loadPackage();
            validateObjectTypes();
            validateFilterCriteria();
            validateAndParseAggregateCriteria();
            SelectStatementBuilder selectStatementBuilder = buildQuery();
            DataAccessManager dataAccessManager = new DataAccessManager(
                    getConnectionData());
            QueryCriteria query;
            if (tempTableMapping.isEmpty()) {
                query = new QueryCriteriaSelectStatement(selectStatementBuilder);
            } else {
                String selectSql = selectStatementBuilder.getSqlStatement();
                LOG.debug("Initial sql before bvt " + selectSql);
                SqlParser parser = new SqlParser(new StringReader(selectSql));
                SelectStatement selectStatement = null;
                try {
                    selectStatement = parser.parseSelectStatement();
                } catch (ParseException ex) {
                    LOG.error(ex);
                    throw new SipRuntimeException("SIP-14150", queryString,
                            null, ex);
                }
                SelectStatement finalMainStatement = SearchQueryBvtUtil.replaceBoWithTempTable(
                        selectStatement, tempTableMapping);
                // exclude CM_DIRTY_IND column from result set
                Iterator columnsIt = finalMainStatement.getColumns().iterator();
                while (columnsIt.hasNext()) {
                    SelectColumn column = (SelectColumn)columnsIt.next();
                    if (column.getColumnReference().getColumnName().equals("CM_DIRTY_IND")) {
                        columnsIt.remove();
                    }
                }
                Iterator groupByIt = finalMainStatement.getGroupByList().iterator();
                while (groupByIt.hasNext()) {
                    ColumnReference columnRef = (ColumnReference)groupByIt.next();
                    if (columnRef.getColumnName().equals("CM_DIRTY_IND")) {
                        groupByIt.remove();
                    }
                }
                StringBuffer finalQueryStringBuffer = getQueryStringFromStatement(connectionData, finalMainStatement);
                String finalQueryString = finalQueryStringBuffer.toString();
                query = new QueryCriteriaFromSqlStatement(finalQueryString);
            }
            // Here the "Validation" lap also covers query building and the table rewrite.
            perfLog.debugLapTime("Validation");
            perfLog.start();
            // fall back to the search limit when no record count is requested
            int recordsToReturn = request.getRecordsToReturn();
            if (recordsToReturn <= 0) { 
                recordsToReturn = getSearchLimit();
            }
            // The page starts at the caller's first record. Only the page request's limit is used
            // here, not the stored request's.
            query.setRecordRange(request.getFirstRecord(), recordsToReturn);
            List data = dataAccessManager
                    .loadDataObjects(DataObjectType.OBJECT, query);

            perfLog.debugLapTime("Data");
            addRecordsToResponse(data, response, searchRequest
                    .getQuanotroObjectUid());
        } catch (DataAccessException | ReposException e) {
            // Data-access and repository failures are both reported as SIP-14150 with the last
            // built SQL text.
            throw new SipRuntimeException("SIP-14150", queryString, null, e);
        }
        return response;
    }

    @Override
    protected String getRequestName() {
        return SEARCH_HM_QUERY;
    }
    
    /**
     * Returns false when no request is loaded. Otherwise the property
     * searchQuery.buildBvtTempForNullEffectiveDate (default false), an effective date or a history
     * date makes it true, but only when firstRecord is 1. Example: a history date with firstRecord
     * 1 gives true, and the same request with firstRecord 51 gives false.
     */
    protected boolean needBvtRecalculation(int firstRecord) {
        boolean needBvtCalculation = false;
        if (searchRequest != null) {
            needBvtCalculation = AppProperties.getInstance()
                    .getBooleanProperty("searchQuery.buildBvtTempForNullEffectiveDate", false);
            needBvtCalculation = needBvtCalculation || searchRequest.getEffectiveDate() != null;
            needBvtCalculation = needBvtCalculation || searchRequest.getHistoryDate() != null;
            needBvtCalculation = needBvtCalculation && firstRecord == 1;
        }
        return needBvtCalculation;
    }
}
