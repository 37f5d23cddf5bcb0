/*
 * Builds and runs paged SELECT queries against one system child table of a base object, and
 * returns the rows it reads grouped by key. A subclass supplies the table, the key column and any
 * extra conditions. getWrappedSql combines them into two queries: an inner query that selects
 * every table column plus a ROW_NUMBER column named R_<key>, and an outer query that keeps rows
 * whose number lies between the first and last record position. loadData formats the ids, hands
 * both queries to DataLoaderExecutor and then closes the JDBC connection. Paging, sort, filter and
 * the DataDecision are read while the SQL is built, so they must be set before loadData.
 */
package com.valmeto.mdm.cs.util;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.database.ReposDatabase;
import com.torsanor.util.database.sql.Column;
import com.torsanor.util.database.sql.LogicalOperator;
import com.torsanor.util.database.sql.RangeFunctionColumn;
import com.torsanor.util.database.sql.RangeFunctionColumn.SortOrder;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.Table;
import com.torsanor.util.database.sql.WhereClause;
import com.valmeto.mdm.cs.server.invoker.StepContext;
import com.valmeto.mdm.dba.deala.Deala;
import com.valmeto.mdm.dba.deala.Row;
import com.valmeto.mdm.util.MetaDataUtils;
import com.quanotro.mrm.repository.beans.schema.MrmBaseObject;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmTable;
import com.quanotro.sif.message.HubStateIndicator;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * Facade to load data from system tables.
 *
 * Single data load should contain conditions for one or many ROWIDs, table type(VXR, VCT, XREF etc), sort rules (optionally) and paging
 */
public abstract class DataLoaderSystemChild<E> {

    private static final Logger LOGGER = Logger.getLogger(DataLoaderSystemChild.class);
    /**
     * Column names shared with the subclasses. ROWID_OBJECT as a key column is also what switches
     * on padded id formatting in loadData.
     */
    static final String ROWID_OBJECT = "ROWID_OBJECT";

    protected static final String HIST_CREATE_DATE="HIST_CREATE_DATE";
    protected static final String ROWID_XREF = "ROWID_XREF";
    protected static final String HUB_STATE_IND = "HUB_STATE_IND";
    /**
     * Supplies the ORS id used to open the repository database, and the MRM repository metadata.
     */
    protected final StepContext stepContext;

    /**
     * Filled lazily by getConnectionData and then reused for every query this loader builds.
     */
    private ConnectionData connectionData;
    /**
     * 1-based position of the first row returned; together with pageSize it gives the BETWEEN
     * range.
     */
    private int firstRecordPosition = 1;
    private int pageSize = 10;
    /**
     * Caller-chosen sort for the ROW_NUMBER column. When it is empty, getSortForChild falls back
     * to a per-class default.
     */
    protected final LinkedHashMap<Column, SortOrder> orderBy = new LinkedHashMap<>();

    /**
     * Raw SQL condition text ANDed into the inner query; a blank value means no filter.
     */
    private String filter;

    /**
     * Decides which hub states and which system children to load. A null value means no HSI
     * condition and no VXR load.
     */
    protected DataDecision dataDecision;
    private Date historyDate;

    public DataLoaderSystemChild(StepContext stepContext) {
        this.stepContext = stepContext;
    }


    protected Date getHistoryDate() {
        return historyDate;
    }

    protected void setHistoryDate(Date historyDate) {
        this.historyDate = historyDate;
    }

    // package access allows reusing a connection
    void setConnectionData(ConnectionData connectionData) {
        this.connectionData = connectionData;
    }

    protected ConnectionData getConnectionData() throws ReposException {
        // Looked up only once. Later calls share it, and so do loaders given the same object
        // through setConnectionData.
        if (connectionData == null) {
            connectionData = ReposDatabase.getDatabaseById(stepContext.getOrsId(), false).getConnection();
        }

        return connectionData;
    }
    protected MrmRepository getMrmRepository(){
        return stepContext.getMrmRepository();
    }

    /**
     * The returned table's column list becomes the select list of both the inner and the outer
     * query.
     */
    protected abstract MrmTable getTable(MrmBaseObject boc);

    /**
     * The ids are matched against this column and the range column is built on it. ROWID_OBJECT
     * also switches on id formatting.
     */
    protected abstract String getKeyColumnName();
    protected String getFilterColumnName(){
        return ROWID_OBJECT;
    }

    /**
     * Subclasses pass their row class to the typed loadData and convert its result with
     * convertToResponse.
     */
    public abstract Map<String, List<Row>> loadData(MrmBaseObject boc, Set<E> rowIds) throws DataAccessException ;

