/*
 * Restricts a select to match lists of one type by comparing ROWID_CLEANSE_LIST_TYPE with the type
 * key given at construction. The statement-level overload delegates to the WHERE-clause one, so
 * both add the same single condition.
 */
package com.torsanor.cmx.server.datalayer.access.queries.cleanse;

import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.WhereClause;

/**
 * Select criteria for retrieving match lists of a certain type of match.
 *
 */

public class QueryCriteriaMatchListOfType extends QueryCriteriaAdapter implements QueryCriteriaBuilderForDatabase {
  /**
   * This is the key of a list type, not of an individual match list.
   */
  private String matchListTypeRowId = null;

  /**
   * Constructor.
   *
   * @param matchListTypeRowId ROWID of list type to query within.
   */
  public QueryCriteriaMatchListOfType(String matchListTypeRowId) {
    this.matchListTypeRowId = matchListTypeRowId;
  }

  /**
   * {@inheritDoc}
   */

  @Override
  public void constructQuery(SelectStatementBuilder selectStatementToModify) {
    // Only the WHERE clause is touched. The caller's FROM list must already name a table holding
    // the unqualified ROWID_CLEANSE_LIST_TYPE column.
    constructQuery(selectStatementToModify.getWhereClause());
  }

  /**
   * {@inheritDoc}
   */

  @Override
  public void constructQuery(WhereClause whereClause) {
    whereClause.addStringPrimaryKeyComparison(new SimpleColumn("ROWID_CLEANSE_LIST_TYPE"), ComparisonOperator.EQUALS,
        matchListTypeRowId);
  }
}
