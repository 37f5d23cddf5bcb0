/*
 * Turns an advanced search request into SQL and runs it. process parses the filter text into a
 * condition tree, validates it, pads its parameters and collects the match path components it
 * touches. It then builds a SelectStatement over the search package joined to the base object
 * under the alias BO, executes it, and persists the statement so later pages can be read. search
 * replays a persisted statement for a GetSearchResultsRequest, restoring the instance fields from
 * it before running the page query. Optional steps wrap the statement in a deduplicating IN
 * subquery, run a paged backfill check over base object rows, swap tables for temporary versioning
 * tables, and add effective or history date filters on cross-reference tables; all steps share the
 * mutable fields below, which hold only the latest request's state.
 */
package com.quanotro.sif.server.mrm;

import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.ReposSearchResultStateDataObject;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.match.ReposMatchPathComponent;
import com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject;
import com.torsanor.cmx.server.datalayer.repository.table.ReposColumn;
import com.torsanor.cmx.server.datalayer.repository.table.ReposTable;
import com.torsanor.util.database.DataType;
import com.valmeto.mdm.versioning.VersioningUtil;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.common.db.DBUtil;
import com.quanotro.common.util.StringUtil;
import com.quanotro.mrm.util.BackfillUtil;
import com.quanotro.sif.message.HubStateIndicator;
import com.quanotro.sif.message.Parameter;
import com.quanotro.sif.message.RecordsProvider;
import com.quanotro.sif.message.QuanotroObjectType;
import com.quanotro.sif.message.QuanotroRequest;
import com.quanotro.sif.message.QuanotroResponse;
import com.quanotro.sif.message.mrm.GetSearchResultsRequest;
import com.quanotro.sif.message.mrm.SearchQueryRequest;
import com.quanotro.sif.message.mrm.SearchQueryResponse;
import com.quanotro.sif.server.FilterCriteriaWrapper;
import com.quanotro.sif.server.PersistingUtil;
import com.quanotro.sif.server.SearchResultManager;
import com.quanotro.sql.advparser.AdvQueryParser;
import com.quanotro.sql.advparser.ParseException;
import com.quanotro.sql.beans.BooleanCondition;
import com.quanotro.sql.beans.ColumnReference;
import com.quanotro.sql.beans.Comparison;
import com.quanotro.sql.beans.Condition;
import com.quanotro.sql.beans.EmptyCondition;
import com.quanotro.sql.beans.Function;
import com.quanotro.sql.beans.FunctionParameter;
import com.quanotro.sql.beans.GroupedCondition;
import com.quanotro.sql.beans.InList;
import com.quanotro.sql.beans.InSubQuery;
import com.quanotro.sql.beans.Join;
import com.quanotro.sql.beans.Literal;
import com.quanotro.sql.beans.ParameterMpcExtractor;
import com.quanotro.sql.beans.ParserObjectVisitorAdapter;
import com.quanotro.sql.beans.PersistentQueryStatement;
import com.quanotro.sql.beans.SelectColumn;
import com.quanotro.sql.beans.SelectStatement;
import com.quanotro.sql.beans.SortColumn;
import com.quanotro.sql.beans.SubQueryVisitor;
import com.quanotro.sql.beans.Table;
import com.quanotro.sql.beans.Value;
import com.quanotro.sql.beans.advanced.AdvColumnReference;
import com.quanotro.sql.beans.advanced.AdvColumnReferenceVisitor;
import com.quanotro.sql.beans.advanced.AdvCount;
import com.quanotro.sql.beans.advanced.AdvExistsSubQuery;
import com.quanotro.sql.beans.advanced.AdvNullValue;
import com.quanotro.sql.beans.advanced.AliasMappingVisitor;
import com.quanotro.sql.beans.advanced.TableNameMpcExtractor;

import java.io.StringReader;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * SearchQueryProcessor for advanced search queries.
 *
 */
public class AdvSearchQueryProcessor extends SearchQueryProcessor
{
    /**
     * Used for warnings raised while closing database resources; LOGGER below is used for debug
     * and error messages.
     */
    private static final Logger LOG = Logger.getLogger(AdvSearchQueryProcessor.class);

    /**
     * Alias of the base object table in every statement built here; joins, subqueries, alias
     * mapping, BO-reference detection and the backfill query all match on this exact string.
     */
    private static final String BO_TABLE_ALIAS = "BO";
    /**
     * Joined with subQueryNumber to make a distinct alias suffix per subquery, e.g. the first
     * subquery built gets _SQ_0 and the next _SQ_1.
     */
    private static final String SUBQUERY_ALIAS_POSTFIX = "_SQ_";    
    private static final Logger LOGGER = Logger.getLogger(AdvSearchQueryProcessor.class);

    /**
     * Statement under construction; buildDeduplicatedStatement may replace it with an outer
     * wrapper, and search overwrites it with the persisted one.
     */
    private SelectStatement statement;
    /**
     * True when the statement is the deduplicating wrapper whose condition is an InSubQuery; it is
     * persisted so a later page's backfill knows to unwrap the inner query.
     */
    private boolean isRemoveDuplicatesOuterQuery;

    /**
     * Filter criteria parsed by process; an EmptyCondition rather than null when the request has
     * no criteria.
     */
    private Condition parsedCondition;

    private ReposTable searchPackage;
    private ReposBaseObject baseObject;
    /**
     * Primary key columns of the package and the base object; the BO join, the deduplicating
     * subquery and its outer IN test are built from them.
     */
    private ReposColumn packagePrimaryKey;
    private ReposColumn boPrimaryKey;
    /**
     * Read from the base object, or the search package when that read fails; applyCase converts
     * the whole SQL text when it is UPPER or LOWER, and bindParameters receives it as well.
     */
    private String caseInd;
    private String quanotroObjectUid;

    /**
     * Positional filter parameters, paired by index with the parameter placeholders found in the
     * condition; padCharParameters depends on that order.
     */
    private ArrayList<Parameter> parameters;
    /**
     * Match path components required by filter and sort criteria, keyed by component name so a
     * path referenced several times is joined only once.
     */
    private Map<String, ReposMatchPathComponent> reposMPCMap = new HashMap<String, ReposMatchPathComponent>();
    /**
     * Counter behind the subquery alias suffixes; process resets it to zero for each new request.
     */
    private int subQueryNumber;

    /**
     * Physical table name to alias; seeded with the base object's name mapped to BO, passed to
     * subquery alias processing and applied to the condition by AliasMappingVisitor.
     */
    private Map<String, String> tableAliasMap = new HashMap<String, String>();

    /**
     * Runs a new advanced search. The steps depend on their order: padding and join collection
     * need the parsed condition, buildQueryStatement needs both primary keys and the collected
     * match paths, and execution needs the case indicator. Parse failures and repository errors
     * leave as SipRuntimeException.
     */
    @Override
    public QuanotroResponse process(QuanotroRequest request)
    {
        searchQueryRequest = (SearchQueryRequest) request;
        searchPackage = table().table();
        baseObject = table().baseObject();

        statement = new SelectStatement();
        // Per-request state is reset here because the same fields are reused by every call on this
        // instance.
        packagePrimaryKey = null;
        boPrimaryKey = null;
        subQueryNumber = 0;
        // Lets AliasMappingVisitor rewrite references to the base object's physical name as BO,
        // the alias given to the join added in addBoJoinToStatement.
        tableAliasMap.put(baseObject.getPhysicalName(), BO_TABLE_ALIAS);
        quanotroObjectUid = table().fullObjectUid();
        // This list is later modified in place by padCharParameters and then bound to every query
        // of this request.
        parameters = searchQueryRequest.getFilterParameters();

        // The raw filter and sort strings go through the inherited check before either of them is
        // parsed.
        detectSqlInjection(searchQueryRequest.getFilterCriteria(), searchQueryRequest.getSortCriteria(), true);

        try {
            packagePrimaryKey = searchPackage.getPrimaryKeyColumn();
            boPrimaryKey = baseObject.getPrimaryKeyColumn();
            parsedCondition = parsedCondition(searchQueryRequest.getFilterCriteria());
            // Every table, column and match path named in the filter is checked against the
            // repository before any SQL is built from it.
            validateMpcInCondition(parsedCondition);
            parameters = padCharParameters(parsedCondition, parameters);
            // Must run before buildQueryStatement so reposMPCMap already holds the filter's match
            // paths and, with join uids, the merged join components.
            processJoins();
            processCaseInd();

            QuanotroObjectType objectType = QuanotroObjectType.getQuanotroObjectType(
                    quanotroObjectUid);
            // Rejects object uids whose type the inherited check does not support, before any
            // query runs.
            validateQuanotroObjectUidAgainstSupportedObjectTypes(objectType);

            SearchQueryResponse response = new SearchQueryResponse();
            buildQueryStatement();
            executeNewStatement(response, statement, parameters);
            return response;
        } catch (ParseException ex) {
            throw new SipRuntimeException("SIP-14150", "", request, ex);
        } catch (ReposException re) {
            throw new SipRuntimeException("SIP-14147", "SEARCH QUERY REQUEST", baseObject.getPhysicalName(), re);
        }
    }

