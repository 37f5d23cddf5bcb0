package com.torsanor.cmx.server.datalayer.access.queries.cleanse;

import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.LogicalOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.Table;
import com.torsanor.util.database.sql.WhereClause;

/**
 * Criteria class to retrieve mappings by base object name
 *
 */

public class QueryCriteriaMappingsByBaseObjectName extends QueryCriteriaAdapter implements
    QueryCriteriaBuilderForDatabase {

  /**
   * The base object name is matched against CRT2.TABLE_NAME by exact string equality.
   */
  private String baseObjectName = null;

  /**
   * Constructor.
   *
   * @param baseObjectName name of the base object used to retrieve the tables associated with it
   */
  public QueryCriteriaMappingsByBaseObjectName(String baseObjectName) {
    this.baseObjectName = baseObjectName;
  }

  /**
   * {@inheritDoc}
   */

  @Override
  public void constructQuery(SelectStatementBuilder selectStatementToModify) {
    WhereClause whereClause = selectStatementToModify.getWhereClause();

    // C_REPOS_TABLE is added twice under the aliases CRT1 and CRT2. The aliases keep the
    // target-table row and its parent row apart in the self-join.
    selectStatementToModify.addToFromList(new Table("C_REPOS_TABLE", "CRT1"));
    selectStatementToModify.addToFromList(new Table("C_REPOS_TABLE", "CRT2"));

    // Join the mapping's target table (CRT1) to its parent base object (CRT2) and filter on the base object name
    whereClause.addColumnComparison(new SimpleColumn("C_REPOS_CL_TABLE_FUNCTION_MAP", "ROWID_TGT_TABLE"),
        ComparisonOperator.EQUALS, new SimpleColumn("CRT1", "ROWID_TABLE"));

    // Each condition after the first needs an AND before it. The comparisons are added in the
    // order join, join, type, name.
    whereClause.addLogicalOperator(LogicalOperator.AND);

    whereClause.addColumnComparison(new SimpleColumn("CRT1", "ROWID_PARENT"), ComparisonOperator.EQUALS,
        new SimpleColumn("CRT2", "ROWID_TABLE"));

    whereClause.addLogicalOperator(LogicalOperator.AND);

    // This restricts the parent to base-object tables, so a same-named table of another type does
    // not match.
    whereClause.addNumericComparison(new SimpleColumn("CRT2", "TYPE_IND"), ComparisonOperator.EQUALS,
        TableType.BASE_OBJECT.getId());

    whereClause.addLogicalOperator(LogicalOperator.AND);

    whereClause.addStringComparison(new SimpleColumn("CRT2", "TABLE_NAME"), ComparisonOperator.EQUALS, baseObjectName);

  }

  /**
   * {@inheritDoc}
   */

  @Override
  public void constructQuery(WhereClause whereClause) {
    // The joins need FROM-list changes, so only the SelectStatementBuilder overload works.
    throw new UnsupportedOperationException("Constructing just the WHERE clause is not supported.");
  }
}
