/*
 * Alters a table column by calling the stored procedure alter_column, and turns a nonzero return
 * code from it into a DataAccessException. Setters hold the table, column, size, nullability
 * change, default value and ignore-error flag. performExecution binds these as IN parameters,
 * reads the error message and return code from two OUT parameters, and keeps both for
 * getErrorMessage and getRC. The procedure is qualified with the database name on DB2 connections
 * and with cmx otherwise.
 */
package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.DatabaseType;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Types;

import org.apache.log4j.Logger;

public class ExecutionObjectDb2AlterColumnImpl extends DataAccessExecutionObjectAdapter implements ExecutionObjectDb2AlterColumn
{
  private String parameterTableName = null;
  private String parameterColumnName = null;
  /**
   * Passed as the new size; the default is 0.
   */
  private int parameterColumnSize = 0;
  private String parameterErrorMessage = null;
  private int parameterRC = 0;
  /**
   * Passed to the procedure unchanged; the procedure decides how to use it.
   */
  private int parameterIgnoreErrorIndicator = 0;
  /**
   * The default 0 is sent when no nullability change has been set.
   */
  private int parameterColumnNullableChange = 0;
  private String parameterDefaultValue = null;

  /**
   * Log to use with this class.
   */
  private static Logger log = Logger.getLogger(ExecutionObjectDb2AlterColumn.class);

  public ExecutionObjectDb2AlterColumnImpl()
  {
    this.setType(ExecutionObjectType.DB2_ALTER_COLUMN);
  }

  @Override
  protected void performExecution(Connection connection) throws Exception
  {
    // Example: a DB2 connection to database PROD calls PROD.alter_column, while any other database
    // type calls cmx.alter_column.
    String procPrefix = "cmx";

    if (this.getConnectionData().getDatabaseType().isSameDatabase(DatabaseType.DB2))
    {
      procPrefix = this.getConnectionData().getDatabaseName();
    }
    procPrefix = procPrefix + ".";

    // Placeholders 1 to 3 and 6 to 8 are inputs and 4 and 5 are outputs, matching the bindings
    // below.
    CallableStatement procDb2AlterColumn =
      connection
        .prepareCall("{ call "
          + procPrefix
          + "alter_column( "
          + "?, ?, ?, "
          + "?, ?, "
          + "?, ?, ? )}");

    try
    {
      String errorMessage = null;

      procDb2AlterColumn.setString(1, this.parameterTableName);
      log.debug("Parameter TableName = " + this.parameterTableName);
      procDb2AlterColumn.setString(2, this.parameterColumnName);
      log.debug("Parameter ColumnName = " + this.parameterColumnName);
      procDb2AlterColumn.setInt(3, this.parameterColumnSize);
      log.debug("Parameter ColumnSize = " + this.parameterColumnSize);
      procDb2AlterColumn.setInt(6, this.parameterIgnoreErrorIndicator);
      log.debug("Parameter IgnoreErrorIndicator = " + this.parameterIgnoreErrorIndicator);
      procDb2AlterColumn.setInt(7, this.parameterColumnNullableChange);
      log.debug("Parameter ColumnNullableChange = " + this.parameterColumnNullableChange);
      procDb2AlterColumn.setString(8, this.parameterDefaultValue);
      log.debug("Parameter DefaultValue = " + this.parameterDefaultValue);

      // The outputs are registered before execute, as JDBC requires before they can be read back.
      procDb2AlterColumn.registerOutParameter(4, Types.VARCHAR);
      procDb2AlterColumn.registerOutParameter(5, Types.INTEGER);


      procDb2AlterColumn.execute();
      // Warnings raised by the call are discarded; only the return code decides failure.
      procDb2AlterColumn.clearWarnings();

      // The output values are stored before the check, so getErrorMessage and getRC reflect this
      // call even when an exception follows.
      this.parameterErrorMessage = procDb2AlterColumn.getString(4);
      log.debug("Out parameter value ErrorMessage = " + this.parameterErrorMessage);
      this.parameterRC = procDb2AlterColumn.getInt(5);
      log.debug("Out parameter value RC = " + this.parameterRC);

      errorMessage = this.parameterErrorMessage;

      // Only a nonzero return code fails the call; a message returned with RC 0 is kept but not
      // thrown.
      if (this.parameterRC != 0)
      {
        if (errorMessage == null)
        {
          // Fallback text used when the procedure reports a failure without a message.
          errorMessage = "Error executing procedure Db2AlterColumn.";
        }
        // The exception carries the return code and the qualified procedure name, for example
        // cmx.alter_column.
        throw new DataAccessException(this.parameterRC, errorMessage, procPrefix + "alter_column", null, false);
      }
    }
    finally
    {
      try
      {
        // A close failure is only logged, so it cannot mask an exception from the call.
        procDb2AlterColumn.close();
      }
      catch (SQLException e)
      {
        log.warn("Unable to close callable statement for Db2AlterColumn during cleanup.", e);
      }
    }
  }


  public void setTableName(String parameterTableName)
  {
    this.parameterTableName = parameterTableName;
  }


  public String getTableName()
  {
    return this.parameterTableName;
  }


  public void setColumnName(String parameterColumnName)
  {
    this.parameterColumnName = parameterColumnName;
  }


  public String getColumnName()
  {
    return this.parameterColumnName;
  }


  public void setColumnSize(int parameterColumnSize)
  {
    this.parameterColumnSize = parameterColumnSize;
  }


  public int getColumnSize()
  {
    return this.parameterColumnSize;
  }


  public String getErrorMessage()
  {
    return this.parameterErrorMessage;
  }


  public int getRC()
  {
    return this.parameterRC;
  }


  public void setIgnoreErrorIndicator(int parameterIgnoreErrorIndicator)
  {
    this.parameterIgnoreErrorIndicator = parameterIgnoreErrorIndicator;
  }


  public int getIgnoreErrorIndicator()
  {
    return this.parameterIgnoreErrorIndicator;
  }


  public void setColumnNullableChange(int parameterColumnNullableChange)
  {
    this.parameterColumnNullableChange = parameterColumnNullableChange;
  }


  public int getColumnNullableChange()
  {
    return this.parameterColumnNullableChange;
  }


  public void setDefaultValue(String parameterDefaultValue)
  {
    this.parameterDefaultValue = parameterDefaultValue;
  }


  public String getDefaultValue()
  {
    return this.parameterDefaultValue;
  }
}
