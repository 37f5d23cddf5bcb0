package com.valmeto.mdm.cs.steps;

/**
 * Parameters of the ReadTask step: the id of the task to read.
 */
public class ReadTaskParams extends AbstractTaskServiceParams {
  /**
   * Null until set; the step reads whichever task id is set here.
   */
  private String taskId;

  /**
   * Returns the id of the task to read.
   *
   * @return the task id
   */
  public String getTaskId() {
    return taskId;
  }

  /**
   * Sets the id of the task to read.
   *
   * @param taskId the task id
   */
  public void setTaskId(String taskId) {
    this.taskId = taskId;
  }
}
