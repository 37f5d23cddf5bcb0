/*
 * Builds a C_REPOS_COLUMN filter from whichever of its optional settings are non-null or switched
 * on. Constructors fix the row-id filters, and the three public switches set flags that
 * constructQuery reads later, so they must be called before the query is built. The WHERE clause
 * overload ANDs conditions on column, system, owning table and key indicators. The builder
 * overload adds those, then can join C_REPOS_SYS_COL_TRUST and sort by DISPLAY_NAME.
 */
package com.torsanor.cmx.server.datalayer.access.queries.table;

import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.LogicalOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.Table;
import com.torsanor.util.database.sql.WhereClause;
import com.valmeto.mdm.util.MetaDataUtils;

/**
 * Class that retrieves columns from C_REPOS_COLUMN.
 */
public class QueryCriteriaColumn extends QueryCriteriaAdapter implements QueryCriteriaBuilderForDatabase {


    /**
     * Null means no filter on ROWID_COLUMN; one element gives an equality test, and more than one
     * gives an IN list.
     */
    private String[] columnRowIds = null;
    private String systemRowId = null;
    private boolean joinOnSystemColumnTrustTable = false;
    private boolean orderByColumnName = false;
    private String[] owningTableRowIds = null;
    private boolean primaryAndUniqueKeysOnly = false;


    public QueryCriteriaColumn() { }

    /**
     * A null id leaves columnRowIds null, so the query then has no column-id filter; a non-null id
     * is stored as given, without the formatting the array constructors apply.
     */
    public QueryCriteriaColumn(String columnRowId) {
        if (columnRowId != null) {
            columnRowIds = new String[1];
            columnRowIds[0] = columnRowId;
        }
        else {
            columnRowIds = null;
        }
    }

    public QueryCriteriaColumn(String[] owningTableRowIds) {
        this.owningTableRowIds = MetaDataUtils.getFormattedRowIds(owningTableRowIds);
    }

    public QueryCriteriaColumn(String columnRowId, String systemRowId) {
        this(columnRowId);
        this.systemRowId = systemRowId;
    }
    
    /**
     * The system id comes first here, the reverse of the two-string constructor's argument order.
     */
    public QueryCriteriaColumn(String systemRowId, String[] columnRowIds) {
        this.columnRowIds = MetaDataUtils.getFormattedRowIds(columnRowIds);
        this.systemRowId = systemRowId;
    }
    

    @Override
    public void constructQuery(SelectStatementBuilder selectStatementToModify) {
        constructQuery(selectStatementToModify.getWhereClause());
        // The join is added after the criteria so the existing conditions can be bracketed as one
        // group before the join condition is ANDed on.
        if (joinOnSystemColumnTrustTable) {
            selectStatementToModify.addToFromList(new Table("C_REPOS_SYS_COL_TRUST", "SCT"));
            WhereClause whereClause = selectStatementToModify.getWhereClause();
            whereClause.encloseWithBracketsConditionally();
            whereClause.addLogicalOperatorConditionally(LogicalOperator.AND);
            whereClause.addStringPrimaryKeyComparison(new SimpleColumn("C_REPOS_COLUMN", "ROWID_COLUMN"), ComparisonOperator.EQUALS, new SimpleColumn("SCT", "ROWID_COLUMN"));
        }
        if (orderByColumnName) {
            selectStatementToModify.addOrderByAscending("DISPLAY_NAME");
        }
    }


    @Override
    public void constructQuery(WhereClause whereClause) {
        if (columnRowIds != null) {
            if (columnRowIds.length == 1) {
                whereClause.addStringPrimaryKeyComparison(new SimpleColumn("ROWID_COLUMN"), ComparisonOperator.EQUALS, columnRowIds[0]);
            }
            else {
                whereClause.addPrimaryKeyInComparison(new SimpleColumn("ROWID_COLUMN"), columnRowIds);
            }
        }
        if (systemRowId != null) {
            // The conditional AND is used because no column-id filter may come before this one.
            // For example, new QueryCriteriaColumn("R1", "S1") gives ROWID_COLUMN equals R1 AND
            // ROWID_SYSTEM equals S1, while a null column id leaves the system test first.
            whereClause.addLogicalOperatorConditionally(LogicalOperator.AND);
            whereClause.addStringPrimaryKeyComparison(new SimpleColumn("ROWID_SYSTEM"), ComparisonOperator.EQUALS, systemRowId);
        }
        if (owningTableRowIds != null) {
            whereClause.addLogicalOperatorConditionally(LogicalOperator.AND);
            whereClause.addPrimaryKeyInComparison(new SimpleColumn("ROWID_TABLE"), owningTableRowIds);
        }
        if (primaryAndUniqueKeysOnly) {
            whereClause.addLogicalOperatorConditionally(LogicalOperator.AND);
            // The brackets keep the OR inside this test, so a row passes it if PKEY_IND is
            // non-zero or MULTI_VALUES_IND is zero, and the ANDed filters above still apply.
            whereClause.addOpenBracket();
                whereClause.addNumericComparison(new SimpleColumn("PKEY_IND"), ComparisonOperator.NOT_EQUALS, 0);
                whereClause.addLogicalOperator(LogicalOperator.OR);
                whereClause.addNumericComparison(new SimpleColumn("MULTI_VALUES_IND"), ComparisonOperator.EQUALS, 0);
            whereClause.addCloseBracket();
        }
    }
    
    
    /**
     * Causes the query to join to the System Column Trust table. This join ensures that a returned Column is,
     * in fact, a system column.
     */
    public void joinOnSystemColumnTrustTable() {
        this.joinOnSystemColumnTrustTable = true;
    }

    /**
     * Causes the query to return the columns in display name order.
     */
    public void orderByColumnName() {
        this.orderByColumnName = true;
    }

    /**
     * Indicates that only primary key and unique key columns should be returned.
     */
    public void getPrimaryAndUniqueKeyColumnsOnly() {
        this.primaryAndUniqueKeysOnly = true;
    }
    
}