    /**
     * Replays a persisted search for a page request: deserializes the stored statement, reloads
     * its temp table registrations, restores the fields process would have set, and runs the
     * stored statement for the requested window. With no stored state for the request, response
     * comes back unchanged.
     */
    @Override
    public RecordsProvider search(ConnectionData connectionData, GetSearchResultsRequest request,
    		RecordsProvider response) 
    {
        this.request = request;
        // An already set connection wins; the caller's connection is adopted only when none exists
        // yet.
        if (this.getConnectionData() == null && connectionData != null) {
            this.connectionData = (AbstractConnectionData)connectionData;
        }
        ReposSearchResultStateDataObject dataObject = getDataObject(request);
        if (dataObject != null) {
            PersistentQueryStatement persistentStatement = (PersistentQueryStatement) PersistingUtil.deserializedStatement(
                    dataObject.getQuery());
            //load temp tables rowids to manager
            for (String rowid : persistentStatement.getTempTablesDropRowid()) {
                // A registration that fails to load is logged at debug level and skipped, so the
                // page is still read.
                try {
                    SearchResultManager.getInstance().getTempResultDataObject(
                            this.getConnectionData(), rowid, this.getUsername());
                } catch (DataAccessException e) {
            		LOGGER.debug(e);
                }
            }
            searchPackage = table().table();
            baseObject = table().baseObject();
            quanotroObjectUid = persistentStatement.getQuanotroObjectUid();
            statement = persistentStatement.getSelectStatement();
            // Restores the join-uid column map so the extra joined columns are mapped back when
            // records are added to the response.
            columnNamesMap = persistentStatement.getJoinedTablesColumnMap();
            isRemoveDuplicatesOuterQuery = persistentStatement.isRemoveDuplicatesOuterQuery();
            ArrayList<Parameter> parameters = persistentStatement.getFilterParameters();
            Map<Table, String> tempTableMapping = persistentStatement.getTempTableMapping();
            // The case indicator is not part of the persisted statement, so it is read again from
            // the repository.
            processCaseInd();
            return executeStoredStatement(request, response, statement, parameters, tempTableMapping);
        }
        return response;
    }

    /**
     * Counts all matching rows by copying the main statement's tables, joins and condition into a
     * SELECT count(*) with no ORDER BY, then applying the same temp table substitution, case
     * conversion and parameters as the main query.
     */
    private Integer calculateRecordCount(Map<Table, String> tempTableMapping) {
        SelectStatement getTotalStatement = new SelectStatement();
        getTotalStatement.getTables().addAll(statement.getTables());
        getTotalStatement.getJoins().addAll(statement.getJoins());
        getTotalStatement.setCondition(statement.getCondition());
        ColumnReference countColumn = new ColumnReference();
        // count(*) is carried as a bare column name with no table qualifier, so it renders
        // unchanged.
        countColumn.setColumnName("count(*)");
        getTotalStatement.getColumns().add(new SelectColumn(countColumn));

        SelectStatement finalMainStatement;
        if (tempTableMapping.isEmpty()) {
            finalMainStatement = getTotalStatement;
        } else {
            finalMainStatement = SearchQueryBvtUtil.replaceBoWithTempTable(getTotalStatement, tempTableMapping);
        }

        StringBuffer totalQueryStringBuffer = getQueryStringFromStatement(this.connectionData, finalMainStatement);
        // get total count
        Connection connection = null;
        PreparedStatement stmt = null;
        ResultSet resultSet = null;
        try {
            connection = connection();
            stmt = connection.prepareStatement(applyCase(totalQueryStringBuffer.toString()));
            bindParameters(stmt, parameters, caseInd);

            stmt.execute();
            resultSet = stmt.getResultSet();
            // A count without grouping returns exactly one row, so the first column of that row is
            // the total.
            resultSet.next();
            return resultSet.getInt(1);
        } catch (SQLException e) {
            throw new SipRuntimeException("SIP-14150", "", request, e);
        } finally {
            DBUtil.closeQuietly(connection, stmt, resultSet);
        }
    }

    /**
     * Builds the main statement: package columns, package table, BO inner join, match path joins,
     * then the condition. Sort criteria are parsed before the joins are added because a match-path
     * sort column registers its component in reposMPCMap. The hub state filter is ANDed after the
     * filter condition, and deduplication wraps the finished statement.
     */
    private void buildQueryStatement() throws ParseException, ReposException
    {
        addSelectColumnsToStatement();
        addSearchPackageToStatement();
        addBoJoinToStatement();
        // Calling this again after processJoins only rewrites existing keys, because the map is
        // keyed by component name.
        getJoinMPC(parsedCondition, reposMPCMap);
        addSortCriteriaToStatement();
        addJoinsToStatement(statement, reposMPCMap, BO_TABLE_ALIAS);

        // An EmptyCondition sets no condition, so the hub state filter alone may become the WHERE
        // clause.
        if (!(parsedCondition instanceof EmptyCondition)) {
            statement.setCondition(prepareCondition(parsedCondition));
        }

        addHubStateToStatement();
        // Deduplication is built only with at least two joins, i.e. something beyond a single join
        // on the BO primary key that could repeat package rows.
        if (isRemoveDuplicates() && statement.getJoins().size() > 1) {
            isRemoveDuplicatesOuterQuery = true;
            buildDeduplicatedStatement();
        }

        // Join-uid columns are added last so they land on the select list of the final statement,
        // including the wrapper when deduplication replaced it.
        if (isAddJoinUids()) {
            addJoinUidsColumnsToStatement();
        }
    }

    /**
     * Adds filtering by HubStates to statement. Now supported two cases:
     * <ol>
     *  <li>Request contains only not null hub states ID then this condition returns the following SQL snippet:<br>
     *  "WHERE BO.HUB_STATE_IND IN (recordState1, recordState2, ...)"</li>
     *  <li>Request contains some hub states and null HubState constant ID then this condition returns SQL snippet:
     *  "WHERE ... IN (recordState, ...) OR BO.HUB_STATE_IND IS NULL"<br>
     *  In this case statement.condition can be null.</li>
     * </ol>
     */
    private void addHubStateToStatement()
    {
        // Nothing is added when the inherited check reports no hub states in the request.
        if (initializeHubStatesInRequest()) {
            // create set of states in IN operator
            // create condition with this set
            ArrayList statusList = new ArrayList();

            for (int i = 0; i < searchQueryRequest.getRecordStates().size(); i++) {
                HubStateIndicator hubStateIndicator = searchQueryRequest.getRecordState(i);
                statusList.add(new Literal(hubStateIndicator.getValue()));
            }

            InList statusInList = new InList(statusList);

            // The same Value is used by the IN list and by the IS NULL comparison, so both test
            // the BO alias column.
            Value columnValue = new Value(new ColumnReference(BO_TABLE_ALIAS, "HUB_STATE_IND"));

            statusInList.setValue(columnValue);

            Condition hubStateCondition;
            if (needToIncludeNullHubState()) {
                hubStateCondition = new BooleanCondition(
                        BooleanCondition.OR,
                        statusInList,
                        new Comparison(
                                columnValue,
                                new AdvNullValue(),
                                Comparison.IS
                                )
                        );
            } else {
                hubStateCondition = statusInList;
            }

            // A real filter condition is ANDed with the hub state condition; with none (null or
            // EmptyCondition) the hub state condition becomes the whole condition.
            if ((statement.getCondition() != null) && !(statement.getCondition() instanceof EmptyCondition)) {
                statement.setCondition(new BooleanCondition(BooleanCondition.AND, statement.getCondition(), hubStateCondition));
            } else {
                statement.setCondition(hubStateCondition);
            }
        }
    }

