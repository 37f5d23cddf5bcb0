/*
 * Resolves, inspects and maintains repository query definitions and the package columns derived
 * from them. Query SQL is parsed into select columns and tables, and each table is matched to a
 * repository table through a descriptor map keyed by both its statement name and its repository
 * name. Each select column then becomes a typed QueryColumnDescriptor. Those descriptors, keyed by
 * physical name, decide how a package's column list is rebuilt when a non-custom query's SQL
 * changes. For custom queries, columns loaded from the database are diffed against the package
 * columns instead. Create, delete and update methods change the in-memory repository and write
 * data objects through a DataAccessManager only when an apply-to-database flag is set.
 */
package com.quanotro.mrm.repository.change.query;

import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.DataObjectType;
import com.torsanor.cmx.server.datalayer.access.ReposColumnDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposQuery2DataObject;
import com.torsanor.cmx.server.datalayer.access.ReposQueryGroupDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposQuerySqlBulkDelete;
import com.torsanor.cmx.server.datalayer.access.ReposQuerySqlDataObject;
import com.torsanor.cmx.server.datalayer.access.queries.query.QueryCriteriaQueryRowId;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.query.ReposCustomQuery;
import com.torsanor.cmx.server.datalayer.repository.table.ReposColumn;
import com.torsanor.util.BooleanUtil;
import com.torsanor.util.StringUtil;
import com.torsanor.util.database.DataType;
import com.quanotro.mrm.repository.beans.changes.ChangeError;
import com.quanotro.mrm.repository.beans.schema.MrmColumn;
import com.quanotro.mrm.repository.beans.schema.MrmPackage;
import com.quanotro.mrm.repository.beans.schema.MrmQuery;
import com.quanotro.mrm.repository.beans.schema.MrmQueryGroup;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmTable;
import com.quanotro.mrm.repository.change.util.CreateTable;
import com.quanotro.mrm.repository.internal.validation.Differ;
import com.quanotro.mrm.repository.introspection.Property;
import com.quanotro.mrm.repository.introspection.PropertyUtil;
import com.quanotro.mrm.repository.runtime.changes.ChangeUtil;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;
import com.quanotro.mrm.repository.util.UberUtil;
import com.quanotro.sql.beans.ColumnReference;
import com.quanotro.sql.beans.ConcatenatedStringItem;
import com.quanotro.sql.beans.Function;
import com.quanotro.sql.beans.FunctionParameter;
import com.quanotro.sql.beans.Literal;
import com.quanotro.sql.beans.SelectColumn;
import com.quanotro.sql.beans.SelectStatement;
import com.quanotro.sql.beans.Table;
import com.quanotro.sql.beans.Value;
import com.quanotro.sql.parser.ParseException;
import com.quanotro.sql.parser.SqlParser;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Holds only static helpers and no fields, so each call works solely from its arguments and the
 * ExecutionContext passed in.
 */
public class QueryUtil {
    /**
     * Checks query exists.
     * <p/>
     * If it exists it's returned, else error will be added to the errors
     *
     * @param context
     * @param actionId
     * @param queryName
     * @return
     */
    public static MrmQuery checkQuery(ExecutionContext context, String actionId, String queryName) {
        // A null return means the name is unknown. Nothing is thrown; the failure is only appended
        // to context.getErrors(), so callers must test for null themselves.
        MrmQuery query = context.getRepository().findQueryByName(queryName);
        if (query != null) {
            return query;
        }
        ChangeError error = new ChangeError();
        // The action id is fixed to generalQuery for every lookup failure. The caller's actionId
        // travels only as the second error parameter, after the query name.
        error.setActionId("generalQuery");
        error.setErrorId("queryNotFound");
        error.getParameters().add(queryName);
        error.getParameters().add(actionId);
        context.getErrors().add(error);
        return null;
    }

    /**
     * Checks query group exists.
     * <p/>
     * If it exists it's returned, else error will be added to the errors
     *
     * @param context
     * @param actionId
     * @param queryGroupName
     * @return
     */
    public static MrmQueryGroup checkQueryGroup(ExecutionContext context, String actionId, String queryGroupName) {
        MrmQueryGroup queryGroup = context.getRepository().findQueryGroupByName(queryGroupName);
        if (queryGroup != null) {
            return queryGroup;
        }
        ChangeError error = new ChangeError();
        // Same error shape as checkQuery: fixed action id, then the group name and the caller's
        // actionId as parameters, in that order.
        error.setActionId("generalQuery");
        error.setErrorId("queryGroupNotFound");
        error.getParameters().add(queryGroupName);
        error.getParameters().add(actionId);
        context.getErrors().add(error);
        return null;
    }

    /**
     * Return query SQL columns.
     *
     * @param sql SQL that is passed to query
     * @return
     */
    public static List getStatementColumns(String sql) {
        // The text must parse as a single SELECT. A ParseException is rethrown as an unchecked
        // RuntimeException quoting the SQL, so callers get no checked exception.
        SqlParser parser = new SqlParser(new StringReader(sql));
        SelectStatement sqlStatment;
        try {
            sqlStatment = parser.parseSelectStatement();
        } catch (ParseException exc) {
            throw new RuntimeException("Invalid query '" + sql + "'");
        }
        // The raw list holds SelectColumn elements in select-list order; later code casts them and
        // counts positions from it.
        return sqlStatment.getColumns();
    }

    /**
     * Return query SQL tables.
     *
     * @param sql SQL that is passed to query
     * @return
     */
    public static List<Table> getStatementTables(String sql) {
        SqlParser parser = new SqlParser(new StringReader(sql));
        SelectStatement sqlStatment;
        try {
            sqlStatment = parser.parseSelectStatement();
        } catch (ParseException exc) {
            throw new RuntimeException("Invalid query '" + sql + "'");
        }
        // Parsing is repeated here rather than shared with getStatementColumns, so a caller that
        // needs both columns and tables parses the SQL twice.
        return sqlStatment.getAllTables();
    }

