/*
 * Rewrites a parsed search query so that base objects and packages are read through their
 * cross-reference tables. It runs that rewritten query to collect the matching ROWID_OBJECT values
 * per table, then has a FlyoverController build best-version temp tables, and temp views for
 * packages, for just those rows. Control runs buildBvtTablesForVersioning, calculateBoBvtTable,
 * removeJoins, replaceBoWithXref, addJoinsToParent, the count and hub-state rewriting, getAllXrefs
 * and calculateBvt, filling and reading three maps (boBvtTable, xrefTableMapping,
 * tableRowidAliasMap) along the way. The transformQuery overloads wrap that flow and then swap
 * each mapped table in the caller's statement for its temp name. Callers passing their own
 * controller must call initBVT before, finalizeBVT after and close at the end; overloads that
 * build a controller do this themselves.
 */
package com.quanotro.sif.server.mrm;

import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.ConnectionDataDetails;
import com.torsanor.cmx.server.datalayer.JdbcConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.DataObjectType;
import com.torsanor.cmx.server.datalayer.access.ReposTableDataAccessObject;
import com.torsanor.cmx.server.datalayer.access.ReposTableDataObject;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.table.ReposColumn;
import com.torsanor.util.AppProperties;
import com.torsanor.util.BooleanUtil;
import com.torsanor.util.database.DatabaseType;
import com.torsanor.util.database.ddl.CreateViewBuilder;
import com.valmeto.mdm.api.getonehop.FlyoverController;
import com.valmeto.mdm.api.getonehop.FlyoverData;
import com.valmeto.mdm.bvt.search.GenerateBvtForTable;
import com.valmeto.mdm.cs.steps.BESContext;
import com.valmeto.mdm.dba.deala.Deala;
import com.valmeto.mdm.dba.deala.Row;
import com.quanotro.common.SipException;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.common.db.DBUtil;
import com.quanotro.common.util.StringUtil;
import com.quanotro.mrm.repository.beans.schema.MrmColumn;
import com.quanotro.mrm.repository.beans.schema.MrmForeignKey;
import com.quanotro.mrm.repository.beans.schema.MrmPackage;
import com.quanotro.mrm.repository.beans.schema.MrmQuery;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmTable;
import com.quanotro.mrm.repository.loader.RepositoryLoader;
import com.quanotro.mrm.repository.runtime.changes.tableadapters.BaseObjectAdapter;
import com.quanotro.mrm.repository.runtime.changes.tableadapters.ColumnDefinition;
import com.quanotro.mrm.repository.runtime.changes.tableadapters.CrossReferenceAdapter;
import com.quanotro.sif.message.Parameter;
import com.quanotro.sif.message.QuanotroObjectType;
import com.quanotro.sif.server.PersistingUtil;
import com.quanotro.sif.server.SearchResultManager;
import com.quanotro.sql.beans.BooleanCondition;
import com.quanotro.sql.beans.CaseFunction;
import com.quanotro.sql.beans.ColumnReference;
import com.quanotro.sql.beans.Comparison;
import com.quanotro.sql.beans.Condition;
import com.quanotro.sql.beans.DateTimeJDBCEscapeFunction;
import com.quanotro.sql.beans.ExistsSubQuery;
import com.quanotro.sql.beans.Function;
import com.quanotro.sql.beans.FunctionParameter;
import com.quanotro.sql.beans.GroupedCondition;
import com.quanotro.sql.beans.InList;
import com.quanotro.sql.beans.InSubQuery;
import com.quanotro.sql.beans.Join;
import com.quanotro.sql.beans.Literal;
import com.quanotro.sql.beans.SelectColumn;
import com.quanotro.sql.beans.SelectStatement;
import com.quanotro.sql.beans.Table;
import com.quanotro.sql.beans.Value;
import com.quanotro.sql.beans.VisitableParserObject;
import com.quanotro.sql.beans.advanced.AdvExistsSubQuery;
import com.quanotro.sql.builder.Db2QueryBuilderAdapter;
import com.quanotro.sql.builder.DefaultQueryBuilderAdapter;
import com.quanotro.sql.builder.OracleQueryBuilderAdapter;
import com.quanotro.sql.builder.QueryBuilder;
import com.quanotro.sql.builder.QueryBuilderAdapter;
import com.quanotro.sql.builder.SqlServerQueryBuilderAdapter;
import com.quanotro.sql.parser.ParseException;
import com.quanotro.sql.parser.SqlParser;

import java.io.StringReader;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.Stack;
import java.util.StringTokenizer;
import java.util.stream.Collectors;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * Holds only static members plus the nested holder type for dependent objects of packages; the one
 * mutable static field, nameInc, is changed only inside the synchronized getNameInc.
 */
public class SearchQueryBvtUtil {
    /**
     * Alias prefix of the base-object link tables that replaceBoWithXref adds. An alias already
     * starting with C_PREFIX becomes its B_ twin, so C_PARTY turns into B_PARTY, and any other
     * alias gets B_ plus generateTableSuffix instead.
     */
    private static final String B_PREFIX = "B_"; //$NON-NLS-1$
    /**
     * Prefix of the generated C_n aliases for selected xref ROWID_OBJECT columns and for count
     * columns; it is also the qualifier prefix that replaceAliasInCondition,
     * replaceAliasInNonVersioningJoins and the string transformQuery switch between C_ and B_.
     */
    private static final String C_PREFIX = "C_"; //$NON-NLS-1$ 
    private static final Logger LOG = Logger.getLogger(SearchQueryBvtUtil.class);
    /**
     * Read once when the class loads, default false; grantPrivilegesToProxy consults it to choose
     * between the DB2 grant control and grant all statements when GRANT_IGNORE is false.
     */
    public static final boolean GRANT_CONTROL = AppProperties.getInstance().getBooleanProperty("cmx.server.grant.control", false); //$NON-NLS-1$
    
