package com.torsanor.cmx.server.datalayer.access.queries.security;

import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.WhereClause;

/**
 * Query critera that searches the C_REPOS_SAM_ROLE table for role matching passed ROWID; the table has exactly one ro
 * that matches the ROWID, so it at most will return one row
 */
public class QueryCriteriaSamRoleByRowId extends QueryCriteriaAdapter implements QueryCriteriaBuilderForDatabase {
    private String samRoleRowId;

    /**
     * The ROWID is stored as given; this class applies no padding or trimming, and any handling of
     * it is left to addStringPrimaryKeyComparison.
     */
    public QueryCriteriaSamRoleByRowId(final String samRoleRowId) {
        this.samRoleRowId = samRoleRowId;
    }

    /**
     * Adds only a WHERE condition and leaves the FROM list and select columns to the caller, so
     * the statement must already name the role table.
     */
    public void constructQuery(final SelectStatementBuilder selectStatementToModify) {
        this.constructQuery(selectStatementToModify.getWhereClause());
    }

    public void constructQuery(final WhereClause whereClause) {
        whereClause
            .addStringPrimaryKeyComparison(new SimpleColumn("ROWID_SAM_ROLE"), ComparisonOperator.EQUALS, samRoleRowId);
    }

}
