package com.torsanor.cmx.server.datalayer.access.queries.cleanse;

import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.WhereClause;

/**
 * Select criteria for retrieving rows from the C_REPOS_CL_TABLE_FUNCTION_MAP table by the ROWID of the staging table
 * row.
 *
 */

public class QueryCriteriaMappingByStagingTableRowId extends QueryCriteriaAdapter implements
    QueryCriteriaBuilderForDatabase {
  /**
   * The array always has at least one slot when built by the single-value constructor. It is
   * matched against TGT_ROWID_TABLE.
   */
  private String[] stagingTableRowIds = null;

  /**
   * Constructor.
   *
   * @param stagingTableRowId Staging table ROWID to key the queries off.
   */
  public QueryCriteriaMappingByStagingTableRowId(String stagingTableRowId) {
    stagingTableRowIds = new String[1];
    stagingTableRowIds[0] = stagingTableRowId;
  }

  /**
   * Constructor.
   *
   * @param stagingTableRowIds Staging table ROWIDs to key the queries off.
   */
  public QueryCriteriaMappingByStagingTableRowId(String[] stagingTableRowIds) {
    // The caller's array is copied, so later changes to it do not alter the query. A null array
    // throws NullPointerException here.
    this.stagingTableRowIds = new String[stagingTableRowIds.length];
    System.arraycopy(stagingTableRowIds, 0, this.stagingTableRowIds, 0, stagingTableRowIds.length);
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
    // One ROWID uses plain equality. Any other count, including zero, uses an IN comparison. For
    // example, {"a","b"} gives TGT_ROWID_TABLE IN ("a","b").
    if (stagingTableRowIds.length == 1) {
      whereClause.addStringPrimaryKeyComparison(new SimpleColumn("TGT_ROWID_TABLE"), ComparisonOperator.EQUALS,
          stagingTableRowIds[0]);
    } else {
      whereClause.addPrimaryKeyInComparison(new SimpleColumn("TGT_ROWID_TABLE"), stagingTableRowIds);
    }
  }
}
