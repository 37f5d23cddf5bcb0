/*
 * Calls the database's put stored procedure with values collected through the setters and exposes
 * what it writes back. performExecution binds fourteen inputs and registers six outputs on a
 * twenty-placeholder call. It copies every output into fields before checking the return code,
 * then throws a DataAccessException when that code is non-zero. Input fields can be read back
 * through their getters, and output fields have getters only. Values stay on the object between
 * runs, so a second execution reuses whatever inputs were last set.
 */
package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.DatabaseType;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;

import org.apache.log4j.Logger;

/**
 * Class that contains the target object for a Put execution object.
 *
 */
public class ExecutionObjectPutImpl extends DataAccessExecutionObjectAdapter implements ExecutionObjectPut
{
  /**
   * Inputs bound at positions 1 to 9, 14, 15 and 17 to 19. Unset strings and timestamps stay null,
   * and the bypass indicator stays 0.
   */
  private String parameterSystemRowId = null;
  private String parameterTableRowId = null;
  private String parameterStagingTableName = null;
  private String parameterRecordRowId = null;
  private String parameterKeyType = null;
  private String parameterColumnRowIdList = null;
  private String parameterColumnDataList = null;
  private Timestamp parameterSourceLUD = null;
  private String parameterUsername = null;
  /**
   * Outputs read from positions 10 to 13, 16 and 20. They keep null or 0 until a run completes,
   * and are overwritten by each later run.
   */
  private String parameterErrorMessage = null;
  private String parameterReturnKey = null;
  private int parameterReturnCode = 0;
  private int parameterActionType = 0;
  /**
   * A Long rather than a long, so that null can be sent as SQL NULL instead of 0 at position 14.
   */
  private Long parameterInteractionId = null;
  private String parameterLockGroup = null;
  private String parameterSourceKey = null;
  private int parameterBypassUEInd = 0;
  private Timestamp parameterPeriodStartDate = null;
  private Timestamp parameterPeriodEndDate = null;
  private int parameterRowidXref = 0;


  /**
   * The logger is obtained for the interface class, and every bound and returned value is logged
   * at debug level under it.
   */
  private static Logger log = Logger.getLogger(ExecutionObjectPut.class);
  
  /** Default constructor for the implementation class of the Put execution object */
  public ExecutionObjectPutImpl()
  {
    this.setType(ExecutionObjectType.PUT);
  }
  
