/*
 * Builds the criteria for finding package rows that reference one repository query. The WHERE
 * clause requires the package type indicator and the query's row id. The SelectStatementBuilder
 * form reuses that WhereClause form and adds ascending ordering by display name, so both forms
 * filter the same way.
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
 * Generate a query to select the packages that use a given repository
 * query.
 */
public class QueryCriteriaPackagesUsingQuery
    extends QueryCriteriaAdapter
    implements QueryCriteriaBuilderForDatabase
{
    //  MEMBERS

    private String reposQueryRowId = null;

    //  PUBLIC METHODS

    public
    QueryCriteriaPackagesUsingQuery(
        String reposQueryRowId)
    {
        // Stored unchanged and later inlined as a primary-key string comparison, not bound as a
        // parameter.
        this.reposQueryRowId = reposQueryRowId;
    }

    @Override
    public void
    constructQuery(
        SelectStatementBuilder selectStatementToModify)
    {
        constructQuery(selectStatementToModify.getWhereClause());
        // Ordering is added only here, so callers using just the WhereClause form get the filter
        // with no sort.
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

        // Joins the two tests, so a row must be a package and must also point at the given query.
        whereClause.addLogicalOperatorConditionally(LogicalOperator.AND);
        whereClause.addStringPrimaryKeyComparison(
            new SimpleColumn("ROWID_PACKAGE_QUERY"), ComparisonOperator.EQUALS,
            reposQueryRowId);
    }
}