    /**
     * Return query SQL tables.
     * 
     * @param repository
     * @param query
     * @return
     */
    public static List<MrmTable> getQueryTables(MrmRepository repository, MrmQuery query) {
        List<Table> statementTables = getStatementTables(query.getSqlString());
        List<MrmTable> queryTables = new ArrayList<MrmTable>();
        for (Table queryTable : statementTables) {
            // The name is passed exactly as written in the statement, without the upper-casing
            // getTableDescriptorMap applies. The result keeps one entry per statement table, in
            // statement order, whatever the lookup returns.
            MrmTable table = repository.findTableByName(queryTable.getTableName());
            queryTables.add(table);
        }
        return queryTables;
    }

    /**
     * Returns map of table statement name to table descriptor (includes MrmTable as well)
     *
     * @param context
     * @param tables
     * @return
     */
    public static Map getTableDescriptorMap(ExecutionContext context, List<Table> tables) {
        // Convenience overload that only takes the repository from the context.
        MrmRepository repository = context.getRepository();
        return getTableDescriptorMap(repository, tables);
    }

    /**
     * Returns map of table statement name to table descriptor (includes MrmTable as well)
     *
     * @param repository
     * @param tables
     * @return
     */
    public static Map<String, QueryTableDescriptor> getTableDescriptorMap(
            MrmRepository repository, List<Table> tables) {
        Map<String, QueryTableDescriptor> tableDescriptorMap = new HashMap<String, QueryTableDescriptor>();
        for (Table queryTable : tables) {
            // The statement's table name is upper-cased before lookup, so lower-case or mixed-case
            // SQL still finds the repository table.
            MrmTable table = repository.findTableByName(queryTable.getTableName().toUpperCase());

            QueryTableDescriptor descriptor = new QueryTableDescriptor(queryTable, table);
            // Each descriptor is stored under two upper-cased keys. For example, if the statement
            // name is P and the table's name is C_PARTY, both P and C_PARTY map to one descriptor.
            // A later statement table producing the same key replaces the earlier entry.
            tableDescriptorMap.put(descriptor.getTableQueryName().toUpperCase(), descriptor);
            tableDescriptorMap.put(table.getName().toUpperCase(), descriptor);
        }
        return tableDescriptorMap;
    }

    /**
     * Checks that sql columns exist in the repository
     * @param context
     * @param changeId
     * @param sql
     * @return
     * @throws ParseException
     */
    public static boolean checkQueryColumns(ExecutionContext context, String changeId, String sql) throws ParseException {
        // Parse failures surface as RuntimeException from these helpers, not as the declared
        // ParseException.
        List<SelectColumn> columns = getStatementColumns(sql);
        List<Table> tables = getStatementTables(sql);
        // get map of table statement name to table descriptor
        Map tableDescriptorMap = getTableDescriptorMap(context, tables);
        // keep built tables hashed by name for quicker access
        Map<String, MrmTable> checkedTablesMap = new HashMap<String, MrmTable>();
        // Columns are checked in select-list order, and the method stops at the first failure.
        for (SelectColumn column : columns) {
            ColumnReference columnRef = column.getColumnReference();
            if (columnRef == null) {
                // for functions
                continue;
            }

            // The qualifier from the statement, such as an alias, is replaced by the repository
            // table name before the lookups below; an unqualified column is resolved by searching
            // the statement tables for a matching column.
            String tableName = extractTableName(tableDescriptorMap, columnRef);
            String columnName = columnRef.getColumnName();

            // Caches tables already validated so ChangeUtil.checkTable runs once per distinct
            // table name, not once per column.
            MrmTable table = checkedTablesMap.get(tableName);

            if (table == null) {
                table = ChangeUtil.checkTable(context, changeId, tableName);
                if (table == null) {
                    // An unresolvable table ends the check immediately, so later columns are not
                    // examined in this call.
                    return false;
                }
                checkedTablesMap.put(tableName, table);
            }
            MrmColumn mrmColumn = ChangeUtil.checkColumn(context, changeId, table, columnName);
            if (mrmColumn == null) {
                // Same early exit for a missing column: the result is true only when every column
                // reference resolved to both a table and a column.
                return false;
            }
        }
        return true;
    }

    /**
     * Returns Map of columns physical names
     *
     * @param context
     * @param sql sql string
     * @return Returns Map which keys are the physical names of columns and values are the instances of
     *         QueryColumnDescriptor objects
     */
    public static Map<String, QueryColumnDescriptor> getQueryColumns(ExecutionContext context, String sql) {
        // Builds all descriptors first, then indexes them by physical name.
        List<QueryColumnDescriptor> queryColumnDescriptors = getQueryColumnDescriptors(context, sql);
        // keep column descriptors hashed by physical name for quicker access
        Map<String, QueryColumnDescriptor> queryMrmColumnMap = new HashMap<String, QueryColumnDescriptor>(queryColumnDescriptors.size());
        for (QueryColumnDescriptor descriptor : queryColumnDescriptors) {
            // Two select columns with the same physical name collapse to one key, and the later
            // one in select order wins.
            queryMrmColumnMap.put(descriptor.getPhysicalName(), descriptor);
        }
        return queryMrmColumnMap;

    }

    /**
     * Returns the list of query column descriptors
     *
     * @param context
     * @param sql sql string
     * @return Returns the list of QueryColumnDescriptor objects
     */
    public static List<QueryColumnDescriptor> getQueryColumnDescriptors(ExecutionContext context, String sql) {
        // Pulls the repository and connection from the context and delegates to the three-argument
        // overload.
        MrmRepository repository = context.getRepository();
        AbstractConnectionData connectionData = context.getConnectionData();
        return getQueryColumnDescriptors(connectionData, repository, sql);
    }

