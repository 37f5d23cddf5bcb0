/*
 * Selects package rows under one parent whose EXACT_MATCH_PACKAGE_IND is 1, by ANDing three
 * comparisons on TYPE_IND, that flag and ROWID_PARENT. The builder overload adds these criteria
 * and then sorts by DISPLAY_NAME ascending. The WHERE clause overload adds only the criteria, so
 * callers that nest it get no ordering.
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
 * Class that retrieves column packages from the database that have the specified parent Base Object and
 * which are flagged as Exact Match Packages.
 */
public class QueryCriteriaExactMatchPackages extends QueryCriteriaAdapter implements QueryCriteriaBuilderForDatabase {


    private String baseObjectId = null;


    public QueryCriteriaExactMatchPackages(String baseObjectId) {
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
        whereClause.addNumericComparison(new SimpleColumn("EXACT_MATCH_PACKAGE_IND"), ComparisonOperator.EQUALS, 1);
        whereClause.addLogicalOperatorConditionally(LogicalOperator.AND);
        // baseObjectId is compared as given, without trimming. For example, parent id B1 gives
        // TYPE_IND equals the package id AND EXACT_MATCH_PACKAGE_IND equals 1 AND ROWID_PARENT
        // equals B1.
        whereClause.addStringPrimaryKeyComparison(new SimpleColumn("ROWID_PARENT"), ComparisonOperator.EQUALS, baseObjectId);
    }

}
