/*
 * Selects exact-match MTIP package rows under one base object. The WHERE clause requires all four
 * tests joined by AND: the package type indicator, a TABLE_NAME ending in MTIP, ROWID_PARENT equal
 * to the base object's id, and EXACT_MATCH_PACKAGE_IND of 1. The builder form reuses that clause
 * and sorts by display name.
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
 * Generate a query to select the exact match MTIP packages whose
 * ROWID_PARENT is a given base object.
 */
public class QueryCriteriaRootMtip
    extends QueryCriteriaAdapter
    implements QueryCriteriaBuilderForDatabase
{
    //  MEMBERS

    private String baseObjectId = null;

    //  PUBLIC METHODS

    public
    QueryCriteriaRootMtip(
        String baseObjectId)
    {
        // Inlined later as the value of the ROWID_PARENT primary-key comparison; nothing is bound.
        this.baseObjectId = baseObjectId;
    }

    @Override
    public void
    constructQuery(
        SelectStatementBuilder selectStatementToModify)
    {
        constructQuery(selectStatementToModify.getWhereClause());
        // Sorting applies only through this form, not through the WhereClause form.
        selectStatementToModify.addOrderByAscending("DISPLAY_NAME");
    }

    @Override
    public void
    constructQuery(
        WhereClause whereClause)
    {
        whereClause.addNumericComparison(
            new SimpleColumn("TYPE_IND"), ComparisonOperator.EQUALS,
            TableType.PACKAGE.getId());

        whereClause.addLogicalOperatorConditionally(LogicalOperator.AND);
        // In LIKE, % matches any run of characters and _ matches any one character, so this
        // accepts names ending in MTIP after at least one other character, e.g. CUSTOMER_MTIP or
        // XMTIP.
        whereClause.addStringComparison(
            new SimpleColumn("TABLE_NAME"), ComparisonOperator.LIKE, "%_MTIP");

        whereClause.addLogicalOperatorConditionally(LogicalOperator.AND);
        whereClause.addStringPrimaryKeyComparison(
            new SimpleColumn("ROWID_PARENT"), ComparisonOperator.EQUALS,
            baseObjectId);

        whereClause.addLogicalOperatorConditionally(LogicalOperator.AND);
        // The flag value 1 keeps only packages marked as exact-match, and any other value in that
        // column excludes the row.
        whereClause.addNumericComparison(
            new SimpleColumn("EXACT_MATCH_PACKAGE_IND"),
            ComparisonOperator.EQUALS, 1);
    }
}
