/*
 * Selects distinct users who hold a role given by name. It adds the role-user relation and role
 * tables, links the relation to the role by ROWID_SAM_ROLE, filters on ROLE_NAME, and links the
 * relation to C_REPOS_USER by ROWID_USER. Because the match is by name, users of every role row
 * with that name are returned. DISTINCT collapses a user reached through more than one relation
 * row.
 */
package com.torsanor.cmx.server.datalayer.access.queries.security;

import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.LogicalOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.WhereClause;

/**
 * Query criteria to find list of users belong to role name.
 */
public class QueryCriteriaSamUsersForRole extends QueryCriteriaAdapter 
                                          implements QueryCriteriaBuilderForDatabase {

    /**
     * Role name matched exactly, as a string, against C_REPOS_SAM_ROLE.ROLE_NAME.
     */
    String roleName;
    
    public QueryCriteriaSamUsersForRole(final String roleName) {
      this.roleName = roleName;
    }

  public void constructQuery(SelectStatementBuilder selectStatementToModify) {
    // set distinctQueryInd
    selectStatementToModify.selectDistinct();
    // Both join tables are added here. C_REPOS_USER, referenced in the last condition, is expected
    // in the caller's statement.
    selectStatementToModify.addToFromList("C_REPOS_SAM_ROLE_USER_REL");
    selectStatementToModify.addToFromList("C_REPOS_SAM_ROLE");
    WhereClause whereClause = selectStatementToModify.getWhereClause();
    /** Build a query to find the list of users who belong to a role */
    /* Added the criteria for selecting User names pointing to a Role name */
    whereClause.addColumnComparison(
                    new SimpleColumn("C_REPOS_SAM_ROLE_USER_REL.ROWID_SAM_ROLE"),
                                      ComparisonOperator.EQUALS, 
                                      new SimpleColumn("C_REPOS_SAM_ROLE.ROWID_SAM_ROLE"));
    // Each condition needs its own AND, because the clause builder only appends what it is given.
    whereClause.addLogicalOperator(LogicalOperator.AND);
    whereClause.addStringComparison(
                    new SimpleColumn("C_REPOS_SAM_ROLE.ROLE_NAME"), 
                                      ComparisonOperator.EQUALS, this.roleName);
    // Joins the relation's users to C_REPOS_USER, so that user columns of the selected statement
    // can be returned.
    whereClause.addLogicalOperator(LogicalOperator.AND);                                    
    whereClause.addColumnComparison(
                    new SimpleColumn("C_REPOS_SAM_ROLE_USER_REL.ROWID_USER"),
                                      ComparisonOperator.EQUALS,
                                      new SimpleColumn("C_REPOS_USER.ROWID_USER"));
 }

  /**
   * Refused because the conditions depend on two FROM entries that only the full-statement
   * overload adds.
   */
  public void constructQuery(WhereClause whereClause) {
    throw new UnsupportedOperationException("This query cannot build just a WHERE clause");
  }

}
