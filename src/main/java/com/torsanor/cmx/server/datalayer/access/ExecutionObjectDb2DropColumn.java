package com.torsanor.cmx.server.datalayer.access;

/**
 * Settings for dropping a column through the drop_column stored procedure, plus the error text and
 * return code it reports back.
 */
public interface ExecutionObjectDb2DropColumn extends DataAccessExecutionObject
{
  /**
   *
   * @param tableName Name of the table that contain the column to be dropped in the xml file
   */
  void setTableName(String tableName);

  /**
  *
  * @return the table name font in the xml file
  */
 String getTableName();

 /**
  *
  * @param columnName - Name of the column to be dropped in the xml file
  */
  void setColumnName(String columnName);

  /**
  *
  * @return the column name in the xml file
  */
  String getColumnName();

  /**
   *
   * @return Error Message
   */
  String getErrorMessage();


  /**
   *
   * @return Return code
   */
  int getRC();

  /**
   *
   * @param 1 If you want to ignore errors in the procedure.
   */
  void setIgnoreErrorIndicator(int ignoreErrorIndicator);

  /**
   *
   * @return Ignore error indicator.
   */
  int getIgnoreErrorIndicator();
}
