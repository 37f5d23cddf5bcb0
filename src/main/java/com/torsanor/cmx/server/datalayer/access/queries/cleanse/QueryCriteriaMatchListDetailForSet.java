/*
 * Builds a complete query for the detail rows of every match list in one match set. It replaces
 * the builder's select list, FROM list and ORDER BY, then joins the set, set-list relation, list
 * and detail tables through WHERE conditions. Details are ordered first by their list's position
 * in the set, then by their own sequence. Because the query depends on its own aliases, only the
 * statement-level overload works.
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
 * Select criteria for retrieving details for a match set.
 *
 */

public class QueryCriteriaMatchListDetailForSet extends QueryCriteriaAdapter implements
    QueryCriteriaBuilderForDatabase {
  /**
   * The match set key. It is the only value bound from outside, since every other condition
   * compares two columns.
   */
  private String matchSetRowId = null;

  /**
   * Constructor.
   *
   * @param matchSetRowId ROWID of match set to query details for.
   */
  public QueryCriteriaMatchListDetailForSet(String matchSetRowId) {
    this.matchSetRowId = matchSetRowId;
  }

  /**
   * {@inheritDoc}
   */

  @Override
  public void constructQuery(SelectStatementBuilder selectStatementToModify) {
    // SELECT d.*
    // FROM C_REPOS_CLEANSE_MATCH_SET s
    // JOIN C_REPOS_CLEANSE_SET_LIST_REL r ON r.ROWID_CLEANSE_MATCH_SET = s.ROWID_CLEANSE_MATCH_SET
    // JOIN C_REPOS_CLEANSE_MATCH_LIST_DTL d ON d.ROWID_CLEANSE_MATCH_LIST = r.ROWID_CLEANSE_MATCH_LIST
    // WHERE s.ROWID_CLEANSE_MATCH_SET = ?
    // ORDER BY r.SEQ, d.SEQ

    selectStatementToModify.clearSelectList();
    selectStatementToModify.addToSelectList(new SimpleColumn("d", "*"));

    // Clearing first leaves only the four aliased tables as sources for the joins below.
    selectStatementToModify.clearFromList();
    selectStatementToModify.addToFromList(new Table("C_REPOS_CLEANSE_MATCH_SET", "s"));
    // Joining l through r keeps only relation rows whose match list row exists, even though no
    // column of l is selected.
    selectStatementToModify.addToFromList(new Table("C_REPOS_CLEANSE_MATCH_LIST", "l"));
    selectStatementToModify.addToFromList(new Table("C_REPOS_CLEANSE_MATCH_LIST_DTL", "d"));
    selectStatementToModify.addToFromList(new Table("C_REPOS_CLEANSE_SET_LIST_REL", "r"));

    WhereClause whereClause = selectStatementToModify.getWhereClause();

    whereClause.addStringPrimaryKeyComparison(new SimpleColumn("r", "ROWID_CLEANSE_MATCH_LIST"),
        ComparisonOperator.EQUALS, new SimpleColumn("l", "ROWID_CLEANSE_MATCH_LIST"));
    whereClause.addLogicalOperator(LogicalOperator.AND);

    whereClause.addStringPrimaryKeyComparison(new SimpleColumn("s", "ROWID_CLEANSE_MATCH_SET"),
        ComparisonOperator.EQUALS, new SimpleColumn("r", "ROWID_CLEANSE_MATCH_SET"));
    whereClause.addLogicalOperator(LogicalOperator.AND);

    whereClause.addStringPrimaryKeyComparison(new SimpleColumn("r", "ROWID_CLEANSE_MATCH_LIST"),
        ComparisonOperator.EQUALS, new SimpleColumn("d", "ROWID_CLEANSE_MATCH_LIST"));
    whereClause.addLogicalOperator(LogicalOperator.AND);

    whereClause.addStringPrimaryKeyComparison(new SimpleColumn("s", "ROWID_CLEANSE_MATCH_SET"),
        ComparisonOperator.EQUALS, matchSetRowId);

    // Ordering is cleared and rebuilt. For example, a set with lists at r.SEQ 1 and 2 yields all
    // details of the first list (d.SEQ 1, 2, and so on) before any detail of the second.
    selectStatementToModify.clearOrderBy();
    selectStatementToModify.addOrderByAscending(new SimpleColumn("r", "SEQ"));
    selectStatementToModify.addOrderByAscending(new SimpleColumn("d", "SEQ"));
  }

  /**
   * {@inheritDoc}
   */

  @Override
  public void constructQuery(WhereClause whereClause) {
    // The conditions use the aliases s, r, l and d, which exist only once the FROM list is set
    // above, so a bare WHERE clause cannot carry them.
    throw new UnsupportedOperationException("This cannot be used to build WHERE clauses only.");
  }
}
