package com.torsanor.cmx.server.datalayer.access.queries.security;

import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.WhereClause;

/**
 * Query critera that searches the C_REPOS_SAM_ROLE table for all roles under the role passed here, i.e. that have the
 * role in argument set as their parents.
 *
 */
public class QueryCriteriaSamRoleGroupByRowId extends QueryCriteriaAdapter implements QueryCriteriaBuilderForDatabase {
    private String samRoleGroupRowId;

    /**
     * The argument is the parent role's ROWID, not the ROWID of the roles that are returned.
     */
    public QueryCriteriaSamRoleGroupByRowId(final String samRoleGroupRowId) {
        this.samRoleGroupRowId = samRoleGroupRowId;
    }

    public void constructQuery(final SelectStatementBuilder selectStatementToModify) {
        this.constructQuery(selectStatementToModify.getWhereClause());
    }

    /**
     * Matches on ROWID_SAM_ROLE_PARENT, so only direct children come back; deeper descendants need
     * repeated queries.
     */
    public void constructQuery(final WhereClause whereClause) {
        whereClause.addStringPrimaryKeyComparison(new SimpleColumn("ROWID_SAM_ROLE_PARENT"), ComparisonOperator.EQUALS,
                                                  samRoleGroupRowId);
    }
}
