/*
 * Selects repository tables whose DISPLAY_NAME equals a given string exactly; the builder form
 * applies the same WHERE clause and adds no sort.
 */
package com.torsanor.cmx.server.datalayer.access.queries.table;

import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.WhereClause;

/**
 * Generate a query to select table(s) using just the table's display name.
 */
public class QueryCriteriaTableViaDisplayName
    extends QueryCriteriaAdapter
    implements QueryCriteriaBuilderForDatabase
{
    //  MEMBERS

    private String tableDisplayName;

    //  PUBLIC METHODS

    public
    QueryCriteriaTableViaDisplayName(
        String tableDisplayName)
    {
        // Kept as given; the value is inlined as a string comparison rather than bound as a
        // parameter.
        this.tableDisplayName = tableDisplayName;
    }

    @Override
    public void
    constructQuery(
        SelectStatementBuilder selectStatementToModify)
    {
        constructQuery(selectStatementToModify.getWhereClause());
    }

    @Override
    public void
    constructQuery(
        WhereClause whereClause)
    {
        // EQUALS rather than LIKE, so characters such as % or _ in the name are compared
        // literally, not as wildcards.
        whereClause.addStringComparison(
            new SimpleColumn("DISPLAY_NAME"),
            ComparisonOperator.EQUALS, tableDisplayName);
    }
}
