package com.torsanor.cmx.server.datalayer.access;

/**
 * Data access execution object for RegisterJobGroupStatus procedure.
 * @see DataAccessExecutionObject for usage information.
 *
 */
public interface ExecutionObjectRegisterJobGroupStatus extends DataAccessExecutionObject
{
  /**
   * Set JobGroupControlRowId parameter value.
   * 
   * @param JobGroupControlRowId Parameter value.
   */
  public abstract void setJobGroupControlRowId(String JobGroupControlRowId);
  /**
   * Gets the JobGroupControlRowId parameter value.
   * 
   * @return String JobGroupControlRowId parameter value.
   */
  public abstract String getJobGroupControlRowId();
  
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
