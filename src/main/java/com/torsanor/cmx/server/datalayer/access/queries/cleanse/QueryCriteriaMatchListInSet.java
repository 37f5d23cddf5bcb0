/*
 * Builds a full query for the match lists that belong to one match set. It replaces the select and
 * FROM lists with the list and set-list relation tables, joins them on the list key, filters on
 * the set key, and orders by each list's position in the set. Only the statement-level overload is
 * usable.
 */
package com.torsanor.cmx.server.datalayer.access.queries.cleanse;

import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.LogicalOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.Table;
import com.torsanor.util.database.sql.WhereClause;

/**
 * Select criteria for retrieving match lists that belong in a specific match set.
 *
 */

public class QueryCriteriaMatchListInSet extends QueryCriteriaAdapter implements QueryCriteriaBuilderForDatabase {
  private String matchSetRowId = null;

  /**
   * Constructor.
   *
   * @param matchSetRowId ROWID of match set.
   */
  public QueryCriteriaMatchListInSet(String matchSetRowId) {
    this.matchSetRowId = matchSetRowId;
  }

  /**
   * {@inheritDoc}
   */

  @Override
  public void constructQuery(SelectStatementBuilder selectStatementToModify) {
    // SELECT l.*
    // FROM C_REPOS_CLEANSE_MATCH_LIST l
    // JOIN C_REPOS_CLEANSE_SET_LIST_REL r ON r.ROWID_CLEANSE_MATCH_LIST = l.ROWID_CLEANSE_MATCH_LIST
    // WHERE r.ROWID_CLEANSE_MATCH_SET = ?
    // ORDER BY r.SEQ

    selectStatementToModify.clearSelectList();
    // Only columns of the list table are returned. Relation columns such as r.SEQ serve for
    // filtering and ordering only.
    selectStatementToModify.addToSelectList(new SimpleColumn("l", "*"));

    selectStatementToModify.clearFromList();
    selectStatementToModify.addToFromList(new Table("C_REPOS_CLEANSE_MATCH_LIST", "l"));
    selectStatementToModify.addToFromList(new Table("C_REPOS_CLEANSE_SET_LIST_REL", "r"));

    WhereClause whereClause = selectStatementToModify.getWhereClause();

    // This is a join condition comparing two columns rather than a bound value, linking each
    // relation row to its list.
    whereClause.addStringPrimaryKeyComparison(new SimpleColumn("r", "ROWID_CLEANSE_MATCH_LIST"),
        ComparisonOperator.EQUALS, new SimpleColumn("l", "ROWID_CLEANSE_MATCH_LIST"));
    whereClause.addLogicalOperator(LogicalOperator.AND);

    whereClause.addStringPrimaryKeyComparison(new SimpleColumn("r", "ROWID_CLEANSE_MATCH_SET"),
        ComparisonOperator.EQUALS, matchSetRowId);

    // Unlike the select and FROM lists, the ORDER BY is not cleared first, so r.SEQ is appended
    // after any ordering already on the builder.
    selectStatementToModify.addOrderByAscending(new SimpleColumn("r", "SEQ"));
  }

  /**
   * {@inheritDoc}
   */

  @Override
  public void constructQuery(WhereClause whereClause) {
    throw new UnsupportedOperationException("This cannot be used to build WHERE clauses only.");
  }
}
