package com.torsanor.cmx.server.datalayer.access.queries.data;

import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.WhereClause;

/**
 * A query criteria for querying a physical table, where a specific column has null values
 */
public class QueryCriteriaQueryTableWithNullValues extends QueryCriteriaAdapter implements
    QueryCriteriaBuilderForDatabase {
  private String tablePhysicalName;
  private String columnPhysicalName;

  /**
   * Constructs a new QueryCriteriaQueryTableWithNullValues object.
   * @param columnPhysicalName The name of the column, elements of which are queried for their null values
   * @param tablePhysicalName The name of the table
   */
  public QueryCriteriaQueryTableWithNullValues(String tablePhysicalName, String columnPhysicalName) {
    this.tablePhysicalName = tablePhysicalName;
    this.columnPhysicalName = columnPhysicalName;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void constructQuery(SelectStatementBuilder selectStatementToModify) {
    // The select and from lists are cleared, so only this table is queried, limited to rows whose
    // given column is NULL.
    selectStatementToModify.clearSelectList();
    selectStatementToModify.clearFromList();
    selectStatementToModify.addToFromList(tablePhysicalName);
    WhereClause whereClause = selectStatementToModify.getWhereClause();
    whereClause.addIsNull(new SimpleColumn(tablePhysicalName, columnPhysicalName));
    // Paging by primary key is switched off whenever the query is built.
    setNoPrimaryKeyColumnForPaging();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void constructQuery(WhereClause whereClause) {
    throw new UnsupportedOperationException("This query cannot build just a WHERE clause");
  }
}
