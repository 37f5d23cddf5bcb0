/*
 * Restricts a query to the row whose ROWID_USER_GROUP equals one given id, using a primary-key
 * string comparison. The full-statement overload only forwards its WHERE clause, so it adds no
 * tables and no DISTINCT.
 */
package com.torsanor.cmx.server.datalayer.access.queries.security;

import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.WhereClause;

public class QueryCriteriaUserGroupByRowId extends QueryCriteriaAdapter
                                           implements QueryCriteriaBuilderForDatabase {
    /**
     * Group row id, passed to the WHERE clause as given when the query is built.
     */
    private String userGroupRowId;

    public QueryCriteriaUserGroupByRowId(final String userGroupRowId) {
        this.userGroupRowId = userGroupRowId;
    }

    public void constructQuery(final SelectStatementBuilder selectStatementToModify) {
        this.constructQuery(selectStatementToModify.getWhereClause());
    }

    /**
     * Uses the primary-key comparison form, like the other by-row-id criteria, rather than
     * addStringComparison.
     */
    public void constructQuery(final WhereClause whereClause) {
        whereClause
            .addStringPrimaryKeyComparison(new SimpleColumn("ROWID_USER_GROUP"), ComparisonOperator.EQUALS,
                                           userGroupRowId);
    }

}
