/*
 * Calls the register_batch_status stored procedure to record a run status for the job control row
 * set on this object. performExecution binds four string inputs and a commit indicator, then reads
 * back an integer return code and an error message. A non-zero code becomes a DataAccessException.
 * There are two distinct return codes: one is a string input the caller supplies, the other is the
 * integer the procedure returns.
 */
package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.DatabaseType;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Types;

import org.apache.log4j.Logger;

/**
 * Implementation of ExecutionObjectRegisterBatchStatus interface.
 *
 */
public class ExecutionObjectRegisterBatchStatusImpl extends DataAccessExecutionObjectAdapter implements 
    ExecutionObjectRegisterBatchStatus
{
  /**
   * Inputs for positions 1 to 4 and 7. The string return code is an input sent to the procedure
   * and is never written by execution.
   */
  private String parameterJobControlRowId = null;
  private String parameterRunStatus = null;
  private String parameterReturnCode = null;
  private String parameterStatusMessage = null;
  /**
   * Outputs from positions 5 and 6, holding 0 and null until a run completes.
   */
  private int parameterOutReturnCode = 0;
  private String parameterErrorMessage = null;
  private int parameterCommitIndicator = 0;
      
  private static Logger log = Logger.getLogger(ExecutionObjectRegisterBatchStatus.class);
  
  /** Create a registerBatchStatus execution object */
  public ExecutionObjectRegisterBatchStatusImpl()
  {
    this.setType(ExecutionObjectType.REGISTER_BATCH_STATUS);
  }
  
  @Override
  protected void performExecution(Connection connection) throws Exception
  {
    // The prefix is cmx by default and cmxut for Oracle. For DB2 the later check replaces either
    // with the database name.
    String procPrefix = "cmx";
    if(this.getConnectionData().getDatabaseType().isSameDatabase(DatabaseType.ORACLE))
    {
      procPrefix = "cmxut";
    }
    // If this is DB2 use database name as the prefix
    if(this.getConnectionData().getDatabaseType().isSameDatabase(DatabaseType.DB2))
    {
      procPrefix = this.getConnectionData().getDatabaseName();
    }
    procPrefix = procPrefix + ".";

    // Seven placeholders: four string inputs, an integer output at 5, a text output at 6, and the
    // commit indicator input at 7.
    CallableStatement procRegisterBatchStatus = connection.prepareCall("{ call " + procPrefix + "register_batch_status( ?, ?, ?, ?, ?, ?, ? )}");
    try
    {
      procRegisterBatchStatus.setString(1, parameterJobControlRowId);
      log.debug("Parameter JobControlRowId = " + parameterJobControlRowId);

      procRegisterBatchStatus.setString(2, this.parameterRunStatus);
      log.debug("Parameter RunStatus = " + parameterRunStatus);
      
      // The caller's return code travels as a string, unlike the integer the procedure sends back
      // at position 5.
      procRegisterBatchStatus.setString(3, this.parameterReturnCode);
      log.debug("Parameter ReturnCode = " + parameterReturnCode);

      procRegisterBatchStatus.setString(4, parameterStatusMessage);
      log.debug("Parameter StatusMessage = " + parameterStatusMessage);

      procRegisterBatchStatus.registerOutParameter(5, Types.INTEGER);

      procRegisterBatchStatus.registerOutParameter(6, Types.VARCHAR);

      // Bound as a plain int; this class gives no meaning to particular values.
      procRegisterBatchStatus.setInt(7, parameterCommitIndicator);
      log.debug("Parameter CommitIndicator = " + parameterCommitIndicator);

      procRegisterBatchStatus.execute();
      procRegisterBatchStatus.clearWarnings();

      String errorMessage = null;

      // The procedure's integer code drives the failure check, not the string return code passed
      // in.
      this.parameterOutReturnCode = procRegisterBatchStatus.getInt(5);
      log.debug("Out parameter value OutReturnCode = " + this.parameterOutReturnCode);
      this.parameterErrorMessage = procRegisterBatchStatus.getString(6);
      log.debug("Out parameter value ErrorMessage = " + this.parameterErrorMessage);
      errorMessage = this.parameterErrorMessage;

      // Non-zero fails. A null message is replaced so the exception always has text, and the
      // procedure name includes the prefix, such as cmxut.register_batch_status on Oracle.
      if(this.parameterOutReturnCode != 0)
      {
        if(errorMessage == null)
        {
          errorMessage = "Error executing procedure RegisterBatchStatus.";
        }
        throw new DataAccessException(this.parameterOutReturnCode, errorMessage, procPrefix + "register_batch_status", null, false);
      }
    }
    finally
    {
      // The statement is closed on every path. A close error is only logged, so an exception from
      // the call is not masked.
      try
      {
        procRegisterBatchStatus.close();
      }
      catch(SQLException ex)
      {
        log.warn("Unable to close callable statement for RegisterBatchStatus during cleanup.", ex);
      }
    }
  }

  /* (non-Javadoc)
   * @see com.torsanor.cmx.server.datalayer.access.ExecutionObjectRegisterBatchStatus#setJobControlRowId(java.lang.String)
   */
  @Override
  public void setJobControlRowId(String jobControlRowId)
  {
    this.parameterJobControlRowId = jobControlRowId;
  }
  /* (non-Javadoc)
   * @see com.torsanor.cmx.server.datalayer.access.ExecutionObjectRegisterBatchStatus#getJobControlRowId()
   */
  @Override
  public String getJobControlRowId()
  {
    return this.parameterJobControlRowId;
  }

  /* (non-Javadoc)
   * @see com.torsanor.cmx.server.datalayer.access.ExecutionObjectRegisterBatchStatus#setRunStatus(java.lang.String)
   */
  @Override
  public void setRunStatus(String runStatus)
  {
    this.parameterRunStatus = runStatus;
  }
  /* (non-Javadoc)
   * @see com.torsanor.cmx.server.datalayer.access.ExecutionObjectRegisterBatchStatus#getRunStatus()
   */
  @Override
  public String getRunStatus()
  {
    return this.parameterRunStatus;
  }
  
  /* (non-Javadoc)
   * @see com.torsanor.cmx.server.datalayer.access.ExecutionObjectRegisterBatchStatus#setReturnCode(java.lang.String)
   */
  @Override
  public void setReturnCode(String returnCode)
  {
    // Only stored for binding at position 3; it does not affect the outcome check.
    this.parameterReturnCode = returnCode;
  }
  /* (non-Javadoc)
   * @see com.torsanor.cmx.server.datalayer.access.ExecutionObjectRegisterBatchStatus#getReturnCode()
   */
  @Override
  public String getReturnCode()
  {
    return this.parameterReturnCode;
  }
  
  /* (non-Javadoc)
   * @see com.torsanor.cmx.server.datalayer.access.ExecutionObjectRegisterBatchStatus#setStatusMessage(java.lang.String)
   */
  @Override
  public void setStatusMessage(String statusMessage)
  {
    this.parameterStatusMessage = statusMessage;
  }
  /* (non-Javadoc)
   * @see com.torsanor.cmx.server.datalayer.access.ExecutionObjectRegisterBatchStatus#getStatusMessage()
   */
  @Override
  public String getStatusMessage()
  {
    return this.parameterStatusMessage;
  }
  
  /* (non-Javadoc)
   * @see com.torsanor.cmx.server.datalayer.access.ExecutionObjectRegisterBatchStatus#getOutReturnCode()
   */
  @Override
  public int getOutReturnCode()
  {
    // Reflects the last completed run's output position 5, or 0 before any run.
    return this.parameterOutReturnCode;
  }
  
  /* (non-Javadoc)
   * @see com.torsanor.cmx.server.datalayer.access.ExecutionObjectRegisterBatchStatus#getErrorMessage()
   */
  @Override
  public String getErrorMessage()
  {
    return this.parameterErrorMessage;
  }
  
  /* (non-Javadoc)
   * @see com.torsanor.cmx.server.datalayer.access.ExecutionObjectRegisterBatchStatus#setCommitIndicator(int)
   */
  @Override
  public void setCommitIndicator(int commitIndicator)
  {
    this.parameterCommitIndicator = commitIndicator;
  }
    
 

  /* (non-Javadoc)
   * @see com.torsanor.cmx.server.datalayer.access.ExecutionObjectRegisterBatchStatus#getCommitIndicator()
   */
  @Override
  public int getCommitIndicator()
  {
    return this.parameterCommitIndicator;
  }

}
