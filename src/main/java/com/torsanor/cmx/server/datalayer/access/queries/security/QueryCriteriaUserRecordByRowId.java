/*
 * Restricts a query to the row whose ROWID_USER equals one given id, using a primary-key string
 * comparison. The full-statement overload only forwards its WHERE clause and adds no tables.
 */
package com.torsanor.cmx.server.datalayer.access.queries.security;

import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.WhereClause;

public class QueryCriteriaUserRecordByRowId extends QueryCriteriaAdapter implements QueryCriteriaBuilderForDatabase {
    /**
     * User row id, passed to the WHERE clause as given when the query is built.
     */
    private String userRowId;

    public QueryCriteriaUserRecordByRowId(final String userRowId) {
        this.userRowId = userRowId;
    }

    public void constructQuery(final SelectStatementBuilder selectStatementToModify) {
        this.constructQuery(selectStatementToModify.getWhereClause());
    }

    /**
     * Uses the same primary-key comparison form as the other by-row-id criteria in this package.
     */
    public void constructQuery(final WhereClause whereClause) {
        whereClause
            .addStringPrimaryKeyComparison(new SimpleColumn("ROWID_USER"), ComparisonOperator.EQUALS, userRowId);
    }
}