  @Override
  protected void performExecution(Connection connection) throws Exception
  {
    // Unlike the other procedures here, Oracle gets no special prefix. Every type except DB2 calls
    // cmx.put.
    String procPrefix = "cmx";
     
    // If this is DB2 use database name as the prefix
    if(this.getConnectionData().getDatabaseType().isSameDatabase(DatabaseType.DB2))
    {
      // For DB2 the database name becomes the prefix, so a database named MDM would call MDM.put.
      procPrefix = this.getConnectionData().getDatabaseName();
    }
    
    procPrefix = procPrefix + ".";

    // Twenty placeholders, with inputs and outputs mixed. Positions 10 to 13, 16 and 20 are
    // outputs, and every index below must line up with the procedure's parameter order.
    CallableStatement procPut = connection.prepareCall("{ call " + procPrefix + "put( ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ? )}");
    try
    {
      procPut.setString(1, parameterSystemRowId);
      log.debug("Parameter SystemRowId = " + parameterSystemRowId);

      procPut.setString(2, parameterTableRowId);
      log.debug("Parameter TableRowId = " + parameterTableRowId);

      procPut.setString(3, parameterStagingTableName);
      log.debug("Parameter StagingTableName = " + parameterStagingTableName);

      procPut.setString(4, parameterRecordRowId);
      log.debug("Parameter RecordRowId = " + parameterRecordRowId);

      procPut.setString(5, parameterKeyType);
      log.debug("Parameter KeyType = " + parameterKeyType);

      procPut.setString(6, parameterColumnRowIdList);
      log.debug("Parameter ColumnRowIdList = " + parameterColumnRowIdList);

      procPut.setString(7, parameterColumnDataList);
      log.debug("Parameter ColumnDataList = " + parameterColumnDataList);

      // The three timestamps at 8, 18 and 19 are bound as given, with no conversion or defaulting
      // here.
      procPut.setTimestamp(8, parameterSourceLUD);
      log.debug("Parameter SourceLUD = " + parameterSourceLUD);

      procPut.setString(9, parameterUsername);
      log.debug("Parameter Username = " + parameterUsername);

      // Positions 10 and 11 return text (error message, return key), and 12 and 13 return integers
      // (return code, action type).
      procPut.registerOutParameter(10, Types.VARCHAR);

      procPut.registerOutParameter(11, Types.VARCHAR);

      procPut.registerOutParameter(12, Types.INTEGER);

      procPut.registerOutParameter(13, Types.INTEGER);

      // A null interaction id is sent as an INTEGER-typed NULL. Any other value is unboxed and
      // bound with setLong, so 42L arrives as 42.
      if ( parameterInteractionId == null )
      {
        procPut.setNull(14, Types.INTEGER);
      }
      else
      {
        procPut.setLong(14, parameterInteractionId.longValue());
      }
      log.debug("Parameter InteractionId = " + parameterInteractionId);

      procPut.setString(15, parameterLockGroup);
      log.debug("Parameter LockGroup = " + parameterLockGroup);

      // The source key output sits between two inputs. Moving it would shift every later index by
      // one.
      procPut.registerOutParameter(16, Types.VARCHAR);

      procPut.setInt(17, parameterBypassUEInd);
      log.debug("Parameter BypassUEInd = " + parameterBypassUEInd);
      
      procPut.setTimestamp(18, parameterPeriodStartDate);
      log.debug("Parameter PeriodStartDate = " + parameterPeriodStartDate);
      procPut.setTimestamp(19, parameterPeriodEndDate);
      log.debug("Parameter PeriodEndDate = " + parameterPeriodEndDate);
      
      // The last position returns the row id cross-reference as an integer.
      procPut.registerOutParameter(20, Types.INTEGER);

      // Warnings are cleared right after execution, and the outputs are then read from the same
      // statement.
      procPut.execute();
      procPut.clearWarnings();

      String errorMessage = null;

      // All six outputs are copied into fields before the return code is tested, so after a
      // failure getActionType, getReturnKey and the others still show what the procedure reported.
      this.parameterErrorMessage = procPut.getString(10);
      log.debug("Out parameter value ErrorMessage = " + this.parameterErrorMessage);
      this.parameterReturnKey = procPut.getString(11);
      log.debug("Out parameter value ReturnKey = " + this.parameterReturnKey);
      this.parameterReturnCode = procPut.getInt(12);
      log.debug("Out parameter value ReturnCode = " + this.parameterReturnCode);
      this.parameterActionType = procPut.getInt(13);
      log.debug("Out parameter value ActionType = " + this.parameterActionType);
      this.parameterSourceKey = procPut.getString(16);
      log.debug("Out parameter value SourceKey = " + this.parameterSourceKey);
      this.parameterRowidXref = procPut.getInt(20);
      log.debug("Out parameter value RowidXref = " + this.parameterRowidXref);
      errorMessage = this.parameterErrorMessage;

      // Zero is the only success value. For example, return code 5 with a null message throws
      // DataAccessException(5, "Error executing procedure Put.", "cmx.put", null, false).
      if(this.parameterReturnCode != 0)
      {
        if(errorMessage == null)
        {
          errorMessage = "Error executing procedure Put.";
        }
        throw new DataAccessException(this.parameterReturnCode, errorMessage, procPrefix + "put", null, false);
      }
    }
    finally
    {
      // Closing happens on every path. A SQLException from close is logged as a warning and
      // swallowed, so an exception from the call itself still reaches the caller.
      try
      {
        procPut.close();
      }
      catch(SQLException ex)
      {
        log.warn("Unable to close callable statement for Put during cleanup.", ex);
      }
    }
  }

  /* (non-Javadoc)
   * @see com.torsanor.cmx.server.datalayer.access.ExecutionObjectPut#setSystemRowId(java.lang.String)
   */
  @Override
  public void setSystemRowId(String SystemRowId)
  {
    this.parameterSystemRowId = SystemRowId;
  }

  /* (non-Javadoc)
   * @see com.torsanor.cmx.server.datalayer.access.ExecutionObjectPut#getSystemRowId()
   */
  @Override
  public String getSystemRowId()
  {
    return this.parameterSystemRowId;
  }

  /* (non-Javadoc)
   * @see com.torsanor.cmx.server.datalayer.access.ExecutionObjectPut#setTableRowId(java.lang.String)
   */
  @Override
  public void setTableRowId(String TableRowId)
  {
    this.parameterTableRowId = TableRowId;
  }