    protected <T extends Row> Map<String, List<T>> loadData(MrmBaseObject boc, Set<E> rowIds, Class<T> clazz) throws DataAccessException {
        // Null or empty ids return an immutable empty map without opening a connection.
        if(rowIds == null || rowIds.isEmpty()){
            return Collections.emptyMap();
        }
        // Only the JDBC connection is closed here; the cached ConnectionData stays for the next
        // call.
        try (Connection connection = getConnectionData().getDatabaseConnection()) {
            String keyColumnName = getKeyColumnName();
            DataLoaderExecutor sql = getWrappedSql(boc, keyColumnName)
                    .setFilterColumNames(getFilterColumnNames());
            Object[] ids = new Object[rowIds.size()];
            if (ROWID_OBJECT.equals(keyColumnName)) {
                // ROWID_OBJECT values are stored in the padded database format
                int i = 0;
                for (E object : rowIds) {
                    ids[i++] = MetaDataUtils.getFormatedRowidObject(object.toString());
                }
            } else {
                // Other keys are passed through unchanged, in the set's iteration order.
                rowIds.toArray(ids);
            }
            Map<String, List<T>> data = sql.findTypedDataByIds(new Deala(connection), clazz , ids);
            // A null result from the executor becomes an empty map, so callers never receive null.
            if (data == null || data.isEmpty()) {
                return Collections.emptyMap();
            }
            return data;
        } catch (SQLException | ReposException e) {
            LOGGER.error(e.getLocalizedMessage(), e);
            throw new DataAccessException(e, e.getLocalizedMessage());
        }
    }

    /**
     * A single-element set built from getFilterColumnName, handed to the executor through
     * setFilterColumNames.
     */
    protected Set<String> getFilterColumnNames(){
        return Collections.singleton(getFilterColumnName());
    }

    /**
     * Builds a new map whose values are the same list instances, viewed as List<Row>. An empty
     * input gives an immutable empty map, and a null input fails.
     */
    protected <T extends Row> Map<String, List<Row>> convertToResponse(MrmTable table, Map<String, List<T>> parsedData){
        if (parsedData.isEmpty()) {
            return Collections.emptyMap();
        }
        Map<String, List<Row>> response = new HashMap<>(parsedData.size());
        for (Map.Entry<String, List<T>> entry : parsedData.entrySet()) {
            // unchecked cast, safe because T extends Row and the list is only read
            List<Row> rows= (List<Row>) entry.getValue();
            response.put(entry.getKey(), rows);
        }
        return response;
    }

    public int getFirstRecordPosition() {
        return firstRecordPosition;
    }

    public DataLoaderSystemChild<E> setFirstRecordPosition(int firstRecordPosition) {
        this.firstRecordPosition = firstRecordPosition;
        return this;
    }

    /**
     * Computed in long so a large start cannot overflow. First 1 with pageSize 10 gives 10; first
     * Integer.MAX_VALUE with pageSize 10 gives Integer.MAX_VALUE. A pageSize of 0 gives first - 1,
     * which is an empty range.
     */
    public int getLastRecordPosition() {
        return (int) Math.min((long) firstRecordPosition + pageSize - 1, Integer.MAX_VALUE);
    }

    /**
     * Returns the live orderBy map, not a copy, when a sort was set. Otherwise it returns a new
     * map sorting by ROWID_OBJECT ascending.
     */
    protected LinkedHashMap<Column, SortOrder> getSortForChild(){
        if(!orderBy.isEmpty()){
            return orderBy;
        }
        final LinkedHashMap<Column, SortOrder> map = new LinkedHashMap<>();
        map.put(new SimpleColumn(ROWID_OBJECT), SortOrder.ASC);
        return map;
    }

    /**
     * Used as the table alias in the inner query and as the subquery alias in the outer one;
     * subclasses override it.
     */
    protected String getSystemChildName(){
        return "CHILD";
    }

    /**
     * Adds extra WHERE terms to the inner query and returns whether any were added.
     */
    protected abstract boolean addSpecificConditions(MrmBaseObject boc, SelectStatementBuilder innerQuery) throws ReposException ;

    private void addFilterCondition(SelectStatementBuilder innerQuery) {
        if (StringUtils.isBlank(filter)) {
            return;
        }

        WhereClause where = innerQuery.getWhereClause();
        // Joins with AND only when the where clause already has text, so no operator is left
        // dangling. The brackets keep an OR inside the filter from binding to earlier terms.
        if(!where.getWhereClause().isEmpty()) {
            where.addLogicalOperator(LogicalOperator.AND);
        }
        where.addOpenBracket();
        where.addToClause(filter);
        where.addCloseBracket();
    }



    /**
     * Order matters: specific conditions go in before the filter, and the outer BETWEEN uses the
     * paging values current at this call. DataLoaderExecutor receives the outer query, the inner
     * query and the alias to combine them.
     */
    protected DataLoaderExecutor getWrappedSql(MrmBaseObject boc, String keyColumnName) throws ReposException {
        SelectStatementBuilder sql = getConnectionData().createSelectStatementBuilder();
        MrmTable table = getTable(boc);
        SelectStatementBuilder innerSql = getSqlForTable(table, keyColumnName);
        addSpecificConditions(boc, innerSql);
        addFilterCondition(innerSql);

        String subQueryAlias = getSystemChildName();

        addAllColumns(sql, table);
        // Example: key ROWID_OBJECT, alias CHILD, first 11 and pageSize 10 give
        // CHILD.R_ROWID_OBJECT between 11 and 20.
        sql.getWhereClause().addBetweenComparison(new SimpleColumn(subQueryAlias, getRangeColumnName(keyColumnName)),
                getFirstRecordPosition(), getLastRecordPosition());

        return new DataLoaderExecutor(sql, innerSql, subQueryAlias);

    }


