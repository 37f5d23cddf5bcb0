/*
 * Selects the source key and period start and end dates from a base object's xref table, plus
 * SYSTEM_NAME from C_REPOS_SYSTEM, for the single xref row with a given ROWID_XREF. The full
 * constructQuery adds both tables and the columns, then delegates its filter to the WHERE-only
 * overload. That overload applies the rowid filter and the ROWID_SYSTEM join condition, so a
 * caller using it on its own must already have both tables in FROM. bindParameters fills the only
 * placeholder.
 */
package com.torsanor.cmx.server.datalayer.access.queries.data;

import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBoundParameters;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.sql.Comparison;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.LogicalOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.WhereClause;

import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * A query criteria requesting the source key and period dates of an xref record
 * by its rowid. Also includes the source system name as additional column.
 */
public class QueryCriteriaPkSrcKeyAndSystemNameByRowIdXref extends QueryCriteriaAdapter
    implements QueryCriteriaBuilderForDatabase, QueryCriteriaBoundParameters {
    
  private final String rowidXref;
  private final String systemsTableName = "C_REPOS_SYSTEM";
  private final String xrefTableName;


  /**
   * Constructs a new QueryCriteriaPkSrcKeyAndSystemNameByRowIdXref object.
   * @param baseObject the baseObject
   * @param rowidXref The xref row key.
   */
  public QueryCriteriaPkSrcKeyAndSystemNameByRowIdXref(String baseObject, String rowidXref) {
    this.rowidXref = rowidXref;
    // The xref table name is the base object name followed by the XREF table suffix, and it
    // qualifies every xref column below.
    this.xrefTableName = baseObject + TableType.XREF.getTableSuffix();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void constructQuery(SelectStatementBuilder selectStatementToModify) {
    selectStatementToModify.addToFromList(xrefTableName);
    // Both tables are listed in FROM without an explicit join; the ROWID_SYSTEM equality added in
    // the WHERE clause is what links them, and without it they would be cross-joined.
    selectStatementToModify.addToFromList(systemsTableName);
    selectStatementToModify.addToSelectList(new SimpleColumn(xrefTableName, "PKEY_SRC_OBJECT"));
    selectStatementToModify.addToSelectList(new SimpleColumn(xrefTableName, "PERIOD_START_DATE"));
    selectStatementToModify.addToSelectList(new SimpleColumn(xrefTableName, "PERIOD_END_DATE"));
    selectStatementToModify.addToSelectList(new SimpleColumn(systemsTableName, "SYSTEM_NAME"));
    // Reusing the WHERE-only overload keeps the filter identical whether the full statement or
    // just its WHERE clause is built.
    constructQuery(selectStatementToModify.getWhereClause());
    
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void constructQuery(WhereClause where) {
    where.addBoundComparison(new SimpleColumn(xrefTableName, "ROWID_XREF"), ComparisonOperator.EQUALS);
    where.addLogicalOperator(LogicalOperator.AND);
    where.addComparison(new Comparison(new SimpleColumn(xrefTableName, "ROWID_SYSTEM"), ComparisonOperator.EQUALS,
        new SimpleColumn(systemsTableName, "ROWID_SYSTEM")));
  }
  
  /**
   * {@inheritDoc}
   */
  @Override
  public void bindParameters(PreparedStatement ps) throws SQLException {
    // There is only one placeholder because the ROWID_SYSTEM comparison is between two columns and
    // binds nothing.
    ps.setString(1, rowidXref);
  }
  

}
