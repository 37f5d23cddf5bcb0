/*
 * Restricts a select to cleanse daemon rows whose CLEANSE_URL column equals the URL given at
 * construction. The statement-level overload only delegates to the WHERE-clause overload, so both
 * add the same single condition.
 */
package com.torsanor.cmx.server.datalayer.access.queries.cleanse;

import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.WhereClause;

/**
 * Select criteria for cleanse daemons based on URL.
 *
 */

public class QueryCriteriaCleanseDaemonByUrl extends QueryCriteriaAdapter implements QueryCriteriaBuilderForDatabase {
  /**
   * The URL is compared verbatim. A null passed to the constructor is stored as is and handed to
   * the comparison.
   */
  private String cleanseUrl = null;

  /**
   * Constructor.
   *
   * @param  url Cleanse Daemon URL.
   */
  public QueryCriteriaCleanseDaemonByUrl(String url) {
    cleanseUrl = url;
  }

  /**
   * {@inheritDoc}
   */

  @Override
  public void constructQuery(SelectStatementBuilder selectStatementToModify) {
    // Only the builder's WHERE clause is changed. Its select and FROM lists are left as the caller
    // set them.
    constructQuery(selectStatementToModify.getWhereClause());
  }

  /**
   * {@inheritDoc}
   */

  @Override
  public void constructQuery(WhereClause whereClause) {
    whereClause.addStringPrimaryKeyComparison(new SimpleColumn("CLEANSE_URL"), ComparisonOperator.EQUALS, cleanseUrl);
  }
}