  /* (non-Javadoc)
   * @see com.torsanor.cmx.server.datalayer.access.ExecutionObjectPut#getTableRowId()
   */
  @Override
  public String getTableRowId()
  {
    return this.parameterTableRowId;
  }

  /* (non-Javadoc)
   * @see com.torsanor.cmx.server.datalayer.access.ExecutionObjectPut#setStagingTableName(java.lang.String)
   */
  @Override
  public void setStagingTableName(String StagingTableName)
  {
    this.parameterStagingTableName = StagingTableName;
  }

  /* (non-Javadoc)
   * @see com.torsanor.cmx.server.datalayer.access.ExecutionObjectPut#getStagingTableName()
   */
  @Override
  public String getStagingTableName()
  {
    return this.parameterStagingTableName;
  }

  /* (non-Javadoc)
   * @see com.torsanor.cmx.server.datalayer.access.ExecutionObjectPut#setRecordRowId(java.lang.String)
   */
  @Override
  public void setRecordRowId(String RecordRowId)
  {
    this.parameterRecordRowId = RecordRowId;
  }

  /* (non-Javadoc)
   * @see com.torsanor.cmx.server.datalayer.access.ExecutionObjectPut#getRecordRowId()
   */
  @Override
  public String getRecordRowId()
  {
    return this.parameterRecordRowId;
  }

  /* (non-Javadoc)
   * @see com.torsanor.cmx.server.datalayer.access.ExecutionObjectPut#setKeyType(java.lang.String)
   */
  @Override
  public void setKeyType(String KeyType)
  {
    this.parameterKeyType = KeyType;
  }

  /* (non-Javadoc)
   * @see com.torsanor.cmx.server.datalayer.access.ExecutionObjectPut#getKeyType()
   */
  @Override
  public String getKeyType()
  {
    return this.parameterKeyType;
  }

  /* (non-Javadoc)
   * @see com.torsanor.cmx.server.datalayer.access.ExecutionObjectPut#setColumnRowIdList(java.lang.String)
   */
  @Override
  public void setColumnRowIdList(String ColumnRowIdList)
  {
    this.parameterColumnRowIdList = ColumnRowIdList;
  }

  /* (non-Javadoc)
   * @see com.torsanor.cmx.server.datalayer.access.ExecutionObjectPut#getColumnRowIdList()
   */
  @Override
  public String getColumnRowIdList()
  {
    return this.parameterColumnRowIdList;
  }

  /* (non-Javadoc)
   * @see com.torsanor.cmx.server.datalayer.access.ExecutionObjectPut#setColumnDataList(java.lang.String)
   */
  @Override
  public void setColumnDataList(String ColumnDataList)
  {
    this.parameterColumnDataList = ColumnDataList;
  }

  /* (non-Javadoc)
   * @see com.torsanor.cmx.server.datalayer.access.ExecutionObjectPut#getColumnDataList()
   */
  @Override
  public String getColumnDataList()
  {
    return this.parameterColumnDataList;
  }

  /* (non-Javadoc)
   * @see com.torsanor.cmx.server.datalayer.access.ExecutionObjectPut#setSourceLUD(java.sql.Timestamp)
   */
  @Override
  public void setSourceLUD(Timestamp SourceLUD)
  {
    this.parameterSourceLUD = SourceLUD;
  }

  /* (non-Javadoc)
   * @see com.torsanor.cmx.server.datalayer.access.ExecutionObjectPut#getSourceLUD()
   */
  @Override
  public Timestamp getSourceLUD()
  {
    return this.parameterSourceLUD;
  }

  /* (non-Javadoc)
   * @see com.torsanor.cmx.server.datalayer.access.ExecutionObjectPut#setUsername(java.lang.String)
   */
  @Override
  public void setUsername(String Username)
  {
    this.parameterUsername = Username;
  }

  /* (non-Javadoc)
   * @see com.torsanor.cmx.server.datalayer.access.ExecutionObjectPut#getUsername()
   */
  @Override
  public String getUsername()
  {
    return this.parameterUsername;
  }

  /* (non-Javadoc)
   * @see com.torsanor.cmx.server.datalayer.access.ExecutionObjectPut#getErrorMessage()
   */
  @Override
  public String getErrorMessage()
  {
    return this.parameterErrorMessage;
  }

