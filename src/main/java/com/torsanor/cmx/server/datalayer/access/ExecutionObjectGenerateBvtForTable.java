package com.torsanor.cmx.server.datalayer.access;

import java.sql.Timestamp;

/**
 * Data access object that generates a BVT table for a base object rowid and an xref input table.
 * The name, error message and return code are read back after execution.
 */
public interface ExecutionObjectGenerateBvtForTable extends DataAccessExecutionObject
{

  /**
   * The base object rowid for which the BVT table is to be
   * generated.
   *
   * @param rowidBo
   */
  void setRowidBo(String rowidBo);

  String getRowidBo();


  /**
   * The xref table for which the BVT table is to be
   * generated.
   *
   * @param xrefInputTableName
   */
  void setXrefInputTableName(String xrefInputTableName);

  String getXrefInputTableName();

  /**
   * Method for specifying whether or not the method call is part of a batch job.
   *
   * @param allowCommit
   */
  void setAllowCommit(int allowCommit);

  int getAllowCommit();

  /**
   *
   * If the backing Base Object Table is Historical and the history has
   * to be rebuilt during the Generate process, Historical entries are
   * to be inserted using the SEARCH_FROM_DT field as the inspection
   * date.  This date could be the  current date, the last update date,
   * or a 'first historical date'.
   *
   * @param historyDate
   * A date in which the BVT will be calculated from, if it is
   * to be a BVT generated using historical data.
   */
  void setHistoryDate(Timestamp historyDate);

  Timestamp getHistoryDate();


  String getBvtTableName();

  String getErrorMessage();

  int getReturnCode();

}
