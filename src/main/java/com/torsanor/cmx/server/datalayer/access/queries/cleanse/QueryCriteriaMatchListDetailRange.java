package com.torsanor.cmx.server.datalayer.access.queries.cleanse;

import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.LogicalOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.WhereClause;

/**
 * Select criteria for retrieving details for a match list within a specific range.
 *
 */

public class QueryCriteriaMatchListDetailRange extends QueryCriteriaAdapter implements
    QueryCriteriaBuilderForDatabase {
  private String matchListRowId = null;
  /**
   * Both bounds are inclusive. For example, 3 and 5 return SEQ 3, 4 and 5. If firstSequence is
   * greater than lastSequence, no rows match.
   */
  private int firstSequence = 0;
  private int lastSequence = 0;

  /**
   * Constructor.
   *
   * @param matchListRowId ROWID of match list to query details for.
   * @param firstSequence First sequence number to return.
   * @param lastSequence Last sequence number to return.
   */
  public QueryCriteriaMatchListDetailRange(String matchListRowId, int firstSequence, int lastSequence) {
    this.matchListRowId = matchListRowId;
    this.firstSequence = firstSequence;
    this.lastSequence = lastSequence;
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
    whereClause.addStringPrimaryKeyComparison(new SimpleColumn("ROWID_CLEANSE_MATCH_LIST"), ComparisonOperator.EQUALS,
        matchListRowId);
    whereClause.addLogicalOperator(LogicalOperator.AND);
    // Two separate comparisons joined by AND form an inclusive range on SEQ.
    whereClause.addNumericComparison(new SimpleColumn("SEQ"), ComparisonOperator.GREATER_THAN_OR_EQUAL, firstSequence);

    whereClause.addLogicalOperator(LogicalOperator.AND);
    whereClause.addNumericComparison(new SimpleColumn("SEQ"), ComparisonOperator.LESS_THAN_OR_EQUAL, lastSequence);

    // Don't ever page based off ROWID
    setNoPrimaryKeyColumnForPaging();
  }

  /**
   * Sets paging to primarily uses the SEQ column.
   */
  public void setToPageBasedOnSequenceColumn() {
    // This makes SEQ the paging column. constructQuery already turns off primary-key paging.
    setSequenceColumnForPaging("SEQ");
  }
}
