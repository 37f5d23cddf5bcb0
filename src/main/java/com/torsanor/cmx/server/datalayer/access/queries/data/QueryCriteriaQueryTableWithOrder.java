package com.torsanor.cmx.server.datalayer.access.queries.data;

import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.WhereClause;

/**
 * A query criteria for querying a physical table with order by clause.
 */
public class QueryCriteriaQueryTableWithOrder extends QueryCriteriaAdapter implements
    QueryCriteriaBuilderForDatabase {
  private String tablePhysicalName;
  private String orderbyColumnName;  
  private String primaryKeyPagingColumn;
  
  /**
   * Constructs a new QueryCriteriaQueryTableWithOrder object.
   * @param tablePhysicalName
   * @param orderbyColumnName
   */
  public QueryCriteriaQueryTableWithOrder(String tablePhysicalName, String orderbyColumnName) {
    this.tablePhysicalName = tablePhysicalName;
    this.orderbyColumnName = orderbyColumnName;
  }

  /**
	 * Constructs a new QueryCriteriaQueryTableWithOrder object with paging column
	 * existing
	 * 
	 * @param primaryKeyPagingColumn
	 *            The column to use as primary key for paging.
	 * @param tablePhysicalName
	 * @param orderbyColumnName
	 */
	public QueryCriteriaQueryTableWithOrder(String tablePhysicalName, String primaryKeyPagingColumn,
			String orderbyColumnName) {
		this.tablePhysicalName = tablePhysicalName;
		this.orderbyColumnName = orderbyColumnName;
		this.primaryKeyPagingColumn = primaryKeyPagingColumn;
		setPrimaryKeyColumnForPaging(primaryKeyPagingColumn);
	}

  /**
   * {@inheritDoc}
   */
  @Override
  public void constructQuery(SelectStatementBuilder selectStatementToModify) {
    // The select and from lists are cleared, so only this table is queried, sorted ascending on
    // the given column.
    selectStatementToModify.clearSelectList();
    selectStatementToModify.clearFromList();    
    selectStatementToModify.addToFromList(tablePhysicalName);    
    selectStatementToModify.addOrderByAscending(orderbyColumnName);
    // Paging is switched off unless the three argument constructor set a paging column.
    if (primaryKeyPagingColumn == null) {
      setNoPrimaryKeyColumnForPaging();
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void constructQuery(WhereClause whereClause) {
    throw new UnsupportedOperationException("This query cannot build just a WHERE clause");
  }
  
}