    /**
     * Inner query: every table column plus the row-number column, read from the table under the
     * child alias.
     */
    private SelectStatementBuilder getSqlForTable(MrmTable table, String keyColumnName) throws ReposException {
        SelectStatementBuilder sql = getConnectionData().createSelectStatementBuilder();
        String alias = getSystemChildName();
        sql.addToFromList(new Table(table.getName(), alias));
        addAllColumns(sql, table);
        addRange(sql, keyColumnName);
        return sql;
    }

    private SelectStatementBuilder addAllColumns(SelectStatementBuilder sql, MrmTable table) {
        List<String> columnNames = table.getColumnNames();
        for (String columnName : columnNames) {
            sql.addToSelectList(columnName);
        }
        return sql;
    }

    private String getRangeColumnName(String partitionColumnName){
        // Example: ROWID_XREF becomes R_ROWID_XREF, and the outer query refers to that same alias.
        return "R_" + partitionColumnName;
    }

    private SelectStatementBuilder addRange(SelectStatementBuilder sql, String keyColumnName) {
        // ROW_NUMBER is built from the key column and the child sort, so the sort decides which
        // rows fall into a page.
        RangeFunctionColumn rangeColumn = new RangeFunctionColumn(RangeFunctionColumn.RangeFunctions.ROW_NUMBER,
                new SimpleColumn(keyColumnName), getSortForChild());
        rangeColumn.setAlias(getRangeColumnName(keyColumnName));

        sql.addToSelectList(rangeColumn);
        return sql;
    }

    public int getPageSize() {
        return pageSize;
    }

    public DataLoaderSystemChild<E> setPageSize(int pageSize) {
        this.pageSize = pageSize;
        return this;
    }

    public DataLoaderSystemChild<E> setOrderBy(final LinkedHashMap<Column, SortOrder> order) {
        // Entries are copied, so later edits to the caller's map do not change this loader. A null
        // map fails in putAll.
        this.orderBy.clear();
        this.orderBy.putAll(order);
        return this;
    }


    /**
     * Looks for <base object name><suffix> of the given type, first on the base object and then on
     * each of its direct child tables. Throws IllegalArgumentException if none has it.
     */
    protected MrmTable getChildTable(MrmBaseObject boc, TableType type) {
        int id = type.getId();
        final String childName = boc.getName() + type.getTableSuffix();
        MrmTable mrmTable = getChildTable(boc, id, childName);
        if (mrmTable != null) {
            return mrmTable;
        }
        List<MrmTable> childTables = boc.getChildTables();
        for (MrmTable table : childTables) {
            mrmTable = getChildTable(table, id, childName);
            if (mrmTable != null) {
                return mrmTable;
            }
        }
        throw new IllegalArgumentException("Child " + type.getTypeName() + " is not found!");
    }

    private MrmTable getChildTable(MrmTable table, int type, String name) {
        return table.findChildTableByName(type, name);
    }

    DataDecision getDataDecision() {
        return dataDecision;
    }

    void setDataDecision(DataDecision dataDecision) {
        this.dataDecision = dataDecision;
    }

    String getFilter() {
        return filter;
    }

    void setFilter(String filter) {
        this.filter = filter;
    }


    /**
     * An empty result means no HSI condition: either no decision is set, or it asks for every hub
     * state, where filtering would change nothing. Otherwise the decision's own set is returned.
     */
    public Set<HubStateIndicator> getHsiForCondition() {
        final DataDecision decision = getDataDecision();
        if (decision == null || decision.getXrefsHsiToLoad().containsAll(HubStateIndicator.getAllHubStates())) {
            return Collections.emptySet();
        }
        return decision.getXrefsHsiToLoad();
    }

    /**
     * Adds HUB_STATE_IND IN (values) to the inner query, ANDed with any earlier terms. Returns
     * false and adds nothing when getHsiForCondition is empty.
     */
    protected boolean addHSIConditions(SelectStatementBuilder innerQuery) throws ReposException {
        Set<HubStateIndicator> hsiForCondition = getHsiForCondition();
        if(hsiForCondition.isEmpty()){
            return false;
        }
        WhereClause where = innerQuery.getWhereClause();
        if(!where.getWhereClause().isEmpty()) {
            where.addLogicalOperator(LogicalOperator.AND);
        }
        // The IN list holds the integer values of the indicators, in the set's iteration order.
        int[] hsi = new int[hsiForCondition.size()];
        int i = 0;
        for (HubStateIndicator ind : hsiForCondition) {
            hsi[i++] = ind.getValue();
        }
        where.addInComparison(HUB_STATE_IND, hsi);
        return true;
    }

    /**
     * True only when a decision is set and it lists VALIDATION_XREF among the system children to
     * load.
     */
    boolean isLoadVxr() {
        DataDecision dataDecision = getDataDecision();
        if(dataDecision == null){
            return false;
        }
        return dataDecision.getSystemChildrenTypeToLoad().contains(TableType.VALIDATION_XREF);
    }
}
