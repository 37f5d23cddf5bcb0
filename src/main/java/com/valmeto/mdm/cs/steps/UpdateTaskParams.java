package com.valmeto.mdm.cs.steps;

/**
 * User can provide two additional parameters to the update step: taskId and patch true/false. In case if patch
 * parameter is set to true, selected task will be read from database and SDO provided in the input for update method
 * will be used as kind of a patch to update the task. Otherwise update SDO will be used "as is".
 * 
 * NB: updating tasks without patching can lead to delets or losing information.
 * 
 * 
 */
public class UpdateTaskParams extends AbstractTaskServiceParams {

  /**
   * by default operation is patch.
   */
  private boolean patch = true;

  private String taskId;

  public boolean isPatch() {
    return patch;
  }

  public void setPatch(boolean patch) {
    this.patch = patch;
  }

  public String getTaskId() {
    return taskId;
  }

  public void setTaskId(String taskId) {
    this.taskId = taskId;
  }
}
