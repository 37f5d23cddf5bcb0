/*
 * Builds the select for one record's history rows, from either the base object's history table or
 * its cross-reference history table. A constructor fixes the record's row id and the wanted
 * columns, given either as Column objects or as plain names, and drops the dirty indicator column
 * from them. The optional setters choose the table type and newest-first ordering, and must run
 * before constructQuery, which reads both. constructQuery adds the table, the history date, the
 * audit columns and the requested columns. It then filters on the row id and sets a composite
 * paging key. Building only a WHERE clause is rejected.
 */
package com.torsanor.cmx.server.datalayer.access.queries.data;

import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.cmx.server.datalayer.access.ReposTableDataObject;
import com.torsanor.util.database.sql.CastColumn;
import com.torsanor.util.database.sql.Column;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.ConcatColumn;
import com.torsanor.util.database.sql.LogicalOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.Table;
import com.torsanor.util.database.sql.WhereClause;
import com.quanotro.common.util.CollectionUtil;
import com.quanotro.common.util.Predicate;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class QueryCriteriaHistoryRecords extends QueryCriteriaAdapter implements QueryCriteriaBuilderForDatabase {
    /**
     * Rejects SimpleColumn instances named CM_DIRTY_IND, ignoring case; any other Column is
     * accepted.
     */
    public static final Predicate<Column> COLUMN_PREDICATE = new Predicate<Column>() {
        public boolean test(Column col) {
            if (col instanceof SimpleColumn) {
                return !(((SimpleColumn) col).getColumnName().equalsIgnoreCase(QueryCriteriaHistoryRecords.CM_DIRTY_IND));
            }
            return true;
        }
    };

    /**
     * Name-based twin of COLUMN_PREDICATE. It keeps every name except CM_DIRTY_IND in any letter
     * case. A null name throws NullPointerException, because equalsIgnoreCase is called on it.
     */
    public static final Predicate<String> COLUMN_NAME_PREDICATE = new Predicate<String>() {
        public boolean test(String colName) {
            return !colName.equalsIgnoreCase(QueryCriteriaHistoryRecords.CM_DIRTY_IND);
        }
    };

    public static final String CM_DIRTY_IND = "CM_DIRTY_IND";
    public static final String ROWID_OBJECT = "ROWID_OBJECT";
    public static final String ROWID_XREF = "ROWID_XREF";
    public static final String HIST_CREATE_DATE = "HIST_CREATE_DATE";
    public static final String SYSTEM_NAME = "SYSTEM_NAME";
    public static final String C_REPOS_SYSTEM = "C_REPOS_SYSTEM";
    public static final String ROWID_SYSTEM = "ROWID_SYSTEM";
    /**
     * This type and VARCHAR_30 are the cast targets used when the paging key is built in
     * constructQuery.
     */
    public static final String CHAR_36 = "CHAR(36)";
    public static final String VARCHAR_30 = "VARCHAR(30)";

    private final String baseObjectNameForQuery;
    private final String rowIdOfRecord;
    private final Collection<Column> selectList;
    private final Collection<String> columnList;
    /**
     * Only setHistoryTableType changes this field, and it admits HISTORY and XREF_HISTORY alone,
     * so determineRowIdColumnName never sees any other type.
     */
    private TableType historyTableType = TableType.HISTORY; // History table type by default.
    /**
     * Set only by orderByHistoryCreateDate(). It is never reset, so once set, every later
     * constructQuery on this instance sorts.
     */
    private boolean orderByHistoryCreateDate;

    public QueryCriteriaHistoryRecords(ReposTableDataObject baseObjectMetaData, String rowIdOfRecord, Column[] selectList) {
        this.baseObjectNameForQuery = baseObjectMetaData.getTableName();
        this.rowIdOfRecord = rowIdOfRecord;
        // Only the elements that satisfy COLUMN_PREDICATE are kept, so the dirty indicator column
        // is dropped from the select list; columnList is then empty.
        this.selectList = CollectionUtil.filter(Arrays.asList(selectList), COLUMN_PREDICATE);
        this.columnList = Collections.emptyList();
    }

    /**
     * Mirrors the Column-based constructor: the filtered names go to columnList and selectList
     * stays empty. Only this constructor can reach the columnList branch in constructQuery, which
     * adds the system-name join for cross-reference history.
     */
    public QueryCriteriaHistoryRecords(ReposTableDataObject baseObjectMetaData, String rowIdOfRecord, String[] columnList) {
        this.baseObjectNameForQuery = baseObjectMetaData.getTableName();
        this.rowIdOfRecord = rowIdOfRecord;
        this.columnList = CollectionUtil.filter(Arrays.asList(columnList), COLUMN_NAME_PREDICATE);
        this.selectList = Collections.emptyList();
    }

    /**
     * Determine the history table column to use for the WHERE clause condition.
     * @return ROWID_OBJECT or ROWID_XREF, depending on the history table type.
     */
    private String determineRowIdColumnName() {
        // For example, after setHistoryTableType(TableType.XREF_HISTORY) the filter column is
        // ROWID_XREF; with the default it is ROWID_OBJECT.
        return (this.historyTableType.equals(TableType.HISTORY) ? ROWID_OBJECT : ROWID_XREF);
    }

    @Override
    public void constructQuery(SelectStatementBuilder selectStatementToModify) {
        // Physical name is the base object table name plus the suffix that the table type
        // supplies, so changing the type switches both the table and, further down, the filter
        // column.
        final String historyTableName = this.baseObjectNameForQuery + historyTableType.getTableSuffix();
        selectStatementToModify.addToFromList(historyTableName);
        selectStatementToModify.addToSelectList(HIST_CREATE_DATE);
        // Audit columns go in before the requested ones; addSystemColumns leaves out any audit
        // column the caller already asked for, so it is not selected twice.
        addSystemColumns(historyTableName, selectStatementToModify);
        selectStatementToModify.addToSelectList(selectList.toArray(new Column[selectList.size()]));

        if (!columnList.isEmpty()) {
            // The system join is added only when columns were given by name and the type is
            // XREF_HISTORY. The Column-based constructor never gets SYSTEM_NAME.
            if (this.historyTableType.equals(TableType.XREF_HISTORY)) {
                //adding ROWID_XREF and SYSTEM_NAME, the system table is joined on ROWID_SYSTEM
                selectStatementToModify.addToSelectList(new CastColumn(new SimpleColumn(historyTableName, ROWID_XREF),
                        CHAR_36, ROWID_XREF));
                selectStatementToModify.addToSelectList(new SimpleColumn("S", SYSTEM_NAME));
                selectStatementToModify.addToFromList(new Table(C_REPOS_SYSTEM, "S"));
                selectStatementToModify.getWhereClause()
                    .addStringPrimaryKeyComparison(new SimpleColumn(historyTableName, ROWID_SYSTEM),
                        ComparisonOperator.EQUALS, new SimpleColumn("S", ROWID_SYSTEM));
            }
            //add the requested columns
            selectStatementToModify.addToSelectList(historyTableName, 
                                columnList.toArray(new String[columnList.size()]));
        }

        // Add the default where clause
        WhereClause mainWhereClause = selectStatementToModify.getWhereClause();
        // The row id comparison is appended after whatever the clause already holds, such as the
        // ROWID_SYSTEM condition above. These conditional calls are the builder's way to group
        // earlier conditions and join the new one with AND.
        mainWhereClause.encloseWithBracketsConditionally();
        mainWhereClause.addLogicalOperatorConditionally(LogicalOperator.AND);

        if (this.historyTableType.equals(TableType.XREF_HISTORY)) {
            // Cross-reference history is matched on ROWID_XREF with a GUID comparison; base object
            // history is matched on ROWID_OBJECT with a string comparison. The column is left
            // unqualified.
            mainWhereClause.addGuidComparison(new SimpleColumn(determineRowIdColumnName()), ComparisonOperator.EQUALS, this.rowIdOfRecord);
        } else {
            mainWhereClause.addStringComparison(new SimpleColumn(determineRowIdColumnName()), ComparisonOperator.EQUALS, this.rowIdOfRecord);
        }
        // Descending on HIST_CREATE_DATE puts the newest history row first.
        if (orderByHistoryCreateDate) {
            selectStatementToModify.addOrderByDescending(HIST_CREATE_DATE);
        }
        // Primary Key Column (select replacement of ROWID_OBJECT, ROWID_XREF + hist create date)
        // For XREF_HISTORY table use ROWID_XREF , else use ROWID_OBJECT
        ConcatColumn concat = new ConcatColumn(new Column[] {this.historyTableType.equals(TableType.XREF_HISTORY) ? new CastColumn(ROWID_XREF, CHAR_36) : 
            new SimpleColumn(ROWID_OBJECT), new CastColumn(HIST_CREATE_DATE, VARCHAR_30)});
        // Every returned row shares the same row id, because of the filter above, so the row id
        // alone cannot tell rows apart for paging. The key concatenates the row id (cast to
        // CHAR(36) for cross-reference history) with HIST_CREATE_DATE cast to VARCHAR(30).
        setPrimaryKeyColumnForPaging(concat);  
    }
    
    /**
     * Starts from CREATOR, CREATE_DATE, UPDATED_BY and LAST_UPDATE_DATE and removes each one named
     * in columnList or by a SimpleColumn in selectList. The match is exact and case-sensitive,
     * through List.remove. Cast or other non-simple columns remove nothing. Example: columnList
     * ["CREATOR", "NAME"] leaves CREATE_DATE, UPDATED_BY and LAST_UPDATE_DATE, qualified by the
     * history table name.
     */
    private void addSystemColumns(final String historyTableName, final SelectStatementBuilder selectStatement) {
        List<String> sysCols = new ArrayList<String>();
        sysCols.add("CREATOR");
        sysCols.add("CREATE_DATE");
        sysCols.add("UPDATED_BY");
        sysCols.add("LAST_UPDATE_DATE");
        for (String column : columnList) {
            sysCols.remove(column);
        }
        for (Column column : selectList) {
            if (column instanceof SimpleColumn) {
                sysCols.remove(((SimpleColumn) column).getColumnName());
            }
        }
        selectStatement.addToSelectList(historyTableName,
                    sysCols.toArray(new String[sysCols.size()]));
        
    }
    @Override
    public void constructQuery(WhereClause whereClause) {
        // This criteria needs its own FROM list and select list, so it cannot be applied to a bare
        // WHERE clause.
        throw new UnsupportedOperationException("WHERE clause building is not supported.");
    }

    /**
     * Must be called before constructQuery to take effect.
     */
    public void orderByHistoryCreateDate() {
        orderByHistoryCreateDate = true;
    }

    public void setHistoryTableType(TableType historyTableType) {
        // Any type other than the two history types is rejected. A null argument throws
        // NullPointerException from the equals call.
        if (!historyTableType.equals(TableType.HISTORY) && !historyTableType.equals(TableType.XREF_HISTORY)) {
            throw new IllegalArgumentException("Illegal history table type specified.");
        }
        this.historyTableType = historyTableType;
    }

}
