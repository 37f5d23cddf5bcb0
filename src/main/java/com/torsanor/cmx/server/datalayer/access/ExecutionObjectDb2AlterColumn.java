package com.torsanor.cmx.server.datalayer.access;

/**
 * Settings for altering a column through the alter_column stored procedure, plus the error text
 * and return code it reports back.
 */
public interface ExecutionObjectDb2AlterColumn extends DataAccessExecutionObject
{
  /**
   *
   * @param tableName Name of the table that contain the column to be altered in the xml file
   */
  void setTableName(String tableName);

  /**
  *
  * @return the table name font in the xml file
  */
 String getTableName();

 /**
  *
  * @param columnName - Name of the column to be altered in the xml file
  */
  void setColumnName(String columnName);

  /**
  *
  * @return the column name in the xml file
  */
  String getColumnName();

  /**
   *
   * @param columnSize - new size of the column to be altered in the xml file
   */
  void setColumnSize(int columnSize);

  /**
  *
  * @return the column size in the xml file
  */
  int getColumnSize();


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

  /**
   *
   * @param -1 for nullable, 1 for not nullable
   */
  void setColumnNullableChange(int columnNullableChange);

  /**
   *
   * @return Nullable change indicator
   */
  int getColumnNullableChange();

  /**
   *
   * @param NULL for no default value, non-null for setting a default value
   */
  void setDefaultValue(String defaultValue);

  /**
   *
   * @return Default value
   */
  String getDefaultValue();
}
