package com.torsanor.cmx.server.datalayer.access.queries.data;

import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.WhereClause;

/**
 * A query criteria for querying a raw data table given a key value in a specific column.
 */
public class QueryCriteriaRawData extends QueryCriteriaAdapter implements QueryCriteriaBuilderForDatabase {
  private String rawTableName;
  private String pkeyColumn;
  private String pkeyOfRecord;

 
  /**
   * Constructs a new QueryCriteriaRawData object.
   * @param rawTableName
   * @param pkeyColumn
   * @param pkeyOfRecord
   */
  public QueryCriteriaRawData(String rawTableName, String pkeyColumn, String pkeyOfRecord) {
    this.rawTableName = rawTableName;
    this.pkeyColumn = pkeyColumn;
    this.pkeyOfRecord = pkeyOfRecord;    
    // No paging column is used for raw table lookups.
    setNoPrimaryKeyColumnForPaging();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void constructQuery(SelectStatementBuilder selectStatementToModify) {
    selectStatementToModify.addToFromList(rawTableName);    
    // The key is passed as a string comparison, not as a bound parameter, which is why this class
    // does not implement QueryCriteriaBoundParameters.
    selectStatementToModify.getWhereClause().addStringComparison(new SimpleColumn(pkeyColumn),
        ComparisonOperator.EQUALS, pkeyOfRecord);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void constructQuery(WhereClause whereClause) {
    throw new UnsupportedOperationException("WHERE clause building is not supported.");
  }
}
