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
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Selects the hierarchy sandboxes (rows of C_REPOS_HM_SANDBOX) that hold at least one package of
 * any of the given profiles. The list must not be empty; the profile rowids are bound as
 * parameters.
 */
public class QueryCriteriaSandboxesForProfiles extends QueryCriteriaAdapter
    implements QueryCriteriaBuilderForDatabase, QueryCriteriaBoundParameters
{
    static final String C_REPOS_HM_SANDBOX = "C_REPOS_HM_SANDBOX";

    /**
     * Profile rowids in the order of the constructor's list; that order is the order in which
     * bindParameters binds them.
     */
    private List profileRowids = new ArrayList();

    /**
     * @param hmProfiles the ReposHmProfile objects whose sandboxes are selected
     */
    public QueryCriteriaSandboxesForProfiles(List hmProfiles)
    {
        // A null list throws NullPointerException, and an element that is not a ReposHmProfile
        // throws ClassCastException.
        for (Iterator profIt = hmProfiles.iterator(); profIt.hasNext();) {
            profileRowids.add(((ReposHmProfile) profIt.next()).getPrimaryKey());
        }
    }

    @Override
    public void constructQuery(SelectStatementBuilder selectStatementToModify)
    {
        // No ordering is added here, unlike the profile queries, so sandboxes come in the order
        // the database returns them.
        constructQuery(selectStatementToModify.getWhereClause());
    }

    @Override
    public void constructQuery(WhereClause whereClause)
    {
        String pkgTable = QueryCriteriaHmPackages.C_REPOS_HM_PKG;
        SelectStatementBuilder pkgSql = whereClause.createSelectStatementBuilder();
        pkgSql.clearSelectList();
        pkgSql.addToSelectList(new SimpleColumn(pkgTable, "ROWID_HM_PKG"));
        pkgSql.clearFromList();
        pkgSql.addToFromList(pkgTable);
        WhereClause pkgWc = pkgSql.getWhereClause();
        // The subquery starts empty, so it holds only the package table and the conditions added
        // next.
        pkgWc.clear();
        // Correlates with the sandbox row of the enclosing statement.
        pkgWc.addColumnComparison(new SimpleColumn(pkgTable, "ROWID_HM_SANDBOX"), ComparisonOperator.EQUALS,
            new SimpleColumn(C_REPOS_HM_SANDBOX, "ROWID_HM_SANDBOX"));
        pkgWc.addLogicalOperator(LogicalOperator.AND);
        // One placeholder per profile rowid, taken from the same list that bindParameters binds,
        // so the counts match; two profiles give two placeholders.
        pkgWc.addInComparison(new SimpleColumn(pkgTable, "ROWID_HM_PROFILE"), profileRowids.size());
        whereClause.addExists(pkgSql);
    }

    /**
     * Binds the profile rowids in the order of the list given to the constructor.
     */
    @Override
    public void bindParameters(PreparedStatement stmt) throws SQLException
    {
        // The placeholders of the IN list are the only bound parameters, so binding starts at the
        // first index.
        QueryCriteriaHmPackages.bind(stmt, profileRowids);
    }
}
