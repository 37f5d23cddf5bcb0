/*
 * Selects package rows for one base object whose TABLE_NAME matches the LIKE pattern C_MT_% and
 * whose EXACT_MATCH_PACKAGE_IND is 1. The WHERE clause overload ANDs four comparisons; the builder
 * overload adds them and then sorts by DISPLAY_NAME ascending.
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
 * Class that retrieves Match Template Inter-Table Packages for a Base Object. Returns only packages flagged as Exact Match
 * packages for the passed-in Base Object Id.
 */
public class QueryCriteriaMtips extends QueryCriteriaAdapter implements QueryCriteriaBuilderForDatabase {


    private String baseObjectId = null;


    public QueryCriteriaMtips(String baseObjectId) {
        this.baseObjectId = baseObjectId;
    }


    @Override
    public void constructQuery(SelectStatementBuilder selectStatementToModify) {
        constructQuery(selectStatementToModify.getWhereClause());
        selectStatementToModify.addOrderByAscending("DISPLAY_NAME");
    }


    @Override
    public void constructQuery(WhereClause whereClause) {
        whereClause.addNumericComparison(new SimpleColumn("TYPE_IND"), ComparisonOperator.EQUALS, TableType.PACKAGE.getId());
        whereClause.addLogicalOperatorConditionally(LogicalOperator.AND);
        // This LIKE pattern is the only test that separates these rows from those
        // QueryCriteriaExactMatchPackages returns, since that class applies the other three
        // conditions.
        whereClause.addStringComparison(new SimpleColumn("TABLE_NAME"), ComparisonOperator.LIKE, "C_MT_%");
        whereClause.addLogicalOperatorConditionally(LogicalOperator.AND);
        // For example, base object B1 gives TYPE_IND equals the package id AND TABLE_NAME LIKE
        // C_MT_% AND ROWID_PARENT equals B1 AND EXACT_MATCH_PACKAGE_IND equals 1.
        whereClause.addStringPrimaryKeyComparison(new SimpleColumn("ROWID_PARENT"), ComparisonOperator.EQUALS, baseObjectId);
        whereClause.addLogicalOperatorConditionally(LogicalOperator.AND);
        whereClause.addNumericComparison(new SimpleColumn("EXACT_MATCH_PACKAGE_IND"), ComparisonOperator.EQUALS, 1);
    }

}
