package com.valmeto.mdm.cs.steps;

/**
 * Parameters of the TaskComplete step: the id of the task to complete, which replaces the id in
 * the task data.
 */
public class TaskCompleteParams extends AbstractTaskServiceParams {
  /**
   * Null until set; this id, not the one in the task data, names the task to complete.
   */
  private String taskId;

  /**
   * Returns the id of the task to complete.
   *
   * @return the task id
   */
  public String getTaskId() {
    return taskId;
  }

  /**
   * Sets the id of the task to complete.
   *
   * @param taskId the task id
   */
  public void setTaskId(String taskId) {
    this.taskId = taskId;
  }
}