    //Build the Statement which restricts the search package rows to distinct BO rowids.
    //This attains dedupe by nesting the search statement as an IN subquery selecting BO rowids.
    private void buildDeduplicatedStatement() throws ReposException
    {
        // The inner query selects BO primary keys from the base object aliased BO, reusing every
        // other join and the full condition, hub state filter included, so the outer query keeps a
        // package row once however many joined rows matched it.
        SelectStatement outerStatement = new SelectStatement();
        SelectStatement innerStatement = new SelectStatement();

        innerStatement.getColumns().add(new SelectColumn(
                new ColumnReference(BO_TABLE_ALIAS, boPrimaryKey.getPhysicalName())));
        innerStatement.getTables().add(new Table(baseObject.getPhysicalName(), BO_TABLE_ALIAS));
        
        for (Join join : statement.getJoins()) {
            // The BO join is left out because BO is already the inner query's FROM table.
            if(!join.getTable().getAlias().equals(BO_TABLE_ALIAS)){
                innerStatement.getJoins().add(join);
            }
        }
        
        innerStatement.setCondition(statement.getCondition());

        // The outer test compares the package primary key, qualified by the package's physical
        // name, with the keys returned by the inner query.
        Value outerConditionValue = new Value(
                new ColumnReference(
                        searchPackage.getPhysicalName(),
                        packagePrimaryKey.getPhysicalName()
                )
        );
        
        Condition outerStatementCondition = new InSubQuery(outerConditionValue, innerStatement);

        // The outer query keeps the package columns, tables and ORDER BY but none of the inner
        // joins.
        outerStatement.getColumns().addAll(statement.getColumns());
        outerStatement.getTables().addAll(statement.getTables());
        outerStatement.setCondition(outerStatementCondition);
        outerStatement.getOrderByList().addAll(statement.getOrderByList());

        // With join uids, the join-uid joins are added again on the outer query, rooted at the
        // package table name, because the join-uid columns are selected at this level.
        if (isAddJoinUids()) {
            addJoinsToStatement(outerStatement, joinComponentMap, searchPackage.getPhysicalName());
        }

        // From here on, persistence and execution see the wrapper; executeBackfillUtil gets the
        // inner query back through the InSubQuery condition.
        this.statement = outerStatement;
    }

    /**
     * Collects the filter's match paths; with join uids it either prunes the join-uid and filter
     * maps separately (deduplication requested and filter paths present) or merges them into
     * reposMPCMap.
     */
    private void processJoins() throws ReposException
    {
        getJoinMPC(parsedCondition, reposMPCMap);

        if (isAddJoinUids()) {
            processJoinUids(searchQueryRequest.getJoinUids());
            if (isRemoveDuplicates() && reposMPCMap.size() > 0) {
                FilterCriteriaWrapper.removeRedundantMatchPathsOnTraversal(joinComponentMap, getConnectionData(), getRequestName(), table());
                FilterCriteriaWrapper.removeRedundantMatchPathsOnTraversal(reposMPCMap, getConnectionData(), getRequestName(), table());
            } else {
                //join Filter criteria and joinUids join components
                unionJoinComponents();
            }
        }
    }

    //join Filter criteria and joinUids join components
    private void unionJoinComponents(){
        // Filter entries are put second, so on a shared name they replace the join-uid entry.
        Map<String, ReposMatchPathComponent> allJoinComponetsMap = new HashMap<String, ReposMatchPathComponent>();
        allJoinComponetsMap.putAll(joinComponentMap);
        allJoinComponetsMap.putAll(reposMPCMap);
        FilterCriteriaWrapper.removeRedundantMatchPathsOnTraversal(allJoinComponetsMap, getConnectionData(), getRequestName(), table());
        // After this, addJoinsToStatement joins the join-uid paths in the main statement along
        // with the filter paths.
        reposMPCMap = allJoinComponetsMap;
    }

    /**
     * Subqueries are built first, then AliasMappingVisitor rewrites table names in the condition
     * through tableAliasMap, e.g. the base object's physical name becomes BO. The tree is changed
     * in place and the same object is returned.
     */
    private Condition prepareCondition(Condition condition)
    {
        condition = buildSubQueriesInCondition(condition);

        AliasMappingVisitor visitor = new AliasMappingVisitor(tableAliasMap);
        condition.accept(visitor);

        return condition;
    }

    private Condition parsedCondition(String condition) throws ParseException
    {
        // Null or blank criteria give EmptyCondition, so the visitors run by process never receive
        // null.
        if ((condition == null) || (condition.trim().length() == 0)) {
            return new EmptyCondition();
        }
        AdvQueryParser parser = new AdvQueryParser(new StringReader(condition));
        try{
        	return parser.parseCondition();
        }catch(ParseException pe){
        	// A parse error is logged and rethrown wrapped in SipRuntimeException.
        	LOGGER.error(pe.getMessage());
        	throw new SipRuntimeException("SIP-14150", "", request, pe);
        }
    }

    private Condition buildSubQueriesInCondition(Condition condition)
    {
        // The visitor fills EXISTS and COUNT nodes with their built subqueries in place, so the
        // same condition object is returned.
        SubQueryBuilderVisitor visitor = new SubQueryBuilderVisitor();
        condition.accept(visitor);
        return condition;
    }

    /**
     * Each allowed package column is qualified with the package's physical name, which stays
     * unambiguous once the BO and match path joins are added.
     */
    private void addSelectColumnsToStatement()
    {
        // use helper function to get the list of allowed columns.        
        List<String> allowedColumnList = getAllowedPackageColumnsList(searchPackage, table().isCustomPackage());
 
        // Add all columns except CM_DIRTY_IND
        for (String columnName : allowedColumnList) {
        	if (!columnName.equals("CM_DIRTY_IND")) {
	            statement.getColumns().add(
	                new SelectColumn(new ColumnReference(searchPackage.getPhysicalName(),
	                columnName))
	            ); 
            }
        }
    }

    private void addSearchPackageToStatement()
    {
        // The package table gets no alias, so every reference to it uses its physical name, as the
        // select columns and the deduplicating IN test do.
        statement.getTables().add(new Table(searchPackage.getPhysicalName()));
    }

    /**
     * Inner-joins the base object as BO on BO's primary key equal to the package column that
     * carries it: first a package column with the same physical name, otherwise one whose ultimate
     * parent column has that name. If neither exists, no BO join is added at all.
     */
    private void addBoJoinToStatement()
    {
        Table rootTable = new Table(baseObject.getPhysicalName());
        rootTable.setAlias(BO_TABLE_ALIAS);
        Join join = new Join(rootTable, Join.INNER);
        ReposColumn pkgColumn = searchPackage.getColumnByPhysicalName(boPrimaryKey.getPhysicalName());
        if (pkgColumn == null) {
            pkgColumn = findColumnByParentName(searchPackage, boPrimaryKey.getPhysicalName());
        }
        if (pkgColumn != null) {
            Comparison comparison = new Comparison(
                    new Value(
                            new ColumnReference(
                                    BO_TABLE_ALIAS,
                                    boPrimaryKey.getPhysicalName()
                                    )
                            ),
                            new Value(new ColumnReference(searchPackage.getPhysicalName(),
                                    pkgColumn.getPhysicalName()
                            )
                    ),
                    Comparison.EQUAL
                    );
            join.setCondition(comparison);
            statement.getJoins().add(join);
        }
    }