  /* (non-Javadoc)
   * @see com.torsanor.cmx.server.datalayer.access.ExecutionObjectPut#getReturnKey()
   */
  @Override
  public String getReturnKey()
  {
    return this.parameterReturnKey;
  }

  /* (non-Javadoc)
   * @see com.torsanor.cmx.server.datalayer.access.ExecutionObjectPut#getReturnCode()
   */
  @Override
  public int getReturnCode()
  {
    return this.parameterReturnCode;
  }

  /* (non-Javadoc)
   * @see com.torsanor.cmx.server.datalayer.access.ExecutionObjectPut#getActionType()
   */
  @Override
  public int getActionType()
  {
    return this.parameterActionType;
  }

  /* (non-Javadoc)
   * @see com.torsanor.cmx.server.datalayer.access.ExecutionObjectPut#setInteractionId(java.lang.Long)
   */
  @Override
  public void setInteractionId(Long InteractionId)
  {
    // Passing null here makes the next execution bind SQL NULL at position 14.
    this.parameterInteractionId = InteractionId;
  }

  /* (non-Javadoc)
   * @see com.torsanor.cmx.server.datalayer.access.ExecutionObjectPut#getInteractionId()
   */
  @Override
  public Long getInteractionId()
  {
    return this.parameterInteractionId;
  }

  /* (non-Javadoc)
   * @see com.torsanor.cmx.server.datalayer.access.ExecutionObjectPut#setLockGroup(java.lang.String)
   */
  @Override
  public void setLockGroup(String LockGroup)
  {
    this.parameterLockGroup = LockGroup;
  }

  /* (non-Javadoc)
   * @see com.torsanor.cmx.server.datalayer.access.ExecutionObjectPut#getLockGroup()
   */
  @Override
  public String getLockGroup()
  {
    return this.parameterLockGroup;
  }

  /* (non-Javadoc)
   * @see com.torsanor.cmx.server.datalayer.access.ExecutionObjectPut#getSourceKey()
   */
  @Override
  public String getSourceKey()
  {
    // Filled from output position 16 after a run, and null before one.
    return this.parameterSourceKey;
  }

  /* (non-Javadoc)
   * @see com.torsanor.cmx.server.datalayer.access.ExecutionObjectPut#setBypassUEInd(int)
   */
  @Override
  public void setBypassUEInd(int BypassUEInd)
  {
    // Sent at position 17 as an int. Any value is passed through unchecked.
    this.parameterBypassUEInd = BypassUEInd;
  }
  
  /* (non-Javadoc)
   * @see com.torsanor.cmx.server.datalayer.access.ExecutionObjectPut#getBypassUEInd()
   */
  @Override
  public int getBypassUEInd()
  {
    return this.parameterBypassUEInd;
  }

  
  /* (non-Javadoc)
   * @see com.torsanor.cmx.server.datalayer.access.ExecutionObjectPut#setPeriodStartDate(java.sql.Timestamp)
   */
  @Override
  public void setPeriodStartDate(Timestamp PeriodStartDate)
  {
    this.parameterPeriodStartDate = PeriodStartDate;
  }
  
  /* (non-Javadoc)
   * @see com.torsanor.cmx.server.datalayer.access.ExecutionObjectPut#getPeriodStartDate()
   */
  @Override
  public Timestamp getPeriodStartDate()
  {
    return this.parameterPeriodStartDate;
  }
  
  /* (non-Javadoc)
   * @see com.torsanor.cmx.server.datalayer.access.ExecutionObjectPut#setPeriodEndDate(java.sql.Timestamp)
   */
  @Override
  public void setPeriodEndDate(Timestamp PeriodEndDate)
  {
    this.parameterPeriodEndDate = PeriodEndDate;
  }
  
  /* (non-Javadoc)
   * @see com.torsanor.cmx.server.datalayer.access.ExecutionObjectPut#getPeriodEndDate()
   */
  @Override
  public Timestamp getPeriodEndDate()
  {
    return this.parameterPeriodEndDate;
  }
  
  /*
   * (non-Javadoc)
   * @see com.torsanor.cmx.server.datalayer.access.ExecutionObjectPut#getRowidXref()
   */
  @Override
  public int getRowidXref()
  {
    // Reads the integer from output position 20, and 0 before any run.
    return this.parameterRowidXref;
  }
}
