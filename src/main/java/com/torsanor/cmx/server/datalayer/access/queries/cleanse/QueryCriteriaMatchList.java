package com.torsanor.cmx.server.datalayer.access.queries.cleanse;

import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.LogicalOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.WhereClause;

/**
 * Select criteria for retrieving details for a match list.
 *
 */

public class QueryCriteriaMatchList extends QueryCriteriaAdapter implements QueryCriteriaBuilderForDatabase {
  private String matchListRowId = null;
  /**
   * Null means there is no SEQ filter. The boxed Integer lets the one-argument constructor leave
   * it unset.
   */
  private Integer sequence = null;
  private ComparisonOperator sequenceComparisonOperator = null;

  /**
   * Constructor.
   *
   * @param matchListRowId ROWID of match list to query details for.
   */
  public QueryCriteriaMatchList(String matchListRowId) {
    this.matchListRowId = matchListRowId;
  }

  /**
   * Constructor.
   *
   * @param matchListRowId ROWID of match list to query details for.
   * @param sequence Sequence Number of detail
   * @param sequenceComparisonOperator Comparison operator to use with sequence within the match set.
   */
  public QueryCriteriaMatchList(String matchListRowId, int sequence, ComparisonOperator sequenceComparisonOperator) {
    this.matchListRowId = matchListRowId;
    this.sequenceComparisonOperator = sequenceComparisonOperator;
    // The int is autoboxed, so this constructor always enables the SEQ filter.
    this.sequence = sequence;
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

    // The operator is only used when a sequence was given. Both are set together by the
    // three-argument constructor.
    if (sequence != null) {
      whereClause.addLogicalOperator(LogicalOperator.AND);
      whereClause.addNumericComparison(new SimpleColumn("SEQ"), sequenceComparisonOperator, sequence);
    }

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