    /**
     * Returns the first package column, in column order, whose ultimate parent column has the
     * given name, or null if none does; a repository failure on any column stops the scan with an
     * error naming that column.
     */
    private ReposColumn findColumnByParentName(ReposTable childTable, String parentColumnName)
    {
        for (ReposColumn childCol : childTable.getColumns()) {
            try {
                ReposColumn parentCol = childCol.getUltimateParentColumn(connectionData);
                if (parentCol != null && parentCol.getPhysicalName().equals(parentColumnName)) {
                    return childCol;
                }
            } catch (ReposException e) {
                throw new SipRuntimeException("SIP-14411", childCol.getOwningTable().getPhysicalName() + "." + childCol.getPhysicalName(), request, e);
            }
        }
        return null;
    }

    /**
     * For each component, a repository table appends that component's join SQL to the given
     * statement. Components whose owning table's parent row id equals the base object's primary
     * key go through the base object's matching table with no origin object; the others first load
     * their owning table's match path components and pass the base object as origin. Null entries
     * are skipped, and one list is shared by every call in the loop.
     */
    private void addJoinsToStatement(SelectStatement statement, Map<String, ReposMatchPathComponent> reposComponentMap, String rootTableAlias) throws ReposException
    {
        List<String> pathComponentsAddedToSql = new ArrayList<String>();
        for (ReposMatchPathComponent reposMPC : reposComponentMap.values()) {
            if (reposMPC != null) {
                if (reposMPC.getOwningTable().getParentRowId().trim().equals(baseObject.getPrimaryKey().trim())) {
                    baseObject.getMatchingTable().updateWithMtipSql(
                            getConnectionData(), statement, reposMPC, null, rootTableAlias, pathComponentsAddedToSql);
                } else {
                    // I need to load the match path components for my origin table
                    // before I call updateWithMtipSql
                    reposMPC.getOwningTable().loadMatchPathComponents(getConnectionData());
                    reposMPC.getOwningTable().updateWithMtipSql(
                        getConnectionData(), statement, reposMPC, baseObject, rootTableAlias, pathComponentsAddedToSql);
                }                        
            }
        }
    }

    private void addJoinUidsColumnsToStatement() throws ReposException
    {
        // Each entry becomes a select column whose alias is its map key.
        if (columnNamesMap.size() > 0) {
            for (String colAlias : columnNamesMap.keySet()) {
                SelectColumn selectColumn = new SelectColumn(columnNamesMap.get(colAlias));
                selectColumn.setAlias(colAlias);
                statement.getColumns().add(selectColumn);
            }
        }
    }

    /**
     * Resolves each match path name referenced in the condition through the inherited
     * checkIfMPCExists and stores it under the component's repository name, so repeated names
     * collapse onto one entry.
     */
    private void getJoinMPC(Condition condition, Map<String, ReposMatchPathComponent> reposMPCMap)
    {
        TableNameMpcExtractor tableNameMpcExtractor = new TableNameMpcExtractor();
        condition.accept(tableNameMpcExtractor);
        List<String> tableNames = tableNameMpcExtractor.getTableNames();
        for (String mpc : tableNames) {
            ReposMatchPathComponent reposMPC = checkIfMPCExists(mpc);
            reposMPCMap.put(reposMPC.getName(), reposMPC);
        }
    }


    private void addSortCriteriaToStatement()
    {
        // A null or blank sort string yields an empty list and leaves ORDER BY untouched.
        List<SortColumn> sortColumns = parsedSortCriteria(searchQueryRequest.getSortCriteria());
        if (sortColumns.size() > 0) {
            statement.getOrderByList().addAll(sortColumns);
        }
    }

    /**
     * A lower(...) wrapper marks the term case-insensitive and is stripped, e.g. lower(NAME)
     * becomes NAME. ASC in any letter case, or an empty order, sorts ascending; any other order
     * text sorts descending.
     */
    private SortColumn getSortColumn(String columnRefString, String order)
    {
        boolean caseInsensitive = false;
        if (columnRefString.startsWith("lower(")) {
            caseInsensitive = true;
            // Drops the lower( prefix and the last character, which is taken to be the closing
            // parenthesis.
            columnRefString = columnRefString.substring("lower(".length(), columnRefString.length() - 1);
        }

        if (order.toUpperCase().equals("ASC") || order.equals("")) {
            return new SortColumn(parseSortColumnReference(columnRefString), true, caseInsensitive);
        } else {
            return new SortColumn(parseSortColumnReference(columnRefString), false, caseInsensitive);
        }
    }

    private ColumnReference parseSortColumnReference(String columnRefString)
    {
        ColumnReference columnRef;
        // A name without a dot is a package column, qualified with the package's physical name.
        if (columnRefString.contains(".")) { //if it is fully qualified column reference
            if (columnRefString.contains(MATCH_PATH_COMPONENT_MARKER)) { // is it match path column?
                // The component name lies between the first dot and the first '|', and the column
                // follows the '|', e.g. a.b|c gives component b and column c.
                String mpc = columnRefString.substring(columnRefString.indexOf('.') + 1, columnRefString.indexOf('|'));
                String columnName = columnRefString.substring(columnRefString.indexOf('|') + 1).trim();
                ReposMatchPathComponent reposMPC = checkIfMPCExists(mpc);
                checkIfColumnExistsForMPC(reposMPC, columnName);
                // Registering the component makes addJoinsToStatement add its joins, since the
                // sort is parsed before those joins are built.
                reposMPCMap.put(reposMPC.getName(), reposMPC);
                columnRef = new ColumnReference(mpc, columnName);
            } else {
                // Otherwise the text must contain COLUMN_MARKER, and the part before it must be
                // the base object's physical name; the column is then validated and referenced
                // through the BO alias.
                if(!columnRefString.contains(COLUMN_MARKER)){
                    Exception ise = new IllegalStateException("Error parsing sort criteria");
                    throw new SipRuntimeException("SIP-14150", "", request, ise);
                }
                String tableName = columnRefString.substring(
                        0, columnRefString.indexOf(COLUMN_MARKER));
                String columnName = columnRefString.substring(
                        columnRefString.indexOf(COLUMN_MARKER) + 1,
                        columnRefString.length());
                if(!tableName.equals(baseObject.getPhysicalName())){
                    Exception ise = new IllegalStateException("Error parsing sort criteria");
                    throw new SipRuntimeException("SIP-14150", "", request, ise);
                }
                validateMpcInAdvColumnReference(
                        new AdvColumnReference(
                                "COLUMN",
                                tableName,
                                columnName
                                )
                        );
                columnRef = new ColumnReference(BO_TABLE_ALIAS, columnName);
            }
        } else {
            columnRef = new ColumnReference(searchPackage.getPhysicalName(), columnRefString);
        }
        return columnRef;
    }

    /**
     * Splits on commas plus any following whitespace, then each term at its first space into name
     * and order, e.g. "NAME DESC, lower(CITY)" gives NAME descending and CITY ascending without
     * regard to case.
     */
    private List<SortColumn> parsedSortCriteria(String sortCriteria)
    {
        List<SortColumn> parsedSortCriteria = new ArrayList<SortColumn>();
        if (sortCriteria != null && sortCriteria.trim().length() > 0) {
            String[] columnNamesArray = sortCriteria.split(",\\s*");
            for (String sortColumn : columnNamesArray) {
                sortColumn = sortColumn.trim();

                int spaceIndex = sortColumn.indexOf(" ");
                if (spaceIndex != -1) {
                    String name = sortColumn.substring(0, spaceIndex);
                    String order = sortColumn.substring(spaceIndex + 1);
                    parsedSortCriteria.add(getSortColumn(name, order));
                } else {
                    parsedSortCriteria.add(getSortColumn(sortColumn, ""));
                }
            }
        }
        return parsedSortCriteria;
    }