    /**
     * Returns the list of query column descriptors
     *
     * @param connectionData
     * @param repos
     * @param sql sql string
     * @return Returns the list of QueryColumnDescriptor objects
     */
    public static List<QueryColumnDescriptor> getQueryColumnDescriptors(
            AbstractConnectionData connectionData, MrmRepository repos, String sql) {
        MrmRepository repository = repos;
        List<QueryColumnDescriptor> columnDescriptors = new ArrayList<QueryColumnDescriptor>();
        List columns = getStatementColumns(sql);
        List<Table> tables = getStatementTables(sql);
        // get map of table statement name to table descriptor
        Map<String, QueryTableDescriptor> tableDescriptorMap = getTableDescriptorMap(repos, tables);

        // The loop index drives the descriptor position, which is one-based: the first select
        // column gets 1, the third gets 3.
        for (int i = 0; i < columns.size(); i++) {
            Object column = columns.get(i);
            SelectColumn selcol = (SelectColumn) column;
            ColumnReference columnRef = selcol.getColumnReference();
            if (columnRef != null) {
                String tableName = extractTableName(tableDescriptorMap, columnRef);

                // A table that cannot be found makes the whole result null, not a partial list, so
                // callers must handle null as well as the list.
                MrmTable table = repository.findTableByName(tableName);
                if (table == null) {
                    return null;
                }
                QueryColumnDescriptor columnDescriptor = getQueryColumnDescriptor(connectionData, tableDescriptorMap, selcol, i + 1);
                columnDescriptors.add(columnDescriptor);
            } else {
                // functions parameters etc
                QueryColumnDescriptor columnDescriptor = getQueryColumnDescriptor(connectionData, tableDescriptorMap, selcol, i + 1);
                columnDescriptors.add(columnDescriptor);
            }

        }
        return columnDescriptors;
    }

    /**
     * Resolves the repository table of a column reference. With a qualifier, the qualifier is
     * looked up in the descriptor map. Without one, the map is searched for the first table with a
     * column whose display name matches, and null is returned when none has it. The map holds each
     * table under two keys, and either way the repository table name is returned.
     */
    private static String extractTableName(Map<String, QueryTableDescriptor> tableDescriptorMap, ColumnReference columnRef) {
        String tableName = null;
        // An unqualified column has no table name, so the descriptor map is scanned for a table
        // that owns it.
        if (columnRef.getTableName() == null) {
            Iterator iterator = tableDescriptorMap.entrySet().iterator();
            Map.Entry<String,QueryTableDescriptor> entry;
            String displayName;
            do {
                if( !iterator.hasNext() ) {
                    return tableName;
                }
                entry = (Map.Entry<String, QueryTableDescriptor>) iterator.next();
                // The column name is upper-cased before the display-name lookup, mirroring the
                // upper-cased keys of the map.
                displayName = columnRef.getColumnName().toUpperCase();
            } while( entry.getValue().getMrmTable().findColumnByDisplayName(
                displayName) == null );
            // HashMap iteration order decides which table wins when several statement tables have
            // a column with this display name.
            tableName = entry.getValue().getMrmTable().getName();
        } else {
            // The qualifier is upper-cased to match the map keys. Either an alias or a repository
            // name resolves, because both are stored.
            tableName = tableDescriptorMap.get(columnRef.getTableName().toUpperCase()).getMrmTable().getName();
        }
        return tableName;
    }

    /**
     * Builds one descriptor for a select column or for a nested value such as a function parameter
     * or a concatenation item. It recurses for MAX, MIN and concatenations. Types are chosen by
     * value.getType(): 1 column, 2 function, 3 literal, 4 concatenated string, 5 NULL.
     */
    private static QueryColumnDescriptor getQueryColumnDescriptor(
            AbstractConnectionData connectionData,
            Map<String, QueryTableDescriptor> tableDescriptorMap, Value value, int position) {
        SelectColumn column = null;
        MrmColumn parentColumn = null;
        // Only a top-level SelectColumn is kept. Nested values leave column null, which is why the
        // MAX and MIN branch reattaches the outer select column afterwards.
        if (value instanceof SelectColumn) {
            column = (SelectColumn) value;
        }

        int type = value.getType();
        // column
        if (type == 1) {
            // find table descriptor
            String tableName = extractTableName(tableDescriptorMap, value.getColumnReference());
            // extractTableName returns the repository name, which is one of the two keys
            // getTableDescriptorMap stores.
            QueryTableDescriptor tableDescriptor = tableDescriptorMap.get(tableName);

            parentColumn = tableDescriptor.getMrmTable().findColumnByName(
                    value.getColumnReference().getColumnName().toUpperCase());

            // Type, length, scale, precision and default are copied from the repository column, so
            // a plain column reference carries its source definition unchanged.
            String parentColType = parentColumn.getColumn().getDataType();
            int parentColLen = 0;
            // A missing data length becomes 0. Missing scale and precision become 0 in the
            // constructor call below.
            if (parentColumn.getColumn().getDataLength() != null) {
                parentColLen = parentColumn.getColumn().getDataLength();
            }

            Integer parentColScale = parentColumn.getColumn().getDataScale();
            Integer parentColPrecision = parentColumn.getColumn().getDataPrecision();
            String parentDataDefault = parentColumn.getColumn().getDataDefault();

            // Plain column references are the only case passed true for the direct-mapping flag
            // and the only one given the parent's default value.
            return new QueryColumnDescriptor(tableDescriptor, column, parentColumn,
                    DataType.mapFromReposDataTypeName(parentColType),
                    parentColLen,
                    parentColScale != null ? parentColScale.intValue() : 0,
                    parentColPrecision != null ? parentColPrecision.intValue() : 0,
                    true,
                    position, null, null, parentDataDefault);
        }
        // literal
        if (type == 3) {
            DataType dataType = DataType.VARCHAR;
            // Literals start as VARCHAR of length 100. That is what any literal type other than
            // the three handled below keeps.
            int length = 100;
            int scale = 0;
            int precision = 0;
            Literal literal = value.getLiteral();
            int literalType = literal.getType();
            if (literalType == 1) {
                // string literal
                length = literal.getStringValue().length();
            } else if (literalType == 2) {
                // integer literal
                dataType = DataType.INT;
                // Integer literals are typed INT with length 0, leaving scale and precision at 0.
                length = 0;
            } else if (literalType == 3) {
                // decimal literal
                dataType = DataType.NUMBER;
                scale = 0;
                // Decimal literals become NUMBER with precision 38 and scale 0, regardless of the
                // digits written.
                precision = 38;
            }
            return new QueryColumnDescriptor(null, column, null,
                    dataType, length, scale, precision, false, position,
                    literal, null);
        }
        // function
        if (type == 2) {
            DataType dataType = DataType.VARCHAR;
            // Functions default to VARCHAR of length 100, with no table or parent column unless a
            // column parameter is found below.
            int length = 100;
            int scale = 0;
            int precision = 0;
            QueryTableDescriptor tableDescriptor = null;
            Function function = value.getFunction();
            String name = function.getName().toUpperCase();
            if (name.equals("COUNT")) {
                // COUNT is typed INT with length 0 and keeps no table or parent column.
                dataType = DataType.INT;
                length = 0;
            } else if (name.equals("MAX") || name.equals("MIN")) {
                // For MAX and MIN the first parameter is described by recursion at the same
                // position, so the result inherits that argument's type and length. For example,
                // MAX over a NUMBER column reports NUMBER.
                Value parameter = (Value) function.getParameters().get(0);
                QueryColumnDescriptor columnDescriptor = getQueryColumnDescriptor(connectionData, tableDescriptorMap, parameter, position);
                // The nested call left the select column null, so the outer one is set here.
                // Direct mapping is cleared because an aggregate cannot be written back.
                columnDescriptor.setSelectColumn(column);
                columnDescriptor.setDirectMapping(false);
                return columnDescriptor;
            } else {
                List parameters = function.getParameters();
                if (parameters.size() > 0) {
                    FunctionParameter parameter = null;
                    // take the first parameter that is a column reference
                    for (int j = 0; j < parameters.size() && parameter == null; j++) {
                        FunctionParameter parameter2 = (FunctionParameter) parameters.get(j);
                        if (parameter2.getType() == 1) {
                            parameter = parameter2;
                        }
                    }
                    if (parameter != null) {
                        // The table and parent column come from the first column-reference
                        // parameter. The type stays VARCHAR 100 even when that column is numeric.
                        tableDescriptor = tableDescriptorMap.get(extractTableName(tableDescriptorMap, parameter.getColumnReference()));
                        parentColumn = tableDescriptor.getMrmTable().findColumnByName(parameter.getColumnReference().getColumnName().toUpperCase());
                    }
                }
            }
            return new QueryColumnDescriptor(tableDescriptor, column, parentColumn,
                    dataType, length, scale, precision, false, position, null, function);
        }
        // concatenated string
        if (type == 4) {
            DataType dataType = DataType.VARCHAR;
            // Length starts at 0 because it is built up from the items.
            int length = 0;
            int scale = 0;
            int precision = 0;
            QueryTableDescriptor tableDescriptor = null;
            List<ConcatenatedStringItem> items = value.getConcatenatedString().getItems();
            for (ConcatenatedStringItem item : items) {
                QueryColumnDescriptor descriptor = getQueryColumnDescriptor(connectionData, tableDescriptorMap, item, position);
                // Item lengths are summed. A column of length 10 joined with a three-character
                // literal gives 13.
                length += descriptor.getLength();
                // The first item that has a table descriptor supplies it. The parent column is
                // taken the same way from the first item that has one.
                if (tableDescriptor == null) {
                    tableDescriptor = descriptor.getTableDescriptor();
                }
                if (parentColumn == null) {
                    parentColumn = descriptor.getMrmColumn();
                }
            }
            return new QueryColumnDescriptor(tableDescriptor, column, parentColumn,
                    dataType, length, scale, precision, false, position, null, null);
        }
        // NULL
        if (type == 5) {
            // A NULL select value is typed VARCHAR of length 30, with no table or parent column.
            return new QueryColumnDescriptor(null, column, null,
                    DataType.VARCHAR, 30, 0, 0, false, position, null, null);
        }
        // Any other value type is rejected with an unchecked exception, which aborts the whole
        // descriptor list being built.
        throw new RuntimeException("Unknown column type: " + type);
    }

