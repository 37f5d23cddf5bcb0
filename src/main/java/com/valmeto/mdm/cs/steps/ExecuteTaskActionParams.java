/*
 * Adds the action name and the target task id to the common task parameters that ExecuteTaskAction
 * reads.
 */
package com.valmeto.mdm.cs.steps;

public class ExecuteTaskActionParams extends AbstractTaskServiceParams {
    private String taskAction;
    private String taskId;

    public String getTaskAction() {
        return taskAction;
    }

    public void setTaskAction(String taskAction) {
        this.taskAction = taskAction;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }
}
