package com.torsanor.cmx.server.datalayer.access.queries.data;

import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.WhereClause;

/**
 * A query criteria for querying a physical table.
 */
public class QueryCriteriaQueryTable extends QueryCriteriaAdapter implements QueryCriteriaBuilderForDatabase {
  private String tablePhysicalName;
  private boolean sortBySequence=false;

  /**
   * Constructs a new QueryCriteriaQueryTable object.
   * @param tablePhysicalName
   */
  public QueryCriteriaQueryTable(String tablePhysicalName) {
    this.tablePhysicalName = tablePhysicalName;
  }

  /**
   * Constructs a new QueryCriteriaQueryTable object with set primary key column.
   * @param primaryKeyPagingColumn The column to use as primary key for paging.
   * @param tablePhysicalName
   */
  public QueryCriteriaQueryTable(String tablePhysicalName, String primaryKeyPagingColumn) {
    this.tablePhysicalName = tablePhysicalName;
    setPrimaryKeyColumnForPaging(primaryKeyPagingColumn);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void constructQuery(SelectStatementBuilder selectStatementToModify) {
    // The select and from lists are cleared so that only this table is queried; anything the
    // caller added before is discarded.
    selectStatementToModify.clearSelectList();
    selectStatementToModify.clearFromList();
    selectStatementToModify.addToFromList(tablePhysicalName);
    // When sorting is on, the table must have a SEQ column.
    if(sortBySequence){
    	selectStatementToModify.addOrderByAscending("SEQ");
    }
    // Paging by primary key is switched off even if the two argument constructor set a paging
    // column.
    setNoPrimaryKeyColumnForPaging();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void constructQuery(WhereClause whereClause) {
    throw new UnsupportedOperationException("This query cannot build just a WHERE clause");
  }
  
  /**
   * Set to true to sort the result table by the seqeunce column.
   * @param sortBySequence
   */
  public void setSortBySequence(boolean sortBySequence){
	  this.sortBySequence = sortBySequence;
  }
}
