/*
 * Restricts a distinct user query to the members of one user group. It adds C_REPOS_USER_GROUP to
 * the FROM list, filters it by group row id, and joins its ROWID_USER to C_REPOS_USER.ROWID_USER.
 * Only the full-statement overload works, because the join needs the FROM entry that only that
 * overload adds.
 */
package com.torsanor.cmx.server.datalayer.access.queries.security;

import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.LogicalOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.WhereClause;

public class QueryCriteriaSamUsersForGroup extends QueryCriteriaAdapter implements QueryCriteriaBuilderForDatabase {

  /**
   * Row id of the group whose members are wanted. It is compared as a plain string.
   */
  String rowidGroup;
  
  public QueryCriteriaSamUsersForGroup(String rowidGroup) {
    this.rowidGroup = rowidGroup;
  }

  public void constructQuery(SelectStatementBuilder selectStatementToModify) {
    //set distinctQueryInd
    selectStatementToModify.selectDistinct();
    // Adds only the membership table. C_REPOS_USER, used in the join below, has to come from the
    // statement the caller supplies.
    selectStatementToModify.addToFromList("C_REPOS_USER_GROUP");
    WhereClause whereClause = selectStatementToModify.getWhereClause();
    whereClause.addStringComparison(
                    new SimpleColumn("C_REPOS_USER_GROUP.ROWID_USER_GROUP"),
                    ComparisonOperator.EQUALS, rowidGroup);
    whereClause.addLogicalOperator(LogicalOperator.AND);
    // The join keeps one row per user in the group, and DISTINCT removes repeats.
    whereClause.addColumnComparison(
                    new SimpleColumn("C_REPOS_USER_GROUP.ROWID_USER"), ComparisonOperator.EQUALS, 
                    new SimpleColumn("C_REPOS_USER.ROWID_USER"));
  }

  /**
   * A WHERE clause alone cannot add the C_REPOS_USER_GROUP table that the conditions refer to, so
   * this overload is refused.
   */
  public void constructQuery(WhereClause whereClause) {
    throw new UnsupportedOperationException("This query cannot build just a WHERE clause");
  }

}
