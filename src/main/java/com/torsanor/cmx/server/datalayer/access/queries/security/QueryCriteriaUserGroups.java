/*
 * Limits any query to rows whose GROUP_IND equals 1 and adds nothing else. The class holds no
 * state, so the same condition is written on every call.
 */
package com.torsanor.cmx.server.datalayer.access.queries.security;

import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.WhereClause;

/**
 * Query critera that returns all user groups, that is records for which GROUP_IND == 1.
 */
public class QueryCriteriaUserGroups extends QueryCriteriaAdapter implements QueryCriteriaBuilderForDatabase {

    public QueryCriteriaUserGroups() {
    }

    /**
     * Only forwards the WHERE clause, so the caller's statement must already select from the table
     * that holds GROUP_IND.
     */
    public void constructQuery(final SelectStatementBuilder selectStatementToModify) {
        this.constructQuery(selectStatementToModify.getWhereClause());
    }

    public void constructQuery(final WhereClause whereClause) {
        // A numeric comparison against the literal 1, not a string or bound value.
        whereClause.addNumericComparison(new SimpleColumn("GROUP_IND"), ComparisonOperator.EQUALS, 1);
    }

}