    /**
     * Breaks the query sql into appropriate pieces
     * @param manager data access manager
     * @param sql
     * @return
     * @throws DataAccessException
     */
    public static List<ReposQuerySqlDataObject> getSqlSegments(DataAccessManager manager,
            String sql) throws DataAccessException {
        // Splits the SQL into pieces of at most 4000 each and wraps each piece in a QUERY_SQL data
        // object; nothing is committed here.
        List<ReposQuerySqlDataObject> sqlSegments = new ArrayList<ReposQuerySqlDataObject>();
        String[] tokens = StringUtil.breakUp(sql, 4000);
        for (int i = 0; i < tokens.length; i++) {
            ReposQuerySqlDataObject sqlDataObject = manager.createDataObject(DataObjectType.QUERY_SQL);
            sqlDataObject.setSqlDetail(tokens[i]);
            // Sequence numbers start at 1 and follow piece order, so three pieces get 1, 2 and 3
            // and can be joined back in order.
            sqlDataObject.setSqlSeq(i + 1);            
            sqlSegments.add(sqlDataObject);
        }
        
        return sqlSegments;
    }

    /**
     * getQueryPackages
     *
     * @param context execution context
     * @param query the MRM query
     * @return List of typed <code>MrmPackage</code> objects
     */
    public static List<MrmPackage> getQueryPackages(ExecutionContext context, MrmQuery query) {
        // Delegates with the context's repository, so only user packages are searched.
        return getQueryPackages(context.getRepository(), query);
    }

    /**
     * Differs from getQueryPackages only in scanning repository.getPackages() instead of
     * getUserPackages(). updateQuerySql relies on this wider set.
     */
    public static List<MrmPackage> getQueryPackagesIncludeSystem(ExecutionContext context, MrmQuery query) {
        List<MrmPackage> packageList = new ArrayList<MrmPackage>();
        MrmRepository repository = context.getRepository();
        Collection<MrmPackage> userPackages = repository.getPackages();
        for (MrmPackage mrmPackage : userPackages) {
            // A package belongs to the query when its query id equals the query's row id.
            // Comparison is by equals on the query's row id, so that row id must be non-null.
            if (query.getQuery().getRowId().equals(mrmPackage.getQueryId())) {
                packageList.add(mrmPackage);
            }
        }
        return packageList;
    }
    /**
     * getQueryPackages
     *
     * @param repository the repository
     * @param query the MRM query
     * @return List of typed <code>MrmPackage</code> objects
     */
    public static List<MrmPackage> getQueryPackages(MrmRepository repository, MrmQuery query) {
        List<MrmPackage> packageList = new ArrayList<MrmPackage>();
        // Only user packages are candidates here. Matching is the same row-id equality as in the
        // variant above.
        List<MrmPackage> userPackages = repository.getUserPackages();
        for (MrmPackage mrmPackage : userPackages) {
            if (query.getQuery().getRowId().equals(mrmPackage.getQueryId())) {
                packageList.add(mrmPackage);
            }
        }
        return packageList;
    }