    /**
     * Builds an EXISTS or COUNT subquery for one match path component: the select list is the raw
     * text with no table, the condition is the node's own filter, and the component's joins are
     * added rooted at BO. The BO join is then turned into a FROM table plus WHERE predicate, and
     * the aliases get this subquery's suffix.
     */
    private SelectStatement buildSubQuery(String matchPathComponent, Condition condition, String selectColumnsAsString)
    {
        try {
            SelectStatement subQueryStatement = new SelectStatement();
            // A separate map keeps the subquery's component out of reposMPCMap, so the main
            // statement does not join it.
            Map<String, ReposMatchPathComponent> subQueryReposMPC = new HashMap<String, ReposMatchPathComponent>();
            subQueryStatement.getColumns().add(new SelectColumn(new ColumnReference(null, selectColumnsAsString)));
            subQueryStatement.setCondition(condition);
            ReposMatchPathComponent reposMPC = checkIfMPCExists(matchPathComponent);
            subQueryReposMPC.put(reposMPC.getName(), reposMPC);
            addJoinsToStatement(subQueryStatement, subQueryReposMPC, BO_TABLE_ALIAS);
            moveBoJoinToFilterCriteria(subQueryStatement);
            processSubQueryAlises(subQueryStatement);

            return subQueryStatement;
        } catch (ReposException e) {
            throw new SipRuntimeException("SIP-14147", "SEARCH QUERY REQUEST", this.request, e);
        }
    }

    /*
     * Remove the BO Join from the Joins Chain and move it to the WHERE Clause:
     * the BO table is added to the FROM list and the join condition is ANDed with the statement condition.
     */

    private void moveBoJoinToFilterCriteria(SelectStatement statement){

        // Looks for the one join whose condition references BO; a second such join is an error.
        // That join's table is added to the FROM list and its condition is ANDed in front of the
        // existing condition, e.g. JOIN T ON BO.K = T.K with WHERE C becomes FROM ..., T WHERE
        // BO.K = T.K AND C.
        int joinToDropIndex = -1;

        for (int i = 0; i < statement.getJoins().size(); i++) {
            Join curJoin = statement.getJoins().get(i);
            if (isBoJoin(curJoin)){
                if(joinToDropIndex != -1){
                    Exception ise = new IllegalStateException("Error building subquery.");
                    throw new SipRuntimeException("SIP-14150", "", this.request, ise);
                }
                joinToDropIndex = i;
                statement.getTables().add(curJoin.getTable());
                if(statement.getCondition()!=null){
                    statement.setCondition(new BooleanCondition(BooleanCondition.AND, curJoin.getCondition(), statement.getCondition()));
                } else {
                    statement.setCondition(curJoin.getCondition());
                }
            }
        }
        // The join is removed only after the loop so the indices being scanned stay valid.
        statement.getJoins().remove(joinToDropIndex);
    }

    private boolean isBoJoin(Join join){
        // True when any column reference in the join condition uses the BO alias as its table
        // name.
        BoReferenceFinderVisitor visitor = new BoReferenceFinderVisitor();
        join.getCondition().accept(visitor);
         return visitor.isBoReferenced();
    }
    /*
     * Parser visitor to detect whether BO Table is referenced in a statement
     */
    private class BoReferenceFinderVisitor extends ParserObjectVisitorAdapter {
        /**
         * Once set it stays true for the visitor's life, which is why isBoJoin creates a fresh
         * visitor for each join.
         */
        private boolean boIsReferenced = false;
        /* (non-Javadoc)
         * @see com.quanotro.sql.beans.ParserObjectVisitorAdapter#visit(com.quanotro.sql.beans.ColumnReference)
         */
        public void visit(ColumnReference columnReference){
            // The match is exact and case-sensitive against the alias.
            if(columnReference.getTableName().equals(BO_TABLE_ALIAS)){
                boIsReferenced = true;
            }
        }
        public boolean isBoReferenced(){
            return boIsReferenced;
        }
    }

    private void processSubQueryAlises(SelectStatement statement)
    {
        // Each call takes the current counter and then advances it, so subqueries built during one
        // request get _SQ_0, _SQ_1 and so on, in the order the visitor reaches them.
        String postfix = SUBQUERY_ALIAS_POSTFIX + subQueryNumber;
        statement.processSubQueryAlises(postfix, tableAliasMap);
        subQueryNumber++;
    }

    /**
     * Renders the statement to SQL, applies the case indicator to the whole text, binds the
     * parameters by position and returns the open result set; the caller closes it together with
     * the statement it exposes.
     */
    private ResultSet executeQuery(Connection connection, SelectStatement statement, ArrayList<Parameter> parameters)
    {
    	try{
    		String queryString = getQueryStringFromStatement(this.connectionData, statement).toString();
    		queryString = applyCase(queryString);


    		PreparedStatement stmt = connection.prepareStatement(queryString);

    		bindParameters(stmt, parameters, caseInd);
    		

    		stmt.execute();
    		return stmt.getResultSet();

    	}catch(SQLException e){
    		throw new SipRuntimeException("SIP-14150", "", this.request, e);
    	}
    }


    /**
     * Runs the first page: the row limit is capped by the configured list limit, then come the
     * optional backfill check, optional BVT temp tables, date filters, the main query, an optional
     * total count, and persistence for paging.
     */
    private QuanotroResponse executeNewStatement(SearchQueryResponse response, SelectStatement statement, ArrayList<Parameter> parameters) 
    {
        ResultSet resultSet = null;
        Connection connection = connection();
        try {
            searchLimit = connectionData.getConnectedDatabaseInfo().getGetListLimit();
            int recordsToReturn = searchQueryRequest.getRecordsToReturn();
            // Zero, negative or over-limit values fall back to the limit, e.g. with a limit of 100
            // a request for 500 rows or for 0 returns at most 100.
            if ((recordsToReturn <= 0)  ||  (recordsToReturn > searchLimit)) {
            	recordsToReturn = searchLimit;
            }
            if (isBackfillRequired()) {
                backfillUtil = new BackfillUtil(connectionData, BackfillUtil.ZDT_USAGE_TYPE_READ, getUsername());
                // The backfill check covers the same window this page returns, rows 1 through
                // recordsToReturn.
                executeBackfillUtil(connection, 1, recordsToReturn, parameters);
            }

            Map<Table, String> tempTableMapping = new HashMap<Table, String>();
            boolean needBvtCalculation = needBvtRecalculation(1);
            if (needBvtCalculation) {
                //build BVT tables
                SearchQueryBvtUtil.buildBvtTablesForVersioning(statement, null, null, null, parameters, caseInd,
                    null, tempTableMapping, connectionData, searchQueryRequest.getEffectiveDate(),
                    searchQueryRequest.getHistoryDate(), searchQueryRequest.isAdvancedMode(),
                    table().table().getPhysicalName(), searchQueryRequest.isRemoveDuplicates());
            }

            // Must run before the mapping is checked, because a history date adds XREF-to-HXRF
            // entries to tempTableMapping even when no BVT tables were built.
            addEfectiveHistoryDateFilter(statement, tempTableMapping);

            SelectStatement finalMainStatement;
            if (tempTableMapping.isEmpty()) {
                finalMainStatement = statement;
            } else {
                //replace BO table to temp table in main query 
                finalMainStatement = SearchQueryBvtUtil.replaceBoWithTempTable(statement, tempTableMapping);
            }

            resultSet = executeQuery(connection, finalMainStatement, parameters);

            // Reads records 1 through recordsToReturn from the result set into the response.
            addRecordsToResponse(resultSet, response, quanotroObjectUid, searchPackage, 1, recordsToReturn, columnNamesMap, joinComponentMap);

            if (searchQueryRequest.getReturnTotal())
            {
                // The count reuses the same temp table mapping so it is taken over the same tables
                // as the records.
                response.setRecordCount(calculateRecordCount(tempTableMapping));
            }
            // The statement is persisted after records are read and counted, so the search token
            // refers to the pre-replacement statement and mapping that paging will replay.
            response = addStatementToResponse(response, parameters, columnNamesMap, tempTableMapping);
            return response;
        }  catch (DataAccessException dae) {
            throw new SipRuntimeException("SIP-14150", "", this.request, dae);
        } catch (ReposException e) {
        	throw new SipRuntimeException("SIP-14147", "SEARCH QUERY REQUEST", this.request, e);
        }  finally {
            // The statement is taken from the result set because executeQuery returns only the
            // result set.
            Statement st = null;
            try {
                if (resultSet != null) {
                    st = resultSet.getStatement();
                }
            } catch (Exception e) {
            	LOG.warn(e, e);
            }
            DBUtil.closeQuietly(connection, st, resultSet);
        }
    }

