package com.torsanor.cmx.server.datalayer.access.queries.security;

import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.WhereClause;

import java.util.List;

/**
 * Query criteria that searches the C_REPOS_SAM_ROLE_USER_REL table for records that link the specified User to SamRole
 * records. There can be multiple rows that match this search criteria.
 */
public class QueryCriteriaSamRolesForUser extends QueryCriteriaAdapter
        implements QueryCriteriaBuilderForDatabase {
    /**
     * The list must hold Strings; it is cast to String[], and its values are compared to
     * ROWID_USER.
     */
    List userGroupKeys;

    public QueryCriteriaSamRolesForUser(final List userGroupKeys) {
        this.userGroupKeys = userGroupKeys;
    }

    /**
     * Only adds the ROWID_USER IN list and DISTINCT. The caller's FROM list must supply the table
     * that has ROWID_USER.
     */
    public void constructQuery(final SelectStatementBuilder selectStatementToModify) {
        selectStatementToModify.selectDistinct();
        WhereClause whereClause = selectStatementToModify.getWhereClause();
        String[] inList = (String[]) userGroupKeys.toArray(new String[0]);
        whereClause.addInComparison(new SimpleColumn("ROWID_USER"), inList);
    }

    /**
     * Always throws, because this criteria must set DISTINCT on the full statement and cannot be
     * used as a plain WHERE fragment.
     */
    public void constructQuery(final WhereClause whereClause) {
        throw new UnsupportedOperationException("This query cannot build just a WHERE clause");
    }

}