    /**
     * getColumnQueries
     *
     * @param context the change execution context
     * @param table the table
     * @param column the column
     * @return List of typed <code>MrmQuery</code> objects
     */
    public static List<MrmQuery> getColumnQueries(ExecutionContext context, MrmTable table, MrmColumn column) {
        // Every query of every group is parsed again on each call; the cost grows with the total
        // number of queries.
        MrmRepository repository = context.getRepository();
        List<MrmQuery> queryList = new ArrayList<MrmQuery>();

        for (int i = 0; i < repository.getQueryGroups().size(); i++) {

            MrmQueryGroup group = repository.getQueryGroups().get(i);

            for (int j = 0; j < group.getQueries().size(); j++) {

                MrmQuery query = group.getQueries().get(j);
                String sqlString = query.getSqlString();

                SqlParser parser = new SqlParser(new StringReader(sqlString));

                try {
                    SelectStatement sqlStatment = parser.parseSelectStatement();

                    // Matching uses the physical table and column names from the repository
                    // objects.
                    if (com.quanotro.sql.util.QueryUtil.isColumnInQuery(sqlStatment, table.getTable().getTableName(), column.getColumn().getColumnName())) {
                        queryList.add(query);
                    }
                } catch (ParseException exc) {
                    // One unparseable query aborts the whole scan with an unchecked exception
                    // instead of being skipped.
                    throw new RuntimeException("Invalid query '" + sqlString + "'");
                }
            }
        }

        return queryList;
    }


    /**
     * Collects queries from all groups that reference the table. Custom queries are never
     * included, because isTableInQuery returns false for them.
     */
    public static List<MrmQuery> getTableQueries(MrmRepository repository, MrmTable table) {
        List<MrmQuery> queryList = new ArrayList<MrmQuery>();

        for (int i = 0; i < repository.getQueryGroups().size(); i++) {

            MrmQueryGroup group = repository.getQueryGroups().get(i);

            for (int j = 0; j < group.getQueries().size(); j++) {

                MrmQuery query = group.getQueries().get(j);

                if (isTableInQuery(table, query)) {
                    queryList.add(query);
                }
            }
        }

        return queryList;
    }
    
    
    
    /**
     * updatePackageColumns
     *
     * @param context the change execution context
     * @param table a package table object
     * @param parentColumn a package column object
     *
     * @return List of typed <code>ReposColumnDataObject</code> objects
     */
    public static List<ReposColumnDataObject> updatePackageColumns(ExecutionContext context,
            MrmTable table, MrmColumn parentColumn) {
        // Recursively pushes a column's default, length, scale, precision and nullability to every
        // package column derived from it, then to columns derived from those. It returns every
        // changed column data object.
        List<ReposColumnDataObject> updatedColumns = new ArrayList<ReposColumnDataObject>();
        // The values are read once from the source column, so every level of the recursion
        // receives the same values.
        String defaultValue = parentColumn.getColumn().getDataDefault();
        Integer length = parentColumn.getColumn().getDataLength();
        Integer scale = parentColumn.getColumn().getDataScale();
        Integer precision = parentColumn.getColumn().getDataPrecision();
        Integer isNullable = parentColumn.getColumn().getIsNullable();
        
        // Only queries whose SQL names this table and column are considered, and through them only
        // their user packages.
        List<MrmQuery> columnQueries = getColumnQueries(context, table, parentColumn);
        for (MrmQuery query : columnQueries) {
            List<MrmPackage> queryPackages = getQueryPackages(context, query);
            for (MrmPackage mrmPackage : queryPackages) {
                List<MrmColumn> packageColumns = mrmPackage.getColumns();
                for (MrmColumn column : packageColumns) {
                    // The parent row id is trimmed before comparing, so padded stored ids still
                    // match. A package column with no parent row id is not expected here.
                    if (column.getColumn().getParentColumnRowId().trim().equals(parentColumn.getRowid())) {
                        column.getColumn().setDataDefault(defaultValue);
                        column.getColumn().setDataLength(length);
                        column.getColumn().setDataScale(scale);
                        column.getColumn().setDataPrecision(precision);
                        column.getColumn().setIsNullable(isNullable);
                        updatedColumns.add(column.getColumn());
                        // The package is passed as the table and the updated column as the parent.
                        // Packages built on this package are updated in turn, and their columns
                        // are appended after this one.
                        List<ReposColumnDataObject> updatedChildColumns = updatePackageColumns(context, mrmPackage, column);
                        updatedColumns.addAll(updatedChildColumns);
                    }
                }
            }
        }

        return updatedColumns;
    }


    /**
     * isUsedPackageColumnsInQuery
     *
     * @param context the change execution context
     * @param table a package table object
     * @param query the MRM query
     *
     * @return boolean value true or false
     */
    public static boolean isUsedPackageColumnsInQuery(ExecutionContext context, MrmTable table, MrmQuery query) {
        MrmRepository repository = context.getRepository();
        // Query columns are keyed by physical name, while package columns are compared by
        // getName(), so the two naming schemes must agree.
        Map<String, QueryColumnDescriptor> queryColumns = getQueryColumns(context, query.getSqlString());
        List<MrmColumn> packageColumns = table.getColumns();

        for (MrmColumn packageColumn : packageColumns) {
            String packageColumnName = packageColumn.getName();
            // Columns the repository does not report as used by a query are ignored, so only those
            // in use are required to be present.
            if (!repository.isColumnInQuery(table, packageColumn)) {
                continue;
            }
            // Returns false at the first required column missing from the query. A table with no
            // such columns yields true.
            if (!queryColumns.keySet().contains(packageColumnName)) {
                return false;
            }
        }

        return true;
    }

