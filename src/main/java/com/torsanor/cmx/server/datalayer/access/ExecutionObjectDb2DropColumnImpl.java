/*
 * Drops a table column through the stored procedure drop_column, following the same pattern as the
 * alter-column execution object with fewer parameters. The table and column names and the
 * ignore-error flag are bound as inputs. The error message and return code come back as outputs
 * and stay readable through getErrorMessage and getRC. A nonzero return code becomes a
 * DataAccessException.
 */
package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.DatabaseType;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Types;

import org.apache.log4j.Logger;

public class ExecutionObjectDb2DropColumnImpl extends DataAccessExecutionObjectAdapter implements ExecutionObjectDb2DropColumn
{
  private String parameterTableName = null;
  private String parameterColumnName = null;
  private String parameterErrorMessage = null;
  private int parameterRC = 0;
  /**
   * Sent as the fifth parameter; the default is 0.
   */
  private int parameterIgnoreErrorIndicator = 0;

  /**
   * Log to use with this class.
   */
  private static Logger log = Logger.getLogger(ExecutionObjectDb2DropColumn.class);

  public ExecutionObjectDb2DropColumnImpl()
  {
    this.setType(ExecutionObjectType.DB2_DROP_COLUMN);

  }


  @Override
  protected void performExecution(Connection connection) throws Exception
  {
    // The prefix is cmx unless the connection is DB2, where the database name qualifies the call,
    // as in PROD.drop_column.
    String procPrefix = "cmx";

    if (this.getConnectionData().getDatabaseType().isSameDatabase(DatabaseType.DB2))
    {
      procPrefix = this.getConnectionData().getDatabaseName();
    }
    procPrefix = procPrefix + ".";

    // Parameters 1, 2 and 5 are inputs and 3 and 4 are outputs, matching the bindings below.
    CallableStatement procDb2DropColumn =
      connection
        .prepareCall("{ call "
          + procPrefix
          + "drop_column( "
          + "?, ?, "
          + "?, ?, "
          + "? )}");

    try
    {
      String errorMessage = null;

      procDb2DropColumn.setString(1, this.parameterTableName);
      log.debug("Parameter TableName = " + this.parameterTableName);
      procDb2DropColumn.setString(2, this.parameterColumnName);
      log.debug("Parameter ColumnName = " + this.parameterColumnName);
      procDb2DropColumn.setInt(5, this.parameterIgnoreErrorIndicator);
      log.debug("Parameter IgnoreErrorIndicator = " + this.parameterIgnoreErrorIndicator);

      procDb2DropColumn.registerOutParameter(3, Types.VARCHAR);
      procDb2DropColumn.registerOutParameter(4, Types.INTEGER);

      procDb2DropColumn.execute();
      procDb2DropColumn.clearWarnings();

      // The outputs are saved before the RC check, so the getters reflect this call even after a
      // failure.
      this.parameterErrorMessage = procDb2DropColumn.getString(3);
      log.debug("Out parameter value ErrorMessage = " + this.parameterErrorMessage);
      this.parameterRC = procDb2DropColumn.getInt(4);
      log.debug("Out parameter value RC = " + this.parameterRC);

      errorMessage = this.parameterErrorMessage;

      // A nonzero RC throws, using the procedure's message or a fixed fallback when it returned
      // none.
      if (this.parameterRC != 0)
      {
        if (errorMessage == null)
        {
          errorMessage = "Error executing procedure Db2DropColumn.";
        }
        throw new DataAccessException(this.parameterRC, errorMessage, procPrefix + "drop_column", null, false);
      }
    }
    finally
    {
      try
      {
        // A close failure is logged at warn level and not rethrown.
        procDb2DropColumn.close();
      }
      catch (SQLException e)
      {
        log.warn("Unable to close callable statement for Db2DropColumn during cleanup.", e);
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
}
