/*
 * Adds a single string-key test, ROWID_USER = user id. Both forms end in the same WHERE clause
 * builder, and neither adds a table, so the caller's builder must already name the table that
 * holds ROWID_USER.
 */
package com.torsanor.cmx.server.datalayer.access.queries.data;

import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.WhereClause;

/**
 * Selects all rows owned by a user.
 */
public class QueryCriteriaRowsForUser extends QueryCriteriaAdapter implements QueryCriteriaBuilderForDatabase {

    private String userRowId;

    public QueryCriteriaRowsForUser( String userRowId ) {
        this.userRowId = userRowId;
    }

    @Override
    public void constructQuery(SelectStatementBuilder selectStatementToModify) {
        // Delegating leaves the select and FROM lists untouched, so the two overloads produce the
        // same predicate.
        constructQuery( selectStatementToModify.getWhereClause() );
    }

    @Override
    public void constructQuery(WhereClause whereClause) {
        whereClause.addStringPrimaryKeyComparison(
                new SimpleColumn("ROWID_USER"),
                ComparisonOperator.EQUALS,
                userRowId );
    }

}
