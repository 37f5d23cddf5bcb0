/*
 * Selects one user's password-history rows that are older than that user's newest N entries, where
 * N is maximumPasswordHistorySize. It nests three subqueries. The first takes the top N
 * CREATE_DATE values for the user, newest first. The second reselects them with the same top
 * limit. The third takes their MIN, which is the oldest date still kept. The outer WHERE then
 * matches rows of the same user whose CREATE_DATE is strictly below that minimum.
 */
package com.torsanor.cmx.server.datalayer.access.queries.security;

import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.Function;
import com.torsanor.util.database.sql.FunctionColumn;
import com.torsanor.util.database.sql.LogicalOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.WhereClause;

public class
        QueryCriteriaOldUserPasswordHistory
extends
        QueryCriteriaAdapter
implements
        QueryCriteriaBuilderForDatabase
{
    private String      userRowId;
    private int         maximumPasswordHistorySize;

    public
            QueryCriteriaOldUserPasswordHistory(
                    String  userRowId,
                    int     maximumPasswordHistorySize
            )
    {
        this.userRowId = userRowId;
        this.maximumPasswordHistorySize = maximumPasswordHistorySize;
    }

    // CONSTRUCT
    //
    public void constructQuery(
            SelectStatementBuilder  selectStatementToModify
    )
    {
        this.constructQuery(
                selectStatementToModify.getWhereClause()
        );
    }

    // CONSTRUCT
    //
    public void constructQuery(
            WhereClause whereClause
    )
    {
        SelectStatementBuilder  currentEntriesSubQuery;

        // Each subquery is created from the WhereClause, so it is built for the same statement
        // context as the outer query.
        currentEntriesSubQuery = whereClause.createSelectStatementBuilder();
        currentEntriesSubQuery.addToSelectList(
                "CREATE_DATE"
        );
        // Example with N = 3 and dates d1 < d2 < d3 < d4 < d5: this subquery yields d5, d4, d3,
        // the MIN is d3, and the outer filter matches d1 and d2.
        currentEntriesSubQuery.setTop(
                this.maximumPasswordHistorySize
        );
        currentEntriesSubQuery.addToFromList(
                this.getPrimaryTable()
        );
        // The subquery has its own user filter; without it, the newest N dates could come from
        // other users.
        currentEntriesSubQuery.getWhereClause().addStringPrimaryKeyComparison(
                new SimpleColumn(
                        "ROWID_USER"
                ),
                ComparisonOperator.EQUALS,
                this.userRowId
        );
        currentEntriesSubQuery.addOrderByDescending(
                "CREATE_DATE"
        );

        SelectStatementBuilder  currentEntriesSubQuery2;

        // The second layer selects CREATE_DATE again, still capped at N rows, from the first
        // subquery used as derived table CURRENT_ENTRIES2.
        currentEntriesSubQuery2 = whereClause.createSelectStatementBuilder();
        currentEntriesSubQuery2.addToSelectList(
                "CREATE_DATE"
        );
        currentEntriesSubQuery2.setTop(
                this.maximumPasswordHistorySize
        );
        currentEntriesSubQuery2.addToFromList(
                currentEntriesSubQuery,
                "CURRENT_ENTRIES2"
        );

        SelectStatementBuilder  oldestCurrentEntrySubQuery;

        // MIN over the kept entries gives the cutoff date. If the user has N or fewer entries, the
        // cutoff is their oldest date and nothing falls below it.
        oldestCurrentEntrySubQuery = whereClause.createSelectStatementBuilder();
        oldestCurrentEntrySubQuery.addToSelectList(
                new FunctionColumn(
                        Function.MIN,
                        "CREATE_DATE"
                )
        );
        oldestCurrentEntrySubQuery.addToFromList(
                currentEntriesSubQuery2,
                "CURRENT_ENTRIES"
        );

        // The outer query repeats the user filter, so other users' older rows never match the
        // cutoff.
        whereClause.addStringPrimaryKeyComparison(
                new SimpleColumn(
                        "ROWID_USER"
                ),
                ComparisonOperator.EQUALS,
                this.userRowId
        );
        // The logical operator must come between the two comparisons for the clause to join them
        // with AND.
        whereClause.addLogicalOperator(
                LogicalOperator.AND
        );
        // LESS_THAN is strict, so an entry whose date equals the cutoff is kept. If the user has
        // no entries, MIN is NULL, the comparison is never true, and no rows are returned.
        whereClause.addStringPrimaryKeySubQueryComparison(
                new SimpleColumn(
                        "CREATE_DATE"
                ),
                ComparisonOperator.LESS_THAN,
                oldestCurrentEntrySubQuery
        );
    }
}
