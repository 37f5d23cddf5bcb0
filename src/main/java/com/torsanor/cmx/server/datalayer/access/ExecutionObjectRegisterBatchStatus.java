package com.torsanor.cmx.server.datalayer.access;

/**
 * Data access execution object for RegisterBatchStatus procedure.
 * @see DataAccessExecutionObject for usage information.
 *
 */
public interface ExecutionObjectRegisterBatchStatus extends DataAccessExecutionObject
{
  /**
   * Set JobControlRowId parameter value.
   * 
   * @param jobControlRowId Parameter value.
   */
  public abstract void setJobControlRowId(String jobControlRowId);
  /**
   * Gets the JobControlRowId parameter value.
   * 
   * @return String JobControlRowId parameter value.
   */
  public abstract String getJobControlRowId();

  /**
   * Set RunStatus parameter value.
   * 
   * @param runStatus Parameter value.
   */
  public abstract void setRunStatus(String runStatus);
  /**
   * Gets the RunStatus parameter value.
   * 
   * @return String RunStatus parameter value.
   */
  public abstract String getRunStatus();

  /**
   * Set ReturnCode parameter value.
   * 
   * @param returnCode Parameter value.
   */
  public abstract void setReturnCode(String returnCode);
  /**
   * Gets the ReturnCode parameter value.
   * 
   * @return String ReturnCode parameter value.
   */
  public abstract String getReturnCode();

  /**
   * Set StatusMessage parameter value.
   * 
   * @param statusMessage Parameter value.
   */
  public abstract void setStatusMessage(String statusMessage);
  /**
   * Gets the StatusMessage parameter value.
   * 
   * @return String StatusMessage parameter value.
   */
  public abstract String getStatusMessage();

  /**
   * Gets the OutReturnCode parameter value.
   * 
   * @return int OutReturnCode parameter value.
   */
  public abstract int getOutReturnCode();

  /**
   * Gets the ErrorMessage parameter value.
   * 
   * @return String ErrorMessage parameter value.
   */
  public abstract String getErrorMessage();

  /**
   * Set CommitIndicator parameter value.
   * 
   * @param commitIndicator Parameter value.
   */
  public abstract void setCommitIndicator(int commitIndicator);
  /**
   * Gets the CommitIndicator parameter value.
   * 
   * @return int CommitIndicator parameter value.
   */
  public abstract int getCommitIndicator();

}