    /**
     * Runs a later page of a persisted search. Unlike executeNewStatement it builds no BVT tables
     * and adds no date filters: those were applied to the statement object before it was
     * persisted, and only the stored temp table mapping is substituted again. Rows firstRecord
     * onward are read, up to recordsToReturn.
     */
    private RecordsProvider executeStoredStatement(GetSearchResultsRequest request, RecordsProvider response, 
    		SelectStatement statement, ArrayList<Parameter> parameters, Map<Table, String> tempTableMapping) 
    {
        ResultSet resultSet = null;
        Connection connection = connection();
        int firstRecord = request.getFirstRecord();
        int recordsToReturn = request.getRecordsToReturn();
        try {
            if (isBackfillRequired()) {
                backfillUtil = new BackfillUtil(connectionData, BackfillUtil.ZDT_USAGE_TYPE_READ, getUsername());
                executeBackfillUtil(connection, firstRecord, recordsToReturn, parameters);
            }

            SelectStatement finalMainStatement;
            if (tempTableMapping.isEmpty()) {
                finalMainStatement = statement;
            } else {
                finalMainStatement = SearchQueryBvtUtil.replaceBoWithTempTable(statement, tempTableMapping);
            }
            resultSet = executeQuery(connection, finalMainStatement, parameters);

            addRecordsToResponse(resultSet, response, quanotroObjectUid, searchPackage, firstRecord, recordsToReturn,
                    columnNamesMap, joinComponentMap);
            return response;
        } catch (DataAccessException dae) {
            throw new SipRuntimeException("SIP-14150", "", this.request, dae);
        }  finally {
            Statement st = null;
            try {
                st = resultSet.getStatement();
            } catch (Exception e) {
            	LOG.warn(e, e);
            }
            DBUtil.closeQuietly(connection, st, resultSet);
        }
    }

    /**
     * Wraps the statement, parameters, join column map, deduplication flag and temp table mapping
     * into a PersistentQueryStatement. With paging on it is stored and the returned token goes
     * into the response; with paging off, BVT temp tables and no history tables, the temp tables
     * are dropped at once because no later page will read them.
     */
    private SearchQueryResponse addStatementToResponse(SearchQueryResponse response, ArrayList<Parameter> parameters,
                                                       Map<String, ColumnReference> columnNamesMap,
                                                       Map<Table, String> tempTableMapping) 
    {
    	try {
    		PersistentQueryStatement persistentStatement = new PersistentQueryStatement(
    				statement, parameters, quanotroObjectUid, columnNamesMap, isRemoveDuplicatesOuterQuery, 
    				tempTableMapping);
    		if (!searchQueryRequest.isDisablePaging()) {
	    		String token = SearchResultManager.getInstance().addStateForSearchQuery(this.getConnectionData(), 
	    				persistentStatement, this.getUsername(), hxrefTempTablesFlag);
		    	response.setSearchToken(token);
	    	} else if (needBvtRecalculation(1) && !hxrefTempTablesFlag) {
	    		//paging is disabled, drop the temp tables immediately
	    		SearchQueryBvtUtil.deleteAllTempTables(tempTableMapping, connectionData);
	    	}
		} catch (DataAccessException dae) {
			throw new SipRuntimeException("SIP-14150", "", this.request, dae);
		}
    	return response;
    }
    
    /**
     * Builds the backfill query from the main statement, or its inner query when deduplication
     * wrapped it, selecting BO.ROWID_OBJECT and BO.CM_DIRTY_IND, numbering the rows and keeping
     * the requested window. Each row goes to backfillUtil, then the backfill starts. Only the
     * result set and its statement are closed here; the connection belongs to the caller.
     */
    private void executeBackfillUtil(Connection connection, int firstRecord, int recordsToReturn, ArrayList<Parameter> parameters) 
    {
        SelectStatement backfillStatement = statement;
        if (isRemoveDuplicatesOuterQuery) {
            // In the deduplicated case the condition is the InSubQuery built by
            // buildDeduplicatedStatement, whose subquery holds the joins and filter.
            backfillStatement = ((InSubQuery)backfillStatement.getCondition()).getSubQuery();
        }
        backfillStatement = pagedBackfillStatement(
        		enumBackfillStatement(addBackfillColumnsToStatement(backfillStatement)), firstRecord, recordsToReturn);
        ResultSet resultSet = executeQuery(connection, backfillStatement, parameters);
        try {
        	while (resultSet.next()) {
        		String rowid = resultSet.getString(1);
        		Integer cmDirty = resultSet.getInt(2);
        		backfillUtil.checkDirtyAndExecuteBackfill(baseObject.getPhysicalName(), baseObject.getPrimaryKey(), rowid, cmDirty);
        	}
        	backfillUtil.startBackfill();
        } catch (SQLException e) {
            throw new SipRuntimeException("SIP-14150", "", this.request, e);
        } finally {
        	Statement st = null;
        	try {
        		st = resultSet.getStatement();
        	} catch (Exception e) {
        		LOG.warn(e, e);
        	}
        	DBUtil.closeQuietly((Connection) null, st, resultSet);
        }
    }

    private Connection connection()
    {
    	try{
    		// A failure to get a connection is rethrown as SipRuntimeException so callers handle
    		// only that type.
    		return connectionData.getDatabaseConnection();
    	}catch(DataAccessException e){
    		throw new SipRuntimeException("SIP-14150", "", this.request, e);
    	}
    }

    private String applyCase(String queryString) 
    {
        // Only the exact values UPPER and LOWER change the text; null or any other value leaves it
        // as it is.
        if (caseInd != null)
        {
        	if (caseInd.equals("UPPER")) {
        		queryString = queryString.toUpperCase();
        	} else if (caseInd.equals("LOWER")) {
        		queryString = queryString.toLowerCase();
        	}
        }
        return queryString;
    }

    /**
     * Fills each EXISTS node with a subquery selecting * and each COUNT node with one selecting
     * COUNT(1), both built by buildSubQuery for that node's match path component.
     */
    class SubQueryBuilderVisitor extends SubQueryVisitor
    {
        public void visit(AdvExistsSubQuery advExistsSubQuery) 
        {
            advExistsSubQuery.setStatement(buildSubQuery(advExistsSubQuery.getMatchPathComponent(), advExistsSubQuery.getAdvSubQuery(), "*"));
        }

        public void visit(AdvCount advCount) 
        {
            advCount.setStatement(buildSubQuery(advCount.getMatchPathComponent(), advCount.getCondition(), "COUNT(1)"));
        }
    }

