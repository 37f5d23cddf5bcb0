/*
 * Lists every hierarchy profile: the where clause is left as it is, and only an ascending sort on
 * the profile name is added to the statement.
 */
package com.torsanor.cmx.server.datalayer.repository.hierarchy;

import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.WhereClause;

/**
 * Selects every hierarchy profile (rows of C_REPOS_HM_PROFILE), ordered by profile name.
 */
public class QueryCriteriaProfiles extends QueryCriteriaAdapter implements QueryCriteriaBuilderForDatabase
{
    static final String C_REPOS_HM_PROFILE = "C_REPOS_HM_PROFILE";

    @Override
    public void constructQuery(SelectStatementBuilder selectStatementToModify)
    {
        // The where-clause overload adds nothing, so the statement keeps any condition it already
        // had and only gains the sort.
        constructQuery(selectStatementToModify.getWhereClause());
        selectStatementToModify.addOrderByAscending(new SimpleColumn(C_REPOS_HM_PROFILE, "HM_PROFILE_NAME"));
    }

    /**
     * Adds no condition, since every profile is selected.
     */
    @Override
    public void constructQuery(WhereClause whereClause)
    {
    }
}
