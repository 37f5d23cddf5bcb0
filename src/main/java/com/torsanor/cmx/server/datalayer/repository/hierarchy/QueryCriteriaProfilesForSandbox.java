/*
 * Narrows a profile query to the profiles used in one sandbox by adding an EXISTS subquery over
 * the package table to the caller's where clause. The subquery holds a single placeholder for the
 * sandbox rowid, and bindParameters fills it at index 1. So constructQuery must build the
 * statement before the prepared statement is bound.
 */
package com.torsanor.cmx.server.datalayer.repository.hierarchy;

import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBoundParameters;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.LogicalOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.WhereClause;

import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * Selects the hierarchy profiles (rows of C_REPOS_HM_PROFILE) that have at least one package in
 * the given sandbox, ordered by profile name. The sandbox rowid is bound as a parameter.
 */
public class QueryCriteriaProfilesForSandbox extends QueryCriteriaAdapter
    implements QueryCriteriaBuilderForDatabase, QueryCriteriaBoundParameters
{
    private String sandboxRowid;

    public QueryCriteriaProfilesForSandbox(ReposHmSandbox sandbox)
    {
        // Only the rowid is kept, so the sandbox is read once, here; a null sandbox throws at this
        // call.
        this.sandboxRowid = sandbox.getPrimaryKey();
    }

    @Override
    public void constructQuery(SelectStatementBuilder selectStatementToModify)
    {
        constructQuery(selectStatementToModify.getWhereClause());
        selectStatementToModify.addOrderByAscending(
            new SimpleColumn(QueryCriteriaProfiles.C_REPOS_HM_PROFILE, "HM_PROFILE_NAME"));
    }

    @Override
    public void constructQuery(WhereClause whereClause)
    {
        String pkgTable = QueryCriteriaHmPackages.C_REPOS_HM_PKG;
        // The subquery builder comes from the enclosing where clause. Its select, from and where
        // lists are then cleared, so it selects only the package rowid from the package table.
        SelectStatementBuilder pkgSql = whereClause.createSelectStatementBuilder();
        pkgSql.clearSelectList();
        pkgSql.addToSelectList(new SimpleColumn(pkgTable, "ROWID_HM_PKG"));
        pkgSql.clearFromList();
        pkgSql.addToFromList(pkgTable);
        WhereClause pkgWc = pkgSql.getWhereClause();
        pkgWc.clear();
        // Correlates with the profile row of the enclosing statement.
        pkgWc.addColumnComparison(new SimpleColumn(pkgTable, "ROWID_HM_PROFILE"), ComparisonOperator.EQUALS,
            new SimpleColumn(QueryCriteriaProfiles.C_REPOS_HM_PROFILE, "ROWID_HM_PROFILE"));
        pkgWc.addLogicalOperator(LogicalOperator.AND);
        // Adds the placeholder that bindParameters fills at index 1. The profile correlation above
        // binds nothing, so the sandbox rowid is the subquery's only value.
        pkgWc.addBoundComparison(new SimpleColumn(pkgTable, "ROWID_HM_SANDBOX"), ComparisonOperator.EQUALS);
        whereClause.addExists(pkgSql);
    }

    /**
     * Binds the sandbox rowid, the only parameter of the statement.
     */
    @Override
    public void bindParameters(PreparedStatement stmt) throws SQLException
    {
        stmt.setString(1, sandboxRowid);
    }
}