    private boolean isAddJoinUids()
    {
        // True only when the request carries a non-null, non-empty join uid list.
        return searchQueryRequest.getJoinUids() != null && searchQueryRequest.getJoinUids().size() > 0;
    }
    
    private void processCaseInd() 
    {
    	try{
    		// Any exception reading the base object's indicator falls back to the search package's
    		// indicator.
    		caseInd = baseObject.getCaseIndicator();
    	}catch(Exception ex){
    		caseInd = searchPackage.getCaseIndicator();
    	}
    }

    private boolean isBackfillRequired() 
    {
        // Backfill needs both the connection-level check and a table that is the ultimate base
        // object.
        return BackfillUtil.isBackfillNeeded(connectionData) && table().isUltimateBaseObject();
    }

    /**
     * Builds a statement over the base object that selects the columns needed to be verified for CM batch
     * awareness, i.e. ROWID_OBJECT and CM_DIRTY_IND. Joins (except the BO join), condition and order by list
     * are taken from the given statement.
     * @param statement the statement to take joins, condition and order by list from
     * @return the backfill statement
     */
    private SelectStatement addBackfillColumnsToStatement(SelectStatement statement) 
    {
    	SelectStatement backfillStatement = new SelectStatement();
    	// The base object is the FROM table under alias BO, so the source statement's BO join is
    	// skipped to avoid joining it twice.
    	backfillStatement.getTables().add(new Table(baseObject.getPhysicalName(), BO_TABLE_ALIAS));
		for (Join join : statement.getJoins()) {
			if(!join.getTable().getAlias().equals(BO_TABLE_ALIAS)){
	    		backfillStatement.getJoins().add(join);
			}
        }
    	backfillStatement.setCondition(statement.getCondition());
    	// Keeping the ORDER BY inside the inline view means the ROWNUM assigned one level out
    	// follows the search's sort order, so the backfill window matches the page shown.
    	backfillStatement.getOrderByList().addAll(statement.getOrderByList());
    	
    	backfillStatement.getColumns().add(
    			new SelectColumn(new ColumnReference(BO_TABLE_ALIAS, "ROWID_OBJECT"))
    	);
    	backfillStatement.getColumns().add(
    			new SelectColumn(new ColumnReference(BO_TABLE_ALIAS, "CM_DIRTY_IND"))
    	);
    	return backfillStatement;
    }

    /**
     * Creates statement that puts ordinal number (ROWNUM as ROW_NUM) to each row of the backfill statement,
     * which is used as an inline view named <i>backfillStatement</i>.
     * @param backfillStatement statement which rows need to be enumerated
     * @return statement with enumerated rows
     */
    private SelectStatement enumBackfillStatement(SelectStatement backfillStatement) 
    {
    	SelectStatement enumBackfillStatement = new SelectStatement();
    	// ROWNUM is numbered in its own level so the next level can filter ROW_NUM with a lower
    	// bound, which a ROWNUM predicate in the same query cannot do for bounds above 1.
    	SelectColumn rowNum = new SelectColumn(new ColumnReference(null, "ROWNUM"));
    	rowNum.setAlias("ROW_NUM");
    	Table backfillQuery = new Table(backfillStatement);
    	backfillQuery.setAlias("backfillStatement");
    	enumBackfillStatement.getColumns().add(rowNum);
    	enumBackfillStatement.getColumns().add(new SelectColumn(new ColumnReference("backfillStatement", "*")));
    	enumBackfillStatement.getTables().add(backfillQuery);
    	return enumBackfillStatement;
    }

    /**
     * Limits returned rows of a statement by first record number and number of returned records.
     * The given statement is used as an inline view named <i>enumBackfillStatement</i> and filtered by its ROW_NUM column.
     * @param enumBackfillStatement statement being processed
     * @param firstRecord the first record number
     * @param recordsToReturn number of records to return 
     * @return limited in the way mentioned statement
     */
    private SelectStatement pagedBackfillStatement(SelectStatement enumBackfillStatement, int firstRecord, int recordsToReturn) 
    {
    	SelectStatement outerBackfillStatement = new SelectStatement();
    	Table enumBackfillQuery = new Table(enumBackfillStatement);
    	enumBackfillQuery.setAlias("enumBackfillStatement");
    	Condition pagerCondition = pagerCondition(new ColumnReference("enumBackfillStatement", "ROW_NUM"), firstRecord, recordsToReturn);
    	outerBackfillStatement.getColumns().add(new SelectColumn(new ColumnReference("enumBackfillStatement", "*")));
    	outerBackfillStatement.getTables().add(enumBackfillQuery);
    	outerBackfillStatement.setCondition(pagerCondition);
    	return outerBackfillStatement;
    }

    /**
     * Gives condition for statements which constrains returned rows by first record number and number of returned 
     * records.
     * @param columnReference the column reference which values is limited by constructed condition
     * @param firstRecord the first record number
     * @param recordsToReturn number of records to return 
     * @return constructed condition
     */
    private Condition pagerCondition(ColumnReference columnReference, int firstRecord, int recordsToReturn) 
    {
       	// The window is half-open: firstRecord 11 with recordsToReturn 10 keeps ROW_NUM 11 through
       	// 20 (>= 11 and < 21).
       	Comparison firstRecordComparison = new Comparison(new Value(columnReference), new Value(new Literal(firstRecord)), Comparison.GREATER_OR_EQUAL);
    	Comparison lastRecordComparison = new Comparison(new Value(columnReference), new Value(new Literal(firstRecord + recordsToReturn)), Comparison.LESS);
    	return new BooleanCondition(BooleanCondition.AND, firstRecordComparison, lastRecordComparison);
    }
    
    /**
     * Match path references must name an existing component that has the column; other references
     * must name an existing repository table that has the column. An unknown table raises
     * SIP-14320 with the table, reference type and column joined into an object name.
     */
    private void validateMpcInAdvColumnReferences(List<AdvColumnReference> advColumnReferences) 
    {
    	try {
			for (AdvColumnReference advColumnReference : advColumnReferences) {
				if (advColumnReference.isMatchPathRefType()) {
					ReposMatchPathComponent reposMPC = checkIfMPCExists(advColumnReference.getTableName());
					checkIfColumnExistsForMPC(reposMPC, advColumnReference.getColumnName());
				} else {
					ReposTable reposTable = ReposTable.getTableByName(connectionData, advColumnReference.getTableName());
					if (reposTable == null) {
						throw new SipRuntimeException("SIP-14320", (Object) QuanotroObjectType.makeQuanotroObjectName(
							new String[]{ advColumnReference.getTableName(), advColumnReference.getRefType(), 
					        advColumnReference.getColumnName() }), (Object) null);
					}
					FilterCriteriaWrapper.checkIfColumnExistsOnTable(reposTable, advColumnReference.getColumnName(), advColumnReference.toString());
				}
			}
		} catch (ReposException re) {
	        throw new SipRuntimeException("SIP-14147", "SEARCH QUERY REQUEST", baseObject.getPhysicalName(), re);
		}
    }
    
    private void validateMpcInCondition(Condition condition) 
    {
    	// The visitor gathers every advanced column reference in the condition, including those
    	// inside subquery conditions if the visitor reaches them.
    	AdvColumnReferenceVisitor advColumnReferenceVisitor = new AdvColumnReferenceVisitor();
    	condition.accept(advColumnReferenceVisitor);
    	validateMpcInAdvColumnReferences(advColumnReferenceVisitor.getAdvColumnReferences());
    }
    private void validateMpcInAdvColumnReference(AdvColumnReference advColumnReference) 
    {
    	// One-element wrapper so sort parsing can reuse the same validation as the filter.
    	List<AdvColumnReference> advColumnReferences = new ArrayList<AdvColumnReference>();
    	advColumnReferences.add(advColumnReference);
    	validateMpcInAdvColumnReferences(advColumnReferences);
    }

