/*
 * Finds a user by name without regard to case by writing LOWER(USER_NAME) = ? and binding the
 * lower-cased name. constructQuery and bindParameters must be applied to the same statement. The
 * name is always bound at index 1, so no other placeholder may come before this one.
 */
package com.torsanor.cmx.server.datalayer.access.queries.security;

import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBoundParameters;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.Function;
import com.torsanor.util.database.sql.FunctionColumn;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.WhereClause;

import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * Returns a query that searches the C_REPOS_USER table for a (hopefully one) row with a specified user name
 */
public class QueryCriteriaUserRecord extends QueryCriteriaAdapter implements QueryCriteriaBuilderForDatabase,
        QueryCriteriaBoundParameters {
    /**
     * Must be non-null by the time bindParameters runs, because it is lower-cased there.
     */
    private String userName;

    public QueryCriteriaUserRecord(final String userName) {
        this.userName = userName;
    }

    public void constructQuery(final SelectStatementBuilder selectStatementToModify) {
        this.constructQuery(selectStatementToModify.getWhereClause());
    }

    public void constructQuery(final WhereClause whereClause) {
        // Lowering the column on the SQL side and the value on the Java side makes "JSmith" match
        // a stored "JSMITH", since both sides become "jsmith".
        whereClause.addBoundComparison(new FunctionColumn(Function.LOWER, "USER_NAME"), ComparisonOperator.EQUALS);
    }

    public void bindParameters(final PreparedStatement ps) throws SQLException {
        // set userName
        ps.setString(1, userName.toLowerCase());
    }

}
