/*
 * Finds match list types by name by comparing the LIST_TYPE_NAME column for equality with the name
 * given at construction. Whichever constructQuery overload is called, it adds the same single
 * condition.
 */
package com.torsanor.cmx.server.datalayer.access.queries.cleanse;

import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.WhereClause;

/**
 * Select criteria for retrieving match list types by name.
 *
 */

public class QueryCriteriaMatchListTypeByName extends QueryCriteriaAdapter implements
    QueryCriteriaBuilderForDatabase {
  /**
   * The name is compared as an exact equality, so no partial or wildcard matching happens here.
   */
  private String matchListTypeName = null;

  /**
   * Constructor.
   *
   * @param matchListTypeName Name to query match list types against.
   */
  public QueryCriteriaMatchListTypeByName(String matchListTypeName) {
    this.matchListTypeName = matchListTypeName;
  }

  /**
   * {@inheritDoc}
   */

  @Override
  public void constructQuery(SelectStatementBuilder selectStatementToModify) {
    constructQuery(selectStatementToModify.getWhereClause());
  }

  /**
   * {@inheritDoc}
   */

  @Override
  public void constructQuery(WhereClause whereClause) {
    // No logical operator is added around this condition. A caller combining it with other
    // conditions supplies the AND itself, as the multi-condition criteria in this package do.
    whereClause.addStringPrimaryKeyComparison(new SimpleColumn("LIST_TYPE_NAME"), ComparisonOperator.EQUALS,
        matchListTypeName);
  }
}
