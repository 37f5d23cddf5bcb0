package com.torsanor.cmx.server.datalayer.access;

import java.sql.Timestamp;

/**
 * Data access execution object for the Put procedure. The setters supply its inputs; the getters
 * without setters (ErrorMessage, ReturnKey, ReturnCode, ActionType, SourceKey, RowidXref) return
 * outputs filled in by execution.
 */
public interface ExecutionObjectPut extends DataAccessExecutionObject
{
  /**
   * Sets the SystemRowId parameter in the procedure.
   * @param SystemRowId The value to place in the parameter.
   */
  public abstract void setSystemRowId(String SystemRowId);

  /**
   * Retrieves the SystemRowId parameter in the procedure.
   * @return String The value held by the parameter.
   */
  public abstract String getSystemRowId();

  /**
   * Sets the TableRowId parameter in the procedure.
   * @param TableRowId The value to place in the parameter.
   */
  public abstract void setTableRowId(String TableRowId);

  /**
   * Retrieves the TableRowId parameter in the procedure.
   * @return String The value held by the parameter.
   */
  public abstract String getTableRowId();

  /**
   * Sets the StagingTableName parameter in the procedure.
   * @param StagingTableName The value to place in the parameter.
   */
  public abstract void setStagingTableName(String StagingTableName);

  /**
   * Retrieves the StagingTableName parameter in the procedure.
   * @return String The value held by the parameter.
   */
  public abstract String getStagingTableName();

  /**
   * Sets the RecordRowId parameter in the procedure.
   * @param RecordRowId The value to place in the parameter.
   */
  public abstract void setRecordRowId(String RecordRowId);

  /**
   * Retrieves the RecordRowId parameter in the procedure.
   * @return String The value held by the parameter.
   */
  public abstract String getRecordRowId();

  /**
   * Sets the KeyType parameter in the procedure.
   * @param KeyType The value to place in the parameter.
   */
  public abstract void setKeyType(String KeyType);

  /**
   * Retrieves the KeyType parameter in the procedure.
   * @return String The value held by the parameter.
   */
  public abstract String getKeyType();

  /**
   * Sets the ColumnRowIdList parameter in the procedure.
   * @param ColumnRowIdList The value to place in the parameter.
   */
  public abstract void setColumnRowIdList(String ColumnRowIdList);

  /**
   * Retrieves the ColumnRowIdList parameter in the procedure.
   * @return String The value held by the parameter.
   */
  public abstract String getColumnRowIdList();

  /**
   * Sets the ColumnDataList parameter in the procedure.
   * @param ColumnDataList The value to place in the parameter.
   */
  public abstract void setColumnDataList(String ColumnDataList);

  /**
   * Retrieves the ColumnDataList parameter in the procedure.
   * @return String The value held by the parameter.
   */
  public abstract String getColumnDataList();

  /**
   * Sets the SourceLUD parameter in the procedure.
   * @param SourceLUD The value to place in the parameter.
   */
  public abstract void setSourceLUD(Timestamp SourceLUD);

  /**
   * Retrieves the SourceLUD parameter in the procedure.
   * @return Timestamp The value held by the parameter.
   */
  public abstract Timestamp getSourceLUD();

  /**
   * Sets the Username parameter in the procedure.
   * @param Username The value to place in the parameter.
   */
  public abstract void setUsername(String Username);

  /**
   * Retrieves the Username parameter in the procedure.
   * @return String The value held by the parameter.
   */
  public abstract String getUsername();

  /**
   * Retrieves the ErrorMessage parameter in the procedure.
   * @return String The value held by the parameter.
   */
  public abstract String getErrorMessage();

  /**
   * Retrieves the ReturnKey parameter in the procedure.
   * @return String The value held by the parameter.
   */
  public abstract String getReturnKey();

  /**
   * Retrieves the ReturnCode parameter in the procedure.
   * @return int The value held by the parameter.
   */
  public abstract int getReturnCode();

  /**
   * Retrieves the ActionType parameter in the procedure.
   * @return int The value held by the parameter.
   */
  public abstract int getActionType();

  /**
   * Sets the InteractionId parameter in the procedure.
   * @param InteractionId The value to place in the parameter.
   */
  public abstract void setInteractionId(Long InteractionId);

  /**
   * Retrieves the InteractionId parameter in the procedure.
   * @return Long The value held by the parameter.
   */
  public abstract Long getInteractionId();

  /**
   * Sets the LockGroup parameter in the procedure.
   * @param LockGroup The value to place in the parameter.
   */
  public abstract void setLockGroup(String LockGroup);

  /**
   * Retrieves the LockGroup parameter in the procedure.
   * @return String The value held by the parameter.
   */
  public abstract String getLockGroup();

  /**
   * Retrieves the SourceKey parameter in the procedure.
   * @return String The value held by the parameter.
   */
  public abstract String getSourceKey();
  
  /**
   * Sets the BypassUEInd parameter in the procedure.
   * @param BypassUEInd The value to place in the parameter.
   */
  public abstract void setBypassUEInd(int BypassUEInd);
  
  /**
   * Retrieves the BypassUEInd parameter in the procedure.
   * @return int The value held by the parameter.
   */
  public abstract int getBypassUEInd();
  
  /**
   * Sets the PeriodStartDate parameter in the procedure.
   * @param PeriodStartDate The value to place in the parameter
   */
  public abstract void setPeriodStartDate(Timestamp PeriodStartDate);
  
  /**
   * Retrieves the PeriodStartDate parameter in the procedure.
   * @return Timestamp The value held by the parameter.
   */
  public abstract Timestamp getPeriodStartDate();
  
  /**
   * Sets the PeriodEndDate parameter in the procedure.
   * @param PeriodEndDate The value to place in the parameter.
   */
  public abstract void setPeriodEndDate(Timestamp PeriodEndDate);
  
  /**
   * Retrieves the PeriodEndDate parameter in the procedure.
   * @return Timestamp The value held by the parameter.
   */
  public abstract Timestamp getPeriodEndDate();
  
  /**
   * Retrieves the RowidXref parameter in the procedure.
   * @return int The value held by the parameter.
   */
  public abstract int getRowidXref();

}
