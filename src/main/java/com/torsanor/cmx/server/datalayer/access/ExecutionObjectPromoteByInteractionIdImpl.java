/*
 * Calls the database's promote_by_interaction_id stored procedure once and keeps what it returns.
 * Callers fill the inputs through the setters, and performExecution binds them and runs the call.
 * It then reads the temp-table list, error message and return code back into fields for the
 * getters. The procedure's schema prefix depends on the connection's database type. Reported temp
 * tables are passed to SearchResultManager for cleanup before a non-zero return code is turned
 * into a DataAccessException.
 */
package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.DatabaseType;
import com.quanotro.sif.server.SearchResultManager;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Types;

import org.apache.log4j.Category;

/**
 * Class that contains the target object for a PromoteByInteractionId execution object.
 *
 */
public class ExecutionObjectPromoteByInteractionIdImpl extends DataAccessExecutionObjectAdapter
    implements ExecutionObjectPromoteByInteractionId
{
  /**
   * Inputs bound to positions 1 to 5 and 9. Any setter left uncalled sends its default, so an
   * unset interaction id goes to the procedure as 0 and unset strings as null.
   */
  private String parameterBaseObjectRowid = null;
  private String parameterPutColumnList = null;
  private long parameterInteractionId = 0L;
  private String parameterUsername = null;
  private int parameterFlagOnlyInd = 0;
  private String parameterRowid = null;

  /**
   * Outputs written only by performExecution. Before a run the getters return null and 0, and
   * afterwards they hold the most recent run's values.
   */
  private String parameterTempTables = null;
  private String parameterErrorMessage = null;
  private int parameterReturnCode = 0;

  private static Category log = Category.getInstance(ExecutionObjectPromoteByInteractionId.class);
  
  /** Default constructor for the implementation class of the PromoteByInteractionId execution object */
  public ExecutionObjectPromoteByInteractionIdImpl()
  {
    this.setType(ExecutionObjectType.PROMOTE_BY_INTERACTION_ID);
  }
  
  /**
   * Returns false only when the connection's database type matches Oracle, and true for every
   * other type.
   */
  @Override
  protected boolean executeInTransaction()
  {
    return !this.getConnectionData().getDatabaseType().isSameDatabase(DatabaseType.ORACLE);
  }

  @Override
  protected void performExecution(Connection connection) throws Exception
  {
    // The prefix starts as cmx, and Oracle switches it to cmxsm, giving "{ call
    // cmxsm.promote_by_interaction_id( ... )}".
    String procPrefix = "cmx";
    if(this.getConnectionData().getDatabaseType().isSameDatabase(DatabaseType.ORACLE))
    {
      procPrefix = "cmxsm";
    }
    // If this is DB2 use database name as the prefix
    if(this.getConnectionData().getDatabaseType().isSameDatabase(DatabaseType.DB2))
    {
      // This check runs after the Oracle one, so for DB2 the database name replaces whatever
      // prefix was chosen before.
      procPrefix = this.getConnectionData().getDatabaseName();
    }
    
    procPrefix = procPrefix + ".";
    
    // Nine placeholders: five inputs, three outputs at 6 to 8, then the row id input at 9. The
    // bindings below must keep this order.
    CallableStatement procPromoteByInteractionId = connection.prepareCall("{ call " + procPrefix + "promote_by_interaction_id( ?, ?, ?, ?, ?, ?, ?, ?, ? )}");
    try
    {
      procPromoteByInteractionId.setString(1, parameterBaseObjectRowid);
      log.debug("Parameter BaseObjectRowid = " + parameterBaseObjectRowid);

      procPromoteByInteractionId.setString(2, parameterPutColumnList);
      log.debug("Parameter PutColumnList = " + parameterPutColumnList);

      procPromoteByInteractionId.setLong(3, parameterInteractionId);
      log.debug("Parameter InteractionId = " + parameterInteractionId);

      procPromoteByInteractionId.setString(4, parameterUsername);
      log.debug("Parameter Username = " + parameterUsername);

      procPromoteByInteractionId.setInt(5, parameterFlagOnlyInd);
      log.debug("Parameter FlagOnlyInd = " + parameterFlagOnlyInd);

      // Outputs must be registered before execute, or positions 6 to 8 cannot be read afterwards.
      procPromoteByInteractionId.registerOutParameter(6, Types.VARCHAR);

      procPromoteByInteractionId.registerOutParameter(7, Types.VARCHAR);

      procPromoteByInteractionId.registerOutParameter(8, Types.INTEGER);

      procPromoteByInteractionId.setString(9, parameterRowid);
      log.debug("Parameter Rowid = " + parameterRowid);

      procPromoteByInteractionId.execute();
      procPromoteByInteractionId.clearWarnings();

      String errorMessage = null;

      // Outputs are stored on the object before the return code is judged, so the getters show
      // them even when an exception follows.
      this.parameterTempTables = procPromoteByInteractionId.getString(6);
      log.debug("Out parameter value TempTables = " + this.parameterTempTables);

      this.parameterErrorMessage = procPromoteByInteractionId.getString(7);
      log.debug("Out parameter value ErrorMessage = " + this.parameterErrorMessage);
      errorMessage = this.parameterErrorMessage;

      this.parameterReturnCode = procPromoteByInteractionId.getInt(8);
      log.debug("Out parameter value ReturnCode = " + this.parameterReturnCode);

      // Registration comes before the failure check, so temp tables reported by a failing call are
      // still handed over for cleanup.
      SearchResultManager.getInstance().addStateForTempTableCleanup(this.getConnectionData(), this.parameterTempTables);
      
      if(this.parameterReturnCode != 0)
      {
        // A null message is replaced by fixed text so the exception always carries one. A return
        // code of 0 ends the method normally, whatever message came back.
        if(errorMessage == null)
        {
          errorMessage = "Error executing procedure PromoteByInteractionId.";
        }
        throw new DataAccessException(this.parameterReturnCode, errorMessage, procPrefix + "promote_by_interaction_id", null, false);
      }
    }
    finally
    {
      // Runs on success and on any exception. A close failure is only logged, so it never replaces
      // an exception already in flight.
      try
      {
        procPromoteByInteractionId.close();
      }
      catch(SQLException ex)
      {
        log.warn("Unable to close callable statement for PromoteByInteractionId during cleanup.", ex);
      }
    }
  }

  /* (non-Javadoc)
   * @see com.torsanor.cmx.server.datalayer.access.ExecutionObjectPromoteByInteractionId#setBaseObjectRowid(java.lang.String)
   */
  @Override
  public void setBaseObjectRowid(String BaseObjectRowid)
  {
    this.parameterBaseObjectRowid = BaseObjectRowid;
  }

  /* (non-Javadoc)
   * @see com.torsanor.cmx.server.datalayer.access.ExecutionObjectPromoteByInteractionId#setPutColumnList(java.lang.String)
   */
  @Override
  public void setPutColumnList(String PutColumnList)
  {
    this.parameterPutColumnList = PutColumnList;
  }

  /* (non-Javadoc)
   * @see com.torsanor.cmx.server.datalayer.access.ExecutionObjectPromoteByInteractionId#setInteractionId(long)
   */
  @Override
  public void setInteractionId(long InteractionId)
  {
    // Not validated; the value is bound unchanged with setLong at position 3.
    this.parameterInteractionId = InteractionId;
  }

  /* (non-Javadoc)
   * @see com.torsanor.cmx.server.datalayer.access.ExecutionObjectPromoteByInteractionId#setUsername(java.lang.String)
   */
  @Override
  public void setUsername(String Username)
  {
    this.parameterUsername = Username;
  }
  
  /* (non-Javadoc)
   * @see com.torsanor.cmx.server.datalayer.access.ExecutionObjectPromoteByInteractionId#setFlagOnlyInd(int)
   */
  @Override
  public void setFlagOnlyInd(int FlagOnlyInd)
  {
    this.parameterFlagOnlyInd = FlagOnlyInd;
  }

  /* (non-Javadoc)
   * @see com.torsanor.cmx.server.datalayer.access.ExecutionObjectPromoteByInteractionId#setRowid(java.lang.String)
   */
  @Override
  public void setRowid(String Rowid)
  {
    this.parameterRowid = Rowid;
  }

  /* (non-Javadoc)
   * @see com.torsanor.cmx.server.datalayer.access.ExecutionObjectPromoteByInteractionId#getTempTables()
   */
  @Override
  public String getTempTables()
  {
    // Null until a run has completed far enough to read position 6.
    return this.parameterTempTables;
  }

  /* (non-Javadoc)
   * @see com.torsanor.cmx.server.datalayer.access.ExecutionObjectPromoteByInteractionId#getErrorMessage()
   */
  @Override
  public String getErrorMessage()
  {
    return this.parameterErrorMessage;
  }

  /* (non-Javadoc)
   * @see com.torsanor.cmx.server.datalayer.access.ExecutionObjectPromoteByInteractionId#getReturnCode()
   */
  @Override
  public int getReturnCode()
  {
    return this.parameterReturnCode;
  }
}