    /**
     * Pairs the i-th parameterized column reference in the condition with the i-th parameter; a
     * count mismatch is an error. For CHAR or NCHAR columns the value is passed to StringUtil.pad
     * with the column's data length, e.g. a value compared with a CHAR(5) column is padded against
     * 5.
     */
    private ArrayList<Parameter> padCharParameters(Condition condition, ArrayList<Parameter> parameters) throws ReposException 
	{
		ParameterMpcExtractor columnWithParamExtractor = new ParameterMpcExtractor();
		condition.accept(columnWithParamExtractor);
		List<AdvColumnReference> columnsWithParam = columnWithParamExtractor.getAdvColumnReferences();
		List<Integer> comparsionOperations = columnWithParamExtractor.getComparsionOperations();

		if (columnsWithParam.size() != parameters.size()) {
			Exception ise = new IllegalStateException("Error padding parameters into SearchQueryRequest filter criteria");
			throw new SipRuntimeException("SIP-14150", searchQueryRequest.getFilterCriteria(), this.request, ise);
		}
	
		for (int i = 0; i < columnsWithParam.size(); i++) {
			ReposColumn curColumn = null;
			AdvColumnReference curColumnReference = columnsWithParam.get(i);
			Parameter curParameter = parameters.get(i);

			// Column references find their table by name; match path references find the
			// component's child table by row id. Any other reference type leaves curColumn null,
			// so its parameter stays unchanged.
			if (curColumnReference.isColumnRefType()) {
				ReposTable curTable = ReposTable.getTableByName(this.connectionData, curColumnReference.getTableName());
				curColumn = curTable.getColumnByPhysicalName(curColumnReference.getColumnName());
			} else if (curColumnReference.isMatchPathRefType()) {
				ReposMatchPathComponent reposMPC = this.checkIfMPCExists(curColumnReference.getTableName());
				ReposTable curTable = ReposTable.getTableByRowId(this.getConnectionData(), reposMPC.getChildTableId());
				curColumn = curTable.getColumnByPhysicalName(curColumnReference.getColumnName());
			}

			if (curColumn != null && (curColumn.getDataType().equals(DataType.CHAR) || curColumn.getDataType().equals(DataType.NCHAR))) {
				int comparsionOperation = comparsionOperations.get(i);
				// LIKE / NOT LIKE parameters are not padded
				if ((9 != comparsionOperation) && (10 != comparsionOperation)) {
					curParameter.setStringValue(StringUtil.pad(curParameter.getStringValue(), curColumn.getDataLength()));
					parameters.set(i, curParameter);
				}
			}
		}
		return parameters;
	}
    
    /**
     * Adds validity filters for every XREF or HXRF table in the statement, addressed by alias or
     * else by name. Effective date: period start null or at most the date, and period end null or
     * at least the date. History date: HIST_CREATE_DATE at most the date, and each XREF table is
     * also mapped to its HXRF table. With neither date set, nothing changes.
     */
    private void addEfectiveHistoryDateFilter(SelectStatement statement, Map<Table, String> tempTableMapping) {
    	if (searchQueryRequest.getEffectiveDate() == null && searchQueryRequest.getHistoryDate() == null) {
    		//no needs in effective or history date filter so return condition unchanged
        	return;
    	}
    	
    	Set<String> aliasSet = new HashSet<String>();
		//XREF tables which need to be added to effective and history date filter also are collected
		for (Table table : statement.getAllTables()) { 
    		if (table != null) {
  	    		String tableName = table.getTableName();
  	    		if (tableName.endsWith("_XREF")	|| tableName.endsWith("_HXRF")) {
	    	    	String alias = (table.getAlias()!=null) ? table.getAlias() : tableName;
	    	    	aliasSet.add(alias);
  	    			if (searchQueryRequest.getHistoryDate() != null && tableName.endsWith("_XREF")){
		    	        //if it is a historical date filtering then XREF table must be replaced by HXRF one
						tempTableMapping.put(table, tableName.replace("_XREF", "_HXRF"));
		    	        hxrefTempTablesFlag = true;
  	    			} 
  	    		}
    		}
    	}
		//effective and history date filter is built for every table from aliasSet
    	Condition originalCondition = statement.getCondition();
    	// Wrapping the original condition keeps it as a single operand when the date filters are
    	// ANDed onto it.
    	Condition newCondition = new GroupedCondition(originalCondition);
    	for (String alias : aliasSet) {
    		if (searchQueryRequest.getEffectiveDate() != null) {
    	        // The effective date is truncated by VersioningUtil and then formatted with the
    	        // inherited sdfDateTime, whose pattern has to agree with the TO_DATE mask below.
    	        String effectiveDateStr = sdfDateTime.format(
    	        	VersioningUtil.truncateEffectiveDate(searchQueryRequest.getEffectiveDate())
    	        );
		        //built condition to filter effective date
    	    	Value startDateColumn = new Value(new ColumnReference(alias, "PERIOD_START_DATE"));
    	    	Value endDateColumn = new Value(new ColumnReference(alias, "PERIOD_END_DATE"));
		        Condition nullStartDateCondition = new Comparison(
		        	startDateColumn, new AdvNullValue(), Comparison.IS
		        );
		        Condition nullEndDateCondition = new Comparison(
		        	endDateColumn, new AdvNullValue(), Comparison.IS
		        );
		        Function toDateEffectivDate = new Function();
		        toDateEffectivDate.setName("TO_DATE");
		        toDateEffectivDate.getParameters().add(new FunctionParameter(new Literal(effectiveDateStr)));
		        toDateEffectivDate.getParameters().add(new FunctionParameter(new Literal("DD-MM-YYYY HH24:MI:SS")));
		        Condition beforeStartDateCondition = new Comparison(
		        	startDateColumn, new Value(toDateEffectivDate), Comparison.LESS_OR_EQUAL
		        );
		        Condition afterEndDateCondition = new Comparison(
		        	endDateColumn, new Value(toDateEffectivDate), Comparison.GREATER_OR_EQUAL
		        );
		        Condition nullOrBeforeStartDateCondition = new BooleanCondition(
		        	BooleanCondition.OR, nullStartDateCondition, beforeStartDateCondition
		        );
		        Condition nullOrAfterEndDateCondition = new BooleanCondition(
		        	BooleanCondition.OR, nullEndDateCondition, afterEndDateCondition
		        );
		        // Both bounds are inclusive, so a period starting or ending exactly at the
		        // effective date still matches.
		        Condition effectiveDateCondition = new BooleanCondition(
		        	BooleanCondition.AND, nullOrAfterEndDateCondition, nullOrBeforeStartDateCondition
		        );
		        //combine effective date filter with the condition built so far
		    	newCondition = new BooleanCondition(BooleanCondition.AND, newCondition, effectiveDateCondition);
    		}
	        if (searchQueryRequest.getHistoryDate() != null) {
    	        // Unlike the effective date, the history date is formatted without truncation.
    	        String histDateStr = sdfDateTime.format(searchQueryRequest.getHistoryDate());
		        //built condition to filter history date
    	    	Value histDateColumn = new Value(new ColumnReference(alias, "HIST_CREATE_DATE"));
		        Function toDateHistDate = new Function();
		        toDateHistDate.setName("TO_DATE");
		        toDateHistDate.getParameters().add(new FunctionParameter(new Literal(histDateStr)));
		        toDateHistDate.getParameters().add(new FunctionParameter(new Literal("DD-MM-YYYY HH24:MI:SS")));
		        Condition beforeHistDateCondition = new Comparison(
		        	histDateColumn, new Value(toDateHistDate), Comparison.LESS_OR_EQUAL
		        );
		        //combine history date filter with the condition built so far
		    	newCondition = new BooleanCondition(BooleanCondition.AND, newCondition, beforeHistDateCondition);
	        }
    	}
    	// With no cross-reference tables found, the statement keeps its original condition object.
    	if (!aliasSet.isEmpty()) {
    		statement.setCondition(newCondition);
    	}
    }
}
