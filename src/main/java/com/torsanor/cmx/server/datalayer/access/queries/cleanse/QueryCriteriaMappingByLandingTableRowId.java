package com.torsanor.cmx.server.datalayer.access.queries.cleanse;

import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.WhereClause;

/**
 * Select criteria for retrieving rows from the C_REPOS_CL_TABLE_FUNCTION_MAP table by the ROWID of the landing table
 * row.
 *
 */

public class QueryCriteriaMappingByLandingTableRowId extends QueryCriteriaAdapter
    implements QueryCriteriaBuilderForDatabase {
  /**
   * The ROWID is stored as given and matched against the SRC_ROWID_TABLE column.
   */
  private String landingTableRowId = null;

  /**
   * Constructor.
   *
   * @param landingTableRowId the ROWID to use for the query.
   */
  public QueryCriteriaMappingByLandingTableRowId(String landingTableRowId) {
    this.landingTableRowId = landingTableRowId;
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
    // This is a single equality test with no leading AND. The caller must supply any operator
    // needed to combine it with existing conditions.
    whereClause.addStringPrimaryKeyComparison(new SimpleColumn("SRC_ROWID_TABLE"), ComparisonOperator.EQUALS,
        landingTableRowId);
  }
}