    /**
     * Custom queries always report false without parsing; otherwise a parse failure becomes an
     * unchecked exception quoting the SQL.
     */
    public static boolean isTableInQuery(MrmTable table, MrmQuery query) {
        try {
            if (query.isCustom()) {
                return false;
            }
            // Uses the query's own parsed SQL rather than a new SqlParser, unlike the other
            // helpers here.
            SelectStatement selectStatement = query.getParsedSql();
            if (!com.quanotro.sql.util.QueryUtil.isTableInQuery(selectStatement,
                    table.getTable().getTableName())) {
                return false;
            }
            return true;
        } catch (ParseException exc) {
            throw new RuntimeException("Invalid query '" + query.getSqlString() + "'");
        }
    }


    /**
     *
     * @param repository SIP repository
     * @param query query instance
     * @return
     */
    public static List<MrmPackage> getPackagesInQuery(MrmRepository repository, MrmQuery query) {
        // Keeps only statement tables whose names match a package. A package referenced twice in
        // the SQL appears twice in the list.
        List<MrmPackage> packageList = new ArrayList<MrmPackage>();
        String sqlString = query.getSqlString();
        List<Table> tablesInQuery = getStatementTables(sqlString);
        for (Table queryTable : tablesInQuery) {
            // The name is passed as written in the statement, without upper-casing.
            MrmPackage mrmPackage = repository.findPackageByName(queryTable.getTableName());
            if (mrmPackage != null) {
                packageList.add(mrmPackage);
            }
        }
        return packageList;
    }

    /**
     * Decides whether rows can be written back through the query. Checks run in order and stop at
     * the first failure: custom indicator, single table, no GROUP BY, a base or dependent primary
     * table, only plain column selects, and at least one primary-key column.
     */
    public static boolean isPutSupported(ExecutionContext context, MrmQuery query) {
        if (BooleanUtil.isTrue(query.getQuery().getCustomIndicator())) {
            return false;
        }
        MrmRepository repository = context.getRepository();
        String sql=query.getSqlString();
        SqlParser parser = new SqlParser(new StringReader(sql));
        SelectStatement sqlStatment = null;
        try {
             sqlStatment = parser.parseSelectStatement();
         } catch (ParseException exc) {
            throw new RuntimeException("Invalid query '" + sql + "'");
         }
    
        // A join or any second table, including a subquery table counted by getAllTables, rules
        // writes out.
        if (sqlStatment.getAllTables().size()>1) {
            //query has more than one table
            return false;
        }
        if ((sqlStatment.getGroupByList()).size()>0) {
            //sql contains group by
            return false;
        }
        String primaryTableRowid  = query.getPrimaryTableId();
        // The primary table is looked up by the row id stored on the query, not from the parsed
        // SQL.
        MrmTable primaryTable = repository.findTableById(primaryTableRowid);
        if ((primaryTable.getTableType() != TableType.BASE_OBJECT.getId()) && (primaryTable.getTableType() != TableType.DEPENDENT_OBJECT.getId())) {
            //only base or dependent object primary tables are supported
            return false;
        }
        boolean primaryTableIsPackage = (primaryTable.getTableType() == TableType.PACKAGE.getId());
        boolean foundPrimaryKey = false;
        // Descriptors are rebuilt from the SQL so each select column can be checked against its
        // repository column.
        List<QueryColumnDescriptor> columnDescriptors = getQueryColumnDescriptors(context, sql);
        for (QueryColumnDescriptor columnDescriptor : columnDescriptors) {
            SelectColumn selectColumn = columnDescriptor.getSelectColumn();
            // One computed, literal, NULL or function column is enough to refuse.
            if (selectColumn.getType() != 1) {
                //not possible to put a value which is not a column from table
                return false;
            }
            MrmColumn mrmColumn = columnDescriptor.getMrmColumn();
            // Values with no repository column contribute nothing to the primary-key search.
            if (mrmColumn != null) {
                if (primaryTableIsPackage) {
                    // For package tables the key flag is read from the parent column the package
                    // column was derived from.
                    String parentColumnId = mrmColumn.getColumn().getParentColumnRowId();
                    MrmColumn parentColumn = repository.findColumnById(parentColumnId);
                    if (BooleanUtil.isTrue(parentColumn.getColumn().getPrimaryKeyIndicator())) {
                        foundPrimaryKey=true;
                    }
                } else {
                    if (BooleanUtil.isTrue(mrmColumn.getColumn().getPrimaryKeyIndicator())) {
                        foundPrimaryKey=true;
                    }
                }
            }
            
        }
        // True only when every select column is a plain column and at least one of them is, or
        // derives from, a primary key.
        return foundPrimaryKey;
    }

    /**
     * Rebuilds a package's columns from the query's current SQL. Column names missing from the
     * query are deleted, names present in both are resequenced, and new names are created as
     * read-only columns. Only deletions are committed here; updateQuerySql commits the rest.
     */
    public static void updatePackageColumns(ExecutionContext context,
            MrmPackage mrmPackage, MrmQuery query, boolean applyToDatabase)
            throws DataAccessException {
        AbstractConnectionData connectionData = context.getConnectionData();
        DataAccessManager manager = new DataAccessManager(connectionData);

        // Keys are physical names, and package columns are matched against them by getName().
        Map<String, QueryColumnDescriptor> newColumnsMap = getQueryColumns(context, query.getSqlString());
        Map<String, MrmColumn> packageColumnsToUpdate = new HashMap<String, MrmColumn>();
        List<MrmColumn> packageColumnsToDelete = new ArrayList<MrmColumn>();
        // get columns that should be deleted and should be kept
        List<MrmColumn> packageColumns = mrmPackage.getColumns();
        // Removals are collected first and applied in a second loop. Removing from
        // mrmPackage.getColumns() while iterating that same list would break the iteration.
        for (MrmColumn packageColumn : packageColumns) {
            if (!newColumnsMap.containsKey(packageColumn.getName())) {
                packageColumnsToDelete.add(packageColumn);
            } else {
                packageColumnsToUpdate.put(packageColumn.getName(), packageColumn);
            }
        }
        // delete columns that should be deleted
        for (MrmColumn packageColumn : packageColumnsToDelete) {
            // The column is marked deleted before commit, so the commit removes the stored row
            // instead of saving it.
            packageColumn.getColumn().markAsDeleted();
            mrmPackage.getColumns().remove(packageColumn);
            if (applyToDatabase) {
                manager.commit(packageColumn.getColumn());
            }
        }
        // update columns to be kept
        // add columns to be added
        for (String columnName : newColumnsMap.keySet()) {
            QueryColumnDescriptor descriptor = newColumnsMap.get(columnName);
            if (packageColumnsToUpdate.containsKey(columnName)) {
                // just update the sequence
                MrmColumn packageColumn = packageColumnsToUpdate.get(columnName);
                // Existing columns keep every attribute except the sequence; a type or length
                // change in the SQL is not copied onto them.
                packageColumn.getColumn().setSequence(descriptor.getPosition());
            } else {
                MrmTable columnTable = null;
                // Literals, NULLs and functions without a column parameter have no table
                // descriptor, so the new column is created without a source table.
                if (descriptor.getTableDescriptor() != null) {
                    columnTable = descriptor.getTableDescriptor().getMrmTable();
                }
                MrmColumn newPackageColumn = CreateTable.createColumn(context, mrmPackage, columnTable, descriptor);
                // Columns created from the query are flagged read-only with the value 1.
                newPackageColumn.getColumn().setReadOnlyIndicator(1);
                newPackageColumn.getColumn().setSequence(descriptor.getPosition());
            }
        }
    }