    /**
     * This controls the grants to proxy logins when creating new objects on DB2.  When true, we don't
     * execute the grant statements, so the grants have to be done manually after creation.
     */
    public static final boolean GRANT_IGNORE = AppProperties.getInstance().getBooleanProperty("cmx.server.grant.ignore", true); //$NON-NLS-1$
    /**
     * Counter behind every generated alias, count column and temp object name; getNameInc hands
     * out 0 through 9999 and then starts again at 0, so uniqueness of names also leans on the
     * millisecond time that many of them include.
     */
    private static long nameInc = 0L;
    public static final SimpleDateFormat genericDbDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); //$NON-NLS-1$
    /**
     * System key column; replaceBoWithXref joins each xref to its base-object link table on it and
     * selects it under a C_n alias, and getAllXrefs collects those values as the objects whose
     * best version gets built.
     */
    public static final String RowidObject = "ROWID_OBJECT";
    /**
     * Key of single cross-reference rows; replaceId swaps ROWID_OBJECT for it when both sides of
     * an equality belong to versioned tables, and addJoinsToParent joins a parent xref table on
     * it.
     */
    public static final String RowidXref = "ROWID_XREF";
    /**
     * Suffix that turns a base object name into its cross-reference table name, as
     * findXrefTableName and retrieveRowidList build it; addJoinsToParent also recognises xref
     * joins by this ending.
     */
    public static final String XREF = "_XREF";
    /**
     * Runs the full overload with a controller it owns: the caller's tempTableMapping is handed to
     * the controller, initBVT runs first, hmQueryType 0 leaves EXISTS and IN subqueries untouched,
     * finalizeBVT runs only when the build succeeds, and close runs in every case. Built temp
     * table and view names end up in the controller's temp table mapping.
     */
    public static void buildBvtTablesForVersioning(SelectStatement mainStatement, SelectStatement inStatement, String filterCriteria, String sortCriteria, List<Parameter> parameters, String caseInd, ReposColumn pkColumn,
            Map<Table, String> tempTableMapping, ConnectionData connectionData, Date effectiveDate, Date historyDate, boolean advProcessor, String mainTableName,boolean isRemoveDuplicates){
        
     
        FlyoverController ctrl = new FlyoverController(connectionData);
        try {
            ctrl.setTempTableMapping(tempTableMapping);
            ctrl.initBVT();
            buildBvtTablesForVersioning(mainStatement, inStatement, filterCriteria, sortCriteria, parameters, caseInd, pkColumn, effectiveDate, historyDate, advProcessor, mainTableName,
                    isRemoveDuplicates, 0, ctrl);
            ctrl.finalizeBVT();
        }finally {
            ctrl.close();
        }
        
    }
    /**
     * Drives the BVT build for one search. It loads the repository, keeps the tables that resolve
     * to a base object minus base objects without versioning, rewrites the main and optional
     * in-statement to read xref tables, renders and binds the SQL, reparses it to add parent
     * joins, count columns and hub state widening, caps the row count per database, runs it to
     * gather ROWID_OBJECT lists per xref table, and calls calculateBvt for each. With nothing
     * versioned left, no SQL runs.
     */
    public static void buildBvtTablesForVersioning(SelectStatement mainStatement, SelectStatement inStatement, String filterCriteria, String sortCriteria, List<Parameter> parameters, String caseInd, ReposColumn pkColumn,
            Date effectiveDate, Date historyDate, boolean advProcessor, String mainTableName,boolean isRemoveDuplicates,int hmQueryType,FlyoverController ctrl){

        ConnectionData connectionData = ctrl.getConnectionData();
        // Rendering sits behind the debug check because each render builds the statement text
        // through the query builder twice.
        if (LOG.isDebugEnabled()) {
            StringBuffer mainStatementBuf = getQueryStringFromStatement(connectionData, mainStatement);
            LOG.debug("mainStatement " + mainStatementBuf);
            if (inStatement != null && ! inStatement.getTables().isEmpty() ) {
                StringBuffer inStatementBuf = getQueryStringFromStatement(connectionData, inStatement);
                LOG.debug("inStatement " + inStatementBuf);
            }
        }

        // A history date later than now is cleared, so findXrefTableName then picks the current
        // _XREF tables rather than _HXRF, and history tables no longer resolve to a base object in
        // findBoTable.
        if (historyDate != null && historyDate.after(new Date())) {
            historyDate = null;
        }
        
        MrmRepository repos = null;
        try {
            RepositoryLoader reposLoader = new RepositoryLoader();
            repos = reposLoader.loadRepository(connectionData, true, true, false, false);
        } catch (ReposException e) {
            throw new SipRuntimeException("SIP-14147", "SEARCH QUERY REQUEST", "Get repository information", e);
        }
        Map<Table,MrmTable> boBvtTable = new HashMap<Table,MrmTable>();
        Map<Table,Table> xrefTableMapping = new HashMap<Table,Table>();
        Map<String, String> tableRowidAliasMap = new HashMap<String, String>();

        // Maps every table returned by getAllTables whose repository entry resolves through
        // findBoTable; the loop below then drops plain base objects whose versioning indicator is
        // not true, while packages and other object types stay.
        calculateBoBvtTable(mainStatement, boBvtTable, repos, historyDate);
        // remove base objects without versioning
        Iterator<Map.Entry<Table,MrmTable>> iter = boBvtTable.entrySet().iterator();
        while(iter.hasNext()) {
            MrmTable dbObject = iter.next().getValue() ;
            if(    QuanotroObjectType.BASE_OBJECT.equals(dbObject.getQuanotroObjectType(repos))
                && false == BooleanUtil.isTrue(dbObject.getTable().getVersioningInd()) ) {
                iter.remove() ;
            }
                
        }
        
        // removeJoins edits mainStatement itself rather than a copy, so a self-join aliased BO on
        // ROWID_OBJECT is gone from the caller's statement as well before replaceBoWithXref copies
        // it.
        removeJoins(mainStatement,connectionData);
        // replaceBoWithXref takes tables and joins from a serialized copy, fills xrefTableMapping
        // and tableRowidAliasMap, and returns a statement whose select list holds only the
        // generated C_n rowid columns.
        SelectStatement mainXrefSelect = replaceBoWithXref(mainStatement, boBvtTable, xrefTableMapping, tableRowidAliasMap, repos, historyDate);
        if (LOG.isDebugEnabled() && mainXrefSelect != null) {
            StringBuffer mainStatementBuf = getQueryStringFromStatement(connectionData, mainXrefSelect);
            LOG.debug("mainStatement with xref " + mainStatementBuf.toString());
        }
        
        String inSubQuery = null;
        SelectStatement inXrefSelect = null;
        // The in-statement is prepared the same way and adds to the same three maps; its rendered
        // text, with filterCriteria already spliced in, becomes the executed query only when
        // isRemoveDuplicates is true.
        if (inStatement != null && ! inStatement.getTables().isEmpty() ) {
            calculateBoBvtTable(inStatement, boBvtTable, repos, historyDate);
            removeJoins(inStatement,connectionData);
            inXrefSelect = replaceBoWithXref(inStatement, boBvtTable, xrefTableMapping, tableRowidAliasMap, repos, historyDate);
            inSubQuery = createInnerQuery(inXrefSelect, filterCriteria, connectionData);
            if (inStatement != null && ! inStatement.getTables().isEmpty() ) {
                StringBuffer inStatementBuf = getQueryStringFromStatement(connectionData, inXrefSelect);
                LOG.debug("inStatement with xref " + inStatementBuf.toString());
            }
        }

        String queryString = null;
        // With no versioned table left there is nothing to rewrite, and the method returns without
        // running SQL or touching the controller's mapping.
        if (!boBvtTable.isEmpty()) {
            // sortCriteria is passed as null here, so buildTotalSqlString adds no ORDER BY, while
            // it still strips any ORDER BY or GROUP BY tail from the rendered text.
            queryString = buildTotalSqlString(mainStatement, mainXrefSelect, inSubQuery, filterCriteria, null, pkColumn, repos, connectionData,
                    advProcessor, mainTableName, isRemoveDuplicates);
            queryString = SearchProcessorAdaptor.bindParameters(queryString, parameters, caseInd, connectionData);

            LOG.debug("queryString " + queryString);

            try {
                // The bound text is parsed again so the later steps can work on parser objects;
                // when parsing fails, the catch below rebuilds the query from a copy of the xref
                // statement, without count columns, hub state widening or a row limit.
                SqlParser parser = new SqlParser(new StringReader(queryString));
                LOG.debug("Add joins initial sql: " + queryString);
                SelectStatement selStatement = parser.parseSelectStatement();

                // Turns ROWID_OBJECT into ROWID_XREF where both sides are versioned tables, routes
                // xref foreign keys through parent xref tables, and with hmQueryType 1 also
                // rewrites EXISTS and IN subqueries.
                selStatement = addJoinsToParent(selStatement, boBvtTable, xrefTableMapping, tableRowidAliasMap, repos, connectionData, effectiveDate, hmQueryType);
                queryString = getQueryStringFromStatement(connectionData, selStatement).toString();
                LOG.debug("Add joins result sql: " + queryString);
                
                Condition allCondition = selStatement.getCondition();
                final String newAliasForPkg = null;

                // The select list at this point holds only the C_n rowid columns, so tableNames is
                // the set of xref aliases that qualify them; findColumnConditionsForCount
                // considers only conditions on those aliases or on unqualified columns.
                Set<SelectColumn> rowidCols = new HashSet<SelectColumn>(selStatement.getColumns());
                Set<String> tableNames = new HashSet<String>();
                if (newAliasForPkg != null) {
                    tableNames.add(newAliasForPkg);
                }
                for (SelectColumn selCol : rowidCols) {
                    tableNames.add(selCol.getColumnReference().getTableName());
                }
                Map<ColumnReference, Condition> countMap = new HashMap<ColumnReference, Condition>();
                Stack<Condition> conditionStack = new Stack<Condition>();
                Map<BooleanCondition, ColumnReference> andBolleanConditions = new HashMap<BooleanCondition, ColumnReference>();
                QueryBuilder queryBuilder = getQueryBuilder(connectionData);
                findColumnConditionsForCount(allCondition, countMap, conditionStack, andBolleanConditions, tableNames, queryBuilder,
                        connectionData.getDatabaseType());
                SelectStatement bigSelectStatement = selStatement;
                // Count wrapping: each counted condition leaves the inner WHERE and becomes a
                // COUNT(CASE WHEN cond THEN 1 END) column grouped by the rowid columns, and the
                // outer query keeps only groups whose count is above 0. A base object thus passes
                // when, for each counted condition, some xref row of it meets that condition, even
                // if no single xref row meets them all.
                if (countMap.size() > 0) {
                    // deep clone
                    byte[] dmp = PersistingUtil.serializedStatement(selStatement);
                    SelectStatement clonedSelectStatement = (SelectStatement) PersistingUtil.deserializedStatement(dmp);
                    // Each AND that anchors a count has its counted side set to 0=0, which is
                    // always true, so that side no longer filters the joined rows of the inner
                    // query.
                    for (BooleanCondition booleanCondition : andBolleanConditions.keySet()) {
                        if (countMap.values().contains(booleanCondition.getCondition1())) {
                            booleanCondition
                                    .setCondition1(new Comparison(new Value(new Literal(0L)), new Value(new Literal(0L)), Comparison.EQUAL));
                        }
                        if (countMap.values().contains(booleanCondition.getCondition2())) {
                            booleanCondition
                                    .setCondition2(new Comparison(new Value(new Literal(0L)), new Value(new Literal(0L)), Comparison.EQUAL));
                        }
                    }
                    // The outer statement selects only the C_n rowid aliases, reading them from
                    // the inner grouped statement used as a derived table.
                    bigSelectStatement = new SelectStatement();
                    for (SelectColumn selCol : rowidCols) {
                        bigSelectStatement.getColumns().add(new SelectColumn(new ColumnReference(null, selCol.getAlias())));
                    }
                    // Each count column takes its C_n key's name as alias, which is the name the
                    // C_n > 0 tests built by replaceConditionWithCountCondition refer to.
                    for (Map.Entry<ColumnReference, Condition> entry : countMap.entrySet()) {
                        CaseFunction caseFunction = new CaseFunction(entry.getValue(), new FunctionParameter(new Literal(1L)),
                                new FunctionParameter(new Literal()));
                        Function count = new Function(); // count(case when condition then 1 end)
                        count.setName("COUNT");
                        count.getParameters().add(new FunctionParameter(caseFunction));
                        SelectColumn selCol = new SelectColumn(count);
                        selCol.setAlias(entry.getKey().getColumnName());
                        selStatement.getColumns().add(selCol);
                    }
                    // Grouping by the rowid columns yields one row per combination of object keys,
                    // so each count sums over all xref rows of the same objects.
                    for (SelectColumn selCol : rowidCols) {
                        selStatement.getGroupByList().add(selCol.getColumnReference());
                    }
                    bigSelectStatement.getTables().add(new Table(selStatement));
                    // In the outer condition copy, each counted condition becomes its C_n > 0
                    // test, and any other comparison, IN list, IN subquery or advanced EXISTS test
                    // becomes 0=0, since the derived table exposes only the rowid and count
                    // columns.
                    bigSelectStatement.setCondition(clonedSelectStatement.getCondition());
                    if (bigSelectStatement.getCondition() != null) {
                        bigSelectStatement.setCondition((Condition) replaceConditionWithCountCondition(bigSelectStatement.getCondition(),
                                null, countMap, queryBuilder));
                    }
                }
                // Widening runs on the outer condition, which is the whole statement's condition
                // when no count was needed; when counting did happen, the outer statement has no
                // joins, so the join loop below finds nothing to change.
                if (bigSelectStatement.getCondition() != null) {
                    bigSelectStatement.setCondition((Condition) replaceHSICondition(bigSelectStatement.getCondition(), null, queryBuilder));
                }
                // widen the hub state indicator conditions of the join conditions as well
                Iterator joinIt = bigSelectStatement.getJoins().iterator();
                while (joinIt.hasNext()) {
                    Join join = (Join) joinIt.next();
                    join.setCondition((Condition) replaceHSICondition(join.getCondition(), null, queryBuilder));
                }
    
                // Cap on rows fetched for the BVT build, default 10000; each dialect below applies
                // it in its own way.
                int  maxRowCount = AppProperties.getInstance().getIntProperty( "searchQuery.buildBvtTemp.MaxRowCount", 10000 ) ;

                // Create alias for the main table and related joins if needed 
                Table mainTableForAlias = bigSelectStatement.getTables().get(0);
                // When the main table, or the derived table after count wrapping, has no alias it
                // gets T, and references qualified by its table name move to T in the WHERE and in
                // every join condition.
                if(mainTableForAlias.getAlias() == null) {
                    mainTableForAlias.setAlias("T");
                    replaceAlias(bigSelectStatement.getCondition(), mainTableForAlias.getTableName(), mainTableForAlias.getAlias());
                    
                    List<Join> joins = bigSelectStatement.getJoins() ;
                    for (Join join : joins) {
                        replaceAlias(join.getCondition(), mainTableForAlias.getTableName(), mainTableForAlias.getAlias());
                    }
                }
                String mainTableAlias = mainTableForAlias.getAlias()!=null?mainTableForAlias.getAlias():mainTableForAlias.getTableName();
                // Unqualified column references, apart from one named datetime, are then qualified
                // with the main alias; after count wrapping this turns a test like C_3 > 0 into
                // T.C_3 > 0 when the derived table took the alias T.
                replaceAlias(bigSelectStatement.getCondition(), null, mainTableAlias);
                // Oracle keeps rows while ROWNUM < max, so the default 10000 returns at most 9999
                // rows; SQL Server has the first SELECT and the whitespace after it replaced by
                // SELECT TOP max; DB2 gets FETCH FIRST max ROWS ONLY appended. Any other database
                // type is rejected.
                if (connectionData.getDatabaseType().isSameDatabase(DatabaseType.ORACLE)){
                	//add rownum where condition
                	bigSelectStatement.addCondition(new Comparison(new Value(new ColumnReference(null, "ROWNUM")), new Value(new Literal(maxRowCount)), Comparison.LESS));
                	queryString = getQueryStringFromStatement(connectionData, bigSelectStatement).toString();
                }else if (connectionData.getDatabaseType().isSameDatabase(DatabaseType.SQLSERVER)){
                	queryString = getQueryStringFromStatement(connectionData, bigSelectStatement).toString();
                	String topClause  = "SELECT TOP "+maxRowCount+" ";
                	queryString = queryString.replaceFirst("(SELECT\\s)", topClause);
                }else if (connectionData.getDatabaseType().isSameDatabase(DatabaseType.DB2)){
                	queryString = getQueryStringFromStatement(connectionData, bigSelectStatement).toString();
                	queryString = queryString + " FETCH FIRST " + maxRowCount+" ROWS ONLY";
                }else{
                	throw new SipRuntimeException("Coding error. Database not yet supported.");
                }
                
            } catch (ParseException e1) {
                // Fallback when the bound text cannot be parsed: a serialized copy of the xref
                // statement gets the parent joins, the in-statement copy is prepared the same way,
                // and the query string is built again without count columns, hub state widening or
                // a row limit.
                LOG.debug("Can not parse first try: " + queryString);
                try {

                    // deep clone
                    byte[] dmp = PersistingUtil.serializedStatement(mainXrefSelect);
                    SelectStatement clonedMainXrefSelect = (SelectStatement) PersistingUtil.deserializedStatement(dmp);
                    clonedMainXrefSelect = addJoinsToParent(clonedMainXrefSelect, boBvtTable, xrefTableMapping, tableRowidAliasMap, repos,
                            connectionData, effectiveDate, hmQueryType);
                    String cloneInSubQuery = null;
                    if (inStatement != null && !inStatement.getTables().isEmpty() && inXrefSelect != null) {
                        dmp = PersistingUtil.serializedStatement(inXrefSelect);
                        SelectStatement clonedInXrefSelect = (SelectStatement) PersistingUtil.deserializedStatement(dmp);
                        clonedInXrefSelect = addJoinsToParent(clonedInXrefSelect, boBvtTable, xrefTableMapping, tableRowidAliasMap, repos,
                                connectionData, effectiveDate, hmQueryType);
                        // Add the alias for the table
                        Table mainTableForAlias = clonedInXrefSelect.getTables().get(0);
                        // Unqualified references in the in-statement's WHERE are qualified with
                        // its first table's alias or name, as the main path does for the outer
                        // statement.
                        String mainTableAlias = mainTableForAlias.getAlias()!=null?mainTableForAlias.getAlias():mainTableForAlias.getTableName();
                        replaceAlias(clonedInXrefSelect.getCondition(), null, mainTableAlias);
                        
                        cloneInSubQuery = createInnerQuery(clonedInXrefSelect, filterCriteria, connectionData);
                    }
                    queryString = buildTotalSqlString(mainStatement, clonedMainXrefSelect, cloneInSubQuery, filterCriteria, null,
                            pkColumn, repos, connectionData, advProcessor, mainTableName, isRemoveDuplicates);
                    queryString = SearchProcessorAdaptor.bindParameters(queryString, parameters, caseInd, connectionData);
                    LOG.debug("queryString " + queryString);

                } catch (ParseException e) {
                    // A second parse failure is only logged; queryString keeps the value it last
                    // held and is still run below.
                    LOG.debug("Can not parse : " + queryString);
                }
            }
            try {
                // correctColumnAliases may fold a second alias of the BO table into BO;
                // getAllXrefs then runs the query once and returns null when it yields no rows, in
                // which case no BVT is built.
                String selectAllXrefSql = correctColumnAliases(isRemoveDuplicates, xrefTableMapping, tableRowidAliasMap, queryString);
                LOG.debug("select all Xref's " + selectAllXrefSql);
                Map<Table, List<String>> allXrefMap = getAllXrefs(connectionData, xrefTableMapping, tableRowidAliasMap, selectAllXrefSql);
                new DataAccessManager(connectionData);
                //create bvt tables
                if(allXrefMap != null) {
                    // One calculateBvt per xref table, each given the ROWID_OBJECT values found
                    // under that table's C_n alias; calculateBvt adds the resulting temp table or
                    // view to the controller's mapping.
                    for (Table xrefTable : xrefTableMapping.keySet()) {
                        calculateBvt(xrefTable, allXrefMap.get(xrefTable), effectiveDate, historyDate,
                                boBvtTable, xrefTableMapping, repos,ctrl);
                    }
                }
            } catch (Exception e) {
                // Any failure while running the query or building BVT tables is rethrown as a
                // runtime exception carrying the query text.
                e.printStackTrace();
                throw new SipRuntimeException("SIP-14150", queryString, "",e);
            }
        }

    }
    
    /**
     * Renames, in the WHERE, the qualifier equal to the first table's alias to the alias of the
     * table whose name equals that alias, and returns that alias, or null when there is no such
     * table.
     */
    private static String replacePkgAliasWithLinkTable(SelectStatement selStatement, Map<Table,MrmTable> boBvtTable) {
        String pkgName = selStatement.getTables().get(0).getAlias();
        String newAlias = getNewAliasForWhereCondition(selStatement);
        if(pkgName!=null && newAlias!=null) {
            replaceAliasInWhereCondition(selStatement.getCondition(),pkgName,newAlias);
        }
        return newAlias;
    }
    
    /**
     * Looks for a table whose name is the first table's alias; with FROM X_XREF P, P B_P it
     * returns B_P. Returns null when no table matches and also when the first table has no alias,
     * since equals(null) is false.
     */
    private static String getNewAliasForWhereCondition(SelectStatement selStatement) {
        String newAlias = null;
        String xrefTableAlias = selStatement.getTables().get(0).getAlias();
        for(Table table:selStatement.getAllTables()) {
            if(table.getTableName().equals(xrefTableAlias)) {
                newAlias = table.getAlias();
                break;
            }
        }
        return newAlias;
    }

    /**
     * Only equality comparisons and IN lists are rewritten: the left column or the column
     * parameters of a function on the left, and the IN list's tested column. Right-hand sides and
     * other comparison operators are left alone, and other node types are searched through their
     * children.
     */
    private static void replaceAliasInWhereCondition(VisitableParserObject parseObject, String pkgName, String newAlias) {
        if (parseObject != null) {
            if (parseObject instanceof Comparison) {
                Comparison comparison = (Comparison)parseObject;
                if (comparison.getOperator() == Comparison.EQUAL) {
                    if (comparison.getLeftValue().getType() == Value.COLUMN) {
                        ColumnReference colRef1 = comparison.getLeftValue().getColumnReference();
                        if (colRef1.getTableName() != null && colRef1.getTableName().equals(pkgName)) {
                            replaceColWithNewAlias(colRef1, newAlias);
                        }
                    } else if (comparison.getLeftValue().getType() == Value.FUNCTION) {
                        Function function = comparison.getLeftValue().getFunction();
                        for (FunctionParameter parameter : function.getParameters()) {
                            if (parameter.getType() == Value.COLUMN) {
                                ColumnReference colRef1 = parameter.getColumnReference();
                                if (colRef1.getTableName() != null && colRef1.getTableName().equals(pkgName)) {
                                    replaceColWithNewAlias(colRef1, newAlias);
                                }
                            }
                        }
                    } 
                }
            } else if(parseObject instanceof InList) {
                InList inList = (InList)parseObject;
                if(inList.getValue().getType() == Value.COLUMN) {
                    ColumnReference colRef1 = inList.getValue().getColumnReference();
                    if (colRef1.getTableName() != null && colRef1.getTableName().equals(pkgName)) {
                        replaceColWithNewAlias(colRef1, newAlias);
                    }
                }
            } else {
                for(VisitableParserObject childParserObj: parseObject.getChildren()) {
                    replaceAliasInWhereCondition(childParserObj,pkgName,newAlias);
                }
            }
        }
    }

    private static void replaceColWithNewAlias(ColumnReference colRef1, String newAlias) {
        colRef1.setTableName(newAlias);
    }

    /**
     * Only for duplicate removal: finds the xref entry aliased BO, then the first other entry on
     * the same xref table. When that entry's C_n alias is absent from the SQL, the entry is
     * pointed at BO's C_n column and every occurrence of its alias text becomes BO. Example:
     * X_XREF BO with C_4 and X_XREF P with C_5 missing from the text, so P maps to C_4 and P is
     * replaced by BO.
     */
    private static String correctColumnAliases(boolean isRemoveDuplicates, Map<Table,Table> xrefTableMapping, Map<String, String> tableRowidAliasMap, String insertIntoAllXrefSql) {
        if(isRemoveDuplicates) {
            String boTableName = null;
            for (Map.Entry<Table, Table> tableKey : xrefTableMapping.entrySet()) {
                if(tableKey.getKey().getAlias().equals("BO")) {
                    boTableName = tableKey.getKey().getTableName();
                    break;
                }
            }
            String redundantAlias = null;
            for (Map.Entry<Table, Table> tableKey : xrefTableMapping.entrySet()) {
                if(tableKey.getKey().getTableName().equals(boTableName) && !tableKey.getKey().getAlias().equals("BO")) {
                    if(insertIntoAllXrefSql.indexOf(tableRowidAliasMap.get(tableKey.getKey().getAlias())) == -1) {
                        tableRowidAliasMap.put(tableKey.getKey().getAlias(), tableRowidAliasMap.get("BO"));
                        redundantAlias = tableKey.getKey().getAlias();
                    }
                    break;
                }
            }
            if(redundantAlias != null) {
                return insertIntoAllXrefSql.replace(redundantAlias, "BO");
            } else {
                return insertIntoAllXrefSql;
            }
        } else {
            return insertIntoAllXrefSql;
        }
    }
    /**
     * Cuts the query at its last ORDER BY or its last GROUP BY, whichever of the two comes first,
     * but only if that point lies after the last WHERE or ON, so a clause inside an earlier
     * subquery stays. Replacing newlines with spaces keeps the length, so positions from upperSQL
     * fit originalQuery. Example: SELECT A FROM T WHERE X=1 ORDER BY A gives SELECT A FROM T WHERE
     * X=1.
     */
    static String removeOrderByFromQuery(String originalQuery) {
        String upperSQL = originalQuery.toUpperCase().replace('\n', ' ');
        int wherePos = upperSQL.lastIndexOf(" WHERE ");
        int onPos = upperSQL.lastIndexOf(" ON ");
        wherePos = Math.max(wherePos, onPos);
        int orderByPos = upperSQL.lastIndexOf("ORDER BY");
        if (orderByPos == -1)
            orderByPos = originalQuery.length();
        int groupByPos = upperSQL.lastIndexOf("GROUP BY");
        if (groupByPos == -1)
            groupByPos = originalQuery.length();
        orderByPos = Math.min(orderByPos, groupByPos);
        if (orderByPos > wherePos)
            return originalQuery.substring(0, orderByPos).trim();
        else
            return originalQuery;
    }
    /**
     * Renders the xref statement, then, unless advProcessor is set, splices in filterCriteria or
     * swaps in the in-subquery through getFinalQueryStringForExecution. The ORDER BY and GROUP BY
     * tail is always removed, and a new ORDER BY is built only from non-empty sortCriteria outside
     * the advanced processor path.
     */
    private static String buildTotalSqlString(SelectStatement mainStatement, SelectStatement xrefStatement, String inSubQuery, String filterCriteria,
            String sortCriteria, ReposColumn pkColumn, MrmRepository repos, ConnectionData connectionData,boolean advProcessor,
            String mainTableName, boolean isRemoveDuplicates) {
        String queryString = null;
        StringBuffer totalQueryStringBuffer = getQueryStringFromStatement(connectionData, xrefStatement);

        LOG.debug("totalQueryStringBuffer " + totalQueryStringBuffer.toString());
        if(!advProcessor) {
            queryString = getFinalQueryStringForExecution(filterCriteria, mainTableName, inSubQuery, pkColumn, totalQueryStringBuffer, isRemoveDuplicates);
            LOG.debug("queryString before bind " + queryString);
        } else {
            queryString = totalQueryStringBuffer.toString();
        }
        queryString = removeOrderByFromQuery(queryString);
        if ( ! advProcessor && sortCriteria != null && sortCriteria.trim().length() > 0) {
            Table mainTable = mainStatement.getTables().get(0);
            MrmTable mrmMainTable = repos.findTableByName(mainTable.getTableName());
            String alias = mainTable.getAlias()!=null?mainTable.getAlias():mainTable.getTableName();
            StringBuffer aliasSortCriteria = new StringBuffer();
            // Sort criteria are split on commas and only the last item is split on a space for a
            // direction, which is appended once at the very end. Names found in the main table are
            // qualified with its alias, with LOWER( and ) removed. Example: name, lower(city) desc
            // gives P.NAME, P.CITY desc when both columns exist and the alias is P.
            StringTokenizer st = new StringTokenizer(sortCriteria, ",");
            while (st.hasMoreTokens()) {
                String token = st.nextToken().trim();
                String columnName = token;
                String direction = "";
                boolean regOrder = false;
                if (!st.hasMoreElements()) {
                    String split[] = token.split(" ");
                    columnName = split[0];
                    if (split.length == 2) {
                        direction = " " + split[1];
                        regOrder = true;
                    }
                }
                String realColumnName = columnName.toUpperCase();
                if (realColumnName.contains("LOWER(")) {
                    realColumnName = realColumnName.replace("LOWER(", "");
                    realColumnName = realColumnName.replace(")", "");
                    realColumnName = realColumnName.trim();
                }
                MrmColumn mrmColumn = mrmMainTable.findColumnByName(realColumnName);
                if (mrmColumn != null) {
                    aliasSortCriteria.append(alias + "." + realColumnName);
                } else {
                    aliasSortCriteria.append(columnName);
                }
                if (st.hasMoreTokens()) {
                    aliasSortCriteria.append(", ");
                } else {
                    aliasSortCriteria.append(direction);
                }

            }

            queryString += " ORDER BY " + aliasSortCriteria;
        }
        return queryString;
    }

    /**
     * Builds a statement that reads each versioned table through its xref table under the same
     * alias, so existing column references now address xref rows, and adds a B_ link table on the
     * base object joined by ROWID_OBJECT. Example: FROM C_PARTY with no alias gives FROM
     * C_PARTY_XREF C_PARTY, C_PARTY B_PARTY WHERE B_PARTY.ROWID_OBJECT = C_PARTY.ROWID_OBJECT,
     * selecting C_PARTY.ROWID_OBJECT AS C_n.
     */
    private static SelectStatement replaceBoWithXref(SelectStatement inStatement, Map<Table,MrmTable> boBvtTable, Map<Table,Table> xrefTableMapping,
            Map<String, String> tableRowidAliasMap, MrmRepository repos, Date historyDate) {

        // Tables and joins come from a serialized copy, so the caller's Table and Join objects
        // keep their names; the WHERE further down, though, is taken from inStatement itself and
        // rewritten in place.
        byte[] dmp = PersistingUtil.serializedStatement(inStatement);
        SelectStatement workStatement = (SelectStatement) PersistingUtil.deserializedStatement(dmp);
        SelectStatement outStatement = new SelectStatement();
        Set<String> columnNames = new HashSet<String>();
        // Comma-style statements get the xref-to-link equalities ANDed into the WHERE, while
        // statements that already use JOIN syntax get INNER JOINs instead, so each statement keeps
        // one style.
        boolean useJoinSyntax = ! workStatement.getJoins().isEmpty();
        ArrayList<Condition> joinConditions = new ArrayList<Condition>();
        for (Table table : workStatement.getTables()) {
            if (boBvtTable.containsKey(table)) {
                MrmTable mrmTable = boBvtTable.get(table);
                String xrefTableName = findXrefTableName(mrmTable, repos, historyDate);
                String xrefTableAlias = table.getAlias()!=null?table.getAlias():table.getTableName();
                Table xrefTable = new Table(xrefTableName, xrefTableAlias);
                outStatement.getTables().add(xrefTable);
                xrefTableMapping.put(xrefTable, table);
                
                String xrefTableNameForColumn = xrefTable.getAlias()!=null?xrefTable.getAlias():xrefTable.getTableName();
                // Create the B_ link to the base object table
                String boLinkTableAlias = table.getAlias()!=null?table.getAlias():table.getTableName();
                boLinkTableAlias = boLinkTableAlias.startsWith(C_PREFIX)?boLinkTableAlias.replaceFirst(C_PREFIX,B_PREFIX):B_PREFIX+generateTableSuffix();
                Table boLinkTable = new Table(table.getTableName(), boLinkTableAlias);
                ColumnReference boLinkCcolumnRef = new ColumnReference(boLinkTable.getAlias(), RowidObject);
                ColumnReference xrefCcolumnRef = new ColumnReference(xrefTableNameForColumn, RowidObject);
                Condition joinCondition = new Comparison(new Value(boLinkCcolumnRef), new Value(xrefCcolumnRef), Comparison.EQUAL);
                if(useJoinSyntax) {
                    Join xrefToBo = new Join(boLinkTable, Join.INNER);
                    xrefToBo.setCondition(joinCondition);
                    outStatement.getJoins().add(xrefToBo);
                } else {
                    outStatement.getTables().add(boLinkTable);
                    joinConditions.add(joinCondition);
                }
                
                // select the xref ROWID_OBJECT under a generated alias
                String columnName = C_PREFIX+SearchQueryBvtUtil.getNameInc();
                if (!columnNames.contains(columnName)) {
                    ColumnReference columnRef = new ColumnReference(xrefTableNameForColumn, RowidObject);
                    SelectColumn column = new SelectColumn(columnRef);
                    column.setAlias(columnName);
                    outStatement.getColumns().add(column);
                    columnNames.add(columnName);
                    tableRowidAliasMap.put(table.getAlias()!=null?table.getAlias():table.getTableName(), columnName);
                }
            } else {
                outStatement.getTables().add(table);
            }
        }
        // A versioned joined table becomes two LEFT OUTER joins: first the B_ link table with the
        // original join condition, where C_ qualifiers of versioned tables turn into B_ and the
        // table's own alias becomes the link alias, and then the xref table joined to that link on
        // ROWID_OBJECT.
        for (Join join : workStatement.getJoins()) {
            Table table = join.getTable();
            if (boBvtTable.containsKey(table)) {
                MrmTable mrmTable = boBvtTable.get(table);
                String xrefTableName = findXrefTableName(mrmTable, repos, historyDate);
                String xrefTableAlias = table.getAlias()!=null?table.getAlias():table.getTableName();
                Table xrefTable = new Table(xrefTableName, xrefTableAlias);
                xrefTableMapping.put(xrefTable, table);
                
                String xrefTableNameForColumn = xrefTable.getAlias()!=null?xrefTable.getAlias():xrefTable.getTableName();
                // Create the B_ link to the base object table
                String tableAlias = table.getAlias()!=null?table.getAlias():table.getTableName();
                String boLinkTableAlias = tableAlias.startsWith(C_PREFIX)?tableAlias.replaceFirst(C_PREFIX,B_PREFIX):B_PREFIX+generateTableSuffix();
                Table boLinkTable = new Table(table.getTableName(), boLinkTableAlias);
                Join boLinkJoin = new Join(boLinkTable, Join.LEFT_OUTER);
                
                Condition joinCondition = (Condition) replaceAliasInCondition(join.getCondition(),boBvtTable);
                replaceAlias(joinCondition,tableAlias,boLinkTableAlias);
                
                // References to versioned tables joined earlier move to those joins' link aliases,
                // so the condition points at B_ link tables already present in outStatement.
                replacePreviouslyProcessedAlias(joinCondition,outStatement.getJoins(), boBvtTable);
                
                boLinkJoin.setCondition(joinCondition);
                outStatement.getJoins().add(boLinkJoin);
            
                // Create joins between _XREF and B_
                Join xrefToBo = new Join(xrefTable, Join.LEFT_OUTER);
                ColumnReference boLinkCcolumnRef = new ColumnReference(boLinkTable.getAlias(), RowidObject);
                ColumnReference xrefCcolumnRef = new ColumnReference(xrefTableNameForColumn, RowidObject);
                xrefToBo.setCondition(new Comparison(new Value(boLinkCcolumnRef), new Value(xrefCcolumnRef), Comparison.EQUAL));
                outStatement.getJoins().add(xrefToBo);
                
                // select the xref ROWID_OBJECT under a generated alias
                String columnName = C_PREFIX+SearchQueryBvtUtil.getNameInc();
                if (!columnNames.contains(columnName)) {
                    String tableNameForColumn = xrefTable.getAlias()!=null?xrefTable.getAlias():xrefTable.getTableName();
                    ColumnReference columnRef = new ColumnReference(tableNameForColumn, RowidObject);
                    SelectColumn column = new SelectColumn(columnRef);
                    column.setAlias(columnName);
                    outStatement.getColumns().add(column);
                    columnNames.add(columnName);
                    tableRowidAliasMap.put(table.getAlias()!=null?table.getAlias():table.getTableName(), columnName);
                }
            } else {
                // Joins to non-versioned tables stay, but in their column equalities a qualifier
                // naming a versioned table has its first C_ replaced by B_, pointing it at the
                // link table.
                Condition nonVersioningJoinCondition = (Condition) replaceAliasInNonVersioningJoins(join.getCondition(),boBvtTable);
                join.setCondition(nonVersioningJoinCondition);
                outStatement.getJoins().add(join);
            }
        }
        // The WHERE is taken from inStatement, not from the copy, so replaceAliasInCondition
        // changes C_ to B_ in the caller's own condition objects; the string transformQuery later
        // maps the main table's B_ name back in the rendered text.
        if(inStatement.getCondition() != null) {
            outStatement.setCondition((Condition) replaceAliasInCondition(inStatement.getCondition(),boBvtTable));
        }
        // The original WHERE is wrapped in parentheses before the link equalities are ANDed, so an
        // OR inside it cannot absorb them; with no original WHERE the link equalities stand alone.
        if(!useJoinSyntax) {
            Condition allJoinCondition = null;
            //AND all joins
            for (Condition joinCondition:joinConditions) {
                if(allJoinCondition == null) {
                    allJoinCondition = joinCondition;
                } else {
                    allJoinCondition = new BooleanCondition(BooleanCondition.AND, allJoinCondition, joinCondition);
                }
            }
            //wrap in () and add to the outer statement
            if(outStatement.getCondition() == null) {
                outStatement.setCondition(allJoinCondition);
            } else {
                GroupedCondition groupCond = new GroupedCondition(outStatement.getCondition());
                BooleanCondition finalCond = new BooleanCondition(BooleanCondition.AND, groupCond, allJoinCondition);
                outStatement.setCondition(finalCond);
            }
        }
        // ORDER BY and GROUP BY entries are carried over; buildTotalSqlString later cuts them from
        // the rendered text.
        outStatement.getOrderByList().addAll(workStatement.getOrderByList());
        outStatement.getGroupByList().addAll(workStatement.getGroupByList());
        return outStatement;
    }
    
    /**
     * For every processed join whose table has the same name as a versioned table, references to
     * that versioned table's alias or name move to the join's alias. The entry iterator is rebuilt
     * after each join, so the next join scans all entries again.
     */
    private static void replacePreviouslyProcessedAlias(Condition joinCondition, List<Join> processedJoins, Map<Table,MrmTable> boBvtTable) {
        Iterator<Map.Entry<Table, MrmTable>> iter = boBvtTable.entrySet().iterator(); 
        for(Join join:processedJoins) {
            Table joinTable = join.getTable();
            while(iter.hasNext()) {
                Table bvtTable = iter.next().getKey();
                if(bvtTable.getTableName().equals(joinTable.getTableName())) {
                    replaceAlias(joinCondition,bvtTable.getAlias()==null?bvtTable.getTableName():bvtTable.getAlias(),joinTable.getAlias());
                }
            }
            iter = boBvtTable.entrySet().iterator();
        } 
    }
    
    /**
     * Walks the condition tree and lets replaceId rename ROWID_OBJECT in each column-to-column
     * equality; comparisons are not searched further, and the same object comes back after the
     * in-place edits.
     */
    private static VisitableParserObject replaceIdInCondition(VisitableParserObject parserObj,Map<Table,MrmTable> boBvtTable) {
        if (parserObj != null) {
            if (parserObj instanceof Comparison) {
                Comparison comparison = (Comparison)parserObj;
                if (comparison.getOperator() == Comparison.EQUAL && 
                    comparison.getLeftValue().getType() == Value.COLUMN && comparison.getRightValue().getType() == Value.COLUMN) {
                    ColumnReference colRef1 = comparison.getLeftValue().getColumnReference();
                    ColumnReference colRef2 = comparison.getRightValue().getColumnReference();
                    replaceId(colRef1,colRef2,boBvtTable);
                }
            } else {
                for(VisitableParserObject childParserObj: parserObj.getChildren()) {
                    replaceIdInCondition(childParserObj,boBvtTable);
                }
            }
        }
        return parserObj;
    }
    
    /**
     * When both qualifiers name a versioned table by name or alias, each side using ROWID_OBJECT
     * moves to ROWID_XREF, so such a link compares individual xref rows.
     */
    private static boolean replaceId(ColumnReference colRef1, ColumnReference colRef2, Map<Table,MrmTable> boBvtTable) {
        if (isXrefTable2(colRef1.getTableName(), boBvtTable) && isXrefTable2(colRef2.getTableName(), boBvtTable)) {
            if(colRef1.getColumnName().equals(RowidObject)) {
                colRef1.setColumnName(RowidXref);
            }
            if(colRef2.getColumnName().equals(RowidObject)) {
                colRef2.setColumnName(RowidXref);
            }
        }
        return false;
    }
    
    /**
     * In column-to-column equalities where both qualifiers name versioned tables, each qualifier
     * starting with C_ becomes its B_ twin, so the comparison reads the base-object link tables
     * rather than the xref rows now under the C_ alias. Example: C_PARTY.ROWID_OBJECT =
     * C_ADDR.PARTY_ID becomes B_PARTY.ROWID_OBJECT = B_ADDR.PARTY_ID.
     */
    private static VisitableParserObject replaceAliasInCondition(VisitableParserObject parserObj,Map<Table,MrmTable> boBvtTable) {
        if (parserObj != null) {
            if (parserObj instanceof Comparison) {
                Comparison comparison = (Comparison)parserObj;
                if (comparison.getOperator() == Comparison.EQUAL && 
                    comparison.getLeftValue().getType() == Value.COLUMN && comparison.getRightValue().getType() == Value.COLUMN) {
                    ColumnReference colRef1 = comparison.getLeftValue().getColumnReference();
                    ColumnReference colRef2 = comparison.getRightValue().getColumnReference();
                    if (isXrefTable2(colRef1.getTableName(), boBvtTable) && isXrefTable2(colRef2.getTableName(), boBvtTable)) {
                        colRef1.setTableName(colRef1.getTableName().startsWith(C_PREFIX)?colRef1.getTableName().replaceFirst(C_PREFIX,B_PREFIX):colRef1.getTableName());
                        colRef2.setTableName(colRef2.getTableName().startsWith(C_PREFIX)?colRef2.getTableName().replaceFirst(C_PREFIX,B_PREFIX):colRef2.getTableName());
                    }
                }
            } else {
                for(VisitableParserObject childParserObj: parserObj.getChildren()) {
                    replaceAliasInCondition(childParserObj,boBvtTable);
                }
            }
        }
        return parserObj;
    }
    
    /**
     * Unlike replaceAliasInCondition, each side is checked on its own, so a join from a
     * non-versioned table to a versioned one still has the versioned side moved from C_ to B_.
     */
    private static VisitableParserObject replaceAliasInNonVersioningJoins(VisitableParserObject parserObj,Map<Table,MrmTable> boBvtTable) {
        if (parserObj != null) {
            if (parserObj instanceof Comparison) {
                Comparison comparison = (Comparison)parserObj;
                if (comparison.getOperator() == Comparison.EQUAL && 
                    comparison.getLeftValue().getType() == Value.COLUMN && comparison.getRightValue().getType() == Value.COLUMN) {
                    ColumnReference colRef1 = comparison.getLeftValue().getColumnReference();
                    ColumnReference colRef2 = comparison.getRightValue().getColumnReference();
                    if (isXrefTable2(colRef1.getTableName(), boBvtTable)) {
                        colRef1.setTableName(colRef1.getTableName().replaceFirst(C_PREFIX,B_PREFIX));
                    }
                    if (isXrefTable2(colRef2.getTableName(), boBvtTable)) {
                        colRef2.setTableName(colRef2.getTableName().replaceFirst(C_PREFIX,B_PREFIX));
                    }
                }
            } else {
                for(VisitableParserObject childParserObj: parserObj.getChildren()) {
                    replaceAliasInNonVersioningJoins(childParserObj,boBvtTable);
                }
            }
        }
        return parserObj;
    }

    /**
     * Join conditions on _XREF tables and then the WHERE get ROWID_OBJECT renamed to ROWID_XREF
     * where both sides are versioned; the WHERE is then walked to route xref foreign keys through
     * parent xref tables. The statement is edited in place and returned, and subqueries are
     * rewritten only when hmQueryType is 1.
     */
    private static SelectStatement addJoinsToParent(SelectStatement statement, Map<Table,MrmTable> boBvtTable,
            Map<Table, Table> xrefTableMapping, Map<String, String> tableRowidAliasMap, MrmRepository repos, ConnectionData connectionData,  Date effectiveDate, int hmQueryType) throws ParseException {
        Condition condition = statement.getCondition();
        Iterator it = statement.getJoins().iterator();
        while(it.hasNext()) {
            Join join = (Join)it.next();
            if(join.getTable().getTableName().endsWith(XREF)) {
                Condition joinCond = join.getCondition();
                if(joinCond != null) {
                    join.setCondition((Condition) replaceIdInCondition(joinCond,boBvtTable));
                }
            }
        }
        if(condition != null) {
            condition = (Condition) replaceIdInCondition(condition,boBvtTable);
            addJoinsToParent(condition,null,statement,boBvtTable,repos);
            if (LOG.isDebugEnabled()) {
                StringBuffer mainStatementBuf = getQueryStringFromStatement(connectionData, statement);
                LOG.debug("statement " + mainStatementBuf.toString());
            }
            if(hmQueryType == 1)
            {
                processInnerQueries(condition,hmQueryType, boBvtTable, xrefTableMapping, tableRowidAliasMap, repos, effectiveDate, null);
                if (LOG.isDebugEnabled()) {
                    StringBuffer mainStatementBuf = getQueryStringFromStatement(connectionData, statement);
                    LOG.debug("statement " + mainStatementBuf.toString());
                }
            }
        }
        return statement;
    }
    /**
     * For a column reference, finds its table by alias or name, or for an unqualified column the
     * first statement table whose repository entry has it. If that table is a cross-reference
     * whose base column has a foreign key to a parent's ROWID_OBJECT, the reference is redirected
     * to the parent's xref, adding a t$xrfs_ join when needed. Comparisons visit both sides, and
     * other nodes their children.
     */
    private static VisitableParserObject addJoinsToParent(VisitableParserObject parserObj, ColumnReference otherSideOfComparison, SelectStatement selectStatement, Map<Table,MrmTable> boBvtTable, MrmRepository repos) {
        boolean next = false;
        if (parserObj instanceof ColumnReference) {
            ColumnReference colRef = (ColumnReference)parserObj;
            
            MrmTable mrmTable  = null;
            MrmColumn mrmColumn = null;
            Table selTable = null;
            if (colRef.getTableName() != null) {
                LOG.debug("addJoinsToParent column reference: " + colRef.getTableName() + "." + colRef.getColumnName());
                Iterator it = selectStatement.getAllTables().iterator();
                while(it.hasNext()) {
                    Table table = (Table)it.next();
                    if (table.getTableName() != null && (StringUtils.equals(table.getAlias(),colRef.getTableName()) || table.getTableName().equals(colRef.getTableName()))) {
                        selTable = table;
                        mrmTable = repos.findTableByName(table.getTableName());
                        if (mrmTable != null) {
                            mrmColumn = mrmTable.findColumnByName(colRef.getColumnName());
                            break;
                        }
                    }
                }
            } else {
                LOG.debug("addJoinsToParent column reference: " + colRef.getColumnName());
                Iterator it = selectStatement.getAllTables().iterator();
                while(it.hasNext()) {
                    Table table = (Table)it.next();
                    MrmTable currentTable = repos.findTableByName(table.getTableName());
                    if (currentTable != null) {
                        MrmColumn  currentColumn = currentTable.findColumnByName(colRef.getColumnName());
                        if (currentColumn != null) {
                            selTable = table;
                            mrmTable = currentTable;
                            mrmColumn = currentColumn;
                            break;
                        }
                    }
                    else {
                        LOG.debug("addJoinsToParent tableName: NONE " + table.getTableName() );
                    }
                }
            }
            if (mrmTable != null) {
                LOG.debug("addJoinsToParent tableName: " + mrmTable.getName() );
            } else {
                LOG.debug("addJoinsToParent tableName: NONE");
            }
            if (mrmColumn != null) {
             
                // Example: a child xref column PARTY_ID whose base column has a foreign key to
                // C_PARTY.ROWID_OBJECT gets C_PARTY_XREF joined as t$xrfs_s on t$xrfs_s.ROWID_XREF
                // = X.PARTY_ID, and the reference becomes t$xrfs_s.ROWID_OBJECT, so the stored
                // value is matched as an xref key and read back as an object key.
                if ( mrmTable != null && mrmTable.getTableType() == MrmTable.CROSS_REFERENCE ) {
                    MrmTable boTable = repos.findTableById(mrmTable.getParentId());
                    if (boTable == null) {
                        LOG.debug("addJoinsToParent parentTableName: unable to find parent table with rowid" + mrmTable.getParentId());
                    }
                    else {
                        MrmColumn boColumn = boTable.findColumnById(mrmColumn.getParentColumnId());
                        if (boColumn != null) {
                            LOG.debug("addJoinsToParent bo column: " + boTable.getName() + "." + boColumn.getName());
                            MrmForeignKey fk  = repos.findForeignKey(boTable.getName(), boColumn.getName());
                            if (fk != null) {
                                LOG.debug("addJoinsToParent Found FK");
                                MrmTable parentTable = repos.findTableById(fk.getParentTableRowId());
                                MrmColumn parentColumn = parentTable.findColumnById(fk.getFirstColumn().getParentColumnRowId());
                                LOG.debug("addJoinsToParent parent column: " + parentColumn.getName());
                                if (parentColumn.getName().equals(RowidObject)) {
                                    if(! boBvtTable.containsKey(parentTable)) {
                                        String joinTableAlias = "t$xrfs_"+generateTableSuffix();
                                        Table joinTable = new Table(parentTable.getName()+"_XREF", joinTableAlias);
                                        Value leftValue = new Value(new ColumnReference(joinTable.getAlias(),RowidXref));
                                        String selTableNameOrAlias =  selTable.getAlias()!=null?selTable.getAlias():selTable.getTableName();
                                        Value rightValue = new Value(new ColumnReference(selTableNameOrAlias,mrmColumn.getName()));
                                        Condition joinCond = new Comparison(leftValue,rightValue, Comparison.EQUAL);
                                        // Comma-style statements get the parent xref as another
                                        // FROM table plus a WHERE equality, and statements that
                                        // use joins get an INNER JOIN, matching the style
                                        // replaceBoWithXref chose.
                                        if(selectStatement.getJoins().isEmpty()) {
                                            selectStatement.getTables().add(joinTable);
                                            selectStatement.addCondition(joinCond);
                                        } else {
                                            Join join = new Join(joinTable, Join.INNER);
                                            join.setCondition(joinCond);
                                            selectStatement.getJoins().add(join);
                                        }
                                        colRef.setTableName(joinTableAlias);
                                        colRef.setColumnName(parentColumn.getName());
                                        // The other side of the comparison held ROWID_XREF; it
                                        // becomes ROWID_OBJECT so both sides now compare object
                                        // keys.
                                        if(otherSideOfComparison != null) {
                                            otherSideOfComparison.setColumnName(RowidObject);
                                        }
                                    } else {
                                        colRef.setTableName(parentTable.getName()+XREF);
                                        colRef.setColumnName(parentColumn.getName());
                                    }
                                }
                            }
                        }
                       
                    }
                }

            } else {
                LOG.debug("addJoinsToParent columnName: NONE" );
            }
        }
        else if(parserObj instanceof Comparison && ((Comparison)parserObj).getOperator() == Comparison.IS && ((Comparison) parserObj).getRightValue().getLiteral().getType() == Literal.NULL) { 
            // IS NULL tests are not visited, so the columns they test keep their original table
            // and name.
            ;//don't go there
        }
        else if(parserObj instanceof Comparison) {
            // When one side is a ROWID_XREF column it is passed along while visiting the other
            // side, so a foreign key redirect there can switch it to ROWID_OBJECT as well.
            Comparison comparison = (Comparison)parserObj;
            if (isRowidXrefColumnRef(comparison.getLeftValue())) {
                addJoinsToParent(comparison.getRightValue(), comparison.getLeftValue().getColumnReference(), selectStatement, boBvtTable, repos);
            } else {
                addJoinsToParent(comparison.getRightValue(), null, selectStatement, boBvtTable, repos);
            }
            if (isRowidXrefColumnRef(comparison.getRightValue())) {
                addJoinsToParent(comparison.getLeftValue(), comparison.getRightValue().getColumnReference(), selectStatement, boBvtTable, repos);
            } else {
                addJoinsToParent(comparison.getLeftValue(), null, selectStatement, boBvtTable, repos);
            }
        } else {
            for(VisitableParserObject childParserObj: parserObj.getChildren()) {
                addJoinsToParent(childParserObj,otherSideOfComparison,selectStatement,boBvtTable,repos);
            }
        }
        return parserObj;
    }
    
    /**
     * Current millisecond time, an underscore and the next counter value; two suffixes made in the
     * same millisecond differ as long as fewer than 10000 counter values are taken within it.
     */
    public static String generateTableSuffix() {
        return System.currentTimeMillis()+"_"+ getNameInc();
    }
    
    /**
     * True only for a column reference whose column is exactly ROWID_XREF; functions and literals
     * give false.
     */
    private static boolean isRowidXrefColumnRef(Value value) {
        if (value.getType() == Value.COLUMN) {
            ColumnReference colRef = value.getColumnReference();
            return colRef.getColumnName().equals(RowidXref);
        }
        return false;
    }
    
    /**
     * Matches a name against the name or alias of both the xref tables and the original tables in
     * xrefTableMapping.
     */
    private static boolean isXrefTable1(String tableName,  Map<Table,Table> xrefTableMapping) {
        for (Map.Entry<Table,Table> entry : xrefTableMapping.entrySet()) {
            if (   entry.getKey().getTableName().equals(tableName) 
                || entry.getValue().getTableName().equals(tableName)
                || (entry.getKey().getAlias() != null && entry.getKey().getAlias().equals(tableName))
                || (entry.getValue().getAlias() != null && entry.getValue().getAlias().equals(tableName))       
             )
            {
                return true;
            }
        }
        return false;
    }
    
    /**
     * Matches by table name or alias against the keys of boBvtTable; a null tableName matches
     * nothing, since equals(null) is false.
     */
    private static boolean isXrefTable2(String tableName,  Map<Table,MrmTable> boBvtTable) {
        for (Table table : boBvtTable.keySet()) {
            if (   table.getTableName().equals(tableName)  
                || (table.getAlias() != null && table.getAlias().equals(tableName))
             )
            {
                return true;
            }
        }
        return false;
    }
    
    /**
     * A package stands for its parent table. The result is that table when it is a base object,
     * or, only when historyDate is set, the base object above a history table; every other case
     * gives null, which makes calculateBoBvtTable skip the table.
     */
    private static MrmTable findBoTable(MrmTable mrmTable, MrmRepository repos, Date historyDate) {
        MrmTable mrmBo = null;
        MrmTable parentTable;
        if (mrmTable.getTableType() == MrmTable.PACKAGE) {
            parentTable = repos.findTableById(mrmTable.getParentId());
        } else {
            parentTable = mrmTable;
        }
        if (parentTable.getTableType() == MrmTable.BASE_OBJECT) {
            mrmBo = parentTable;
        }
        else if (parentTable.getTableType() == MrmTable.HISTORY_TABLE && historyDate != null) {
            mrmBo = repos.findTableById(parentTable.getParentId());
        }
        return mrmBo;
    }
    
    /**
     * Example: base object C_PARTY gives C_PARTY_XREF, or C_PARTY_HXRF when historyDate is set;
     * null when findBoTable finds no base object.
     */
    private static String findXrefTableName(MrmTable mrmTable, MrmRepository repos, Date historyDate) {
        String xrefTableName = null;
        MrmTable mrmBo = findBoTable(mrmTable, repos, historyDate);
        if (mrmBo != null) {
            if (historyDate == null) {
                xrefTableName = mrmBo.getName()+"_XREF";
            }
            else {
                xrefTableName = mrmBo.getName()+"_HXRF";
            }
        }
        return xrefTableName;
    }

    /**
     * Returns a new statement whose FROM and joined tables found in tempTableMapping are swapped
     * for their temp names, keeping the original alias, or the original name as alias so qualified
     * references still resolve. Columns, condition and ORDER BY and GROUP BY entries are the same
     * objects as in inStatement; only the lists holding them are new.
     */
    public static SelectStatement replaceBoWithTempTable(SelectStatement inStatement, Map<Table, String> tempTableMapping) {

        SelectStatement outStatement = new SelectStatement();
        for (Table table : inStatement.getTables()) {
            Table mapTable = null;
            for (Table mTable : tempTableMapping.keySet()) {
                if ( mTable.equals(table) ) {
                    mapTable = mTable;
                    break;
                }
            }
            if (mapTable != null) {
                String tempTableName = tempTableMapping.get(mapTable);
                String tempTableAlias = table.getAlias()!=null?table.getAlias():table.getTableName();
                Table tempTable = new Table(tempTableName, tempTableAlias);
                outStatement.getTables().add(tempTable);
            } else {
                outStatement.getTables().add(table);
            }
        }
        for (Join join : inStatement.getJoins()) {
            Table table = join.getTable();
            Table mapTable = null;
            for (Table mTable : tempTableMapping.keySet()) {
                if ( mTable.equals(table) ) {
                    mapTable = mTable;
                    break;
                }
            }
            if (mapTable != null) {
                String tempTableName = tempTableMapping.get(mapTable);
                String tempTableAlias = table.getAlias()!=null?table.getAlias():table.getTableName();
                Table tempTable = new Table(tempTableName, tempTableAlias);
                Join tempJoin = new Join(tempTable, join.getJoinType());
                tempJoin.setCondition(join.getCondition());
                tempJoin.setCondition(join.getCondition());
                outStatement.getJoins().add(tempJoin);
            }
            else {
                outStatement.getJoins().add(join);
            }
        }
        
        outStatement.getColumns().addAll(inStatement.getColumns());
        outStatement.setCondition(inStatement.getCondition());
        outStatement.getOrderByList().addAll(inStatement.getOrderByList());
        outStatement.getGroupByList().addAll(inStatement.getGroupByList());
        return outStatement;
    }
    
    /**
     * Synchronized, so concurrent callers never get the same value within one cycle. It returns
     * the value before the increment: after returning 9999 the counter reaches 10000, is reset to
     * 0, and the next call returns 0.
     */
    public synchronized static long getNameInc() {
        long val = nameInc++;
        if (nameInc > 9999L) {
            nameInc = 0L;
        }
        return val;
    }
    
    /**
     * Builds the BVT temp table for one xref table's object rows, or reuses cached flyover data.
     * On a cache miss it names a T$BVTS_ table, records its create statement, rowid keys and
     * dates, and runs GenerateBvtForTable; on a hit the data is only flagged to create the view.
     * It then builds dependent-object BVT tables for packages, updates the controller's temp
     * mapping and sends the flyover data.
     */
    public static void calculateBvt(Table xrefTable, List<String> rowidObjectList, Date effectiveDate, Date historyDate, Map<Table, MrmTable> boBvtTable,
            Map<Table, Table> xrefTableMapping, MrmRepository repos,FlyoverController ctrl) {
        // The context's BVT object keys are cleared both before and after the build; when there is
        // no context, clearContext runs at the end instead.
        BESContext context = BESContext.getContext() ;
        try {
            if( context != null )
            	context.getBvtObjectKeys().clear();
           

            Table boTable = xrefTableMapping.get(xrefTable);
            MrmTable mrmTable = boBvtTable.get(boTable);
            MrmTable mrmBoTable = findBoTable(mrmTable, repos, historyDate);
            // The cache is queried with the base object, the rowid list, both dates and the
            // controller; a hit supplies the table name so no new one is generated.
            Optional<Object> FlyoverDataExist = BVTCacheUtil.lookupFlyOverDataObject(mrmBoTable,rowidObjectList,effectiveDate,historyDate,ctrl);
            FlyoverDataExist.ifPresent(f -> BVTCacheUtil.putFlyOverDataInCache(mrmBoTable.getRowid(), rowidObjectList, effectiveDate, historyDate, ctrl.getConnectionData(),(FlyoverData) f));
            // New names combine T$BVTS_, the millisecond suffix and the counter, for example
            // T$BVTS_<millis>_17.
            String bvtTableName = FlyoverDataExist.map(f -> ((FlyoverData) f).getTableName()).orElseGet(() -> "T$BVTS_" + getBvtTempTableSuffix() + "_" + getNameInc());
            FlyoverData flyoverData = FlyoverDataExist.map(f -> (FlyoverData) f).orElseGet(() -> new FlyoverData());
            if (!FlyoverDataExist.isPresent()) {
                setupBvtTempTable(bvtTableName, mrmBoTable, ctrl.getConnectionData().getDatabaseType(),flyoverData);
                // Duplicate rowids are dropped before generation, because getAllXrefs adds one
                // value per result row and an object can appear in many rows.
                List<String> rowidObjectListDistinct = rowidObjectList.stream().distinct().collect(Collectors.toList());
                flyoverData.setRowidKeys(rowidObjectListDistinct);
                flyoverData.setHistoryDate(historyDate);
                flyoverData.setEffectIvateDate(effectiveDate);
                flyoverData.setRowidTable(mrmBoTable.getRowid());
                GenerateBvtForTable genBvt = new GenerateBvtForTable(bvtTableName, rowidObjectListDistinct, repos, mrmBoTable, false, effectiveDate, historyDate,
                        ctrl
                                .getConnectionData());
                genBvt.process(flyoverData);
            }else {
            	// Cached data is flagged with setCreateViewOnly instead of being regenerated.
            	flyoverData.setCreateViewOnly(true);
            }
            //Update Silo Tables with Dependent Object BVT Processing
            Map<DependentObjectBVTHolder, List<String>> dependentBVTTables = processAndGenerateBVTTablesforDependentObjectsInView(mrmTable, rowidObjectList,
            		repos,ctrl,effectiveDate,historyDate);
            // Called after the dependent-object build so the BVT table names set on the holders
            // are there when postProcessAfterCalculateBvt substitutes them into the package view's
            // joins.
            postProcessAfterCalculateBvt(repos, boTable, mrmTable, bvtTableName,ctrl,flyoverData,dependentBVTTables);
            ctrl.sendFlyoverData(flyoverData);
        } catch (Exception e) {
            e.printStackTrace();
            throw new SipRuntimeException("SIP-14147", "SEARCH QUERY REQUEST", "Execute calculateBvtInJava",e);
        } finally {
        	if( context != null )
                context.getBvtObjectKeys().clear();
            else BESContext.clearContext();
        }
    }

	/**
	 * Only packages have dependent objects. The package SQL is parsed, and each base object joined
	 * in it, other than the unaliased root, becomes a holder for its join link. Holders linked to
	 * neither the root nor another holder are dropped, the rest get rowid lists level by level
	 * from the root's rowids, and each versioned one with rows gets a BVT temp table mapped under
	 * its alias. Returns the holders with their rowid lists, or an empty map.
	 */
	private static Map<DependentObjectBVTHolder, List<String>> processAndGenerateBVTTablesforDependentObjectsInView(
	                                                                           MrmTable mrmTable, List<String> fkIdObjectList,
																			   MrmRepository repos, FlyoverController ctrl, Date effectiveDate,
																			   Date historyDate)
																					   throws SipException, DataAccessException, Exception {
		Map<DependentObjectBVTHolder, List<String>> emptymap = Collections.emptyMap();
		if (mrmTable instanceof MrmPackage) {
			List<DependentObjectBVTHolder> childBvtTableInput = new ArrayList<>();
			// A package without query SQL yields no dependent objects.
			String querySql = repos.findQueryById(((MrmPackage) mrmTable).getQueryId()).getSqlString();
			if (StringUtils.isBlank(querySql)) {
				return emptymap;
			}	
			SqlParser parser = new SqlParser(new StringReader(querySql));
			SelectStatement querySelectStatement = null;
			try {
				querySelectStatement = parser.parseSelectStatement();
			}catch (ParseException e) {
				throw new SipRuntimeException("SIP-14147", "SEARCH QUERY REQUEST", "Package sql parsing error", e);
			}
			 // The root is the package's parent table; a table of that name without alias is the
			 // package's own base and is skipped below.
			 MrmTable rootTable = repos.findTableById(mrmTable.getParentId());
			for (Table table: querySelectStatement.getAllTables()) {
				if(table.getTableName().equals(rootTable.getName()) && table.getAlias() == null) {
					continue;
				}
				//Only process base object tables
				MrmTable joinTable = repos.findTableByName(table.getTableName());
				if(joinTable != null && joinTable.getTableType() == MrmTable.BASE_OBJECT) {
					// Find the Link Column on the Child and Parent Tables
					for (Join join: querySelectStatement.getJoins()) {
						// Each join on this table name supplies at most one holder; holders equal
						// to one already listed are added once.
						if(join.getTable().getTableName().equals(table.getTableName())) {
							DependentObjectBVTHolder bvtHolder = findParentLinkColumn(join.getCondition(), table);
							if (bvtHolder == null) {
								continue;
							}else {
								bvtHolder.setObjectAlias(join.getTable().getAlias());
								bvtHolder.setObjectTable(joinTable);
								if (!childBvtTableInput.contains(bvtHolder)) {
									childBvtTableInput.add(bvtHolder);
								}
							}
						}
					}
				}
			}
			// Clean up for orphan objects.
			Iterator<DependentObjectBVTHolder> iter = childBvtTableInput.iterator();
			// Example: with root C_PARTY, a holder C_ADDR linked to C_PARTY and a holder C_PHONE
			// linked to C_ADDR both stay, while a holder linked to C_X, neither the root nor any
			// holder's object, is removed.
			while(iter.hasNext()) {
				DependentObjectBVTHolder bvtObject = iter.next();
				if(isOrphanObject(bvtObject,childBvtTableInput,rootTable.getName())) {
					LOG.debug("Removing Orphan Object from BVT Processing "+ bvtObject.getObjectName());
					iter.remove();
				}
		    }
			
			if (!childBvtTableInput.isEmpty()) {
				Map<DependentObjectBVTHolder, List<String>> childBvtTable = new HashMap<>();
				// Each hasMoreObjects pass resolves the holders whose linked object is already
				// resolved; the loop ends once all are resolved or a pass resolves none, and
				// unresolved holders stay out of childBvtTable.
				while (hasMoreObjects(childBvtTableInput, childBvtTable, rootTable, fkIdObjectList, ctrl.getConnectionData())) {
						LOG.debug("Processing Dependent Object BVT ");
				}
				for (Map.Entry<DependentObjectBVTHolder, List<String>> entry: childBvtTable.entrySet()) {
					MrmTable mrmBoTable = findBoTable(entry.getKey().getObjectTable(), repos, historyDate);
					// The cache lookup and the recorded rowid keys use the root rowid list, while
					// GenerateBvtForTable receives the dependent object's own rowids from the map
					// entry.
					if (BooleanUtil.isTrue(mrmBoTable.getTable().getVersioningInd()) && !entry.getValue().isEmpty()) {
						Optional<Object> flyOverDataExist = BVTCacheUtil.lookupFlyOverDataObject(mrmBoTable, fkIdObjectList, effectiveDate, historyDate, ctrl);
						flyOverDataExist.ifPresent(f -> BVTCacheUtil.putFlyOverDataInCache(mrmBoTable.getRowid(), fkIdObjectList, effectiveDate, historyDate,
								ctrl.getConnectionData(), (FlyoverData) f));
						String bvtTableName = flyOverDataExist.map(f -> ((FlyoverData) f).getTableName())
								.orElseGet(() -> "T$BVTS_" + getBvtTempTableSuffix() + "_" + getNameInc());
						FlyoverData flyoverData = flyOverDataExist.map(f -> (FlyoverData) f).orElseGet(() -> new FlyoverData());
						if (!flyOverDataExist.isPresent()) {
							setupBvtTempTable(bvtTableName, mrmBoTable, ctrl.getConnectionData().getDatabaseType(), flyoverData);
							entry.getKey().setBvtTableName(bvtTableName);
							flyoverData.setRowidKeys(fkIdObjectList);
							flyoverData.setHistoryDate(historyDate);
							flyoverData.setEffectIvateDate(effectiveDate);
							flyoverData.setRowidTable(mrmBoTable.getRowid());
							GenerateBvtForTable genBvt = new GenerateBvtForTable(bvtTableName, entry.getValue(), repos, mrmBoTable, false, effectiveDate,
									historyDate, ctrl.getConnectionData());
							genBvt.process(flyoverData);
							ctrl.sendFlyoverData(flyoverData);
						} else {
							entry.getKey().setBvtTableName(bvtTableName);
						}
						Table tbl = new Table(entry.getKey().getBvtTableName(), entry.getKey().getObjectAlias() != null ? entry.getKey().getObjectAlias() : entry.getKey().getObjectName());
						ctrl.getTempTableMapping().put(tbl, bvtTableName);
						LOG.info("Executed BVT for nested object " + entry.getKey().toString());
					}
				}
				return childBvtTable;
			}
		}
		return emptymap;
	}

	/**
	 * A holder is kept when its linked object is the root or the object of any holder in the list,
	 * itself included; only a link to something outside both counts as orphaned.
	 */
	private static boolean isOrphanObject(DependentObjectBVTHolder bvtHolder, List<DependentObjectBVTHolder> childBvtTableInput, String rootName) {
		for (DependentObjectBVTHolder next: childBvtTableInput) {
			if(bvtHolder.getLinkedObjectName().equals(next.getObjectName())
					|| bvtHolder.getLinkedObjectName().equals(rootName)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * One pass over the pending holders: one linked to the root gets rowids from the root list,
	 * one linked to a resolved holder gets them from that holder's list, and each resolved holder
	 * leaves the pending list. Returns true only when some remain and this pass shrank the list,
	 * so the caller's loop stops when everything is resolved or nothing moved.
	 */
	private static boolean hasMoreObjects(List<DependentObjectBVTHolder> childBvtTableInput,
			                              Map<DependentObjectBVTHolder, List<String>> childBvtTable,
			                              MrmTable rootTable, List<String> rootfkIdObjectList,
			                              ConnectionData connectionData)
			throws SQLException, DataAccessException {
		
		Iterator<DependentObjectBVTHolder> bvtHolder = childBvtTableInput.iterator();
		int sizeBefore = childBvtTableInput.size();
		while (bvtHolder.hasNext()) {
			DependentObjectBVTHolder bvtObject = bvtHolder.next();
			if (canProcess(bvtObject.getLinkedObjectName(), rootTable.getName(), childBvtTable.keySet())) {
				// rootfkIdObjectList holds ROWID_OBJECT of root table. While processing BVT for ROWID_OBJECT of related
				// child use the ROWID_OBJECT of child table to determine the dependent object BVT.
				if (bvtObject.getLinkedObjectName().equals(rootTable.getName())) {
					childBvtTable.put(bvtObject, retrieveRowidList(bvtObject, rootfkIdObjectList, connectionData));
					bvtHolder.remove();
				} else {
					// Search the Tree for rowidList of Linked Object who's ROWID_OBJECT will be used
					// to get the ROWID_OBJECTs of the current child table
					for (Map.Entry<DependentObjectBVTHolder, List<String>> entry: childBvtTable.entrySet()) {
						if (entry.getKey().getObjectName().equals(bvtObject.getLinkedObjectName())) {
							List<String> fkIdObjectList = entry.getValue();
							// The break right after this put matters: the loop is iterating
							// childBvtTable while adding to it, so it must not go on iterating
							// after the put.
							childBvtTable.put(bvtObject, retrieveRowidList(bvtObject, fkIdObjectList, connectionData));
							bvtHolder.remove();
							break;
						}
					}
				}
			}
		}
		if(childBvtTableInput.isEmpty()) {
			return false;
		}else {
			return childBvtTableInput.size() < sizeBefore;
		}
	}

	/**
	 * Returns the ROWID_OBJECT values of the holder's object whose xref rows link to the given
	 * rowids of its linked object; an empty input returns an empty list without any query. With
	 * isParent false c_xref is the object's xref and p_xref the linked one, and with isParent true
	 * the roles swap. In both, a ROWID_OBJECT column from the left side of the package's join
	 * condition is read as ROWID_XREF.
	 */
	private static List<String> retrieveRowidList(DependentObjectBVTHolder bvtObject, List<String> rootfkIdObjectList,
			ConnectionData connectionData) throws SQLException, DataAccessException {
		List<String> retrievedIds = new ArrayList<>();
		if(rootfkIdObjectList.isEmpty()) {
			return retrievedIds;
		}
		String sql = null;
		// Build SQL to retrieve ROWID_OBJECT of relevant child table.
		if(!bvtObject.isParent()) {
			sql = "Select c_xref.ROWID_OBJECT from %s c_xref, %s p_xref where c_xref.%s = p_xref.%s and p_xref.ROWID_OBJECT  in ";
			sql = String.format(sql, bvtObject.getObjectName()+XREF,bvtObject.getLinkedObjectName()+XREF,bvtObject.getColumn(),(bvtObject.getLinkedObjectColumnName().equals("ROWID_OBJECT")? RowidXref:bvtObject.getLinkedObjectColumnName()));
		}else {
			sql = "Select p_xref.ROWID_OBJECT from %s c_xref, %s p_xref where c_xref.%s = p_xref.%s and c_xref.ROWID_OBJECT in ";
			sql = String.format(sql, bvtObject.getLinkedObjectName()+XREF,bvtObject.getObjectName()+XREF,bvtObject.getLinkedObjectColumnName(),(bvtObject.getColumn().equals("ROWID_OBJECT")? RowidXref:bvtObject.getColumn()));
		}
		try (Connection conn = connectionData.getDatabaseConnection()) {
			Deala deala = new Deala(conn);
			// Rowids go out in batches of at most 1000 bound parameters; 2500 rowids make three
			// queries with 1000, 1000 and 500 placeholders, and all results are appended to one
			// list.
			for (List<String> rowidBatch: createDataLoad(rootfkIdObjectList)) {
				StringBuffer clause = new StringBuffer();
				clause.append("(");
				for (Object a: rowidBatch) {
					// The first item adds only ? after the opening parenthesis, and each later
					// item adds ,? because the buffer is longer than one character by then.
					if (clause.length() > 1) {
						clause.append(",");
					}
					clause.append("?");
				}
				clause.append(")");
				LOG.debug("BVT Process " + bvtObject.toString());
				LOG.debug("Executing SQL " + sql + clause.toString());
				// Each returned id is stored by its toString value.
				for (Object id: deala.querySingleValueAsList(sql + clause.toString(), rowidBatch.toArray())) {
					retrievedIds.add(id.toString());
				}
			}
		}
		return retrievedIds;
	}

	/**
	 * Splits the list into consecutive subList views of up to 1000 items: 2500 items give
	 * [0,1000), [1000,2000) and [2000,2500). An empty list gives one empty view, which
	 * retrieveRowidList never reaches since it returns early.
	 */
	private static List<List<String>> createDataLoad(List<String> rowidList) {
		List<List<String>> rowidsList = new ArrayList<>();
		int maxIndex = rowidList.size();
		int fromIndex = 0;
		int toIndex = maxIndex > 1000 ? 1000 : maxIndex;
		while (true) {
			rowidsList.add(rowidList.subList(fromIndex, toIndex));
			fromIndex = toIndex;
			if (fromIndex >= maxIndex) {
				break;
			}
			toIndex = fromIndex + 1000 > maxIndex ? maxIndex : fromIndex + 1000;
		}
		return rowidsList;
	}

	/**
	 * True when objectName is the root name or the object name of any already resolved holder.
	 */
	private static boolean canProcess(String objectName, String name, Set<DependentObjectBVTHolder> keySet) {
		if (objectName.equals(name)) {
			return true;
		} else {
			for (DependentObjectBVTHolder bvt: keySet) {
				if (bvt.getObjectName().equals(objectName)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * VisitableObject should be a comparison with operator '=' and each value should be
	 * a column reference
	 */
	private static DependentObjectBVTHolder findParentLinkColumn(VisitableParserObject condition, Table table) {
    	// Searches this node and then its children, depth first, for an equality whose left or
    	// right qualifier is the table's name or alias. The matching side supplies column and
    	// object name, using the real table name when matched by alias; the other side supplies
    	// linked object and column as written; isParent is true when the table is on the left.
    	// Example: C.PARTY_ID = P.ROWID_OBJECT for C_ADDR aliased C gives PARTY_ID, C_ADDR, linked
    	// P and ROWID_OBJECT, isParent true.
    	if (condition instanceof Comparison && ((Comparison)condition).getOperator() == Comparison.EQUAL) {
    		if (((Comparison) condition).getLeftValue().getColumnReference().getTableName().equals(table.getTableName())
    				|| (table.getAlias() != null && ((Comparison) condition).getLeftValue().getColumnReference().getTableName().equals(table.getAlias()))) {
    			DependentObjectBVTHolder bvtObjectHolder = new DependentObjectBVTHolder();
    			bvtObjectHolder.setColumn(((Comparison) condition).getLeftValue().getColumnReference().getColumnName());
    			if (table.getAlias() != null && ((Comparison) condition).getLeftValue().getColumnReference().getTableName().equals(table.getAlias())) {
    				bvtObjectHolder.setObjectName(table.getTableName());
    			}else {
    				bvtObjectHolder.setObjectName(((Comparison) condition).getLeftValue().getColumnReference().getTableName());
    			}
    			bvtObjectHolder.setLinkedObjectName(((Comparison) condition).getRightValue().getColumnReference().getTableName());
    			bvtObjectHolder.setLinkedObjectColumnName(((Comparison) condition).getRightValue().getColumnReference().getColumnName());
    			bvtObjectHolder.setParent(true);
    			return bvtObjectHolder;
    		}
    		if (((Comparison) condition).getRightValue().getColumnReference().getTableName().equals(table.getTableName())
    				|| (table.getAlias() != null && ((Comparison) condition).getRightValue().getColumnReference().getTableName().equals(table.getAlias()))) {
    			DependentObjectBVTHolder bvtObjectHolder = new DependentObjectBVTHolder();
                bvtObjectHolder.setColumn(((Comparison) condition).getRightValue().getColumnReference().getColumnName());
                if (table.getAlias() != null && ((Comparison) condition).getRightValue().getColumnReference().getTableName().equals(table.getAlias())) {
    				bvtObjectHolder.setObjectName(table.getTableName());
    			}else {
    				bvtObjectHolder.setObjectName(((Comparison) condition).getRightValue().getColumnReference().getTableName());
    			}
    			bvtObjectHolder.setLinkedObjectName(((Comparison) condition).getLeftValue().getColumnReference().getTableName());
    			bvtObjectHolder.setLinkedObjectColumnName(((Comparison) condition).getLeftValue().getColumnReference().getColumnName());
    			bvtObjectHolder.setParent(false);
    			return bvtObjectHolder;
    		}
    	}
    	for (VisitableParserObject co: condition.getChildren()) {
    		DependentObjectBVTHolder bvtObjectHolder = findParentLinkColumn(co, table);
    		if (bvtObjectHolder != null) {
    			return bvtObjectHolder;
    		}
    	}
    	return null;
	}
    /**
     * One dependent base object of a package query: table, alias and column on its side of the
     * join, linked object and column on the other side, which side it sits on, and the BVT table
     * name set once it is built. equals and hashCode cover all these fields.
     */
    @SuppressWarnings("unused")
	private static class DependentObjectBVTHolder{
		@Override
    	public String toString() {
    		StringBuilder builder = new StringBuilder();
    		builder.append("DependentObjectBVTHolder [isParent=");
    		builder.append(isParent);
    		builder.append(", ");
    		if (column != null) {
    			builder.append("column=");
        		builder.append(column);
        		builder.append(", ");
    		}
    		if (objectName != null) {
    			builder.append("objectName=");
        		builder.append(objectName);
        		builder.append(", ");
			}
    		if (ObjectAlias != null) {
    			builder.append("ObjectAlias=");
        		builder.append(ObjectAlias);
        		builder.append(", ");
			}
    		if (linkedObjectName != null) {
    			builder.append("linkedObjectName=");
        		builder.append(linkedObjectName);
        		builder.append(", ");
			}    		
    		if (objectTable != null) {
    			builder.append("objectTable=");
        		builder.append(objectTable);
        		builder.append(", ");
			}
    		if (bvtTableName != null) {
    			builder.append("bvtTableName=");
        		builder.append(bvtTableName);
        		builder.append(", ");
			}
    		if(linkedObjectColumnName != null) {
    			builder.append("linkedObjectColumnName=");
    			builder.append(linkedObjectColumnName);
    		}
    		builder.append("]");
    		return builder.toString();
    	}
		/**
		 * True when this object's column stood on the left side of the join equality;
		 * retrieveRowidList uses it to decide which xref plays which role.
		 */
		boolean isParent = false;
		String column;
		/**
		 * Real table name of this object, even when the join condition qualified it by alias.
		 */
		String objectName;
		/**
		 * Alias of the joined table in the package SQL; postProcessAfterCalculateBvt matches joins
		 * by it.
		 */
		String ObjectAlias;
		/**
		 * Qualifier of the other side of the join as written in the package SQL, which can be a
		 * table name or an alias.
		 */
		String linkedObjectName;
		MrmTable objectTable;
		/**
		 * Set only once a temp table is chosen; postProcessAfterCalculateBvt skips holders where
		 * it is null or empty.
		 */
		String bvtTableName;
		String linkedObjectColumnName;
		
		public boolean isParent() {
			return isParent;
		}
		@Override
        public int hashCode() {
            final int prime = 31;
            int result = 1;
            result = prime * result + ((ObjectAlias == null) ? 0 : ObjectAlias.hashCode());
            result = prime * result + ((bvtTableName == null) ? 0 : bvtTableName.hashCode());
            result = prime * result + ((column == null) ? 0 : column.hashCode());
            result = prime * result + (isParent ? 1231 : 1237);
            result = prime * result + ((linkedObjectColumnName == null) ? 0 : linkedObjectColumnName.hashCode());
            result = prime * result + ((linkedObjectName == null) ? 0 : linkedObjectName.hashCode());
            result = prime * result + ((objectName == null) ? 0 : objectName.hashCode());
            result = prime * result + ((objectTable == null) ? 0 : objectTable.hashCode());
            return result;
        }
		/**
		 * objectTable is compared by name only, so holders over two table objects with the same
		 * name count as equal.
		 */
		@Override
        public boolean equals(Object obj) {
            if (this == obj)
                return true;
            if (obj == null)
                return false;
            if (getClass() != obj.getClass())
                return false;
            DependentObjectBVTHolder other = (DependentObjectBVTHolder) obj;
            if (ObjectAlias == null) {
                if (other.ObjectAlias != null)
                    return false;
            } else if (!ObjectAlias.equals(other.ObjectAlias))
                return false;
            if (bvtTableName == null) {
                if (other.bvtTableName != null)
                    return false;
            } else if (!bvtTableName.equals(other.bvtTableName))
                return false;
            if (column == null) {
                if (other.column != null)
                    return false;
            } else if (!column.equals(other.column))
                return false;
            if (isParent != other.isParent)
                return false;
            if (linkedObjectColumnName == null) {
                if (other.linkedObjectColumnName != null)
                    return false;
            } else if (!linkedObjectColumnName.equals(other.linkedObjectColumnName))
                return false;
            if (linkedObjectName == null) {
                if (other.linkedObjectName != null)
                    return false;
            } else if (!linkedObjectName.equals(other.linkedObjectName))
                return false;
            if (objectName == null) {
                if (other.objectName != null)
                    return false;
            } else if (!objectName.equals(other.objectName))
                return false;
            if (objectTable == null) {
                if (other.objectTable != null)
                    return false;
            } else {
            	if(other.objectTable == null) 
            		return false;
                if (!objectTable.getName().equals(other.objectTable.getName())) {
                    return false;
                }
            }
            return true;
        }
		
		public void setParent(boolean isParent) {
			this.isParent = isParent;
		}
		public String getColumn() {
			return column;
		}
		public void setColumn(String linkColumn) {
			this.column = linkColumn;
		}
		public String getObjectName() {
			return objectName;
		}
		public void setObjectName(String objectName) {
			this.objectName = objectName;
		}
		public String getLinkedObjectName() {
			return linkedObjectName;
		}
		public void setLinkedObjectName(String linkedObjectName) {
			this.linkedObjectName = linkedObjectName;
		}
		public MrmTable getObjectTable() {
			return objectTable;
		}
		public void setObjectTable(MrmTable objectTable) {
			this.objectTable = objectTable;
		}
		public String getBvtTableName() {
			return bvtTableName;
		}
		public void setBvtTableName(String bvtTableName) {
			this.bvtTableName = bvtTableName;
		}
		public String getLinkedObjectColumnName() {
			return linkedObjectColumnName;
		}
		public void setLinkedObjectColumnName(String linkedObjectColumnName) {
			this.linkedObjectColumnName = linkedObjectColumnName;
		}
        public String getObjectAlias() {
            return ObjectAlias;
        }
        public void setObjectAlias(String objectAlias) {
            ObjectAlias = objectAlias;
        }
	}
	/**
	 * Millisecond time as text, cut to its last 20 characters if longer; calculateBvt and the
	 * dependent-object build combine it with the counter into T$BVTS_ names.
	 */
	public static String getBvtTempTableSuffix() {
		String tableSuffix = Long.toString(System.currentTimeMillis());
		int length = tableSuffix.length();
		if (length > 20) {
			tableSuffix = tableSuffix.substring(length - 20, length);
		}
		return tableSuffix;
	}
    
    
    /**
     * Builds a statement creating an empty table shaped like the base object, with
     * HIST_CREATE_DATE taken from CREATE_DATE ahead of all columns; WHERE 1=2 matches no row, so
     * only the structure is copied. Oracle uses CREATE TABLE name AS SELECT, DB2 wraps it as
     * CREATE TABLE name AS ( ... ) DEFINITION ONLY, and SQL Server gives SELECT ... INTO name FROM
     * base WHERE 1=2; other databases are rejected.
     */
    private static String getCtasForTempBvtTable(MrmTable boTable, DatabaseType databaseType, String bvtTableName) {
        StringBuilder ctas = new StringBuilder();
        
        if (! (databaseType.isSameDatabase(DatabaseType.ORACLE) || databaseType.isSameDatabase(DatabaseType.SQLSERVER) || databaseType.isSameDatabase(DatabaseType.DB2)) ) {
            throw new SipRuntimeException("Coding error. Database not yet supported");
        }
        if (databaseType.isSameDatabase(DatabaseType.ORACLE)) {
            ctas.append("CREATE TABLE ").append(bvtTableName).append(" AS ");
        }
        else if (databaseType.isSameDatabase(DatabaseType.DB2)) {
            ctas.append("CREATE TABLE ").append(bvtTableName).append(" AS ( ");
        }
        
        ctas.append("SELECT CREATE_DATE AS HIST_CREATE_DATE"); 
        for (MrmColumn column : boTable.getColumns()) {
               ctas.append(", ").append(column.getName());
        }
        if (databaseType.isSameDatabase(DatabaseType.SQLSERVER)) {
            ctas.append(" INTO ").append(bvtTableName);
        }
        ctas.append(" FROM ").append(boTable.getName()).append(" ");
        ctas.append("WHERE 1=2");
        if (databaseType.isSameDatabase(DatabaseType.DB2)) {
            ctas.append(" ) DEFINITION ONLY");
        }
        return ctas.toString();
    }

   
    /**
     * Only records the table name and its create statement in flyoverData; nothing runs against
     * the database here.
     */
    private static void setupBvtTempTable(String bvtTableName, MrmTable boTable, DatabaseType databaseType, FlyoverData flyoverData)throws SipException {
        
        String createSql = getCtasForTempBvtTable(boTable, databaseType, bvtTableName);
        LOG.debug("Sql To Create BVT Temp table in Java: " + createSql);
        flyoverData.setTableCreate(bvtTableName, createSql);
    }

    /**
     * For a base object, maps it straight to its BVT table. For a package, parses the package SQL,
     * swaps the parent base object and each built dependent object for their BVT tables, drops
     * CM_DIRTY_IND columns, and records a forced create-view statement for a T$VW_ view that then
     * stands for the package in the mapping.
     */
    private static void postProcessAfterCalculateBvt(MrmRepository repos, Table boTable, MrmTable mrmTable, String bvtTableName,FlyoverController ctrl,FlyoverData flyoverData,Map<DependentObjectBVTHolder, List<String>> dependentBVTTables)
            throws SipException {
        
        MrmPackage mrmPackage = null;
        if (mrmTable instanceof MrmPackage) {
            mrmPackage = (MrmPackage) mrmTable;
            MrmTable parentTable = repos.findTableById(mrmPackage.getParentId());
            mrmTable = parentTable;
        }
        if (mrmPackage == null) {
            ctrl.getTempTableMapping().put(boTable, bvtTableName);
        } else {
            MrmQuery mrmQuery = repos.findQueryById(mrmPackage.getQueryId());
            String querySql = mrmQuery.getSqlString();
            LOG.debug("Query Sql " + querySql);
            SqlParser parser = new SqlParser(new StringReader(querySql));
            SelectStatement querySelectStatement;
            try {
                querySelectStatement = parser.parseSelectStatement();
            } catch (ParseException e) {
                throw new SipRuntimeException("SIP-14147", "SEARCH QUERY REQUEST", "Package sql parsing error", e);
            }
            for (Table queryTable : querySelectStatement.getTables()) {
                if (queryTable.getTableName().equals(mrmTable.getName())) {
                    // A table without alias takes its own name as alias before being renamed, so
                    // columns qualified by the old name still resolve against the BVT table.
                    if (queryTable.getAlias() == null) {
                        queryTable.setAlias(queryTable.getTableName());
                    }
                    queryTable.setTableName(bvtTableName);
                }
            }
            //Update Silo Tables with Dependent Object BVT Processing
            if (!dependentBVTTables.isEmpty()) {
            	for (DependentObjectBVTHolder bvtObject: dependentBVTTables.keySet()) {
            		if (bvtObject.getBvtTableName() != null && ! bvtObject.getBvtTableName().isEmpty()) {
            			for (Join join: querySelectStatement.getJoins()) {
            	            Table queryTable = join.getTable();
            	            // A join table is swapped only when both name and alias match the
            	            // holder; an unaliased join matches only a holder without alias.
            	            if (queryTable.getTableName().equals(bvtObject.getObjectName()) && (queryTable.getAlias() != null ? queryTable.getAlias().equals(bvtObject.getObjectAlias()) : bvtObject.getObjectAlias() == null)) {
            	                if (queryTable.getAlias() == null) {
            	                    queryTable.setAlias(queryTable.getTableName());
            	                }
            	                queryTable.setTableName(bvtObject.getBvtTableName());
            	            }
            	        }
            		}
            	}
            }
            Iterator colsIt = querySelectStatement.getColumns().iterator();
            while(colsIt.hasNext()) {
                SelectColumn column = (SelectColumn)colsIt.next();
                ColumnReference colRef = column.getColumnReference();
                // CM_DIRTY_IND is removed from the package select list before the view is built,
                // as transformQuery also does for the main statement.
                if (colRef.getColumnName().equals("CM_DIRTY_IND")) {
                    colsIt.remove();
                }
            }         
            QueryBuilder queryBuilder = new QueryBuilder(((AbstractConnectionData) ctrl.getConnectionData()).getQueryBuilderAdapter());
            String viewSql = queryBuilder.buildQuery(querySelectStatement);
            String viewName = "T$VW_" + System.currentTimeMillis() + "_" + getNameInc();
            CreateViewBuilder viewBuilder = new CreateViewBuilder(viewName, viewSql);
            viewBuilder.setForced(true);
            String buildViewSql = viewBuilder.getDdlText(ctrl.getConnectionData().getDatabaseType());
            LOG.debug("Temp View Sql " + buildViewSql);
            flyoverData.setViewCreate(viewName, buildViewSql);
            ctrl.getTempTableMapping().put(boTable, viewName);
            // This extra key keeps the BVT table's name among the mapping's values, which
            // deleteAllTempTables walks, so the table gets registered for dropping along with the
            // view.
            ctrl.getTempTableMapping().put(new Table(viewName + "_DEL"), bvtTableName);
        }
    }


    

    /**
     * Registers every mapped temp name for dropping; an empty mapping does nothing.
     */
    public static void deleteAllTempTables(Map<Table, String> tempTableMapping,ConnectionData connectionData) {
        if (tempTableMapping.isEmpty()) {
            return;
        }
        deleteAllTempTables(tempTableMapping.values(),connectionData);
    }
    public static void deleteAllTempTables(Collection<String> tempTableMapping,ConnectionData connectionData) {
        if (tempTableMapping.isEmpty()) {
            return;
        }
        for (String tempTableName :tempTableMapping){
            deleteTempTable(tempTableName, connectionData);
        }
    }

    /**
     * Dropping goes through SearchResultManager's registration; a failure to register is logged as
     * a warning and not thrown.
     */
    public static void deleteTempTable(String tempTableName, ConnectionData connectionData) {
        LOG.debug("Register table to be dropped: " + tempTableName);
        try {
            SearchResultManager.getInstance().registerTablesToDrop(connectionData, new String[] { tempTableName }, false);
        } catch (DataAccessException e1) {
            LOG.warn("Can not register to drop table " + tempTableName);
        }
    }
    /**
     * Renders through the dialect-specific builder; the statement is built once for the debug log
     * and once more for the returned buffer.
     */
    private static StringBuffer getQueryStringFromStatement(ConnectionData connectionData, SelectStatement selStmt) {
        QueryBuilder builder = getQueryBuilder(connectionData);
        LOG.debug("searchQuery is '" + builder.buildQuery(selStmt) + "'");
        return new StringBuffer(builder.buildQuery(selStmt));
    }
    /**
     * Oracle, DB2 and SQL Server get their own adapters and any other database type the default
     * one; every call makes a new builder.
     */
    public static QueryBuilder getQueryBuilder(ConnectionData connectionData) {
        QueryBuilderAdapter adapter = null;
        
        if (connectionData.getDatabaseType().isSameDatabase(DatabaseType.ORACLE) ) {
            adapter = new OracleQueryBuilderAdapter();
        } else if (connectionData.getDatabaseType().isSameDatabase(DatabaseType.DB2)) {
            adapter = new Db2QueryBuilderAdapter();
        } else if (connectionData.getDatabaseType().isSameDatabase(DatabaseType.SQLSERVER)) {
            adapter = new SqlServerQueryBuilderAdapter();
        } else {
            adapter = new DefaultQueryBuilderAdapter();
        }
        return new QueryBuilder(adapter);
    }
    /**
     * Null when there is no statement or it has no tables; otherwise its text with filterCriteria
     * spliced into the WHERE by addToWereCondition.
     */
    private static String createInnerQuery(SelectStatement inStatement, String filterCriteria, ConnectionData connectionData) {
        String innerQueryString = null;

        if (inStatement != null && ! inStatement.getTables().isEmpty()) {
            // then get the query string to substitute in the where clause
            // of the main query
            innerQueryString = getQueryStringFromStatement(connectionData, inStatement).toString();

            // add the extra filter criteria if needed
            if (filterCriteria != null && filterCriteria.length() > 0) {
                innerQueryString = addToWereCondition(innerQueryString, filterCriteria);
            }
        }
        return innerQueryString;
    }
    
    /**
     * With duplicate removal and an in-subquery, the subquery's text, which already carries the
     * filter, replaces the whole query; otherwise the filter is spliced into the rendered query's
     * WHERE. A null or empty filter leaves the text as it is.
     */
    private static String getFinalQueryStringForExecution(String filterCriteria, String mainTableName, String inSubQuery,
            ReposColumn pkColumn, StringBuffer totalQueryStringBuffer, boolean isRemoveDuplicates) {
        String queryString = totalQueryStringBuffer.toString();
        if (isRemoveDuplicates) {
            if (inSubQuery != null) {
                // the inner query already carries the filter criteria
                queryString = inSubQuery;
            }
            else
                //add filter criteria if there is no inSubQuery
                if (filterCriteria != null && filterCriteria.length() > 0) {
                    queryString = addToWereCondition(queryString, filterCriteria);
                }
        } else{
            if (filterCriteria != null && filterCriteria.length() > 0) {
                queryString = addToWereCondition(queryString, filterCriteria);
            }
        }    
        return queryString;
    }
    
    
    /**
     * Splices filterCriteria into the first WHERE found in the text, ignoring case; the condition
     * body runs to the first GROUP BY or ORDER BY, whichever comes first. Example: SELECT A FROM T
     * WHERE X=1 ORDER BY A with Y=2 gives SELECT A FROM T WHERE ( X=1 ) AND ( Y=2)  ORDER BY A.
     * With no WHERE and no tail, WHERE Y=2 is appended.
     */
    private static String addToWereCondition(String queryString, String filterCriteria) {
        int wherePosition = queryString.toUpperCase().indexOf("WHERE");

        // there was no where clause, so the condition is appended at the end
        if (wherePosition < 0) {
            wherePosition = queryString.length();
        }
        else {
            // Steps over the five letters of WHERE and the space after them.
            wherePosition += 6;
        }

        // look for the last position of the Where condition
        // it is either at the GROUP BY, the ORDER BY or at the end of
        // the string.
        int groupByPosition = queryString.toUpperCase().indexOf(" GROUP BY");
        int orderByPosition = queryString.toUpperCase().indexOf(" ORDER BY");

        if (orderByPosition < 0) {
            orderByPosition = queryString.length();
        }

        // without a GROUP BY the condition ends where the ORDER BY starts
        if (groupByPosition < 0) {
            groupByPosition = orderByPosition;
        }

        // finally get the correct afterWhereCondition
        int afterWhereCondition = groupByPosition < orderByPosition ? groupByPosition : orderByPosition;

        String beforeCondition = queryString.substring(0, wherePosition);
        String whereCondition = queryString.substring(wherePosition, afterWhereCondition);
        String afterWhereString = queryString.substring(afterWhereCondition);

        if (StringUtil.isEmpty(whereCondition)) {
            queryString = beforeCondition + " WHERE " + filterCriteria + afterWhereString;
        }
        else {
            queryString = beforeCondition + "( " + whereCondition + " ) AND ( " + filterCriteria + ") " + // The extra space is important to not cause an issue with 'order by'
                                                                                                 // clauses 
                afterWhereString;
        }
        return queryString;
    }

    /**
     * For each EXISTS or IN subquery, adds an effective-date period test when its first table is
     * versioned, then reads its versioned tables through xref tables as replaceBoWithXref does,
     * keeping the subquery's own select list. Copies of boBvtTable and xrefTableMapping keep
     * subquery tables out of the caller's maps, while tableRowidAliasMap is shared. Other nodes
     * are searched through their children; subqueries nested inside a subquery are not.
     */
    private static void processInnerQueries(VisitableParserObject parserObj,int hmQueryType,Map<Table,MrmTable> boBvtTable,
            Map<Table, Table> xrefTableMapping, Map<String, String> tableRowidAliasMap, MrmRepository repos, Date effectiveDate, Date historyDate) {
        if (parserObj instanceof ExistsSubQuery || parserObj instanceof InSubQuery) {
            SelectStatement subquery;
            if(parserObj instanceof ExistsSubQuery) {
                subquery = ((ExistsSubQuery)parserObj).getSubQuery(); 
            } else {
                subquery = ((InSubQuery)parserObj).getSubQuery();
            }
            Table mainTable = subquery.getTables().get(0);
            MrmTable table = repos.findTableByName(mainTable.getTableName());
            String tableName =  mainTable.getAlias()!=null?mainTable.getAlias():mainTable.getTableName();
            // Rows count as effective when PERIOD_START_DATE is null or not after the effective
            // date, and PERIOD_END_DATE is null or not before it; this test is ANDed to the
            // subquery's WHERE.
            if (BooleanUtil.isTrue(table.getTable().getVersioningInd())) {
                SelectColumn periodStartColumn = new SelectColumn(new ColumnReference(tableName,"PERIOD_START_DATE"));
                SelectColumn periodEndColumn = new SelectColumn(new ColumnReference(tableName,"PERIOD_END_DATE"));
                DateTimeJDBCEscapeFunction effectiveDateFunction = new DateTimeJDBCEscapeFunction(DateTimeJDBCEscapeFunction.Type.ts, effectiveDate);
                Comparison lessNCondition = new Comparison(periodStartColumn,new Value(new Literal()),Comparison.IS);
                Comparison lessCondition = new Comparison(periodStartColumn,new Value(effectiveDateFunction),Comparison.LESS_OR_EQUAL);
                GroupedCondition lessGCondition =  new GroupedCondition(new BooleanCondition(BooleanCondition.OR, lessNCondition, lessCondition));
                Comparison greaterNCondition = new Comparison(periodEndColumn,new Value(new Literal()),Comparison.IS);
                Comparison greaterCondition = new Comparison(periodEndColumn,new Value(effectiveDateFunction),Comparison.GREATER_OR_EQUAL);
                GroupedCondition greaterGCondition =  new GroupedCondition(new BooleanCondition(BooleanCondition.OR, greaterNCondition, greaterCondition));
                BooleanCondition effectivePeriodCondition = new BooleanCondition(BooleanCondition.AND, lessGCondition, greaterGCondition);
                Condition oldCondition = subquery.getCondition();
                BooleanCondition newCondition = new BooleanCondition(BooleanCondition.AND, oldCondition, effectivePeriodCondition);
                subquery.setCondition(newCondition);
            }
            // copy the contents of boBvtTable and xrefTableMapping instead of cloning the parser objects in them
            Map<Table,MrmTable> boBvtTableTemp = new HashMap<Table,MrmTable>();
            boBvtTableTemp.putAll(boBvtTable);
            Map<Table,Table> xrefTableMappingTemp = new HashMap<Table,Table>();
            xrefTableMappingTemp.putAll(xrefTableMapping);
            calculateBoBvtTable(subquery, boBvtTableTemp, repos, historyDate) ;
            SelectStatement newSubSelectStatement = replaceBoWithXref(subquery, boBvtTableTemp, xrefTableMappingTemp, tableRowidAliasMap, repos, historyDate);
            // Unqualified references in the rewritten WHERE are qualified with the subquery's main
            // alias or name.
            replaceAlias(newSubSelectStatement.getCondition(),null,tableName);
            
            if(parserObj instanceof ExistsSubQuery) {
                ((ExistsSubQuery)parserObj).setSubQuery(newSubSelectStatement);
            } else {
                ((InSubQuery)parserObj).setSubQuery(newSubSelectStatement);
            }
            // replaceBoWithXref selects only C_n rowid columns, so the subquery's original select
            // list is put back for the EXISTS or IN test to compare the same columns.
            newSubSelectStatement.getColumns().clear();
            newSubSelectStatement.getColumns().addAll(subquery.getColumns());
            
        } else {
            for(VisitableParserObject childParserObj: parserObj.getChildren()) {
                processInnerQueries(childParserObj,hmQueryType, boBvtTable, xrefTableMapping, tableRowidAliasMap, repos, effectiveDate, historyDate);
            }
        }
    }
    /**
     * Runs the BVT build for the statement with no in-statement and no duplicate removal, then
     * renders the statement with each mapped table swapped for its temp table or view and
     * CM_DIRTY_IND columns removed. filterCriteria and sortCriteria are appended as plain WHERE
     * and ORDER BY text; the string overload passes null for both.
     */
    public static String transformQuery(SelectStatement statement, String filterCriteria, String sortCriteria, List<Parameter> parameters, 
            ReposColumn pkColumn, String mainTableName, Date effectiveDate, Date historyDate,int hmQueryType,FlyoverController ctrl) {
        buildBvtTablesForVersioning(statement, null, filterCriteria, sortCriteria, parameters, null, pkColumn, effectiveDate, historyDate, false, mainTableName,
                false,hmQueryType,ctrl);
        SelectStatement finalMainStatement = new SelectStatement();
        if (ctrl.getTempTableMapping().isEmpty()) {
            finalMainStatement = statement;
        }
        else {
            finalMainStatement = replaceBoWithTempTable(statement, ctrl.getTempTableMapping());
        }
        Iterator columnsIt = finalMainStatement.getColumns().iterator();
        while(columnsIt.hasNext()) {
            SelectColumn column = (SelectColumn)columnsIt.next();
            if(column.getType() == Value.COLUMN) {
                if (column.getColumnReference().getColumnName().equals("CM_DIRTY_IND")) {
                    columnsIt.remove();
                }
            }
        }
        StringBuffer queryStmtBuffer = getQueryStringFromStatement(ctrl.getConnectionData(), finalMainStatement);
        String queryString = queryStmtBuffer.toString();
        if (filterCriteria != null && filterCriteria.length() > 0) {
            queryString += " WHERE " + filterCriteria;
        }

        if (sortCriteria != null && sortCriteria.trim().length() > 0) {
            queryString += " ORDER BY " + sortCriteria;
        }
        LOG.debug("Built query: " + queryString);
        return queryString;
    }
    
    /**
     * Starts from an empty column mapping and uses the caller's controller.
     */
    public static String transformQuery(String sql, List<Parameter> parameters, Date effectiveDate, Date historyDate, String mainTableName, int hmQueryType,FlyoverController ctrl) {
        HashMap<SelectColumn,SelectColumn> selectColumnMapping = new HashMap<SelectColumn,SelectColumn>(); 
        return transformQuery(sql, parameters, effectiveDate, historyDate, mainTableName, hmQueryType, selectColumnMapping, ctrl);
    }
    /**
     * Starts from an empty column mapping and lets the next overload build a controller from
     * connectionData.
     */
    public static String transformQuery(String sql, List<Parameter> parameters, Date effectiveDate, Date historyDate, ConnectionData connectionData, String mainTableName, Map<Table, String> tempTableMapping, int hmQueryType) {
        HashMap<SelectColumn,SelectColumn> selectColumnMapping = new HashMap<SelectColumn,SelectColumn>(); 
        return transformQuery(sql, parameters, effectiveDate, historyDate, connectionData, mainTableName, tempTableMapping, hmQueryType, selectColumnMapping);
    }
    /**
     * Owns a controller: installs tempTableMapping, runs initBVT, transforms, runs finalizeBVT and
     * closes the controller in every case; finalizeBVT is skipped when the transform fails.
     */
    public static String transformQuery(String sql, List<Parameter> parameters, Date effectiveDate, Date historyDate, ConnectionData connectionData, String mainTableName,
            Map<Table, String> tempTableMapping,int hmQueryType,Map<SelectColumn,SelectColumn> selectColumnMapping) {
    	FlyoverController ctrl = new FlyoverController(connectionData);
    	try {
    		ctrl.setTempTableMapping(tempTableMapping);
    		ctrl.initBVT();
    		String query = transformQuery(sql, parameters, effectiveDate, historyDate, mainTableName, hmQueryType, selectColumnMapping,ctrl);
    		ctrl.finalizeBVT();
    		return query;
    	}finally {
    		ctrl.close();
    	}
    	
    }
    /**
     * Returns sql unchanged when effectiveDate is null, unless the
     * searchQuery.buildBvtTempForNullEffectiveDate property asks for the current time instead.
     * Otherwise parses it, inlines a multi-table package used as main table, runs the statement
     * transform, and maps the main table's B_ name back to mainTableName in the text. A parse
     * failure is swallowed and the SQL comes back as given, apart from that final replacement.
     */
    public static String transformQuery(String sql, List<Parameter> parameters, Date effectiveDate, Date historyDate, String mainTableName, int hmQueryType,Map<SelectColumn,SelectColumn> selectColumnMapping,
    		FlyoverController ctrl){
        
        String result = sql;
        
        if (effectiveDate == null) {
            if (!AppProperties.getInstance().getBooleanProperty("searchQuery.buildBvtTempForNullEffectiveDate", false)) {
               return result;
            }
            effectiveDate = new Date();
        }
            

        LOG.debug("Initial sql before bvt " + sql);
        SqlParser parser = new SqlParser(new StringReader(sql));
        SelectStatement selectStatement = null;
        try {
            selectStatement = parser.parseSelectStatement();
            Table mainTable = selectStatement.getTables().get(0);
            
            MrmRepository repos = null;
            try {
                RepositoryLoader reposLoader = new RepositoryLoader();
                repos = reposLoader.loadRepository(ctrl.getConnectionData(), true, true, false, false);
            } catch (ReposException e) {
                throw new SipRuntimeException("SIP-14147", "SEARCH QUERY REQUEST", "Get repository information", e);
            }
            
            
            MrmTable mrmTable = repos.findTableByName(mainTable.getTableName());
            if (mrmTable instanceof MrmPackage) {
                MrmPackage mrmPackage = (MrmPackage)mrmTable;
                MrmQuery mrmQuery = repos.findQueryById(mrmPackage.getQueryId());
                String packageSql = mrmQuery.getSqlString();
                SqlParser viewParser = new SqlParser(new StringReader(packageSql));
                SelectStatement viewSelectStatement = null;
                try {
                    viewSelectStatement = viewParser.parseSelectStatement();
                } catch(Exception e) {
                    throw new SipRuntimeException("Error parsing package sql");
                }
                // Only packages whose query has more than one FROM table are inlined: the main
                // table leaves the FROM and each package table is added with alias PACK0, PACK1
                // and so on. A table name listed twice keeps only its last alias in the map.
                if(viewSelectStatement.getTables().size()>1) {
                    // replace the table on from
                    selectStatement.getTables().remove(0);
                    
                    // add all tables to from
                    HashMap<String,String> tabeAliasMaping = new HashMap<String,String>();
                    List<Table> tableList = viewSelectStatement.getTables();
                    for(int tableIndex=0;tableIndex<tableList.size();tableIndex++) {
                        Table table = tableList.get(tableIndex);
                        String tableAlias = "PACK"+tableIndex;
                        table.setAlias(tableAlias);
                        tabeAliasMaping.put(table.getTableName(), tableAlias);
                        selectStatement.getTables().add(table);
                    }
                    if(LOG.isDebugEnabled()) {
                        StringBuffer selectStatementBuf = getQueryStringFromStatement(ctrl.getConnectionData(), selectStatement);
                        LOG.debug("After replacing the table on from " + selectStatementBuf.toString());
                    }
                    
                    // fix all select columns with correct table alias
                    for(SelectColumn column : viewSelectStatement.getColumns()) {
                        // Each package select column maps to the same column qualified with its
                        // table's PACK alias; the qualifier becomes null when the package column
                        // was qualified by something other than a FROM table name.
                        if(column.getType() == Value.COLUMN) {
                            ColumnReference columnReference = column.getColumnReference();
                            String oldTableName = columnReference.getTableName();
                            String newTableName = tabeAliasMaping.get(oldTableName);
                            ColumnReference newColumnReference = new ColumnReference(newTableName, columnReference.getColumnName());
                            SelectColumn newSelectColumn = new SelectColumn(newColumnReference);
                            selectColumnMapping.put(column, newSelectColumn);
                        }
                    }
                    // Select columns, and column parameters of selected functions, are pointed at
                    // the PACK aliases through fixColumn.
                    for(SelectColumn column : selectStatement.getColumns()) {
                        if(column.getType() == Value.COLUMN) {
                            ColumnReference columnReference = column.getColumnReference();
                            fixColumn(columnReference, column,selectColumnMapping);
                        } else if (column.getType() == Value.FUNCTION) {
                            Function function = column.getFunction();
                            for(FunctionParameter parameter:function.getParameters()) {
                                if(parameter.getType() == Value.COLUMN) {
                                    ColumnReference columnReference = parameter.getColumnReference();
                                    fixColumn(columnReference, null, selectColumnMapping);
                                }
                            }
                        }
                    }
                    if(LOG.isDebugEnabled()) {
                        StringBuffer selectStatementBuf = getQueryStringFromStatement(ctrl.getConnectionData(), selectStatement);
                        LOG.debug("After the table alias for the select columns " + selectStatementBuf.toString());
                    }
                    
                    // fix all columns on the conditions
                    Condition viewCondition = viewSelectStatement.getCondition();
                    // The package condition and the statement condition are both adjusted by
                    // fixColumns before being ANDed, so the inlined tables stay filtered as in the
                    // package query.
                    fixColumns(viewCondition,tabeAliasMaping,mainTable.getTableName(),selectColumnMapping,false);
                    if(LOG.isDebugEnabled()) {
                        StringBuffer selectStatementBuf = getQueryStringFromStatement(ctrl.getConnectionData(), viewSelectStatement);
                        LOG.debug("After fix aliases on view condition " + selectStatementBuf.toString());
                    }
                    
                    Condition statementCondition = selectStatement.getCondition();
                    fixColumns(statementCondition,tabeAliasMaping,mainTable.getTableName(),selectColumnMapping,false);
                    if(LOG.isDebugEnabled()) {
                        StringBuffer selectStatementBuf = getQueryStringFromStatement(ctrl.getConnectionData(), selectStatement);
                        LOG.debug("fix aliases on statement condition " + selectStatementBuf.toString());
                    }
                    
                    // AND the two conditions
                    Condition newStatementCondition = new BooleanCondition(BooleanCondition.AND,viewCondition,statementCondition);
                    selectStatement.setCondition(newStatementCondition);
                    if(LOG.isDebugEnabled()) {
                        StringBuffer selectStatementBuf = getQueryStringFromStatement(ctrl.getConnectionData(), selectStatement);
                        LOG.debug("fix aliases on statement condition " + selectStatementBuf.toString());
                    }
                }
            }
            result = transformQuery(selectStatement, null, null, parameters, null, mainTableName, effectiveDate, historyDate,
                    hmQueryType,ctrl);
            } catch (ParseException e) {
        }
        // replaceBoWithXref rewrote C_ qualifiers to B_ inside the caller's condition, so the
        // rendered text can name the main table's B_ twin; each occurrence becomes mainTableName
        // again. Example: C_PARTY gives B_PARTY, and every B_PARTY in the result turns back into
        // C_PARTY.
        String toBeReplace = mainTableName.replaceFirst(C_PREFIX, B_PREFIX);
        result = result.replace(toBeReplace, mainTableName);
        return result;
    }

    /**
     * Uses the first mapping entry, in the map's iteration order, matching columnName: a key
     * aliased with that name replaces qualifier and column, and an unaliased select column keeps
     * the old name as alias; an unaliased key with that column name replaces only the qualifier.
     * Example: package column FIRST_NAME AS FNAME mapped to PACK0.FIRST_NAME turns a selected
     * FNAME into PACK0.FIRST_NAME AS FNAME.
     */
    public static void fixColumn(ColumnReference columnReference, SelectColumn column,Map<SelectColumn,SelectColumn> selectColumnMapping) {
        String columnName = columnReference.getColumnName();
        for(SelectColumn mappingKeyColumn:selectColumnMapping.keySet()) {
            ColumnReference mappingKeyColumnReference = mappingKeyColumn.getColumnReference();
            SelectColumn mappingColumn = selectColumnMapping.get(mappingKeyColumn);
            ColumnReference mappingColumnReference = mappingColumn.getColumnReference();
            if(mappingKeyColumn.getAlias()!=null && mappingKeyColumn.getAlias().equals(columnName)) {
                columnReference.setTableName(mappingColumnReference.getTableName());
                columnReference.setColumnName(mappingColumnReference.getColumnName());
                if(column!= null && column.getAlias() == null) {
                    column.setAlias(columnName);
                }
                break;
            } else if(mappingKeyColumn.getAlias() == null && mappingKeyColumnReference.getColumnName().equals(columnName)) {
                columnReference.setTableName(mappingColumnReference.getTableName());
                break;
            }
        }
    }

    /**
     * Outside subqueries, a reference qualified by viewName or unqualified goes through fixColumn,
     * and one qualified by an inlined table name moves to that table's PACK alias. Once below an
     * EXISTS or IN subquery, only references qualified by viewName are changed.
     */
    private static void fixColumns(VisitableParserObject parserObject,Map<String,String> tableAliasMaping,String viewName,Map<SelectColumn,SelectColumn> selectColumnMapping, boolean inner) {
        if(parserObject instanceof ColumnReference) {
            ColumnReference columnReference = (ColumnReference)parserObject;
            String tableName = columnReference.getTableName();
            if(inner) {
                if(tableName != null && tableName.equals(viewName)) {
                    fixColumn(columnReference, null, selectColumnMapping);
                }
            } else if(tableName != null) {
                if(tableName.equals(viewName)) {
                    fixColumn(columnReference, null, selectColumnMapping);
                } else if(tableAliasMaping.containsKey(tableName)) {
                    columnReference.setTableName(tableAliasMaping.get(tableName));
                }
            } else {
                fixColumn(columnReference, null, selectColumnMapping);
            }
        }
        for(VisitableParserObject childParserObject:parserObject.getChildren()) {
            if(parserObject instanceof ExistsSubQuery || parserObject instanceof InSubQuery) {
                inner = true;
            }
            fixColumns(childParserObject,tableAliasMaping,viewName,selectColumnMapping,inner);
        }
    }
    
    /**
     * With alias set, renames qualifiers equal to it; with alias null, qualifies every unqualified
     * reference with newAlias. Function parameters are handled directly and all children are
     * searched as well; a null node is ignored.
     */
    private static void replaceAlias(VisitableParserObject parserObj, String alias, String newAlias) {
        if(parserObj instanceof ColumnReference) {
            ColumnReference colRef = (ColumnReference)parserObj;
            replaceAliasInColRef((ColumnReference)parserObj, alias, newAlias);
        }
        if(parserObj instanceof Function) {
            Iterator paramsIt = ((Function)parserObj).getParameters().iterator();
            while(paramsIt.hasNext()) {
                FunctionParameter parameter = (FunctionParameter)paramsIt.next();
                if(parameter.getType() == Value.COLUMN) {
                    replaceAliasInColRef(parameter.getColumnReference(), alias, newAlias);
                }
            }
        }
        if(parserObj != null) {
            for(VisitableParserObject childParserObj: parserObj.getChildren()) {
                replaceAlias(childParserObj, alias, newAlias);
            }
        }
    }
    
    private static void replaceAliasInColRef(ColumnReference colRef, String alias, String newAlias) {
        if(alias != null) {
            if(colRef.getTableName() != null && colRef.getTableName().equals(alias)) {
                colRef.setTableName(newAlias);
            }
        } else {
            // An unqualified column named datetime, in any letter case, stays unqualified.
            if ( colRef.getTableName() == null && ! colRef.getColumnName().equalsIgnoreCase("datetime") ) {
                colRef.setTableName(newAlias);
            }
        }
    }
    
    /**
     * Finds conditions to turn into count columns. A leaf qualifies when it is =, LIKE or operator
     * code 11 on an unqualified column or one of the main aliases, or lower(column) =
     * lower(literal), and the column is not an xref-only system column. It climbs its ancestors on
     * conditionStack through non-AND nodes to the nearest AND and counts what it reached, unless
     * that is already counted or a higher AND already anchors a count; a new count drops earlier
     * counts nested inside it.
     */
    private static void findColumnConditionsForCount(VisitableParserObject visitable, Map<ColumnReference, Condition> countMap,
            Stack<Condition> conditionStack, Map<BooleanCondition, ColumnReference> andBolleanConditions, Set mainTableNames, QueryBuilder builder,
            DatabaseType databaseType) {
        if (visitable instanceof Condition) {
            Condition condition = (Condition) visitable;
            if (condition instanceof Comparison) {
                Comparison comparison = (Comparison) condition;
                if (comparison.getOperator() == Comparison.EQUAL || comparison.getOperator() == Comparison.LIKE
                        || comparison.getOperator() == 11) {
                    ColumnReference columnRef = null;

                    boolean foundColRefForCount = comparison.getLeftValue().getType() == Value.COLUMN;
                    if (foundColRefForCount) {
                        columnRef = comparison.getLeftValue().getColumnReference();
                    } else {
                        if (comparison.getLeftValue().getType() == Value.FUNCTION && comparison.getRightValue().getType() == Value.FUNCTION) {
                            // case-insensitive match: lower(column) = lower(literal)
                            Function leftFunction = comparison.getLeftValue().getFunction();
                            Function rightFunction = comparison.getRightValue().getFunction();
                            if (leftFunction.getName().toLowerCase().equals("lower") && rightFunction.getName().toLowerCase().equals("lower")
                                    && !leftFunction.getParameters().isEmpty() && !rightFunction.getParameters().isEmpty()) {
                                FunctionParameter leftFuncParam = leftFunction.getParameters().get(0);
                                FunctionParameter rightFuncParam = rightFunction.getParameters().get(0);
                                if (leftFuncParam.getType() == Value.COLUMN && rightFuncParam.getType() == Value.LITERAL) {
                                    columnRef = leftFuncParam.getColumnReference();
                                    foundColRefForCount = true;
                                }
                            }
                        }
                    }
                    if (foundColRefForCount && (columnRef.getTableName() == null || mainTableNames.contains(columnRef.getTableName()))
                            && !isXrefSpecificSystemColumn(columnRef.getColumnName(), databaseType)) {
                        final String COUNT_COLUMN = "C_";
                        String countColumnAlias = COUNT_COLUMN + getNameInc();
                        ColumnReference countColumnRef1 = new ColumnReference(null, countColumnAlias);

                        // Example: A.X = 1 AND (A.Y = 2 OR A.Z = 3) counts A.X = 1 at the AND; A.Y
                        // = 2 climbs through the OR and the group and counts the whole group, and
                        // A.Z = 3 reaches the same, already counted group and adds nothing.
                        Condition conditionForCount = condition;
                        for (int index = conditionStack.size() - 1; index >= 0; index--) {
                            Condition stackCondition = conditionStack.get(index);
                            if (stackCondition instanceof BooleanCondition
                                    && ((BooleanCondition) stackCondition).getOperator() == BooleanCondition.AND) {
                                if (!countMap.containsValue(conditionForCount)) {
                                    boolean itWasUsed = false;
                                    // check if this condition was used in a
                                    // previous count; if so do not override it
                                    // and do not put a new count
                                    index--;
                                    // The index has stepped past the anchoring AND, so only the
                                    // ANDs above it are checked for an existing count.
                                    for (; index >= 0; index--) {
                                        Condition testStackCondition = conditionStack.get(index);
                                        if (andBolleanConditions.containsKey(testStackCondition)) {
                                            itWasUsed = true;
                                            break;
                                        }
                                    }
                                    if (!itWasUsed) {
                                        if (LOG.isDebugEnabled()) {
                                            LOG.debug("conditionForCount: " + builder.buildCondition(conditionForCount));
                                            LOG.debug("stackCondition: " + builder.buildCondition(stackCondition));
                                        }
                                        Iterator<Map.Entry<ColumnReference, Condition>> conditionIt = countMap.entrySet().iterator();
                                        while (conditionIt.hasNext()) {
                                            Map.Entry<ColumnReference, Condition> entry = conditionIt.next();
                                            Condition searchCondition = entry.getValue();
                                            if (findColumnConditionFromPreviousConditions(conditionForCount, searchCondition)) {
                                                ColumnReference colRef = entry.getKey();
                                                conditionIt.remove();
                                                andBolleanConditions.remove(colRef);
                                                if (LOG.isDebugEnabled()) {
                                                    LOG.debug("remove condition: " + builder.buildCondition(searchCondition));
                                                    LOG.debug("stackCondition: " + builder.buildCondition(stackCondition));
                                                }
                                            }
                                        }
                                        // The count key is a new unqualified reference to C_n,
                                        // later the alias of its count column;
                                        // andBolleanConditions records which AND holds the counted
                                        // operand, a later count at the same AND replacing the
                                        // earlier key.
                                        countMap.put(countColumnRef1, conditionForCount);
                                        andBolleanConditions.put((BooleanCondition) stackCondition, countColumnRef1);
                                    }
                                }
                                break;
                            } else {
                                conditionForCount = stackCondition;
                            }
                        }
                    }
                }
            }
            // Visit all of the children which are themselves conditions to find
            // the next AND up the chain
            conditionStack.push(condition);
            // The condition is pushed before its children are visited and popped afterwards, so
            // the stack holds the path from the root to the node being visited.
            for (VisitableParserObject childParserObj : condition.getChildren()) {
                findColumnConditionsForCount(childParserObj, countMap, conditionStack, andBolleanConditions, mainTableNames, builder,
                        databaseType);
            }
            conditionStack.pop();
        }
    }

    // need to check all nested conditions, e.g. both sides of an OR
    private static boolean findColumnConditionFromPreviousConditions(VisitableParserObject visitable, Condition searchCondition) {
        // True when searchCondition equals this condition or any condition below it, using the
        // conditions' own equals.
        if (visitable instanceof Condition) {
            Condition condition = (Condition) visitable;
            if (condition.equals(searchCondition)) {
                return true;
            }
            for (VisitableParserObject childParserObj : condition.getChildren()) {
                if (findColumnConditionFromPreviousConditions(childParserObj, searchCondition)) {
                    return true;
                }
            }
        }
        return false;
    }
    
    /**
     * Removes the first INNER self-join aliased BO that links to the table just before it on
     * ROWID_OBJECT = ROWID_OBJECT, then points every BO reference in select columns, join
     * conditions and the WHERE at the preceding alias. Example: FROM C_PARTY P INNER JOIN C_PARTY
     * BO ON P.ROWID_OBJECT = BO.ROWID_OBJECT loses the join, and BO.NAME becomes P.NAME.
     */
    private static void removeJoins(SelectStatement selStatement, ConnectionData connectionData) {
        Table firstTable = selStatement.getTables().get(0);
        String previousTableName = firstTable.getTableName();
        String pair = firstTable.getAlias()!=null?firstTable.getAlias():firstTable.getTableName();
        
        Iterator joinIt = selStatement.getJoins().iterator();
        while (joinIt.hasNext()) {
            Join join = (Join) joinIt.next();
            // A join skipped by continue leaves previousTableName as it was, so the next join is
            // still compared with the table before it; a matching self-join with another alias
            // only moves pair to that alias.
            if(join.getJoinType() == Join.INNER && join.getTable().getTableName().equals(previousTableName)) {
                Condition joinCondition = join.getCondition();
                if(!(joinCondition instanceof Comparison)) {
                    continue;
                }
                Comparison comparison = (Comparison) joinCondition;
                if (comparison.getOperator() != Comparison.EQUAL || 
                    comparison.getLeftValue().getType() != Value.COLUMN || comparison.getRightValue().getType() != Value.COLUMN) {
                    continue;
                }
                ColumnReference colRef1 = comparison.getLeftValue().getColumnReference();
                ColumnReference colRef2 = comparison.getRightValue().getColumnReference();
                if(!colRef1.getColumnName().equals(RowidObject) || !colRef2.getColumnName().equals(RowidObject)) {
                    continue;
                }
                String alias = join.getTable().getAlias();
                if(!alias.equals("BO")) {
                    pair = join.getTable().getAlias()!=null?join.getTable().getAlias():join.getTable().getTableName();
                    continue;
                }
                LOG.debug("Remove from join query, alias: " + alias);
                joinIt.remove();
                
                //replace columns with alias we deleting with pair
                Iterator colIt = selStatement.getColumns().iterator();
                while(colIt.hasNext()) {
                    SelectColumn column = (SelectColumn)colIt.next();
                    if(column.getType() == Value.COLUMN) {
                        ColumnReference colRef = column.getColumnReference();
                        if(colRef.getTableName().equals(alias)) {
                            colRef.setTableName(pair);
                        }
                    }
                }
                
                Iterator joinIt2 = selStatement.getJoins().iterator();
                while(joinIt2.hasNext()) {
                    Join join2 = (Join)joinIt2.next();
                    replaceAlias(join2.getCondition(), alias, pair);
                }
                if(selStatement.getCondition() != null) {
                    replaceAlias(selStatement.getCondition(), alias, pair);
                }
                break;
            }
            previousTableName = join.getTable().getTableName();
        }
        if (LOG.isDebugEnabled()) {
            StringBuffer mainStatementBuf = getQueryStringFromStatement(connectionData, selStatement);
            String s = mainStatementBuf.toString();
            LOG.debug("select xref sql after removing joins: " + s);
        }
    }
    
    /**
     * Adds every table of the statement whose repository table, or package of that name, resolves
     * to a base object through findBoTable; keys that are equal Table objects overwrite each
     * other.
     */
    private static void calculateBoBvtTable(SelectStatement inStatement, Map<Table,MrmTable> boBvtTable, MrmRepository repos, Date historyDate) {
        for (Table table : inStatement.getAllTables()) {
            if (table != null) {
                String tableName = table.getTableName();
                MrmTable mrmTable = repos.findTableByName(tableName);
                if (mrmTable == null) { 
                    mrmTable = repos.findPackageByName(tableName) ;
                }
                if (mrmTable != null) {
                    final MrmTable mrmBo = findBoTable(mrmTable, repos, historyDate);
                    if(mrmBo != null) {
                        boBvtTable.put(table, mrmTable);
                    }
                }
            }
        }
    }
    
    /**
     * ROWID_OBJECT always counts. Any other column counts only when it is among the
     * cross-reference system columns, with versioning, change control and hierarchy flags all set,
     * and not among the base object's system columns for the same flags, so columns both kinds of
     * table have are not xref-specific.
     */
    private static boolean isXrefSpecificSystemColumn(String columnName, DatabaseType databaseType) {
        boolean result = false;
       
        if(RowidObject.equals(columnName)) {
          return true;
        } 
        //collect xref specific columns minus the base object columns
        ReposTableDataObject dao = new ReposTableDataAccessObject(DataObjectType.TABLE);
        dao.setPeriodicVersioningInd(true);
        dao.setChangeControlInd(true);
        dao.setStructuredHierarchyInd(true);
        CrossReferenceAdapter adapter = new CrossReferenceAdapter();
        adapter.setDatabaseType(databaseType);
        for (ColumnDefinition colDef : adapter.getSystemColumnsDef(dao)) {
               if ( columnName.equals(colDef.getColumnName())) {                       
                   result = true;
                   break;
               }
        }
        
        BaseObjectAdapter boAdapter = new BaseObjectAdapter();
        boAdapter.setDatabaseType(databaseType);
        for (ColumnDefinition colDef : boAdapter.getSystemColumnsDef(dao)) {
            if ( columnName.equals(colDef.getColumnName())) {                       
                result = false;
                break;
            }
        }
        
        return result;
    }
    
    /**
     * Builds a new JDBC connection description from the host, server, database, port, URL,
     * properties and credentials of connectionData, which must also be a ConnectionDataDetails to
     * supply user name and password.
     */
    public static JdbcConnectionData getJDBCConnection(ConnectionData connectionData) {
        JdbcConnectionData jdbcConnectionData = null;
        jdbcConnectionData = (JdbcConnectionData) JdbcConnectionData.createConnection(
                                                                               connectionData.getDatabaseType(),
                                                                               connectionData.getDatabaseType().getHostFromConnectionUrl(connectionData.getConnectionUrl()),
                                                                               connectionData.getDatabaseServerName(),
                                                                               connectionData.getDatabaseName(),
                                                                               connectionData.getConnectionPort(),
                                                                               connectionData.getConnectionUrl(),
                                                                               connectionData.isSidConnectionType(), 
                                                                               connectionData.getConnectionProperties(), 
                                                                               ((ConnectionDataDetails) connectionData).getDatabaseUserName(),
                                                                               ((ConnectionDataDetails) connectionData).getDatabasePassword(), 
                                                                               connectionData.getDdmConnectionUrl());
        return jdbcConnectionData;
    }
    
    
    public static void debugDumpTable(Connection conn,String tableName) {
        debugDumpSql(conn, "SELECT * FROM " + tableName);
    }
    
    /**
     * Logs the row count of the query and then the columns of up to 11 rows: rownum++ <= 10 passes
     * for rownum 0 through 10, and rs.next() has already advanced before that test. SQL errors are
     * printed, not thrown.
     */
    public static void debugDumpSql(Connection conn,String sql) {
        try {
            Statement stmt = conn.createStatement();
            ResultSet rs = stmt.executeQuery("SELECT COUNT(*) FROM ("+sql+") DBG");
            rs.next();
            LOG.debug("Sql " + sql + " row count: " + rs.getInt(1) + " Connection: " + conn.toString());
 
            rs = stmt.executeQuery(sql);
            ResultSetMetaData rsm = rs.getMetaData();
            int rownum = 0;
            while (rs.next() && rownum++ <= 10) {
                LOG.debug("\nrowNum " + rownum);
                for (int i = 0; i < rsm.getColumnCount(); i++) {
                    LOG.debug(rsm.getColumnName(i + 1) + " - " + rs.getObject(i + 1));
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
    /**
     * Rewrites the outer condition copy: a comparison, IN list, IN subquery, advanced EXISTS or
     * group whose SQL text equals a counted condition becomes C_n > 0, and any other such node
     * except a group becomes 0=0. A top-level replacement is returned rather than placed through a
     * parent, so callers must store the result; replaceChild failures are only printed.
     */
    private static VisitableParserObject replaceConditionWithCountCondition(VisitableParserObject visitable, VisitableParserObject parent, Map<ColumnReference, Condition> countMap, QueryBuilder builder) {
        if (visitable instanceof Condition) {
            Condition condition = (Condition) visitable;
            LOG.debug("Select statement condition: " + builder.buildCondition(condition));
            if (condition instanceof Comparison || condition instanceof InList || condition instanceof InSubQuery || condition instanceof AdvExistsSubQuery || condition instanceof GroupedCondition) {
                boolean isReplaced = false;
                for (Map.Entry<ColumnReference, Condition> entry : countMap.entrySet()) {
                    LOG.debug("Count condition: " + builder.buildCondition(entry.getValue()));
                    if (equalConditions(condition, entry.getValue(), builder)) {
                        Comparison countComp = new Comparison(new Value(entry.getKey()), new Value(new Literal(0L)), Comparison.GREATER);
                        if (parent != null) {
                            try {
                                parent.replaceChild(visitable, countComp);
                                isReplaced = true;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        else {
                            visitable = countComp;
                        }
                        break;
                    }
                }
                if (! isReplaced  && !(condition instanceof GroupedCondition)) {
                    Comparison trueCondition = new Comparison(new Value(new Literal(0L)), new Value(new Literal(0L)), Comparison.EQUAL);
                    if (parent != null) {
                        try {
                            parent.replaceChild(visitable, trueCondition);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    else {
                        visitable = trueCondition;
                    }
                }
            }
            for (VisitableParserObject childParserObj : condition.getChildren()) {
                replaceConditionWithCountCondition(childParserObj, visitable, countMap, builder);
            }
        }
        return visitable;
    }
    
    /**
     * Conditions count as equal when the builder renders identical SQL text, which is how the
     * clone's nodes are matched to the originals once serialization has made them different
     * objects.
     */
    private static boolean equalConditions(Condition condition1, Condition condition2, QueryBuilder builder) {
        String condition1S = builder.buildCondition(condition1);
        LOG.debug("condition1: " + condition1S);
        String condition2S = builder.buildCondition(condition2);
        LOG.debug("condition2: " + condition2S);
        boolean result = condition1S.equals(condition2S);
        LOG.debug("comparison result: " + result);
        return result;
    }
    /**
     * find conditions like xref.HUB_STATE_IND=3 and replace them with
     * xref.HUB_STATE_IND in (3,-1); for IN lists on xref.HUB_STATE_IND
     * the value -1 is added to the list.
     *
     * @param visitable the condition to process
     */
    private static VisitableParserObject replaceHSICondition(VisitableParserObject visitable, VisitableParserObject parent, QueryBuilder builder) {
        // Only comparisons with a column on the left and a literal on the right qualify. A match
        // at the top returns the new IN list, so callers must store the return value; a nested
        // match is swapped into its parent with replaceChild, whose failures are only printed.
        if (visitable instanceof Condition) {
            Condition condition = (Condition) visitable;
            LOG.debug("Select statement condition: " + builder.buildCondition(condition));
            if (condition instanceof Comparison) {
                Comparison comparison = (Comparison)condition;
                if(comparison.getLeftValue().getType() == Value.COLUMN && comparison.getRightValue().getType() == Value.LITERAL) {
                    ColumnReference colRef = comparison.getLeftValue().getColumnReference();
                    if(colRef.getColumnName().equals("HUB_STATE_IND")) {
                        InList inList = new InList();
                        inList.setValue(new Value(colRef));
                        inList.getList().add(comparison.getRightValue().getLiteral());
                        inList.getList().add(new Literal(-1L));
                        if(parent == null) {
                            return inList;
                        }
                        try {
                            parent.replaceChild(visitable, inList);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            } else if (condition instanceof InList) {
                InList inList = (InList)condition; 
                if(inList.getValue().getType() == Value.COLUMN) {
                    ColumnReference colRef = inList.getValue().getColumnReference();
                    if(colRef.getColumnName().equals("HUB_STATE_IND")) {
                        inList.getList().add(new Literal(-1L));
                    }
                }
            }
            for (VisitableParserObject childParserObj : condition.getChildren()) {
                replaceHSICondition(childParserObj, visitable, builder);
            }
        }
        return visitable;
    }
    /**
     * Runs one statement on a fresh connection and closes connection and statement afterwards; an
     * SQLException becomes a SipException carrying the SQL text and the driver message.
     */
    private static void executeSql(ConnectionData connectionData, String sql) throws SipException {
        Statement stmt = null;
        Connection connection = connectionData.getDatabaseConnection();
        try {
            stmt = connection.createStatement();
            stmt.execute(sql);
            
        } catch (SQLException e) {           
            String[] errs = new String[] { sql, e.getLocalizedMessage() };
            throw new SipException("SIP-16165", errs, null, null);
        } finally {
            DBUtil.closeQuietly(connection, stmt, null);
        }
    }
    
    /**
     * DB2 always answers false. On other databases a proxy is in use when the connecting user name
     * differs, ignoring case, from the database name taken as schema.
     */
    private static boolean useProxy(ConnectionData connectiodData) throws ReposException  {

        final boolean isDb2 = connectiodData.getDatabaseType().isSameDatabase(DatabaseType.DB2);
        boolean useProxy = false ;

        // we only grant permissions when the connected user and the schema are different 
        String connectionUserName = ((AbstractConnectionData)connectiodData).getConnectingUserName();
        String connectionSchema = connectiodData.getDatabaseName(); 

        if( isDb2 )
            useProxy = false;
        else
        if( connectionUserName.equalsIgnoreCase(connectionSchema) )
        {
            LOG.debug("We are not runing via a proxy");

            useProxy = false ;
        }
        else {
            LOG.debug("We are runing via a proxy, real user is " + connectionSchema);
            useProxy = true;
        }
        return useProxy ;
    }
    
    /**
     * Creates the table and then grants proxy privileges on it; a failure in either step surfaces
     * as SipException.
     */
    public static void createTable(ConnectionData connectionData, String tableName, String sql) throws SipException {
        LOG.debug("About to create table " + tableName);
        
        executeSql(connectionData, sql);
        grantPrivilegesToProxy(connectionData, tableName);
    }
    /**
     * Grants only when useProxy is true. On databases other than DB2 the proxy role gets select,
     * insert, update and delete; the DB2 statements depend on GRANT_IGNORE and GRANT_CONTROL.
     */
    public static void grantPrivilegesToProxy( ConnectionData connectionData, String tableName) throws SipException {
        
        DatabaseType databaseType = connectionData.getDatabaseType();
        new String(""); 
      
         if( useProxy(connectionData)) {

            if( DatabaseType.DB2.isSameDatabase( databaseType ) ) {
                if( ! GRANT_IGNORE ) {
                    if( GRANT_CONTROL ) {
                        executeSql(connectionData, "grant control on " + tableName + " to PROXY_ROLE");
                    } else {
                        executeSql(connectionData, "grant all on " + tableName + " to PROXY_ROLE");
                    }
                }
            } else {
                executeSql(connectionData, "grant select, insert, update ,delete on " + tableName + " to PROXY_ROLE");
            }
        }
    }
    
    /**
     * Runs the rowid query once and collects, per xref table, the non-null values under its C_n
     * alias from tableRowidAliasMap, with tables, column names and lists kept at matching array
     * indexes. Returns null when the query yields no rows, otherwise a list for every xref table,
     * possibly empty. Example: columns C_4 and C_5 over rows (r1, r2) and (r1, null) give [r1, r1]
     * and [r2].
     */
    private static Map<Table, List<String>> getAllXrefs(ConnectionData connectionData, Map<Table, Table> xrefTableMapping,
            Map<String, String> tableRowidAliasMap, String sql) throws SQLException, DataAccessException {
        Object[] tables = xrefTableMapping.keySet().toArray();
        String[] columnNames = new String[tables.length];
        List<String>[] allXrefArray = new ArrayList[tables.length];
        for (int i = 0; i < tables.length; i++) {
            Table table = (Table) tables[i];
            columnNames[i] = tableRowidAliasMap.get(table.getAlias() != null ? table.getAlias() : table.getTableName());
            allXrefArray[i] = new ArrayList<String>();

        }
        try (Connection conn = connectionData.getDatabaseConnection()) {
            Deala deala = new Deala(conn);
            List<Row> rows = deala.query(null, sql);
            for (Row row : rows) {
                for (int i = 0; i < columnNames.length; i++) {
                    String rowidObject = (String) row.get(columnNames[i]);
                    if (rowidObject != null) {
                        allXrefArray[i].add(rowidObject);
                    }
                }
            }
            if (rows.size() == 0) {
                return null;
            }
            Map<Table, List<String>> allXrefMap = new HashMap<Table, List<String>>();
            for (int i = 0; i < tables.length; i++) {
                allXrefMap.put((Table) tables[i], allXrefArray[i]);
            }
            return allXrefMap;
        }

    }
}
