package com.torsanor.cmx.server.datalayer.access.queries.consolidation;

import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.LogicalOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.WhereClause;

/**
 * Retrieve the C_REPOS_USER_MERGE_ASSIGNMENTS for the specified user and table.
 * Optionally exclude the assignments whose records have CONSOLIDATION_IND 9 in the specified table.
 */
public class QueryCriteriaUserMergeAssignments extends QueryCriteriaAdapter implements
        QueryCriteriaBuilderForDatabase {

    private String userRowId;
    private String tableRowId;
    private boolean restrict;
    private String tableName;

    /**
     * The Constructor.
     */
    public QueryCriteriaUserMergeAssignments(String userRowId, String tableRowId, boolean restrict,
            String tableName) {
        this.userRowId = userRowId;
        this.tableRowId = tableRowId;
        this.restrict = restrict;
        this.tableName = tableName;
    }

    @Override
    public void constructQuery(SelectStatementBuilder selectStatementToModify) {
        selectStatementToModify.addToFromList("C_REPOS_USER_MERGE_ASSIGNMENTS");

        // The where clause is built by the overload below, so both overloads produce the same
        // conditions.
        constructQuery(selectStatementToModify.getWhereClause());

    }

    // Constructs the resultant where clause
    @Override
    public void constructQuery(WhereClause whereClause) {

        // Add the ROWID_USER comparison to the where clause
        whereClause.addStringPrimaryKeyComparison(new SimpleColumn("ROWID_USER"),
                ComparisonOperator.EQUALS, userRowId);

        // Add the AND operator 
        whereClause.addLogicalOperator(LogicalOperator.AND);

        // Add the ROWID_TABLE comparison to the where clause
        whereClause.addStringPrimaryKeyComparison(new SimpleColumn("ROWID_TABLE"),
                ComparisonOperator.EQUALS, tableRowId);

        // When restrict is set, tableName must be given because the subquery reads from it. A NOT
        // IN against a subquery that yields a NULL ROWID_OBJECT returns no rows.
        if (restrict) {
            // Exclude records of the table with CONSOLIDATION_IND 9
            SelectStatementBuilder subQuery = whereClause.createSelectStatementBuilder();
            subQuery.addToFromList(tableName);
            subQuery.addToSelectList(new SimpleColumn("ROWID_OBJECT"));
            subQuery.getWhereClause().addNumericComparison(
                    new SimpleColumn("CONSOLIDATION_IND"), ComparisonOperator.EQUALS,
                            Integer.valueOf(9));

            // The AND must come after the ROWID_TABLE comparison and before the NOT IN so the
            // exclusion is added to the user and table filter.
            whereClause.addLogicalOperator(LogicalOperator.AND);
            whereClause.addStringSubQueryNotInComparison(new SimpleColumn("ROWID_OBJECT"),
                    subQuery);
        }
    }
}