    /**
     * The group gets a new row id from the context and is added to the repository's group list
     * immediately. The insert is committed only when applyToDatabase is true.
     */
    public static MrmQueryGroup createQueryGroup(ExecutionContext context,
            String name, String description, boolean applyToDatabase)
            throws DataAccessException {
        MrmRepository repository = context.getRepository();
        AbstractConnectionData connectionData = context.getConnectionData();
        DataAccessManager manager = new DataAccessManager(connectionData);
        ReposQueryGroupDataObject queryGroupDataObject = manager.createDataObject(DataObjectType.QUERY_GROUP);
        queryGroupDataObject.setPrimaryKey(context.getNewRowid());
        queryGroupDataObject.setGroupName(name);
        queryGroupDataObject.setDescription(description);
        MrmQueryGroup queryGroup = new MrmQueryGroup();
        queryGroup.setQueryGroup(queryGroupDataObject);
        repository.getQueryGroups().add(queryGroup);
        if (applyToDatabase) {
            manager.commit(queryGroupDataObject);
        }
        return queryGroup;
    }

    /**
     * Builds a query row plus its SQL segments and attaches them to the named group in memory. The
     * primary table and group are looked up by name and must both exist, since their row ids are
     * read directly.
     */
    public static MrmQuery createQuery(ExecutionContext context, String name,
            String groupName, String description, String sql,
            String primaryTableName, boolean isSystem, boolean applyToDatabase)
            throws DataAccessException {
        MrmRepository repository = context.getRepository();
        AbstractConnectionData connectionData = context.getConnectionData();
        DataAccessManager manager = new DataAccessManager(connectionData);
        ReposQuery2DataObject queryDataObject = manager.createDataObject(DataObjectType.QUERY2);
        queryDataObject.setPrimaryKey(context.getNewRowid());
        queryDataObject.setName(name);
        queryDataObject.setDescription(description);
        // The boolean is stored through BooleanUtil's integer constants, not as a Java boolean.
        queryDataObject.setSystemIndicator(isSystem ? BooleanUtil.I_TRUE
                : BooleanUtil.I_FALSE);
        MrmTable primaryTable = repository.findTableByName(primaryTableName);
        MrmQueryGroup queryGroup = context.getRepository()
                .findQueryGroupByName(groupName);
        queryDataObject.setPrimaryTableRowId(primaryTable.getRowid());
        queryDataObject.setQueryGroupRowId(queryGroup.getQueryGroup().getRowId());
        queryDataObject.setDescription(description);
        MrmQuery query = new MrmQuery();
        query.setQuery(queryDataObject);
        // The SQL is stored as ordered segments, not on the query row itself.
        List<ReposQuerySqlDataObject> querySqlSegments = QueryUtil.getSqlSegments(manager, sql);
        query.getQuerySql().addAll(querySqlSegments);
        queryGroup.getQueries().add(query);
        if (applyToDatabase) {
            // The query row is committed first. Each segment is then given the query's row id and
            // committed, so every stored segment points at a saved query.
            manager.commit(queryDataObject);
            for (ReposQuerySqlDataObject querySqlDataObject : querySqlSegments) {
                querySqlDataObject.setRowId(queryDataObject.getRowId());
                manager.commit(querySqlDataObject);                                            
            }
        }
        return query;
    }

    public static void deleteQuery(ExecutionContext context, MrmQuery query,
            boolean applyToDatabase) throws DataAccessException {
        MrmRepository repository = context.getRepository();
        // The repository forgets the query whether or not anything is written to the database.
        repository.deleteQuery(query);
        if (applyToDatabase) {
            AbstractConnectionData connectionData = context.getConnectionData();
            DataAccessManager manager = new DataAccessManager(connectionData);
            ReposQuerySqlBulkDelete querySqlBulkDelete = 
                (ReposQuerySqlBulkDelete) manager.createDataObjectBulkDelete(DataObjectType.QUERY_SQL);
            ReposQuery2DataObject queryObject = query.getQuery();
            // The bulk delete targets every QUERY_SQL row whose query row id is this query's.
            querySqlBulkDelete.setQueryCriteria(new QueryCriteriaQueryRowId(new String[] { query
                    .getQuery().getRowId() }));
            queryObject.markAsDeleted();
            // Segments are removed before the query row, so no stored segment is left pointing at
            // a deleted query.
            manager.commitBulkProcess(querySqlBulkDelete);
            manager.commit(queryObject);
        }        
    }

