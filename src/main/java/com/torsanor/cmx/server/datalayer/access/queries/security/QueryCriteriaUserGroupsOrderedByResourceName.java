/*
 * Applies the parent's GROUP_IND = 1 filter and then sorts the result ascending by
 * SAM_RESOURCE_NAME.
 */
package com.torsanor.cmx.server.datalayer.access.queries.security;

import com.torsanor.util.database.sql.SelectStatementBuilder;

public class QueryCriteriaUserGroupsOrderedByResourceName extends QueryCriteriaUserGroups{

    public void constructQuery(final SelectStatementBuilder selectStatementToModify) {
        // The parent adds the filter first, then the sort is appended to the same statement.
        super.constructQuery(selectStatementToModify);
        selectStatementToModify.addOrderByAscending("SAM_RESOURCE_NAME");
    }

}
