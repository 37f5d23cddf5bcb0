/*
 * Restricts a select to mapping rows whose XFORM_NAME equals the name given at construction.
 * Whichever constructQuery overload the caller uses, exactly one equality condition is added to
 * the WHERE clause.
 */
package com.torsanor.cmx.server.datalayer.access.queries.cleanse;

import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.WhereClause;

/**
 * Select criteria for retrieving rows from the C_REPOS_XFORM_MAP table by name.
 *
 */

public class QueryCriteriaMappingByName extends QueryCriteriaAdapter implements QueryCriteriaBuilderForDatabase {
  /**
   * Set once in the constructor and never changed, so repeated constructQuery calls add the same
   * condition.
   */
  private String mappingName = null;

  /**
   * Constructor.
   *
   * @param mappingName Name of mapping.
   */
  public QueryCriteriaMappingByName(String mappingName) {
    this.mappingName = mappingName;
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
    // No logical operator is added before or after this condition. Any neighbouring condition
    // needs its own AND or OR, as the multi-condition criteria in this package add explicitly.
    whereClause.addStringPrimaryKeyComparison(new SimpleColumn("XFORM_NAME"), ComparisonOperator.EQUALS, mappingName);
  }
}