    /**
     * updatePackages
     * 
     * @param context the change execution context
     * @param query the MRM query
     * @param props
     * @throws DataAccessException
     */
    public static void updatePackages(ExecutionContext context, MrmQuery query,
            Property[] props) throws DataAccessException, ReposException {
        // Packages are refreshed only when the changed properties include sql, primaryTableRowId
        // or customIndicator; any other property change returns without work.
        if (PropertyUtil.findProperty(props, "sql") != null
                || PropertyUtil.findProperty(props, "primaryTableRowId") != null
                || PropertyUtil.findProperty(props, "customIndicator") != null) {
            if (query.isCustom()) {
                MrmRepository repos = context.getRepository();
                AbstractConnectionData connd = context.getConnectionData();
                DataAccessManager dam = context.getDam();
                // In simulation mode the custom path stops before any package is touched.
                if (UberUtil.safeEqual(connd.getProperty("simulationMode"), true)) {
                    return;
                }
                // loop throug all packages for this query and update them
                List<MrmPackage> pkgs = repos.findPackagesByQueryId(query.getRowid());
                // With no packages built on the query, the database column load below is skipped.
                if (pkgs.size() == 0) {
                    return;
                }
                // get the repos version
                ReposCustomQuery reposQuery = new ReposCustomQuery();
                reposQuery.setSql(query.getSqlString());
                // Custom SQL columns are read through the live connection rather than parsed, so
                // this step needs a working database connection.
                reposQuery.loadColumnsFromSQL(connd);

                // loop through all packages
                for (MrmPackage pkg : pkgs) {
                    // When the query yields no columns, the package's columns are left as they
                    // are, but its physical view is still altered after this block.
                    if (reposQuery.getColumns().size() > 0) {
                        // get the diffs
                        Differ differ = new Differ(reposQuery.getColumns(),
                                pkg.getColumns(), new Comparator() {
                                    @Override
                                    public int compare(Object o1, Object o2) {
                                        return getName(o1).compareTo(getName(o2));
                                    }

                                    // The comparator sees items from both lists, so it reads a
                                    // physical name from a ReposColumn and getName() from an
                                    // MrmColumn. Matching is therefore by exact, case-sensitive
                                    // name.
                                    String getName(Object obj) {
                                        if (obj instanceof ReposColumn) {
                                            return ((ReposColumn) obj).getPhysicalName();
                                        } else {
                                            return ((MrmColumn) obj).getName();
                                        }
                                    }
                                });

                        // Each step advances the differ to the next paired or unpaired item.
                        // Columns present on both sides fall through both branches unchanged.
                        while (differ.next()) {
                            if (differ.flag == 2) {
                                // only in the query columns: just add it
                                MrmColumn column = new MrmColumn();
                                ReposColumn reposColumn = (ReposColumn) differ.base;
                                // The new package column takes over the metadata object loaded
                                // from the database, then gets its own new row id.
                                column.setColumn(reposColumn.getMetaData());
                                column.getColumn().setPrimaryKey(context.getNewRowid());
                                // Ownership is pointed at the package, by id and by name, so the
                                // column belongs to the package and not to its source.
                                column.getColumn().setOwningTableRowId(pkg.getId());
                                column.getColumn().setOwningTableName(pkg.getName());
                                column.getColumn().setReadOnlyIndicator(1);
                                pkg.getColumns().add(column);
                            } else if (differ.flag == 1) {
                                // only in the package columns: remove it
                                pkg.getColumns().remove(differ.compare);
                                // Removed columns are deleted from the database only when the
                                // context applies changes; otherwise they only leave the in-memory
                                // list.
                                if (context.isApplyToDatabase()) {
                                    MrmColumn col = (MrmColumn) differ.compare;
                                    col.getColumn().markAsDeleted();
                                    dam.commit(col.getColumn());
                                }
                            }
                        }
                        // set column sequence numbers
                        for (int i = 0; i < reposQuery.getColumns().size(); i++) {
                            ReposColumn reposCol = reposQuery.getColumns().get(i);
                            // Sequences follow the order of the loaded query columns, so the first
                            // becomes 1. Every loaded name must now exist in the package, which
                            // the additions above ensure.
                            MrmColumn col = pkg.findColumnByName(reposCol.getPhysicalName());
                            col.getColumn().setSequence(i + 1);
                        }
                        // All remaining columns are committed, which saves both new columns and
                        // changed sequence numbers.
                        if (context.isApplyToDatabase()) {
                            for (MrmColumn mrmColumn : pkg.getColumns()) {
                                dam.commit(mrmColumn.getColumn());
                            }
                        }
                    }
                    // alter the physical view
                    ChangeUtil.alterPhysicalView(context, pkg);
                }
            } else {
                // Non-custom queries rebuild package columns from the parsed SQL instead.
                updateQuerySql(context, query);
            }
        }
    }

    /**
     * Applies a non-custom query's new SQL and primary table to every package built on it. First
     * all packages are updated in memory; then, if applying, tables are committed, views altered
     * and columns committed.
     */
    private static void updateQuerySql(ExecutionContext context,
            MrmQuery query) throws DataAccessException {
        boolean applyToDatabase = context.isApplyToDatabase();
        MrmRepository repository = context.getRepository();
        AbstractConnectionData connectionData = context.getConnectionData();
        DataAccessManager manager = new DataAccessManager(connectionData);
        // When the primary table id resolves to nothing, packages keep their current parent table.
        MrmTable queryPrimaryTable = repository.findTableById(query.getPrimaryTableId());
        
        // The wider package list is used here, so packages outside getUserPackages() are rebuilt
        // as well.
        List<MrmPackage> queryPackages = getQueryPackagesIncludeSystem(context, query);
        for (MrmPackage mrmPackage : queryPackages) {
            if (queryPrimaryTable != null) {
                // update packages primary table
                mrmPackage.getTable().setParentRowId(queryPrimaryTable.getRowid());
            }
            // Deleted columns are committed inside this call when applying; new and resequenced
            // columns wait for the commit loop below.
            updatePackageColumns(context, mrmPackage, query, applyToDatabase);
            // Packages built on top of this package are only queued by name in the context for a
            // later update, not rebuilt here.
            List<MrmPackage> packages = repository.getPackagesForTable(mrmPackage);
            for (MrmPackage pkg : packages) {
                context.getPackagesNeedUpdate().add(pkg.getName());
            }
        }
        if (applyToDatabase) {
            for (MrmPackage mrmPackage : queryPackages) {
                // The package table row is committed first so its new parent row id is saved.
                manager.commit(mrmPackage.getTable());
                // The view is altered before the column rows in this loop are committed.
                ChangeUtil.alterPhysicalView(context, mrmPackage);
                List<MrmColumn> packageColumns = mrmPackage.getColumns();
                // Every column is committed, including those just created or resequenced by
                // updatePackageColumns.
                for (MrmColumn column : packageColumns) {
                    manager.commit(column.getColumn());
                }
            }
        }
    }

}
