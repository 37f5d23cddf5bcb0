/*
 * Exposes the paging, continuation and query-ID state that QueryCriteriaAdapter stores, plus one
 * setter for the primary table, separate from the QueryCriteria setters.
 */
package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.sql.Column;

/**
 *  Getters for the QueryCriteria details used by verbs & their drivers
 *
 */
public interface QueryCriteriaDetails
{
  public boolean isContinuedQuery();
  public String getQueryId();
  public int getFirstRecordToGet();
  public int getNumOfRecordsToGet();
  public boolean isFirstRecordToGetDefined();
  public boolean isNumOfRecordsToGetDefined();
  /**
   * Null in QueryCriteriaAdapter means the results cannot be restricted by record range.
   */
  public Column getPrimaryKeyColumnForPaging();
  public Column getSequenceColumnForPaging();
  int getStartingValueForPagingSequenceColumn();

  void setPrimaryTable(String tableName);
}
