/*
 * Selects repository tables by type indicator. Optional filters restrict the result to public
 * tables, cross-reference-enabled tables, trust-enabled tables or one parent row id. The builder
 * form applies the WHERE clause and orders by TYPE_IND, then DISPLAY_NAME. The flags and the
 * parent id are set through the methods at the bottom and read when constructQuery runs, so they
 * must be set before it. Every value is inlined, so nothing is bound.
 */
package com.torsanor.cmx.server.datalayer.access.queries.table;

import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.LogicalOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.WhereClause;

/**
 * Generate a query to select table(s) using just the table type(s).
 */
public class QueryCriteriaTableByType
    extends QueryCriteriaAdapter
    implements QueryCriteriaBuilderForDatabase
{
    //  MEMBERS

    private TableType[] tableTypes;
    /**
     * Each flag starts off and can only be switched on, never back off.
     */
    private boolean queryOnlyPublicTables = false;
    private boolean queryForXrefEnabledTables = false;
    private boolean queryForTrustEnabledTables = false;
    /**
     * Null means no parent filter.
     */
    private String parentTableRowId = null;

    //  PUBLIC METHODS

    public
    QueryCriteriaTableByType()
    {
        // With no type list, constructQuery skips the TYPE_IND IN test and applies only the other
        // filters that are set; with none set, it adds no condition.
        tableTypes = null;
    }

    public
    QueryCriteriaTableByType(
        TableType tableType)
    {
        // Delegates to the array constructor, so a single type gets the same copying.
        this(new TableType[]{tableType});
    }

    public
    QueryCriteriaTableByType(
        TableType[] tableTypes)
    {
        // A shallow copy, so replacing elements of the caller's array later does not change this
        // query; a null array throws NullPointerException here.
        this.tableTypes = new TableType[tableTypes.length];
        System.arraycopy(tableTypes, 0, this.tableTypes, 0,
                         this.tableTypes.length);
    }

    @Override
    public void
    constructQuery(
        SelectStatementBuilder selectStatementToModify)
    {
        constructQuery(selectStatementToModify.getWhereClause());
        selectStatementToModify.addOrderByAscending("TYPE_IND");
        selectStatementToModify.addOrderByAscending("DISPLAY_NAME");
    }

    @Override
    public void
    constructQuery(
        WhereClause whereClause)
    {
        if (tableTypes != null)
        {
            // Converts each type to its numeric id, e.g. two types give TYPE_IND IN (id1, id2); a
            // null element throws NullPointerException at getId.
            int[] tableTypeIds = new int[tableTypes.length];

            for (int i = 0; i < tableTypes.length; i++)
            {
                TableType tableType = tableTypes[i];
                tableTypeIds[i] = tableType.getId();
            }

            whereClause.addInComparison(
                new SimpleColumn("TYPE_IND"), tableTypeIds);
        }

        if (queryOnlyPublicTables)
        {
            // Uses addLogicalOperatorConditionally rather than addLogicalOperator, because when
            // tableTypes is null this test may be the first in the clause; the later filters do
            // the same.
            whereClause.addLogicalOperatorConditionally(LogicalOperator.AND);
            // Excludes the OTHER type even if it is in the type list, e.g. a list of OTHER alone
            // then matches nothing.
            whereClause.addNumericComparison(
                new SimpleColumn("TYPE_IND"), ComparisonOperator.NOT_EQUALS,
                TableType.OTHER.getId());
        }

        if (queryForXrefEnabledTables)
        {
            whereClause.addLogicalOperatorConditionally(LogicalOperator.AND);
            // 1 marks an enabled table, and rows with any other XREF_IND value are excluded;
            // TRUST_IND below works the same way.
            whereClause.addNumericComparison(
                new SimpleColumn("XREF_IND"), ComparisonOperator.EQUALS, 1);
        }

        if (queryForTrustEnabledTables)
        {
            whereClause.addLogicalOperatorConditionally(LogicalOperator.AND);
            whereClause.addNumericComparison(
                new SimpleColumn("TRUST_IND"), ComparisonOperator.EQUALS, 1);
        }

        if (parentTableRowId != null)
        {
            whereClause.addLogicalOperatorConditionally(LogicalOperator.AND);
            // Compared as a primary-key string with the value inlined, matching only direct
            // children of that parent.
            whereClause.addStringPrimaryKeyComparison(
                new SimpleColumn("ROWID_PARENT"),
                ComparisonOperator.EQUALS, parentTableRowId);
        }
    }

    public void
    queryForXrefEnabledTables()
    {
        queryForXrefEnabledTables = true;
    }

    public void
    queryForTrustEnabledTables()
    {
        queryForTrustEnabledTables = true;
    }

    public void
    queryForPublicTablesOnly()
    {
        queryOnlyPublicTables = true;
    }

    public void
    setParentTableRowId(
        String parentTableRowId)
    {
        // Passing null removes the parent filter again, since constructQuery tests for null.
        this.parentTableRowId = parentTableRowId;
    }
}
